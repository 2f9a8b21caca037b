package com.jalrato.manager;

import android.text.TextUtils;

import com.jalrato.bean.MediaFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures/videos picked so far (up to maxCount), shared by the picker and the post screens.
 */
public class SelectionManager {
    private static SelectionManager sInstance;
    private final ArrayList<MediaFile> mSelects = new ArrayList<>();
    private int mMaxCount = 1;

    public static synchronized SelectionManager getInstance() {
        if (sInstance == null) {
            sInstance = new SelectionManager();
        }
        return sInstance;
    }

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    public ArrayList<MediaFile> getSelects() {
        return mSelects;
    }

    /** Whether a media with the same path is picked. */
    public boolean isImageSelect(MediaFile mediaFile) {
        return indexOf(mediaFile) >= 0;
    }

    /** Picks the media, or unpicks it when it was picked; false when the limit is reached. */
    public boolean addImageToSelectList(MediaFile mediaFile) {
        int index = indexOf(mediaFile);
        if (index >= 0) {
            mSelects.remove(index);
            return true;
        }
        if (mSelects.size() >= mMaxCount) {
            return false;
        }
        mSelects.add(mediaFile);
        return true;
    }

    /** Picks the given media again (those already on the post), up to the limit. */
    public void addImagePathsToSelectList(List<MediaFile> mediaFiles) {
        for (MediaFile mediaFile : mediaFiles) {
            if (!isImageSelect(mediaFile) && mSelects.size() < mMaxCount) {
                mSelects.add(mediaFile);
            }
        }
    }

    public void removeAll() {
        mSelects.clear();
    }

    private int indexOf(MediaFile mediaFile) {
        for (int i = 0; i < mSelects.size(); i++) {
            if (TextUtils.equals(mSelects.get(i).getPath(), mediaFile.getPath())) {
                return i;
            }
        }
        return -1;
    }
}
