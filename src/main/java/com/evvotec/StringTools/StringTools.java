/*
 * Converts byte arrays to lowercase two-digit hex strings and back, and formats a double with a
 * chosen number of decimals.
 */
package com.evvotec.StringTools;

public class StringTools {

    public static String bytesToHexString(byte... buff){
        StringBuilder sb = new StringBuilder("");

        if (buff != null && buff.length > 0) {
            for(int i = 0; i < buff.length; i++) {
                // Masking with 0xFF makes a negative byte such as -1 read as 255, giving "ff"
                // instead of "ffffffff"; a one-digit result such as "a" gets a leading 0 so every
                // byte takes exactly two characters.
                String hv = Integer.toHexString(buff[i]&0xFF);
                if (hv.length() < 2) {
                    sb.append(0);
                }
                sb.append(hv);
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    public static byte[] hexStringToBytes(String src){
        if (src == null || src.equals("")) {
            return null;
        } else {
            char[] hexChars = src.toUpperCase().toCharArray();
            // An odd-length input gives length/2 bytes, so "ABC" yields the single byte 0xAB and
            // the last character is dropped.
            byte[] d = new byte[hexChars.length / 2];
            for (int i = 0; i < d.length; i++) {
                int pos = i * 2;
                d[i] = (byte) ((charToByte(hexChars[pos]) << 4) | charToByte(hexChars[pos + 1]));
            }
            return d;
        }
    }

    /**
     * The value with the given number of decimals, e.g. (1, 2.46f) gives "2.5".
     */
    public static String getPrecisionNum(int precision, double value) {
        return String.format("%." + precision + "f", value);
    }

    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
}
