package com.zalvora.far.subluego.colorRestore2;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.colorRestore2.helper.SeaColorMatrixHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

/**
 * J16: the photo restore screen analyses the real picture into the sea colour matrix (red is
 * rebuilt from the green and blue light), and its save button writes the JPEG. The GL passes
 * themselves do nothing here (no GL on the host), so the saved pixels are not checked.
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

        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        screen.findViewById(R.id.downLayout).performClick();
        screen.mImageRender.onDrawFrame(null);
        com.zalvora.far.subluego.media.MediaTestSupport.await(() -> {
            File[] saved = camera.listFiles((d, name) -> name.startsWith("IMG_") && name.endsWith(".jpg"));
            return saved != null && saved.length == 1 && saved[0].length() > 0;
        }, 10000);
    }
}
