/*
 * Exercises the link-layer codec in both formats. Old frames hold version 1, a sequence number, a
 * direction/type byte, a zero byte, the payload and a one-byte additive checksum. New frames hold
 * version 2 and turn a list of chunks into indexed fragments that share one sequence number. Every
 * frame built is parsed back with LinkLayerCommData, and changing its checksum byte makes the
 * parse produce nothing.
 */
package com.ixnedex.Protocol.LinkLayer.CommData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** Link-layer frames (old and new format): built, checked by their additive checksum, parsed back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // codec only: no app start
public class LinkLayerCommDataTest {

    /**
     * Returns null when the codec rejects the frame and leaves its agreement list empty.
     */
    private static LinkLayerAgreement parse(byte[] frame) {
        ArrayList<LinkLayerAgreement> list = new LinkLayerCommData(frame).linkLayerAgreement;
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Low byte of the sum of every byte except the last, which is where the checksum sits.
     */
    private static byte sum(byte[] frame) {
        int s = 0;
        for (int i = 0; i < frame.length - 1; i++) s += frame[i];
        return (byte) s;
    }

    @Test
    public void lowVersionFrameAndAck() {
        byte[] payload = {0, 0, (byte) 0xA3, 0x28, 0, 0x1B, 0, 0, 0x10, 1};
        byte[] frame = new LinkLayerCommData((byte) 1, LK_Dir.cToS, LK_Type.data, payload).toData().get(0);
        // The 4 header bytes plus the checksum byte add 5 to the payload length.
        assertEquals(payload.length + 5, frame.length);
        // Byte 1, the sequence number, is not fixed here; it is checked through the parsed result
        // below.
        assertArrayEquals(new byte[]{1, 0x50, 0}, new byte[]{frame[0], frame[2], frame[3]});
        assertEquals(sum(frame), frame[frame.length - 1]);
        LinkLayerAgreement back = parse(frame);
        assertEquals(frame[1], back.sn);
        assertEquals(LK_Type.data, back.type);
        assertArrayEquals(payload, back.data);

        frame[frame.length - 1]++;
        assertEquals(null, parse(frame));

        // 1 + 7 + 2 = 10, with type byte 2 for a client-to-server ACK.
        byte[] ack = new LinkLayerAgreement((byte) 1, (byte) 7, LK_Dir.cToS, LK_Type.ack).toData();
        assertArrayEquals(new byte[]{1, 7, 2, 0, 10}, ack);
        // Type byte 3 marks the device's ACK, and the sum becomes 1 + 7 + 3 = 11.
        LinkLayerAgreement deviceAck = parse(new byte[]{1, 7, 3, 0, 11});
        assertEquals(LK_Type.ack, deviceAck.type);
        assertEquals(LK_Dir.sToC, deviceAck.dir);
        assertEquals(7, deviceAck.sn);
    }

    @Test
    public void newVersionFragmentsAndAck() {
        byte[] first = new byte[12], last = {9, 8, 7};
        Arrays.fill(first, (byte) 0x55);
        ArrayList<byte[]> frames = new LinkLayerCommData(LK_Version.newVersion, Arrays.asList(first, last)).toData();
        assertEquals(2, frames.size());
        byte[] f1 = frames.get(0), f2 = frames.get(1);
        assertEquals(f1[1], f2[1]);
        // Byte 2 is the fragment index, starting at 1. Bytes 3 and 4 give the total length 15,
        // which is 12 + 3.
        assertArrayEquals(new byte[]{2, 1, 0, 15, 0, 1}, new byte[]{f1[0], f1[2], f1[3], f1[4], f1[5], f1[6]});
        assertArrayEquals(new byte[]{2, 2, 0, 15, 0, 3}, new byte[]{f2[0], f2[2], f2[3], f2[4], f2[5], f2[6]});
        assertEquals(sum(f2), f2[f2.length - 1]);
        LinkLayerAgreement back = parse(f2);
        assertEquals(2, back.separatePackIndex);
        assertEquals(15, back.len);
        assertEquals(LK_NewType.sendDataing, back.newType);
        assertArrayEquals(last, back.data);

        // 2 + 5 + 2 = 9 is the checksum; the copy ending in 8 below must not parse.
        byte[] ack = new LinkLayerAgreement(LK_Version.newVersion, new byte[0], 0, (byte) 5, 2, LK_NewType.ack).toData();
        assertArrayEquals(new byte[]{2, 5, 2, 0, 0, 0, 0, 9}, ack);
        LinkLayerAgreement parsedAck = parse(ack);
        assertEquals(LK_NewType.ack, parsedAck.newType);
        assertEquals(5, parsedAck.completePackIndex.byteValue());
        assertTrue(parse(new byte[]{2, 5, 2, 0, 0, 0, 0, 8}) == null);
    }
}
