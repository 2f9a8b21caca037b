/*
 * Drives the firmware upgrade flow under Robolectric for the device named Navbow+-0002.
 * upgradeOffered sets up a fresh login, the permissions, an enabled GPS provider and the device in
 * range, then opens MainActivity's device tab, scans, taps the device's slot and waits for the
 * dialog with the update_now button. The first three tests start from that dialog and check three
 * outcomes: the stored image matches the server's download, an unanswered connection ends with the
 * connectBluetoothFail toast, and a blocked firmware folder ends with the connection_net_timeout
 * toast. The last test calls DeviceHWUpdate and DeviceUpgradeAppLayer directly to check the two
 * callbacks of app_sendData.
 */
package com.zalvora.far.subluego.fragment.device;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evvotec.DirHelper;
import com.ixnedex.Protocol.AppLayer.DeviceUpgrade.DeviceHWUpdate;
import com.ixnedex.Protocol.AppLayer.DeviceUpgrade.DeviceUpdateData;
import com.ixnedex.Protocol.AppLayer.DeviceUpgrade.DeviceUpgradeAppLayer;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.AppStart;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest;
import com.zalvora.far.subluego.widget.LoadingDialogN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import stubs.device.DeviceStandIns;
import stubs.device.StandInDevice;

import static com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest.confirm;
import static com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest.tap;
import static com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Navbow+ with older firmware is tapped on the device tab; the upgrade dialog downloads the
 * firmware, the Upsw command sends the device to its bootloader and DeviceHWUpdate writes the image.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUpgradeJobTest {
    /**
     * Runs after every test, passing or failing, so screens one test opened are closed before the
     * next one starts.
     */
    @org.junit.After
    public void tearDown() {
        VaporJobsTest.closeScreens();
    }

    @Test
    public void bluetoothUpgradeWritesTheImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInDevice device = upgradeOffered(app);
        // update_now is the button upgradeOffered waited for, so the dialog found here is the
        // upgrade offer; confirm is then given the OK label text.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.update_now));
        confirm(app.getString(R.string.ok));
        // Both parts must hold in the same poll: an image has been stored and the device is no
        // longer in bootloader mode.
        waitFor("image written in bootloader mode", () -> device.firmware() != null && !device.inBootloader());
        byte[] expected;
        // The expected bytes are read from the download address in the recordDeviceConnect reply.
        // The greedy leading .* makes the regex keep the last "url" value, up to its closing
        // quote; for example {"url":"A","n":1} becomes A. A reply with no "url" is left whole and
        // is not a valid address.
        try (InputStream in = new URL(TestServer.get(null, "device/recordDeviceConnect?stName=" + device.name)
                .replaceAll(".*\"url\":\"([^\"]+)\".*", "$1")).openStream()) {
            expected = in.readAllBytes();
        }
        // Compares the whole image byte for byte, so a truncated or reordered write also fails.
        assertArrayEquals(expected, device.firmware());
    }

    /** The Navbow+ is switched off while the firmware downloads: the wait ends with a message, not with endless retries. */
    @Test
    public void aDeviceSwitchedOffDuringTheDownloadEndsTheWait() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.ensure();   // the older firmware again, also when the test above upgraded it first
        // The regex keeps the last deviceId value, quoted or not, cut at a quote, comma or brace;
        // both {"deviceId":"42",...} and {"deviceId":42,...} give 42.
        String id = TestServer.get(null, "device/recordDeviceConnect?stName=Navbow+-0002").replaceAll(".*\"deviceId\":\"?([^\",}]+).*", "$1");
        // Sets the server's stored version for this device back to 3.0.1 before upgradeOffered
        // waits for the offer.
        TestServer.get(null, "device/updateDeviceVersion?deviceId=" + id + "&sVersion=3.0.1");
        StandInDevice device = upgradeOffered(app);
        // The interceptor ignores every connection attempt, so the link is never answered. It is
        // set only once the dialog is showing, so scanning and listing in upgradeOffered run
        // normally.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.mac)).setGattConnectionInterceptor(gatt -> { });   // no answer
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.update_now));
        confirm(app.getString(R.string.ok));
        waitFor("user told", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));   // the library's own retries take about a minute
            return app.getString(R.string.connectBluetoothFail).equals(ShadowToast.getTextOfLatestToast());
        });
        // The latest dialog must be the loading dialog and must be dismissed, not left showing
        // after the toast.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialogN);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The firmware cannot be saved: the download failure closes the loading dialog along with its message. */
    @Test
    public void aFailedDownloadClosesTheLoadingDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.ensure();   // the older firmware again, also when the first test upgraded it
        String id = TestServer.get(null, "device/recordDeviceConnect?stName=Navbow+-0002").replaceAll(".*\"deviceId\":\"?([^\",}]+).*", "$1");
        TestServer.get(null, "device/updateDeviceVersion?deviceId=" + id + "&sVersion=3.0.1");
        upgradeOffered(app);
        // folder.delete() only removes an empty directory, so firmware.bin is deleted first.
        // createNewFile then puts a plain file at the folder's path, and the assertion fails the
        // test if anything still occupies that path.
        File folder = new File(DirHelper.PATH_PRIVATE_FIRMWARE);
        new File(folder, "firmware.bin").delete();
        folder.delete();
        assertTrue(folder.createNewFile());   // a plain file where the firmware folder goes
        try {
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.update_now));
            confirm(app.getString(R.string.ok));
            waitFor("user told", () -> app.getString(R.string.connection_net_timeout).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialogN);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Removes the blocking file even when an assertion fails, so later tests can create
            // the folder again.
            folder.delete();
        }
    }

    /** A write with callbacks on the upgrade link tells its caller the result: written while linked, failed once the link is gone. */
    @Test
    public void aWriteWithCallbacksReportsItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VaporJobsTest.resetLayers();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Only the Navbow+ family is put in range here; no screens are opened in this test.
        DeviceStandIns.inRange(app, DeviceStandIns.Family.NAVBOW_PLUS);
        StandInDevice device = DeviceStandIns.device("Navbow+-0002");
        DeviceUpgradeAppLayer layer = DeviceUpgradeAppLayer.getInstance(app);
        DeviceHWUpdate update = new DeviceHWUpdate(app, device.name, device.mac, layer);
        // The link is made straight from DeviceHWUpdate, without the device tab or the dialog.
        update.startScan(true, 0);
        // A non-null characteristic is taken as the sign that the link is up and a write can be
        // sent.
        waitFor("linked", () -> update.getCharacteristic() != null);
        // One frame is built and sent twice, so the two outcomes differ only in the link state.
        byte[] frame = new DeviceUpdateData(DeviceUpdateData.CmdType.update, DeviceUpdateData.StatType.correct.getStatType()).getProtocolData();
        // A one-element array lets both lambdas write the outcome that the waits below read.
        String[] result = new String[1];
        // The success callback records "written"; the failure callback records the error's name.
        layer.app_sendData(frame, update.getCharacteristic(), data -> result[0] = "written", (data, channel, bytes, error) -> result[0] = error.name());
        waitFor("written", () -> "written".equals(result[0]));
        update.disconnect();
        // Waits until the device itself reports it is disconnected, so the second send happens
        // after the link is gone.
        waitFor("unlinked", () -> !device.isConnected());
        layer.app_sendData(frame, update.getCharacteristic(), data -> result[0] = "written again", (data, channel, bytes, error) -> result[0] = error.name());
        // The second send must reach the failure callback with the error named sendFailure, not
        // the success callback.
        waitFor("failure told", () -> "sendFailure".equals(result[0]));
    }

    /** A Navbow+ with older firmware, scanned and tapped on the device tab: the upgrade dialog shows. */
    StandInDevice upgradeOffered(Application app) throws Exception {
        VaporJobsTest.resetLayers();
        TestServer.ensure();
        // Builds a new login name for each call: the int cast of Math.random() * 9000 + 1000 lies
        // between 1000 and 9999. For example, 0.5 gives 5500 and the login "13600005500".
        TestServer.useSession(TestServer.login("1360000" + (int) (Math.random() * 9000 + 1000)));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DeviceStandIns.inRange(app, DeviceStandIns.Family.NAVBOW_PLUS);
        StandInDevice device = DeviceStandIns.device("Navbow+-0002");
        AppStart.signPackage(app);
        MainActivity.launch(1);
        MainActivity main = VaporJobsTest.started(MainActivity.class);
        tap(main.findViewById(R.id.device_layout));
        // findFragmentByTag returns null until the tab is added, so the wait must end before
        // getView is called on the next line.
        waitFor("device tab", () -> main.getSupportFragmentManager().findFragmentByTag("ScanDevicesFragment") != null);
        View tab = main.getSupportFragmentManager().findFragmentByTag("ScanDevicesFragment").getView();
        tap(tab.findViewById(R.id.scan));
        // One-element array so the lambda can hand the matching slot out of the wait.
        View[] slot = new View[1];
        waitFor("device listed", () -> {
            // All five slots are checked, with no break. If two visible slots show the name, the
            // later one is kept.
            for (int id : new int[]{R.id.device1, R.id.device2, R.id.device3, R.id.device4, R.id.device5}) {
                View v = tab.findViewById(id);
                // contentEquals compares against the CharSequence from getText directly; hidden
                // slots are skipped even when their text matches.
                if (v.getVisibility() == View.VISIBLE && device.name.contentEquals(((TextView) v.findViewById(R.id.name)).getText())) {
                    slot[0] = v;
                }
            }
            return slot[0] != null;
        });
        tap(slot[0]);
        // Requires a showing dialog that holds update_now, so a loading dialog or another dialog
        // does not end the wait.
        waitFor("upgrade offered", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.update_now) != null);
        return device;
    }
}
