package com.zalvora.far.subluego.colorRestore2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.view.View;
import android.widget.TextView;

import com.evvotec.EventBusManager.EventManager;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.AppStart;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.colorRestore2.gles.MediaRender;
import com.zalvora.far.subluego.colorRestore2.gles.VideoRender;
import com.zalvora.far.subluego.colorRestore2.mediaCodec.CodecDecoderToEncoder;
import com.zalvora.far.subluego.media.MediaTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The video editor takes the clip's rotation from its track; while the restore runs the main
 * screen shows its progress and Stop cancels it, and a save that fails part-way ends as a cancel,
 * not as finished. Decoding to images, the GL restore and the encoder (input surface) don't run on
 * this host: they are followed only through the code (README).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoColorRestoreTest {

    @Test
    public void editorReadsClipAndMainScreenShowsProgressAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.ensure();
        TestServer.useSession(TestServer.login("13900017017"));
        AppStart.signPackage(app);
        File video = new File(app.getCacheDir(), "dive.mp4");
        video.createNewFile();
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
        format.setInteger(MediaFormat.KEY_ROTATION, 90);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()), format, new byte[16]);
        VideoColorRestoreActivity editor = Robolectric.buildActivity(VideoColorRestoreActivity.class,
                new Intent(app, VideoColorRestoreActivity.class).putExtra("path", video.getPath())).setup().get();
        assertEquals(90, editor.mVideoRender.mRotation);
        // The preview keeps the clip upright (1080x1920 in a 1080x2160 view) each time its surface
        // changes. The decoder is left out (it gets no frames here).
        VideoRender render = editor.mVideoRender;
        render.setOnSurfaceCreatedListener(null);
        render.onSurfaceCreated(null, null);
        Field shownHeight = MediaRender.class.getDeclaredField("mShowHeight");
        shownHeight.setAccessible(true);
        for (int i = 0; i < 2; i++) {
            render.onSurfaceChanged(null, 1080, 2160);
            assertEquals(1920, shownHeight.getInt(render));
        }

        // the save button leaves the exporter running and opens the main screen, which gets its events
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoColorRestoreActivity.sCodecDecoderToEncoder = new CodecDecoderToEncoder(app);
        EventManager.post(1523, 42);   // delivered on a background thread, shown through a main-thread handler
        MediaTestSupport.await(() -> main.findViewById(R.id.colorRestoreLayout).getVisibility() == View.VISIBLE, 5000);
        assertEquals("42%", ((TextView) main.findViewById(R.id.restorePercent)).getText().toString());
        AppStart.tap(main.findViewById(R.id.stopRestore));
        assertEquals(View.GONE, main.findViewById(R.id.colorRestoreLayout).getVisibility());
        assertNull(VideoColorRestoreActivity.sCodecDecoderToEncoder);
    }

    @Test
    public void failedSaveIsReportedAsCancel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = MediaTestSupport.avcClip(app.getCacheDir());
        StringBuilder calls = new StringBuilder();
        CodecDecoderToEncoder save = new CodecDecoderToEncoder(app);
        save.setOnDecodeFinishListener(new CodecDecoderToEncoder.OnEncodeFinishListener() {
            @Override
            public void onStart() {
                calls.append("start ");
            }

            @Override
            public void onProgress(int decodeCount) {
            }

            @Override
            public void onEncodeFinish() {
                calls.append("finish");
            }

            @Override
            public void onCancel() {
                calls.append("cancel");
            }
        });
        // Robolectric's extractor throws on the second sample read (it won't select the selected
        // track again), so the run fails part-way; the main screen ends its progress on the cancel.
        save.startDownload(video.getPath(), 1.0f, false, null, null);
        MediaTestSupport.await(() -> calls.toString().matches(".*(finish|cancel)"), 5000);
        assertEquals("start cancel", calls.toString());
    }
}
