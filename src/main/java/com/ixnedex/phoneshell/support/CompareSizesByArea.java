package com.ixnedex.phoneshell.support;

import android.util.Size;

import java.util.Comparator;

/**
 * Orders sizes by pixel area. Equal areas compare as 0 even when the shapes differ, for example
 * 4x1 and 2x2.
 */
public class CompareSizesByArea implements Comparator<Size> {

    /**
     * 比较两个size 返回-1 0 1
     * @param o1
     * @param o2
     * @return
     */
    @Override
    public int compare(Size o1, Size o2) {
        // We cast here to ensure the multiplications won't overflow
        return Long.signum((long) o1.getWidth() * o1.getHeight() -
                (long) o2.getWidth() * o2.getHeight());
    }
}
