/*
 * Round-trips JsonParameter. A JsonData holding a parameter map or a list of ids is turned into a
 * list of bytes, whose leading bytes are checked against known values. The bytes are then parsed
 * back with getJsonParameter and compared with the input. A value whose boxed type does not fit
 * its key makes toBinaryArray return null instead of bytes.
 */
package com.weltadex.appmodel.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.weltadex.appmodel.DeviceEnum.NodeType;
import com.weltadex.appmodel.DeviceEnum.ProtocolType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/** Codec B: JsonParameter to bytes and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // codec only: no app start
public class JsonParameterTest {

    /**
     * Unboxes the codec's Byte list into a plain array.
     */
    private static byte[] bytes(List<Byte> list) {
        byte[] b = new byte[list.size()];
        for (int i = 0; i < b.length; i++) b[i] = list.get(i);
        return b;
    }

    @Test
    public void parameterListRoundTrip() {
        LinkedHashMap<String, Object> par = new LinkedHashMap<>();
        // The LinkedHashMap keeps insertion order, so the entries are encoded in this order.
        par.put("Lock", (byte) 1);
        par.put("Magd", -1234);
        par.put("Sync", (short) 300);
        par.put("Chck", true);
        byte[] bin = bytes(new JsonParameter(new JsonData(ProtocolType.cmd, NodeType.vapor, "SetPara", par)).toBinaryArray());
        // Only the first five bytes are fixed. The map form has bytes 2 and 3 at 1 and 0x11, where
        // the id form below has 0 and 0x10.
        assertArrayEquals(new byte[]{0x22, 0, 1, 0x11, 4}, Arrays.copyOf(bin, 5));
        JsonData back = JsonParameter.getJsonParameter(bin).getJsonDatas().get(0);
        assertEquals(NodeType.vapor, back.node);
        assertEquals("SetPara", back.type);
        assertEquals(par, back.getCollectionPar().get(0));
    }

    @Test
    public void idListRoundTrip() {
        byte[] bin = bytes(new JsonParameter(new JsonData(ProtocolType.cmd, NodeType.vapor, "GetPara", "Lock", "Magd")).toBinaryArray());
        // The whole id-list frame is 7 bytes, with "Lock" and "Magd" encoded as the single bytes
        // 0x31 and 0x41.
        assertArrayEquals(new byte[]{0x22, 0, 0, 0x10, 2, 0x31, 0x41}, bin);
        assertEquals(Arrays.asList("Lock", "Magd"), JsonParameter.getJsonParameter(bin).getJsonDatas().get(0).getStringPar());
    }

    @Test
    public void stringOf200BytesRoundTrips() {
        LinkedHashMap<String, Object> par = new LinkedHashMap<>();
        // 200 characters, a length above 127, the largest value a signed byte holds.
        par.put("Name", new String(new char[200]).replace('\0', 'N'));
        byte[] bin = bytes(new JsonParameter(new JsonData(ProtocolType.res, NodeType.logicalDevice_0, "GetPara", par)).toBinaryArray());
        assertEquals(par, JsonParameter.getJsonParameter(bin).getJsonDatas().get(0).getCollectionPar().get(0));
    }

    @Test
    public void valueOfWrongBoxedTypeGivesNoFrame() {
        LinkedHashMap<String, Object> par = new LinkedHashMap<>();
        // An Integer is given for "Lock", where the round trip above used a Byte.
        par.put("Lock", 1);
        assertNull(new JsonParameter(new JsonData(ProtocolType.cmd, NodeType.vapor, "SetPara", par)).toBinaryArray());
    }
}
