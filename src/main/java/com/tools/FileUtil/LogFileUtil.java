/*
 * Keeps one log file in static fields and appends timestamped lines to it. The no-argument
 * initLogFile builds a dated folder under external storage, the one-path overload names the file
 * after the current time, and the two-argument overload creates the folder and file and stores the
 * result in logFile. writeFile and writelnFile then prefix each text with the current time and
 * pass it to FileUtil.write. An initLogFile call must come first, since the writers use logFile as
 * it stands.
 */
package com.tools.FileUtil;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFileUtil {

    static String TAG = LogFileUtil.class.getName();

    /**
     * These are shared by every caller in the process, and each initLogFile call replaces all
     * three.
     */
    public static String LogFileDir;
    public static String LogFileName;
    public static File logFile;
    /**
     * 根据指定文件名，创建全路径的日志文件
     * @param path         全路径的目录
     * @param LogFileName  文件名称
     * */
    public static void initLogFile(String path,String LogFileName){
        // path is joined to the name by concatenation in makeFile, so it must end with a
        // separator.
        LogFileDir = path;
        LogFileUtil.LogFileName = LogFileName;

        // The directory must exist before makeFile, because createNewFile does not create parent
        // folders; the boolean result is ignored.
        makeRootDirectory(path);
        logFile = makeFile(path,LogFileName);
    }

    /***
     * 根据指定路径和当前时间 创建全路径的日志文件
     * @param  path 全路径的目录
     * */
    public static void initLogFile(String path){
        LogFileDir = path;
        SimpleDateFormat formatter = new SimpleDateFormat("HH-mm-ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        // The name uses only the time of day, e.g. "14-05-09.log". Two inits within the same
        // second reuse the existing file.
        LogFileName = formatter.format(curDate)+".log";
        initLogFile(LogFileDir,LogFileName);
    }

    /***
     * 根据默认根目录路径和当前时间 创建全路径的日志文件
     * */
    public static void initLogFile(){
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        // Gives for example <root>/PhoneShell/<month>月<day>日/, with a trailing slash so the file
        // name can be appended directly.
        LogFileDir = getSDPath()+"/PhoneShell/"+formatter.format(curDate)+"/";
        initLogFile(LogFileDir);
    }


    /**
     * 获得SD卡路径
     * @return
     */
    private static String getSDPath(){
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if(sdCardExist)
        {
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
    private static File makeFile(String FileDir,String FileName) {

        if(FileName == null || FileName.equals("")) {
            return new File(FileDir);
        }

        File file = null;
        try {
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
    private static boolean makeRootDirectory(String filePath){
        File file = null;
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
     * 写入内容信息到文件
     * @param text
     */
    public static void writeFile(String text) {
        // Each entry is prefixed with wall-clock time to the millisecond, e.g. "14:05:09:042 :
        // text"; writeFile adds no line break, so successive calls run together on one line.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss:SSS");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间

        String debugString = formatter.format(curDate) + " : " + text;
        FileUtil.write(logFile, debugString, true);
    }

    /**
     * 新一行地写入内容信息到文件
     * @param text
     */
    public static void writelnFile(String text) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss:SSS");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间

        String debugString = formatter.format(curDate) + " : " + text + "\n";
        FileUtil.write(logFile, debugString, true);
    }

}
