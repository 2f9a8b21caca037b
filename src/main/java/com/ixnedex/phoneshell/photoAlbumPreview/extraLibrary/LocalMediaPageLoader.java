/*
 * Pages through the phone's external media store for images and videos. loadPageMediaData queues
 * query on a single worker thread, so queries run one after another in call order, and posts the
 * list to the main looper for the listener. query filters on media type, optionally narrowed to
 * one bucket, and sorts by modification date, newest first. It asks for PAGE_SIZE rows starting at
 * (page-1)*PAGE_SIZE. One loader exists per process, holding the application context.
 */
package com.ixnedex.phoneshell.photoAlbumPreview.extraLibrary;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the phone's photos and videos from the media store, newest first, one page at a time
 * (page 1 is the first), off the main thread; results are delivered on the main thread.
 */
public class LocalMediaPageLoader {
    /**
     * Rows per page; page 3, for example, starts at offset 40.
     */
    static final int PAGE_SIZE = 20;
    private static LocalMediaPageLoader sInstance;
    private final Context mContext;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private LocalMediaPageLoader(Context context) {
        // The application context is kept, so the singleton holds no activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized, so two first callers on different threads get the same instance.
     */
    public static synchronized LocalMediaPageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocalMediaPageLoader(context);
        }
        return sInstance;
    }

    /**
     * @param bucketId the album (media-store bucket) to read, -1 for all
     */
    public void loadPageMediaData(final long bucketId, final int page, final OnQueryDataResultListener<LocalMedia> listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<LocalMedia> result = query(bucketId, page);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // hasMore is false only for an empty page. A last page with fewer than
                            // 20 items still reports true; the next call then returns an empty
                            // list with false.
                            listener.onComplete(result, page, !result.isEmpty());
                        }
                    }
                });
            }
        });
    }

    List<LocalMedia> query(long bucketId, int page) {
        List<LocalMedia> list = new ArrayList<>();
        Uri uri = MediaStore.Files.getContentUri("external");
        // For bucketId 5 this gives "(media_type=? OR media_type=?) AND bucket_id=?", with
        // arguments image type, video type and "5"; for -1 the bucket clause and its argument are
        // left out.
        String selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)"
                + (bucketId == -1 ? "" : " AND " + MediaStore.MediaColumns.BUCKET_ID + "=?");
        String[] args = bucketId == -1
                ? new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)}
                : new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO), String.valueOf(bucketId)};
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE};
        Bundle queryArgs = new Bundle();
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, args);
        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, PAGE_SIZE);
        // A page of 0 or below is treated as page 1.
        queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, (Math.max(page, 1) - 1) * PAGE_SIZE);
        // The cursor is closed when the block ends; a null cursor skips the loop and yields an
        // empty list.
        try (Cursor cursor = mContext.getContentResolver().query(uri, projection, queryArgs, null)) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String mimeType = cursor.getString(2);
                // Column indices 0..2 follow the projection order; the stored path is the content
                // uri built from the row's _ID.
                list.add(new LocalMedia(ContentUris.withAppendedId(uri, id).toString(), cursor.getString(1), mimeType));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return list;
    }
}
