/*
 * Drives a frame splitter with sample low-version frames, fed first whole and then in pieces. Each
 * split call appends its chunk to one static buffer and scans the buffer for frames that start
 * with byte 1. Each candidate's declared length and checksum are checked by building a
 * LinkLayerCommData, and everything up to the end of the last valid frame is then removed. Bytes
 * of an incomplete frame stay in the buffer, so the calls in main must run in stream order.
 */
package com.ixnedex.Protocol.LinkLayer.Bluetooth;

import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;

import java.util.ArrayList;
import java.util.List;

class test {

    public static byte[] fullPacketOne = {0x01, 0x08, 0x78, 0x00, 0x00, 0x00, (byte) 0xA3, 0x55, 0x00, 0x02, 0x02, 0x01, 0x1b, 0x00, 0x00, 0x10, 0x08, 0x34, 0x37, 0x1C};
    public static byte[] fullPacketTwo = {0x01, 0x09, 0x70, 0x00, 0x00, 0x00, (byte) 0xA3, 0x4D, 0x00, 0x02, 0x02, 0x02, 0x31, 0x32, 0x36, 0x35, 0x38, 0x33, (byte) 0xA9};
    public static byte[] shortPacketSample = {0x01, 0x08, 0x03, 0x00, 0x0C};
    public static byte[] partialPacketHead = {0x01, 0x08, 0x78, 0x00, 0x00, 0x00, (byte) 0xA3, 0x55, 0x00, 0x02, 0x02, 0x01, 0x1b, 0x00, 0x00, 0x10, 0x08};
    public static byte[] partialPacketMiddle = {0x34, 0x37, 0x1C, 0x01, 0x09, 0x70, 0x00, 0x00, 0x00, (byte) 0xA3, 0x4D, 0x00, 0x02, 0x02, 0x02, 0x31, 0x32, 0x36, 0x35};
    public static byte[] partialPacketTail = {0x38, 0x33, (byte) 0xA9, 0x01, 0x08, 0x03, 0x00, 0x0C};
    /**
     * Shared by every split call; it carries leftover bytes from one call to the next.
     */
    public static ByteBufferUtils byteBufferUtils = ByteBufferUtils.allocate(0);

    public static void main(String[] args) {
        split(fullPacketOne);
        split(fullPacketTwo);
        split(shortPacketSample);

        // Joined, these three chunks are fullPacketOne, fullPacketTwo and shortPacketSample cut at
        // other points; the head alone holds no complete frame, so it yields nothing until later
        // chunks arrive.
        split(partialPacketHead);
        split(partialPacketMiddle);
        split(partialPacketTail);
        split(partialPacketTail);

        split(partialPacketMiddle);
        split(partialPacketTail);
    }


    /**
     * 返回的是正确的数据包
     * 字节半包的情况
     */
    public static List<byte[]> split(byte[] data) {
        List<byte[]> packets = new ArrayList<>();
        byteBufferUtils.addBuffer(data);

        byte[] datas = byteBufferUtils.getBuffer();

        int i;
        int total = 0;
        for (i = 0; i < datas.length; ++i) {
            if (datas[i] != 1 || i + 5 > datas.length)
                continue;
            byte[] head = new byte[4];

            System.arraycopy(datas, i, head, 0, head.length);

            // Bytes 2 and 3 form a little-endian word whose top 13 bits are the payload length;
            // for fullPacketOne, 0x78,0x00 gives 120, and 120 >> 3 = 15.
            int len = ((head[3] & 0xFF) << 8) + (head[2] & 0xFF);
            len = len >> 3;
            //收集到这个包体的 data属性  不包含包头的情况

            if (!(len <= datas.length - 5))
                continue;
            // Adds 4 header bytes and 1 checksum byte, so fullPacketOne needs 15 + 5 = 20 bytes,
            // which is its whole length.
            len = len + 5;

            int next = i + len;
            byte[] packet = new byte[len];
            if (next > datas.length)
                continue;

            System.arraycopy(datas, i, packet, 0, packet.length);

            LinkLayerCommData linkLayerCommData = new LinkLayerCommData(packet);
            if (linkLayerCommData.linkLayerAgreement.size() > 0) {
                packets.add(packet);
                // Set one short of the frame end because the loop's ++i then resumes at the first
                // byte after the frame.
                i = next - 1;
                total = next;
            }
        }

        if (total >= datas.length) {
            //全部传下去了，清空
            byteBufferUtils.delAllBuffer();
        } else if (total != 0) {
            // Drops the valid frames and any unclaimed bytes before them; when total is 0 the
            // whole buffer is kept for the next call.
            byteBufferUtils.delBuffer(0, total);
        }

        return packets;
    }
}
