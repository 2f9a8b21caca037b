package com.zalvora.far.subluego.activity.device;

import android.Manifest;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.device.DeviceStandIns;
import stubs.device.StandInDevice;

import static com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest.recordConnect;
import static com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest.started;
import static com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest.syncAll;
import static com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest.tap;
import static com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Altivs jobs J22-J25 through MotorboatActivity and its screens, against the stand-in and the server. */
@RunWith(RobolectricTestRunner.class)
public class MotorboatJobsTest {
    @org.junit.After
    public void tearDown() {
        VaporJobsTest.closeScreens();
    }

    Application app;
    StandInDevice device;
    String deviceId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest.resetLayers();
        TestServer.ensure();
        TestServer.useSession(TestServer.login("1380000" + (int) (Math.random() * 9000 + 1000)));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
        DeviceStandIns.inRange(app, DeviceStandIns.Family.ALTIVS);
        device = DeviceStandIns.device("Altivs-0001");
        deviceId = recordConnect("Altivs-0001").getDeviceId();
    }

    /** J22: ScanDevicesFragment opens MotorboatActivity for an Altivs; it reads status, Wi-Fi and versions. */
    MotorboatActivity open() throws Exception {
        MotorboatActivity.launch(deviceId, device.name, device.mac);
        MotorboatActivity boat = started(MotorboatActivity.class);
        waitFor("status", () -> ((TextView) boat.findViewById(R.id.electric_tv)).getText().toString().equals("90%"));
        return boat;
    }

    @Test
    public void j22_altivsConnectsAndShowsStatus() throws Exception {
        MotorboatActivity boat = open();
        waitFor("Wi-Fi name", () -> ((TextView) boat.findViewById(R.id.wifiText)).getText().toString().equals("Altivs-AP"));
        waitFor("versions asked", () -> device.received().toString().contains("HVsn"));
        waitFor("versions shown", () -> ((TextView) boat.findViewById(R.id.device_sVersion_tv)).getText().toString().endsWith("1.0.0"));
    }

    @Test
    public void j23_wifiCredentialsGoToTheDevice() throws Exception {
        MotorboatActivity boat = open();
        tap(boat.findViewById(R.id.wifi_layout));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.wifi_ssid)).setText("Harbour");
        ((EditText) dialog.findViewById(R.id.wifi_pwd)).setText("tide2026");
        tap(dialog.findViewById(R.id.submit));
        waitFor("Wi-Fi set", () -> "Harbour".equals(device.get("WSSID")));
        assertEquals("tide2026", device.get("WPass"));
    }

    @Test
    public void j24_compassCalibrationEndsWithSuccess() throws Exception {
        MotorboatActivity boat = open();
        tap(boat.findViewById(R.id.geomagnetism_calibration));
        MotorboatCalibrationActivity calibration = started(MotorboatCalibrationActivity.class);
        tap(calibration.findViewById(R.id.next_step_bt));
        tap(calibration.findViewById(R.id.start_bt));
        TextView state = calibration.findViewById(R.id.now_calibration_tv);
        waitFor("calibration success", () -> state.getText().toString().equals(app.getString(R.string.calibration_success)));
    }

    @Test
    public void j25_recordsGoToTheServer() throws Exception {
        syncAll(open(), MotorboatUsageHistoryActivity.class, MotorboatUseReocrdSynchronizeActivity.class);
        String stamps = TestServer.get(null, "deviceLogAltivs/getTimeStamp?deviceId=" + deviceId);
        assertTrue(stamps, stamps.contains("1765000000") && stamps.contains("1765003600"));
    }
}
