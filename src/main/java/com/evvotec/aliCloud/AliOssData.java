package com.evvotec.aliCloud;

import android.util.SparseArray;

/**
 * Result of one object-storage upload: the public URL ("" when it failed) and the media type
 * (AliCloudManager.IMAGE or VIDEO).
 */
public class AliOssData {
    String url;
    int type;

    public AliOssData(String url, int type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The URLs of a batch in position order, joined with commas ("" for an empty or no batch: the
     * feedback screens pass null when nothing was uploaded).
     */
    public static String getAliOssUrlList(SparseArray<AliOssData> array) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; array != null && i < array.size(); i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(array.valueAt(i).getUrl());
        }
        return builder.toString();
    }
}
