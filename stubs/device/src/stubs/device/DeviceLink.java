// Stand-in for the devices (test source): one GATT connection of a stand-in device. It sits
// between Robolectric's ShadowBluetoothGatt and the app's GATT callback, takes the bytes the app
// writes to FFE1 and runs the device side of the app's link layer: additive checksum, ACK of every
// data frame (low by sn, new/big by message number and fragment index), reassembly, stop frames,
// replies in the request's version cut to the app's MTU, each frame resent until the app ACKs it.
// In bootloader mode it speaks the raw upgrade frames instead (20 bytes, XOR checksum).
package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

final class DeviceLink extends BluetoothGattCallback {
    static final int LOW = 1, NEW = 2, BIG = 3;

    private final StandInDevice device;
    private final BluetoothGatt gatt;
    private final BluetoothGattCallback app;
    private final BluetoothGattCharacteristic notifyChar;
    /** Incoming bytes and timers, in order. */
    final ScheduledExecutorService worker;
    /** Outgoing messages, one at a time, each frame waiting for its ACK. */
    private final ExecutorService sender;
    volatile boolean open = true;
    private volatile boolean notifying;
    /** Version of the app's last request; unsolicited messages use it too. */
    volatile int version;

    private byte[] buf = new byte[0];
    private byte[] lastLow;
    private int lastNewDone = -1;
    private final Map<Integer, byte[][]> lowParts = new HashMap<>();
    private final Map<Integer, byte[][]> newParts = new HashMap<>();
    private int sn, msgNo, assNo;
    private final Object ackLock = new Object();
    private String awaited;
    private boolean acked;
    private volatile boolean stopped;

    DeviceLink(StandInDevice device, BluetoothGatt gatt, BluetoothGattCallback app, BluetoothGattCharacteristic notifyChar,
               int version) {
        this.device = device;
        this.gatt = gatt;
        this.app = app;
        this.notifyChar = notifyChar;
        this.version = version;
        worker = Executors.newSingleThreadScheduledExecutor(daemon("in"));
        sender = Executors.newSingleThreadExecutor(daemon("out"));
    }

    private ThreadFactoryImpl daemon(String what) {
        return new ThreadFactoryImpl(device.name + "-" + what);
    }

    private static final class ThreadFactoryImpl implements java.util.concurrent.ThreadFactory {
        final String name;

        ThreadFactoryImpl(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "stand-in " + name);
            t.setDaemon(true);
            return t;
        }
    }

    // ------------------------------------------------------------------ GATT (forwarded to the app)

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            close();
        }
        app.onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        app.onServicesDiscovered(g, status);
    }

    @Override
    public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
        // The app takes mtu - 3 as its link MTU (the data room of a notification).
        DeviceStandIns.appMtu = mtu - 3;
        app.onMtuChanged(g, mtu, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
        if (d.getCharacteristic() == notifyChar) {
            notifying = !Arrays.equals(d.getValue(), BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        app.onDescriptorWrite(g, d, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        app.onCharacteristicRead(g, c, status);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
        app.onReadRemoteRssi(g, rssi, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        byte[] value = c.getValue();
        if (value != null && open) {
            final byte[] bytes = value.clone();
            worker.execute(() -> receive(bytes));
        }
        app.onCharacteristicWrite(g, c, status);
    }

    /** The device ends the connection (the app hears a disconnection). */
    void drop() {
        if (open) {
            shadowOf(gatt).notifyDisconnection(device.mac);
            close();
        }
    }

    private void close() {
        if (!open) {
            return;
        }
        open = false;
        synchronized (ackLock) {
            ackLock.notifyAll();
        }
        sender.shutdownNow();
        worker.shutdown();
        device.closed(this);
    }

    /** Notifications are at most one link MTU each, as on a real link; the app joins them. */
    private void notifyApp(byte[] bytes) {
        int room = Math.max(20, DeviceStandIns.appMtu);
        for (int from = 0; from < bytes.length && open && notifying; from += room) {
            byte[] part = Arrays.copyOfRange(bytes, from, Math.min(bytes.length, from + room));
            app.onCharacteristicChanged(gatt, notifyChar, part);
        }
    }

    // ------------------------------------------------------------------ receiving

    private void receive(byte[] bytes) {
        if (device.bootloader) {
            device.boot.receive(this, bytes);
            return;
        }
        buf = concat(buf, bytes);
        while (buf.length > 0) {
            int start = 0;
            while (start < buf.length && (buf[start] < LOW || buf[start] > BIG)) {
                start++;
            }
            buf = Arrays.copyOfRange(buf, start, buf.length);
            int len = buf.length == 0 ? -1 : frameLength(buf);
            if (len == -1 || len > buf.length) {
                return;
            }
            byte[] frame = Arrays.copyOf(buf, len);
            if (len >= 5 && sum(frame, len - 1) == frame[len - 1]) {
                buf = Arrays.copyOfRange(buf, len, buf.length);
                handle(frame);
            } else {
                buf = Arrays.copyOfRange(buf, 1, buf.length);
            }
        }
    }

    /** Length of the frame at the buffer's start, -1 while the header is incomplete, 0 if invalid. */
    private static int frameLength(byte[] b) {
        if (b[0] == LOW) {
            return b.length < 4 ? -1 : (((b[3] & 0xFF) << 8 | (b[2] & 0xFF)) >> 3) + 5;
        }
        int header = b[0] == NEW ? 7 : 9;
        if (b.length < header) {
            return -1;
        }
        int total = b[0] == NEW ? le(b, 4, 2) : le(b, 4, 4);
        if (b[header - 1] == 0 || total == 0) {
            // an ACK, or a frame without data (e.g. the app's ACK turned into a stop frame)
            return header + 1;
        }
        int chunk = chunk(b[0]);
        long rest = (long) total - (long) (le(b, 2, 2) - 1) * chunk;
        return rest <= 0 ? 0 : (int) Math.min(chunk, rest) + header + 1;
    }

    private static int chunk(int version) {
        return DeviceStandIns.appMtu - (version == NEW ? 8 : 10);
    }

    private void handle(byte[] f) {
        if (f[0] == LOW) {
            int word = le(f, 2, 2);
            if (((word >> 1) & 3) == 1) {
                ack("L" + (f[1] & 0xFF));
                return;
            }
            raw(frame(new byte[]{1, f[1], 3, 0}));
            if (Arrays.equals(f, lastLow)) {
                return;
            }
            lastLow = f;
            byte[] p = Arrays.copyOfRange(f, 4, f.length - 1);
            if (p.length < 5) {
                return;
            }
            if (((p[3] >> 2) & 1) == 0) {
                message(Arrays.copyOfRange(p, 5, p.length), LOW);
                return;
            }
            if (p.length < 8) {
                return;
            }
            int ass = p[5] & 0xFF, frags = p[6] & 0xFF, idx = p[7] & 0xFF;
            byte[][] parts = lowParts.get(ass);
            if (parts == null || parts.length != frags || idx == 1) {
                parts = new byte[Math.max(frags, 1)][];
                lowParts.put(ass, parts);
            }
            if (idx >= 1 && idx <= parts.length) {
                parts[idx - 1] = Arrays.copyOfRange(p, 8, p.length);
            }
            byte[] whole = join(parts);
            if (whole != null) {
                lowParts.remove(ass);
                message(whole, LOW);
            }
            return;
        }
        int v = f[0];
        int header = v == NEW ? 7 : 9;
        int msg = f[1] & 0xFF, idx = le(f, 2, 2);
        int newType = f[header - 1];
        if (newType == 0) {
            ack("N" + msg + "/" + idx);
            return;
        }
        byte[] ackFrame = new byte[header];
        ackFrame[0] = (byte) v;
        ackFrame[1] = f[1];
        ackFrame[2] = f[2];
        ackFrame[3] = f[3];
        raw(frame(ackFrame));
        if (newType == 2) {
            // The app stops what it is sending or reading: give up the transfer under way.
            stopped = true;
            synchronized (ackLock) {
                ackLock.notifyAll();
            }
            return;
        }
        if (msg == lastNewDone) {
            return;
        }
        int total = v == NEW ? le(f, 4, 2) : le(f, 4, 4);
        int count = Math.max(1, (total + chunk(v) - 1) / chunk(v));
        byte[][] parts = newParts.get(msg);
        if (parts == null || parts.length != count || idx == 1) {
            parts = new byte[count][];
            newParts.put(msg, parts);
        }
        if (idx >= 1 && idx <= count) {
            parts[idx - 1] = Arrays.copyOfRange(f, header, f.length - 1);
        }
        byte[] whole = join(parts);
        if (whole != null) {
            newParts.remove(msg);
            lastNewDone = msg;
            message(whole, v);
        }
    }

    private void message(byte[] payload, int v) {
        version = v;
        List<byte[]> replies = device.answer(payload, this);
        for (byte[] reply : replies) {
            send(reply);
        }
    }

    // ------------------------------------------------------------------ sending

    /** Sends one message to the app in the link version of its last request. */
    void send(final byte[] payload) {
        final int v = version;
        if (!open) {
            return;
        }
        sender.execute(() -> transfer(payload, v));
    }

    /** Bytes straight to the app, without link layer (ACKs, bootloader frames). */
    void raw(byte[] bytes) {
        notifyApp(bytes);
    }

    private void transfer(byte[] payload, int v) {
        try {
            Thread.sleep(60);
        } catch (InterruptedException e) {
            return;
        }
        stopped = false;
        int mtu = DeviceStandIns.appMtu;
        if (v == LOW) {
            int room = mtu - 10;
            if (payload.length <= room) {
                sendFrame(lowFrame(netHeader(false, payload.length), payload));
                return;
            }
            int piece = Math.max(1, mtu - 13);
            int n = (payload.length + piece - 1) / piece;
            int ass = assNo++ & 0xFF;
            for (int i = 0; i < n && open && !stopped; i++) {
                byte[] part = Arrays.copyOfRange(payload, i * piece, Math.min(payload.length, (i + 1) * piece));
                byte[] head = concat(netHeader(true, part.length + 3), new byte[]{(byte) ass, (byte) n, (byte) (i + 1)});
                if (!sendFrame(lowFrame(head, part))) {
                    return;
                }
            }
            return;
        }
        int header = v == NEW ? 7 : 9;
        int piece = chunk(v);
        int n = Math.max(1, (payload.length + piece - 1) / piece);
        int msg = msgNo++ & 0xFF;
        for (int i = 0; i < n && open && !stopped; i++) {
            byte[] part = Arrays.copyOfRange(payload, i * piece, Math.min(payload.length, (i + 1) * piece));
            byte[] h = new byte[header];
            h[0] = (byte) v;
            h[1] = (byte) msg;
            h[2] = (byte) (i + 1);
            h[3] = (byte) ((i + 1) >> 8);
            for (int k = 0; k < (v == NEW ? 2 : 4); k++) {
                h[4 + k] = (byte) (payload.length >> (8 * k));
            }
            h[header - 1] = (byte) (i == 0 ? 1 : 3);
            if (!sendFrame(frame(concat(h, part)))) {
                return;
            }
        }
    }

    /** Network header of a low-version message: uuid 0, binary to the app, split flag, length. */
    private static byte[] netHeader(boolean split, int length) {
        int flags = 1 | 1 << 1 | (split ? 1 << 2 : 0) | length << 3;
        return new byte[]{0, 0, (byte) 0xA3, (byte) flags, (byte) (flags >> 8)};
    }

    private byte[] lowFrame(byte[] head, byte[] data) {
        byte[] p = concat(head, data);
        int word = p.length << 3 | 1;
        int s = sn;
        sn = sn >= 250 ? 0 : sn + 1;
        return frame(concat(new byte[]{1, (byte) s, (byte) word, (byte) (word >> 8)}, p));
    }

    /**
     * Writes a frame and waits for its ACK, writing it again up to four times (10 s in all): while
     * the app sends, its link reader waits for the net layer its sender holds, up to the app's 8-s
     * send window, and takes no frame meanwhile.
     */
    private boolean sendFrame(byte[] frame) {
        String key = frame[0] == LOW ? "L" + (frame[1] & 0xFF) : "N" + (frame[1] & 0xFF) + "/" + le(frame, 2, 2);
        synchronized (ackLock) {
            awaited = key;
            acked = false;
        }
        for (int attempt = 0; attempt < 5 && open && !stopped; attempt++) {
            notifyApp(frame);
            synchronized (ackLock) {
                long end = System.currentTimeMillis() + 2000;
                while (!acked && open && !stopped && System.currentTimeMillis() < end) {
                    try {
                        ackLock.wait(Math.max(1, end - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        return false;
                    }
                }
                if (acked) {
                    return true;
                }
            }
        }
        return false;
    }

    private void ack(String key) {
        synchronized (ackLock) {
            if (key.equals(awaited)) {
                acked = true;
                ackLock.notifyAll();
            }
        }
    }

    // ------------------------------------------------------------------ bytes

    /** Appends the additive checksum. */
    static byte[] frame(byte[] body) {
        byte[] f = Arrays.copyOf(body, body.length + 1);
        f[body.length] = sum(body, body.length);
        return f;
    }

    private static byte sum(byte[] b, int n) {
        int s = 0;
        for (int i = 0; i < n; i++) {
            s += b[i];
        }
        return (byte) s;
    }

    static int le(byte[] b, int at, int n) {
        int v = 0;
        for (int i = 0; i < n; i++) {
            v |= (b[at + i] & 0xFF) << (8 * i);
        }
        return v;
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static byte[] join(byte[][] parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            if (p == null) {
                return null;
            }
            o.write(p, 0, p.length);
        }
        return o.toByteArray();
    }
}
