// Stand-in for the POS SDK's A8OVS keys loader, which holds the terminal's opened pinpad.
package com.brarenor.pos.landi.A8OVS;

import com.usdk.apiservice.aidl.pinpad.UPinpad;

public class A8OVSKeysLoader {
    public UPinpad mUPinpad = new UPinpad();
}
