/*
 * run merges the image and video rows from ImageLoadTask.query, sorts them newest first by date
 * added, and passes them to the callback on its own thread as folders. toFolders groups the rows
 * into one "all" folder followed by a folder per bucket. The image-only and video-only tasks reuse
 * toFolders.
 */
package com.jalrato.task;

import android.content.Context;
import android.provider.MediaStore;

import com.zalvora.far.subluego.R;
import com.jalrato.bean.MediaFile;
import com.jalrato.bean.MediaFolder;
import com.jalrato.loader.MediaLoadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans the phone's pictures and videos together, newest first, and reports them by folder.
 */
public class MediaLoadTask implements Runnable {
    private final Context mContext;
    private final MediaLoadCallback mCallback;

    public MediaLoadTask(Context context, MediaLoadCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public void run() {
        ArrayList<Object[]> all = ImageLoadTask.query(mContext, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image");
        // Each table is sorted on its own, so the merged list needs the sort below to interleave
        // images and videos.
        all.addAll(ImageLoadTask.query(mContext, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video"));
        Collections.sort(all, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                // Comparing b before a gives descending order. Collections.sort is stable, so rows
                // with equal dates keep images ahead of videos.
                return Long.compare((Long) b[3], (Long) a[3]);
            }
        });
        mCallback.loadMediaSuccess(toFolders(mContext.getString(R.string.all_image), all));
    }

    /**
     * The "all" folder first, then one folder per MediaStore bucket, from the rows of
     * ImageLoadTask.query in their order; nothing when there is no media.
     */
    static List<MediaFolder> toFolders(String allName, ArrayList<Object[]> rows) {
        List<MediaFolder> folders = new ArrayList<>();
        if (rows.isEmpty()) {
            return folders;
        }
        // The cover of the "all" folder is the first row's path, which after sorting is the newest
        // medium.
        MediaFolder allFolder = new MediaFolder(allName, ((MediaFile) rows.get(0)[0]).getPath(), new ArrayList<MediaFile>());
        folders.add(allFolder);
        // LinkedHashMap keeps buckets in first-seen order, so folders appear in the order of their
        // newest medium. Keying by bucket id keeps two buckets with the same name apart, and each
        // folder takes its name and cover from its first, newest row.
        Map<String, MediaFolder> buckets = new LinkedHashMap<>();
        for (Object[] row : rows) {
            MediaFile mediaFile = (MediaFile) row[0];
            MediaFolder folder = buckets.get((String) row[1]);
            if (folder == null) {
                folder = new MediaFolder((String) row[2], mediaFile.getPath(), new ArrayList<MediaFile>());
                buckets.put((String) row[1], folder);
            }
            folder.getMediaFileList().add(mediaFile);
            // The same MediaFile instance goes into both the bucket folder and the "all" folder;
            // it is not copied.
            allFolder.getMediaFileList().add(mediaFile);
        }
        folders.addAll(buckets.values());
        return folders;
    }
}
