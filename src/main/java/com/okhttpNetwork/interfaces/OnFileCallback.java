package com.okhttpNetwork.interfaces;

import com.okhttpNetwork.data.BaseData;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

/**
 * What a file download reports, always on the main thread: onBefore, then onProgress while the
 * bytes arrive, then onResponse with the saved file or onDateError (the server answered
 * with an error status) or onNetError (no answer), and at last onAfter.
 */
public abstract class OnFileCallback {
    /** dir and name: where the download is saved (as given to OkHttpUtils.downFile). */
    public OnFileCallback(String dir, String name) {
    }

    public void onBefore(Request request, int id) {
    }

    public void onProgress(long current, long total, int id) {
    }

    public abstract void onResponse(File file, int id, BaseData data, String json);

    public void onDateError(BaseData data, int id) {
    }

    public void onNetError(Call call, Exception e, int id) {
    }

    public void onAfter(int id) {
    }
}
