/*
 * Growable byte buffer that holds bytes between BLE notifications. addBuffer appends by building a
 * merged array, getBuffer returns a copy, and delBuffer/delAllBuffer drop bytes already used. Each
 * change replaces the array instead of editing it in place.
 */
package com.ixnedex.Protocol.LinkLayer.Bluetooth;

public class ByteBufferUtils {
    private byte[] buffer;

    public static ByteBufferUtils allocate(int capacity) {
        return new ByteBufferUtils(capacity);
    }

    private ByteBufferUtils(int capacity) {
        this.buffer = new byte[capacity];
    }

    public void setBuffer(byte[] newData) {
        byte[] temp = new byte[newData.length]; // 按传入数据的长度创建一个新的数组
        System.arraycopy(newData, 0, temp, 0, newData.length); // 将传入数据复制到新的数组中
        buffer = temp; // 缓冲区保存传入数据的副本
    }


    public byte[] getBuffer() {
        byte[] copy = new byte[buffer.length];
        System.arraycopy(buffer, 0, copy, 0, buffer.length);
        return copy;
    }

    public void addBuffer(byte[] newData) {
        buffer = byteMergerAll(buffer, newData);
    }

    public void delAllBuffer() {
        buffer = new byte[0];
    }

    /**
     * Removes delNumber bytes starting at start. For example, 10 bytes with start 0 and delNumber
     * 4 leave the last 6. start + delNumber must not exceed the length.
     */
    public void delBuffer(int start, final int delNumber) {
        byte[] temp = new byte[buffer.length - delNumber];
        System.arraycopy(buffer, 0, temp, 0, start);
        System.arraycopy(buffer, start + delNumber, temp, start, buffer.length - start - delNumber);
        buffer = temp;
    }


    /**
     * Concatenates the arrays in argument order into a new array of their combined length.
     */
    private static byte[] byteMergerAll(byte[]... values) {
        int length_byte = 0;
        for (int i = 0; i < values.length; i++) {
            length_byte += values[i].length;
        }
        byte[] all_byte = new byte[length_byte];
        int countLength = 0;
        for (int i = 0; i < values.length; i++) {
            byte[] b = values[i];
            System.arraycopy(b, 0, all_byte, countLength, b.length);
            countLength += b.length;
        }
        return all_byte;
    }

}
