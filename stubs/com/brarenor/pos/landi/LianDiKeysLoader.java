// Stand-in for the POS SDK's LianDi keys loader and the terminal's pinpad it holds, a device that
// is not rebuilt: the pinpad keeps the PIN entry it is handed, and a test plays it through the
// kept listener.
package com.brarenor.pos.landi;

public class LianDiKeysLoader {
    public Pinpad pinpad = new Pinpad();

    public static class Pinpad {
        public int keyIndex;
        public String account;
        public OnPinListener listener;

        public void startPinEntry(int keyIndex, String account, OnPinListener listener) {
            this.keyIndex = keyIndex;
            this.account = account;
            this.listener = listener;
        }
    }

    public interface OnPinListener {
        void onPinEntered(byte[] pinBlock);

        void onCancel();

        void onError(int code);
    }
}
