/*
 * Runs MediaCompressor's image and video entry points with native graphics, so JPEGs are really
 * decoded and encoded. The compress helper turns the listener into one result, either the output
 * file or the error, and fails unless a file arrives. The image tests check that a large photo is
 * resized into the target folder and that small or GIF-named files are copied unchanged. The video
 * tests check the failure paths: a video with no readable size only shows a toast, and a source
 * that cannot be opened reports onError through two entry points.
 */
package com.zalvora.far.subluego.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.evvotec.mediaCompressor.MediaCompressor;
import com.evvotec.mediaCompressor.luban.OnCompressListener;
import com.evvotec.mediaCompressor.video.VideoSupport;
import com.zalvora.far.subluego.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/** Pictures are compressed (Luban) into the target folder before upload; a video must show its size. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaCompressorTest {

    private File compress(File source, File targetDir) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Holds whichever callback fires first, a File on success or a Throwable on error. It is
        // atomic because the test thread polls it while the report may be set from another thread.
        AtomicReference<Object> result = new AtomicReference<>();
        MediaCompressor.compressImage(context, source, targetDir.getPath(), new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                result.set(file);
            }

            @Override
            public void onError(Throwable e) {
                result.set(e);
            }
        });
        MediaTestSupport.await(() -> result.get() != null, 20000);
        // Uses the result as the failure message, so an error shows its throwable.
        assertTrue(String.valueOf(result.get()), result.get() instanceof File);
        return (File) result.get();
    }

    @Test
    public void largePhotoIsShrunkIntoTargetFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 2400x1600 of noisy pixels gives a JPEG well above the size the helper aims for, so this
        // photo has to be compressed.
        File source = MediaTestSupport.underwaterJpeg(new File(context.getCacheDir(), "big.jpg"), 2400, 1600);
        File target = new File(context.getExternalCacheDir(), "image");
        File out = compress(source, target);
        assertEquals(target, out.getParentFile());
        assertTrue(out.length() < source.length());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.getPath(), options);
        // The test expects half of each side, 2400/2 = 1200 and 1600/2 = 800, which keeps the 3:2
        // ratio.
        assertEquals(1200, options.outWidth);
        assertEquals(800, options.outHeight);
    }

    @Test
    public void smallPhotoAndGifAreKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File target = new File(context.getExternalCacheDir(), "image");
        // The first file is tiny at 40x30. The second holds JPEG data under a .gif name, and the
        // test expects it copied untouched like the first.
        for (File kept : new File[]{
                MediaTestSupport.underwaterJpeg(new File(context.getCacheDir(), "small.jpg"), 40, 30),
                MediaTestSupport.underwaterJpeg(new File(context.getCacheDir(), "big.gif"), 800, 600)}) {
            File out = compress(kept, target);
            // an unchanged copy: the uploader deletes what it gets, never the user's own picture
            assertEquals(target, out.getParentFile());
            // A byte-for-byte comparison, so any re-encoding would fail here.
            assertTrue(Arrays.equals(Files.readAllBytes(kept.toPath()), Files.readAllBytes(out.toPath())));
        }
    }

    @Test
    public void videoWithoutSizeIsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File video = new File(context.getCacheDir(), "broken.mp4");
        // An empty file, so no video size can be read from it.
        video.createNewFile();
        StringBuilder calls = new StringBuilder();
        // No listener call is expected here, not even onStart; the only sign of failure is the
        // toast.
        MediaCompressor.compressVideoTo720P(context, video, new File(context.getExternalCacheDir(), "broken.mp4").getPath(),
                new VideoSupport.OnVideoCompressListener() {
                    @Override
                    public void onStart() {
                        calls.append("start");
                    }

                    @Override
                    public void onSuccess(String compressFilePath) {
                        calls.append("success");
                    }

                    @Override
                    public void onProgress(float percent) {
                    }

                    @Override
                    public void onError() {
                        calls.append("error");
                    }
                });
        // Runs the work posted to the main thread, which includes the toast.
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.videoCompressFail), ShadowToast.getTextOfLatestToast());
        assertEquals("", calls.toString());
    }

    @Test
    public void unopenableVideoIsReportedAsAnError() throws Exception {   // the phone cannot open the picked file
        Context context = RuntimeEnvironment.getApplication();
        File video = new File(context.getCacheDir(), "unopenable.mp4");
        // The file itself is never created. The registered exception makes the metadata retriever
        // fail for exactly this file's URI.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(context, Uri.fromFile(video)), new IllegalArgumentException());
        StringBuilder calls = new StringBuilder();
        VideoSupport.OnVideoCompressListener listener = new VideoSupport.OnVideoCompressListener() {
            @Override
            public void onStart() {
                calls.append("start ");
            }

            @Override
            public void onSuccess(String compressFilePath) {
                calls.append("success ");
            }

            @Override
            public void onProgress(float percent) {
            }

            @Override
            public void onError() {
                calls.append("error ");
            }
        };
        String target = new File(context.getExternalCacheDir(), video.getName()).getPath();
        // Both entry points share one listener, and each is expected to report onError once with
        // no onStart. That gives "error error ".
        MediaCompressor.compressVideo(context, video, target, listener);
        MediaCompressor.compressVideoTo720PwithCut(context, video, target, 0, 5000, listener);
        ShadowLooper.idleMainLooper();
        assertEquals("error error ", calls.toString());
    }
}
