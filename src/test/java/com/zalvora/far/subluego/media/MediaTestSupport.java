/*
 * Test helpers for the media tests. await polls a condition on the test thread and runs pending
 * main-looper work between polls, so callbacks posted to the main thread can arrive. avcClip
 * registers a fake AVC track and a matching codec with Robolectric's shadows. underwaterJpeg
 * writes a seeded noise JPEG.
 */
package com.zalvora.far.subluego.media;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.Callable;

/** Waiting for background work that reports on the main looper, and test pictures. */
public final class MediaTestSupport {

    /**
     * Checks the condition before anything else, so a condition that is already true returns at
     * once. The 20 ms sleep lets background threads advance. A 10000 ms timeout gives about 500
     * polls before the AssertionError.
     */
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

    /** A one-second 64x48 AVC clip "dive.mp4" in dir, and the phone's AVC codec as the codec list names it. */
    public static File avcClip(File dir) throws Exception {
        File video = new File(dir, "dive.mp4");
        video.createNewFile();
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 64, 48);
        // Duration is in microseconds, so 1,000,000 is one second.
        format.setLong(MediaFormat.KEY_DURATION, 1000000);
        // The extractor shadow looks the track up by this path, with a 16-byte sample as its only
        // data.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), format, new byte[16]);
        // Adds a codec named "c2.avc" that accepts the same format with flexible YUV 420 color.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.avc").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
        return video;
    }

    /** A noisy blue-green "underwater" JPEG, large enough (> 100 KB) to be compressed. */
    public static File underwaterJpeg(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A fixed seed gives the same bytes for the same size on every call.
        Random random = new Random(7);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The channels range over 10–39 red, 90–169 green and 120–219 blue. The noise
                // defeats JPEG compression, which keeps the file large.
                row[x] = Color.rgb(10 + random.nextInt(30), 90 + random.nextInt(80), 120 + random.nextInt(100));
            }
            // Writes one row at a time, reusing a single buffer of width pixels.
            bitmap.setPixels(row, 0, width, 0, y, width, 1);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }
}
