/*
 * Captures mono 16 kHz 16-bit PCM from the microphone and encodes it to AAC with a MediaCodec
 * encoder, writing the encoded frames into a MediaMuxer that the caller owns and shares with the
 * video encoder. The constructor configures and starts both the codec and the AudioRecord, so
 * capture begins as soon as the object exists. The owner then calls encodeAudio repeatedly from
 * one thread. Each call reads one chunk of PCM, feeds it to the codec and drains every ready
 * output buffer. Output is written only after the owner has started the muxer and set
 * mCanWriteData, and exit stops and releases both the recorder and the codec.
 */
package com.fenreDex.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 采集音频，并且硬编码，
 * 要配合AvcRecorder使用
 */
public class AudioRecorder{

    MediaMuxer mMediaMuxer;
    String TAG = "AudioRecorder";
    AudioRecord mAudioRecord;//音频采集器
    private static final int SAMPLE_RATE = 16000; //16khz音频采样频率

    public static  final int FRAMES_PER_BUFFER = 30;
    MediaCodec mMediaCodec;
    MediaCodec.BufferInfo mBufferInfo;
    MediaFormat mAudioFormat;
    public static final int SAMPLES_PER_FRAME = 1024;
    private static final int BIT_RATE = 64000;
    /**
     * Volatile because exit runs on a different thread from the encodeAudio loop; once it is set,
     * encodeAudio neither feeds nor drains the codec.
     */
    private volatile boolean isExit = false;

    /**
     * Stays -1 until a track is added, either by addTrack or when encodeAudio sees the codec's
     * output format; the owner starts the muxer only once this and its own video index are both
     * set.
     */
    public int mAudioIndex = -1; //音频轨道
    /**
     * Set true by the owning AvcRecorder right after it starts the muxer, and cleared during its
     * stop; audio encoded before that is drained and discarded.
     */
    public boolean mCanWriteData = false;//视频和音频都同时启动才能写入


    /**
     * 构造函数
     * @param mediaMuxer
     */
    public AudioRecorder(MediaMuxer mediaMuxer) {
        this.mMediaMuxer = mediaMuxer;
        mBufferInfo = new MediaCodec.BufferInfo();
        prepare();
    }

    /**
     * 结束录音
     */
    public void exit() {
        isExit = true;
        stopMediaCodec();
    }

    /**
     * 添加轨道
     */
    public void addTrack() {
        // Adds a track from the configured input format; encodeAudio overwrites mAudioIndex with
        // the track it adds when the codec reports its output format.
        mAudioIndex = mMediaMuxer.addTrack(mAudioFormat);
    }

    private void prepare() {
        // 设置需要采样的音频格式
        mAudioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
        mAudioFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        mAudioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        mAudioFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, SAMPLE_RATE);
        try {
            // 创建实际进行编码捕获的MediaCodec对象，传入的参数MediaFormat.MIMETYPE_AUDIO_AAC是常量，代表为Aac编码
            mMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            mMediaCodec.configure(mAudioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mMediaCodec.start();//开始编码
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mAudioRecord != null) {
            mAudioRecord.stop();
            mAudioRecord.release();
            mAudioRecord = null;
        }
        // AudioRecord对象的缓冲区大小,SAMPLES_PER_FRAME(1024)是单声道x2=帧大小，再预留FRAMES_PER_BUFFER（30）帧
        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat
                .ENCODING_PCM_16BIT);
        //保证录制器的缓冲区大小不小于最小缓冲区
        int bufferSize = SAMPLES_PER_FRAME * FRAMES_PER_BUFFER;
        if (bufferSize < minBufferSize) {
            // When the device minimum is larger, the size is rounded up to whole 1024 units and
            // then doubled: for a minimum of 40000, 40000 / 1024 = 39, plus one is 40, and 40 ×
            // 1024 × 2 = 81920 bytes; otherwise 1024 × 30 = 30720 is used.
            bufferSize = ((minBufferSize / SAMPLES_PER_FRAME) + 1) * SAMPLES_PER_FRAME * 2;
        }
        //AudioRecord的第一个参数是音频来源，这里为默认来源AudioSource.DEFAULT，第二个参数SAMPLE_RATE是采样率
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // If the recorder fails to initialise, it is released and left null; encodeAudio then
        // returns at once on every call, so no audio track is ever added.
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            mAudioRecord.release();
            mAudioRecord = null;
        }
        if (mAudioRecord != null)
            //启动麦克风
            mAudioRecord.startRecording();
    }

    public synchronized void encodeAudio(long pts) {
        // A fresh direct buffer of 1024 bytes per call, so one read takes at most 512 16-bit mono
        // samples, or 32 ms of sound at 16 kHz.
        ByteBuffer buf = ByteBuffer.allocateDirect(SAMPLES_PER_FRAME);
        buf.clear();//非常重要！
        long presentationTimeUs = pts;
        // After stopMediaCodec has nulled the recorder, every call ends here.
        // AudioRecord.read(ByteBuffer, int) leaves the buffer position unchanged, so the code
        // below sets position to the byte count and flips; this gives position 0 and limit
        // readBytes, and put copies exactly the bytes read.
        if (mAudioRecord == null) return;
        //同步读取音频数据，read 方法会阻塞，直到读满指定的字节数，比如 1024
        int readBytes = mAudioRecord.read(buf, SAMPLES_PER_FRAME);//音频采集，放入buf
        //拿到采集到的音频数据
        if (readBytes > 0) {
            //设置将要读取的数据长度
            buf.position(readBytes);
            //重置position，并指向0，这是非常重要的操作，否则buf填入mediacodec中将会得到0数据
            buf.flip();
            // Checked per chunk, because exit can set the flag while this synchronised call is
            // running; the chunk just read is then dropped.
            if (!isExit) {
                //调用编码器需要编码
                ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
                // Waits at most 10000 µs for a free input slot; on timeout the index is negative,
                // this chunk is dropped, and only the output drain below runs.
                int input_buffer_id = mMediaCodec.dequeueInputBuffer(10000);//得到队列索引，远程调用，-1 为永久等待
                if (input_buffer_id >= 0) {
                    ByteBuffer inputBuffer = inputBuffers[input_buffer_id];//得到编码器内部的buffer
                    inputBuffer.clear();//清空之前传入inputBuffer内的数据
                    if (buf != null) {
                        //复制源数据到编码输入的ByteBuffer
                        inputBuffer.put(buf);
                    }

                    if (readBytes <= 0) {
                        Log.i(TAG, "send BUFFER_FLAG_END_OF_STREAM");
                        mMediaCodec.queueInputBuffer(input_buffer_id, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        //通知codec传入的adudio数据
                        mMediaCodec.queueInputBuffer(input_buffer_id, 0, readBytes, presentationTimeUs, 0);
                    }
                }

                //循环取出编码后的数据，直到没有可用的输出缓冲区
                int encoderStatus;
                // Every non-negative status is a filled output buffer that is written and
                // released. The first negative status (try again, format changed, buffers changed
                // or any other) ends the loop until the next call.
                do {
                    // The codec is null if it was never created or has already been released.
                    if (mMediaCodec == null) {
                        return;
                    }

                    encoderStatus = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 10000);
                    if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER
                            || encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        // 暂无输出数据
                    } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat newFormat = mMediaCodec.getOutputFormat();
                        if (mMediaMuxer != null) {
                            try {
                                // addTrack throws once the muxer has started; that exception is
                                // swallowed and mAudioIndex keeps its previous value.
                                mAudioIndex = mMediaMuxer.addTrack(newFormat);
                            } catch (Exception e) {


                            }
                        }
                    } else if (encoderStatus < 0) {
                        // unexpected status
                        Log.e(TAG, "encoderStatus < 0");
                    } else {
                        ByteBuffer encodedData = mMediaCodec.getOutputBuffer(encoderStatus);
                        // Codec-specific config bytes are not written as samples; the muxer takes
                        // them from the output format passed to addTrack.
                        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            // Simply ignore codec config buffers.
                            mBufferInfo.size = 0;
                        }

                        if (mBufferInfo.size != 0) {
                            // The written timestamp is System.nanoTime in microseconds at drain
                            // time, so the pts argument reaches only the codec input.
                            mBufferInfo.presentationTimeUs = System.nanoTime() / 1000;
                            if (mCanWriteData) {
                                //写入到Muxer，生成mp4文件
                                try {
                                    // A failed write is logged, and the buffer is still released
                                    // below.
                                    mMediaMuxer.writeSampleData(mAudioIndex, encodedData, mBufferInfo);
                                } catch (Exception e) {
                                    Log.e(TAG, "writeSampleData failed", e);
                                }

                            }
                        }
                        // Every dequeued output buffer goes back to the codec whether or not it
                        // was written; otherwise the encoder would run out of output buffers.
                        mMediaCodec.releaseOutputBuffer(encoderStatus, false);
                    }
                } while (encoderStatus >= 0);
            }
        }

    }
    /**
     * Synchronised with encodeAudio, so a call from exit on another thread waits for any chunk in
     * progress to finish first. Both fields end null, which makes later encodeAudio calls return
     * early.
     */
    private synchronized void stopMediaCodec(){
        if (mAudioRecord != null) {
            mAudioRecord.stop();
            mAudioRecord.release();
            mAudioRecord = null;
        }
        if (mMediaCodec != null) {
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec=null;
        }
    }
}
