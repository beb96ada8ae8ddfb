// Stand-in for the SZZT terminal's pinpad, a device that is not rebuilt: it keeps the PIN entry it
// is handed (from the input's own thread), and a test plays the pinpad by calling the kept listener.
package com.szzt.sdk.device.pinpad;

import android.os.Bundle;

public class PinPad {
    public volatile OnInputResultListener listener;

    public interface OnSendKeyListerner {
        void onSendKey(int key);
    }

    public interface OnInputResultListener {
        void onInputResult(int retCode, byte[] data);
    }

    public int open(OnSendKeyListerner listener) {
        return 0;
    }

    public void setPinLimit(byte[] limit) {
    }

    public void setPinViewStyle(Bundle style) {
    }

    public void calculatePinBlock(int keyIndex, byte[] account, int timeout, int mode, OnInputResultListener listener) {
        this.listener = listener;
    }
}
