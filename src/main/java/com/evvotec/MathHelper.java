/*
 * Builds a Size with width and height exchanged, e.g. 1920x1080 becomes 1080x1920.
 */
package com.evvotec;

import android.util.Size;

public class MathHelper {

    public static Size swap(int width, int height) {
        return new Size(height, width);
    }
}
