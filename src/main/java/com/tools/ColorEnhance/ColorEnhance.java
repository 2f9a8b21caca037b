package com.tools.ColorEnhance;

/**
 * JNI bridge to the native colour-enhance library (like com.tools.Watermark); the library is not
 * in this project, so only the legacy screens that are never opened use it.
 */
public class ColorEnhance {
    static {
        System.loadLibrary("colorEnhance");
    }

    /** Enhances an NV21 frame and returns the enhanced NV21 bytes. */
    public static native byte[] onColorEnhance(byte[] nv21, int width, int height);

    /** Restores the underwater colours of an NV21 frame at the given strength. */
    public static native byte[] colorRestore(byte[] nv21, int width, int height, double restoreLevel);
}
