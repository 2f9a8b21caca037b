/*
 * Static helpers for files on Android storage. They read a file's extension, build a timestamped
 * JPEG file under the app's external DCIM directory, locate mounted external storage, create files
 * or directories, and recursively collect files by extension. The methods share no state.
 * getPrivateImageFile combines getPrivateImagePath with getOnlyImagePath. Creation and listing
 * failures are printed or logged, not thrown.
 */
package com.evvotec.FileUtil;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileUtils {


    public static String getFileSuffix(File file) {
        String fileName;
        String suffix = "";
        if (file != null && file.exists()) {
            fileName = file.getPath();
        } else {
            return suffix;
        }

        // The suffix is whatever follows the last dot in the whole path, so "a/b.tar.gz" gives
        // "gz". A path with no dot comes back whole, because lastIndexOf returns -1.
        suffix = fileName.substring(fileName.lastIndexOf(".") + 1);

        return suffix;
    }


    public static String getPrivateImagePath(Context mContext) {
        return mContext.getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath();
    }

    //文件名
    public static String getOnlyImagePath() {
        // Millisecond timestamps give names shaped like IMG_yyyyMMdd-HHmmssSSS.jpg, so two calls
        // within the same millisecond produce the same name.
        String fileName = new SimpleDateFormat("yyyyMMdd-HHmmssSSS").format(new Date(System.currentTimeMillis()));
        return "IMG_" + fileName + ".jpg";
    }

    //创建文件
    public static File getPrivateImageFile(Context context) {
        String root = FileUtils.getPrivateImagePath(context);
        return new File(root, FileUtils.getOnlyImagePath());
    }
    /**
     * 获取SD卡路径
     *
     * @return 文件的绝对路径
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        // Null means external storage is not mounted.
        return sdDir == null ? null : sdDir.toString();
    }

    /**
     * 在SD卡上创建文件
     */
    public static File makeFile(String path, String fileName) {
        File file = null;
        if (fileName == null || fileName.equals("")) {
            file = new File(path);
        } else {
            try {
                // path and fileName are joined with no separator, so path must end with one. An
                // existing file is returned as is. If creation fails, the error is printed and the
                // File is still returned.
                file = new File(path + fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }



    /**
     * 创建目录
     */
    public static boolean makeRootDirectory(String filePath) {
        boolean result = false;
        try {
            File file = null;
            file = new File(filePath);
            if (!file.exists()) {
                // result also stays false when the directory already exists, so false alone does
                // not mean failure.
                result = file.mkdirs();
            }
        } catch (Exception e) {
            Log.e("Error", "" + e);
        }
        return result;
    }

    /**
     * 根据后缀，递归获取目录下的所有文件
     * @param path
     * @param suffix
     * @return
     */
    public static List<File> getFileDir(List<File> fileDirs, String path, String... suffix) {
        if (fileDirs == null) {
            fileDirs = new ArrayList<>();
        }
        // With no suffixes given, nothing is collected and the list comes back as passed, or
        // empty.
        if (suffix == null || suffix.length == 0) {
            return fileDirs;
        }
        try {
            File dataF = new File(path);
            File[] files = dataF.listFiles(); // 得到目录下所有文件
            if (files != null) {
                int len = files.length;
                for (File f : files) {
                    //判断是否文件夹
                    if (!f.isDirectory()) {
                        String fName = f.getName();
                        // The last split piece is the extension: "a.jpg" splits into ["a","jpg"],
                        // lenS is 1, and "jpg" is compared. A name with no dot is compared whole.
                        String[] fNames = fName.split("\\.");
                        int lenS = fNames.length - 1;
                        for (String s : suffix) {
                            if (fNames[lenS].equals(s)) {
                                fileDirs.add(f);
                                break;
                            }
                        }
                    } else {
                        // The recursion appends into the same list, so one call gathers matches
                        // from the whole subtree.
                        getFileDir(fileDirs, f.getPath(), suffix);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return fileDirs;
    }

}
