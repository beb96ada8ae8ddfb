// Stand-in for the SZZT terminal's EMV kernel, a device that is not rebuilt: it keeps the online
// PIN it is told.
package com.szzt.sdk.device.emv;

public class EmvInterface {
    public int pinResult;
    public byte[] pin;

    public void setOnlinePinEntered(int result, byte[] pin, int length) {
        this.pinResult = result;
        this.pin = pin;
    }
}
