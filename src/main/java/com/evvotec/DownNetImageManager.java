package com.evvotec;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalvora.far.subluego.app.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Saves a post's pictures to the phone's photo folder (DirHelper.PATH_OPEN_DCIM), one after the
 * other on a worker thread, and tells the gallery about each. The listener hears once, on the main
 * thread: onComplete when all are saved, onFail at the first that could not be.
 */
public class DownNetImageManager {

    public interface OnSaveNetImageListener {
        void onComplete();

        void onFail();
    }

    public void downloadImage(List<String> urls, final OnSaveNetImageListener listener) {
        final List<String> list = new ArrayList<>(urls);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                try {
                    File dir = DirHelper.checkOpenDCIM();
                    for (String url : list) {
                        File file = new File(dir, UUID.randomUUID() + ".jpg");
                        save(url, file);
                        BaseApplication.getInstance().sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    }
                } catch (Exception e) {
                    ok = false;
                }
                final boolean done = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            listener.onComplete();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }).start();
    }

    private static void save(String url, File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
    }
}
