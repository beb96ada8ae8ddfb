// Stand-in for the POS SDK's SZZT card reader, which holds the terminal's EMV kernel.
package com.brarenor.pos.szzt.reader;

import com.szzt.sdk.device.emv.EmvInterface;

public class KS8223MagCardReaderWrapper {
    public static EmvInterface mEmvInterface;
}
