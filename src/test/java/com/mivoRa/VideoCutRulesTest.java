/*
 * Drives VideoEditAndCutActivity under Robolectric with an empty file whose metadata is supplied
 * by ShadowMediaMetadataRetriever. A 1500 ms clip must set the seek bar's end to 1500, and tapping
 * sure must show the minimum-time toast and leave the button enabled. A 12 s clip that cannot
 * actually be decoded must bring the compress-failure toast and leave sure enabled for another
 * try.
 */
package com.mivoRa;

import com.zalvora.far.subluego.AppStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.media.MediaTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/** A clip shorter than 2 s is refused before anything is transcoded; a failed transcode can be tried again. */
@RunWith(RobolectricTestRunner.class)
public class VideoCutRulesTest {

    @Test
    public void clipUnderTwoSecondsIsRefused() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "short.mp4");
        // The file only has to exist; its width, height, rotation and duration all come from the
        // shadow metadata below.
        video.createNewFile();
        DataSource source = DataSource.toDataSource(video.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // 1500 ms is under the 2000 ms minimum.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditAndCutActivity.class)
                .putExtra("filePath", video.getPath()).putExtra("videotype", "video");
        VideoEditAndCutActivity screen = Robolectric.buildActivity(VideoEditAndCutActivity.class, intent).setup().get();
        // Four seconds of looper time let the activity finish its start-up loading before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertEquals(1500, screen.am_video_seekbar.getEndTime());
        AppStart.tap(screen.findViewById(R.id.sure));
        assertEquals(screen.getString(R.string.device_video_min_time), ShadowToast.getTextOfLatestToast());
        // The button stays enabled after the refusal, so the user can change the cut and tap
        // again.
        assertTrue(screen.findViewById(R.id.sure).isEnabled());
    }

    @Test
    public void failedTranscodeLetsTheUserTryAgain() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wreck.mp4");
        video.createNewFile();
        // Metadata is registered under both the plain path and its file URI, so the lookup finds
        // it whichever form is used.
        for (String path : new String[]{video.getPath(), Uri.fromFile(video).toString()}) {
            DataSource source = DataSource.toDataSource(path);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "2000000");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditAndCutActivity.class)
                .putExtra("filePath", video.getPath()).putExtra("videotype", "video");
        VideoEditAndCutActivity screen = Robolectric.buildActivity(VideoEditAndCutActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        AppStart.tap(screen.findViewById(R.id.sure));   // the file holds no track the transcoder can read
        // Polls for up to 10000 ms, since the failure is reported after the transcode attempt has
        // run.
        MediaTestSupport.await(() -> screen.getString(R.string.video_compress_fail).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(screen.findViewById(R.id.sure).isEnabled());
    }
}
