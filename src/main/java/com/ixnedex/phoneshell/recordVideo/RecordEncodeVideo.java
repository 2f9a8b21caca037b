package com.ixnedex.phoneshell.recordVideo;

/**
 * Video encoder of the older housing screen: NV12 frames in, MP4 out. It is the encoder of
 * RecordEncodeVideoInChildThread under the name the older screen uses.
 */
public class RecordEncodeVideo extends RecordEncodeVideoInChildThread {
    public static final String TAG = "RecordEncodeVideo";

    public RecordEncodeVideo(int width, int height) {
        super(width, height);
    }
}
