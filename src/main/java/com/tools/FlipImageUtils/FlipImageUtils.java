/*
 * Loads the flipImageUtils library; flipImage runs natively on raw bytes.
 */
package com.tools.FlipImageUtils;

public class FlipImageUtils {

    static {
        System.loadLibrary("flipImageUtils");
    }

    public static native byte[] flipImage(byte[] input, int width, int height, int flip_type);
}
