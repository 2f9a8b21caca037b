package com.evvotec;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalvora.far.subluego.app.BaseApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import java.util.UUID;

/**
 * Saves a post's pictures to the phone: downloads each URL in turn on a background thread and
 * writes it as a JPEG (quality 80) named by a random UUID into DirHelper.PATH_OPEN_DCIM, then asks
 * the media scanner to index it. The listener hears once, on the main thread: onComplete when
 * every picture was saved, onFail at the first one that could not be.
 */
public class DownNetImageManager {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void downloadImage(final List<String> urls, final OnSaveNetImageListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                try {
                    DirHelper.checkOpenDCIM();
                    for (String url : urls) {
                        save(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ok = false;
                }
                final boolean success = ok;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onComplete();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }).start();
    }

    private void save(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + url);
        }
        File file = new File(DirHelper.PATH_OPEN_DCIM, UUID.randomUUID().toString() + ".jpg");
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
        }
        BaseApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    public interface OnSaveNetImageListener {
        void onComplete();

        void onFail();
    }
}
