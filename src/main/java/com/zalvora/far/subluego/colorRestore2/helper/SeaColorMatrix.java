/*
 * Holds the result of FilterUtility.applyFilterWithImgColorMatrix: a {lower, upper} level range
 * per channel, the hue-rotated red weights and the hue angle in degrees.
 */
package com.zalvora.far.subluego.colorRestore2.helper;

import java.util.Arrays;

public class SeaColorMatrix {

    public int[] adjustRed, adjustGreen, adjustBlue;
    public float[] shifted;
    /**
     * Not set by the constructor, so every instance starts at 1.2.
     */
    public float blueMagicValue = 1.2f;
    public float hue;

    public SeaColorMatrix(int[] adjustRed, int[] adjustGreen, int[] adjustBlue, float[] shifted, float hue) {
        this.adjustRed = adjustRed;
        this.adjustGreen = adjustGreen;
        this.adjustBlue = adjustBlue;
        this.shifted = shifted;
        this.hue = hue;
    }

    @Override
    public String toString() {
        return "SeaColorMatrix{" +
                "adjustRed=" + Arrays.toString(adjustRed) +
                ", adjustGreen=" + Arrays.toString(adjustGreen) +
                ", adjustBlue=" + Arrays.toString(adjustBlue) +
                ", shifted=" + Arrays.toString(shifted) +
                ", blueMagicValue=" + blueMagicValue +
                ", hue=" + hue +
                '}';
    }
}
