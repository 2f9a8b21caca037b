/*
 * Wraps MediaExtractor over a file path. The constructor records a video and an audio track index
 * and format. readBuffer then pulls samples one at a time from either track, leaving the sample's
 * time and flags in public fields for the caller.
 */
package com.zalvora.far.subluego.colorRestore;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class FramesMediaExtractor {

    MediaExtractor mMediaExtractor;
    /**
     * -1 and null mean no track of that kind was found or the source failed to open.
     */
    public int mVideoTrackIndex = -1, mAudioTrackIndex = -1;
    public MediaFormat mVideoFormat, mAudioFormat;
    public long sampleTime;
    public int sampleFlags;

    public FramesMediaExtractor(String filePath) {
        mMediaExtractor = new MediaExtractor();
        try {
            mMediaExtractor.setDataSource(filePath);

            // Find the video and audio tracks
            int trackCount = mMediaExtractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = mMediaExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // A later track of the same kind overwrites an earlier one, so the last video and
                // the last audio track are kept.
                if (mime.startsWith("video")) {
                    mVideoTrackIndex = i;
                    mVideoFormat = format;
                } else if (mime.startsWith("audio")) {
                    mAudioTrackIndex = i;
                    mAudioFormat = format;
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the next sample of the video track (true) or audio track (false) into the buffer.
     * Returns the sample size, or -1 when no more samples are available.
     */
    public int readBuffer(ByteBuffer byteBuffer, boolean isVideo) {
        byteBuffer.clear();
        mMediaExtractor.selectTrack(isVideo ? mVideoTrackIndex : mAudioTrackIndex);
        int readSampleCount = mMediaExtractor.readSampleData(byteBuffer, 0);
        // At end of data, sampleTime and sampleFlags keep the previous sample's values.
        if (readSampleCount < 0) {
            return -1;
        }
        // Time (in microseconds) and flags are read before advance moves past this sample.
        sampleTime = mMediaExtractor.getSampleTime();
        sampleFlags = mMediaExtractor.getSampleFlags();
        mMediaExtractor.advance();
        return readSampleCount;
    }

    /**
     * Skips one sample without reading it.
     */
    public void advance(){
        mMediaExtractor.advance();
    }

    public void release() {
        mMediaExtractor.release();
    }

}
