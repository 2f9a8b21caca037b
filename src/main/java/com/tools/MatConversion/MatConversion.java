/*
 * Loads the mat-conversion library and exposes one native NV21-to-RGBA entry point.
 */
package com.tools.MatConversion;

public class MatConversion {

    static {
        System.loadLibrary("mat-conversion");
    }

    public static native void NV21_TO_RGBA(byte[] iSrc, int[] array, int width, int height);
}
