package com.tools;

import android.util.Log;

import com.zalvora.far.subluego.app.BaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps a running log of the camera screens' events: each line is logged and appended, with its
 * time, to log/camera.log in the app's external files folder.
 */
public class LogStoreHelper {
    private static final String TAG = "LogStoreHelper";

    public static synchronized void saveLog(String msg) {
        Log.i(TAG, msg);
        File root = BaseApplication.getInstance().getExternalFilesDir(null);
        if (root == null) {
            return;
        }
        File dir = new File(root, "log");
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, "camera.log"), true)) {
            out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "saveLog: " + e.getMessage());
        }
    }
}
