/*
 * Runs one whole decode on its own thread per start call. run opens the source, selects the first
 * video track and reads its size, rotation and an estimated frame count, then configures a decoder
 * for flexible YUV output. For a download it also opens an EncodeToMp4. decode feeds samples in
 * and takes images out, and each image goes through toNV21, the restore and the optional
 * watermark. The NV21 frame then goes either to the listener or, with its chroma swapped to NV12,
 * to the encoder. The public size fields are filled before onStart. isStopDecode and mDecodeThread
 * let stopDecode or a later start call end a running thread at its next loop check.
 */
package com.zalvora.far.subluego.colorRestore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tools.ColorEnhance.ColorEnhance;
import com.tools.Watermark.Watermark;
import com.zalvora.far.subluego.app.BaseApplication;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Colour restore v1 of a video: decodes it on its own thread, restores each frame
 * (ColorEnhance, at mRestoreLevel) and stamps the watermark when set. startDecode hands the
 * frames to the preview (NV21); startDownload encodes them with the source audio into
 * mOutDir/VID_yyyyMMdd_HHmmss.mp4.
 */
public class VideoToFrames implements Runnable {
    private static final String TAG = "VideoToFrames";

    /**
     * run writes these on the decode thread before calling onStart, so read them from onStart or
     * later; mTotalFrames is an estimate from duration and frame rate.
     */
    public int mWidth, mHeight, mRotation, mTotalFrames;
    public double mRestoreLevel = 1.0;
    /**
     * Written on the caller's thread and read on the decode thread, hence volatile.
     */
    public volatile boolean isStopDecode;
    public boolean isAddWater, isLeft, isTop;
    public Bitmap mWatermarkBitmap;

    private String mInputPath;
    /**
     * setSaveDir replaces this only with a non-empty path; null or "" keeps the current directory.
     */
    private String mOutDir = Constant.OUT_DIR;
    private boolean mDownload;
    /**
     * Each start call replaces this, so an older thread still running sees isStopped() true and
     * leaves its loop.
     */
    private volatile Thread mDecodeThread;
    private OnDecodeFramesListener mListener;

    public void setSaveDir(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            mOutDir = dir;
        }
    }

    public void setRestoreLevel(double restoreLevel) {
        mRestoreLevel = restoreLevel;
    }

    public void setOnDecodeFramesListener(OnDecodeFramesListener listener) {
        mListener = listener;
    }

    public void addWatermark(boolean isAddWater, boolean isLeft, boolean isTop, Bitmap watermark) {
        this.isAddWater = isAddWater;
        this.isLeft = isLeft;
        this.isTop = isTop;
        mWatermarkBitmap = watermark;
    }

    /**
     * The preview path: encoder stays null, so frames go to onProgressDecodeNV21. A previous
     * thread is not joined; it ends on its own once it sees it is no longer mDecodeThread.
     */
    public void startDecode(String path) {
        mInputPath = path;
        mDownload = false;
        isStopDecode = false;
        mDecodeThread = new Thread(this, "VideoToFrames");
        mDecodeThread.start();
    }

    /**
     * Level and watermark are set before Thread.start, so the new thread sees them.
     */
    public void startDownload(String path, double restoreLevel, boolean isAddWater, boolean isLeft, boolean isTop, Bitmap watermark) {
        mInputPath = path;
        mRestoreLevel = restoreLevel;
        addWatermark(isAddWater, isLeft, isTop, watermark);
        mDownload = true;
        isStopDecode = false;
        mDecodeThread = new Thread(this, "mDownloadThread");
        mDecodeThread.start();
    }

    public void stopDecode() {
        isStopDecode = true;
    }

    /**
     * True after stopDecode, or in any thread that a newer start call has replaced.
     */
    private boolean isStopped() {
        return isStopDecode || mDecodeThread != Thread.currentThread();
    }

    @Override
    public void run() {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        EncodeToMp4 encoder = null;
        String outPath = null;
        boolean completed = false;
        try {
            // Any failure from here on, including a missing video track, reaches the catch and
            // onError.
            extractor.setDataSource(mInputPath);
            MediaFormat format = null;
            // Only the first track whose MIME starts with "video" is selected; audio tracks are
            // not read by this extractor.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("video")) {
                    extractor.selectTrack(i);
                    format = extractor.getTrackFormat(i);
                    break;
                }
            }
            if (format == null) {
                throw new IllegalArgumentException("no video track in " + mInputPath);
            }
            mWidth = format.getInteger(MediaFormat.KEY_WIDTH);
            mHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
            // Many files carry no rotation key; 0 is used then.
            mRotation = format.containsKey("rotation-degrees") ? format.getInteger("rotation-degrees") : 0;
            // Frame rate falls back to 30 when the format has none.
            int frameRate = format.containsKey(MediaFormat.KEY_FRAME_RATE) ? format.getInteger(MediaFormat.KEY_FRAME_RATE) : 30;
            // Duration is in microseconds, and the long product is taken before dividing: 2.5 s at
            // 24 fps gives 2,500,000 * 24 / 1,000,000 = 60 frames.
            mTotalFrames = (int) (format.getLong(MediaFormat.KEY_DURATION) * frameRate / 1000000);
            if (mDownload) {
                new File(mOutDir).mkdirs();
                // The name carries the start time to the second, for example
                // VID_20240101_093000.mp4 style.
                outPath = new File(mOutDir, "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4").getPath();
                encoder = new EncodeToMp4(mWidth, mHeight, format, outPath, mInputPath);
            }
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            // Asking for YUV420Flexible lets getOutputImage return an Image, which toNV21 reads
            // plane by plane whatever the decoder's real layout.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder.configure(format, null, null, 0);
            decoder.start();
            if (mListener != null) {
                mListener.onStart();
            }
            // Returns at end of stream or as soon as the run is stopped.
            decode(decoder, extractor, encoder);
            // A stopped run ends without any finish callback, and a download is not marked
            // completed.
            if (mListener != null && !isStopped()) {
                if (mDownload) {
                    // completed is set only after muxerAudio returns; if it throws, the catch
                    // reports onError instead.
                    encoder.muxerAudio();
                    completed = true;
                } else {
                    mListener.onFinishDecode();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "run: ", e);
            if (mListener != null) {
                mListener.onError();
            }
        } finally {
            // Resources are freed on every path, success, stop or error.
            if (decoder != null) {
                decoder.stop();
                decoder.release();
            }
            extractor.release();
            if (encoder != null) {
                // The encoder is released before the scan broadcast and onFinishEncode, so those
                // only happen after release.
                encoder.release();
                if (completed) {
                    // Asks the media scanner to index the new file so galleries list it.
                    BaseApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outPath))));
                    if (mListener != null) {
                        mListener.onFinishEncode();
                    }
                }
            }
        }
    }

    /**
     * Each pass queues at most one input sample and takes at most one output; the 10 ms timeouts
     * (10000 µs) keep the stop check running often.
     */
    private void decode(MediaCodec decoder, MediaExtractor extractor, EncodeToMp4 encoder) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        int index = 0;
        while (!isStopped()) {
            if (!inputDone) {
                int in = decoder.dequeueInputBuffer(10000);
                if (in >= 0) {
                    int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                    // A negative size means no samples are left; an empty buffer flagged
                    // end-of-stream tells the decoder to flush.
                    if (size < 0) {
                        decoder.queueInputBuffer(in, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        // The sample time travels with the buffer and comes back as the output
                        // image's timestamp.
                        decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int out = decoder.dequeueOutputBuffer(info, 10000);
            // Negative values are "try again" and format or buffer change notices; nothing is
            // held, so the loop just goes on.
            if (out < 0) {
                continue;
            }
            // Empty buffers, such as a bare end-of-stream one, skip processing but are still
            // released below.
            if (info.size > 0) {
                Image image = decoder.getOutputImage(out);
                // The restore works on the decoded size; mRotation is not applied to the pixels.
                byte[] nv21 = ColorEnhance.colorRestore(toNV21(image), mWidth, mHeight, mRestoreLevel);
                if (isAddWater && mWatermarkBitmap != null) {
                    nv21 = Watermark.addMark(mWatermarkBitmap, nv21, mWidth, mHeight, isLeft, isTop);
                }
                if (encoder != null) {
                    // Swaps each V/U pair after the Y plane to turn NV21 into NV12; for a 4x2
                    // frame Y is bytes 0..7, and pairs (8,9) and (10,11) are swapped.
                    for (int i = mWidth * mHeight; i + 1 < nv21.length; i += 2) {
                        byte v = nv21[i];
                        nv21[i] = nv21[i + 1];
                        nv21[i + 1] = v;
                    }
                    // Image timestamps are nanoseconds; dividing by 1000 gives the microseconds
                    // the encoder gets.
                    encoder.addByteToEncoder(nv21, image.getTimestamp() / 1000);
                    if (mListener != null) {
                        mListener.onProgressDecodeNV12(index, nv21);
                    }
                } else if (mListener != null) {
                    mListener.onProgressDecodeNV21(index, nv21);
                }
                // The image is closed before its output buffer is released.
                image.close();
                index++;
            }
            decoder.releaseOutputBuffer(out, false);
            // Checked after the release so the last buffer is also returned.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                break;
            }
        }
    }

    /** Y plane, then V and U interleaved, from the decoder's YUV 4:2:0 image. */
    private byte[] toNV21(Image image) {
        // 4:2:0 needs width*height*3/2 bytes: 1920x1080 gives 2,073,600 Y bytes plus 1,036,800
        // chroma bytes.
        byte[] nv21 = new byte[mWidth * mHeight * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        for (int p = 0; p < 3; p++) {
            ByteBuffer buffer = planes[p].getBuffer();
            int rowStride = planes[p].getRowStride();
            int pixelStride = planes[p].getPixelStride();
            int w = p == 0 ? mWidth : mWidth / 2;
            int h = p == 0 ? mHeight : mHeight / 2;
            // Chroma starts after the Y plane; plane 2 (V) takes the even slots and plane 1 (U)
            // the odd ones, so U sample row 0, col 1 lands at width*height + 1 + 2.
            int offset = p == 0 ? 0 : mWidth * mHeight + (p == 2 ? 0 : 1);
            int step = p == 0 ? 1 : 2;
            for (int row = 0; row < h; row++) {
                for (int col = 0; col < w; col++) {
                    // Absolute get with row and pixel strides skips row padding and works for
                    // planar or interleaved planes without moving the buffer position.
                    nv21[offset + (row * w + col) * step] = buffer.get(row * rowStride + col * pixelStride);
                }
            }
        }
        return nv21;
    }
}
