/*
 * Creates timestamped JPEG and MP4 files in the camera folder on external storage, reports free
 * space there, and asks the media scanner to index a saved file. Both file makers format the
 * current time into a name, then pass getSDCameraPath and that name to makeFile, which creates an
 * empty file if none exists.
 */
package com.fenreDex.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RecordFileHelper {
    static String TAG = RecordFileHelper.class.getSimpleName();

    public static File makePictureFile() {
        Date date = Calendar.getInstance().getTime();
        // The pattern resolves only to the second, so two calls within one second give the same
        // name and makeFile reuses the existing file.
        String filename = "IMG_" + new SimpleDateFormat(
                "yyyyMMdd_HHmmss").format(date) + ".jpg";
        return makeFile(getSDCameraPath(), filename);
    }

    public static File makeRecordVideoFile() {
        Date date = Calendar.getInstance().getTime();
        String filename = "VID_" + new SimpleDateFormat(
                "yyyyMMdd_HHmmss").format(date) + ".mp4";
        return makeFile(getSDCameraPath(), filename);
    }

    public static File makeFile(String path, String filename) {
        File newFile = null;
        // A null or empty name yields a File for the path alone, and nothing is created on disk.
        if (filename == null || filename.equals("")) {
            newFile = new File(path);
        } else {
            try {
                // The path is joined with no separator, so it must end in one, as
                // getSDCameraPath's value does.
                newFile = new File(path + filename);
                if (!newFile.exists()) {
                    newFile.createNewFile();
                }
            } catch (Exception e) {
                // Failures are only printed, and the unopened File is still returned.
                e.printStackTrace();
            }
        }
        return newFile;
    }

    public static String getSDCameraPath() {
        File path = new File(Environment.getExternalStorageDirectory().getPath()
                + "/DCIM/Camera/");
        if (!path.exists()) {
            // mkdirs also creates missing parent folders; its result is not checked.
            path.mkdirs();
        }
        return (Environment.getExternalStorageDirectory().getPath()
                + "/DCIM/Camera/");
    }

    public static long queryAvailableStorage() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Counts bytes free to this app on the external storage root, not on the camera folder.
        return statFs.getAvailableBytes();
    }

    public static void notifyGallery(Context context, File file) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(scanIntent);
    }

    /**
     * Any Throwable from the resolver is logged and turned into null.
     */
    private static Uri insert(ContentResolver resolver, ContentValues cv, Uri uri) {
        try {
            return resolver.insert(uri, cv);
        } catch (Throwable th) {
            Log.e("addVideoToDB", "Failed to write MediaStore:" + th);
            return null;
        }
    }

    public static Uri addVideoToDB(
            Context context,
            String filePath,
            long duration,
            Location coordinate,
            long size,
            String localTitle,
            int width,
            int height,
            String filename,
            long currentTime) {
        // Not implemented; always returns null.
        return null;
    }
}
