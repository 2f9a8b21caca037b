package com.zalvora.far.subluego.colorRestore;

/**
 * Callbacks of VideoToFrames (called on its decoding thread); each screen overrides the ones it
 * needs.
 */
public abstract class OnDecodeFramesListener {

    /** The video was opened: size, rotation and frame count are known. */
    public void onStart() {
    }

    /** A restored preview frame (NV21, decoded size). */
    public void onProgressDecodeNV21(int index, byte[] nv21) {
    }

    /** A restored frame (NV12) was handed to the encoder. */
    public void onProgressDecodeNV12(int index, byte[] nv12) {
    }

    /** The preview reached the end of the video. */
    public void onFinishDecode() {
    }

    /** The restored video was written. */
    public void onFinishEncode() {
    }

    /** The video could not be decoded or encoded to its end. */
    public void onError() {
    }
}
