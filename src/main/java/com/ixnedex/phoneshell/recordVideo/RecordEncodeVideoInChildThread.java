/*
 * Encodes raw video frames to H.264 with MediaCodec in asynchronous mode and writes them into an
 * MP4 through MediaMuxer, then registers the finished file in MediaStore. The caller calls
 * startRecordingVideo, then feeds frames through addFrame, then calls stopRecordingVideo. Frames
 * wait in mQueue until the codec's input callback takes one per free input buffer. Encoded output
 * goes through muxVideo, which holds buffers in two parallel pending lists until
 * onOutputFormatChanged supplies the format that lets setupMuxer add the track and start the
 * muxer. The fields are shared by the caller's thread and the codec callbacks.
 */
package com.ixnedex.phoneshell.recordVideo;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

public class RecordEncodeVideoInChildThread {
    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 30;
    private static final int IFRAME_INTERVAL = 1;
    /**
     * 8,000,000 bits per second, and one key frame each second (KEY_I_FRAME_INTERVAL is in
     * seconds).
     */
    private static final int BIT_RATE =  8 * 1000000;
    String TAG = "RecordEncodeVideo";
    MediaCodec mMediaCodec;
    /**
     * Filled by addFrame and drained one frame per onInputBufferAvailable call. Both sides use
     * this plain LinkedList with no lock.
     */
    Queue<RecordFrame> mQueue = new LinkedList<>();
    private int mVideoEncodedFrameCount;
    private boolean mVideoEncoderDone;

    private boolean mIsRecordingVideo;
    MediaFormat mEncoderOutputVideoFormat;
    /**
     * This list and mPendingVideoEncoderOutputBufferIndices are kept in step: entry n of one
     * belongs to entry n of the other. Both are filled by muxVideo before the muxer starts and
     * drained by setupMuxer.
     */
    private LinkedList<MediaCodec.BufferInfo> mPendingVideoEncoderOutputBufferInfos;
    private LinkedList<Integer> mPendingVideoEncoderOutputBufferIndices;
    private int mOutputVideoTrack;
    /**
     * Becomes true only after addTrack and start have run. muxVideo and stopRecordingVideo use it
     * to decide whether samples can be written and whether the muxer must be stopped.
     */
    private boolean mMuxing = false;
    MediaMuxer mMuxer;
    /**
     * Stays 0 until a start reaches the end, so stopRecordingVideo reports a length of 0 when no
     * start succeeded.
     */
    private long startRecordVideoTime = 0;
    int mWidth;
    int mHeight;

    static ContentResolver resolver;

    private Context context;

    private File recordVideoFile;

    public RecordEncodeVideoInChildThread(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Returns 0 once the codec is started, or -4 when the muxer or the codec cannot be created.
     * codecInfo comes from selectCodec, which returns the first encoder that lists video/avc.
     */
    public int startRecordingVideo(File file, Context context) {
        this.context = context;
        recordVideoFile = file;
        MediaFormat format = createMediaFormat();
        MediaCodecInfo codecInfo = selectCodec(MIME_TYPE);
        // These lists are created before setupMuxer and before any codec callback, because both of
        // them read the lists.
        mPendingVideoEncoderOutputBufferIndices = new LinkedList<Integer>();
        mPendingVideoEncoderOutputBufferInfos = new LinkedList<MediaCodec.BufferInfo>();
        try {
            mMuxer = new MediaMuxer(file.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // On a new instance mEncoderOutputVideoFormat is still null, so this call does
            // nothing. The track is added later, from onOutputFormatChanged.
            setupMuxer();
        } catch (IOException e) {
            e.printStackTrace();
            return -4;
        }

        try {
            mMediaCodec = MediaCodec.createByCodecName(codecInfo.getName());
        } catch (IOException e) {
            e.printStackTrace();
            return -4;
        }

        // Android now supports an asynchronous callback API. This allows you to get notified when an input or output buffer is available.
        // This callback can be added to a codec either when it is in a stopped or running state.
        mMediaCodec.setCallback(new MediaCodec.Callback() {
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
                ByteBuffer buffer = codec.getInputBuffer(index);
                // Takes the oldest frame, or null when the caller has not supplied one yet.
                RecordFrame frame = mQueue.poll();
                Log.e("线程线程","queue = mQueue.poll()" + mQueue.size() + Thread.currentThread().getName());
                //player中取出图片，发送到编码器
                try {
                    if (frame != null) {
                        if (buffer != null) {
                            buffer.clear();
                            buffer.put(frame.getBuffer());
                            // The frame's own byte length is used as the size, so each frame must
                            // fit in the codec's input buffer.
                            codec.queueInputBuffer(index, 0, frame.getBuffer().length, frame.getPresentationTimeUs(), 0);
                        }
                    } else {
                        // With no frame waiting, the buffer goes back to the codec empty, at time
                        // 0 and with no flags. No end-of-stream flag is ever queued from here.
                        codec.queueInputBuffer(index, 0, 0, 0, 0);
                    }
                } catch (BufferOverflowException e){
                    e.printStackTrace();
                    buffer.clear();
                }
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {

                muxVideo(index, info);
            }

            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                Log.i(TAG, "onError: " + e.getMessage());
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                // This format carries the codec-specific data that the muxer needs before its
                // track can be added.
                mEncoderOutputVideoFormat = mMediaCodec.getOutputFormat();
                setupMuxer();
            }
        });

        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();
        mIsRecordingVideo = true;
        startRecordVideoTime = System.currentTimeMillis();
        mMuxing = false;
        return 0;
    }

    /**
     * Releases the codec and finishes the muxer, then adds the file to the gallery with the
     * wall-clock length in milliseconds. When the muxer fails to stop, the file is not added.
     */
    public void stopRecordingVideo(Context context) {
        // The flag is cleared first, so the check below depends only on mMuxing.
        mIsRecordingVideo = false;
        if(mMediaCodec != null) {
            mMediaCodec.stop();
            mMediaCodec.release();
        }

        // The muxer is stopped only if setupMuxer started it. If it was never started, it is only
        // released.
        if (mIsRecordingVideo || mMuxing) {
            if (mMuxer != null) {

                try {
                    mMuxer.stop();
                } catch (Exception e) {
                    Log.e(TAG, "stopRecordingVideo: muxer stop failed", e);
                    return;
                } finally {
                    mMuxer.release();
                }
            }
        } else if (mMuxer != null) {
            mMuxer.release();
        }

        long recordLength = 0;
        long currentRecordTime = System.currentTimeMillis();
        // Example: a start at 1,000,000 ms and a stop at 1,065,000 ms record 65,000 ms.
        if (startRecordVideoTime > 0){
            recordLength = currentRecordTime - startRecordVideoTime;
        }

        // The file size is read after the muxer has been released, so it includes everything the
        // muxer wrote.
        addVideoToDB(context, recordVideoFile.getName(), System.currentTimeMillis(), null, recordVideoFile.length(), recordVideoFile.getPath(), mWidth, mHeight, "video/mp4", recordLength);
    }

    public boolean isRecordingVideo() {
        return mIsRecordingVideo;
    }

    // 发送，组装成队列
    public void addFrame(byte[] frameBitmap, long presentationTimeUs){
        // The constructor receives the time divided by 1000: 33,000 becomes 33. The input callback
        // later passes that stored value to the codec as the presentation time.
        RecordFrame recordFrame = new RecordFrame(frameBitmap, presentationTimeUs/1000, false);
        //加入队列
        mQueue.add(recordFrame);
        Log.e("线程线程","queue = " + mQueue.size());

    }

    private MediaFormat createMediaFormat() {
        //使用mp4编码
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
        //设置颜色格式，图片的颜色格式
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        //比特率，相当于图片质量
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);// 30帧率一秒
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        format.setInteger(MediaFormat.KEY_WIDTH,mWidth);
        format.setInteger(MediaFormat.KEY_HEIGHT, mHeight);

        return format;
    }

    //判断手机是否支持硬编码
    private static MediaCodecInfo selectCodec(String mimeType) {
        //遍历所有的编解码器
        int numCodecs = MediaCodecList.getCodecCount();
        // Codecs are scanned in list order, and the first encoder that names the MIME type,
        // ignoring case, wins. The result is null when no encoder matches.
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            //如果不是编码器，跳过
            if (!info.isEncoder()) {
                continue;
            }
            String[] types = info.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return info;
                }
            }
        }
        return null;
    }

    private void setupMuxer(){
        // The mMuxing check makes the track be added and the muxer started only once, even if the
        // output format is reported more than once.
        if (!mMuxing && mEncoderOutputVideoFormat != null){
            mOutputVideoTrack = mMuxer.addTrack(mEncoderOutputVideoFormat); //Adds a track with the specified format.
            mMuxer.start();
            mMuxing = true; //混合器可以接收输入数据啦！
            // Buffers that arrived before the muxer started are now written in arrival order. Each
            // info is paired with the index polled at the same position.
            for (;;) {
                MediaCodec.BufferInfo info = mPendingVideoEncoderOutputBufferInfos.poll();
                if (info == null) {
                    break;
                }
                int index = mPendingVideoEncoderOutputBufferIndices.poll().intValue();
                muxVideo(index, info);
            }
        }

    }

    private void muxVideo(int index, MediaCodec.BufferInfo info){
        if (!mMuxing) {
            // The index and info are only stored here, so the codec keeps the output buffer until
            // setupMuxer replays it.
            mPendingVideoEncoderOutputBufferIndices.add(new Integer(index));
            mPendingVideoEncoderOutputBufferInfos.add(info);
            return;
        }
        //由index获取到有数据的byteBuffer
        ByteBuffer encodeData = mMediaCodec.getOutputBuffer(index);
        // Codec-config buffers are released without being written, because the track format passed
        // to addTrack already holds that data.
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            mMediaCodec.releaseOutputBuffer(index, false);
            return;
        }
        if (info.size != 0) {
            //开始合成视频
            try {
                // The finally block releases the buffer even when writing fails, and a failure
                // marks the recording as stopped for the owner to finish.
                mMuxer.writeSampleData(mOutputVideoTrack, encodeData, info);
            }catch (Exception e){
                Log.e(TAG, "muxVideo: writeSampleData failed", e);
                mIsRecordingVideo = false;
                return;
            } finally {
                //writeSampleData 之后要给编码器归还及数据
                mMediaCodec.releaseOutputBuffer(index, false);
            }
        }
        // The count covers every non-config buffer that gets this far, including those with size
        // 0.
        mVideoEncodedFrameCount++;
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            // The flag is set under this object's lock and all waiters are woken, so any thread
            // waiting on this instance sees the end of the stream.
            synchronized(this) {
                mVideoEncoderDone = true;
                notifyAll();
            }
        }
    }

    //add to Album
    public static Uri addVideoToDB(Context context, String title, long dateTaken,
                                        Location location, long size, String path, int width, int height,
                                        String mimeType, long duration) {
        // Each call overwrites the shared static resolver with the one from the given context.
        resolver = context.getContentResolver();
        // Insert into MediaStore.
        ContentValues values = new ContentValues(11);
        values.put(MediaStore.Video.VideoColumns.TITLE, title);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, title + ".mp4");
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Video.VideoColumns.DATA, path);
        values.put(MediaStore.Video.VideoColumns.SIZE, size);
        values.put(MediaStore.Video.VideoColumns.DURATION, duration);

        if (location != null) {
            values.put(MediaStore.Video.VideoColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Video.VideoColumns.LONGITUDE, location.getLongitude());
        }

        return insert(resolver, values, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * Any Throwable from the insert is logged and turned into a null Uri, so callers see failure
     * only as null.
     */
    private static Uri insert(ContentResolver resolver, ContentValues values, Uri uri) {
        try {
            return resolver.insert(uri, values);
        } catch (Throwable th) {
            Log.e("addVideoToDB", "Failed to write MediaStore:" + th);
            return null;
        }
    }
}
