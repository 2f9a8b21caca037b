package com.okhttpNetwork.interfaces;

import android.os.Handler;

import com.okhttpNetwork.data.BaseData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Callback of OkHttpUtils.downFile: writes the answer's body to dir/name, reporting progress, and
 * hands over the file. Every method runs on the main thread except saveFile.
 */
public abstract class OnFileCallback {
    private final String mDir;
    private final String mName;

    public OnFileCallback(String dir, String name) {
        mDir = dir;
        mName = name;
    }

    public abstract void onResponse(File file, int id, BaseData data, String json);

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    public void onProgress(long current, long total, int id) {
    }

    public void onDateError(BaseData data, int id) {
    }

    public void onNetError(Call call, Exception e, int id) {
    }

    public File saveFile(Response response, int id, Handler mainHandler) throws IOException {
        new File(mDir).mkdirs();
        File file = new File(mDir, mName);
        long total = response.body().contentLength();
        long current = 0;
        byte[] buf = new byte[8192];
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                current += n;
                final long done = current;
                mainHandler.post(() -> onProgress(done, total, id));
            }
        }
        return file;
    }
}
