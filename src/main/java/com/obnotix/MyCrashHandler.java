/*
 * Handles uncaught exceptions for the app. The thread name and message, then the full stack trace,
 * are logged, and the stack trace is written to a timestamped text file. After that, all
 * activities are closed and the process is ended. The write runs on a separate thread that the
 * crashing thread joins, so the file attempt finishes before shutdown begins.
 */
package com.obnotix;

import android.text.TextUtils;
import android.util.Log;

import com.zalvora.far.subluego.app.BaseApplication;
import com.evvotec.DirHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class MyCrashHandler implements java.lang.Thread.UncaughtExceptionHandler {


    //当crash发生后该函数会被执行
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("crash","Thread = "+thread.getName()+"\nThrowable = "+ex.getMessage());
        String stackTraceInfo = getStackTraceInfo(ex);
        Log.e("stackTraceInfo",stackTraceInfo);
        Log.e("print","清除所有activity");
        // Saving has to finish before the activities are closed and the process is killed, because
        // nothing in this handler runs after killProcess.
        saveThrowableMessage(stackTraceInfo);
        BaseApplication.getInstance().exitAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 获取错误信息
     * */
    private String getStackTraceInfo(final Throwable throwable) {
        // Prints the trace into an in-memory writer. If anything fails, the result is an empty
        // string, which saveThrowableMessage treats as nothing to save.
        PrintWriter pw = null;
        try {
            StringWriter writer = new StringWriter();
            pw = new PrintWriter(writer);
            throwable.printStackTrace(pw);
            pw.close();
            return writer.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }

    /**
     * 存储错误信息
     * 将错误信息写入文本中
     */
    private void saveThrowableMessage(String errorMessage) {
        // An empty trace, including the one returned when capture fails, skips writing entirely.
        if (TextUtils.isEmpty(errorMessage)) {
            return;
        }
        // The returned File is used as a directory. When it does not exist, nothing is written and
        // no file is created here.
        File file = DirHelper.checkOpenCrashLog();//存储到本地
        if (file.exists()) {
            writeStringToFile(errorMessage, file);
        }
    }

    /**
     * 子线程中执行写文件操作
     */
    private void writeStringToFile(String errorMessage, final File file) {
        //new一线程
        Thread writer = new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream outputStream = null;
                try {
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(errorMessage.getBytes());
                    // Each crash goes to its own file named by the current time in milliseconds
                    // plus ".txt" inside that directory, so repeated crashes do not overwrite each
                    // other.
                    outputStream = new FileOutputStream(new File(file, System.currentTimeMillis() + ".txt"));
                    // Copies the string's bytes, in the platform default charset, in chunks of up
                    // to 1024 bytes.
                    byte[] temp = new byte[1024];
                    int len;
                    while ((len = inputStream.read(temp)) != -1) {
                        outputStream.write(temp, 0, len);
                    }
                    outputStream.flush();
                    Log.e("crash", "写入本地文件成功：" + file.getAbsolutePath());
                    System.exit(0);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
        writer.start();
        try {
            // Blocks the crashing thread until the write thread ends. If interrupted, the
            // interrupt flag is restored and the method returns without waiting further.
            writer.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
