/*
 * Runs video re-encoding jobs through VideoProcessor on AsyncTask's serial executor, and reads
 * video metadata. Each compress variant stores its listener in an instance field and queues a job.
 * The job posts START, then PROGRESS messages, then SUCCESS or ERROR, and a main-looper Handler
 * turns these into listener calls, so callbacks arrive on the main thread. The static helpers open
 * a MediaMetadataRetriever through getRetriever, read one key, release the retriever and parse the
 * value as an int. getThumbnail grabs an early frame and saves it as an image.
 */
package com.evvotec.mediaCompressor.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zalvora.far.subluego.utils.SaveBitmapToImageUtils;
import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.util.VideoProgressListener;

import java.io.IOException;

/**
 * 视频压缩处理
 */
public class VideoSupport {

    static String TAG = "VideoSupport";
    /**
     * Message codes that mHandler switches on; they only need to differ from one another.
     */
    static final int START = 1121;
    static final int PROGRESS = 1123;
    static final int SUCCESS = 1122;
    static final int ERROR = 1124;

    /**
     * Read by mHandler when each message is handled, so a later compress call on the same instance
     * redirects messages still queued from an earlier job.
     */
    private OnVideoCompressListener mOnVideoCompressListener;


    /**
     * Bound to the main looper, so listener calls run on the UI thread even though messages are
     * sent from the executor thread. While no listener is set, messages are ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mOnVideoCompressListener == null) return false;
            switch (msg.what) {
                case START:
                    mOnVideoCompressListener.onStart();
                    break;
                case PROGRESS:
                    // msg.obj holds the Float boxed when the message was posted; the cast unboxes
                    // it.
                    mOnVideoCompressListener.onProgress((float) msg.obj);
                    break;
                case SUCCESS:
                    mOnVideoCompressListener.onSuccess(String.valueOf(msg.obj));
                    break;
                case ERROR:
                    // The exception message sent with ERROR is not used, because onError takes no
                    // argument.
                    mOnVideoCompressListener.onError();
                    break;
            }
            // Returning false lets Handler go on to its own handleMessage, which does nothing by
            // default.
            return false;
        }
    });

    public interface OnVideoCompressListener {
        void onStart();

        void onSuccess(String compressFilePath);

        void onProgress(float percent);

        void onError();
    }

    /**
     * Bitrate-only variant. compressFilePath is the output file path, and the same string is
     * passed back to onSuccess.
     */
    public void compress(final Context context, final Uri uri, final String compressFilePath, final int targetBitrate, OnVideoCompressListener onVideoCompressListener) {


        this.mOnVideoCompressListener = onVideoCompressListener;

        // SERIAL_EXECUTOR is shared across the process, so this job waits behind other queued
        // AsyncTask work and runs one job at a time.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // START is posted first from the same thread, so onStart is handled before any
                    // onProgress.
                    mHandler.sendMessage(mHandler.obtainMessage(START));
                    VideoProcessor.processor(context)
                            .input(uri)
                            .output(compressFilePath)
                            .bitrate(targetBitrate)
                            .progressListener(new VideoProgressListener() {
                                @Override
                                public void onProgress(float progress) {
                                    mHandler.sendMessage(mHandler.obtainMessage(PROGRESS, progress));
                                }
                            })
                            .process();
                    // Posted only when process() returns without throwing. An exception posts
                    // ERROR instead, so START is followed by one of the two.
                    mHandler.sendMessage(mHandler.obtainMessage(SUCCESS, compressFilePath));
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendMessage(mHandler.obtainMessage(ERROR, e.getMessage()));

                }
            }
        });
    }


    /**
     * 带尺寸缩放
     */


    public void compress(final Context context, final Uri uri, final String compressFilePath, final int targetBitrate
            , final int targetWidth, final int targetHeight, final boolean changeSize, OnVideoCompressListener onVideoCompressListener) {


        this.mOnVideoCompressListener = onVideoCompressListener;

        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mHandler.sendMessage(mHandler.obtainMessage(START));
                    VideoProcessor.Processor processor = VideoProcessor.processor(context)
                            .input(uri)
                            .output(compressFilePath)
                            .bitrate(targetBitrate);

                    // Output width and height are set only when changeSize is true; otherwise they
                    // are left to the processor.
                    if (changeSize) {
                        processor.outWidth(targetWidth)
                                .outHeight(targetHeight);
                    }


                    processor.progressListener(new VideoProgressListener() {
                        @Override
                        public void onProgress(float progress) {
                            mHandler.sendMessage(mHandler.obtainMessage(PROGRESS, progress));
                        }
                    })
                            .process();
                    mHandler.sendMessage(mHandler.obtainMessage(SUCCESS, compressFilePath));
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendMessage(mHandler.obtainMessage(ERROR, e.getMessage()));

                }
            }
        });
    }

    /**
     * 带尺寸缩放,并按起止时间(毫秒)裁剪
     * @param context
     * @param uri
     * @param compressFilePath
     * @param starttime
     * @param endtime
     * @param targetBitrate
     * @param targetWidth
     * @param targetHeight
     * @param changeSize
     * @param onVideoCompressListener
     */



    public void compresswithCut(final Context context, final Uri uri, final String compressFilePath, final int
            starttime,final  int endtime,final  int targetBitrate
            , final int targetWidth, final int targetHeight, final boolean changeSize, OnVideoCompressListener onVideoCompressListener) {


        this.mOnVideoCompressListener = onVideoCompressListener;

        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mHandler.sendMessage(mHandler.obtainMessage(START));
                    VideoProcessor.Processor processor = VideoProcessor.processor(context)
                            .input(uri)
                            .output(compressFilePath)
                            .bitrate(targetBitrate);

                    if (changeSize) {
                        processor.outWidth(targetWidth)
                                .outHeight(targetHeight);
                    }


                    // The cut range goes to the processor as given. The javadoc treats starttime
                    // and endtime as milliseconds, matching startTimeMs and endTimeMs.
                    processor.startTimeMs(starttime).endTimeMs(endtime)
                            .progressListener(new VideoProgressListener() {
                        @Override
                        public void onProgress(float progress) {
                            mHandler.sendMessage(mHandler.obtainMessage(PROGRESS, progress));
                        }
                    })
                            .process();
                    mHandler.sendMessage(mHandler.obtainMessage(SUCCESS, compressFilePath));
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendMessage(mHandler.obtainMessage(ERROR, e.getMessage()));

                }
            }
        });
    }


    /**
     * 获取MediaMetadataRetriever,失败返回null
     *
     * @param uri
     * @return
     */
    public static MediaMetadataRetriever getRetriever(Uri uri, Context context) {
        // Returns null when the source cannot be opened, and on that path the new retriever is
        // released first.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Log.i(TAG, "getRetriever: " + uri.toString());
        try {
            retriever.setDataSource(context, uri);
        } catch (Exception e) {
            try {
                // release() declares IOException, so it needs its own catch. The method still
                // returns null afterwards.
                retriever.release();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            return null;
        }
        return retriever;
    }

    /**
     * 获取bitrate
     *
     * @param uri
     * @param context
     * @return
     */
    public static int getBitrate(Uri uri, Context context) {
        // If getRetriever returns null, the next line throws NullPointerException. A missing key
        // yields null, which parseInt rejects with NumberFormatException. The MediaCompressor
        // callers catch both.
        MediaMetadataRetriever retriever = getRetriever(uri, context);
        String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
        try {
            // The retriever is released before parsing, so it is freed even when parseInt then
            // throws.
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Integer.parseInt(bitrate);

    }

    /**
     * 获取宽度
     *
     * @param uri
     * @param context
     * @return
     */
    public static int getWidth(Uri uri, Context context) {
        // Same pattern as getBitrate, so an unreadable source or a missing key surfaces as an
        // exception to the caller.
        MediaMetadataRetriever retriever = getRetriever(uri, context);
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Integer.parseInt(width);

    }

    /**
     * 获取高度
     *
     * @param uri
     * @param context
     * @return
     */
    public static int getHeight(Uri uri, Context context) {
        // Same pattern as getBitrate, reading the height key instead.
        MediaMetadataRetriever retriever = getRetriever(uri, context);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Integer.parseInt(height);

    }


    /**
     * Takes a file path rather than a Uri. The finally block releases the retriever whether or not
     * reading the frame throws, and an exception from setDataSource then reaches the caller.
     */
    public static String getThumbnail(String videoPath) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            media.setDataSource(videoPath);//videoPath 本地视频的路径
            // OPTION_CLOSEST_SYNC picks the nearest sync frame, which can lie later than the
            // requested time.
            bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);//1微秒处最接近的帧
        } finally {
            try {
                media.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // The saved image is named from the current time in milliseconds, and whatever saveBitmap
        // returns is passed back.
        return SaveBitmapToImageUtils.saveBitmap(bitmap, "" + System.currentTimeMillis());
    }


}
