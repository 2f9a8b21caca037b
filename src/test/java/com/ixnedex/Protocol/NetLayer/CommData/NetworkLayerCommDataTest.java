/*
 * Checks the network-layer codec, which splits a message into fragment payloads that are carried
 * in link frames and then reassembled. Each link frame is parsed back into a NetReceivingData,
 * whose fragment agreements are collected and joined. The old format adds a net header and a
 * fragment header to each payload. In the new format the data is only chunked, and the link
 * frame's index byte numbers the pieces. Tests cover fragment counts, fixed header bytes, a count
 * above the signed-byte range, direction, and byte-exact reassembly.
 */
package com.ixnedex.Protocol.NetLayer.CommData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnedex.Protocol.LinkLayer.CommData.LK_Dir;
import com.ixnedex.Protocol.LinkLayer.CommData.LK_Type;
import com.ixnedex.Protocol.LinkLayer.CommData.LK_Version;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Network layer: a message split into fragments, carried in link frames, reassembled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // codec only: no app start
public class NetworkLayerCommDataTest {

    /**
     * Byte i is i * 7 + 1, so a piece joined at the wrong offset shows up as a mismatch.
     */
    private static byte[] message(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (i * 7 + 1);
        return b;
    }

    @Test
    public void lowVersionSplitAndReassembly() {
        byte[] data = message(20);
        ArrayList<byte[]> payloads = new NetworkLayerCommData(0, Net_ProtocolType.clearBinary, Net_MessageID.sendToSite,
                NET_Ctl.data, Net_Dir.cToS, data, 10).toData();
        assertEquals(3, payloads.size()); // 7 + 7 + 6 bytes behind a 5-byte header and a 3-byte fragment header
        byte[] p0 = payloads.get(0);
        // Byte 5 is left unchecked.
        assertArrayEquals(new byte[]{0, 0, (byte) 0xA3, 0x55, 0, 3, 1}, new byte[]{p0[0], p0[1], p0[2], p0[3], p0[4], p0[6], p0[7]});
        // The last fragment holds 6 data bytes behind 8 header bytes, 14 in all.
        assertEquals(14, payloads.get(2).length);

        List<NetLayerSplitAgreement> fragments = new ArrayList<>();
        NetReceivingData first = null;
        // All payloads go out in one link frame list with sequence number 1.
        for (byte[] frame : new LinkLayerCommData((byte) 1, LK_Dir.sToC, LK_Type.data, payloads).toData()) {
            NetReceivingData received = new NetReceivingData(new LinkLayerCommData(frame).linkLayerAgreement.get(0), 10);
            assertTrue(received.isSplit());
            fragments.addAll(received.getNetLayerSplitAgreement());
            if (first == null) first = received;
        }
        // The fragments are handed over in reverse order; the joined data must still equal the
        // original.
        Collections.reverse(fragments);
        NetLayerAgreement joined = new NetLayerAgreement(first.getNetLayerAgreement(), fragments.toArray(new NetLayerSplitAgreement[0]));
        assertArrayEquals(data, joined.getData());
    }

    @Test
    public void lowVersionMessageOf130FragmentsKeepsItsCount() {
        ArrayList<byte[]> payloads = new NetworkLayerCommData(0, Net_ProtocolType.clearBinary, Net_MessageID.sendToSite,
                NET_Ctl.data, Net_Dir.cToS, message(910), 10).toData();
        // 910 / 7 = 130 fragments, above 127, the largest value a signed byte holds.
        assertEquals(130, payloads.size());
        byte[] frame = new LinkLayerCommData((byte) 1, LK_Dir.sToC, LK_Type.data, payloads).toData().get(0);
        NetReceivingData received = new NetReceivingData(new LinkLayerCommData(frame).linkLayerAgreement.get(0), 10);
        assertEquals(130, received.getNetLayerSplitAgreement().get(0).getFragments());
    }

    /** A message built for the server-to-client direction carries that direction, split or not. */
    @Test
    public void lowVersionMessageKeepsItsDirection() {
        // With a limit of 10, the 20-byte message splits as shown above; the 6-byte one is the
        // small case. The sender is built through NetReceivingData's constructor with the same
        // arguments.
        for (int size : new int[]{6, 20}) {
            ArrayList<byte[]> payloads = new NetReceivingData(0, Net_ProtocolType.clearBinary, Net_MessageID.sendToSite,
                    NET_Ctl.data, Net_Dir.sToC, message(size), 10).toData();
            byte[] frame = new LinkLayerCommData((byte) 1, LK_Dir.sToC, LK_Type.data, payloads).toData().get(0);
            NetReceivingData received = new NetReceivingData(new LinkLayerCommData(frame).linkLayerAgreement.get(0), 10);
            assertEquals(Net_Dir.sToC, received.getNetLayerAgreement().getDir());
        }
    }

    @Test
    public void newVersionSplitsIntoLinkFragments() {
        byte[] data = message(30);
        // 30 bytes in chunks of 12 give 12 + 12 + 6, so the third chunk is 6 bytes.
        ArrayList<byte[]> chunks = new NetworkLayerCommData(LK_Version.newVersion, data, 12).toData();
        assertEquals(3, chunks.size());
        assertEquals(6, chunks.get(2).length);
        ArrayList<byte[]> frames = new LinkLayerCommData(LK_Version.newVersion, chunks).toData();
        byte[] joined = new byte[0];
        for (byte[] frame : frames) {
            NetReceivingData received = new NetReceivingData(new LinkLayerCommData(frame).linkLayerAgreement.get(0), 12);
            // The fragment index reported by the net layer must equal byte 2 of the link frame.
            assertEquals(frame[2], received.getNetLayerSplitAgreement().get(0).getFragIndex());
            byte[] part = received.getNetLayerSplitAgreement().get(0).getFragData();
            // Grows joined by appending this fragment's data after what came before.
            byte[] next = new byte[joined.length + part.length];
            System.arraycopy(joined, 0, next, 0, joined.length);
            System.arraycopy(part, 0, next, joined.length, part.length);
            joined = next;
        }
        assertArrayEquals(data, joined);
    }
}
