package com.ixnedex.phoneshell.recordVideo;

/**
 * One raw frame waiting for the encoder, with its presentation time in microseconds.
 */
public class RecordFrame {
    private final byte[] mBuffer;
    private final long mPresentationTimeUs;
    private final boolean isLastFrame;

    public RecordFrame(byte[] buffer, long presentationTimeUs, boolean isLastFrame) {
        mBuffer = buffer;
        mPresentationTimeUs = presentationTimeUs;
        this.isLastFrame = isLastFrame;
    }

    public byte[] getBuffer() {
        return mBuffer;
    }

    public long getPresentationTimeUs() {
        return mPresentationTimeUs;
    }
}
