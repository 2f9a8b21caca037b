/*
 * run queries MediaStore's external image table and passes the rows to MediaLoadTask.toFolders
 * under the R.string.all_image name, then hands the folders to the callback on the thread that
 * runs the task. The static query is shared with MediaLoadTask and VideoLoadTask. It returns
 * untyped rows that toFolders and MediaLoadTask's sort read by index, so the row layout must stay
 * in step with them.
 */
package com.jalrato.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalvora.far.subluego.R;
import com.jalrato.bean.MediaFile;
import com.jalrato.loader.MediaLoadCallback;

import java.io.File;
import java.util.ArrayList;

/**
 * Scans the phone's pictures (MediaStore, newest first) and reports them by folder.
 */
public class ImageLoadTask implements Runnable {
    private final Context mContext;
    private final MediaLoadCallback mCallback;

    public ImageLoadTask(Context context, MediaLoadCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public void run() {
        mCallback.loadMediaSuccess(MediaLoadTask.toFolders(mContext.getString(R.string.all_image), query(mContext,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image")));
    }

    /**
     * The media of one MediaStore table whose files exist, with mime "image" or "video", as rows
     * {MediaFile, bucket id, bucket name, date added}.
     */
    static ArrayList<Object[]> query(Context context, Uri uri, String mime) {
        ArrayList<Object[]> list = new ArrayList<>();
        boolean video = "video".equals(mime);
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns.DATA, "bucket_id", "bucket_display_name", MediaStore.MediaColumns.DATE_ADDED, "duration"}
                : new String[]{MediaStore.MediaColumns.DATA, "bucket_id", "bucket_display_name", MediaStore.MediaColumns.DATE_ADDED};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // ContentResolver.query can return null; the empty list then yields no folders at all.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose DATA path is null, or whose file no longer exists on disk, are
                // skipped, so deleted files are not offered.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                MediaFile mediaFile = new MediaFile();
                mediaFile.setPath(path);
                mediaFile.setMime(mime);
                if (video) {
                    // Column 4 exists only in the video projection, hence the guard; images keep a
                    // duration of 0.
                    mediaFile.setDuration(cursor.getLong(4));
                }
                // Row layout: [0] MediaFile, [1] bucket id as a String (the folder key), [2]
                // bucket name, [3] date added as a Long. MediaLoadTask casts by these indexes, and
                // rows keep the DATE_ADDED DESC order.
                list.add(new Object[]{mediaFile, cursor.getString(1), cursor.getString(2), cursor.getLong(3)});
            }
        } finally {
            // finally closes the cursor even when reading a row throws.
            cursor.close();
        }
        return list;
    }
}
