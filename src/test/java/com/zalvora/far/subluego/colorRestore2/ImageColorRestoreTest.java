package com.zalvora.far.subluego.colorRestore2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.zalvora.far.subluego.AppStart;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.colorRestore2.helper.SeaColorMatrixHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/**
 * The photo restore screen analyses the real picture into the sea colour matrix (red is
 * rebuilt from the green and blue light), its strength sheet sets the level, and its save button
 * writes the JPEG. The GL passes themselves do nothing here (no GL on the host), so the saved
 * pixels are not checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageColorRestoreTest {

    @Test
    public void photoIsAnalysedAndSaved() throws Exception {
        TestServer.ensure();
        File photo = com.zalvora.far.subluego.media.MediaTestSupport.underwaterJpeg(
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "reef.jpg"), 400, 300);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageColorRestoreActivity2.class)
                .putExtra("path", photo.getPath());
        ImageColorRestoreActivity2 screen = Robolectric.buildActivity(ImageColorRestoreActivity2.class, intent).setup().get();

        screen.mImageRender.onSurfaceCreated(null, null);
        screen.mImageRender.onSurfaceChanged(null, 1080, 1920);
        float[] m = SeaColorMatrixHelper.getInstance().getColorMatrix();
        // red is rebuilt from the green light; the narrow green and blue ranges are stretched
        assertTrue(Arrays.toString(m), m[1] > 0.5f && m[6] > 1.5f && m[12] > 1.5f);

        // The strength sheet opens at 50 (strength 1.0); holding "Compare" shows the original
        // until let go, "Reset" goes back to 50.
        AppStart.tap(screen.findViewById(R.id.colorLayout));
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        SeekBar bar = sheet.findViewById(R.id.seekBar);
        assertEquals(50, bar.getProgress());
        bar.setProgress(80);
        touch(sheet, R.string.compare, MotionEvent.ACTION_DOWN);
        assertEquals(0, bar.getProgress());
        assertEquals(0, screen.mRestoreLevel, 0);
        touch(sheet, R.string.compare, MotionEvent.ACTION_UP);
        assertEquals(80, bar.getProgress());
        touch(sheet, R.string.reset, MotionEvent.ACTION_DOWN);
        touch(sheet, R.string.reset, MotionEvent.ACTION_UP);
        assertEquals(50, bar.getProgress());
        assertEquals(1.0, screen.mRestoreLevel, 1e-9);

        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        AppStart.tap(screen.findViewById(R.id.downLayout));
        screen.mImageRender.onDrawFrame(null);
        com.zalvora.far.subluego.media.MediaTestSupport.await(() -> {
            File[] saved = camera.listFiles((d, name) -> name.startsWith("IMG_") && name.endsWith(".jpg"));
            return saved != null && saved.length == 1 && saved[0].length() > 0;
        }, 10000);
    }

    /** A finger on the sheet where the word shows. */
    private static void touch(View sheet, int word, int action) {
        View hit = AppStart.find(sheet, RuntimeEnvironment.getApplication().getString(word));
        assertNotNull(hit);
        int[] at = new int[2];
        hit.getLocationInWindow(at);
        sheet.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + hit.getWidth() / 2f, at[1] + hit.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
