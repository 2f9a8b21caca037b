package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.util.Range;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.camera.Camera2Para;
import com.ixnedex.phoneshell.R;
import com.ixnedex.phoneshell.persistData.PShellSPHelper;
import com.ixnedex.phoneshell.photoAlbumPreview.H1PhotoPreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** Housing camera (H1) screen driven by the housing's key reports (specs/media.md J1-J13). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HousingCameraTest {
    private Application app;
    private PhoneShellActivityByOpenGl a;
    private ActivityController<PhoneShellActivityByOpenGl> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(1920, 1080)).build());
        shadowOf(back).set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-2, 2));
        shadowOf(back).set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES,
                new Range[]{new Range<>(15, 30), new Range<>(30, 60)});
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        controller = Robolectric.buildActivity(PhoneShellActivityByOpenGl.class).setup();
        a = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void press(int key, int counter) {
        byte[] k = new byte[4];
        k[key - 1] = (byte) counter;
        a.OnPhoneShellKeyDown(k[0], k[1], k[2], k[3]);
    }

    private void release(int key) {
        a.OnPhoneShellKeyUp(key == 1, key == 2, key == 3, key == 4);
        ShadowLooper.idleMainLooper();
    }

    /** The latest hint: SnackBarTools' bar over the screen. */
    private String hint() {
        ViewGroup content = a.findViewById(android.R.id.content);
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof TextView ? ((TextView) last).getText().toString() : null;
    }

    @Test
    public void selfTimerPhotoAndSleepFollowTheKeys() {
        assertEquals(PhoneShellActivityByOpenGl.MenuTag.close, a.getNowMenuTag());
        assertEquals("--", a.mBluePowerView.getText().toString());
        // Self-timer: the first shutter press arms it, key 2 is ignored meanwhile, sleep is refused.
        a.setCountDownTime(5);
        press(1, 1);
        release(1);
        assertEquals(View.VISIBLE, a.mCountDownView.getVisibility());
        assertEquals("5", a.mCountDownView.getText().toString());
        release(2);
        assertFalse(a.mGlSurfaceView.isRecording());
        a.onDormancy();
        assertEquals(app.getString(R.string.timingVideoNotSupperWait), hint());
        // The second press cancels the countdown and takes the photo at once (white flash).
        release(1);
        assertEquals(View.GONE, a.mCountDownView.getVisibility());
        assertEquals(View.VISIBLE, a.mCaptureView.getVisibility());
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, a.mCaptureView.getVisibility());
        // Power report: sleep; a key then only wakes the hint, and takes no photo.
        a.setCountDownTime(0);
        a.onDormancy();
        assertEquals(View.VISIBLE, a.mSleepView.getVisibility());
        press(1, 1);
        assertEquals(app.getString(R.string.clickPowerButtonWakeUp), hint());
        release(1);
        assertEquals(View.GONE, a.mCaptureView.getVisibility());
        a.onDormancy();
        assertEquals(View.GONE, a.mSleepView.getVisibility());
    }

    @Test
    public void holdingKey2OpensTheMenuWhereTheResolutionIsChosen() {
        press(2, 6);
        release(2);
        assertEquals(PhoneShellActivityByOpenGl.MenuTag.mainMenuPageOne, a.getNowMenuTag());
        for (int i = 0; i < 4; i++) {
            release(4);
        }
        release(2);
        assertEquals(PhoneShellActivityByOpenGl.MenuTag.resolution, a.getNowMenuTag());
        release(4);
        release(2);
        // The camera here has no 3840x2160 output: the choice is kept, with a hint.
        assertEquals(4000, PShellSPHelper.getVideoResolution());
        assertEquals(app.getString(R.string.noSupport4k), ShadowToast.getTextOfLatestToast());
        assertEquals(PhoneShellActivityByOpenGl.MenuTag.mainMenuPageOne, a.getNowMenuTag());
        release(1);
        assertEquals(PhoneShellActivityByOpenGl.MenuTag.close, a.getNowMenuTag());
    }

    @Test
    public void recordingNeedsFreeStorage() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
        release(2);
        assertEquals(app.getString(R.string.storageSmall), hint());
        assertFalse(a.mGlSurfaceView.isRecording());
    }

    @Test
    public void compassAndBatteryOverlaysDraw() {
        a.changeCompass(true);
        assertEquals(View.VISIBLE, a.mCompassLayout.getVisibility());
        Sensor sensor = ((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ORIENTATION);
        a.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{10f, 0f, 0f}).build());
        // Heading 10 degrees on a landscape screen (+90) reads east.
        assertEquals(app.getString(R.string.east) + " 100°", a.mCompassTextView.getText().toString());

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 20));
        ShadowLooper.idleMainLooper();
        Bitmap bitmap = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
        a.mPhoneBatteryView.layout(0, 0, 100, 20);
        a.mPhoneBatteryView.draw(new Canvas(bitmap));
        assertEquals(Color.WHITE, bitmap.getPixel(10, 10));
        assertEquals(0, Color.alpha(bitmap.getPixel(50, 10)));
    }

    @Test
    public void cameraOpensOnTheGlSurfaceAndTheProMenuStepsExposure() throws Exception {
        a.mGlSurfaceView.mGlRender.onSurfaceCreated(null, null);
        a.mGlSurfaceView.mGlRender.onSurfaceChanged(null, 1920, 1080);
        Camera2Para para = a.mCamera2Helper.getCamera2Para();
        Field builder = Camera2Para.class.getDeclaredField("mPreviewRequestBuilder");
        builder.setAccessible(true);
        for (int i = 0; i < 100 && builder.get(para) == null; i++) {
            Thread.sleep(20);
        }
        assertTrue(para.isBackLens());
        assertEquals(new Range<>(15, 30), para.getMaxFPSRange());
        // Main menu, slot 3 (professional), row 4 (EV): key 3 raises EV up to the camera's +2, key 4 lowers it.
        press(2, 6);
        release(2);
        release(4);
        release(4);
        release(2);
        assertEquals(PhoneShellActivityByOpenGl.MenuTag.phoneShellProSettingFragment, a.getNowMenuTag());
        release(3);
        release(3);
        release(2);
        assertEquals(PhoneShellActivityByOpenGl.MenuTag.EVSetting, a.getNowMenuTag());
        release(3);
        assertEquals(1, para.getExposureCompensation());
        release(3);
        release(3);
        assertEquals(2, para.getExposureCompensation());
        release(4);
        assertEquals(1, para.getExposureCompensation());
    }

    @Test
    public void albumPreviewOpensFromTheMenuAndFollowsTheKeys() throws Exception {
        press(2, 6);
        release(2);
        release(2);
        assertEquals(PhoneShellActivityByOpenGl.MenuTag.PhotoPreview, a.getNowMenuTag());
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(H1PhotoPreviewActivity.class.getName(), intent.getComponent().getClassName());
        H1PhotoPreviewActivity preview = Robolectric.buildActivity(H1PhotoPreviewActivity.class, intent).setup().get();
        for (int i = 0; i < 50 && preview.findViewById(R.id.emptyView).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // No photos or videos on this phone: the empty view, and key 3 (previous) only hints.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.emptyView).getVisibility());
        release(3);
        ViewGroup content = preview.findViewById(android.R.id.content);
        assertEquals(app.getString(R.string.previewFirstOne),
                ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString());
        release(1);
        assertTrue(preview.isFinishing());
        // Back on the camera screen the menu that opened the preview is on top again.
        controller.pause().resume();
        assertEquals(PhoneShellActivityByOpenGl.MenuTag.mainMenuPageOne, a.getNowMenuTag());
    }

    /** A phoneShell (0x20) notification carrying one byte parameter, as the housing sends it. */
    private void report(int id, int value) {
        a.getDevice().onReceiveData(new byte[]{0x20, 2, 3, 0x11, 1, (byte) id, (byte) value});
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void housingKeyReportsDriveTheScreen() {
        report(0x35, 6);   // Key2 held: main menu
        assertEquals(PhoneShellActivityByOpenGl.MenuTag.mainMenuPageOne, a.getNowMenuTag());
        report(0x35, 0);   // released after the hold: no short action
        assertEquals(PhoneShellActivityByOpenGl.MenuTag.mainMenuPageOne, a.getNowMenuTag());
        report(0x34, 1);
        report(0x34, 0);   // Key1 short: the menu closes
        assertEquals(PhoneShellActivityByOpenGl.MenuTag.close, a.getNowMenuTag());
        report(0x31, 1);   // power key: sleep
        assertEquals(View.VISIBLE, a.mSleepView.getVisibility());
    }
}
