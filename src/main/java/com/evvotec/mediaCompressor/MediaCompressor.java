/*
 * Static entry points for compressing images and videos. Image calls validate the input, fill in
 * defaults (the shared GIF-skipping predicate, ignoreBy 100, focusAlpha false) and pass a Uri to a
 * Luban builder chain that ends in launch(). Video calls read width, height and bitrate through
 * VideoSupport's static metadata helpers. From these they derive a target bitrate and, for the
 * 720P variants, a scaled size, then hand the job to a new VideoSupport whose listener is called
 * on the main thread. Metadata failures end in onError, except in compressVideoTo720P, which shows
 * a toast instead.
 */
package com.evvotec.mediaCompressor;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.evvotec.mediaCompressor.luban.CompressionPredicate;
import com.evvotec.mediaCompressor.luban.Luban;
import com.evvotec.mediaCompressor.luban.OnCompressListener;
import com.evvotec.mediaCompressor.video.VideoSupport;

import java.io.File;

public class MediaCompressor {


    /**
     * Shared by the two short compressImage overloads. It holds no fields, so one instance serves
     * every call.
     */
    static DefaultCompressionPredicate sDefaultCompressionPredicate = new DefaultCompressionPredicate();

    public static String TAG = "MediaCompressor";

    /**
     * Full-parameter image path, which the other overloads call. Each setting goes onto the Luban
     * builder, launch() starts the work, and results reach onCompressListener.
     */
    public static void compressImage(Context context, Uri uri,
                                     CompressionPredicate compressionPredicate,
                                     int ignoreBy,
                                     boolean focusAlpha,
                                     String targetDir,
                                     OnCompressListener onCompressListener) {
        NullChecker.checkNull(uri);
        Luban.with(context).load(uri).filter(compressionPredicate).ignoreBy(ignoreBy).setFocusAlpha(focusAlpha)
                .setTargetDir(targetDir).setCompressListener(onCompressListener).launch();
    }

    /**
     * Defaults are ignoreBy 100, focusAlpha false and the GIF-skipping predicate.
     */
    public static void compressImage(Context context, Uri uri,
                                     String targetDir,
                                     OnCompressListener onCompressListener) {
        NullChecker.checkNull(uri);
        compressImage(context, uri, sDefaultCompressionPredicate, 100, false, targetDir, onCompressListener);
    }

    public static void compressImage(Context context, File file,
                                     String targetDir,
                                     OnCompressListener onCompressListener) {
        NullChecker.checkNull(file);
        compressImage(context, Uri.fromFile(file), sDefaultCompressionPredicate, 100, false, targetDir, onCompressListener);
    }


    /**
     * A new VideoSupport is made per call, so no other call can replace this job's listener field.
     */
    public static void compressVideo(Context context, Uri uri, String targetDir, int targetBitrate, VideoSupport.OnVideoCompressListener onVideoCompressListener) {
        new VideoSupport().compress(context, uri, targetDir, targetBitrate, onVideoCompressListener);
    }

    /**
     * 视频压缩,自动匹配bitrate
     *
     * @param context
     * @param uri
     * @param targetDir
     * @param onVideoCompressListener
     */
    public static void compressVideo(Context context, Uri uri, String targetDir, VideoSupport.OnVideoCompressListener onVideoCompressListener) {
        // Targets a tenth of the source bitrate, so 8,000,000 becomes 800,000. Integer division
        // drops any remainder. A source whose bitrate cannot be read is reported through onError.
        int bitrate;
        try {
            bitrate = VideoSupport.getBitrate(uri, context);
        } catch (Exception e) {
            onVideoCompressListener.onError();
            return;
        }
        compressVideo(context, uri, targetDir, bitrate / 10, onVideoCompressListener);
    }

    public static void compressVideo(Context context, File file, String targetDir, VideoSupport.OnVideoCompressListener onVideoCompressListener) {
        compressVideo(context, Uri.fromFile(file), targetDir, onVideoCompressListener);
    }

    /**
     * 压缩大于720P的视频
     *
     * @param context
     * @param file
     * @param targetDir
     * @param onVideoCompressListener
     */
    public static void compressVideoTo720P(Context context, File file, String targetDir, VideoSupport.OnVideoCompressListener onVideoCompressListener) {

        try {
            Uri uri = Uri.fromFile(file);
            VideoSupport videoSupport = new VideoSupport();


            //获取原始尺寸
            int originWidth = VideoSupport.getWidth(uri, context);
            int originHeight = VideoSupport.getHeight(uri, context);
            int targetWidth = 0;
            int targetHeight = 0;
            boolean changeSize = false;

            //视频只有大于720P 才做较大尺寸的转换
            double ratio = 1;
            // Only the shorter side is compared with 720. A square video takes the second branch,
            // so its width is compared.
            if (originWidth > originHeight) {
                // Example: 1920x1080 gives ratio 1080/720 = 1.5 and a target of 1280x720. A
                // 1280x720 source keeps ratio 1 and changeSize false.
                if (originHeight > 720) {
                    changeSize = true;
                    ratio = originHeight * 1.0 / 720;
                }
            } else {
                // Example: a portrait 1080x1920 gives ratio 1.5 and a target of 720x1280.
                if (originWidth > 720) {
                    changeSize = true;
                    ratio = originWidth * 1.0 / 720;
                }
            }


            //尺寸变换
            targetWidth = (int) (originWidth / ratio);
            // The int cast truncates. For 1000x1333 the ratio is 1000/720, so the height becomes
            // 959.76 and then 959. When changeSize is false the targets equal the source size.
            targetHeight = (int) (originHeight / ratio);

            //        bitrate不能大于原始,不能大于1,000,000
            int originBitrate = VideoSupport.getBitrate(uri, context);
            int bitrate = originBitrate;
            // Caps the bitrate at 1,000,000. A 4,500,000 source is encoded at 1,000,000, while a
            // 600,000 source keeps its own rate.
            if (originBitrate > 1000000) {
                bitrate = 1000000;
            }
            Log.i(TAG, "compressVideoTo720P: originWidth = " + originWidth + "--originHeight = " + originHeight + "--" + targetWidth + targetHeight +
                    "---\n" + "bitrate" + bitrate);
            // The target width and height take effect only when changeSize is true, because
            // compress checks that flag before setting the output size.
            videoSupport.compress(context, uri, targetDir, bitrate, targetWidth, targetHeight, changeSize, onVideoCompressListener);
        } catch (Exception e) {
            // Any failure here, including unreadable metadata, only shows the toast, and the
            // listener gets no callback.
            ToastUtil.showToast(context,context.getString(R.string.videoCompressFail));
        }


    }

    /**
     * 压缩大于720P的视频
     * 并对其裁剪
     *
     * @param context
     * @param file
     * @param targetDir
     * @param onVideoCompressListener
     */
    public static void compressVideoTo720PwithCut(Context context, File file, String targetDir,
                                                  int starttime,int endtime, VideoSupport.OnVideoCompressListener onVideoCompressListener) {

        // Applies the same size and bitrate rules as compressVideoTo720P. A source whose metadata
        // cannot be read is reported through onError, and compression does not start.
        try {
            Uri uri = Uri.fromFile(file);
            VideoSupport videoSupport = new VideoSupport();


            //获取原始尺寸
            int originWidth = VideoSupport.getWidth(uri, context);
            int originHeight = VideoSupport.getHeight(uri, context);
            int targetWidth = 0;
            int targetHeight = 0;
            boolean changeSize = false;

            //视频只有大于720P 才做较大尺寸的转换
            double ratio = 1;
            if (originWidth > originHeight) {
                if (originHeight > 720) {
                    changeSize = true;
                    ratio = originHeight * 1.0 / 720;
                }
            } else {
                if (originWidth > 720) {
                    changeSize = true;
                    ratio = originWidth * 1.0 / 720;
                }
            }


            //尺寸变换
            targetWidth = (int) (originWidth / ratio);
            targetHeight = (int) (originHeight / ratio);

            //        bitrate不能大于原始,不能大于1,000,000
            int originBitrate = VideoSupport.getBitrate(uri, context);
            int bitrate = originBitrate;
            if (originBitrate > 1000000) {
                bitrate = 1000000;
            }
            Log.i(TAG, "compressVideoTo720P: originWidth = " + originWidth + "--originHeight = " + originHeight + "--" + targetWidth + targetHeight +
                    "---\n" + "bitrate" + bitrate);
            // Same arguments as the plain 720P path, plus the start and end times passed on
            // unchanged.
            videoSupport.compresswithCut(context, uri, targetDir,starttime, endtime,bitrate, targetWidth, targetHeight, changeSize, onVideoCompressListener);
        } catch (Exception e) {
            onVideoCompressListener.onError();
        }

    }

    /**
     * Accepts a path unless it is null, empty or ends in .gif in any letter case. For example,
     * "IMG.GIF" lowercases to "img.gif", so apply returns false.
     */
    private static class DefaultCompressionPredicate implements CompressionPredicate {

        @Override
        public boolean apply(String path) {
            return !(TextUtils.isEmpty(path) ||
                    path.toLowerCase().endsWith(".gif"));
        }
    }


}
