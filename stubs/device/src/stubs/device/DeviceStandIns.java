// Stand-in for the devices (test source): puts the stand-in peripherals in range of the app under
// Robolectric. Each seeded device (the same names and MACs as stubs/server/seed.json) is a remote
// BluetoothDevice with its name and class, an advertisement in the LE scanner, and a GATT
// connection interceptor that gives every connection service FFE0 with characteristic FFE1 (write
// and notify; the housings notify on FFE2) and the device's own link engine behind it.
package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class DeviceStandIns {
    public static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID HOUSING_NOTIFY = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** The app's link MTU as the devices see it (its NL.mtu): 20 until an MTU is negotiated. */
    static volatile int appMtu = 20;

    /** The device families the app tells apart by the start of the Bluetooth name. */
    public enum Family {
        SWII("Swii", Params.CONSUME, true, false), SEABOW("Seabow", Params.CONSUME, true, false),
        NAVBOW("Navbow", Params.CONSUME, true, false), NAVBOW_PLUS("Navbow+", Params.NAVBOW_PLUS, true, true),
        VAPOR("Vapor", Params.VAPOR, true, true), VAPOR_PRO("VaporPro", Params.VAPOR_PRO, true, true),
        TITAN("Titan", Params.TITAN, false, true), ALTIVS("Altivs", Params.ALTIVS, true, true),
        H1("H1", Params.HOUSING, false, false), H1_PLUS("H1+", Params.HOUSING_PLUS, false, false);

        final String prefix;
        final int node;
        final boolean lights, history;
        /** Swii/Seabow/Navbow and Navbow+ speak the StCmd codec; the others the weltadex codec. */
        final boolean codecA;

        Family(String prefix, int node, boolean lights, boolean history) {
            this.prefix = prefix;
            this.node = node;
            this.lights = lights;
            this.history = history;
            this.codecA = node == Params.CONSUME || node == Params.NAVBOW_PLUS;
        }

        boolean owns(int n) {
            return n == Params.DEVICE || n == node || (lights && n == Params.LIGHT) || (history && n == Params.HISTORY);
        }

        boolean housing() {
            return node == Params.HOUSING || node == Params.HOUSING_PLUS;
        }
    }

    /** name, MAC, family, SN, hardware version, software version (as in stubs/server/seed.json). */
    private static final String[][] SEED = {
            {"Swii-0001", "A4:C1:38:10:00:01", "SWII", "SW0001", "1.0", "1.2.0"},
            {"Seabow-0001", "A4:C1:38:10:00:02", "SEABOW", "SB0001", "1.0", "2.1.0"},
            {"Navbow-0001", "A4:C1:38:10:00:03", "NAVBOW", "NB0001", "1.0", "2.1.0"},
            {"Navbow+-0001", "A4:C1:38:10:00:04", "NAVBOW_PLUS", "NP0001", "2.0", "3.0.2"},
            {"Navbow+-0002", "A4:C1:38:10:00:05", "NAVBOW_PLUS", "NP0002", "2.0", "3.0.1"},
            {"Vapor-0001", "A4:C1:38:10:00:06", "VAPOR", "VP0001", "0.0.0.3", "2.3.0"},
            {"Vapor-0002", "A4:C1:38:10:00:07", "VAPOR", "VP0002", "0.0.0.3", "2.2.0"},
            {"VaporPro-0001", "A4:C1:38:10:00:08", "VAPOR_PRO", "VR0001", "0.0.0.3", "2.3.0"},
            {"Titan-0001", "A4:C1:38:10:00:09", "TITAN", "TT0001", "1.0", "1.1.0"},
            {"Altivs-0001", "A4:C1:38:10:00:0A", "ALTIVS", "AL0001", "1.0", "1.0.0"},
            {"H1-0001", "A4:C1:38:10:00:0B", "H1", "H10001", "1.0", "1.0.0"},
            {"H1+-0001", "A4:C1:38:10:00:0C", "H1_PLUS", "HP0001", "1.0", "1.0.0"},
    };

    private static final Map<String, StandInDevice> DEVICES = new ConcurrentHashMap<>();

    private DeviceStandIns() {
    }

    /**
     * Switches Bluetooth on and puts the seeded devices of the given families (all when none is
     * given) in range, each with fresh state. Returns them in seed order.
     */
    public static List<StandInDevice> inRange(Application app, Family... families) {
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        List<Family> wanted = Arrays.asList(families);
        List<StandInDevice> out = new ArrayList<>();
        for (String[] s : SEED) {
            Family family = Family.valueOf(s[2]);
            if (wanted.isEmpty() || wanted.contains(family)) {
                StandInDevice device = new StandInDevice(s[0], s[1], family, s[3], s[4], s[5]);
                attach(adapter, device);
                DEVICES.put(device.name, device);
                out.add(device);
            }
        }
        return out;
    }

    /** A device put in range, by name or MAC. */
    public static StandInDevice device(String nameOrMac) {
        for (StandInDevice d : DEVICES.values()) {
            if (d.name.equals(nameOrMac) || d.mac.equalsIgnoreCase(nameOrMac)) {
                return d;
            }
        }
        return null;
    }

    /** Tells the devices the app's link MTU, when a test resets the app's (e.g. to 20). */
    public static void appMtu(int mtu) {
        appMtu = mtu;
    }

    private static void attach(BluetoothAdapter adapter, StandInDevice device) {
        BluetoothDevice remote = adapter.getRemoteDevice(device.mac);
        shadowOf(remote).setName(device.name);
        try {
            java.lang.reflect.Constructor<BluetoothClass> c = BluetoothClass.class.getDeclaredConstructor(int.class);
            c.setAccessible(true);
            shadowOf(remote).setBluetoothClass(c.newInstance(0x1F00));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(remote).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic write = characteristic(WRITE);
            service.addCharacteristic(write);
            BluetoothGattCharacteristic notify = write;
            if (device.family.housing()) {
                notify = characteristic(HOUSING_NOTIFY);
                service.addCharacteristic(notify);
            }
            ShadowBluetoothGatt sg = shadowOf(gatt);
            BluetoothGattCallback app = sg.getGattCallback();
            sg.addDiscoverableService(service);
            sg.allowCharacteristicNotification(notify);
            DeviceLink link = new DeviceLink(device, gatt, app, notify,
                    device.family.codecA && device.family != Family.NAVBOW_PLUS ? DeviceLink.LOW : DeviceLink.NEW);
            device.opened(link);
            sg.setGattCallback(link);
            sg.notifyConnection(device.mac);
        });
        device.advert = new ScanResult(remote, advertisement(device.name), -50, System.nanoTime());
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(device.advert);
        device.advertise();
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /** Flags, the complete local name and the FFE0 service. */
    private static ScanRecord advertisement(String name) {
        byte[] n = name.getBytes(StandardCharsets.US_ASCII);
        byte[] adv = new byte[3 + 2 + n.length + 4];
        adv[0] = 2;
        adv[1] = 0x01;
        adv[2] = 0x06;
        adv[3] = (byte) (n.length + 1);
        adv[4] = 0x09;
        System.arraycopy(n, 0, adv, 5, n.length);
        int p = 5 + n.length;
        adv[p] = 3;
        adv[p + 1] = 0x03;
        adv[p + 2] = (byte) 0xE0;
        adv[p + 3] = (byte) 0xFF;
        return ScanRecord.parseFromBytes(adv);
    }
}
