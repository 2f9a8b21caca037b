// Stand-in for the devices (test source): one peripheral of a device family the app tells apart by
// its Bluetooth name. It keeps its own small state (battery, depth, temperature, settings, usage
// records, firmware) and answers the app's messages: GetPara with current values, SetPara by
// updating them, calibrations and self-test that run for a while, the usage-record store, the
// firmware-upgrade switch into bootloader mode, and for the phone housings key and status reports.
package stubs.device;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;
import static stubs.device.Params.*;

public final class StandInDevice {
    /** How long a calibration or self-test runs on the device. */
    static final long RUN_MS = 2500;

    public final String name, mac;
    public final DeviceStandIns.Family family;
    /** node -> id -> value (Integer, Boolean, String, int[]). */
    private final Map<Integer, Map<Integer, Object>> state = new LinkedHashMap<>();
    private final Map<Integer, Long> running = new HashMap<>();
    private final List<Record> records = Collections.synchronizedList(new ArrayList<>());
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private volatile DeviceLink link;
    volatile boolean bootloader;
    final Boot boot = new Boot();
    private volatile byte[] firmware;
    private volatile int calibrationResult = 2;
    private volatile boolean failUpgrade;
    volatile ScanResult advert;
    volatile android.bluetooth.BluetoothAdapter adapter;
    private VaporOtaPeer wifi;

    /** One usage record: start (s since 1970), use time (s), max depth (cm), samples and attitude. */
    public static final class Record {
        public final int startTime, useTime, maxDepth;
        /** Per second: temperature x 100 in the high 16 bits, depth x 100 in the low 16 bits. */
        public final int[] samples, yaw, roll, pitch, positions;

        public Record(int startTime, int useTime, int maxDepthCm, int tempC100) {
            this.startTime = startTime;
            this.useTime = useTime;
            this.maxDepth = maxDepthCm;
            int n = useTime;
            samples = new int[n];
            yaw = new int[n];
            roll = new int[n];
            pitch = new int[n];
            positions = new int[2 * n];
            for (int i = 0; i < n; i++) {
                int depth = (int) ((long) maxDepthCm * Math.min(i, n - 1 - i) * 2 / Math.max(1, n - 1));
                samples[i] = (tempC100 - i) << 16 | depth;
                yaw[i] = (i * 600) % 36000;
                roll[i] = (i % 7) * 100 - 300;
                pitch[i] = (i % 5) * 100 - 200;
                positions[2 * i] = 121473700 + i * 10;
                positions[2 * i + 1] = 31230400 + i * 10;
            }
        }
    }

    StandInDevice(String name, String mac, DeviceStandIns.Family family, String sn, String hVersion, String sVersion) {
        this.name = name;
        this.mac = mac;
        this.family = family;
        Map<Integer, Object> dev = node(DEVICE);
        put(dev, DEVICE, "Type", String.valueOf(family.ordinal() + 1), "Name", name, "Modl", family.prefix,
                "HVsn", hVersion, "SN", sn, "Manf", "stand-in", "Avcd", "", "Sclk", "0", "Svsn", sVersion, "Upsw", "",
                "Glog", "", "Bsvn", "1.0", "mac", mac, "Fset", 0, "extraSn", sn, "extraSvsn", "1.0.0");
        int main = family.node;
        if (main == CONSUME || main == NAVBOW_PLUS) {
            put(node(main), main, "Lock", false, "Clen", false, "Vibt", true, "Wktm", 3600, "Spdm", 1, "Chck", 0,
                    "Soc", 80, "StartMode", 0, "Time", 0, "Calm", 0, "Calg", 0, "Trub", 30, "Depm", 40, "Watm", 255,
                    "Magd", 0, "Sync", 0, "Tempc", 0, "Deptc", 0, "Dtrb", 0, "Ovvl", 0, "Udvl", 0, "Ovcu", 0,
                    "Ovht", 0, "Bkag", 0);
        } else if (main == VAPOR || main == VAPOR_PRO || main == TITAN || main == ALTIVS) {
            put(node(main), main, "Lock", 0, "Clen", 0, "Vibt", true, "Wktm", 5400, "Spdm", 1, "Chck", false,
                    "Soc", 90, "Stmd", 0, "UWDt", 0, "GPSN", 0, "Time", 0, "Calm", 0, "Calg", 0, "Trub", 30,
                    "Depm", main == TITAN ? 2 : 4000, "Watm", 255, "Magd", 0, "Posz", 0, "Sync", 0, "Tempc", 0,
                    "Deptc", 0, "Dtrb", 0, "Ovvl", false, "Udvl", false, "Ovcu", false, "Ovht", false,
                    "Bkag", false);
            if (main == ALTIVS) {
                put(node(main), main, "WSSID", "Altivs-AP", "WPass", "12345678", "BleID", name);
            } else {
                put(node(main), main, "Cald", 0, "openWifi", 0, "depthRate", 100, "runTime", 7200,
                        "firstBoot", 1);
                if (main == TITAN) {
                    put(node(main), main, "ODSP", 0);
                }
            }
        } else {
            put(node(main), main, "Power", 0, "Deep", 0, "Ltmp", 2450, "Key1", 0, "Key2", 0, "Key3", 0, "Key4", 0,
                    "Time", 0, "Btte", 85);
        }
        if (family.lights) {
            put(node(LIGHT), LIGHT, "Hflg", 0, "Mflg", 0, "Lflg", 0, "Grop", 0);
        }
        if (family.history) {
            records.add(new Record(1765000000, 60, 1250, 2450));
            records.add(new Record(1765003600, 90, 1830, 2380));
        }
    }

    private Map<Integer, Object> node(int node) {
        return state.computeIfAbsent(node, k -> new LinkedHashMap<>());
    }

    private static void put(Map<Integer, Object> values, int node, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(Params.id(node, (String) pairs[i]), pairs[i + 1]);
        }
    }

    // ------------------------------------------------------------------ API for tests

    /** A value of the device by its parameter name (family node first, then device, lights). */
    public synchronized Object get(String parameter) {
        for (int node : state.keySet()) {
            int id = Params.id(node, parameter);
            if (id >= 0 && state.get(node).containsKey(id)) {
                return state.get(node).get(id);
            }
        }
        return null;
    }

    /** Changes a value, e.g. set("Soc", 15) or set("Dtrb", 2). */
    public synchronized void set(String parameter, Object value) {
        for (int node : state.keySet()) {
            int id = Params.id(node, parameter);
            if (id >= 0 && state.get(node).containsKey(id)) {
                state.get(node).put(id, value);
                return;
            }
        }
        throw new IllegalArgumentException(name + " has no " + parameter);
    }

    public List<Record> records() {
        return records;
    }

    /** The messages the app sent, decoded, e.g. "node 1B md 0 type 01 Lock=true". */
    public List<String> received() {
        return received;
    }

    /** The image received in bootloader mode or over Wi-Fi, or null. */
    public byte[] firmware() {
        return firmware;
    }

    public boolean inBootloader() {
        return bootloader;
    }

    public boolean isConnected() {
        DeviceLink l = link;
        return l != null && l.open;
    }

    /** 2 (success, the default) or 3 (failure): how the next calibrations end. */
    public void calibrationResult(int result) {
        calibrationResult = result;
    }

    /** The next BLE upgrade ends with terminateCmd instead of performCompleted. */
    public void failUpgrade(boolean fail) {
        failUpgrade = fail;
    }

    /** The device drops the connection. */
    public void dropLink() {
        DeviceLink l = link;
        if (l != null) {
            l.drop();
        }
    }

    /** Starts (once) the device's Wi-Fi upgrade peer on 127.0.0.1:port (0 = any free port). */
    public synchronized VaporOtaPeer wifi(int port) throws java.io.IOException {
        if (wifi == null) {
            wifi = new VaporOtaPeer(port, image -> firmware = image);
        }
        return wifi;
    }

    /** Housing: key 1..4 held for holdReports reports (6 or more is a long press), then released. */
    public void housingKey(int key, int holdReports) {
        for (int i = 1; i <= holdReports; i++) {
            report("Key" + key, i);
        }
        report("Key" + key, 0);
    }

    /** Housing: a press of the power button. */
    public void housingPower() {
        report("Power", 1);
    }

    /** Housing: depth (cm), temperature (C x 100) and battery report. */
    public void housingStatus(int depthCm, int tempC100) {
        int node = family.node;
        Map<Integer, Object> v = new LinkedHashMap<>();
        synchronized (this) {
            put(node(node), node, "Deep", depthCm, "Ltmp", tempC100, "Time", (int) (System.currentTimeMillis() / 1000));
            for (String n : new String[]{"Deep", "Ltmp", "Time", "Btte"}) {
                v.put(Params.id(node, n), node(node).get(Params.id(node, n)));
            }
        }
        push(Params.pairs(node, NOTIFY, CHANGE, v));
    }

    private void report(String parameter, int value) {
        int node = family.node;
        Map<Integer, Object> v = new LinkedHashMap<>();
        synchronized (this) {
            put(node(node), node, parameter, value);
            v.put(Params.id(node, parameter), value);
        }
        push(Params.pairs(node, NOTIFY, CHANGE, v));
    }

    /** An unsolicited message to the app over the current connection. */
    private void push(byte[] message) {
        DeviceLink l = link;
        if (l != null && l.open) {
            l.send(message);
        }
    }

    // ------------------------------------------------------------------ connection

    void opened(DeviceLink l) {
        DeviceLink old = link;
        link = l;
        if (old != null && old != l) {
            old.drop();
        }
    }

    void closed(DeviceLink l) {
        if (link == l) {
            link = null;
        }
        if (bootloader && boot.done) {
            // Restarted with the new image.
            bootloader = false;
            boot.done = false;
        }
    }

    /** Advertises again, to every scan that runs now and to later ones. */
    void advertise() {
        ScanResult r = advert;
        if (r == null) {
            return;
        }
        android.bluetooth.BluetoothAdapter adapter = this.adapter;
        if (adapter == null || adapter.getBluetoothLeScanner() == null) {
            return;
        }
        for (ScanCallback cb : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, r);
        }
    }

    // ------------------------------------------------------------------ answering

    /** Replies to the messages of one payload, in order. */
    List<byte[]> answer(byte[] payload, DeviceLink l) {
        List<byte[]> out = new ArrayList<>();
        for (Params.Msg m : Params.parse(payload)) {
            received.add(m.toString());
            if (m.md != CMD || !family.owns(m.node)) {
                continue;
            }
            byte[] reply;
            synchronized (this) {
                reply = answer(m, l);
            }
            if (reply != null) {
                out.add(reply);
            }
        }
        return out;
    }

    private byte[] answer(Params.Msg m, DeviceLink l) {
        switch (m.type) {
            case GET:
                return Params.pairs(m.node, RES, GET, current(m));
            case SET:
                return Params.pairs(m.node, RES, SET, set(m, l));
            case GET_USE_LIST:
                return m.node == HISTORY ? Params.pairs(HISTORY, RES, GET_USE_LIST, useList(m)) : null;
            case GET_USE_RECORD:
            case DEL_USE_RECORD:
                return m.node == HISTORY ? Params.pairs(HISTORY, RES, m.type, record(m)) : null;
            default:
                return null;
        }
    }

    private Map<Integer, Object> current(Params.Msg m) {
        Map<Integer, Object> values = node(m.node);
        List<Integer> ids = new ArrayList<>(m.ids);
        if (ids.isEmpty()) {
            // The app announced ids without writing them: the whole status, work time first.
            ids.addAll(values.keySet());
            int wktm = Params.id(m.node, "Wktm");
            if (ids.remove((Integer) wktm)) {
                ids.add(0, wktm);
            }
        }
        int dtrb = Params.id(m.node, "Dtrb");
        if (dtrb >= 0 && ids.contains(dtrb)) {
            // A fault query is answered with every fault flag.
            for (String n : new String[]{"Ovvl", "Udvl", "Ovcu", "Ovht", "Bkag"}) {
                int id = Params.id(m.node, n);
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        Map<Integer, Object> out = new LinkedHashMap<>();
        for (int id : ids) {
            Long started = running.get(m.node << 8 | id);
            if (started != null && isCalibration(m.node, id)) {
                // 1 while it runs, then the result (2 done, 3 failed).
                if (System.currentTimeMillis() - started >= RUN_MS) {
                    running.remove(m.node << 8 | id);
                    values.put(id, calibrationResult);
                } else {
                    values.put(id, 1);
                }
            }
            if (values.containsKey(id)) {
                out.put(id, values.get(id));
            }
        }
        return out;
    }

    private boolean isCalibration(int node, int id) {
        String n = Params.name(node, id);
        return "Calm".equals(n) || "Calg".equals(n) || "Cald".equals(n);
    }

    private Map<Integer, Object> set(Params.Msg m, DeviceLink l) {
        Map<Integer, Object> values = node(m.node);
        Map<Integer, Object> echo = new LinkedHashMap<>();
        for (Map.Entry<Integer, Object> e : m.values.entrySet()) {
            int id = e.getKey();
            Object v = e.getValue();
            String n = Params.name(m.node, id);
            int key = m.node << 8 | id;
            if ("Lock".equals(n) && Boolean.TRUE.equals(v) && truthy(values.get(Params.id(m.node, "Clen")))) {
                // Cannot lock while cleaning: the device answers "running" (1) and stays unlocked.
                echo.put(id, 1);
                continue;
            }
            if (isCalibration(m.node, id)) {
                if (truthy(v)) {
                    running.put(key, System.currentTimeMillis());
                    if (!family.codecA) {
                        finishLater(l, m.node, id, running.get(key));
                    }
                } else {
                    running.remove(key);
                }
            } else if ("Chck".equals(n)) {
                if (truthy(v)) {
                    selfTest(l, m.node, id, v);
                } else {
                    running.remove(key);
                }
            } else if ("Fset".equals(n) && truthy(v)) {
                factoryReset();
            } else if ("Upsw".equals(n)) {
                // Restart into the bootloader: the link drops, the device advertises again.
                l.worker.schedule(() -> {
                    bootloader = true;
                    boot.reset();
                    l.drop();
                    advertise();
                }, 1500, TimeUnit.MILLISECONDS);
            }
            values.put(id, v);
            echo.put(id, v);
        }
        return echo;
    }

    private static boolean truthy(Object v) {
        return Boolean.TRUE.equals(v) || v instanceof Number && ((Number) v).intValue() != 0;
    }

    /** Self-test: reported running at once, then done (0 / false) unless stopped before. */
    private void selfTest(DeviceLink l, int node, int id, Object v) {
        final int key = node << 8 | id;
        final long started = System.currentTimeMillis();
        running.put(key, started);
        l.worker.schedule(() -> {
            Map<Integer, Object> done = new LinkedHashMap<>();
            synchronized (this) {
                if (!Long.valueOf(started).equals(running.get(key))) {
                    return;
                }
                running.remove(key);
                Object off = v instanceof Boolean ? (Object) false : (Object) 0;
                node(node).put(id, off);
                done.put(id, off);
            }
            l.send(family.codecA ? Params.pairs(node, RES, GET, done) : Params.pairs(node, NOTIFY, CHANGE, done));
        }, RUN_MS, TimeUnit.MILLISECONDS);
    }

    /** Codec-B families report the end of a calibration by themselves. */
    private void finishLater(DeviceLink l, int node, int id, long started) {
        final int key = node << 8 | id;
        l.worker.schedule(() -> {
            Map<Integer, Object> done = new LinkedHashMap<>();
            synchronized (this) {
                if (!Long.valueOf(started).equals(running.get(key))) {
                    return;
                }
                running.remove(key);
                node(node).put(id, calibrationResult);
                done.put(id, calibrationResult);
            }
            l.send(Params.pairs(node, NOTIFY, CHANGE, done));
        }, RUN_MS, TimeUnit.MILLISECONDS);
    }

    private void factoryReset() {
        StandInDevice fresh = new StandInDevice(name, mac, family, (String) get("SN"), (String) get("HVsn"),
                (String) get("Svsn"));
        for (Map.Entry<Integer, Map<Integer, Object>> e : fresh.state.entrySet()) {
            if (e.getKey() != DEVICE) {
                state.put(e.getKey(), e.getValue());
            }
        }
    }

    private Map<Integer, Object> useList(Params.Msg m) {
        List<Integer> ids = new ArrayList<>(m.ids);
        if (ids.isEmpty()) {
            ids.addAll(Arrays.asList(0x32, 0x36, 0x37));
        }
        List<Record> list = new ArrayList<>(records);
        Map<Integer, Object> out = new LinkedHashMap<>();
        for (int id : ids) {
            int[] v = new int[list.size()];
            for (int i = 0; i < v.length; i++) {
                Record r = list.get(i);
                v[i] = id == 0x32 ? r.startTime : id == 0x36 ? r.maxDepth : r.useTime;
            }
            if (id == 0x32 || id == 0x36 || id == 0x37) {
                out.put(id, v);
            }
        }
        return out;
    }

    private Map<Integer, Object> record(Params.Msg m) {
        Object t = m.values.get(0x31);
        int time = t instanceof Number ? ((Number) t).intValue() : 0;
        Map<Integer, Object> out = new LinkedHashMap<>();
        out.put(0x31, time);
        Record found = null;
        for (Record r : new ArrayList<>(records)) {
            if (r.startTime == time) {
                found = r;
            }
        }
        if (m.type == DEL_USE_RECORD) {
            records.remove(found);
            return out;
        }
        out.put(0x35, found == null ? new int[0] : found.samples);
        if (found != null && family.node != NAVBOW_PLUS) {
            if (family.node == ALTIVS) {
                out.put(0x38, found.positions);
            } else {
                out.put(0x39, found.yaw);
                out.put(0x40, found.roll);
                out.put(0x41, found.pitch);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ bootloader

    /** Bootloader mode: raw 20-byte frames with an XOR checksum, no link layer. */
    final class Boot {
        private byte[] buf = new byte[0];
        private int size = -1, frames;
        private ByteArrayOutputStream image;
        volatile boolean done;

        void reset() {
            buf = new byte[0];
            size = -1;
            image = null;
        }

        void receive(DeviceLink l, byte[] bytes) {
            buf = DeviceLink.concat(buf, bytes);
            while (buf.length >= 20) {
                byte[] f = Arrays.copyOf(buf, 20);
                buf = Arrays.copyOfRange(buf, 20, buf.length);
                handle(l, f);
            }
        }

        private void handle(DeviceLink l, byte[] f) {
            StringBuilder hex = new StringBuilder("boot");
            for (byte b : f) {
                hex.append(String.format(" %02X", b));
            }
            received.add(hex.toString());
            boolean ok = xor(f, 19) == f[19];
            if (image != null && size >= 0) {
                // Data: 19 file bytes each; the last one is cut at the announced size.
                if (ok) {
                    int take = Math.min(19, size - image.size());
                    image.write(f, 0, Math.max(0, take));
                    if (++frames * 19 >= size) {
                        firmware = image.toByteArray();
                        image = null;
                    }
                }
                // Answered a Bluetooth round trip later, as a device does (the app starts its wait after its write).
                byte[] confirm = command(0x01, ok ? 0 : 2);
                l.worker.schedule(() -> l.raw(confirm), 20, TimeUnit.MILLISECONDS);
                return;
            }
            int cmd = (f[1] & 0xFF) << 8 | (f[2] & 0xFF);
            int length = (f[3] & 0xFF) << 24 | (f[4] & 0xFF) << 16 | (f[5] & 0xFF) << 8 | (f[6] & 0xFF);
            if (!ok) {
                l.raw(command(0x01, 2));
            } else if (cmd == 0x80) {
                if (length > 0) {
                    size = length;
                    frames = 0;
                    image = new ByteArrayOutputStream();
                }
                l.raw(command(0x01, 0));
            } else if (cmd == 0x04) {
                boolean fail = failUpgrade;
                failUpgrade = false;
                done = !fail;
                l.worker.schedule(() -> l.raw(fail ? command(0x03, 1) : command(0x02, 0)), 300, TimeUnit.MILLISECONDS);
            }
        }

        private byte[] command(int cmd, int stat) {
            byte[] f = new byte[20];
            f[0] = 1;
            f[2] = (byte) cmd;
            f[7] = (byte) stat;
            f[19] = xor(f, 19);
            return f;
        }

        private byte xor(byte[] f, int n) {
            byte x = 0;
            for (int i = 0; i < n; i++) {
                x ^= f[i];
            }
            return x;
        }
    }
}
