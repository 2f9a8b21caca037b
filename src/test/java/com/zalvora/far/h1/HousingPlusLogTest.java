package com.zalvora.far.h1;

import com.zalvora.far.subluego.AppStart;
import static com.zalvora.far.subluego.activity.device.StartUseDeviceJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.LocationManager;
import android.util.Size;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.activity.device.StartUseDeviceJobsTest;
import com.zalvora.far.subluego.bean.persist.H1LogHelper;
import com.zalvora.far.subluego.bean.persist.H1PlusLog;
import com.zalvora.far.subluego.fragment.device.ScanDevicesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import stubs.device.DeviceStandIns;
import stubs.device.StandInDevice;

/** The H1+ housing screen, opened from the device tab, keeps a dive log and uploads it on exit. */
@RunWith(RobolectricTestRunner.class)
public class HousingPlusLogTest {
    @Test
    public void diveLogKeptDuringTheSessionGoesToTheServerOnExit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // user[0] is passed to TestServer.get, and user[1] is used as the userId query value.
        String[] user = StartUseDeviceJobsTest.prepare(app, DeviceStandIns.Family.H1_PLUS);
        StandInDevice device = DeviceStandIns.device("H1+-0001");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // One back-facing camera "0" with a 1920x1080 output size.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(1920, 1080)).build());
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // The device tab: scan, tap the H1+ slot; the app registers it and opens the H1+ camera.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScanDevicesFragment tab = new ScanDevicesFragment();
        // commitNow attaches the fragment at once, so its view exists before the scan button is
        // looked up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab, "ScanDevicesFragment").commitNow();
        AppStart.tap(tab.getView().findViewById(R.id.scan));
        View[] slot = new View[1];
        // The one-element array lets the lambda hand back the matching slot view.
        waitFor("H1+ listed", () -> {
            View v = tab.getView().findViewById(R.id.device1);
            slot[0] = v.getVisibility() == View.VISIBLE && "H1+-0001".contentEquals(((TextView) v.findViewById(R.id.name)).getText()) ? v : null;
            return slot[0] != null;
        });
        AppStart.tap(slot[0]);
        // peek leaves the intent queued; the next line takes it.
        waitFor("camera screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneShellActivityByOpenGlPlus.class.getName(), next.getComponent().getClassName());
        // %2B encodes '+'. The regex keeps the deviceId value whether or not the server quoted it.
        String deviceId = TestServer.get(user[0], "device/recordDeviceConnect?stName=H1%2B-0001").replaceAll(".*\"deviceId\":\"?([^\",}]+).*", "$1");
        assertEquals(deviceId, next.getStringExtra("deviceId"));
        ActivityController<PhoneShellActivityByOpenGlPlus> c = Robolectric.buildActivity(PhoneShellActivityByOpenGlPlus.class, next).setup();
        PhoneShellActivityByOpenGlPlus camera = c.get();

        // The housing reports depth (cm) and temperature (C x 100): logging starts at 0.1 m.
        waitFor("housing linked", () -> camera.getDevice().isLinkSuccessful());
        // Each pair is depth in cm and temperature times 100. The 5 cm sample is below 0.1 m; the
        // other three are at 12.5, 18.3 and 9.0 m.
        int[][] samples = {{5, 2600}, {1250, 2450}, {1830, 2380}, {900, 2400}};
        for (int[] s : samples) {
            device.housingStatus(s[0], s[1]);
            // The view must start with the whole metres: "0", "12", "18" and "9".
            waitFor("depth " + s[0], () -> camera.mWaterDeepView.getText().toString().startsWith(String.valueOf(s[0] / 100)));
        }
        H1PlusLog log = H1LogHelper.findItem(camera.mHiddenLogId);
        // The expected values come from the three samples at 0.1 m or deeper. Maximum depth is
        // 1830 cm, giving 18.3. The lowest of 2450, 2380 and 2400 gives 23.8; the 2600 taken at 5
        // cm is left out.
        assertEquals(3, (int) log.getActivityTime());
        assertEquals(18.3, log.getMaxDepth(), 0.01);
        assertEquals(23.8, log.getMixTemperature(), 0.01);

        // Tearing the activity down is what starts the upload.
        c.pause().stop().destroy();
        String list = "card/getDeviceLogList?accessType=1&currentPage=1&pageSize=10&userId=" + user[1];
        // Uploaded with its card, then dropped from the phone.
        waitFor("log uploaded", () -> H1LogHelper.findList().isEmpty());
        // The same list URL the app pages through, read as the prepared user.
        String logs = TestServer.get(user[0], list);
        // The whole response is the failure message, so a mismatch shows what the server returned.
        assertTrue(logs, logs.contains("\"deviceTypeId\":\"h1Pro\"") && logs.contains("\"activityTime\":3"));
    }
}
