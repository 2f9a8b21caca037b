/*
 * Tests ScanDevicesFragment and two device-list screens with devices from DeviceStandIns in range.
 * Each test gets its app and user array from StartUseDeviceJobsTest.prepare in setUp and closes
 * screens in tearDown. The fragment tests host the tab in a bare FragmentActivity, scan, find a
 * device with slot, tap it and read the Intent of the started screen. Other tests check the
 * DeviceConfig name tables without any UI, the results returned by SearchNearbyBluetoothActivity
 * and SelectDeviceActivity, and deleting registered devices against TestServer.
 */
package com.zalvora.far.subluego.fragment.device;

import com.zalvora.far.subluego.AppStart;
import static com.zalvora.far.subluego.activity.device.StartUseDeviceJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.clj.fastble.data.BleDevice;
import com.appConfig.DeviceConfig;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.activity.device.ScanErrorActivity;
import com.zalvora.far.subluego.activity.device.StartUseDeviceActivity;
import com.zalvora.far.subluego.activity.device.StartUseDeviceJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.device.DeviceStandIns;

/** Scanning and opening devices on the device tab's fragment with the stand-ins in range, and the name routing the opening rests on. */
@RunWith(RobolectricTestRunner.class)
public class ScanDevicesJobsTest {
    Application app;
    /**
     * Returned by prepare; user[0] is passed as the first argument of every TestServer.get call in
     * this class.
     */
    String[] user;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // prepare is given the SWII family; the Swii-0001 device the first test scans for belongs
        // to it.
        user = StartUseDeviceJobsTest.prepare(app, DeviceStandIns.Family.SWII);
    }

    @After
    public void tearDown() {
        StartUseDeviceJobsTest.closeScreens();
    }

    @Test
    public void scanThenOpenRegistersAndOpensTheDeviceScreen() throws Exception {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A bare FragmentActivity hosts the tab, so MainActivity and its other tabs are not
        // involved.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScanDevicesFragment tab = new ScanDevicesFragment();
        // commitNow adds the fragment at once, so getView on the next line already returns its
        // view. The tag is the same one DeviceUpgradeJobTest looks up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab, "ScanDevicesFragment").commitNow();
        View root = tab.getView();
        // The scanNothing link must open ScanErrorActivity, and that screen must show the
        // scan_no_devices_help text.
        AppStart.tap(root.findViewById(R.id.scanNothing));
        ScanErrorActivity help = StartUseDeviceJobsTest.next(app, ScanErrorActivity.class);
        assertNotNull(AppStart.find(help.getWindow().getDecorView(), app.getString(R.string.scan_no_devices_help)));
        AppStart.tap(root.findViewById(R.id.scan));
        View[] slot = {null};
        // The assignment inside the condition stores the slot and tests it in one step, so the tap
        // below uses the slot that ended the wait.
        waitFor("Swii listed", () -> (slot[0] = slot(root, "Swii-0001")) != null);
        AppStart.tap(slot[0]);
        waitFor("device screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The tapped Swii must open StartUseDeviceActivity with devicetype "1", the same code the
        // routing table below gives Swii-0001.
        assertEquals(StartUseDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("devicetype"));
        // Holds only if recording the same name again returns the id that the tap registered,
        // quoted or not, as picked out by the regex.
        assertEquals(TestServer.get(user[0], "device/recordDeviceConnect?stName=Swii-0001")
                .replaceAll(".*\"deviceId\":\"?([^\",}]+).*", "$1"), next.getStringExtra("deviceId"));
    }

    @Test
    public void eachFamilyIsRoutedToItsOwnScreen() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        DeviceStandIns.inRange(app);
        // Each row holds a device name, its type id, its display type and its type code. For
        // example, Seabow-0001 has the id "mixpro", shows as "Navbow" and has the code "2". Only
        // three families have a code; the others expect "".
        String[][] routes = {{"Swii-0001", "swii", "Swii", "1"}, {"Seabow-0001", "mixpro", "Navbow", "2"},
                {"Navbow+-0001", "seabowPro", "Navbow+", "3"}, {"Vapor-0001", "vapor", "VAPOR", ""},
                {"VaporPro-0001", "vaporP", "VaporPro", ""}, {"Altivs-0001", "altivs", "Altivs", ""},
                {"H1-0001", "h1", "H1", ""}, {"H1+-0001", "h1Pro", "H1+", ""}, {"Titan-0001", "titan", "Titan", ""}};
        for (String[] r : routes) {
            // Each BleDevice is built from the MAC of the named device, so DeviceConfig sees the
            // scanned name behind that address.
            BleDevice d = new BleDevice(adapter.getRemoteDevice(DeviceStandIns.device(r[0]).mac));
            // r[0] is the assertion message, so a failure names the device row.
            assertEquals(r[0], true, DeviceConfig.isSZLDevice(d));
            // Type ids are compared in lower case, so only the letters must match, not their case.
            assertEquals(r[0], r[1].toLowerCase(), DeviceConfig.getDeviceTypeId(d).toLowerCase());
            // This check maps the expected id from the table, not the one DeviceConfig derived, so
            // the two lookups are tested separately.
            assertEquals(r[0], r[2], DeviceConfig.getDeviceTypeByDeviceTypeId(r[1]));
            assertEquals(r[0], r[3], DeviceConfig.getDeviceType(d));
        }
    }

    /** The visible device slot showing the name, or null. */
    public static View slot(View root, String name) {
        // Returns the first visible slot whose name matches and null when none does. The same slot
        // ids are scanned in upgradeOffered.
        for (int id : new int[]{R.id.device1, R.id.device2, R.id.device3, R.id.device4, R.id.device5}) {
            View v = root.findViewById(id);
            if (v.getVisibility() == View.VISIBLE && name.contentEquals(((TextView) v.findViewById(R.id.name)).getText())) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void housingsOpenTheirCameraScreens() throws Exception {
        // Only the two housing families are in range, so the scan lists just H1 and H1+.
        DeviceStandIns.inRange(app, DeviceStandIns.Family.H1, DeviceStandIns.Family.H1_PLUS);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Camera, audio and media permissions are granted before any tap.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScanDevicesFragment tab = new ScanDevicesFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab, "ScanDevicesFragment").commitNow();
        View root = tab.getView();
        // Each row pairs a device name with the full class name of the screen its tap must start.
        String[][] routes = {{"H1+-0001", com.zalvora.far.h1.PhoneShellActivityByOpenGlPlus.class.getName()},
                {"H1-0001", com.PhoneShellActivityByOpenGl.class.getName()}};
        for (String[] route : routes) {
            // Each round scans again before it looks for its device.
            AppStart.tap(root.findViewById(R.id.scan));
            waitFor(route[0] + " listed", () -> slot(root, route[0]) != null);
            AppStart.tap(slot(root, route[0]));
            waitFor("housing screen", () -> shadowOf(app).peekNextStartedActivity() != null);
            // getNextStartedActivity takes the Intent off the queue, so the next round's peek
            // waits for a new start and does not see this one.
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(route[1], next.getComponent().getClassName());
        }
    }

    @Test
    public void pickANearbySeabowForAForm() throws Exception {
        DeviceStandIns.inRange(app);
        // The screen is opened with type "2" in its Intent.
        org.robolectric.android.controller.ActivityController<com.zalvora.far.subluego.activity.search.SearchNearbyBluetoothActivity> c =
                Robolectric.buildActivity(com.zalvora.far.subluego.activity.search.SearchNearbyBluetoothActivity.class,
                        new Intent(app, com.zalvora.far.subluego.activity.search.SearchNearbyBluetoothActivity.class).putExtra("type", "2")).setup();
        androidx.recyclerview.widget.RecyclerView list = c.get().findViewById(R.id.lv_bluetooth);
        // the scan ends after 3 s; only Seabow/Navbow (not Navbow+) names are offered
        waitFor("listed", () -> list.getChildCount() > 0);
        java.util.List<String> names = new java.util.ArrayList<>();
        View seabow = null;
        // Every listed name is collected, and the row showing Seabow-0001 is kept for the tap.
        for (int i = 0; i < list.getChildCount(); i++) {
            String name = ((TextView) list.getChildAt(i).findViewById(R.id.bluetooth_name)).getText().toString();
            names.add(name);
            seabow = name.equals("Seabow-0001") ? list.getChildAt(i) : seabow;
        }
        // Sorting makes the check independent of the order the scan listed the devices in.
        java.util.Collections.sort(names);
        assertEquals("[Navbow-0001, Seabow-0001]", names.toString());
        // Tapping the row must finish with RESULT_OK and return the tapped device's MAC under
        // "address".
        AppStart.tap(seabow.findViewById(R.id.title_layout));
        Intent result = shadowOf(c.get()).getResultIntent();
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        assertEquals(DeviceStandIns.device("Seabow-0001").mac, result.getStringExtra("address"));
        // Takes the screen through pause, stop and destroy, so its scan does not outlive the test.
        c.pause().stop().destroy();
    }

    @Test
    public void refreshScansAgainAndListsADeviceThatCameInRange() throws Exception {
        DeviceStandIns.inRange(app, DeviceStandIns.Family.SEABOW);
        org.robolectric.android.controller.ActivityController<com.zalvora.far.subluego.activity.search.SearchNearbyBluetoothActivity> c =
                Robolectric.buildActivity(com.zalvora.far.subluego.activity.search.SearchNearbyBluetoothActivity.class,
                        new Intent(app, com.zalvora.far.subluego.activity.search.SearchNearbyBluetoothActivity.class).putExtra("type", "2")).setup();
        androidx.recyclerview.widget.RecyclerView list = c.get().findViewById(R.id.lv_bluetooth);
        waitFor("Seabow listed", () -> list.getChildCount() == 1);
        // A second family is put in range only after the first list has settled at one row.
        DeviceStandIns.inRange(app, DeviceStandIns.Family.NAVBOW);
        // shuaxin is the refresh control; the list must grow to two rows without reopening the
        // screen.
        AppStart.tap(c.get().findViewById(R.id.shuaxin));
        waitFor("Navbow listed too", () -> list.getChildCount() == 2);
        c.pause().stop().destroy();
    }

    @Test
    public void chooseThenRemoveMyRegisteredDevices() throws Exception {
        // The Swii's server id is kept so it can be stored as the device last used.
        String swii = TestServer.get(user[0], "device/recordDeviceConnect?stName=Swii-0001").replaceAll(".*\"deviceId\":\"?([^\",}]+).*", "$1");
        TestServer.get(user[0], "device/recordDeviceConnect?stName=Seabow-0001");
        // the device last used, as the app keeps it
        com.zalvora.far.subluego.utils.SPUtils.SPUtil.put(app, "deviceId", swii);
        Class<com.zalvora.far.subluego.activity.device.SelectDeviceActivity> screen = com.zalvora.far.subluego.activity.device.SelectDeviceActivity.class;
        com.zalvora.far.subluego.activity.device.SelectDeviceActivity pick = Robolectric.buildActivity(screen).setup().get();
        androidx.recyclerview.widget.RecyclerView list = pick.findViewById(R.id.recyclerview);
        // Waits until the second row is bound, so both devices are listed before the first one is
        // tapped.
        waitFor("two devices", () -> list.getChildCount() >= 2 && list.getChildAt(1).findViewById(R.id.device_type_layout) != null);
        AppStart.tap(list.getChildAt(0).findViewById(R.id.device_type_layout));
        // Choosing a row must return the result code 2015 with a non-empty deviceId.
        assertEquals(2015, shadowOf(pick).getResultCode());
        assertEquals(true, shadowOf(pick).getResultIntent().getStringExtra("deviceId").length() > 0);
        // swipe-delete both: the stored device is forgotten, the list ends empty
        com.zalvora.far.subluego.activity.device.SelectDeviceActivity manage = Robolectric.buildActivity(screen).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = manage.findViewById(R.id.recyclerview);
        // left is the number of devices the server should still hold after this round's delete: 1,
        // then 0.
        for (int left = 1; left >= 0; left--) {
            waitFor("rows", () -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.delete) != null);
            AppStart.tap(rows.getChildAt(0).findViewById(R.id.delete));
            // Copied into an effectively final local so the lambda can read it.
            int n = left;
            waitFor("deleted", () -> TestServer.get(user[0], "device/getUserDeviceCount").contains("\"deviceCount\":" + n));
        }
        waitFor("none left", () -> manage.findViewById(R.id.have_no_data).getVisibility() == View.VISIBLE);
        // The default "x" is returned when the key is absent, so "" shows the stored id was
        // cleared, not just missing.
        assertEquals("", com.zalvora.far.subluego.utils.SPUtils.SPUtil.get(app, "deviceId", "x"));
    }
}
