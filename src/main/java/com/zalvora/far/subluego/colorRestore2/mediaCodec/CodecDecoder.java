/*
 * Plays a video track onto a caller-supplied Surface in real time, on one background thread.
 * startDecode resets state and queues the run on the executor. The worker opens the extractor,
 * configures a decoder for the track's mime type against mSurface, feeds samples in and renders
 * each decoded frame, sleeping so frames appear at their presentation times relative to the first
 * output. stopDecode only sets a flag that the loop checks, and onDecodeFinish fires from the
 * finally block with that flag, whether the run ended, failed or was stopped.
 */
package com.zalvora.far.subluego.colorRestore2.mediaCodec;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CodecDecoder implements Runnable {
    public static String TAG = CodecDecoder.class.getSimpleName();
    public boolean isStopDecode = false;
    int mTotalFrames;
    String mInputPath;


    /**
     * Wall-clock time in ms of the first non-empty output frame, and -1 until one arrives;
     * startDecode resets it so each run paces from its own start.
     */
    long mGetSampleTime = -1;
    CodecEncoder mCodecEncoder;
    Context mContext;
    ExecutorService mDecodeService;
    OnDecodeFinishListener mOnDecodeFinishListener;
    Surface mSurface;

    public CodecDecoder(Context context) {
        this.mContext = context;
        // A single-thread executor runs queued startDecode calls one after another, never in
        // parallel, so setSurface and the listener must be set before the run begins.
        mDecodeService = Executors.newSingleThreadExecutor();
    }

    public void setSurface(Surface mSurface) {
        this.mSurface = mSurface;
    }

    //开始解码
    public void startDecode(String inputPath) {
        mGetSampleTime = -1;
        mInputPath = inputPath;
        isStopDecode = false;

        mDecodeService.execute(this);
    }

    //停止解码
    public void stopDecode() {
        isStopDecode = true;
    }

    //解码开始工作
    private void innerStartDecode() {
        Log.i(TAG, "innerStartDecode: " + Thread.currentThread().getName());

        FramesMediaExtractor mediaExtractor = null;
        MediaCodec decoder = null;
        try {
            mediaExtractor = new FramesMediaExtractor(mInputPath);
            if (mediaExtractor.mVideoTrackIndex < 0) {
                throw new RuntimeException("No video track found in " + mInputPath);
            }
            MediaFormat mediaFormat = mediaExtractor.mVideoFormat;
            int fps = mediaFormat.containsKey("frame-rate") ? mediaFormat.getInteger("frame-rate") : 30;
            // The duration is cut to whole seconds before multiplying: 10.5 s at 30 fps gives 10 *
            // 30 = 300, and a missing frame-rate key counts as 30.
            long frameDur = mediaFormat.getLong("durationUs") / 1000 / 1000;
            mTotalFrames = (int) (frameDur * fps);

            String mime = mediaFormat.getString("mime");
            decoder = MediaCodec.createDecoderByType(mime);

            // The decoder is asked for YUV420Flexible only when its capabilities list it;
            // otherwise the track's format is passed on unchanged.
            boolean supportSsame = isColorFormatSupported(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible, decoder.getCodecInfo().getCapabilitiesForType(mime));
            if (supportSsame) {
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                Log.i("mediaFormat 1", "支持 : COLOR_FormatYUV420Flexible");
            } else {
                Log.i("mediaFormat", "不支持 : COLOR_FormatYUV420Flexible");
            }

            // Frames released below with render set to true are drawn to this surface.
            decoder.configure(mediaFormat, mSurface, null, 0);
            decoder.start();
            Log.i("mediaFormat 2", "innerStartDecode: " + mediaFormat);
            decodeFramesFromImage(decoder, mediaExtractor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This cleanup runs even after an exception, so the codec and extractor are freed and
            // the listener still hears how the run ended.
            if (decoder != null) {
                decoder.stop();
                decoder.release();
            }
            if (mediaExtractor != null) {
                mediaExtractor.release();
            }

            if (mOnDecodeFinishListener != null) {
                mOnDecodeFinishListener.onDecodeFinish(isStopDecode);
            }
        }
    }

    private void decodeFramesFromImage(MediaCodec decoder, FramesMediaExtractor mediaExtractor) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean sawInputEOS = false;
        boolean sawOutputEOS = false;

        while (!isStopDecode && !sawOutputEOS) {
            if (!sawInputEOS) {
                // Waits up to 10 ms (10000 µs) for a free input slot. On timeout it skips feeding
                // and still polls the output, so the loop keeps draining.
                int inputBufferId = decoder.dequeueInputBuffer(10000);
                if (inputBufferId >= 0) {
                    ByteBuffer inputBuffer = decoder.getInputBuffer(inputBufferId);

                    int bufferLength = mediaExtractor.readBuffer(inputBuffer, true);
                    if (bufferLength < 0) {
                        // An empty buffer flagged END_OF_STREAM tells the decoder that no input
                        // follows. Feeding stops, and the loop runs until the flag comes back on
                        // an output buffer.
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

                // Zero-size outputs, such as a bare end-of-stream marker, carry no picture, so
                // they skip pacing and rendering.
                if (info.size != 0) {
                    if (mGetSampleTime == -1) {
                        mGetSampleTime = System.currentTimeMillis();
                    }

                    sleepRender(info.presentationTimeUs, mGetSampleTime);

                    decoder.releaseOutputBuffer(outputBufferId, true);
                }

            }
        }
    }

    // 按帧时间戳等待，使渲染速度与播放时间一致
    private void sleepRender(long presentationTimeUs, long mGetSampleTime) {

        // Delay is the frame time in ms minus the time since the first frame. For example, a frame
        // at 500000 µs seen 300 ms after the first waits 200 ms, and a late frame (dr <= 0) is
        // shown at once.
        long dr = presentationTimeUs / 1000 - (System.currentTimeMillis() - mGetSampleTime);
        Log.i("temp", "sleepRender: " + dr);
        if (dr > 0) {
            try {
                Thread.sleep(dr);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        innerStartDecode();
    }

    private boolean isColorFormatSupported(int colorFormat, MediaCodecInfo.CodecCapabilities caps) {
        // Linear scan of the codec's advertised colour formats for an exact match.
        for (int c : caps.colorFormats) {
            if (c == colorFormat) {
                return true;
            }
        }
        return false;
    }

    public void setOnDecodeFinishListener(OnDecodeFinishListener encodeFinishListener) {
        this.mOnDecodeFinishListener = encodeFinishListener;
    }

    public interface OnDecodeFinishListener {
        public void onDecodeFinish(boolean isStopDecode);
    }
}
