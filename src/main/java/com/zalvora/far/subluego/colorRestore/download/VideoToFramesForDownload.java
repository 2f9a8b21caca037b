/*
 * Turns a video file into a new MP4 by decoding its first video track frame by frame on one
 * background thread and passing each frame to EncodeToMp4. A caller takes the shared instance, may
 * set the listener and save directory, then calls startDownload, which stores the options and runs
 * innerStartDecode on a new thread. That method sets up MediaExtractor and MediaCodec, creates the
 * encoder for a timestamped output path and loops in decodeFramesFromImage. getYUVFromImage packs
 * each decoded Image into a Y-then-interleaved-UV array. The volatile stop flag, shared by caller
 * and worker, ends the loop early and skips audio muxing and media scanning.
 */
package com.zalvora.far.subluego.colorRestore.download;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.text.TextUtils;

import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.colorRestore.Constant;
import com.zalvora.far.subluego.colorRestore.EncodeToMp4;
import com.zalvora.far.subluego.colorRestore.OnDecodeFramesListener;
import com.evvotec.FileUtil.FileUtils;
import com.evvotec.Lg;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Decodes the first video track of mInputPath on a background thread and hands each frame to
 * EncodeToMp4 as NV12 bytes. When it is done it releases the encoder and, when the whole video
 * was decoded and not stopped, muxes audio and asks the media scanner to index the output. A
 * failure is reported to the listener's onError.
 */
public class VideoToFramesForDownload implements Runnable
{
    String TAG = VideoToFramesForDownload.class.getSimpleName();


    String mInputPath;
    int mTotalFrames;
    EncodeToMp4 mEncodeToMp4;
    int mWidth, mHeight;
    String mOutDir = Constant.OUT_DIR;
    /**
     * Written by stopDecode on the caller's thread and read on every loop pass by the worker
     * thread, so it is volatile; startDownload clears it before each run.
     */
    private volatile boolean isStopDecode = false;
    Thread mDownloadThread;
    OnDecodeFramesListener mOnDecodeFramesListener;
    double mRestoreLevel = 1.0;
    int mRotation = 0;
    /**
     * Set for each run by innerStartDecode and read afterwards by notifyDCIMRefresh.
     */
    String mOutputPath;

    boolean isAddWater = false;//是否添加水印
    boolean isLeft = false;//是否居左
    boolean isTop = false;//是否居上
    Bitmap mWatermarkBitmap = null;

    /**
     * Double-checked singleton holder; volatile so another thread never sees a partly constructed
     * instance.
     */
    static volatile VideoToFramesForDownload sVideoToFramesForDownload;

    public VideoToFramesForDownload()
    {

    }

    /**
     * Returns one shared instance: the unlocked null check skips locking once it exists, and the
     * second check inside the lock stops two threads that both saw null from each creating one.
     */
    public static VideoToFramesForDownload getInstance()
    {
        if(sVideoToFramesForDownload == null)
        {
            synchronized (VideoToFramesForDownload.class)
            {
                if(sVideoToFramesForDownload == null)
                {
                    sVideoToFramesForDownload = new VideoToFramesForDownload();
                }
            }
        }
        return sVideoToFramesForDownload;
    }

    /**
     * A null or empty dir keeps the current mOutDir, which starts as Constant.OUT_DIR; either way
     * the directory is created when missing, before any output path is built in it.
     */
    public void setSaveDir(String dir)
    {
        if(!TextUtils.isEmpty(dir))
        {
            mOutDir = dir;
        }
        File out = new File(mOutDir);
        if(!out.exists())
        {
            out.mkdirs();
        }
    }

    public void stopDecode()
    {
        isStopDecode = true;
    }

    public void setOnDecodeFramesListener(OnDecodeFramesListener listener)
    {
        mOnDecodeFramesListener = listener;
    }

    /**
     * Stores the source and watermark options, then starts a worker thread whose run calls
     * innerStartDecode. The values are stored on every call, but if an earlier thread is still
     * alive no second thread is started.
     */
    public void startDownload(String sourcePath, double restore_level, boolean isAddWater, boolean isLeft, boolean isTop, Bitmap waterBitmap)
    {
        mInputPath = sourcePath;
        isStopDecode = false;
        mRestoreLevel = restore_level;
        this.isAddWater = isAddWater;
        this.isLeft = isLeft;
        this.isTop = isTop;

        this.mWatermarkBitmap = waterBitmap;


        if(mDownloadThread == null || !mDownloadThread.isAlive())
        {
            mDownloadThread = new Thread(this, "mDownloadThread");
            mDownloadThread.start();
        }
    }

    /**
     * Sets up the extractor and decoder, creates the encoder, decodes all frames, and releases the
     * decoder and extractor in finally whatever happens. completed turns true only when
     * decodeFramesFromImage returns without throwing.
     */
    public void innerStartDecode()
    {
        MediaExtractor extractor = null;
        MediaCodec decoder = null;
        boolean completed = false;
        try
        {
            extractor = new MediaExtractor();
            extractor.setDataSource(mInputPath);
            int trackIndex = selectVideoTrack(extractor);
            if(trackIndex < 0)
            {
                throw new RuntimeException("No video track found in " + mInputPath);
            }
            MediaFormat mediaFormat = extractor.getTrackFormat(trackIndex);
            // A track without a frame rate counts 30 fps.
            int framerate = mediaFormat.containsKey(MediaFormat.KEY_FRAME_RATE) ? mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : 30;
            // Duration is in microseconds, and the frame count keeps whole seconds only:
            // 10,500,000 us gives 10,500 ms, then 10 s, then 300 frames at 30 fps.
            long duration = mediaFormat.getLong(MediaFormat.KEY_DURATION);
            long millis = duration / 1000;
            long seconds = millis / 1000;
            mTotalFrames = (int) (seconds * framerate);

            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            decoder = MediaCodec.createDecoderByType(mime);
            MediaCodecInfo codecInfo = decoder.getCodecInfo();
            MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(mime);
            // Asks for flexible YUV 4:2:0 output, which getYUVFromImage reads through Image
            // planes; if the codec does not list it, the track format is passed on unchanged.
            int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
            if(isColorFormatSupported(colorFormat, codecCapabilities))
            {
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
                Lg.v(TAG, "set decode color format to type " + colorFormat);
            }
            else
            {
                Lg.v(TAG, "unable to set decode color format, color format type " + colorFormat + " not supported");
            }
            mWidth = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
            mHeight = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
            // When the track has no rotation key, mRotation keeps whatever value it already held.
            if(mediaFormat.containsKey("rotation-degrees"))
            {
                mRotation = mediaFormat.getInteger("rotation-degrees");
            }

            Lg.v(TAG, "innerStartDecode: mRotation = " + mRotation + "--mWidth = " + mWidth + "-- mHeight = " + mHeight);
            // No output surface is given, so decoded frames come back as buffers that
            // getOutputImage can read.
            decoder.configure(mediaFormat, null, null, 0);
            decoder.start();
            mOutputPath = getOutVideoFilePath();
            // The encoder gets the decoder's format and both paths; it must exist before decoding
            // starts, because getYUVFromImage sends every frame to it.
            mEncodeToMp4 = new EncodeToMp4(mWidth, mHeight, mediaFormat, mOutputPath, mInputPath);

            if(mOnDecodeFramesListener != null)
            {
                mOnDecodeFramesListener.onStart();
            }
            decodeFramesFromImage(decoder, extractor);
            completed = true;
        }
        catch (Exception e)
        {
            // Any setup or decode failure ends up here; completed stays false, so the finally
            // block skips muxing and scanning.
            Lg.v(TAG, e.getMessage());
            if(mOnDecodeFramesListener != null)
            {
                mOnDecodeFramesListener.onError();
            }
        }
        finally
        {
            if(decoder != null)
            {
                decoder.stop();
                decoder.release();
            }
            if(extractor != null)
            {
                extractor.release();
            }
            // the encoder is missing when setup failed early
            if(mEncodeToMp4 != null)
            {
                // Audio is muxed only after a full decode; a stopped or failed run still releases
                // the encoder but its partial file is not scanned.
                if(completed && !isStopDecode)
                {
                    mEncodeToMp4.muxerAudio();
                }
                mEncodeToMp4.release();
                if(completed && !isStopDecode)
                {
                    notifyDCIMRefresh();
                }
            }
        }
    }

    /**
     * Feeds compressed samples into the decoder and drains decoded frames in one loop. Each pass
     * offers at most one sample, waiting up to 10 ms (the timeout is in microseconds) for a free
     * input buffer, then waits up to 10 ms for one output buffer. Once the extractor is exhausted
     * only draining goes on, until the decoder reports end of stream or stopDecode is called.
     */
    private void decodeFramesFromImage(MediaCodec decoder, MediaExtractor extractor)
    {
        boolean isExtractorEOS = false;
        boolean isDecoderEOS = false;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        while (!isStopDecode && !isDecoderEOS)
        {
            if(!isExtractorEOS)
            {
                int inputIndex = decoder.dequeueInputBuffer(10000);
                if(inputIndex >= 0)
                {
                    ByteBuffer inputBuffer = decoder.getInputBuffer(inputIndex);
                    // 返回值是读取到的一帧的大小，如果没有数据可以读取了，就返回-1，那么我们需要告诉解码器 buffer 可以结束了。
                    int sampleSize = extractor.readSampleData(inputBuffer, 0);
                    if(sampleSize < 0)
                    {
                        // An empty buffer flagged END_OF_STREAM tells the decoder no more input
                        // follows, so it flushes its remaining frames and later marks its last
                        // output with the same flag.
                        decoder.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        isExtractorEOS = true;
                    }
                    else
                    {
                        //queueInputBuffer()提交给解码器，参数: buffer的索引，偏移量，buffer的大小，presentationTimeUs，编码的配置信息
                        // 告诉解码器，这一帧的编码数据是可用的，使用这些缓冲
                        decoder.queueInputBuffer(inputIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                        // Moves to the next sample of the selected track; without it the same
                        // sample would be queued again.
                        extractor.advance();
                    }
                }
            }
            // 获取解码输出buff编号，负值表示暂无可用输出
            int outputIndex = decoder.dequeueOutputBuffer(info, 10000);
            if(outputIndex >= 0)
            {
                // 遇到结束标识时，处理完本次输出后结束循环
                if((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                {
                    isDecoderEOS = true;
                }
                // Only buffers that carry data become frames; the final end-of-stream buffer may
                // be empty.
                if(info.size > 0)
                {
                    Image image = decoder.getOutputImage(outputIndex);
                    getYUVFromImage(image, 0);
                    // The Image is closed before its buffer goes back to the codec, and nothing is
                    // rendered since there is no surface.
                    image.close();
                    decoder.releaseOutputBuffer(outputIndex, false);
                }
            }
        }
    }

    /**
     * Copies one decoded frame into a packed array of mWidth*mHeight*3/2 bytes: all Y rows first,
     * then U and V interleaved, with U at even and V at odd positions. For a 4x2 frame that is 12
     * bytes: Y at 0 to 7, U at 8 and 10, V at 9 and 11. Chroma planes are read at half width and
     * height from the halved crop corner.
     */
    private void getYUVFromImage(Image image, int rotation)
    {
        Rect crop = image.getCropRect();
        image.getFormat();

        Image.Plane[] planes = image.getPlanes();
        // One scratch row, sized by the Y plane's stride, reused for strided reads of every plane.
        byte[] rowData = new byte[planes[0].getRowStride()];

        int offset = 0;
        byte[] img = new byte[mWidth * mHeight * 3 / 2]; //视频帧一般都是3/2 宽*高

        int w = mWidth;
        int h = mHeight;
        int colorByteStep = 1;
        for (int i = 0; i < planes.length; i++)
        {
            int colorByteOffset = 0;
            switch (i)
            {
                case 0:
                    colorByteOffset = offset; //y平面
                    colorByteStep = 1;
                    break;
                case 1:
                    colorByteOffset = offset + mWidth * mHeight; //mWidth * mHeight是y平面的大小
                    colorByteStep = 2; //step为2，因为UV是每隔byte交替
                    break;
                case 2:
                    colorByteOffset = offset + mWidth * mHeight + 1; //mWidth * mHeight+1是v平面的起始大小，这时是偏1，因为u是每隔byte交替
                    colorByteStep = 2; //step为2，因为VU是每隔byte交替
                    break;
            }

            int rowStride = planes[i].getRowStride();
            int pixelStride = planes[i].getPixelStride();
            ByteBuffer buffer = planes[i].getBuffer();
            // 4:2:0 chroma planes have half the luma width and height, so a 1280x720 frame gives
            // 640x360 chroma samples.
            int widthnew = i == 0 ? w : w >> 1;
            int heightnew = i == 0 ? h : h >> 1;
            int  x = i == 0 ? crop.left : crop.left >> 1;
            int  y = i == 0 ? crop.top : crop.top >> 1;
            // Byte position of the crop's top-left sample in this plane: for chroma with rowStride
            // 256, pixelStride 2 and crop corner (10, 4), it is 2*256 + 5*2 = 522.
            int bufferOffset = y * rowStride + x * pixelStride;
            buffer.position(bufferOffset); //定位到裁剪区域的起点

            for (int row = 0; row < heightnew; row++)
            {
                int length;
                // Tightly packed Y rows are copied straight into img; every other case goes
                // through rowData, one sample at a time.
                if(pixelStride == 1 && colorByteStep == 1)
                {
                    length = widthnew;
                    buffer.get(img, colorByteOffset, length);//读一行
                    colorByteOffset += length;
                }
                else
                {
                    // Bytes from the first to the last wanted sample: 3 samples with pixelStride 2
                    // span 5 bytes, read at offsets 0, 2 and 4.
                    length = (widthnew - 1) * pixelStride + 1; //有用的数组长度，扣除了step的间隔byte长度，例如UV的step填充了一个V；
                    buffer.get(rowData, 0, length);
                    for (int col = 0; col < widthnew; col++)
                    {
                        img[colorByteOffset] = rowData[col * pixelStride];
                        colorByteOffset += colorByteStep;//有可能旧数组从前到后没有填充满新数组值，所以用下标索引确实的数组最后填充的位置
                    }
                }
                // After every row but the last, the stride padding is skipped so the buffer sits
                // on the next row's first sample; the position after the final row is never used.
                if(row < heightnew - 1)
                {
                    buffer.position(buffer.position() + rowStride - length); //buffer属于整个图片数据，不是行数据，所以要对齐位置，
                    //例如255数据的行宽是260，那么真实的样本就是260，必须跳过5，读下一行才会是连续的。
                }
            }
        }
        // Image timestamps are in nanoseconds, so dividing by 1000 gives the encoder microseconds.
        mEncodeToMp4.addByteToEncoder(img, image.getTimestamp() / 1000);
    }

    @Override
    public void run()
    {
        innerStartDecode();
    }

    /**
     * Selects the first track whose MIME type starts with "video" so readSampleData reads from it;
     * returns -1 when there is none, which innerStartDecode turns into an error.
     */
    private static int selectVideoTrack(MediaExtractor extractor)
    {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++)
        {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if(mime.startsWith("video"))
            {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search as selectVideoTrack, applied to the first audio track.
     */
    private static int selectAudioTrack(MediaExtractor extractor)
    {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++)
        {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if(mime.startsWith("audio"))
            {
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Broadcasts a media scanner request for the finished file through the application context, so
     * the file is indexed.
     */
    private void notifyDCIMRefresh()
    {
        Uri uri = Uri.fromFile(new File(mOutputPath));
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        BaseApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Linear scan of the color formats the codec lists for this MIME type.
     */
    private boolean isColorFormatSupported(int colorFormat, MediaCodecInfo.CodecCapabilities caps)
    {
        for (int c : caps.colorFormats)
        {
            if(c == colorFormat)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 生成新视频保存的路径
     *
     * @return String
     */
    private String getOutVideoFilePath()
    {
        // The file name is VID_ plus the current local time in yyyyMMdd_HHmmss form, plus .mp4,
        // inside mOutDir.
        Date date = Calendar.getInstance().getTime();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);
        String fileName = "VID_" + timeStamp + ".mp4";
        File file = FileUtils.makeFile(mOutDir, fileName);
        return file.getPath();
    }
}
