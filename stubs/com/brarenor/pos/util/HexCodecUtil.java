// Stand-in for the POS SDK's codec: packs ASCII hex digits two to a byte.
package com.brarenor.pos.util;

public class HexCodecUtil {

    /**
     * "1234" becomes {0x12, 0x34}; an odd last digit takes the high half of its byte.
     */
    public static byte[] ascii2bcd(byte[] ascii, int len) {
        byte[] bcd = new byte[(len + 1) / 2];
        for (int i = 0; i < len; i++) {
            int digit = Character.digit(ascii[i], 16);
            bcd[i / 2] |= (byte) (i % 2 == 0 ? digit << 4 : digit);
        }
        return bcd;
    }
}
