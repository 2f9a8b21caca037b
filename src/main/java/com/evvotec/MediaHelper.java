/*
 * Asks the media scanner, through a broadcast from the application context, to index the file at a
 * given path so that it shows up in gallery apps.
 */
package com.evvotec;

import android.content.Intent;
import android.net.Uri;

import com.zalvora.far.subluego.app.BaseApplication;

import java.io.File;

public class MediaHelper {

    /**
     * 通知照相机图片存储目录，更新媒体数据库
     * @param path 相片存储路径
     */
    public static void notifyDCIMRefresh(String path) {
        File dcimFile = new File(path);
        Uri uri = Uri.fromFile(dcimFile);
        Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaIntent.setData(uri);
        BaseApplication.getInstance().sendBroadcast(mediaIntent);
    }
}
