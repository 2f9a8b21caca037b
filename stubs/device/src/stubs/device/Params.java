// Stand-in for the devices (test source): the parameter tables of the device nodes and the binary
// layout of their messages, as the devices keep them. One layout serves both payload codecs the
// app uses (StCmd binary and the weltadex binary): node, md/model, type/method, 0x10 + count + ids
// or 0x11 + count + id/value pairs; values little-endian. Only the widths differ per node.
package stubs.device;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Params {
    static final int DEVICE = 0x00, LIGHT = 0x12, CONSUME = 0x1B, NAVBOW_PLUS = 0x1E, HISTORY = 0x1F,
            HOUSING = 0x20, HOUSING_PLUS = 0x21, VAPOR = 0x22, TITAN = 0x23, VAPOR_PRO = 0x24, ALTIVS = 0xF0;
    static final int CMD = 0, RES = 1, NOTIFY = 2;
    static final int GET = 0x00, SET = 0x01, GET_USE_LIST = 0x40, DEL_USE_RECORD = 0x41, GET_USE_RECORD = 0x42;
    static final int CHANGE = 3;
    static final int ID_LIST = 0x10, PAIRS = 0x11;

    /** Widths: i int32, h 16-bit, b byte, o bool (0xFF/0x00), s length + ASCII, I int32 list, H 16-bit list. */
    private static final String DEVICE_T = "Type:00:s Name:01:s Modl:02:s HVsn:03:s SN:04:s Manf:05:s Avcd:06:s Sclk:07:s "
            + "Svsn:08:s Upsw:09:s Glog:0A:s Bsvn:0B:s mac:0C:s Fset:0D:b extraSn:0E:s extraSvsn:0F:s";
    private static final String LIGHT_T = "Hflg:33:i Mflg:34:i Lflg:35:i Grop:36:b";
    private static final String CONSUME_T = "Lock:31:o Clen:32:o Vibt:33:o Wktm:34:i Spdm:35:b Chck:36:b Soc:37:b "
            + "StartMode:38:b Time:3B:i Calm:3C:b Calg:3D:b Trub:3E:b Depm:3F:b Watm:40:b Magd:41:i Sync:43:i "
            + "Tempc:44:b Deptc:45:b Dtrb:60:b Ovvl:61:b Udvl:62:b Ovcu:63:b Ovht:64:b Bkag:65:b";
    private static final String HISTORY_T = "Time:31:i RdLs:32:I DtRd:33:H TRd:34:H DTRd:35:I DnCt:36:H UsTm:37:H "
            + "LoRd:38:I Yaw:39:I Roll:40:I Pitch:41:I";
    private static final String HOUSING_T = "Power:31:b Deep:32:i Ltmp:33:i Key1:34:b Key2:35:b Key3:36:b Key4:37:b "
            + "Time:38:i Btte:39:b";
    private static final String VAPOR_T = "Lock:31:b Clen:32:b Vibt:33:o Wktm:34:i Spdm:35:b Chck:36:o Soc:37:b "
            + "Stmd:38:b UWDt:39:i GPSN:3A:i Time:3B:i Calm:3C:b Calg:3D:b Trub:3E:b Depm:3F:i Watm:40:b Magd:41:i "
            + "Posz:42:b Sync:43:h Tempc:44:b Deptc:45:b Cald:46:b Dtrb:60:b Ovvl:61:o Udvl:62:o Ovcu:63:o Ovht:64:o "
            + "Bkag:65:o openWifi:70:b depthRate:71:i runTime:72:i firstBoot:73:i";
    private static final String ALTIVS_T = "Lock:31:b Clen:32:b Vibt:33:o Wktm:34:i Spdm:35:b Chck:36:o Soc:37:b "
            + "Stmd:38:b UWDt:39:i GPSN:3A:i Time:3B:i Calm:3C:b Calg:3D:b Trub:3E:b Depm:3F:i Watm:40:b Magd:41:i "
            + "Posz:42:b Sync:43:h Tempc:44:b Deptc:45:b WSSID:46:s WPass:47:s BleID:48:s Dtrb:60:b Ovvl:61:o "
            + "Udvl:62:o Ovcu:63:o Ovht:64:o Bkag:65:o Cboh:66:o Dboh:67:o Doc:68:o EcuV:69:o EBVE:6A:o EMCE:6B:o "
            + "McuC:6C:o MRPM:6D:o MCUH:6E:o";

    /** node -> id -> {name, width}. */
    private static final Map<Integer, Map<Integer, String[]>> TABLES = new HashMap<>();

    static {
        put(DEVICE, DEVICE_T);
        put(LIGHT, LIGHT_T);
        put(CONSUME, CONSUME_T);
        // Navbow+ keeps the same consume ids; only Sync is 16 bits there.
        put(NAVBOW_PLUS, CONSUME_T.replace("Sync:43:i", "Sync:43:h"));
        put(HISTORY, HISTORY_T);
        put(HOUSING, HOUSING_T);
        put(HOUSING_PLUS, HOUSING_T);
        put(VAPOR, VAPOR_T);
        put(VAPOR_PRO, VAPOR_T);
        // Titan: the depth alarm is a picker index (byte), plus its ODSP byte.
        put(TITAN, VAPOR_T.replace("Depm:3F:i", "Depm:3F:b") + " ODSP:74:b");
        put(ALTIVS, ALTIVS_T);
    }

    private static void put(int node, String table) {
        Map<Integer, String[]> ids = new LinkedHashMap<>();
        for (String entry : table.split(" ")) {
            String[] p = entry.split(":");
            ids.put(Integer.parseInt(p[1], 16), new String[]{p[0], p[2]});
        }
        TABLES.put(node, ids);
    }

    static Map<Integer, String[]> table(int node) {
        return TABLES.get(node);
    }

    static String name(int node, int id) {
        String[] e = TABLES.get(node).get(id);
        return e == null ? null : e[0];
    }

    static int id(int node, String name) {
        for (Map.Entry<Integer, String[]> e : TABLES.get(node).entrySet()) {
            if (e.getValue()[0].equals(name)) {
                return e.getKey();
            }
        }
        return -1;
    }

    /** One message of the app (or to it). */
    static final class Msg {
        int node, md, type;
        boolean idList;
        /** Requested ids (idList) or the pairs, in wire order. */
        final List<Integer> ids = new ArrayList<>();
        final Map<Integer, Object> values = new LinkedHashMap<>();
        /** The id count the header announced (the app may announce ids it did not write). */
        int announced;

        Msg(int node, int md, int type) {
            this.node = node;
            this.md = md;
            this.type = type;
        }

        @Override
        public String toString() {
            StringBuilder b = new StringBuilder(String.format("node %02X md %d type %02X ", node, md, type));
            for (Integer id : ids) {
                String n = TABLES.containsKey(node) ? name(node, id) : null;
                b.append(n == null ? String.format("%02X", id) : n);
                if (!idList) {
                    Object v = values.get(id);
                    b.append('=').append(v instanceof int[] ? java.util.Arrays.toString((int[]) v) : v);
                }
                b.append(' ');
            }
            return b.toString().trim();
        }
    }

    /**
     * Reads the messages of one payload (several may follow each other). A pair whose id is not in
     * the node's table ends the reading: there is no length to skip it by.
     */
    static List<Msg> parse(byte[] d) {
        List<Msg> out = new ArrayList<>();
        int i = 0;
        while (i + 4 < d.length) {
            Msg m = new Msg(d[i] & 0xFF, d[i + 1] & 0xFF, d[i + 2] & 0xFF);
            int marker = d[i + 3] & 0xFF;
            int count = d[i + 4] & 0xFF;
            m.announced = count;
            int p = i + 5;
            Map<Integer, String[]> table = TABLES.get(m.node);
            if (marker == ID_LIST) {
                m.idList = true;
                for (int k = 0; k < count && p < d.length; k++) {
                    m.ids.add(d[p++] & 0xFF);
                }
            } else if (marker == PAIRS && table != null) {
                for (int k = 0; k < count && p < d.length; k++) {
                    int id = d[p] & 0xFF;
                    String[] e = table.get(id);
                    if (e == null) {
                        out.add(m);
                        return out;
                    }
                    int[] end = new int[1];
                    Object v = read(d, p + 1, e[1].charAt(0), end);
                    if (v == null) {
                        out.add(m);
                        return out;
                    }
                    m.ids.add(id);
                    m.values.put(id, v);
                    p = end[0];
                }
            } else {
                out.add(m);
                return out;
            }
            out.add(m);
            i = p;
        }
        return out;
    }

    private static Object read(byte[] d, int p, char w, int[] end) {
        switch (w) {
            case 'i':
                if (p + 4 > d.length) return null;
                end[0] = p + 4;
                return le(d, p, 4);
            case 'h':
                if (p + 2 > d.length) return null;
                end[0] = p + 2;
                return le(d, p, 2);
            case 'b':
                if (p + 1 > d.length) return null;
                end[0] = p + 1;
                return d[p] & 0xFF;
            case 'o':
                if (p + 1 > d.length) return null;
                end[0] = p + 1;
                return d[p] != 0;
            case 's': {
                if (p + 1 > d.length) return null;
                int n = d[p] & 0xFF;
                if (p + 1 + n > d.length) return null;
                end[0] = p + 1 + n;
                return new String(d, p + 1, n, StandardCharsets.US_ASCII);
            }
            default: {
                int size = w == 'I' ? 4 : 2;
                if (p + 2 > d.length) return null;
                int n = le(d, p, 2);
                if (p + 2 + n * size > d.length) return null;
                int[] list = new int[n];
                for (int k = 0; k < n; k++) {
                    list[k] = le(d, p + 2 + k * size, size);
                }
                end[0] = p + 2 + n * size;
                return list;
            }
        }
    }

    private static int le(byte[] d, int p, int n) {
        int v = 0;
        for (int k = 0; k < n; k++) {
            v |= (d[p + k] & 0xFF) << (8 * k);
        }
        return v;
    }

    /** Writes a pairs message: node, md, type, 0x11, count, then each id with its value. */
    static byte[] pairs(int node, int md, int type, Map<Integer, Object> values) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(node);
        o.write(md);
        o.write(type);
        o.write(PAIRS);
        o.write(values.size());
        Map<Integer, String[]> table = TABLES.get(node);
        for (Map.Entry<Integer, Object> e : values.entrySet()) {
            o.write(e.getKey());
            write(o, table.get(e.getKey())[1].charAt(0), e.getValue());
        }
        return o.toByteArray();
    }

    private static void write(ByteArrayOutputStream o, char w, Object v) {
        switch (w) {
            case 'i':
                writeLe(o, num(v), 4);
                break;
            case 'h':
                writeLe(o, num(v), 2);
                break;
            case 'b':
                o.write(num(v));
                break;
            case 'o':
                o.write(Boolean.TRUE.equals(v) ? 0xFF : v instanceof Number ? num(v) : 0);
                break;
            case 's': {
                byte[] s = String.valueOf(v).getBytes(StandardCharsets.US_ASCII);
                o.write(s.length);
                o.write(s, 0, s.length);
                break;
            }
            default: {
                int[] list = (int[]) v;
                writeLe(o, list.length, 2);
                for (int x : list) {
                    writeLe(o, x, w == 'I' ? 4 : 2);
                }
            }
        }
    }

    private static int num(Object v) {
        return v instanceof Boolean ? ((Boolean) v ? 0xFF : 0) : ((Number) v).intValue();
    }

    private static void writeLe(ByteArrayOutputStream o, int v, int n) {
        for (int k = 0; k < n; k++) {
            o.write(v >> (8 * k));
        }
    }
}
