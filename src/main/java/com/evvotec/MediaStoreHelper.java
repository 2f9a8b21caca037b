/*
 * Creates entries in the shared MediaStore video collection and hands back streams for writing
 * their content. On Android 10 and later an entry is placed under DCIM/ixnedexGo through
 * RELATIVE_PATH; on older versions the absolute DirHelper DCIM path is stored in the DATA column
 * instead. getOutStream uses the application context, while the gallery methods take a context
 * from the caller. Each method returns null when the insert yields no Uri.
 */
package com.evvotec;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.zalvora.far.subluego.app.BaseApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 职责：android10 分区存储处理类
 */
public class MediaStoreHelper {
    public static final String TYPE_MP4 = "video/mp4";

    public static OutputStream getOutStream(String fileName, String mimeType) {
        Uri uri = null;
        ContentValues values = null;
        // 设置文件信息
        values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/ixnedexGo/");
        } else {
            // Joins directory and name with exactly one separator, so a directory given with or
            // without a trailing slash gives the same path.
            values.put(MediaStore.MediaColumns.DATA, DirHelper.PATH_OPEN_DCIM.endsWith(File.separator)
                    ? DirHelper.PATH_OPEN_DCIM + fileName : DirHelper.PATH_OPEN_DCIM + File.separator + fileName);
        }

        // 获取Uri
        uri = BaseApplication.getInstance().getContentResolver().insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // insert returns null when the provider refuses the row; no entry exists then, so there is
        // nothing to remove.
        if (uri == null) {
            return null;
        }

        // 通过uri获取输出流OutputStream
        try {
            return BaseApplication.getInstance().getContentResolver().openOutputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If the stream cannot be opened, the row just inserted is deleted so that no empty
            // entry is left in the gallery.
            BaseApplication.getInstance().getContentResolver().delete(uri, null, null);
        }
        return null;
    }

    static Uri getSaveToGalleryVideoUri(Context context, String fileName, String mimeType) {
        ContentValues videoDetails = new ContentValues();
        videoDetails.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        videoDetails.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        // DATE_MODIFIED is stored in seconds, hence the division of the millisecond clock by 1000.
        videoDetails.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis()/1000L);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            videoDetails.put(MediaStore.Audio.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/ixnedexGo/");
        }

        ContentResolver videoMediaContentResolver = context.getContentResolver();
        Uri videoMediaContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Returns null when the insert fails; callers must check before opening it.
        return videoMediaContentResolver.insert(videoMediaContentUri, videoDetails);
    }

    public static FileOutputStream getSaveToGalleryVideoOutputStream(Context context, String displayName, String mimetype) throws FileNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri savedVideoUri = getSaveToGalleryVideoUri(context, displayName, mimetype);
            if (savedVideoUri == null) {
                return null;
            }
            ParcelFileDescriptor pfd = context.getContentResolver().
                    openFileDescriptor(savedVideoUri, "w");

            // AutoCloseOutputStream closes the file descriptor when the stream is closed, so the
            // caller owns the returned stream and must close it.
            return new ParcelFileDescriptor.AutoCloseOutputStream(pfd);
        } else {
            String fileName;
            if (TextUtils.isEmpty(displayName)) {
                // A missing name falls back to the current time in milliseconds.
                fileName = String.valueOf(System.currentTimeMillis());
            } else {
                fileName = displayName;
            }
            if (!TextUtils.isEmpty(mimetype)) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                String extension = mime.getExtensionFromMimeType(mimetype);
                if (fileName.contains(".")) {
                    // Everything from the first dot on is replaced by the extension for the MIME
                    // type, e.g. clip.v1.mov with video/mp4 becomes clip.mp4.
                    String substring = fileName.substring(0, fileName.indexOf("."));
                    fileName = substring + "." + extension;
                } else {
                    fileName = fileName + "." + extension;
                }
            }
            String cuPath = DirHelper.PATH_OPEN_DCIM;
            String filePath;
            if (cuPath.endsWith(File.separator)) {
                filePath = cuPath + fileName;
            } else {
                filePath = cuPath + File.separator + fileName;
            }
            ContentValues videoDetails = new ContentValues();
            videoDetails.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            videoDetails.put(MediaStore.Images.Media.MIME_TYPE, mimetype);
            videoDetails.put(MediaStore.Images.Media.DATA, filePath);
            videoDetails.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis()/1000L);

            ContentResolver videoMediaContentResolver = context.getContentResolver();
            Uri videoMediaContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Uri insert = videoMediaContentResolver.insert(videoMediaContentUri, videoDetails);
            // As on the newer path, a failed insert yields null rather than an exception, while
            // openFileDescriptor may still throw FileNotFoundException to the caller.
            if (insert == null) {
                return null;
            }
            ParcelFileDescriptor pfd = context.getContentResolver().
                    openFileDescriptor(insert, "w");

            return new ParcelFileDescriptor.AutoCloseOutputStream(pfd);
        }
    }
}
