package com.okhttpNetwork;

import android.os.Handler;
import android.os.Looper;

import com.okhttpNetwork.data.BaseData;
import com.okhttpNetwork.interfaces.OnFileCallback;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Download client: downFile(dir, name).url(..).tag(..).build().execute(callback) fetches a URL
 * into dir/name; the callback hears about it on the main thread. cancelTag stops tagged calls.
 */
public class OkHttpUtils {
    private static OkHttpUtils sInstance;
    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpUtils getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpUtils();
        }
        return sInstance;
    }

    public static FileRequest downFile(String dir, String name) {
        new File(dir).mkdirs();
        return new FileRequest();
    }

    public void cancelTag(Object tag) {
        for (Call call : mClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : mClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public static class FileRequest {
        private final Request.Builder mBuilder = new Request.Builder();

        public FileRequest url(String url) {
            mBuilder.url(url);
            return this;
        }

        public FileRequest tag(Object tag) {
            mBuilder.tag(tag);
            return this;
        }

        public FileRequest build() {
            return this;
        }

        public void execute(final OnFileCallback callback) {
            final OkHttpUtils utils = getInstance();
            final Request request = mBuilder.build();
            final int id = 0;
            utils.mHandler.post(() -> callback.onBefore(request, id));
            utils.mClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    utils.mHandler.post(() -> {
                        callback.onNetError(call, e, id);
                        callback.onAfter(id);
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            utils.mHandler.post(() -> {
                                callback.onDateError(new BaseData(), id);
                                callback.onAfter(id);
                            });
                            return;
                        }
                        File file = callback.saveFile(response, id, utils.mHandler);
                        utils.mHandler.post(() -> {
                            callback.onResponse(file, id, new BaseData(), null);
                            callback.onAfter(id);
                        });
                    } catch (IOException e) {
                        onFailure(call, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
