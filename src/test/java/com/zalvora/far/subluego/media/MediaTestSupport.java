package com.zalvora.far.subluego.media;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.Callable;

/** Waiting for background work that reports on the main looper, and test pictures. */
public final class MediaTestSupport {

    public static void await(Callable<Boolean> done, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** A noisy blue-green "underwater" JPEG, large enough (> 100 KB) to be compressed. */
    public static File underwaterJpeg(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                row[x] = Color.rgb(10 + random.nextInt(30), 90 + random.nextInt(80), 120 + random.nextInt(100));
            }
            bitmap.setPixels(row, 0, width, 0, y, width, 1);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }
}
