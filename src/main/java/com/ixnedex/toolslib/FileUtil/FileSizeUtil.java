package com.ixnedex.toolslib.FileUtil;

import java.io.File;

public class FileSizeUtil {

    /**
     * Size of a file, or of all files under a folder; sizeType 1 gives bytes, each step above
     * divides by 1024 (2 KB, 3 MB, 4 GB). A missing path gives 0.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        return getSize(new File(filePath)) / Math.pow(1024, sizeType - 1);
    }

    private static long getSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }
}
