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
        ArrayList<MediaFile> all = ImageLoadTask.query(mContext, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image");
        all.addAll(ImageLoadTask.query(mContext, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video"));
        Collections.sort(all, new Comparator<MediaFile>() {
            @Override
            public int compare(MediaFile a, MediaFile b) {
                return Long.compare(b.getDateToken(), a.getDateToken());
            }
        });
        mCallback.loadMediaSuccess(toFolders(mContext.getString(R.string.all_image), all));
    }

    /**
     * The "all" folder first, then one folder per MediaStore bucket; nothing when there is no media.
     */
    static List<MediaFolder> toFolders(String allName, ArrayList<MediaFile> all) {
        List<MediaFolder> folders = new ArrayList<>();
        if (all.isEmpty()) {
            return folders;
        }
        folders.add(new MediaFolder(allName, all.get(0).getPath(), all));
        Map<String, MediaFolder> buckets = new LinkedHashMap<>();
        for (MediaFile mediaFile : all) {
            MediaFolder folder = buckets.get(mediaFile.getFolderId());
            if (folder == null) {
                folder = new MediaFolder(mediaFile.getFolderName(), mediaFile.getPath(), new ArrayList<MediaFile>());
                buckets.put(mediaFile.getFolderId(), folder);
            }
            folder.getMediaFileList().add(mediaFile);
        }
        folders.addAll(buckets.values());
        return folders;
    }
}
