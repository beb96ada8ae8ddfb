// Stand-in for the Landi EMV kernel's byte helper: turns a hex string into bytes.
package com.landicorp.emvkernel.util;

public class ByteUtil {

    public static byte[] hexString2Bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
