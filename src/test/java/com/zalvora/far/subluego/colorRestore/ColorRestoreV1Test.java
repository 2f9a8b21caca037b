package com.zalvora.far.subluego.colorRestore;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.evvotec.Image.ImageConvertRgbYuvHelper;
import com.zalvora.far.subluego.colorRestore.download.VideoToFramesForDownload;
import com.zalvora.far.subluego.media.MediaTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Colour restore v1 (in the build, no screen opens it): what runs here is its first step, a
 * photo's pixels to NV21 (BT.601 limited range, one V-then-U pair per 2x2 block), and a save whose
 * photo can't be read, which must end the save dialog with an error, and a video save whose
 * decoding fails part-way, which must be reported as failed. The restore and
 * watermark are JNI libraries not in the project (ColorEnhance, Watermark) and YuvImage's JPEG
 * encoder is native, so the rest is followed only through the code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorRestoreV1Test {

    @Test
    public void photoPixelsBecomeNv21() {
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 130, 170));                 // sea above
        for (int x = 0; x < 4; x++) {
            photo.setPixel(x, 2, Color.WHITE);                       // a white row, then black
            photo.setPixel(x, 3, Color.BLACK);
        }
        byte[] nv21 = ImageConvertRgbYuvHelper.getYuv420SP(ImageConvertRgbYuvHelper.getArgb(photo), 4, 4);
        assertEquals(24, nv21.length);
        assertEquals(((66 * 30 + 129 * 130 + 25 * 170 + 128) >> 8) + 16, nv21[0] & 0xff);
        assertEquals(235, nv21[8] & 0xff);
        assertEquals(16, nv21[12] & 0xff);
        // chroma of the top blocks (sea): V (red difference) before U (blue difference)
        assertEquals(((112 * 30 - 94 * 130 - 18 * 170 + 128) >> 8) + 128, nv21[16] & 0xff);
        assertEquals(((-38 * 30 - 74 * 130 + 112 * 170 + 128) >> 8) + 128, nv21[17] & 0xff);
        // the lower blocks take the white row's chroma: neutral
        assertEquals(128, nv21[20] & 0xff);
        assertEquals(128, nv21[21] & 0xff);
    }

    @Test
    public void failedSaveIsReported() throws Exception {
        StringBuilder calls = new StringBuilder();
        String gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getPath();
        ImageConvertRgbYuvHelper.downloadBitmap(gone, "IMAGE_1.jpg", null, 1.0, true, false,
                new ImageConvertRgbYuvHelper.OnDownloadBitmapListener() {
                    @Override
                    public void onStart() {
                        calls.append("start ");
                    }

                    @Override
                    public void onFinish() {
                        calls.append("finish");
                    }

                    @Override
                    public void onError() {
                        calls.append("error");
                    }
                });
        MediaTestSupport.await(() -> calls.toString().matches(".*(finish|error)"), 5000);
        assertEquals("start error", calls.toString());
    }

    @Test
    public void failedVideoDownloadIsReported() throws Exception {
        File video = MediaTestSupport.avcClip(RuntimeEnvironment.getApplication().getCacheDir());
        StringBuilder calls = new StringBuilder();
        VideoToFramesForDownload download = new VideoToFramesForDownload();
        download.setSaveDir(video.getParent());
        download.setOnDecodeFramesListener(new OnDecodeFramesListener() {
            @Override
            public void onStart() {
                calls.append("start ");
            }

            @Override
            public void onFinishEncode() {
                calls.append("finish");
            }

            @Override
            public void onError() {
                calls.append("error");
            }
        });
        // The decoder here hands out no image for its frame (README), so the run fails part-way.
        download.startDownload(video.getPath(), 1.0, false, false, false, null);
        MediaTestSupport.await(() -> calls.toString().matches(".*(finish|error)"), 5000);
        assertEquals("start error", calls.toString());
    }
}
