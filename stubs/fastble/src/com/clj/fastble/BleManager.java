// Stand-in for FastBle (not served): the BLE client the app calls, on Android's own Bluetooth LE
// classes (BluetoothLeScanner, BluetoothDevice.connectGatt, BluetoothGatt). Several devices may be
// connected at once; every callback to the app is posted to the main looper.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.GattException;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.exception.TimeoutException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.BleLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BleManager {

    /** Client characteristic configuration descriptor, written to switch notify/indicate on. */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Fixed at 5000 ms in this stub, while FastBle uses the same 5000 ms only as a default that
     * setOperateTimeout can change.
     */
    private static final long OPERATE_TIMEOUT = 5000;
    private static final int CONNECTING = 0, CONNECTED = 1, CLOSED = 2;

    private static final BleManager INSTANCE = new BleManager();

    private volatile Application context;
    private volatile BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private volatile int reConnectCount = 0;
    private volatile long reConnectInterval = 5000;
    /**
     * Fixed at 10000 ms in this stub with no setter, while FastBle uses 10000 ms only as a default
     * that setConnectOverTime can change.
     */
    private final long connectOverTime = 10000;
    private volatile int splitWriteNum = 20;
    private volatile Handler handler;

    /** Connecting and connected devices by MAC. */
    private final Map<String, Link> links = new ConcurrentHashMap<>();

    private final Object scanLock = new Object();
    private BleScanCallback scanCallback;
    private ScanCallback scanListener;
    private BluetoothLeScanner scanner;
    private List<BleDevice> scanFound;
    private Runnable scanTimeout;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /** May be called again; a later application replaces the earlier one. */
    public void init(Application application) {
        if (application != null) {
            context = application;
        }
    }

    public Context getContext() {
        return context;
    }

    public BleManager enableLog(boolean enable) {
        BleLog.isPrint = enable;
        return this;
    }

    /** Failed connection attempts are retried count times (at most 10), interval ms apart. */
    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = Math.max(0, Math.min(count, 10));
        reConnectInterval = Math.max(0, interval);
        return this;
    }

    public long getConnectOverTime() {
        return connectOverTime;
    }

    public int getSplitWriteNum() {
        return splitWriteNum;
    }

    public BleManager setSplitWriteNum(int num) {
        if (num > 0) {
            splitWriteNum = num;
        }
        return this;
    }

    public boolean isSupportBle() {
        Context c = context;
        return c != null && c.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
        BluetoothAdapter adapter = adapter();
        if (adapter != null) {
            adapter.enable();
        }
    }

    public void initScanRule(BleScanRuleConfig config) {
        if (config != null) {
            scanRule = config;
        }
    }

    // ------------------------------------------------------------------ scan

    /**
     * Reports onScanStarted first, then onLeScan for each advertisement and onScanning once per
     * device that passes the scan rule; onScanFinished on cancelScan or when the rule's timeout
     * (if above 0) ends the scan. Only one scan runs at a time.
     */
    public void scan(final BleScanCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleScanCallback can not be Null!");
        }
        final BleScanRuleConfig rule = scanRule;
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner leScanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        ScanCallback listener;
        synchronized (scanLock) {
            if (leScanner == null || scanCallback != null) {
                BleLog.e(leScanner == null ? "Bluetooth not enable!" : "a scan is already running");
                post(() -> callback.onScanStarted(false));
                return;
            }
            scanCallback = callback;
            scanner = leScanner;
            scanFound = new ArrayList<>();
            listener = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    final BleDevice device = new BleDevice(result.getDevice(), result.getRssi(), result.getScanRecord());
                    post(() -> found(callback, rule, device));
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    for (ScanResult result : results) {
                        onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                    BleLog.e("scan failed: " + errorCode);
                    post(() -> finishScan(callback));
                }
            };
            scanListener = listener;
            // Posted before the scan starts, so it comes before any result.
            post(() -> callback.onScanStarted(true));
            if (rule.getScanTimeOut() > 0) {
                scanTimeout = () -> finishScan(callback);
                main().postDelayed(scanTimeout, rule.getScanTimeOut());
            }
        }
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        leScanner.startScan(null, settings, listener);
    }

    public void cancelScan() {
        finishScan(null);
    }

    private void found(BleScanCallback callback, BleScanRuleConfig rule, BleDevice device) {
        if (!isScanning(callback)) {
            return;
        }
        callback.onLeScan(device);
        if (!matches(rule, device)) {
            return;
        }
        synchronized (scanLock) {
            if (scanCallback != callback) {
                return;
            }
            for (BleDevice known : scanFound) {
                if (known.getDevice().equals(device.getDevice())) {
                    return;
                }
            }
            scanFound.add(device);
        }
        callback.onScanning(device);
    }

    private boolean isScanning(BleScanCallback callback) {
        synchronized (scanLock) {
            return scanCallback == callback;
        }
    }

    private static boolean matches(BleScanRuleConfig rule, BleDevice device) {
        String mac = rule.getDeviceMac();
        if (!TextUtils.isEmpty(mac) && !mac.equalsIgnoreCase(device.getMac())) {
            return false;
        }
        String[] names = rule.getDeviceNames();
        if (names != null && names.length > 0) {
            String name = device.getName() == null ? "" : device.getName();
            boolean any = false;
            for (String wanted : names) {
                if (wanted != null && (rule.isFuzzy() ? name.contains(wanted) : name.equals(wanted))) {
                    any = true;
                }
            }
            if (!any) {
                return false;
            }
        }
        UUID[] uuids = rule.getServiceUuids();
        if (uuids != null && uuids.length > 0) {
            ScanRecord record = device.getScanRecord();
            List<ParcelUuid> advertised = record == null ? null : record.getServiceUuids();
            if (advertised == null) {
                return false;
            }
            for (UUID uuid : uuids) {
                if (advertised.contains(new ParcelUuid(uuid))) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /** Ends the running scan (only the one of expected, if given) and reports what it found. */
    private void finishScan(BleScanCallback expected) {
        final BleScanCallback callback;
        final List<BleDevice> found;
        ScanCallback listener;
        BluetoothLeScanner leScanner;
        synchronized (scanLock) {
            if (scanCallback == null || (expected != null && expected != scanCallback)) {
                return;
            }
            callback = scanCallback;
            found = scanFound;
            listener = scanListener;
            leScanner = scanner;
            if (scanTimeout != null) {
                main().removeCallbacks(scanTimeout);
            }
            scanCallback = null;
            scanListener = null;
            scanner = null;
            scanFound = null;
            scanTimeout = null;
        }
        if (isBlueEnable()) {
            leScanner.stopScan(listener);
        }
        post(() -> callback.onScanFinished(found));
    }

    // ------------------------------------------------------------------ connection

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        BluetoothAdapter adapter = adapter();
        String address = mac == null ? null : mac.toUpperCase(Locale.ROOT);
        // This stub upper-cases the address and reports a malformed one through onConnectFail.
        // FastBle passes the string straight to BluetoothAdapter.getRemoteDevice, which throws
        // IllegalArgumentException on a lowercase or malformed address.
        BleDevice device = adapter != null && BluetoothAdapter.checkBluetoothAddress(address)
                ? new BleDevice(adapter.getRemoteDevice(address)) : null;
        return connect(device, callback);
    }

    /**
     * onStartConnect, then onConnectSuccess once the services are discovered, or onConnectFail
     * (after the retries set by setReConnectCount) on failure or after getConnectOverTime ms.
     * A device already connected is reported connected again to the new callback.
     */
    public BluetoothGatt connect(final BleDevice bleDevice, final BleGattCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleGattCallback can not be Null!");
        }
        if (!isBlueEnable()) {
            post(() -> callback.onConnectFail(bleDevice, new OtherException("Bluetooth not enable!")));
            return null;
        }
        if (bleDevice == null || bleDevice.getDevice() == null) {
            post(() -> callback.onConnectFail(bleDevice, new OtherException("device not found")));
            return null;
        }
        final Link old = links.get(bleDevice.getMac());
        if (old != null && old.state == CONNECTED) {
            old.device = bleDevice;
            old.callback = callback;
            final BluetoothGatt gatt = old.gatt;
            post(() -> {
                callback.onStartConnect();
                callback.onConnectSuccess(bleDevice, gatt, BluetoothGatt.GATT_SUCCESS);
            });
            return gatt;
        }
        if (old != null) {
            old.drop();
        }
        Link link = new Link(bleDevice, callback);
        links.put(bleDevice.getMac(), link);
        post(callback::onStartConnect);
        return link.open();
    }

    /** Closes the connection; the connect callback hears onDisConnected(true, ...). */
    public void disconnect(BleDevice bleDevice) {
        Link link = bleDevice == null ? null : links.get(bleDevice.getMac());
        if (link != null) {
            link.close();
        }
    }

    public void disconnectAllDevice() {
        for (Link link : new ArrayList<>(links.values())) {
            link.close();
        }
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        Link link = connected(bleDevice);
        return link == null ? null : link.gatt;
    }

    // ------------------------------------------------------------------ notify / indicate

    public void notify(BleDevice bleDevice, String serviceUuid, String characteristicUuid, BleNotifyCallback callback) {
        subscribe(bleDevice, serviceUuid, characteristicUuid, new Subscriber(callback, null));
    }

    public void indicate(BleDevice bleDevice, String serviceUuid, String characteristicUuid, BleIndicateCallback callback) {
        subscribe(bleDevice, serviceUuid, characteristicUuid, new Subscriber(null, callback));
    }

    public boolean stopNotify(BleDevice bleDevice, String serviceUuid, String characteristicUuid) {
        return unsubscribe(bleDevice, serviceUuid, characteristicUuid, false);
    }

    public boolean stopIndicate(BleDevice bleDevice, String serviceUuid, String characteristicUuid) {
        return unsubscribe(bleDevice, serviceUuid, characteristicUuid, true);
    }

    private void subscribe(BleDevice bleDevice, String serviceUuid, String characteristicUuid, final Subscriber subscriber) {
        final Link link = connected(bleDevice);
        if (link == null) {
            post(() -> subscriber.failed(new OtherException("This device not connect!")));
            return;
        }
        final BluetoothGattCharacteristic characteristic = link.characteristic(serviceUuid, characteristicUuid);
        int property = subscriber.indicate ? BluetoothGattCharacteristic.PROPERTY_INDICATE
                : BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        if (characteristic == null || (characteristic.getProperties() & property) == 0) {
            post(() -> subscriber.failed(new OtherException("this characteristic does not support "
                    + (subscriber.indicate ? "indicate" : "notify"))));
            return;
        }
        final String key = characteristic.getUuid().toString();
        link.subscribers.put(key, subscriber);
        final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (!link.gatt.setCharacteristicNotification(characteristic, true) || descriptor == null) {
            link.subscribers.remove(key, subscriber);
            post(() -> subscriber.failed(new OtherException(descriptor == null ? "descriptor equals null"
                    : "gatt setCharacteristicNotification fail")));
            return;
        }
        new Op(link, "d" + key) {
            @Override
            boolean request() {
                descriptor.setValue(subscriber.indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                        : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return link.gatt.writeDescriptor(descriptor);
            }

            @Override
            void succeeded(byte[] value, int number) {
                subscriber.succeeded();
            }

            @Override
            void failed(BleException exception) {
                link.subscribers.remove(key, subscriber);
                subscriber.failed(exception);
            }
        }.run("writeDescriptor");
    }

    private boolean unsubscribe(BleDevice bleDevice, String serviceUuid, String characteristicUuid, boolean indicate) {
        final Link link = connected(bleDevice);
        final BluetoothGattCharacteristic characteristic = link == null ? null
                : link.characteristic(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return false;
        }
        Subscriber subscriber = link.subscribers.get(characteristic.getUuid().toString());
        if (subscriber != null && subscriber.indicate == indicate) {
            link.subscribers.remove(characteristic.getUuid().toString());
        }
        boolean ok = link.gatt.setCharacteristicNotification(characteristic, false);
        final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            ok &= link.gatt.writeDescriptor(descriptor);
        }
        return ok;
    }

    // ------------------------------------------------------------------ write / read

    /** Writes data split into packets of getSplitWriteNum bytes when it is longer than that. */
    public void write(BleDevice bleDevice, String serviceUuid, String characteristicUuid, byte[] data, BleWriteCallback callback) {
        write(bleDevice, serviceUuid, characteristicUuid, data, true, callback);
    }

    public void write(BleDevice bleDevice, String serviceUuid, String characteristicUuid, byte[] data, boolean split,
                      final BleWriteCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleWriteCallback can not be Null!");
        }
        final Link link = connected(bleDevice);
        final BluetoothGattCharacteristic characteristic = link == null ? null
                : link.characteristic(serviceUuid, characteristicUuid);
        String error = null;
        if (data == null || data.length == 0) {
            error = "the data to be written is empty";
        } else if (link == null) {
            error = "This device not connect!";
        } else if (characteristic == null || (characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
            error = "this characteristic does not support write";
        }
        if (error != null) {
            final OtherException exception = new OtherException(error);
            post(() -> callback.onWriteFailure(exception));
            return;
        }
        List<byte[]> packets = new ArrayList<>();
        int size = splitWriteNum;
        if (split && data.length > size) {
            for (int from = 0; from < data.length; from += size) {
                packets.add(Arrays.copyOfRange(data, from, Math.min(data.length, from + size)));
            }
        } else {
            packets.add(data);
        }
        writePacket(link, characteristic, packets, 0, callback);
    }

    /** Writes packet index; the next one goes once this one is confirmed. */
    private void writePacket(final Link link, final BluetoothGattCharacteristic characteristic, final List<byte[]> packets,
                             final int index, final BleWriteCallback callback) {
        final byte[] packet = packets.get(index);
        new Op(link, "w" + characteristic.getUuid()) {
            @Override
            boolean request() {
                characteristic.setValue(packet);
                return link.gatt.writeCharacteristic(characteristic);
            }

            @Override
            void succeeded(byte[] value, int number) {
                callback.onWriteSuccess(index + 1, packets.size(), packet);
                if (index + 1 < packets.size()) {
                    writePacket(link, characteristic, packets, index + 1, callback);
                }
            }

            @Override
            void failed(BleException exception) {
                callback.onWriteFailure(exception);
            }
        }.run("writeCharacteristic");
    }

    public void read(BleDevice bleDevice, String serviceUuid, String characteristicUuid, final BleReadCallback callback) {
        final Link link = connected(bleDevice);
        final BluetoothGattCharacteristic characteristic = link == null ? null
                : link.characteristic(serviceUuid, characteristicUuid);
        if (characteristic == null || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {
            post(() -> callback.onReadFailure(new OtherException("this characteristic can not be read")));
            return;
        }
        new Op(link, "r" + characteristic.getUuid()) {
            @Override
            boolean request() {
                return link.gatt.readCharacteristic(characteristic);
            }

            @Override
            void succeeded(byte[] value, int number) {
                callback.onReadSuccess(value);
            }

            @Override
            void failed(BleException exception) {
                callback.onReadFailure(exception);
            }
        }.run("readCharacteristic");
    }

    public void readRssi(BleDevice bleDevice, final BleRssiCallback callback) {
        final Link link = connected(bleDevice);
        if (link == null) {
            post(() -> callback.onRssiFailure(new OtherException("This device not connect!")));
            return;
        }
        new Op(link, "rssi") {
            @Override
            boolean request() {
                return link.gatt.readRemoteRssi();
            }

            @Override
            void succeeded(byte[] value, int number) {
                callback.onRssiSuccess(number);
            }

            @Override
            void failed(BleException exception) {
                callback.onRssiFailure(exception);
            }
        }.run("readRemoteRssi");
    }

    /** Asks for an ATT MTU of 23..517 bytes; onMtuChanged reports what the peer agreed. */
    public void setMtu(BleDevice bleDevice, final int mtu, final BleMtuChangedCallback callback) {
        final Link link = connected(bleDevice);
        // This stub accepts an MTU of up to 517, while FastBle refuses any request above 512.
        String error = link == null ? "This device not connect!"
                : mtu > 517 ? "requiredMtu should lower than 517 !"
                : mtu < 23 ? "requiredMtu should higher than 23 !" : null;
        if (error != null) {
            final OtherException exception = new OtherException(error);
            post(() -> callback.onSetMTUFailure(exception));
            return;
        }
        new Op(link, "mtu") {
            @Override
            boolean request() {
                return link.gatt.requestMtu(mtu);
            }

            @Override
            void succeeded(byte[] value, int number) {
                callback.onMtuChanged(number);
            }

            @Override
            void failed(BleException exception) {
                callback.onSetMTUFailure(exception);
            }
        }.run("requestMtu");
    }

    // ------------------------------------------------------------------ internals

    private BluetoothAdapter adapter() {
        Context c = context;
        BluetoothManager manager = c == null ? null : (BluetoothManager) c.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    private Link connected(BleDevice bleDevice) {
        Link link = bleDevice == null || bleDevice.getMac() == null ? null : links.get(bleDevice.getMac());
        return link != null && link.state == CONNECTED ? link : null;
    }

    private Handler main() {
        Looper looper = Looper.getMainLooper();
        Handler h = handler;
        if (h == null || h.getLooper() != looper) {
            h = new Handler(looper);
            handler = h;
        }
        return h;
    }

    private void post(Runnable runnable) {
        main().post(runnable);
    }

    /** The app's notify or indicate callback for one characteristic. */
    private static final class Subscriber {
        final BleNotifyCallback notify;
        final BleIndicateCallback indication;
        final boolean indicate;

        Subscriber(BleNotifyCallback notify, BleIndicateCallback indication) {
            this.notify = notify;
            this.indication = indication;
            this.indicate = indication != null;
        }

        void succeeded() {
            if (indicate) {
                indication.onIndicateSuccess();
            } else {
                notify.onNotifySuccess();
            }
        }

        void failed(BleException exception) {
            if (indicate) {
                indication.onIndicateFailure(exception);
            } else {
                notify.onNotifyFailure(exception);
            }
        }

        void changed(byte[] data) {
            if (indicate) {
                indication.onCharacteristicChanged(data);
            } else {
                notify.onCharacteristicChanged(data);
            }
        }
    }

    /**
     * One GATT request awaiting its answer, keyed per link (a later request with the same key
     * replaces it). Fails when the request is refused or after OPERATE_TIMEOUT ms.
     */
    private abstract class Op {
        final Link link;
        final String key;
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (link.pending.remove(key, Op.this)) {
                    failed(new TimeoutException());
                }
            }
        };

        Op(Link link, String key) {
            this.link = link;
            this.key = key;
        }

        abstract boolean request();

        abstract void succeeded(byte[] value, int number);

        abstract void failed(BleException exception);

        void run(String name) {
            Op previous = link.pending.put(key, this);
            if (previous != null) {
                main().removeCallbacks(previous.timeout);
            }
            main().postDelayed(timeout, OPERATE_TIMEOUT);
            if (!request() && link.pending.remove(key, this)) {
                main().removeCallbacks(timeout);
                post(() -> failed(new OtherException("gatt " + name + " fail")));
            }
        }

        /** From the GATT callback, on any thread. */
        void answer(final int status, final byte[] value, final int number) {
            if (!link.pending.remove(key, this)) {
                return;
            }
            main().removeCallbacks(timeout);
            post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    succeeded(value, number);
                } else {
                    failed(new GattException(status));
                }
            });
        }
    }

    /** The connection to one device and its GATT callback. */
    private final class Link extends BluetoothGattCallback {
        volatile BleDevice device;
        volatile BleGattCallback callback;
        volatile BluetoothGatt gatt;
        volatile int state = CONNECTING;
        volatile boolean active;
        int retries;
        final Map<String, Op> pending = new ConcurrentHashMap<>();
        final Map<String, Subscriber> subscribers = new ConcurrentHashMap<>();
        final Runnable connectTimeout = () -> connectFailed(new TimeoutException());

        Link(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        BluetoothGatt open() {
            BluetoothGatt g = device.getDevice().connectGatt(context, scanRule.isAutoConnect(), this,
                    BluetoothDevice.TRANSPORT_LE);
            gatt = g;
            if (g == null) {
                post(() -> connectFailed(new OtherException("GATT connect exception occurred!")));
            } else {
                main().postDelayed(connectTimeout, connectOverTime);
            }
            return g;
        }

        BluetoothGattCharacteristic characteristic(String serviceUuid, String characteristicUuid) {
            BluetoothGatt g = gatt;
            BluetoothGattService service = g == null || serviceUuid == null ? null : g.getService(UUID.fromString(serviceUuid));
            return service == null || characteristicUuid == null ? null
                    : service.getCharacteristic(UUID.fromString(characteristicUuid));
        }

        /** Active disconnect: closes the link and tells the app once. */
        void close() {
            active = true;
            final BluetoothGatt g = gatt;
            main().removeCallbacks(connectTimeout);
            if (g == null) {
                drop();
                return;
            }
            g.disconnect();
            // This stub reports the disconnect on the next main-looper turn without waiting for
            // the system's disconnected callback. FastBle reports onDisConnected only once
            // onConnectionStateChange delivers the disconnect.
            post(() -> lost(g, BluetoothGatt.GATT_SUCCESS));
        }

        /** Gives up this link without telling the app. */
        void drop() {
            state = CLOSED;
            links.remove(device.getMac(), this);
            main().removeCallbacks(connectTimeout);
            closeGatt();
        }

        void closeGatt() {
            BluetoothGatt g = gatt;
            gatt = null;
            if (g != null) {
                g.disconnect();
                g.close();
            }
        }

        void connectFailed(BleException exception) {
            if (state != CONNECTING) {
                return;
            }
            main().removeCallbacks(connectTimeout);
            closeGatt();
            if (retries < reConnectCount && !active) {
                retries++;
                main().postDelayed(() -> {
                    if (state == CONNECTING && links.get(device.getMac()) == this) {
                        open();
                    }
                }, reConnectInterval);
                return;
            }
            state = CLOSED;
            links.remove(device.getMac(), this);
            callback.onConnectFail(device, exception);
        }

        void lost(BluetoothGatt g, int status) {
            if (g != gatt || state == CLOSED) {
                return;
            }
            if (state == CONNECTING) {
                connectFailed(new GattException(status));
                return;
            }
            state = CLOSED;
            links.remove(device.getMac(), this);
            gatt = null;
            g.close();
            callback.onDisConnected(active, device, g, status);
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                post(() -> {
                    if (g == gatt && state == CONNECTING && !g.discoverServices()) {
                        connectFailed(new OtherException("GATT discover services exception occurred!"));
                    }
                });
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                post(() -> lost(g, status));
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            post(() -> {
                if (g != gatt || state != CONNECTING) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    connectFailed(new GattException(status));
                    return;
                }
                state = CONNECTED;
                retries = 0;
                main().removeCallbacks(connectTimeout);
                callback.onConnectSuccess(device, g, status);
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            changed(characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            changed(characteristic, value);
        }

        private void changed(BluetoothGattCharacteristic characteristic, byte[] value) {
            final Subscriber subscriber = subscribers.get(characteristic.getUuid().toString());
            if (subscriber != null && value != null) {
                final byte[] data = value.clone();
                post(() -> subscriber.changed(data));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            answer("w" + characteristic.getUuid(), status, null, 0);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            answer("r" + characteristic.getUuid(), status, value == null ? null : value.clone(), 0);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            answer("r" + characteristic.getUuid(), status, value, 0);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            answer("d" + descriptor.getCharacteristic().getUuid(), status, null, 0);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            answer("rssi", status, null, rssi);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            answer("mtu", status, null, mtu);
        }

        private void answer(String key, int status, byte[] value, int number) {
            Op op = pending.get(key);
            if (op != null) {
                op.answer(status, value, number);
            }
        }
    }
}
