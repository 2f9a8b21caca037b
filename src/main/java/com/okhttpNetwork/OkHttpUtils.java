/*
 * Downloads a URL to a file with one shared OkHttp client and reports each step to an
 * OnFileCallback. downFile names the target file, the builder gathers the URL and optional tag
 * into a Request, and execute enqueues it on the client's dispatcher. On OkHttp's worker thread,
 * save streams the body to disk and posts progress as it goes. Success, an HTTP error status or an
 * I/O failure each then post their own callback followed by onAfter. Because every call goes
 * through the same client, cancelTag can find queued and running calls by their request tag.
 */
package com.okhttpNetwork;

import android.os.Handler;
import android.os.Looper;

import com.okhttpNetwork.data.BaseData;
import com.okhttpNetwork.interfaces.OnFileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * File downloads over OkHttp: downFile(dir, name).url(u)[.tag(t)].build().execute(callback) saves
 * the answer's body as dir/name; cancelTag stops the downloads started with that tag.
 */
public class OkHttpUtils {
    private static OkHttpUtils sInstance;
    /**
     * One client for all downloads, so its dispatcher holds every call that cancelTag may need to
     * cancel.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Handler on the main Looper: every callback except onBefore is run through it.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());

    /**
     * Creates the single instance on first use; synchronized so two threads cannot each create a
     * client.
     */
    public static synchronized OkHttpUtils getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpUtils();
        }
        return sInstance;
    }

    public static DownFileBuilder downFile(String dir, String name) {
        return new DownFileBuilder(new File(dir, name));
    }

    /**
     * Both dispatcher lists are checked, since a call may still be waiting to start. tag must be
     * non-null because equals is called on it, and calls without a tag never match.
     */
    public void cancelTag(Object tag) {
        for (Call call : mClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : mClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public static class DownFileBuilder {
        private final Request.Builder mBuilder = new Request.Builder();
        private final File mFile;

        DownFileBuilder(File file) {
            mFile = file;
        }

        public DownFileBuilder url(String url) {
            mBuilder.url(url);
            return this;
        }

        public DownFileBuilder tag(Object tag) {
            mBuilder.tag(tag);
            return this;
        }

        public RequestCall build() {
            return new RequestCall(mBuilder.build(), mFile);
        }
    }

    public static class RequestCall {
        private final Request mRequest;
        private final File mFile;

        RequestCall(Request request, File file) {
            mRequest = request;
            mFile = file;
        }

        public void execute(final OnFileCallback callback) {
            final OkHttpUtils utils = getInstance();
            // Runs directly on the thread that calls execute, before the request is enqueued.
            callback.onBefore(mRequest, 0);
            utils.mClient.newCall(mRequest).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    utils.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNetError(call, e, 0);
                            callback.onAfter(0);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        // A non-2xx status still brought an answer, so it is reported as
                        // onDateError with an empty BaseData, not as a network error.
                        if (!response.isSuccessful()) {
                            utils.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onDateError(new BaseData(), 0);
                                    callback.onAfter(0);
                                }
                            });
                            return;
                        }
                        final File file = save(response, mFile, callback, utils);
                        utils.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(file, 0, new BaseData(), null);
                                callback.onAfter(0);
                            }
                        });
                    } catch (final IOException e) {
                        // A read or write error while saving is reported the same way as a failed
                        // connection: onNetError, then onAfter, on the main thread.
                        onFailure(call, e);
                    } finally {
                        // Closes the response on every path, including the early return for an
                        // error status.
                        response.close();
                    }
                }
            });
        }
    }

    private void post(Runnable runnable) {
        mMain.post(runnable);
    }

    private static File save(Response response, File file, final OnFileCallback callback, OkHttpUtils utils)
            throws IOException {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        // contentLength is -1 when the server sends no length, which makes total <= 0 below.
        final long total = response.body().contentLength();
        long current = 0;
        int lastPercent = -1;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                current += n;
                // With a known length, progress is posted only when the whole percent changes, so
                // there are at most about a hundred updates. For example, with total 200000 the
                // first 8192-byte read gives 4%. With an unknown length, every read posts and
                // total is passed on as it is.
                int percent = total > 0 ? (int) (current * 100 / total) : -1;
                if (total <= 0 || percent != lastPercent) {
                    lastPercent = percent;
                    // Copied into a final local because the Runnable runs later on the main thread
                    // while current keeps growing.
                    final long now = current;
                    utils.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(now, total, 0);
                        }
                    });
                }
            }
        }
        return file;
    }
}
