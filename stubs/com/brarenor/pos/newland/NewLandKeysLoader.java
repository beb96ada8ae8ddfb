// Stand-in for the POS SDK's NewLand keys loader and the terminal's pinpad it holds, a device that
// is not rebuilt: the pinpad keeps the PIN input it is handed, and a test plays it through the
// kept listener.
package com.brarenor.pos.newland;

public class NewLandKeysLoader {
    public Pinpad pinpad = new Pinpad();

    public static class Pinpad {
        public static final int SUCCESS = 0;
        public static final int CANCELED = 1;

        public int keyIndex;
        public String account;
        public PinInputListener listener;

        public void startPinInput(int keyIndex, String account, PinInputListener listener) {
            this.keyIndex = keyIndex;
            this.account = account;
            this.listener = listener;
        }
    }

    /**
     * code is SUCCESS with the PIN block, CANCELED, or an error code of the pinpad.
     */
    public interface PinInputListener {
        void onFinish(int code, byte[] pinBlock);
    }
}
