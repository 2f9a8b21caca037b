/*
 * Produces and stores images: a video-frame thumbnail scaled to a requested size, and a JPEG
 * written under DirHelper.PATH_PRIVATE_IMAGE whose absolute path is returned. Two instance helpers
 * report external storage state and build a public Pictures subfolder. The static and instance
 * methods share no state.
 */
package com.zalvora.far.subluego.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.util.Log;

import com.evvotec.DirHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveBitmapToImageUtils {
	

	
	
	
	
	/**
	 * Grabs a frame with createVideoThumbnail, then scales and center-crops it to width by height.
	 * OPTIONS_RECYCLE_INPUT frees the first bitmap, and a null result passes through unchanged
	 * when no frame can be read.
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		// 获取视频的缩略图
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (bitmap != null) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}
	

	
	
	
    /**
     * Creates the folder if needed, then writes fileName plus ".jpg" at quality 100, overwriting
     * any file with the same name. The absolute path is returned whether or not the write
     * succeeded, so callers that need the file should check that it exists.
     */
    public static String saveBitmap(Bitmap bitmap ,String fileName) {
    	
    	File path = new File(DirHelper.PATH_PRIVATE_IMAGE);
		
		if (!path.exists()) {
			path.mkdirs();
		}
	
        File file = new File(path, fileName+".jpg");
        String filepath = file.getAbsolutePath();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filepath;
    }
	
    
    public boolean isExternalStorageWritable() {
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        return true;
	    }
	    return false;
	}
    
    public File getAlbumStorageDir(String albumName ) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            Log.e(LOG_TAG, "Directory not created");
        }
        return file;
    }
    
  
    
    private static final String LOG_TAG = "";
}
