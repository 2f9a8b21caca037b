/*
 * Static helpers that frame the packets: a three-byte header, the joining of three byte arrays,
 * and a hex dump used for logging.
 */
package com.ymodem;

public class YModemHelper {

    /**
     * 获取数据头
     */
    public static byte[] getDataHeader(byte num, byte startTag) {
        num = (byte) (num % 256);

        byte[] parthead = new byte[]{startTag};
        byte[] ii = new byte[]{num};
        // The third byte is the one's complement of the sequence number, e.g. 0x01 gives 0xFE and
        // 0x00 gives 0xFF.
        byte[] inverseOfii = new byte[]{(byte) ~num};
        return concat(parthead, ii, inverseOfii);
    }

    public static byte[] concat(byte[] s1, byte[] s2, byte[] s3) {

        int m1 = s1.length;
        int m2 = s2.length;
        int m3 = s3.length;

        byte[] buff = new byte[m1 + m2 + m3];
        System.arraycopy(s1, 0, buff, 0, m1);
        System.arraycopy(s2, 0, buff, m1, m2);
        System.arraycopy(s3, 0, buff, m1 + m2, m3);

        return buff;
    }

    /**
     * 字节数组转16进制字符串
     *
     * @param bytes 需要转换的byte数组
     * @return 转换后的Hex字符串
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (byte aByte : bytes) {
            hexString.append(String.format("%02X", aByte));
            hexString.append(" ");
        }

        return hexString.toString();
    }
}
