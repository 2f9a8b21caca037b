package com.jalrato.utils;

import com.jalrato.bean.MediaFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the list to preview from the picker to the preview screen.
 */
public class DataUtil {
    private static final DataUtil sInstance = new DataUtil();
    private List<MediaFile> mMediaData = new ArrayList<>();

    public static DataUtil getInstance() {
        return sInstance;
    }

    public List<MediaFile> getMediaData() {
        return mMediaData;
    }

    public void setMediaData(List<MediaFile> mediaData) {
        mMediaData = mediaData;
    }
}
