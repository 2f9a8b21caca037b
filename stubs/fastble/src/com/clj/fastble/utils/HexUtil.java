// Stand-in for FastBle (not served): bytes as hex text.
package com.clj.fastble.utils;

public final class HexUtil {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtil() {
    }

    /** Lower-case hex, two digits per byte, no separator; "" for null or empty data. */
    public static String formatHexString(byte[] data) {
        if (data == null || data.length < 1) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }
}
