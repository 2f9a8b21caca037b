package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.zalvora.far.subluego.activity.device.StartUseDeviceJobsTest.waitFor;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.camera.Camera2Para;
import com.ixnedex.phoneshell.R;
import com.ixnedex.phoneshell.persistData.PShellSPHelper;
import com.ixnedex.phoneshell.photoAlbumPreview.H1PhotoPreviewActivity;
import com.ixnedex.phoneshell.photoAlbumPreview.PreviewAdapter;
import com.ixnedex.phoneshell.photoAlbumPreview.jzvd.PreviewJzvd;

import cn.jzvd.Jzvd;

import com.clj.fastble.data.BleDevice;
import com.ixnedex.LibBaseActivity;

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
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import com.zalvora.far.subluego.activity.device.StartUseDeviceJobsTest;
import com.zalvora.far.subluego.fragment.device.ScanDevicesFragment;

import stubs.device.DeviceStandIns;
import stubs.device.StandInDevice;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** Housing camera (H1) screen driven by the housing's key reports. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HousingCameraTest {
    private Application app;
    private PhoneShellActivityByOpenGl a;
    /**
     * linked() and some tests replace this together with the screen field, so tearDown always
     * destroys the screen that is current at the end.
     */
    private ActivityController<? extends PhoneShellActivityByOpenGl> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the permission is already held when it starts
        // up.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The single back camera "0": its one 1920x1080 output leaves no 4K size, its EV range
        // stops at +2, and 15-30 is the first of its two FPS ranges, which the resolution,
        // pro-menu and open tests each rely on.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(1920, 1080)).build());
        shadowOf(back).set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-2, 2));
        shadowOf(back).set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES,
                new Range[]{new Range<>(15, 30), new Range<>(30, 60)});
        shadowOf(back).set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 4f);
        shadowOf(back).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
        // Registers the sensor that the compass test later fetches with getDefaultSensor.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        // setup() takes the activity through create, start and resume before any test runs.
        controller = Robolectric.buildActivity(PhoneShellActivityByOpenGl.class).setup();
        a = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // The link device is static, so clearing it stops one test's linked housing from carrying
        // over into the next.
        LibBaseActivity.sLinkDevice = null;
    }

    /** The GL thread's first calls (Robolectric drives no renderer), then the camera's repeating request. */
    private Camera2Para openCamera() throws Exception {
        a.mGlSurfaceView.mGlRender.onSurfaceCreated(null, null);
        // The surface size matches the camera's only output size.
        a.mGlSurfaceView.mGlRender.onSurfaceChanged(null, 1920, 1080);
        return session();
    }

    /** The lens now chosen, once its session runs the repeating request. */
    private Camera2Para session() throws Exception {
        Camera2Para para = a.mCamera2Helper.getCamera2Para();
        // The builder is private, so reflection is the only way to see whether the capture session
        // has started.
        Field builder = Camera2Para.class.getDeclaredField("mPreviewRequestBuilder");
        builder.setAccessible(true);
        // Polls for at most 100 rounds of 20 ms (2 s). If the builder never appears the loop
        // simply ends, and the later assertions report it.
        for (int i = 0; i < 100 && builder.get(para) == null; i++) {
            Thread.sleep(20);
        }
        // Runs whatever the camera's callbacks posted to the main thread before the caller checks
        // state.
        ShadowLooper.idleMainLooper();
        return para;
    }

    /** Replaces the screen by one of the given class, linked over Bluetooth to the family's stand-in. */
    private StandInDevice linked(Class<? extends PhoneShellActivityByOpenGl> screen, DeviceStandIns.Family family, String name) throws Exception {
        // Drops every pending main-thread callback so none runs against the screen destroyed on
        // the next line.
        a.mMainHandler.removeCallbacksAndMessages(null);
        controller.pause().stop().destroy();
        StartUseDeviceJobsTest.prepare(app, family);
        StandInDevice device = DeviceStandIns.device(name);
        LibBaseActivity.sLinkDevice = new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.mac));
        // The device name reaches the new screen through the "stName" extra.
        controller = Robolectric.buildActivity(screen, new Intent().putExtra("stName", name)).setup();
        a = controller.get();
        // Linked, the screen asks for the housing's battery; its answer shows in the status bar.
        waitFor("housing battery", () -> "85%".equals(a.mBluePowerView.getText().toString()));
        return device;
    }

    private void press(int key, int counter) {
        // Only the chosen key's slot carries the counter, and the others stay 0. For example,
        // press(2, 6) calls OnPhoneShellKeyDown(0, 6, 0, 0). The key must be 1 to 4.
        byte[] k = new byte[4];
        k[key - 1] = (byte) counter;
        a.OnPhoneShellKeyDown(k[0], k[1], k[2], k[3]);
    }

    private void release(int key) {
        // For example, release(3) calls OnPhoneShellKeyUp(false, false, true, false). Many tests
        // call this without press, which acts as a short press.
        a.OnPhoneShellKeyUp(key == 1, key == 2, key == 3, key == 4);
        // Idling here lets UI work posted by the key handler finish before the next assertion.
        ShadowLooper.idleMainLooper();
    }

    /** The latest hint: SnackBarTools' bar over the screen. */
    private String hint() {
        ViewGroup content = a.findViewById(android.R.id.content);
        // Returns null when the newest child of the content view is not a TextView.
        View last = content.getChildAt(content.getChildCount() - 1);
        return last instanceof TextView ? ((TextView) last).getText().toString() : null;
    }

    @Test
    public void selfTimerPhotoAndSleepFollowTheKeys() {
        // With no housing linked, the menu starts closed and the housing battery reads "--".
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
        // Advancing the main looper's clock by 50 ms is enough for the white flash to be hidden
        // again.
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
        // A second power report leaves sleep.
        a.onDormancy();
        assertEquals(View.GONE, a.mSleepView.getVisibility());
    }

    @Test
    public void holdingKey2OpensTheMenuWhereTheResolutionIsChosen() {
        // A counter of 6 counts as a hold; its release opens the main menu instead of acting as a
        // short press.
        press(2, 6);
        release(2);
        assertEquals(PhoneShellActivityByOpenGl.MenuTag.mainMenuPageOne, a.getNowMenuTag());
        // Four key-4 steps move the cursor to the resolution entry, which key 2 then opens.
        for (int i = 0; i < 4; i++) {
            release(4);
        }
        release(2);
        assertEquals(PhoneShellActivityByOpenGl.MenuTag.resolution, a.getNowMenuTag());
        // Key 4 moves to the next resolution, and key 2 picks it.
        release(4);
        release(2);
        // The camera here has no 3840x2160 output: the choice is kept, with a hint.
        assertEquals(4000, PShellSPHelper.getVideoResolution());
        assertEquals(app.getString(R.string.noSupport4k), ShadowToast.getTextOfLatestToast());
        assertEquals(PhoneShellActivityByOpenGl.MenuTag.mainMenuPageOne, a.getNowMenuTag());
        // Key 1 closes the menu.
        release(1);
        assertEquals(PhoneShellActivityByOpenGl.MenuTag.close, a.getNowMenuTag());
    }

    @Test
    public void recordingNeedsFreeStorage() {
        // ShadowStatFs takes a block count, free blocks and available blocks of 4096 bytes each,
        // so 10 available blocks is only 40 KB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
        release(2);
        assertEquals(app.getString(R.string.storageSmall), hint());
        assertFalse(a.mGlSurfaceView.isRecording());
    }

    @Test
    public void storageRunningLowDuringARecordCountdownEndsTheCountdown() throws Exception {
        openCamera();
        // About 4 GB free, so the countdown is allowed to start.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        // A one-second countdown before recording.
        a.setCountDownTime(1);
        release(2);
        assertEquals(View.VISIBLE, a.mCountDownView.getVisibility());
        // The space is gone when the countdown ends: no recording, and the countdown is over.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
        waitFor("storage hint", () -> app.getString(R.string.storageSmall).equals(hint()));
        assertFalse(a.mGlSurfaceView.isRecording());
        assertEquals(View.GONE, a.mCountDownView.getVisibility());
    }

    @Test
    public void compassAndBatteryOverlaysDraw() {
        a.changeCompass(true);
        assertEquals(View.VISIBLE, a.mCompassLayout.getVisibility());
        Sensor sensor = ((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_ORIENTATION);
        a.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{10f, 0f, 0f}).build());
        // Heading 10 degrees on a landscape screen (+90) reads east.
        assertEquals(app.getString(R.string.east) + " 100°", a.mCompassTextView.getText().toString());

        // Sent sticky so the battery level is there for any receiver, whether registered earlier
        // or later.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 20));
        ShadowLooper.idleMainLooper();
        Bitmap bitmap = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
        // Gives the view the bitmap's 100x20 size before it is drawn by hand. At level 20 the
        // white fill covers the left end: pixel 10 is white and pixel 50 is left transparent.
        a.mPhoneBatteryView.layout(0, 0, 100, 20);
        a.mPhoneBatteryView.draw(new Canvas(bitmap));
        assertEquals(Color.WHITE, bitmap.getPixel(10, 10));
        assertEquals(0, Color.alpha(bitmap.getPixel(50, 10)));
    }

    @Test
    public void cameraOpensOnTheGlSurfaceAndTheProMenuStepsExposure() throws Exception {
        Camera2Para para = openCamera();
        assertTrue(para.isBackLens());
        // The first of the two FPS ranges registered in setUp is the one reported.
        assertEquals(new Range<>(15, 30), para.getMaxFPSRange());
        // Main menu, slot 3 (professional), row 4 (EV): key 3 raises EV up to the camera's +2, key 4 lowers it.
        press(2, 6);
        release(2);
        // Two key-4 steps reach slot 3, which key 2 opens.
        release(4);
        release(4);
        release(2);
        assertEquals(PhoneShellActivityByOpenGl.MenuTag.phoneShellProSettingFragment, a.getNowMenuTag());
        // Two key-3 steps reach the EV row, which key 2 opens.
        release(3);
        release(3);
        release(2);
        assertEquals(PhoneShellActivityByOpenGl.MenuTag.EVSetting, a.getNowMenuTag());
        release(3);
        assertEquals(1, para.getExposureCompensation());
        release(3);
        // A third raise stays at 2 because the camera's range ends at +2.
        release(3);
        assertEquals(2, para.getExposureCompensation());
        release(4);
        assertEquals(1, para.getExposureCompensation());
    }

    @Test
    public void turningThePhoneWithTheEvMenuOpenRebuildsTheScreen() throws Exception {
        openCamera();
        press(2, 6);
        release(2);
        release(4);
        release(4);
        release(2);
        release(3);
        release(3);
        release(2);
        assertEquals(PhoneShellActivityByOpenGl.MenuTag.EVSetting, a.getNowMenuTag());
        // The system rebuilds the screen and restores its fragments, the EV menu among them.
        a.mMainHandler.removeCallbacksAndMessages(null);
        controller.recreate();
        a = controller.get();
        ShadowLooper.idleMainLooper();
        // The rebuilt screen still reports no open menu.
        assertEquals(PhoneShellActivityByOpenGl.MenuTag.close, a.getNowMenuTag());
    }

    /** Main menu page one, slot 1: the album preview opens. */
    private H1PhotoPreviewActivity openPreview() {
        press(2, 6);
        release(2);
        // Key 2 at slot 1 opens the album preview.
        release(2);
        assertEquals(PhoneShellActivityByOpenGl.MenuTag.PhotoPreview, a.getNowMenuTag());
        // Robolectric records started activities without launching them, so the preview is built
        // by hand from the recorded intent.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(H1PhotoPreviewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(H1PhotoPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void albumPreviewOpensFromTheMenuAndFollowsTheKeys() throws Exception {
        H1PhotoPreviewActivity preview = openPreview();
        // Waits up to 50 rounds of 20 ms, idling the main looper each time so posted results reach
        // the views.
        for (int i = 0; i < 50 && preview.findViewById(R.id.emptyView).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // No photos or videos on this phone: the empty view, and key 3 (previous) only hints.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.emptyView).getVisibility());
        // Keys still go through the camera screen's key handler, yet the hint appears on the
        // preview's own content view.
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

    /** The phone's media store holding two photos and a video (one page). */
    public static class Album extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Only the Bundle-taking query is answered; the legacy query below returns null.
         */
        @Override public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only offset 0 gets rows, so a request for a second page comes back empty and paging
            // stops at three items. Each row holds three values, so the projection must ask for
            // exactly three columns, or addRow throws.
            if (args.getInt(ContentResolver.QUERY_ARG_OFFSET) == 0) {
                cursor.addRow(new Object[]{1, "/sdcard/DCIM/Camera/IMG_1.jpg", "image/jpeg"});
                cursor.addRow(new Object[]{2, "/sdcard/DCIM/Camera/IMG_2.jpg", "image/jpeg"});
                cursor.addRow(new Object[]{3, "/sdcard/DCIM/Camera/VID_3.mp4", "video/mp4"});
            }
            return cursor;
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void albumPreviewPagesThroughPhotosAndAVideoWithTheKeys() throws Exception {
        // "media" is the MediaStore authority, so the preview's media queries reach Album.
        Robolectric.setupContentProvider(Album.class, "media");
        H1PhotoPreviewActivity preview = openPreview();
        ViewPager2 pager = preview.findViewById(R.id.viewPager);
        waitFor("three pages", () -> pager.getAdapter().getItemCount() == 3);
        // Two key-4 steps move from page 0 to page 2, the video.
        release(4);
        release(4);
        waitFor("video page", () -> pager.getCurrentItem() == 2 && preview.findViewById(R.id.menu2Layout).getVisibility() == View.VISIBLE);
        // The player is looked up by the files content URI plus row id 3, the video's id in Album.
        PreviewJzvd player = ((PreviewAdapter) pager.getAdapter()).getPreviewJzvd(MediaStore.Files.getContentUri("external") + "/3");
        assertEquals("/sdcard/DCIM/Camera/VID_3.mp4", player.jzDataSource.getCurrentUrl());
        ShadowLooper.idleMainLooper();   // a frame lays the page out
        assertTrue("player " + player.getWidth() + "x" + player.getHeight(), player.isShown() && player.getWidth() > 0 && player.getHeight() > 0);
        release(2);
        assertTrue(player.state != Jzvd.STATE_NORMAL);   // key 2 starts the video
        // Key 4 on the last page only shows the last-item hint.
        release(4);
        ViewGroup content = preview.findViewById(android.R.id.content);
        assertEquals(app.getString(R.string.PreviewLastOne),
                ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString());
        Jzvd.releaseAllVideos();   // as the preview's onPause does; the player is static in Jzvd
    }

    /** A phoneShell (0x20) notification carrying one byte parameter, as the housing sends it. */
    private void report(int id, int value) {
        // id and value fill the last two bytes, and the five bytes before them are fixed. For
        // example, report(0x35, 6) is the key-2 hold used below.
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

    @Test
    public void key1TakesAPhotoIntoDcimCamera() throws Exception {
        // Both GL callbacks have to run first so that a session exists to take the photo.
        openCamera();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        release(1);
        // The photo is read back on the next frame the GL thread draws. Here the read-back is blank and
        // YuvImage's JPEG encoder (native, no Robolectric shadow) writes nothing: the file is made, empty.
        a.mGlSurfaceView.mGlRender.onDrawFrame(null);
        File[] photos = null;
        // Polls for up to 100 rounds of 50 ms (5 s) for the file to appear.
        for (int i = 0; i < 100 && (photos == null || photos.length == 0); i++) {
            Thread.sleep(50);
            // The name is IMG_ followed by an 8-digit date, an underscore and a 6-digit time.
            photos = dir.listFiles((d, n) -> n.matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        }
        assertEquals(1, photos.length);
    }

    @Test
    public void menuSlot2SwitchesLiveColourRestoreOnAndOff() throws Exception {
        openCamera();
        press(2, 6);
        release(2);
        // One key-4 step reaches slot 2, which key 2 switches on.
        release(4);
        release(2);
        waitFor("restore icon", () -> a.mColorRestoreImage.getVisibility() == View.VISIBLE);
        assertTrue(a.mGlSurfaceView.isColorRestore());
        // GLES draws nothing here: a blue-green sea frame stands where glReadPixels would put the camera pass.
        java.nio.ByteBuffer frame = java.nio.ByteBuffer.allocateDirect(1920 * 1080 * 4);
        for (int p = 0; p < 1920 * 1080; p++) {
            frame.put((byte) (10 + p / 8 % 40)).put((byte) (60 + p / 8 % 120)).put((byte) (80 + p / 8 % 150)).put((byte) 255);
        }
        Field readBack = com.fenreDex.filter.CameraFilter.class.getDeclaredField("mPixelBuffer");
        readBack.setAccessible(true);
        Field camera = com.fenreDex.CameraGlRender.class.getDeclaredField("cameraFilter");
        camera.setAccessible(true);
        // Puts the frame into the renderer's camera filter as its read-back buffer, reaching both
        // private fields by reflection.
        readBack.set(camera.get(a.mGlSurfaceView.mGlRender), frame);
        a.mGlSurfaceView.mGlRender.onDrawFrame(null);
        a.mGlSurfaceView.mGlRender.onDrawFrame(null);
        // Every second frame is analysed: green and blue are stretched over the full range, and red,
        // which the sea takes first, is rebuilt partly from green.
        float[] m = com.fenreDex.helper.SeaColorMatrixHelper.getInstance().getColorMatrix();
        assertTrue(java.util.Arrays.toString(m), m[1] > 0 && m[6] > 1 && m[12] > 1 && m[9] < 0 && m[14] < 0);
        // Key 2 on the same slot switches the restore off again.
        release(2);
        waitFor("restore off", () -> a.mColorRestoreImage.getVisibility() == View.GONE);
        assertFalse(a.mGlSurfaceView.isColorRestore());
    }

    @Test
    public void keys3And4ZoomThenSwitchLensesAndKey1HeldTurnsTheCamera() throws Exception {
        Camera2Para para = openCamera();
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Adds a front camera "1" and a second back camera "2". Both have a single 1920x1080
        // output at a fixed 30 fps and get the same sensor size and focal length.
        for (int facing : new int[]{CameraCharacteristics.LENS_FACING_FRONT, CameraCharacteristics.LENS_FACING_BACK}) {
            CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(c).set(CameraCharacteristics.LENS_FACING, facing);
            shadowOf(c).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                    StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(1920, 1080)).build());
            shadowOf(c).set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[]{new Range<>(30, 30)});
            // The second back lens: 6.4 mm sensor behind a 2 mm lens, 116 degrees across.
            shadowOf(c).set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new android.util.SizeF(6.4f, 4.8f));
            shadowOf(c).set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[]{2f});
            shadowOf(manager).addCamera(facing == CameraCharacteristics.LENS_FACING_FRONT ? "1" : "2", c);
        }
        // Key 3 zooms in one step, to 1.1x.
        release(3);
        assertEquals("1.1x", hint());
        // Key 4 zooms back out to 1x.
        release(4);
        assertEquals(1f, para.getCurrentZoom(), 0);
        // At 1x key 4 goes to the wide-angle lens, key 3 back to the main one.
        release(4);
        assertEquals(app.getString(R.string.onWideAngleMode), hint());
        assertTrue(session().isBackWideLens());
        assertEquals(View.VISIBLE, a.mWideLensImage.getVisibility());
        release(3);
        assertEquals(app.getString(R.string.offWideAngleMode), hint());
        Camera2Para main = session();
        assertTrue(main.isBackLens() && !main.isBackWideLens());
        // A held key 1 turns the camera, which leaves the back lens.
        press(1, 6);
        release(1);
        assertFalse(session().isBackLens());
    }

    @Test
    public void menuPageTwoSlot2TurnsTheTorchOn() throws Exception {
        Camera2Para para = openCamera();
        press(2, 6);
        release(2);
        // Four key-3 steps move from page one to slot 2 on page two, which key 2 switches on.
        for (int i = 0; i < 4; i++) {
            release(3);
        }
        release(2);
        assertTrue(para.isTorchMode());
        // Lets the posted icon update run before its visibility is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a.mLightImage.getVisibility());
    }

    @Test
    public void systemInfoIsAskedFromTheHousing() throws Exception {
        StandInDevice housing = linked(PhoneShellActivityByOpenGl.class, DeviceStandIns.Family.H1, "H1-0001");
        // The Device tab is open (its scan listener stands beside the screen's); the housing drops
        // the link, the screen rescans, leaves the scan on finding it, and links again.
        ActivityController<FragmentActivity> tab = Robolectric.buildActivity(FragmentActivity.class).setup();
        tab.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ScanDevicesFragment()).commitNow();
        housing.dropLink();
        waitFor("linked again", () -> housing.isConnected() && a.getDevice().isLinkSuccessful());
        // From here on, keys arrive as reports over the Bluetooth link, not through the key
        // callbacks.
        housing.housingKey(2, 6);
        waitFor("main menu", () -> a.getNowMenuTag() == PhoneShellActivityByOpenGl.MenuTag.mainMenuPageOne);
        housing.housingKey(3, 1);
        housing.housingKey(2, 1);
        waitFor("SN shown", () -> a.findViewById(R.id.phSystemInfoSN) != null
                && "H10001".contentEquals(((TextView) a.findViewById(R.id.phSystemInfoSN)).getText()));
        assertEquals("1.0.0", ((TextView) a.findViewById(R.id.phSystemInfoSvsn)).getText().toString());
        assertTrue(housing.received().toString(), housing.received().stream().anyMatch(m -> m.startsWith("node 00") && m.contains("SN")));
        // tearDown knows only the screen's controller, so this extra one is destroyed here.
        tab.pause().stop().destroy();
    }

    @Test
    public void h1PlusShowsDepthAndTemperatureAndStacksThemOnThePicture() throws Exception {
        StandInDevice housing = linked(com.zalvora.far.h1.PhoneShellActivityByOpenGlPlus.class, DeviceStandIns.Family.H1_PLUS, "H1+-0001");
        // Going by the assertions below, 1250 shows as 12.5m and 2450 shows as 24.
        housing.housingStatus(1250, 2450);
        waitFor("depth", () -> a.mWaterDeepView.getText().toString().equals("12.5m"));
        // 10 m or deeper: red and blinking.
        assertEquals(Color.RED, a.mWaterDeepView.getCurrentTextColor());
        assertEquals("24", a.mTemperatureView.getText().toString());
        assertEquals(View.VISIBLE, a.mDataLayout.getVisibility());
        // Main menu page one, slot 4: data stack on; slot 3 hides the data, which also ends the stack.
        housing.housingKey(2, 6);
        // Three key-4 steps reach slot 4, which key 2 switches on.
        for (int i = 0; i < 3; i++) {
            housing.housingKey(4, 1);
        }
        housing.housingKey(2, 1);
        waitFor("stack on", () -> a.isDataStack() && a.mDataStackImage.getVisibility() == View.VISIBLE);
        // Key 3 steps back to slot 3, which key 2 uses to hide the data.
        housing.housingKey(3, 1);
        housing.housingKey(2, 1);
        waitFor("stack off", () -> !a.isDataStack() && a.mDataStackImage.getVisibility() == View.GONE);
        assertEquals(View.INVISIBLE, a.mDataLayout.getVisibility());
        // Hiding the data is also stored as a preference, so it outlasts the screen.
        assertFalse(PShellSPHelper.isShowData());
    }

    @Test
    public void h1PlusSystemInfoComesWithTheHousingsReply() throws Exception {
        StandInDevice housing = linked(com.zalvora.far.h1.PhoneShellActivityByOpenGlPlus.class, DeviceStandIns.Family.H1_PLUS, "H1+-0001");
        housing.housingKey(2, 6);
        housing.housingKey(3, 1);
        housing.housingKey(2, 1);
        waitFor("SN shown", () -> a.findViewById(R.id.phSystemInfoSN) != null
                && "HP0001".contentEquals(((TextView) a.findViewById(R.id.phSystemInfoSN)).getText()));
        assertEquals(housing.mac, ((TextView) a.findViewById(R.id.phSystemInfoMac)).getText().toString());
        assertEquals(PhoneShellActivityByOpenGl.MenuTag.systemInfoFragment, a.getNowMenuTag());
    }

    @Test
    public void h1PlusSystemInfoWithTheHousingNotLinkedShowsTheFailure() {
        a.mMainHandler.removeCallbacksAndMessages(null);
        controller.pause().stop().destroy();
        // No link device is set, so this Plus screen has no housing to ask.
        controller = Robolectric.buildActivity(com.zalvora.far.h1.PhoneShellActivityByOpenGlPlus.class).setup();
        a = controller.get();
        press(2, 6);
        release(2);
        // One key-3 step reaches system info, which key 2 opens.
        release(3);
        release(2);
        assertEquals(PhoneShellActivityByOpenGl.MenuTag.systemInfoFragment, a.getNowMenuTag());
        // All four info rows show the failure text instead of a value.
        for (int row : new int[]{R.id.phSystemInfoSN, R.id.phSystemInfoMac, R.id.phSystemInfoSvsn, R.id.phSystemInfoHvsn}) {
            assertEquals(app.getString(R.string.ForFailure), ((TextView) a.findViewById(row)).getText().toString());
        }
        assertEquals(app.getString(R.string.deviceConnectError), hint());
    }

    @Test
    public void key2RecordsAVideoAndOneOfTwoSecondsOrLessIsDropped() throws Exception {
        // Encoders that take a whole 1024-byte audio chunk, as a phone's do (Robolectric's default buffers are smaller).
        for (String type : new String[]{"audio/mp4a-latm", "video/avc"}) {
            ShadowMediaCodec.addEncoder(type, new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        }
        openCamera();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        // Robolectric's encoder gives no input surface; the recorder releases one when it stops.
        Field surface = com.fenreDex.record.AvcRecorder.class.getDeclaredField("inputSurface");
        surface.setAccessible(true);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The 500 ms round is dropped and leaves no file. The 2600 ms round is kept and leaves
        // one.
        for (long ms : new long[]{500, 2600}) {
            release(2);
            waitFor("recording", () -> a.mGlSurfaceView.isRecording());
            // The surface is set only once recording has started, since the recorder is built when
            // recording begins.
            surface.set(a.mGlSurfaceView.mGlRender.mAvcRecorder, new Surface(new SurfaceTexture(0)));
            // Draws a frame every 100 ms for the round's length: about 5 frames at 500 ms and 26
            // at 2600 ms.
            for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(100)) {
                a.mGlSurfaceView.mGlRender.onDrawFrame(null);
            }
            release(2);
            assertFalse(a.mGlSurfaceView.isRecording());
            // 2000 ms is the threshold: shorter rounds expect no file, and longer ones expect
            // exactly one.
            waitFor("stopped", () -> dir.list().length == (ms < 2000 ? 0 : 1));
        }
        waitFor("saved", () -> app.getString(R.string.SavedVideoSuccessfully).equals(ShadowToast.getTextOfLatestToast()));
        // The file is named VID_, then an 8-digit date, an underscore and a 6-digit time, ending
        // in .mp4.
        assertTrue(dir.list()[0], dir.list()[0].matches("VID_\\d{8}_\\d{6}\\.mp4"));
    }

    @Test
    public void aSurfaceChangeWhileRecordingStopsAndSavesTheRecording() throws Exception {
        for (String type : new String[]{"audio/mp4a-latm", "video/avc"}) {
            ShadowMediaCodec.addEncoder(type, new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        }
        openCamera();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 1000000, 1000000);
        Field surface = com.fenreDex.record.AvcRecorder.class.getDeclaredField("inputSurface");
        surface.setAccessible(true);
        release(2);
        waitFor("recording", () -> a.mGlSurfaceView.isRecording());
        com.fenreDex.record.AvcRecorder recorder = a.mGlSurfaceView.mGlRender.mAvcRecorder;
        surface.set(recorder, new Surface(new SurfaceTexture(0)));
        // Records for 2.6 s, longer than the 2-second length a recording must pass to be kept.
        for (long end = System.currentTimeMillis() + 2600; System.currentTimeMillis() < end; Thread.sleep(100)) {
            a.mGlSurfaceView.mGlRender.onDrawFrame(null);
        }
        // The surface changes size (the phone is turned): the recording so far is stopped and kept.
        a.mGlSurfaceView.mGlRender.onSurfaceChanged(null, 1080, 1920);
        assertFalse(recorder.isRecording());
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        waitFor("saved", () -> app.getString(R.string.SavedVideoSuccessfully).equals(ShadowToast.getTextOfLatestToast()));
        // The stopped recording is saved as the only file in DCIM/Camera.
        assertEquals(1, dir.list().length);
    }
}
