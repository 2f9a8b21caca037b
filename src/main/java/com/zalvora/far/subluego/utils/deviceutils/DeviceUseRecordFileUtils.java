/*
 * Provides file-system helpers that list a directory's entries as base names or absolute paths,
 * read a text file into one string, and strip directories or extensions from names.
 * getFilesAllName relies on getFileNameNoEx to produce its names.
 */
package com.zalvora.far.subluego.utils.deviceutils;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DeviceUseRecordFileUtils {

    /**
     * 遍历文件夹下的所有文件并返回文件名列表
     */
    public static List<String> getFilesAllName(String filePath) {
        // Returns null rather than an empty list when listFiles gives null, for example when the
        // path is not a directory. An existing empty folder yields an empty list. Entries keep the
        // listFiles order and are not sorted.
        File f = new File(filePath);
        File[] files = f.listFiles();
        List<String> s = null;
        if (files == null) {
            Log.e("error", "空目录");
            return null;
        }
        s = new ArrayList<String>();
        for (int i = 0; i < files.length; i++) {
            // 获取文件名时去掉文件格式的名称
            s.add(getFileNameNoEx(files[i].getName()));
        }
        return s;
    }

    /**
     * Line breaks are dropped as lines are joined, so a file with "a" and "b" on two lines returns
     * "ab". Any exception is printed and the text read so far is returned, which is "" when the
     * file cannot be opened.
     */
    public static String getFileFromSD(String path) {
        String result = "";

        FileInputStream f = null;
        try {

            f = new FileInputStream(path);
            BufferedReader bis = new BufferedReader(new InputStreamReader(f));

            String line = "";
            while ((line = bis.readLine()) != null) {
                result += line;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 获取路径中不含目录和扩展名的文件名
     */
    public static String getFileName(String filename) {
        // Requires both a '/' and a '.': "/sdcard/rec/log.txt" gives "log", while "log.txt" and
        // "/sdcard/rec" both give null.
        int start = filename.lastIndexOf("/");
        int end = filename.lastIndexOf(".");
        if ((start != -1) && (end != -1)) {
            return filename.substring(start + 1, end);
        } else {
            return null;
        }
    }

    /**
     * 获取无后缀名的文件名
     */
    public static String getFileNameNoEx(String filename) {
        // Cuts at the last dot, so "data.tar.gz" gives "data.tar". Names without a dot, null and
        // "" come back unchanged.
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    /**
     * 获取文件夹下的文件完整路径
     */
    public static List<String> getFilespath(String filePath) {
        // Follows the same null rule as getFilesAllName but keeps each entry's absolute path,
        // extension included.
        File f = new File(filePath);
        File[] files = f.listFiles();
        List<String> s = null;
        if (files == null) {
            Log.e("error", "空目录");
            return null;
        }
        s = new ArrayList<String>();
        for (int i = 0; i < files.length; i++) {
            // 获取文件全路径
            s.add(files[i].getAbsolutePath());
        }

        return s;
    }

    public static void saveUpdateToSDCard(Activity context, String paramString1, String paramString2) {

    }

    /**
     * 遍历所有文件，收集 .txt 文件名
     */
    private String getFileName(File[] files) {
        // Keeps only names ending in ".txt", without the extension and each followed by a newline,
        // so "a.txt" and "b.log" give "a\n". Subfolders are walked and logged, but the returned
        // string holds only files directly in the given array.
        String filenames = "";

        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    Log.i("FileList", "若是文件目录。继续读1" + f.getName().toString() + f.getPath().toString());

                    getFileName(f.listFiles());

                    Log.i("FileList", "若是文件目录。继续读2" + f.getName().toString() + f.getPath().toString());
                } else {
                    String tempName = f.getName();
                    if (tempName.endsWith(".txt")) {
                        Log.i("FileList", "文件名txt：：   " + tempName.substring(0,
                                tempName.lastIndexOf(".")).toString());
                        filenames = filenames + tempName.substring(0, tempName.lastIndexOf(".")) + "\n";
                    }

                }
            }

        }
        return filenames;
    }
}
