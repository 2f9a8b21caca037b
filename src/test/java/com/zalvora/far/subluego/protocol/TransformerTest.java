/*
 * Checks Transformer's codec: transform turns a StCmd into bytes, and transform2Cmd reads one
 * back. One test pins the exact bytes for a list of ids. Two round trips check a parameter map
 * with mixed value types and a 200-character string. The last decodes a fixed device reply into a
 * map.
 */
package com.zalvora.far.subluego.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Codec A: StCmd to bytes and back. */
public class TransformerTest {

    private static StCmd cmd(int node, String md, String type, Object par) {
        StCmd c = new StCmd();
        c.setNode(node);
        c.setMd(md);
        c.setType(type);
        c.setPar(par);
        return c;
    }

    @Test
    public void idListEncodesAndDecodes() throws Exception {
        List<Object> ids = Arrays.<Object>asList("Wktm", "Soc", "Lock", "Clen", "Chck", "Spdm");
        byte[] bytes = Transformer.transform(cmd(27, "cmd", "GetPara", ids));
        // Pins the exact output, so any change to the encoding fails here first.
        assertArrayEquals(new byte[]{0x1B, 0, 0, 0x10, 6, 0x34, 0x37, 0x31, 0x32, 0x36, 0x35}, bytes);
        StCmd back = Transformer.transform2Cmd(bytes);
        assertEquals(27, back.getNode());
        assertEquals("cmd", back.getMd());
        assertEquals("GetPara", back.getType());
        // The ids must come back as an equal list in the same order.
        assertEquals(ids, back.getPar());
    }

    @Test
    public void parameterListRoundTrip() throws Exception {
        // Insertion order is kept so the encoded bytes come out the same every time; map equality
        // itself ignores order.
        Map<String, Object> set = new LinkedHashMap<>();
        set.put("Lock", true);
        set.put("Wktm", 3600);
        set.put("Spdm", 200);
        set.put("Soc", (byte) 80);
        StCmd back = Transformer.transform2Cmd(Transformer.transform(cmd(27, "res", "SetPara", Collections.singletonList(set))));
        assertEquals("res", back.getMd());
        assertEquals("SetPara", back.getType());
        set.put("Soc", 80); // percentages come back as Integer
        // Integer.equals never matches a Byte, so without the update above, the list comparison
        // would fail on "Soc".
        assertEquals(Collections.singletonList(set), back.getPar());
    }

    @Test
    public void stringOf200CharactersRoundTrips() throws Exception {
        Map<String, Object> set = new LinkedHashMap<>();
        // new char[200] holds 200 '\0' characters, and replace turns them into 200 'a'.
        set.put("Name", new String(new char[200]).replace('\0', 'a'));
        StCmd back = Transformer.transform2Cmd(Transformer.transform(cmd(0, "res", "GetPara", Collections.singletonList(set))));
        assertEquals(Collections.singletonList(set), back.getPar());
    }

    @Test
    public void decodesDeviceReply() {
        byte[] reply = {0x1B, 1, 0, 0x11, 6, 0x34, 0x10, 0x0E, 0, 0, 0x37, 0x50, 0x31, 0, 0x32, 0, 0x36, 0, 0x35, 1};
        // The decoded par is a list whose first element is the parameter map.
        Map<?, ?> par = (Map<?, ?>) ((List<?>) Transformer.transform2Cmd(reply).getPar()).get(0);
        assertEquals(3600, par.get("Wktm"));
        assertEquals(80, par.get("Soc"));
        assertEquals(false, par.get("Lock"));
        assertEquals(1, par.get("Spdm"));
        // Only four values are checked here, but the reply has to decode to six entries.
        assertEquals(6, par.size());
    }
}
