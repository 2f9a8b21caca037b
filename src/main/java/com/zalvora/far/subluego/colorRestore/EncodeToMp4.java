/*
 * Encodes raw YUV frames to H.264 with MediaCodec and writes them into an MP4 through MediaMuxer,
 * together with the input file's audio samples. The constructor configures and starts the encoder.
 * addByteToEncoder then feeds one frame and drains whatever output is ready. The first encoded
 * output triggers the one-time setup, in this order: add the video track from the codec config,
 * add the audio track, start the muxer. Because of that, muxerAudio has nothing to write until a
 * frame has come out. release drains the encoder to end of stream only if the video track exists.
 */
package com.zalvora.far.subluego.colorRestore;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import com.zalvora.far.subluego.colorRestore2.mediaCodec.FramesMediaExtractor;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class EncodeToMp4 {

    MediaCodec mMediaCodec;
    MediaMuxer mMediaMuxer;
    int mWidth;
    int mHeight;
    MediaFormat mVideoFormat;
    /**
     * -1 means the muxer has no video track yet and has not started; addByteToEncoder checks it to
     * run the one-time setup.
     */
    int mVideoTrackIndex = -1;
    /**
     * Assigned only when the extractor reports an audio format; otherwise muxerAudio skips
     * writing.
     */
    int mAudioTrackIndex;
    FramesMediaExtractor mAudioExtractor;
    String mInputFilePath;
    String TAG = "EncodeToMp4";

    int videoNum = 0;
    int audioNum = 0;

    /**
     * w and h are the size of the YUV frames; mediaFormat is the source video's format, read for
     * rotation and frame rate. An IOException is only printed, which leaves the later fields null.
     */
    public EncodeToMp4(int w, int h, MediaFormat mediaFormat, String outputPath,
                       String inputFilePath) {
        this.mWidth = w;
        this.mHeight = h;
        this.mInputFilePath = inputFilePath;
        try {
            mMediaMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            mMediaCodec = MediaCodec.createEncoderByType("video/avc");
            mVideoFormat = MediaFormat.createVideoFormat("video/avc", mWidth, mHeight);
            // Rotated sources swap width and height
            if (mediaFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                Integer rotation = mediaFormat.getInteger(MediaFormat.KEY_ROTATION);
                // For 1920x1080 with rotation 90, the encoder is configured as 1080x1920, and the
                // rotation key is still set on the encoder format.
                if (rotation == 90 || rotation == 270) {
                    mVideoFormat = MediaFormat.createVideoFormat("video/avc", mHeight, mWidth);
                }
                mVideoFormat.setInteger(MediaFormat.KEY_ROTATION, rotation);
            }
            // Pick a YUV420 color format the encoder supports
            if (MediaCodecHelper.isSupport420SemiPlanarInEncoder(mMediaCodec)) {
                mVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            } else if (MediaCodecHelper.isSupport420FlexibleInEncoder(mMediaCodec)) {
                mVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            }
            // Five bits per pixel of one frame, e.g. 1920*1080*5 = 10,368,000 bps; the product is
            // the same whether or not the dimensions were swapped.
            mVideoFormat.setInteger(MediaFormat.KEY_BIT_RATE,
                    mWidth * mHeight * 5);
            mVideoFormat.setInteger(MediaFormat.KEY_BITRATE_MODE,
                    MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
            Integer frameRate = mediaFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                    ? mediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : null;
            // A missing, zero or negative source frame rate falls back to 30 fps.
            if (frameRate != null && frameRate > 0) {
                mVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE,
                        frameRate);
            } else {
                mVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE,
                        30);
            }
            mVideoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            mVideoFormat.setInteger(MediaFormat.KEY_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
            mVideoFormat.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel51);
            Log.i("mediaFormat 3", "EncodeToMp4: " + mVideoFormat);
            // No surface is passed, so frames must arrive as byte arrays through addByteToEncoder.
            mMediaCodec.configure(mVideoFormat,
                    null,
                    null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            mMediaCodec.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addByteToEncoder(byte[] yuvData, long timestamp) {
        try {
            // Waits up to 10 ms (the timeout is in microseconds) for an input buffer. If none
            // frees up, this frame is dropped, but pending output is still drained.
            int inputBufferIndex =
                    mMediaCodec.dequeueInputBuffer(10000);
            if (inputBufferIndex >= 0) {
                ByteBuffer imageBuf = null;
                imageBuf = mMediaCodec.getInputBuffer(inputBufferIndex);
                if (imageBuf != null) {
                    imageBuf.clear();
                    // yuvData must fit the input buffer and match the configured size and color
                    // format; an overflow throws and is caught and printed below.
                    imageBuf.put(yuvData);
                }
                // timestamp becomes the presentation time, in microseconds, that the matching
                // output sample carries.
                mMediaCodec.queueInputBuffer(inputBufferIndex,
                        0,
                        yuvData.length,
                        timestamp,
                        0);
            }
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            ByteBuffer outPutByteBuffer = null;
            // Drain all encoded output currently available
            int outputBufferIndex =
                    mMediaCodec.dequeueOutputBuffer(bufferInfo, 10000);
            // Any negative result ends the loop, including the try-again and format-changed codes,
            // so leftover output waits for the next call or for drainEndOfStream.
            while (outputBufferIndex >= 0) {
                outPutByteBuffer = mMediaCodec.getOutputBuffer(outputBufferIndex);
                // The first output carries SPS/PPS: add the tracks and start the muxer
                if (mVideoTrackIndex == -1) {
                    // Tracks can only be added before the muxer starts, so video, then audio, then
                    // start must run in this order, and the -1 check keeps it to once.
                    this.mVideoTrackIndex = writeHeadInfo(outPutByteBuffer,
                            bufferInfo);

                    addAudioTrack();

                    mMediaMuxer.start();
                }

                // Config buffers are not written as samples because their SPS/PPS already went
                // into the track format.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {

                    videoNum++;
                    Log.i(TAG, "addByteToEncoder: \u8f93\u5165\u89c6\u9891 = " + outputBufferIndex + "---\u5e27\u6570 ==" + videoNum);

                    Log.i("EncodeDebug", "addByteToEncoder: "+bufferInfo.presentationTimeUs );
                    mMediaMuxer.writeSampleData(mVideoTrackIndex,
                            outPutByteBuffer,
                            bufferInfo);

                }
                mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 10000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Splits the codec config data into csd-0 and csd-1 and adds the video track to the muxer
    private int writeHeadInfo(ByteBuffer encodeOutputBuffer,
                              MediaCodec.BufferInfo outputBufferInfo) {

        // Narrows limit and position so that get copies exactly the config bytes, from offset to
        // offset+size.
        byte[] configByte = new byte[outputBufferInfo.size];
        encodeOutputBuffer.limit(outputBufferInfo.offset + outputBufferInfo.size);
        encodeOutputBuffer.position(outputBufferInfo.offset);
        encodeOutputBuffer.get(configByte);

        ByteBuffer spsb = null, ppsb = null;
        // Scans backwards and overwrites on each match, so the split lands at the earliest 00 00
        // 00 01 after index 0; the start code at the very front is skipped because j stays above
        // 3. E.g. a 10-byte SPS unit with its start code, followed by the PPS, matches at j = 13:
        // spsb gets bytes 0..9 and ppsb gets the remaining size - 10 bytes.
        for (int j = configByte.length - 1; j > 3; j--) {
            // Look for the 00 00 00 01 start code
            if (configByte[j] == 1
                    && configByte[j - 1] == 0
                    && configByte[j - 2] == 0
                    && configByte[j - 3] == 0) {
                spsb = ByteBuffer.allocate(j - 3);
                ppsb = ByteBuffer.allocate(outputBufferInfo.size - (j - 3));
                spsb.put(configByte, 0, j - 3)
                        .position(0);
                ppsb.put(configByte, j - 3, outputBufferInfo.size - (j - 3))
                        .position(0);
            }
        }

        // Without a second start code, the csd entries stay as the codec reported them.
        MediaFormat outputFormat = mMediaCodec.getOutputFormat();
        if (spsb != null && ppsb != null) {
            outputFormat.setByteBuffer("csd-0", spsb);
            outputFormat.setByteBuffer("csd-1", ppsb);
        }
        Log.i("mediaFormat 4", "writeHeadInfo: " + outputFormat);
        return mMediaMuxer.addTrack(outputFormat);
    }


    // Signals end of stream to the encoder and writes its remaining output to the muxer
    private void drainEndOfStream() {
        // If no input buffer frees up within 10 ms, it returns without signalling end of stream,
        // and nothing more is written.
        try {
            int inputBufferIndex = mMediaCodec.dequeueInputBuffer(10000);
            if (inputBufferIndex < 0) {
                return;
            }
            mMediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, 0,
                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Polls in 10 ms steps, skipping negative status codes, until the buffer flagged end
            // of stream has been released.
            while (true) {
                int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(info, 10000);
                if (outputBufferIndex < 0) {
                    continue;
                }
                // The end-of-stream buffer may be empty, so only non-config buffers with data are
                // written.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    mMediaMuxer.writeSampleData(mVideoTrackIndex,
                            mMediaCodec.getOutputBuffer(outputBufferIndex), info);
                }
                mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Adds the input file's audio track to the muxer, if there is one
    private void addAudioTrack() {
        // Opens a separate extractor on the input file for audio; it is kept for muxerAudio and
        // release.
        mAudioExtractor = new FramesMediaExtractor(mInputFilePath);
        if (mAudioExtractor.mAudioFormat != null) {
            mAudioTrackIndex = mMediaMuxer.addTrack(mAudioExtractor.mAudioFormat);
        }
    }

    /**
     * Copies all audio samples from the input file into the muxer.
     */
    public void muxerAudio() {
        // Does nothing before the first encoded frame, since mAudioExtractor is created only then,
        // and does nothing when the input has no audio.
        if (mAudioExtractor != null && mAudioExtractor.mAudioFormat != null) {
            // Capacity is one YUV420 frame, e.g. 1920*1080*3/2 = 3,110,400 bytes, used as room for
            // a single audio sample.
            ByteBuffer buffer = ByteBuffer.allocate(mWidth * mHeight * 3 / 2);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int sampleSize = mAudioExtractor.readBuffer(buffer, false);
            // Each sample is written with the time and flags the extractor holds after the read;
            // the first size of 0 or less ends the copy.
            while (sampleSize > 0) {
                info.offset = 0;
                info.size = sampleSize;
                info.presentationTimeUs = mAudioExtractor.sampleTime;
                info.flags = mAudioExtractor.sampleFlags;
                audioNum++;
                Log.i(TAG, "muxerAudio: \u8f93\u5165\u97f3\u9891 = " + info.presentationTimeUs + "---\u5e27\u6570= " + audioNum);
                mMediaMuxer.writeSampleData(mAudioTrackIndex, buffer, info);
                sampleSize = mAudioExtractor.readBuffer(buffer, false);
            }
        }
    }


    /**
     * Releases the encoder, the muxer and the audio extractor.
     */
    public void release() {
        if (mMediaCodec != null) {
            // Draining only applies once the muxer has a video track and has started; before that,
            // no output was written.
            if (mVideoTrackIndex != -1 && mMediaMuxer != null) {
                drainEndOfStream();
            }
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
        }

        if (mMediaMuxer != null) {
            try {
                // Errors from releasing the muxer are ignored, so the extractor below is still
                // released.
                mMediaMuxer.release();
            } catch (Exception ignored) {
            }
            mMediaMuxer = null;
        }
        if (mAudioExtractor != null) {
            mAudioExtractor.release();
            mAudioExtractor = null;
        }
    }
}
