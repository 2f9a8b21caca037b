// Stand-in for the devices (test source): puts the stand-in peripherals in range of the app under
// Robolectric. Each device of the replacement server's seed (stubs/server/seed.json: names, MACs,
// SN and versions; the family comes from the start of the name) is a remote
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

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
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
        for (JsonElement e : seed()) {
            JsonObject d = e.getAsJsonObject();
            String name = d.get("stName").getAsString();
            Family family = family(name);
            if (family != null && (wanted.isEmpty() || wanted.contains(family))) {
                StandInDevice device = new StandInDevice(name, d.get("stUuid").getAsString(), family,
                        text(d, "machineSn"), text(d, "hVersion"), text(d, "sVersion"));
                attach(adapter, device);
                DEVICES.put(device.name, device);
                out.add(device);
            }
        }
        return out;
    }

    /** The devices of the replacement server's seed file (property replacement.seed, as the server). */
    private static JsonArray seed() {
        try {
            byte[] b = Files.readAllBytes(Paths.get(System.getProperty("replacement.seed", "stubs/server/seed.json")));
            return JsonParser.parseString(new String(b, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("devices");
        } catch (IOException e) {
            throw new IllegalStateException("device seed: " + e);
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The family whose name the device's name starts with (the longest such name). */
    static Family family(String name) {
        Family best = null;
        for (Family f : Family.values()) {
            if (name.startsWith(f.prefix) && (best == null || f.prefix.length() > best.prefix.length())) {
                best = f;
            }
        }
        return best;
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
            boolean housing = device.family.housing();
            int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
            BluetoothGattCharacteristic notify = characteristic(WRITE, housing ? write : write
                    | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
            service.addCharacteristic(notify);
            if (housing) {
                notify = characteristic(HOUSING_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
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
        device.adapter = adapter;
        device.advert = new ScanResult(remote, advertisement(device.name), -50, System.nanoTime());
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(device.advert);
        device.advertise();
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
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
