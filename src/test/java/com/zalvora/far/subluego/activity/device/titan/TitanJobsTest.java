package com.zalvora.far.subluego.activity.device.titan;

import com.zalvora.far.subluego.AppStart;
import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.activity.device.StartUseDeviceJobsTest;
import com.zalvora.far.subluego.activity.device.vapor.VaporDeepOrGyroCalibrationActivity;
import com.zalvora.far.subluego.activity.device.vapor.VaporGeomagnetismCalibrationActivity;
import com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest;
import com.zalvora.far.subluego.fragment.device.ScanDevicesFragment;
import com.zalvora.far.subluego.fragment.device.ScanDevicesJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.device.DeviceStandIns;
import stubs.device.StandInDevice;

import static com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest.started;
import static com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest.tap;
import static com.zalvora.far.subluego.activity.device.vapor.VaporJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Titan, opened from the device tab's scan as a user opens it. */
@RunWith(RobolectricTestRunner.class)
public class TitanJobsTest {
    @org.junit.After
    public void tearDown() {
        VaporJobsTest.closeScreens();
    }

    /** Scans in the device tab and taps Titan-0001; the Titan screen once it shows the device's status. */
    static TitanActivity openFromScan(Application app) throws Exception {
        VaporJobsTest.resetLayers();
        TestServer.ensure();
        // Each test logs in with its own number: Math.random()*9000+1000 truncates to 1000..9999,
        // so 0.5 gives "13700005500". This keeps one test's synced timestamps apart from
        // another's.
        TestServer.useSession(TestServer.login("1370000" + (int) (Math.random() * 9000 + 1000)));
        // Grants the location and Bluetooth scan/connect permissions before the tab is created, so
        // the scan is not stopped for want of them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DeviceStandIns.inRange(app, DeviceStandIns.Family.TITAN);
        // A bare FragmentActivity hosts the tab. commitNow attaches it synchronously, so getView
        // on the next lines is already non-null.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScanDevicesFragment tab = new ScanDevicesFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab, "ScanDevicesFragment").commitNow();
        View root = tab.getView();
        AppStart.tap(root.findViewById(R.id.scan));
        waitFor("Titan listed", () -> ScanDevicesJobsTest.slot(root, "Titan-0001") != null);
        AppStart.tap(ScanDevicesJobsTest.slot(root, "Titan-0001"));
        // The scan row starts the device screen through an intent; started then hands back that
        // TitanActivity once the intent is seen.
        waitFor("device screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        TitanActivity titan = started(TitanActivity.class);
        waitFor("status", () -> ((TextView) titan.findViewById(R.id.electric_tv)).getText().toString().contains("90"));
        return titan;
    }

    @Test
    public void titanConnectsCalibratesAndSyncsRecords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TitanActivity titan = openFromScan(app);
        StandInDevice device = DeviceStandIns.device("Titan-0001");
        String deviceId = titan.getIntent().getStringExtra("deviceId");
        waitFor("serial number", () -> ((TextView) titan.findViewById(R.id.device_sn_tv)).getText().toString().contains("TT0001"));
        VaporJobsTest.statusRowsNamedAndBackOnTop(titan);
        tap(titan.findViewById(R.id.depth_warn_layout));
        StartUseDeviceJobsTest.pick("3m");   // the alarm at 3 m (read as 10 m), then the unit switched: the row keeps 3 m, in feet
        waitFor("Depm set", () -> ((Number) device.get("Depm")).intValue() == 0);
        tap(titan.findViewById(R.id.depth_m_ft));
        waitFor("Deptc set", () -> ((Number) device.get("Deptc")).intValue() != 0);
        waitFor("alarm in ft", () -> ((TextView) titan.findViewById(R.id.indepth_warning_tv)).getText().toString().endsWith("ft"));
        // The unit switch must also reformat the existing alarm, not only future picks.
        assertEquals("10ft", ((TextView) titan.findViewById(R.id.indepth_warning_tv)).getText().toString());
        tap(titan.findViewById(R.id.depth_warn_layout));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The reopened picker must list feet too, starting at 10ft. It is cancelled next so no new
        // alarm is sent.
        assertEquals("10ft", StartUseDeviceJobsTest.find(picker, NumberPicker.class).getDisplayedValues()[0]);
        tap(picker.findViewById(R.id.iv_cancel));
        // the device's diving speed (depthRate 100, 1 m/min) from the status, in ft after the switch: not Off
        assertEquals("3ft/min", ((TextView) titan.findViewById(R.id.divingSpeed_tv)).getText().toString());
        tap(titan.findViewById(R.id.divingSpeedLayout));
        StartUseDeviceJobsTest.pick("39ft/min");
        // 39 ft/min is about 11.89 m/min (39 × 0.3048). At 100 per 1 m/min that is sent as 1189;
        // likewise the status rate of 1 m/min showed as 3ft/min.
        waitFor("depthRate set", () -> ((Number) device.get("depthRate")).intValue() == 1189);
        assertEquals("39ft/min", ((TextView) titan.findViewById(R.id.divingSpeed_tv)).getText().toString());

        tap(titan.findViewById(R.id.geomagnetism_calibration));
        // Each calibration opens its own screen, and success is read from the start button's text
        // changing to the shared success tip.
        VaporGeomagnetismCalibrationActivity compass = started(VaporGeomagnetismCalibrationActivity.class);
        tap(compass.findViewById(R.id.start));
        String success = app.getString(R.string.calibrationSuccessTip);
        waitFor("calibration success", () -> ((TextView) compass.findViewById(R.id.start)).getText().toString().contains(success));
        // The Titan screen's views stay reachable after the calibration screen opened, so the next
        // calibration is started from them directly.
        tap(titan.findViewById(R.id.gyroscope_calibration));
        VaporDeepOrGyroCalibrationActivity gyro = started(VaporDeepOrGyroCalibrationActivity.class);
        tap(gyro.findViewById(R.id.start));
        waitFor("gyro calibration success", () -> ((TextView) gyro.findViewById(R.id.start)).getText().toString().contains(success));

        // Syncing runs through the usage-history screen and the record-sync screen; the server's
        // timestamp list is then the evidence of what was uploaded.
        VaporJobsTest.syncAll(titan, TitanUsageHistoryActivity.class, TitanUseRecordSynchronizeActivity.class);
        String stamps = TestServer.get(null, "deviceLogCommon/getTimeStamp?deviceId=" + deviceId);
        assertTrue(stamps, stamps.contains("1765000000") && stamps.contains("1765003600"));
    }

    /** A use of no time, so without samples, is synced first (the newest) and passed over; the next record still goes. */
    @Test
    public void recordWithoutSamplesIsPassedOver() throws Exception {
        TitanActivity titan = openFromScan(RuntimeEnvironment.getApplication());
        StandInDevice device = DeviceStandIns.device("Titan-0001");
        // The default records are replaced so the sync sees only these two. The second, newer one
        // has zero duration and no samples.
        device.records().clear();
        device.records().add(new StandInDevice.Record(1765010800, 30, 900, 2400));
        device.records().add(new StandInDevice.Record(1765014400, 0, 0, 2400));
        VaporJobsTest.syncAll(titan, TitanUsageHistoryActivity.class, TitanUseRecordSynchronizeActivity.class);
        String stamps = TestServer.get(null, "deviceLogCommon/getTimeStamp?deviceId=" + titan.getIntent().getStringExtra("deviceId"));
        // Only the older record is asserted, which shows the empty one did not stop the sync from
        // reaching it.
        assertTrue(stamps, stamps.contains("1765010800"));
    }

    @Test
    public void selfTestIsRefusedWhileCleaning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TitanActivity titan = openFromScan(app);
        StandInDevice device = DeviceStandIns.device("Titan-0001");
        tap(titan.findViewById(R.id.clean_toggle_btn));
        // Turning cleaning on asks for confirmation; the command is sent only after the confirm
        // button is pressed.
        VaporJobsTest.confirm(app.getString(R.string.sure));
        waitFor("cleaning on", () -> ((Number) device.get("Clen")).intValue() != 0);
        tap(titan.findViewById(R.id.checkmyself_toggle_btn));
        // The refusal is shown as a toast right away, without waiting on the device.
        assertEquals(app.getString(R.string.close_clean_open_check), ShadowToast.getTextOfLatestToast());
        // Idling the main looper for 2 s lets any delayed send run, so the absence check below is
        // not passed merely because a command had not yet left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(device.received().toString(), device.received().toString().contains("Chck=true"));
    }
}
