// Stand-in for the POS SDK's SZZT keys loader, which holds the terminal's pinpad.
package com.brarenor.pos.szzt;

import com.szzt.sdk.device.pinpad.PinPad;

public class KS8223KeysLoader {
    public static PinPad mPinpad;
}
