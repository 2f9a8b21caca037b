/*
 * Records an MP4 from frames drawn with OpenGL and from microphone audio, using an AVC encoder
 * whose input surface is the EGL draw target and a MediaMuxer that AudioRecorder also writes into.
 * start builds the encoder, surface, muxer and audio recorder, then three handler threads: the EGL
 * thread draws each frame into the surface, the video thread drains encoded output into the muxer,
 * and the audio thread loops over AudioRecorder.encodeAudio. isRecording becomes true only after
 * the EGL thread has run its setup task, so encodeFrame and encodeAudio do nothing before then.
 * The muxer is started on the video thread once both tracks exist. stop chains tasks through the
 * EGL and video threads to drain, release, and then keep or delete the file.
 */
package com.fenreDex.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.fenreDex.helper.RecordFileHelper;
import com.ixnedex.phoneshell.R;
import com.tools.FileUtil.H1FileUtils;
import com.tools.LogStoreHelper;
import com.tools.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 音频视频硬编码
 * 最主要的类
 */
public class AvcRecorder {
    private MediaCodec mediaCodec;
    private MediaMuxer mediaMuxer;
    private volatile boolean isRecording;   //控制是否正在编码，多个线程共同使用
    private String mSavePath;
    private int mWidth;
    private int mHeight;
    private EGLContext eglContext;
    private EglConfigBase eglConfigBase;
    private Surface inputSurface;
    private Handler mVideoHandler; //取出编码数据并写入复用器
    private Handler mEGLHandler;  //用于EGL绘制，避免主线程阻塞
    private Handler mAudioHandler;
    private Context mContext;
    private final Handler mMainHandler;
    final int DEFAULT_CHECK_STORAGE =1014;
    AudioRecorder mAudioRecorder;
    private int mVideoIndex = -1;//视频轨道
    private int mFPS=30;          //帧率
    /**
     * Divisor applied to every video timestamp; set by start.
     */
    private float mSpeed;        //系数

    /**
     * Set on the EGL thread when recording begins and not reset by stop; getRecordingTime and the
     * two-second keep rule both measure from it.
     */
    long mStartRecordTime=0; //开始录制的时间
    String TAG="AvcRecorder";

    /**
     * 构造函数
     * @param width  宽度
     * @param height 高
     * @param eglContext EGL
     */
    public AvcRecorder(Context context, int width, int height, EGLContext eglContext) {
        this.mWidth = width;
        this.mHeight = height;
        this.mContext=context;
         // Main-thread handler whose only handled message is the storage check; getCodec sends one
         // after every drained video buffer, so the check runs at the encoder's output rate.
         mMainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == DEFAULT_CHECK_STORAGE) {
                    final long availableSize = H1FileUtils.queryAvailableStorage();
                    // 419430400 equals 400 × 1024 × 1024; below it recording is stopped and a
                    // toast is shown.
                    if (availableSize < 419430400L) {//小于400M 停止录像
                        LogStoreHelper.saveLog( "当前存储较小为"+availableSize);
                        stop();//当内存很小的时候停止录像
                        ToastUtil.showToast(mContext,mContext.getString(R.string.noStorageStopRecord));
                    }
                }
            }

        };
        this.eglContext = eglContext;
    }
    /**--------------------------生命周期------------------------------**/

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void start(float speed ,String savePath) {
        this.mSavePath=savePath;
        this.mSpeed=speed;
        // Bit rate is width × height × fps / 15: for 1280 × 720 at 30 fps that is 921600 × 30 / 15
        // = 1843200 bit/s. One key frame is requested per second, and the surface colour format
        // selects surface input.
        try {
            //创建编码器，并且进行相关设置
            //指定编码方式
            MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);
            //设置颜色格式
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            //比特率
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, mWidth * mHeight * mFPS / 15);
            //帧率
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFPS);
            //关键帧间隔
            videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            //绑定MediaCodec和MediaFormat
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            // configure must come before createInputSurface; the encoder is started later on the
            // EGL thread, once the EGL surface exists.
            mediaCodec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            //从MediaCodec中创建一个surface，作为EGL绘制的目标
            inputSurface = mediaCodec.createInputSurface();
            //创建用于写入的复用器（合并器）
            mediaMuxer = new MediaMuxer(mSavePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // AudioRecorder starts microphone capture and its AAC encoder right here, before
            // isRecording is true; its track is added to this same muxer once its encoder reports
            // a format.
            mAudioRecorder = new AudioRecorder(mediaMuxer);
            //为了线程绑定使用handler
            HandlerThread eglThread = new HandlerThread("eglThread");
            eglThread.start();
            // Every task on this handler, from setup through draws to release, runs on the one
            // eglThread, so EglConfigBase is created, used and released on the same thread.
            mEGLHandler = new Handler(eglThread.getLooper());
            //为保证流畅提高线程优先级
            mEGLHandler.post(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);//显示级优先级
                    // 10 is Thread.MAX_PRIORITY for the Java thread, on top of the process-level
                    // priority set above.
                    eglThread.setPriority(10);
                    eglConfigBase = new EglConfigBase(mContext,mWidth, mHeight, inputSurface, eglContext);//准备好了
                    mediaCodec.start();
                    // The flag is set only after the codec starts, so frames and audio loops
                    // arriving earlier return at once; stop clears it again from a task queued
                    // behind this one.
                    isRecording =true;
                    mStartRecordTime=System.currentTimeMillis();//开始计时
                }
            });
            //为了线程绑定使用handler
            HandlerThread videoThread = new HandlerThread("videoThread");
            videoThread.start();
            // Muxer start, video track registration and every video write all happen in order on
            // this one thread.
            mVideoHandler = new Handler(videoThread.getLooper());

            //为了线程绑定使用handler
            HandlerThread audioThread = new HandlerThread("audioThread");
            audioThread.start();
            mAudioHandler = new Handler(audioThread.getLooper());
        } catch ( IOException e) {
            // An IOException from creating the encoder or muxer is only printed; on a first start
            // the handlers stay null, and stop then returns early.
            e.printStackTrace();
        }
    }
    //表示是否录制中
    public boolean isRecording() {
        return isRecording;
    }

    //获取已经录制的时间
    public long getRecordingTime() {
        // Wall-clock milliseconds since the EGL setup task ran; for example, a start at 10000 read
        // at 13500 gives 3500.
        return System.currentTimeMillis()-mStartRecordTime;
    }
    //单独的线程对声音采集
    public void encodeAudio(){
        if(!isRecording)return;
        // Posts one long task that keeps calling AudioRecorder.encodeAudio, one chunk per call,
        // until isRecording turns false. It passes the elapsed frame time mDrawTime as the input
        // timestamp; a second call queues its loop behind the first.
        mAudioHandler.post(new Runnable() {
            @Override
            public void run() {
                while (isRecording){
                   if(!isRecording) return;
                   else
                    mAudioRecorder.encodeAudio(mDrawTime);
                }
            }
        });

    }
    /**
     * Time of the first frame after recording began, or -1 when none has arrived yet; encodeFrame
     * resets it to -1 on any call made while not recording.
     */
    long mLastTimeStamp = -1;
    /**
     * Elapsed time from that first frame to the latest one, read by the EGL draw task and the
     * audio loop; for example, a first frame at 5000 and a current frame at 5400 give 400.
     */
    long mDrawTime = 0;

    /**
     * 提供给渲染器使用的api
     * @param textureId
     * @param currentTimeMillis
     */
    public void encodeFrame(final int textureId, long currentTimeMillis
            , final Bitmap dataStackBmp, final boolean isDataStack , final long createDataBmpTime) {
        if(!isRecording) {
            mLastTimeStamp=-1;
            return;
        }
        if (mLastTimeStamp == -1) {
            mLastTimeStamp = currentTimeMillis;
            mDrawTime = 0;
        } else {
            mDrawTime=currentTimeMillis-mLastTimeStamp;
        }
        // mDrawTime is read when this task runs, not when it is posted, so it carries the latest
        // frame time at that moment.
        mEGLHandler.post(new Runnable() {
            @Override
            public void run() {
                if(!isRecording) return;
                long drawStartTime = System.currentTimeMillis();

                if (eglConfigBase != null){
                    // eglConfigBase is null until the setup task has run and again after release.
                    eglConfigBase.draw(textureId, mDrawTime,isDataStack,dataStackBmp,createDataBmpTime);
                }
                Log.i(TAG, "run: draw的时间 = " +(System.currentTimeMillis()-drawStartTime));
            }
        });

        // One video task per frame: it starts the muxer once both tracks exist, then drains at
        // most one encoder output buffer.
        mVideoHandler.post(new Runnable() {
            @Override
            public void run() {
                if(!isRecording) return;
                long frameStartTime = System.currentTimeMillis();
                // Both track indices must be set and the two write flags not both true. After a
                // successful start both flags are true, so start is not attempted again; if start
                // throws, the flags stay false and the attempt repeats on the next frame.
                if(mAudioRecorder.mAudioIndex!=-1&&mVideoIndex!=-1&&
                        !(mCanWriteData&&mAudioRecorder.mCanWriteData)){
                    //当音视频轨道都提供的时候，启动复用器
                    try
                    {
                        mediaMuxer.start();//音视频开启
                        mCanWriteData =true;
                        mAudioRecorder.mCanWriteData=true;
                    }
                    catch (Exception e)
                    {
                    }
                }
                getCodec(false);
                Log.i(TAG, "run: 录制视频一帧的时间 = " +(System.currentTimeMillis()-frameStartTime));
            }
        });
    }
    /**
     * Set together with the audio flag once the muxer has started; video buffers drained before
     * that are discarded.
     */
    boolean mCanWriteData = false;
    /**
     * Set by getCodec when the end-of-stream buffer is drained; stop waits for it and then resets
     * it.
     */
    private boolean mEndOfStream = false;
    /**
     * 编码核心方法
     */
    private void getCodec(boolean endOfStream) {
        //结束录制
        if (endOfStream) {
            // With no codec there is nothing to signal or drain.
            if (mediaCodec == null) {
                return;
            }
            // 通知编码器输入结束
            mediaCodec.signalEndOfInputStream();
        }
        //存放目标文件的数据
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // Takes only one buffer per call, waiting up to 10000 µs; the encoder is drained by
        // repeated calls, one per frame while recording and in a loop during stop.
        int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 10000);
        if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // 暂无输出数据
        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            //输出格式确定后添加视频轨道
            MediaFormat newFormat = mediaCodec.getOutputFormat();
            if (mediaMuxer != null) {
                try {
                    //获取视频轨道的地址
                    mVideoIndex = mediaMuxer.addTrack(newFormat);
                } catch (Exception e) {
                }
            }
        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            // 输出缓冲区变化，忽略
        } else {
            //取编码后的数据
            ByteBuffer byteBuffer = mediaCodec.getOutputBuffer(outputBufferIndex);
            //把缓存区数据写入复用器
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // Simply ignore codec config buffers.
                bufferInfo.size = 0;
            }
            // Timestamps are System.nanoTime in microseconds divided by mSpeed: two buffers
            // drained 33000 µs apart are stamped 16500 µs apart at speed 2 and 66000 µs apart at
            // speed 0.5, which shortens or stretches playback.
            try {
                if (bufferInfo.size > 0) { //避免写入数据为0
                    // performanceTime是录制的真实时间
                    long performanceTime = System.nanoTime() / 1000;
                    // 除以速度系数得到加速或减速后的时间戳
                    bufferInfo.presentationTimeUs = (long) (performanceTime/mSpeed);

                    // Position and limit bound the buffer to exactly the bytes bufferInfo
                    // describes before it is written.
                    byteBuffer.position(bufferInfo.offset);
                    byteBuffer.limit(bufferInfo.offset + bufferInfo.size);

                    //开始写入数据
                    if (mCanWriteData) {
                        mediaMuxer.writeSampleData(mVideoIndex, byteBuffer, bufferInfo);
                    }
                    Log.i(TAG, "getCodec: mediaMuxer.writeSampleData(mVideoIndex, outputBuffer, bufferInfo)");

                }
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                //必须要用finally释放outputBuffer
                mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                // Every drained data buffer, written or not, triggers a storage check on the main
                // thread.
                mMainHandler.sendEmptyMessage(DEFAULT_CHECK_STORAGE);
            }
            // End of stream is logged and marked so that stop() can wait for it.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                Log.i(TAG, "getCodec: BUFFER_FLAG_END_OF_STREAM");
                mEndOfStream = true;
            }
        }


    }

    /**
     * 关闭视频编码，录制
     */
    public void stop() {
        LogStoreHelper.saveLog("暂停了录像");
        // Clearing the flag at once makes new encodeFrame and encodeAudio calls return, and ends
        // the audio loop after its current chunk.
        isRecording = false;
        final Handler eglHandler = mEGLHandler;
        // If start never created the handler threads, there is nothing to tear down.
        if(mVideoHandler==null || eglHandler==null) return;
        // Queued behind the EGL setup task, which may have set the flag again.
        eglHandler.post(new Runnable() {
            @Override
            public void run() {
        isRecording = false;
        final Handler videoHandler = mVideoHandler;
        if(videoHandler==null) return;
        // Teardown runs on the video thread, so it follows any frame drains already queued there.
        videoHandler.post(new Runnable() {
            @Override
            public void run() {
                // Signals end of input, then drains output until end of stream, for at most a second.
                getCodec(true);            //1.清空编码器
                // The drain stops at the end-of-stream buffer or after 1000 ms, whichever comes
                // first, so a codec that never reports end of stream cannot hold up teardown.
                long drainEnd = System.currentTimeMillis() + 1000;
                while (mediaCodec != null && !mEndOfStream && System.currentTimeMillis() < drainEnd) {
                    getCodec(false);
                }
                // Reset so that a later recording with this object waits for its own end of
                // stream.
                mEndOfStream = false;
                // exit waits for any audio chunk in progress, then stops the microphone and
                // releases the audio codec, all before the muxer is stopped below.
                mAudioRecorder.exit();   //2.清空录音
                if(mAudioHandler!=null){
                    // The audio cleanup runs behind the audio loop task, which ends once
                    // isRecording is false, and then quits that looper and resets the track state.
                    mAudioHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(mAudioHandler==null) return;
                            mAudioHandler.getLooper().quitSafely();
                            mAudioHandler =null;
                            mAudioRecorder.mCanWriteData =false;
                            mAudioRecorder.mAudioIndex=-1;
                        }
                    });
                }

                if (mediaCodec != null) {
                    mediaCodec.stop();
                    mediaCodec.release();
                    mediaCodec = null;
                    // muxerStopped records whether the MP4 was finalised; MediaMuxer.stop throws,
                    // for example, when the muxer was never started because a track never arrived,
                    // and the file is then deleted below.
                    boolean muxerStopped = false;
                    try
                    {
                        mediaMuxer.stop();
                        muxerStopped = true;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    mediaMuxer.release();
                    mediaMuxer = null;

                    if(mVideoHandler!=null){
                        // quitSafely, called from within this task, lets it and any tasks already
                        // due finish; later posts to this thread are not run.
                        mVideoHandler.getLooper().quitSafely();
                        mVideoHandler =null;
                    }
                    mVideoIndex =-1; //mediacodec 被置空了
                    // Index and flag are reset, so a new start must add its tracks and start a new
                    // muxer before any write.
                    mCanWriteData =false;

                    // On the EGL thread, EglConfigBase is released before the encoder input
                    // surface it draws into, then the thread quits; draw tasks queued earlier run
                    // first and see isRecording false.
                    if(mEGLHandler!=null)
                        mEGLHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                eglConfigBase.release();
                                eglConfigBase = null;

                                inputSurface.release();
                                inputSurface = null;

                                if(mEGLHandler==null) return;
                                mEGLHandler.getLooper().quitSafely();
                                mEGLHandler =null;
                            }
                        });
                    long end =  System.currentTimeMillis();
                    long videoTime = 0;
                    // mStartRecordTime is 0 only if the EGL setup never ran, and the length then
                    // counts as 0.
                    if(mStartRecordTime>0){
                        videoTime=end-mStartRecordTime;
                    }
                    // Recordings of 2000 ms or less, or whose file was not finalized, are deleted;
                    // the rest are registered and shown in the gallery.
                    File saveFile = new File(mSavePath);
                    //录制时长超过2秒才保存
                    if(muxerStopped && videoTime>2000L){
                        // For example, a recording started at 10000 ms and stopped at 12500 ms
                        // lasts 2500 ms and is kept if the muxer stopped; one stopped at 11800 ms
                        // lasts 1800 ms and is deleted.
                        RecordFileHelper.addVideoToDB(mContext,saveFile.getName(),end,null,saveFile.length(),saveFile.getPath(),mWidth,mHeight,"video/mp4",videoTime);
                        RecordFileHelper.notifyGallery(mContext,saveFile);
                        // The toast is posted to the main thread because this code runs on the
                        // video thread.
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(mContext, mContext.getString(R.string.SavedVideoSuccessfully));
                            }
                        });
                    }else
                    {
                        saveFile.delete();
                    }

                }
            }
        });
            }
        });
    }


}
