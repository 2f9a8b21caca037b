/*
 * Encodes processed video frames to H.264 and writes them, together with the source file's audio,
 * into an MP4 file. The constructor takes the source format for size and rotation, and start()
 * sets up the encoder's input Surface, the muxer, a background HandlerThread and the GL drawing
 * state. Each encodeFrame() call uploads an RGB frame as a texture, draws it into the encoder
 * surface and drains one output buffer. The muxer starts only when the encoder reports its output
 * format; at that moment the source audio track is also added. stop() runs on the background
 * thread: it signals end of stream, drains until the end flag, releases everything and registers
 * the file with the gallery.
 */
package com.zalvora.far.subluego.colorRestore2.mediaCodec;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.colorRestore2.filter.WaterFilter;
import com.zalvora.far.subluego.colorRestore2.gles.EglConfigBase;
import com.zalvora.far.subluego.colorRestore2.helper.GlEsHelper;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.evvotec.mediaCompressor.video.VideoSupport;
import com.fenreDex.helper.RecordFileHelper;
import com.tools.FileUtil.H1FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class CodecEncoder {
    FramesMediaExtractor mAudioExtractor;
    int mAudioTrackIndex;
    String mInputFile;
    int mRotation;
    public String mSavePath;
    private MediaMuxer mMediaMuxer;
    private Context mContext;
    private float mSpeed;
    private MediaCodec mediaCodec;
    private EGLContext eglContext;
    private Surface inputSurface;
    private EglConfigBase eglConfigBase;
    private Handler mHandler;
    private int mWidth;
    private int mHeight;
    private int mVideoTrackIndex;
    ByteBuffer rgbBuffer;
    MediaFormat mOriginFormat;
    /**
     * Message code for the free-storage check that is posted to the main thread after every
     * drained output buffer.
     */
    final int DEFAULT_CHECK_STORAGE = 1014;
    /**
     * Used when the source gives no usable frame rate, and also in the fallback bitrate formula.
     */
    private int mFPS = 30;
    /**
     * Zero until start succeeds, so getRecordingTime only means something after start.
     */
    long mStartRecordTime = 0L;
    private boolean isRecording;
    String TAG = "CodecEncoder";
    /**
     * Starts at -1, meaning no texture yet; the id returned for one frame is passed into the next
     * upload call.
     */
    int mTextureId = -1;

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }


    /**
     * Width and height come from the source format. The main-thread handler is created here so
     * that a low-storage stop can be triggered no matter which thread drained the buffer.
     */
    public CodecEncoder(Context context, MediaFormat format, String path, EGLContext eglContext) {
        mContext = context;
        mInputFile = path;
        mOriginFormat = format;
        mWidth = format.getInteger("width");
        mHeight = format.getInteger("height");
        mMainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == DEFAULT_CHECK_STORAGE) {
                    long availableStorage = H1FileUtils.queryAvailableStorage();
                    // stop recording when less than 200 MB of storage is left
                    if (availableStorage < 200 * 1024 * 1024) {
                        stop();
                    }
                }
            }
        };
        this.eglContext = eglContext;
    }

    /**
     * On IOException the surface and codec are released and isRecording stays false, so later
     * encodeFrame calls return at once; speed divides every output timestamp.
     */
    public void start(float speed, float brightness, boolean positiveNegative, Bitmap bitmap, WaterFilter.LOCATION location) {
        File dirFile = RecordFileHelper.makeRecordVideoFile();

        mSavePath = dirFile.getAbsolutePath();
        this.mSpeed = speed;
        try {
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);
            Log.i(TAG, "start: 1 " + mWidth + "*" + mHeight);

            if (mOriginFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                mRotation = mOriginFormat.getInteger(MediaFormat.KEY_ROTATION);

                // For 90 or 270 the encoder size is swapped, so a 1920x1080 source becomes a
                // 1080x1920 format; the rotation value is still copied into the output format.
                if (mRotation == 90 || mRotation == 270) {
                    mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mHeight, mWidth);
                }

                mediaFormat.setInteger(MediaFormat.KEY_ROTATION, mRotation);
            }
            // Surface color format is required because frames arrive through createInputSurface
            // rather than through byte buffers.
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

            // -1 means unknown; any exception from the lookup leaves it unchanged.
            int bitrate = -1;
            try {
                Uri videoUri = Uri.fromFile(new File(mInputFile));
                bitrate = VideoSupport.getBitrate(videoUri, mContext);
            } catch (Exception e) {
            }
            if (bitrate != -1) {
                mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);

            } else {
                // Fallback example: 1280*720*30/15 = 1,843,200 bits per second.
                mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mWidth * mHeight * mFPS / 15);

            }
            Log.i(TAG, "start: 码率是多少 = " + bitrate);

            // The source frame rate is copied only when it is present and positive; otherwise 30
            // is used.
            Integer frameRate = mOriginFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                    ? mOriginFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : null;
            if (frameRate != null && frameRate > 0) {
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            } else {
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFPS);
            }
            // Requests one key frame per second.
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            // createInputSurface must come after configure and before start on a MediaCodec.
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = mediaCodec.createInputSurface();


            //封装器，合成音视频
            mMediaMuxer = new MediaMuxer(mSavePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // The looper of this thread runs stop()'s drain-and-release work and is quit at the
            // end of it.
            HandlerThread handlerThread = new HandlerThread("elgCodec");
            handlerThread.start();
            mHandler = new Handler(handlerThread.getLooper());

            // The GL renderer draws into the encoder's input surface, sharing the given EGL
            // context.
            eglConfigBase = new EglConfigBase(mContext, mWidth, mHeight, mRotation, inputSurface, eglContext, brightness, positiveNegative, bitmap, location);

            mediaCodec.start();

            // Set only after every step above succeeds.
            isRecording = true;
            mStartRecordTime = System.currentTimeMillis();
        } catch (IOException e) {
            e.printStackTrace();
            if (inputSurface != null) {
                inputSurface.release();
                inputSurface = null;
            }
            if (mediaCodec != null) {
                mediaCodec.release();
                mediaCodec = null;
            }
        }
    }


    public boolean isRecording() {
        return isRecording;
    }

    public long getRecordingTime() {
        return System.currentTimeMillis() - mStartRecordTime;
    }


    private Handler mMainHandler;

    //编码
    public synchronized void encodeFrame(int idx, long timeUs, byte[] rgbFrame) {
        // encodeFrame and stop's release block both lock this object, so a frame cannot be drawn
        // while the codec and surfaces are being torn down.
        if (!isRecording) return;
        rgbBuffer = ByteBuffer.wrap(rgbFrame);
        // The frame is uploaded at the unswapped mWidth x mHeight, even when the encoder format
        // was swapped for rotation.
        mTextureId = GlEsHelper.loadTextureId(rgbBuffer, mWidth, mHeight, mTextureId);
        rgbBuffer.clear();//清空
        rgbBuffer = null;
        Log.i(TAG, "encodeFrame: 处理次数 = " + (mEncodeFrameNum++)+"--timeStamp = "+timeUs);
        eglConfigBase.draw(mTextureId, timeUs);

        // At most one output buffer is drained per frame, waiting up to 10 ms; anything left over
        // is drained on later frames or in stop.
        getCodec(false);
    }

    int mEncodeFrameNum = 0;

    int mGetCodecNum = 0;

    private boolean mOutputDone;

    /**
     * With endOfStream set, the encoder is told no more input follows. Then exactly one dequeue is
     * done, and the method handles either a format change, which starts the muxer, or a data
     * buffer, which is written.
     */
    private void getCodec(boolean endOfStream) {
        if (endOfStream) {
            if (mediaCodec == null) return;
            mediaCodec.signalEndOfInputStream();
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int status = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000L);
        Log.i(TAG, "getCodec: timeUs = " + bufferInfo.presentationTimeUs + " sine = " + bufferInfo.size);
        if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
            Log.i(TAG, "getCodec: status == MediaCodec.INFO_TRY_AGAIN_LATER");
        } else {
            // The format change arrives before any data buffer. Both tracks must be added before
            // the muxer starts, which is why the audio track is added here.
            if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat newFormat = mediaCodec.getOutputFormat();
                mVideoTrackIndex = mMediaMuxer.addTrack(newFormat);

                addAudioTrack();
                mMediaMuxer.start();
                Log.i(TAG, "getCodec: status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED");
            } else if (status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                Log.i(TAG, "getCodec: status == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED");
            } else {
                ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(status);
                // Codec-config data is already part of the output format given to addTrack, so
                // setting the size to zero skips writing it.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo.size = 0;
                }
                try {
                    if (bufferInfo.size > 0) {
                        // Playback speed is applied by dividing the timestamp: at speed 2.0,
                        // 4,000,000 µs becomes 2,000,000 µs.
                        bufferInfo.presentationTimeUs = (long) (bufferInfo.presentationTimeUs / mSpeed);
                        outputBuffer.position(bufferInfo.offset);
                        outputBuffer.limit(bufferInfo.size - bufferInfo.offset);

                        mMediaMuxer.writeSampleData(mVideoTrackIndex, outputBuffer, bufferInfo);

                        Log.i(TAG, "getCodec: 处理次数 = " +(mGetCodecNum++));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // The buffer is returned to the codec and the storage check is posted even
                    // when the write throws.
                    mediaCodec.releaseOutputBuffer(status, false);
                    mMainHandler.sendEmptyMessage(DEFAULT_CHECK_STORAGE);
                }
                // The end flag ends the drain loop in stop().
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    mOutputDone = true;
                }
            }
        }
    }

    int audioNum = 0;

    //    音频
    private void addAudioTrack() {
        // The input file is opened again only for its audio. If it has no audio track,
        // mAudioTrackIndex is not set and only video is written.
        mAudioExtractor = new FramesMediaExtractor(mInputFile);
        if (mAudioExtractor.mAudioFormat != null) {
            mAudioTrackIndex = mMediaMuxer.addTrack(mAudioExtractor.mAudioFormat);
        }
    }

    /**
     * Copies all audio samples in one loop with their source timestamps, which are not scaled by
     * speed. It needs the muxer to be started and not yet released.
     */
    public void muxerAudio() {
        if (mAudioExtractor != null && mAudioExtractor.mAudioFormat != null) {
            // The buffer size must hold the largest audio sample; for 1920x1080 it is 3,110,400
            // bytes.
            ByteBuffer inputBuffer = ByteBuffer.allocate(mWidth * mHeight * 3 / 2);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int sampleSize = mAudioExtractor.readBuffer(inputBuffer, false);
            // readBuffer returns -1 at the end of the track, which ends the loop.
            while (sampleSize > 0) {
                bufferInfo.offset = 0;
                bufferInfo.size = sampleSize;
                bufferInfo.presentationTimeUs = mAudioExtractor.sampleTime;
                bufferInfo.flags = mAudioExtractor.sampleFlags;
                audioNum++;
                Log.i(TAG, "muxerAudio: 输入音频 = " + bufferInfo.presentationTimeUs + "---帧数= " + audioNum);
                mMediaMuxer.writeSampleData(mAudioTrackIndex, inputBuffer, bufferInfo);
                sampleSize = mAudioExtractor.readBuffer(inputBuffer, false);
            }
        }
    }

    public void stop() {
        stop(true);
    }

    public void stop(final boolean showToast) {
        // The flag is cleared at once so encodeFrame drops new frames; the rest of the work is
        // queued on the background thread.
        isRecording = false;
        final Handler handler = mHandler;
        // There is no handler when start never reached the HandlerThread setup, or after a stop
        // has already finished.
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (CodecEncoder.this) {

                mOutputDone = false;
                getCodec(true);
                // Each pass waits up to 10 ms until the encoder emits its end-of-stream buffer.
                while (mediaCodec != null && !mOutputDone) {
                    getCodec(false);
                }

                // Skipped when the codec was never created or was already released.
                if (mediaCodec != null) {
                    //停止与释放
                    mediaCodec.stop();
                    mediaCodec.release();
                    mediaCodec = null;


                    try {
                        // Any exception from releasing the muxer is caught so that the remaining
                        // cleanup still runs.
                        mMediaMuxer.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mMediaMuxer = null;

                    if (mAudioExtractor != null) {
                        mAudioExtractor.release();
                        mAudioExtractor = null;
                    }

                    eglConfigBase.release();
                    eglConfigBase = null;

                    inputSurface.release();
                    inputSurface = null;

                    // quitSafely lets messages already queued on the looper finish before the
                    // thread ends.
                    mHandler.getLooper().quitSafely();
                    mHandler = null;

                    long endTime = System.currentTimeMillis();
                    long duration = 0;
                    // Duration stays 0 when no start time was recorded.
                    if (mStartRecordTime > 0)
                        duration = endTime - mStartRecordTime;
                    File file = new File(mSavePath);
                    // The file's name, size, path, dimensions and duration go into the database,
                    // and then the gallery is notified.
                    RecordFileHelper.addVideoToDB(mContext, file.getName(), endTime, null
                            , file.length(), file.getPath(), mWidth, mHeight, "video/mp4", duration);
                    RecordFileHelper.notifyGallery(mContext, file);

                    // The toast is posted to the main thread because this code runs on the
                    // background thread.
                    if (showToast)
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(mContext, mContext.getString(R.string.SavedVideoSuccessfully));
                            }
                        });
                }
                }
            }
        });
    }
}
