/*
 * Static helpers for Android storage: reading a file suffix, building timestamped image files in
 * the app's private DCIM folder, finding the external storage root, creating files and
 * directories, and collecting files by suffix. getPrivateImageFile joins getPrivateImagePath with
 * getOnlyImagePath, and getFileDir recurses into itself sharing one result list.
 */
package com.ixnedex.toolslib.FileUtil;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileUtils {

    /**
     * 获取文件后缀
     */
    public static String getFileSuffix(File file) {
        if (file != null && file.exists()) {
            String path = file.getPath();
            // Everything after the last dot of the full path, so "a/photo.jpg" gives "jpg".
            return path.substring(path.lastIndexOf(".") + 1);
        }
        return "";
    }

    /**
     * 获取应用私有外部存储中的DCIM文件夹路径
     */
    public static String getPrivateImagePath(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath();
    }

    /**
     * 得到按时间命名的图片名称
     */
    public static String getOnlyImagePath() {
        // The pattern yields an 8-digit date, a dash and a 9-digit time with milliseconds; two
        // calls in the same millisecond return the same name.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd-HHmmssSSS").format(new Date(System.currentTimeMillis())) + ".jpg";
    }

    /**
     * 得到私有DCIM目录下的新图片文件
     */
    public static File getPrivateImageFile(Context context) {
        return new File(getPrivateImagePath(context), getOnlyImagePath());
    }

    /**
     * 获取SD卡根目录路径，SD卡不存在时返回null
     */
    public static String getSDPath() {
        File sdCardDir = null;
        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            // 获取根目录
            sdCardDir = Environment.getExternalStorageDirectory();
        }
        if (sdCardDir != null) {
            return sdCardDir.toString();
        } else {
            return null;
        }
    }

    /**
     * 创建文件，文件名为空时只返回路径对应的File
     */
    public static File makeFile(String path, String fileName) {
        if (fileName == null || fileName.equals("")) {
            return new File(path);
        }
        File file = null;
        try {
            // The name is appended with no separator, so path must already end in one; if creation
            // throws, the trace is printed and the File is still returned.
            file = new File(path + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 创建目录
     */
    public static boolean makeRootDirectory(String dirName) {
        File file;
        try {
            file = new File(dirName);
            if (!file.exists()) {
                // Only a fresh successful mkdirs returns true; an existing directory or a thrown
                // exception gives false.
                return file.mkdirs();
            }
        } catch (Exception e) {
            Log.e("Error", "" + e);
        }
        return false;
    }

    /**
     * 递归获取目录下指定后缀名的所有文件
     *
     * @param list  返回的list
     * @param path  路径名称
     * @param types 文件后缀
     */
    public static List<File> getFileDir(List<File> list, String path, String... types) {
        // The same list is passed down the recursion and returned, so matches accumulate across
        // subdirectories.
        if (list == null) {
            list = new ArrayList<File>();
        }
        if (types == null || types.length == 0) {
            return list;
        }

        try {
            File dirs = new File(path);
            File[] tempList = dirs.listFiles();
            if (tempList == null)
                return list;
            int count = tempList.length;
            for (File tempf : tempList) {
                if (tempf.isDirectory())
                    list = getFileDir(list, tempf.getPath(), types);
                else {
                    // "img.tar.gz" splits into three parts and is matched as "gz"; a name without
                    // a dot is compared whole.
                    String[] temp = tempf.getName().split("\\.");
                    int lastNum = temp.length - 1;
                    for (String type : types) {
                        if (temp[lastNum].equals(type)) {
                            list.add(tempf);
                            // Stops at the first matching type, so a file is added once even if
                            // types repeats it.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
