package com.jalrato.manager;

import com.jalrato.bean.MediaFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The media selected on the picker screen, in the order they were picked, at most maxCount.
 */
public class SelectionManager {
    private static final SelectionManager sInstance = new SelectionManager();
    private final ArrayList<MediaFile> mSelects = new ArrayList<>();
    private int mMaxCount = 1;

    public static SelectionManager getInstance() {
        return sInstance;
    }

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    public ArrayList<MediaFile> getSelects() {
        return mSelects;
    }

    /**
     * Unselects a selected medium, or selects it when there is room; false when the list is full.
     */
    public boolean addImageToSelectList(MediaFile mediaFile) {
        if (mSelects.contains(mediaFile)) {
            return mSelects.remove(mediaFile);
        }
        if (mSelects.size() < mMaxCount) {
            return mSelects.add(mediaFile);
        }
        return false;
    }

    public void addImagePathsToSelectList(List<MediaFile> mediaFiles) {
        for (MediaFile mediaFile : mediaFiles) {
            if (!mSelects.contains(mediaFile)) {
                mSelects.add(mediaFile);
            }
        }
    }

    public boolean isImageSelect(MediaFile mediaFile) {
        return mSelects.contains(mediaFile);
    }

    public void removeAll() {
        mSelects.clear();
    }
}
