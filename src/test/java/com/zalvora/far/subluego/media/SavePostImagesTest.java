package com.zalvora.far.subluego.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.BitmapFactory;

import com.appConfig.Config;
import com.evvotec.DirHelper;
import com.evvotec.DownNetImageManager;
import com.zalvora.far.subluego.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

/** J26: a post's pictures are downloaded from the server and saved as JPEGs in the open DCIM folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavePostImagesTest {

    private String save(String... paths) throws Exception {
        TestServer.ensure();
        String[] result = new String[1];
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

    @Test
    public void picturesAreSaved() throws Exception {
        assertEquals("complete", save("files/flag/NO.png", "files/flag/FR.png"));
        File[] saved = new File(DirHelper.PATH_OPEN_DCIM).listFiles((d, name) -> name.endsWith(".jpg"));
        assertEquals(2, saved.length);
        assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
    }

    @Test
    public void missingPictureFails() throws Exception {
        assertEquals("fail", save("files/none.png"));
    }
}
