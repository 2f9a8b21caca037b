/*
 * Wraps a MediaExtractor for one file. The constructor records a video track and an audio track
 * with their formats, and readBuffer reads one sample at a time from the chosen track, leaving its
 * timestamp and flags in public fields.
 */
package com.zalvora.far.subluego.colorRestore2.mediaCodec;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class FramesMediaExtractor {
    MediaExtractor mMediaExtractor;
    /**
     * Index -1 and a null format stay in place when no such track exists or opening the file
     * fails.
     */
    public int mVideoTrackIndex = -1;
    public int mAudioTrackIndex = -1;
    public MediaFormat mVideoFormat;
    public MediaFormat mAudioFormat;

    //采用分离数据
    public long sampleTime;
    /**
     * Both fields describe the sample returned by the last successful readBuffer call.
     */
    public int sampleFlags;

    public FramesMediaExtractor(String inputPath) {
        mMediaExtractor = new MediaExtractor();

        try {
            mMediaExtractor.setDataSource(inputPath);
            int trackCount = mMediaExtractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                MediaFormat mediaFormat = mMediaExtractor.getTrackFormat(i);
                String mineType = mediaFormat.getString(MediaFormat.KEY_MIME);
                // When a file has several tracks of one kind, the last one found wins.
                if (mineType.startsWith("video")) {
                    mVideoTrackIndex = i;
                    mVideoFormat = mediaFormat;
                } else if (mineType.startsWith("audio")) {
                    mAudioTrackIndex = i;
                    mAudioFormat = mediaFormat;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //    分离数据的时候那一段缓冲区
    public int readBuffer(ByteBuffer byteBuffer, boolean isVideo) {

        byteBuffer.clear();
        mMediaExtractor.selectTrack(isVideo ? mVideoTrackIndex : mAudioTrackIndex);

        int readSize = mMediaExtractor.readSampleData(byteBuffer, 0);
        // A negative read means the track has ended; it is reported as -1 and the fields are left
        // unchanged.
        if (readSize < 0) {

            return -1;
        } else {
            //需要跳到下一帧，并且分离出相关数据
            sampleTime = mMediaExtractor.getSampleTime();
            sampleFlags = mMediaExtractor.getSampleFlags();

            // Advancing happens after the time and flags are read, so they belong to the sample
            // just returned.
            mMediaExtractor.advance();
            return readSize;
        }
    }

    public void advance() {
        mMediaExtractor.advance();
    }

    public void release() {
        mMediaExtractor.release();
    }
}
