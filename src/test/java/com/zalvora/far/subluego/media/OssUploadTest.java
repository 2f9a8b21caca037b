/*
 * Checks the whole upload path for one picture. A 1600x1200 JPEG is handed to AliCloudManager as
 * an IMAGE item, and the listener records the success flag, the first uploaded entry and the uuid,
 * or the error. The test waits up to 30 s and checks that the URL sits under the server base plus
 * "subluego/card/<uuid>/". It then downloads the URL and decodes it to confirm the stored picture.
 */
package com.zalvora.far.subluego.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.appConfig.Config;
import com.evvotec.aliCloud.AliCloudManager;
import com.evvotec.aliCloud.AliOssData;
import com.zalvora.far.subluego.TestServer;
import com.zalvora.far.subluego.bean.extra.SelectorMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A picture is compressed and uploaded through the OSS SDK to the endpoint the setting names
 * (the replacement server), which then serves it at the returned URL.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OssUploadTest {

    @Test
    public void photoReachesServer() throws Exception {
        // The upload goes to the local test server, so it must be running first.
        TestServer.ensure();
        File photo = MediaTestSupport.underwaterJpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "post.jpg"), 1600, 1200);
        // The slots are: 0 is the success flag or the thrown error, 1 is the entry under key 0,
        // and 2 is the upload uuid. await watches slot 0 only.
        Object[] result = new Object[3];
        new AliCloudManager().uploadImage(new SelectorMedia(photo.getPath(), AliCloudManager.IMAGE),
                new AliCloudManager.OnUploadCompleteListener() {
                    @Override
                    public void onBefore() {
                    }

                    @Override
                    public void onComplete(boolean success, SparseArray<AliOssData> successArray, SparseArray<AliOssData> failArray, String uuid) {
                        result[0] = success;
                        result[1] = successArray.get(0);
                        result[2] = uuid;
                    }

                    @Override
                    public void onError(Throwable e) {
                        result[0] = e;
                    }
                });
        MediaTestSupport.await(() -> result[0] != null, 30000);
        // A Throwable in slot 0 fails here, as does a false flag.
        assertEquals(true, result[0]);
        String url = ((AliOssData) result[1]).getUrl();
        assertTrue(url, url.startsWith(Config.setIxnedexGoIp() + "subluego/card/" + result[2] + "/"));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            assertNotNull(BitmapFactory.decodeStream(in, null, options));
            // The 1600-pixel source should arrive 800 wide, half its width, which shows the
            // picture was compressed before the upload.
            assertEquals(800, options.outWidth);
        }
    }
}
