/*
 * run queries MediaStore's external video table through ImageLoadTask.query, which fills in
 * durations for video rows. It then groups the rows with MediaLoadTask.toFolders under the
 * R.string.all_video name and passes the folders to the callback on the thread running the task.
 */
package com.jalrato.task;

import android.content.Context;
import android.provider.MediaStore;

import com.zalvora.far.subluego.R;
import com.jalrato.loader.MediaLoadCallback;

/**
 * Scans the phone's videos (MediaStore, newest first) and reports them by folder.
 */
public class VideoLoadTask implements Runnable {
    private final Context mContext;
    private final MediaLoadCallback mCallback;

    public VideoLoadTask(Context context, MediaLoadCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public void run() {
        mCallback.loadMediaSuccess(MediaLoadTask.toFolders(mContext.getString(R.string.all_video), ImageLoadTask.query(mContext,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video")));
    }
}
