/*
 * Static helpers for external storage: find the storage root, create directories and files,
 * collect files by extension through a recursive walk, and read total and free space via StatFs.
 * The methods share no state, so call order is free, though makeFile needs its directory to exist,
 * which makeRootDirectory can ensure.
 */
package com.tools.FileUtil;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class H1FileUtils {

    static String TAG = H1FileUtils.class.getName();
    static String[] unitsArray = {"B", "KB", "MB", "GB", "TB"};

    /**
     * 获得SD卡路径
     * @return
     */
    public static String getSDPath(){
        File sdDir = null;
        // Any state other than mounted, read-only included, gives null, so callers must handle a
        // missing path.
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if(sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }
        if(sdDir != null)
            return sdDir.toString();
        else
            return null;
    }

    /**
     * 创建文件
     * @param FileDir   文件目录
     * @param FileName  文件名
     * @return  返回一个 File对象
     */
    public static File makeFile(String FileDir,String FileName) {

        // A null or empty name returns a File for the directory itself, and nothing is created.
        if(FileName == null || FileName.equals("")) {
            return new File(FileDir);
        }

        File file = null;
        try {
            // The parts are joined by plain concatenation, so FileDir must end with a separator:
            // "/a/log" + "x.txt" gives "/a/logx.txt". On an exception the File is still returned,
            // possibly not existing.
            file = new File(FileDir + FileName);
            if( !file.exists())
                file.createNewFile();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 创建目录
     */
    public static boolean makeRootDirectory(String filePath){
        File file = null;
        // Stays false if the directory already exists, so false does not mean failure.
        boolean result = false;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                result = file.mkdirs();
            }
        } catch (Exception e) {
            Log.e(TAG,""+e);
        }
        return result;
    }

    /**
     * 查询所有指定类型的文件
     * @param fileDirectory  查寻的根目录
     * @param Extensions 查询的扩展名类型
     * @return 返回文件列表
     */
    public static List<File>getFileDir(List<File> fileList,String fileDirectory,String... Extensions) {     //搜索目录，扩展名，递归进入子文件夹

        if(fileList==null)
            fileList = new ArrayList<>();

        // Without extensions nothing is scanned, and the list comes back as given.
        if(Extensions == null || Extensions.length == 0) {
            return fileList;
        }

        try {
            File[] files = new File(fileDirectory).listFiles();
            int length = 0;
            int i =0;
            // A null listing (unreadable path or not a directory) counts as an empty folder.
            if(files != null) {
                length =files.length;
            }
            else
                length = 0;
            while(i < length) {
                if (!files[i].isDirectory()) {

                    // Only the text after the last dot is compared, exactly and case-sensitively:
                    // "a.tar.gz" matches "gz" but not "tar.gz", and a name with no dot is compared
                    // whole.
                    String [] names =  files[i].getName().split("\\.");
                    int last = names.length-1;
                    for(String ex:Extensions) {
                        if (names[last].equals(ex)) {
                           fileList.add(files[i]);
                           break;
                        }
                    }
                }
                else {
                    // Recursion shares the same list, so matches from all subfolders accumulate in
                    // one result.
                    fileList = getFileDir(fileList, files[i].getPath(), Extensions);
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileList;
    }

    public static void queryStorage(Context context, String path) {
        StatFs statfs = new StatFs(path);
        long totalSize = 0L;
        long freeSize = 0L;
        totalSize = statfs.getTotalBytes();
        freeSize = statfs.getAvailableBytes();
        Log.i(TAG, "queryStorage: " + path + " -- " + Formatter.formatFileSize(context,totalSize) + " --- " + Formatter.formatFileSize(context,freeSize));
    }

    /**
     * 查询未使用记忆体
     * 可用size
     */
    public static long queryAvailableStorage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }

}
