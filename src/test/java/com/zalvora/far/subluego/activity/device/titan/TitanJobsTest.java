package com.zalvora.far.subluego.activity.device.titan;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.activity.device.vapor.VaporGeomagnetismCalibrationActivity;
import com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.device.DeviceStandIns;
import stubs.device.StandInDevice;

import static com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest.started;
import static com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest.tap;
import static com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J21 Titan. No screen of the app opens TitanActivity: ScanDevicesFragment sends every type other
 * than Vapor, H1 and Altivs to StartUseDeviceActivity. It is opened here the way the fragment opens
 * the other codec-B devices, TitanActivity.launch(deviceId, name, mac) with recordDeviceConnect's id.
 */
@RunWith(RobolectricTestRunner.class)
public class TitanJobsTest {
    @org.junit.After
    public void tearDown() {
        VaporJobsTest.closeScreens();
    }

    @Test
    public void j21_titanConnectsCalibratesAndSyncsRecords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VaporJobsTest.resetLayers();
        TestServer.ensure();
        TestServer.useSession(TestServer.login("1370000" + (int) (Math.random() * 9000 + 1000)));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
        DeviceStandIns.inRange(app, DeviceStandIns.Family.TITAN);
        StandInDevice device = DeviceStandIns.device("Titan-0001");
        String deviceId = VaporJobsTest.recordConnect(device.name).getDeviceId();

        TitanActivity.launch(deviceId, device.name, device.mac);
        TitanActivity titan = started(TitanActivity.class);
        waitFor("status", () -> ((TextView) titan.findViewById(R.id.electric_tv)).getText().toString().contains("90"));

        tap(titan.findViewById(R.id.geomagnetism_calibration));
        VaporGeomagnetismCalibrationActivity compass = started(VaporGeomagnetismCalibrationActivity.class);
        tap(compass.findViewById(R.id.start));
        String success = app.getString(R.string.calibrationSuccessTip);
        waitFor("calibration success", () -> ((TextView) compass.findViewById(R.id.start)).getText().toString().contains(success));

        VaporJobsTest.syncAll(titan, TitanUsageHistoryActivity.class, TitanUseRecordSynchronizeActivity.class);
        String stamps = TestServer.get(null, "deviceLogCommon/getTimeStamp?deviceId=" + deviceId);
        assertTrue(stamps, stamps.contains("1765000000") && stamps.contains("1765003600"));
    }
}
