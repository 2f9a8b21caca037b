/*
 * Checks the firmware-upgrade codec both ways. Command frames built from a command type and
 * arguments come out as 20 bytes whose last byte is the XOR of the others. A raw data chunk gets a
 * single XOR byte appended. A 20-byte device reply is parsed into a command type and status only
 * when its checksum matches; otherwise construction throws.
 */
package com.ixnedex.Protocol.AppLayer.DeviceUpgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Firmware-upgrade frames: 20 bytes, last byte the XOR of the others. */
public class DeviceUpdateDataTest {

    @Test
    public void commandFramesCarryXorChecksum() throws Exception {
        byte[] start = new DeviceUpdateData(DeviceUpdateData.CmdType.update, (byte) 0).getProtocolData();
        assertEquals(20, start.length);
        assertEquals((byte) 0x81, start[19]);
        byte[] size = new DeviceUpdateData(DeviceUpdateData.CmdType.update, new byte[]{0, 0, 5, 0x14}, (byte) 0).getProtocolData();
        // Worked checksum: 1 ^ 0x80 ^ 5 ^ 0x14 = 0x90, with every zero byte leaving the XOR
        // unchanged.
        assertArrayEquals(new byte[]{1, 0, (byte) 0x80, 0, 0, 5, 0x14, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 0x90}, size);
        byte[] chunk = new DeviceUpdateData(new byte[]{1, 2, 4, 8}).getProtocolData();
        // 1 ^ 2 ^ 4 ^ 8 = 15, appended after the four data bytes.
        assertArrayEquals(new byte[]{1, 2, 4, 8, 15}, chunk);
    }

    @Test
    public void deviceReplyIsCheckedAndParsed() throws Exception {
        byte[] done = new byte[20];
        done[0] = 1;
        done[2] = 2;
        // 1 ^ 2 = 3, so this reply's checksum is valid.
        done[19] = 3;
        DeviceUpdateData reply = new DeviceUpdateData(done, true);
        assertEquals(DeviceUpdateData.CmdType.performCompleted, reply.getCmdType());
        assertEquals(0, reply.getStat());
        // The XOR of the other bytes is now 2 but the stored checksum stays 3.
        done[7] = 1;
        try {
            new DeviceUpdateData(done, true);
            throw new AssertionError("bad checksum accepted");
        } catch (DataNotSupportedException expected) {
        }
    }
}
