/*
 * Downloads an image from a URL on a background thread, decodes it into a Bitmap and saves it as a
 * JPEG with a random UUID name in the DCIM folder. It then shows the result and finishes the
 * Activity. All state lives in static fields: donwloadImg sets context and filePath and shows the
 * progress dialog before it starts saveFileRunnable. The runnable sets mSaveMessage and posts to
 * messageHandler, which closes the dialog, shows a toast with the message and finishes the
 * Activity. A second call before the first finishes overwrites these shared fields.
 */
package com.zalvora.far.subluego.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zalvora.far.subluego.R;
import com.evvotec.DirHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

/**
 * 网络图片下载管理类
 */
public class DownloadImageUtils {

    private static final String TAG = "PictureActivity";
    private static String filePath;
    private static Bitmap mBitmap;
    private static ProgressDialog mSaveDialog;
    private static String mSaveMessage = "失败";
    private static Activity context;

    /**
     * The progress dialog is indeterminate and cannot be cancelled by the user. It closes only
     * when messageHandler runs.
     */
    public static void donwloadImg(Activity context, String filePath){
        DownloadImageUtils.context = context;
        DownloadImageUtils.filePath = filePath;
        mSaveDialog = ProgressDialog.show(context, context.getResources().getString(R.string.save_image), DownloadImageUtils.context.getResources().getString(R.string.save_image_loading), true);
        new Thread(saveFileRunnable).start();
    }

    /**
     * 保存文件
     */
    public static void saveFile(Bitmap bm) throws IOException {
        DirHelper.checkOpenDCIM();
        String fileName = UUID.randomUUID().toString() +".jpg";
        File mCurrentPhotoFile =new File(DirHelper.PATH_OPEN_DCIM + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(mCurrentPhotoFile));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mCurrentPhotoFile)));
    }

    private static Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                //网络图片
                if (!TextUtils.isEmpty(filePath)) {
                    URL myurl = new URL(filePath);
                    InputStream is = myurl.openStream();
                    mBitmap = BitmapFactory.decodeStream(is);
                    is.close();
                }
                saveFile(mBitmap);
                mSaveMessage = context.getResources().getString(R.string.save_image_success);
            } catch (IOException e) {
                mSaveMessage = context.getResources().getString(R.string.save_image_fail);
                e.printStackTrace();
            } catch (Exception e) {
                mSaveMessage = context.getResources().getString(R.string.save_image_fail);
                e.printStackTrace();
            }
            // The empty message only triggers messageHandler. The result itself travels in
            // mSaveMessage.
            messageHandler.sendMessage(messageHandler.obtainMessage());
        }

    };

    /**
     * Created when the class is initialised, so it runs on the Looper of the thread that first
     * loads the class.
     */
    private static Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Closes the dialog only while the Activity is still alive. The toast and finish() run
            // in every case.
            if (!(context.isDestroyed() || context.isFinishing())) {
                mSaveDialog.dismiss();
            }
            Log.d(TAG, mSaveMessage);
            Toast.makeText(context, mSaveMessage, Toast.LENGTH_SHORT).show();
            context.finish();
        }

    };


}
