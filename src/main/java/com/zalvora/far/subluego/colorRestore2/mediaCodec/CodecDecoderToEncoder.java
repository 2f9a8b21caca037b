/*
 * Transcodes a video offline on a dedicated thread. Each decoded frame is read as a YUV Image,
 * converted to RGBA bytes and passed with its timestamp to a CodecEncoder set up with the restore
 * level and optional watermark. startDownload stores the settings and starts the thread. The
 * listener gets onStart once both codecs are running, onProgress with a running frame count, then
 * onEncodeFinish or onCancel. Two flags steer the run from other threads: stopDecode ends the loop
 * and the encoder is stopped with stop(false), while stopEncode cancels from inside the loop.
 */
package com.zalvora.far.subluego.colorRestore2.mediaCodec;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;

import com.zalvora.far.subluego.colorRestore2.filter.WaterFilter;
import com.luoye.bzyuvlib.BZYUVUtil;

import java.io.File;
import java.nio.ByteBuffer;

public class CodecDecoderToEncoder implements Runnable {
    public static String TAG = CodecDecoderToEncoder.class.getSimpleName();
    /**
     * Set before onStart fires, so a listener can compare it with the counts passed to onProgress.
     */
    public int mTotalFrames;
    /**
     * Set by stopDecode. It ends the decode loop, and in the finally block it sends the encoder
     * through stop(false) instead of muxing audio.
     */
    public boolean isStopDecode = false;
    String mInputPath;
    CodecEncoder mCodecEncoder;
    Context mContext;
    OnEncodeFinishListener mOnDecodeFinishListener;
    BZYUVUtil mBZYUVUtil;
    //================ 还原 ================
    float mRestoreLevel;
    /**
     * Cleared by stopEncode. The loop then reports onCancel and stops the encoder on its next
     * pass. It is also read once to decide whether an encoder is created at all.
     */
    boolean isDownload;
    //================ 水印 ================
    boolean isAddWater;
    Bitmap mWatermark;
    WaterFilter.LOCATION mWaterLocation;

    Thread mDownloadThread;

    public CodecDecoderToEncoder(Context context) {
        this.mContext = context;
        mBZYUVUtil = new BZYUVUtil();
    }

    /**
     * 开始下载
     *
     * @param inputPath 视频路径
     */
    public void startDownload(String inputPath, float restoreLevel, boolean isAddWater, Bitmap watermark, WaterFilter.LOCATION location) {
        this.mInputPath = inputPath;
        this.mRestoreLevel = restoreLevel;

        this.isAddWater = isAddWater;
        this.mWatermark = watermark;
        this.mWaterLocation = location;

        // Both flags are reset before the thread starts, so an earlier stop or cancel does not end
        // the new run at once.
        isDownload = true;
        isStopDecode = false;
        // Only one worker thread is started. A call while it is still running only replaces the
        // settings it reads. The field is cleared in the finally block when the run ends.
        if (mDownloadThread == null) {
            mDownloadThread = new Thread(this, "mDownloadThread");
            mDownloadThread.start();
        }
    }

    // 停止解码
    public void stopDecode() {
        isStopDecode = true;
    }

    // 停止编码
    public void stopEncode() {
        isDownload = false;
    }

    private void innerStartDecode() {
        Log.i(TAG, "innerStartDecode: " + Thread.currentThread().getName());

        // 初始化解码器
        FramesMediaExtractor mediaExtractor = null;
        MediaCodec decoder = null;
        boolean completed = false;
        try {
            mediaExtractor = new FramesMediaExtractor(mInputPath);
            if (mediaExtractor.mVideoTrackIndex < 0) {
                throw new RuntimeException("No video track found in " + mInputPath);
            }

            MediaFormat mediaFormat = mediaExtractor.mVideoFormat;
            int fps = mediaFormat.containsKey("frame-rate") ? mediaFormat.getInteger("frame-rate") : 30;
            // The duration is kept in microseconds, so a fraction of a second still counts
            // toward the frame total.
            long frameDur = mediaFormat.getLong(MediaFormat.KEY_DURATION); // 微秒
            // For example, 10010000 µs at 30 fps gives 300300000 / 1000000.0 = 300.3, rounded up
            // to 301. A missing frame-rate key counts as 30.
            mTotalFrames = (int) Math.ceil(frameDur * fps / 1000000.0); // 总帧数 = 时长 * 帧率

            Log.i(TAG, "innerStartDecode: 总帧数= " + mTotalFrames);

            String mime = mediaFormat.getString("mime");
            decoder = MediaCodec.createDecoderByType(mime);

            boolean supportSsame = isColorFormatSupported(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible, decoder.getCodecInfo().getCapabilitiesForType(mime));
            if (supportSsame) {
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                Log.i("mediaFormat 1", "支持 : COLOR_FormatYUV420Flexible");
            } else {
                Log.i("mediaFormat", "不支持 : COLOR_FormatYUV420Flexible");
            }

            // No output surface is given, so decoded frames stay in codec buffers and can be read
            // back with getOutputImage.
            decoder.configure(mediaFormat, null, null, 0);
            decoder.start();
            Log.i("mediaFormat 2", "innerStartDecode: " + mediaFormat);

            // 实例化 CodecEncoder
            if (isDownload) {
                // The encoder gets the decoder's format after the colour-format key has been set,
                // and it is started before the listener's onStart.
                mCodecEncoder = new CodecEncoder(mContext, mediaFormat, mInputPath, null);
                mCodecEncoder.start(1.0f, mRestoreLevel, isAddWater, mWatermark, mWaterLocation);
            }

            if (mOnDecodeFinishListener != null)
                mOnDecodeFinishListener.onStart();

            // completed is also set when the loop returns after a stopDecode or an in-loop cancel,
            // so the finally block checks isStopDecode and isDownload to tell these cases apart.
            decodeFramesFromImage(decoder, mediaExtractor);
            completed = true;

        } catch (Exception e) {
            e.printStackTrace();
            // A failed run ends the main screen's progress as a cancel does.
            if (isDownload && mOnDecodeFinishListener != null)
                mOnDecodeFinishListener.onCancel();
        } finally {
            if (decoder != null) {
                decoder.stop();
                decoder.release();
            }

            if (mediaExtractor != null) {
                mediaExtractor.release();
            }

            // Audio is muxed and the file finished only when the whole video was decoded and the
            // run was neither stopped nor cancelled; a stopped or failed run only stops and
            // releases the encoder.
            if (completed && isDownload && mCodecEncoder != null && !isStopDecode) {
                //添加声音
                mCodecEncoder.muxerAudio();
                mCodecEncoder.stop();
            } else if (mCodecEncoder != null && (isStopDecode || !completed)) {
                mCodecEncoder.stop(false);
            }

            if (mDownloadThread != null) {
                mDownloadThread = null;
                // onEncodeFinish needs both completed and isDownload, and it comes only after the
                // encoder has been stopped by one of the branches above.
                if (completed && isDownload && mOnDecodeFinishListener != null) {
                    mOnDecodeFinishListener.onEncodeFinish();
                    Log.i(TAG, "innerStartDecode: onEncodeFinish");
                }
            }
        }
    }

    private void decodeFramesFromImage(MediaCodec decoder, FramesMediaExtractor mediaExtractor) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean sawInputEOS = false;
        boolean sawOutputEOS = false;

        int decodeCount = 0;

        while (!isStopDecode && !sawOutputEOS) {
            if (!sawInputEOS) {
                // Waits up to 10 ms for an input slot. On timeout it skips feeding and still polls
                // the output.
                int inputBufferId = decoder.dequeueInputBuffer(10000);
                if (inputBufferId >= 0) {
                    ByteBuffer inputBuffer = decoder.getInputBuffer(inputBufferId);

                    int bufferLength = mediaExtractor.readBuffer(inputBuffer, true);
                    if (bufferLength < 0) {
                        decoder.queueInputBuffer(inputBufferId, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        sawInputEOS = true;
                    } else {
                        decoder.queueInputBuffer(inputBufferId, 0, bufferLength, mediaExtractor.sampleTime, 0);
                    }
                }
            }

            int outputBufferId = decoder.dequeueOutputBuffer(info, 10000);
            if (outputBufferId >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    sawOutputEOS = true;
                }

                if (info.size != 0) {
                    // getOutputImage is usable because the decoder has no surface. The image is
                    // closed before releaseOutputBuffer hands the buffer back to the codec,
                    // without rendering.
                    Image image = decoder.getOutputImage(outputBufferId);
                    byte[] rgbData = mBZYUVUtil.yuv420pToRGBA(image, false, 0);
                    // Encoding runs on this same thread, so each frame is handed to the encoder
                    // before the next output buffer is dequeued.
                    mCodecEncoder.encodeFrame(-1, image.getTimestamp(), rgbData);
                    Log.i(TAG, "decodeFramesFromImage: " + image.getTimestamp() + " -- " + info.presentationTimeUs);
                    image.close();
                    decoder.releaseOutputBuffer(outputBufferId, false);

                    // Counts only non-empty frames, so the value passed to onProgress can be set
                    // against mTotalFrames.
                    decodeCount++;
                    Log.i(TAG, "decodeFramesFromImage: 处理次数  = " + decodeCount + "-- rgbaLength = " + rgbData.length);

                    //调用外部回调,更新进度和停止任务
                    if (mOnDecodeFinishListener != null) {
                        mOnDecodeFinishListener.onProgress(decodeCount);
                    }
                }
            }

            // Checked on every pass, even when no frame came out, so a stopEncode call is seen
            // within one pass. The listener hears onCancel, the encoder is stopped without
            // finishing, and break returns normally to the caller.
            if (!isDownload) {
                if (mOnDecodeFinishListener != null)
                    mOnDecodeFinishListener.onCancel();
                if (mCodecEncoder != null) {
                    mCodecEncoder.stop(false);
                }
                break;
            }
        }
    }

    @Override
    public void run() {
        innerStartDecode();
    }

    private boolean isColorFormatSupported(int colorFormat, MediaCodecInfo.CodecCapabilities caps) {
        for (int c : caps.colorFormats) {
            if (c == colorFormat) {
                return true;
            }
        }
        return false;
    }

    //删除存储文件
    public void deleteOutFile() {
        // Removes the encoder's output file only when an encoder exists and has a non-empty save
        // path; before the first run it does nothing.
        if (mCodecEncoder != null && !TextUtils.isEmpty(mCodecEncoder.mSavePath)) {
            File file = new File(mCodecEncoder.mSavePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public void setOnDecodeFinishListener(OnEncodeFinishListener encodeFinishListener) {
        this.mOnDecodeFinishListener = encodeFinishListener;
    }

    /**
     * Every callback is invoked on the download thread, not on the thread that called
     * startDownload.
     */
    public interface OnEncodeFinishListener {
        public void onStart();

        public void onProgress(int decodeCount);

        public void onEncodeFinish();

        public void onCancel();
    }
}
