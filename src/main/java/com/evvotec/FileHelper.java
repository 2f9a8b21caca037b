/*
 * Writes bitmaps as JPEG files and builds timestamped image names. saveBitmapToImage writes
 * synchronously into the DirHelper DCIM directory and returns the path. savePhoto builds a bitmap
 * from raw pixels and encodes it on a new thread, then asks RecordFileHelper to notify the gallery
 * and posts a success toast to the main thread.
 */
package com.evvotec;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.fenreDex.helper.RecordFileHelper;
import com.tools.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FileHelper {
    public static String saveBitmapToImage(Bitmap bmp,String imageName) {

        DirHelper.checkOpenDCIM();

        File file = new File(DirHelper.PATH_OPEN_DCIM, imageName+".jpg");
        try {
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                // Quality 100 is the highest JPEG setting. If compress returns false the file
                // still exists and its path is still returned; null comes back only when an
                // IOException is thrown.
                if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                    outputStream.flush();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    public static String getOutImageFilePath() {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // Uses the default locale, and the result is a bare file name with no directory: IMAGE_
        // plus an eight-digit date, an underscore, a six-digit time and .jpg.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return "IMAGE_" + dateFormat.format(date)+".jpg";
    }

    public static void savePhoto(ByteBuffer buffer,int width,int height){

        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // The buffer is read on this worker thread, so the caller must not change it until
                // the copy has run. It needs at least width*height*4 bytes for ARGB_8888, e.g.
                // 1280x720 needs 3,686,400.
                bitmap.copyPixelsFromBuffer(buffer);

                File pictureFile = RecordFileHelper.makePictureFile();
                FileOutputStream fos = null;
                BufferedOutputStream bos = null;
                try {
                    fos = new FileOutputStream(pictureFile);
                    bos  = new BufferedOutputStream(fos);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    RecordFileHelper.notifyGallery(BaseApplication.getInstance(), pictureFile);

                    // Toasts must be shown from the main thread, so the message is posted to the
                    // main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(BaseApplication.getInstance(),BaseApplication.getInstance().getString(R.string.save_image_success));
                        }
                    });


                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    if (bos != null){
                        try {
                            bos.flush();
                            // Closing the buffered stream also closes the wrapped
                            // FileOutputStream.
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bitmap != null){
                        // Frees the pixel memory once encoding has finished or failed.
                        bitmap.recycle();
                    }
                }
            }
        }).start();
    }




}
