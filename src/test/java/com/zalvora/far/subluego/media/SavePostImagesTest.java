/*
 * Checks saving from the test server into the shared DCIM folder. save turns server-relative paths
 * into URLs, runs DownNetImageManager over them and returns "complete" or "fail". saved counts the
 * folder's JPEGs. The folder persists across the run, so the tests compare counts before and after
 * instead of absolute numbers. Single pictures go through DownloadImageUtils, which the tests wait
 * on until it finishes the screen. The video goes through DownloadHelper's dialog.
 */
package com.zalvora.far.subluego.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.BitmapFactory;

import com.appConfig.Config;
import com.evvotec.DirHelper;
import com.evvotec.DownNetImageManager;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.utils.DownloadHelper;
import com.zalvora.far.subluego.utils.DownloadImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** A post's pictures (all, or the one shown) and its video are downloaded from the server and saved in the open DCIM folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavePostImagesTest {

    private String save(String... paths) throws Exception {
        TestServer.ensure();
        String[] result = new String[1];
        // Each path is appended to the server base, so "files/flag/NO.png" becomes the base
        // followed by files/flag/NO.png.
        String[] urls = new String[paths.length];
        for (int i = 0; i < paths.length; i++) {
            urls[i] = Config.setIxnedexGoIp() + paths[i];
        }
        new DownNetImageManager().downloadImage(Arrays.asList(urls), new DownNetImageManager.OnSaveNetImageListener() {
            @Override
            public void onComplete() {
                result[0] = "complete";
            }

            @Override
            public void onFail() {
                result[0] = "fail";
            }
        });
        MediaTestSupport.await(() -> result[0] != null, 20000);
        return result[0];
    }

    /** The JPEGs in the open DCIM folder (its path is fixed once per test run). */
    private static File[] saved() {
        // listFiles returns null when the folder does not exist yet, which counts as empty. Only
        // .jpg names count, so the PNG downloads are expected to be saved as .jpg.
        File[] saved = new File(DirHelper.PATH_OPEN_DCIM).listFiles((d, name) -> name.endsWith(".jpg"));
        return saved == null ? new File[0] : saved;
    }

    @Test
    public void picturesAreSaved() throws Exception {
        int before = saved().length;
        // Two downloads have to add exactly two files.
        assertEquals("complete", save("files/flag/NO.png", "files/flag/FR.png"));
        assertEquals(before + 2, saved().length);
        assertNotNull(BitmapFactory.decodeFile(saved()[0].getPath()));
    }

    @Test
    public void missingPictureFails() throws Exception {
        // A path the server does not have should report onFail.
        assertEquals("fail", save("files/none.png"));
    }

    @Test
    public void shownPictureIsSaved() throws Exception {
        TestServer.ensure();
        int before = saved().length;
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        DownloadImageUtils.donwloadImg(screen, Config.setIxnedexGoIp() + "files/flag/NO.png");
        // The wait ends only when the utility finishes the screen, so a save that never finishes
        // it times out.
        MediaTestSupport.await(() -> screen.isFinishing(), 20000);
        assertEquals(screen.getString(R.string.save_image_success), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, saved().length);
    }

    @Test
    public void shownFileThatIsNoPictureFailsAfterASave() throws Exception {
        TestServer.ensure();
        android.app.Activity screen = null;
        for (String path : new String[]{"files/flag/NO.png", "files/video/vapor_start.mp4"}) {
            // The chained assignment gives the lambda an effectively final shown, while screen
            // keeps the last screen for the toast check.
            android.app.Activity shown = screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            DownloadImageUtils.donwloadImg(shown, Config.setIxnedexGoIp() + path);
            MediaTestSupport.await(() -> shown.isFinishing(), 20000);
        }
        // The latest toast comes from the second download, the mp4, which is not a picture.
        assertEquals(screen.getString(R.string.save_image_fail), ShadowToast.getTextOfLatestToast());
        for (File file : saved()) if (file.length() == 0) file.delete();   // the failed save's empty file
    }

    @Test
    public void postVideoIsSaved() throws Exception {
        TestServer.ensure();
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        DownloadHelper.getDownloadHelper().showDownloadDialog(Config.setIxnedexGoIp() + "files/video/vapor_start.mp4", screen);
        // The wait ends on the success toast, because the dialog gives no callback.
        MediaTestSupport.await(() -> screen.getString(R.string.save_video_success).equals(ShadowToast.getTextOfLatestToast()), 20000);
        File[] saved = new File(DirHelper.PATH_OPEN_DCIM).listFiles((d, name) -> name.endsWith(".mp4"));
        assertEquals(1, saved.length);
        // The saved size must equal the server's Content-Length, which shows the whole video was
        // written.
        assertEquals(new java.net.URL(Config.setIxnedexGoIp() + "files/video/vapor_start.mp4").openConnection().getContentLengthLong(), saved[0].length());
    }
}
