package com.mivoRa;

import com.zalvora.far.subluego.AppStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.zalvora.far.subluego.R;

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

/** J19: a clip shorter than 2 s is refused before anything is transcoded. */
@RunWith(RobolectricTestRunner.class)
public class VideoCutRulesTest {

    @Test
    public void clipUnderTwoSecondsIsRefused() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "short.mp4");
        video.createNewFile();
        DataSource source = DataSource.toDataSource(video.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditAndCutActivity.class)
                .putExtra("filePath", video.getPath()).putExtra("videotype", "video");
        VideoEditAndCutActivity screen = Robolectric.buildActivity(VideoEditAndCutActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertEquals(1500, screen.am_video_seekbar.getEndTime());
        AppStart.tap(screen.findViewById(R.id.sure));
        assertEquals(screen.getString(R.string.device_video_min_time), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.sure).isEnabled());
    }
}
