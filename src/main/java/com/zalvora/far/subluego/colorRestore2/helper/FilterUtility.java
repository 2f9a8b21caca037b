/*
 * Analyses and recolors Android bitmaps on the CPU. The main path, applyFilterWithImgColorMatrix,
 * shrinks the image, averages its channels with getAverageColorRGB, searches for a hue angle with
 * hueShiftRed, builds per-channel histograms, and uses normalizingInterval on the empty bins to
 * pick a level range per channel, packing everything into a SeaColorMatrix. The normalized lists
 * are static and rewritten by each such call. The remaining static methods are standalone
 * per-pixel filters (a fixed-hue recolor, a gray average and a sepia tone), each returning a new
 * bitmap.
 */
package com.zalvora.far.subluego.colorRestore2.helper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class FilterUtility {

    static ColorMatrix colorMatrix;
    static float hueshift;
    int thresholdRatio = 2000;
    float minAvgRed = 60.0f;
    float maxHueShift = 120.0f;
    Bitmap mybitmap;
    float blueMagicValue = 1.2f;
    static float aveColor[] = new float[3];
    static ArrayList<Integer> normalizedRed = new ArrayList<>();
    static ArrayList<Integer> normalizedGreen = new ArrayList<>();
    static ArrayList<Integer> normalizedBlue = new ArrayList<>();

    FilterUtility(Bitmap image) {
        mybitmap = image;
    }

    /**
     * Averages R, G and B over every pixel whose packed ARGB value is not exactly 0, removing such
     * pixels from the divisor. For a 2x1 bitmap holding 0 and opaque (90,30,10), the result is
     * {90,30,10}, not half of it.
     */
    public static float[] getAverageColorRGB(Bitmap bm) {
        // get image size
        int width = bm.getWidth();
        int height = bm.getHeight();
        int size = width * height;

        // intialise variables
        int pixelColor;
        int pixels[] = new int[size];
        float averageColor[] = new float[3];
        float Bsum = 0f;
        float Gsum = 0f;
        float Rsum = 0f;
        float sizef = 0.0f;
        // get pixel array from source
        bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm
                .getHeight());
        // iteration through pixels, fully transparent black pixels are not counted
        sizef = (float) (bm.getWidth() * bm.getHeight());
        for (int i = 0; i < size; i++) {
            pixelColor = pixels[i];
            if (pixelColor == 0) {
                sizef--;
                continue;
            }

            Rsum = Rsum + (float) Color.red(pixelColor);
            Gsum = Gsum + (float) Color.green(pixels[i]);
            Bsum = Bsum + (float) Color.blue(pixels[i]);

        }

        // average of RGB
        averageColor[0] = (Rsum / sizef);
        averageColor[1] = (Gsum / sizef);
        averageColor[2] = (Bsum / sizef);

        return averageColor;
    }

    /**
     * Replaces the hue of every pixel with value while keeping each pixel's saturation, value and
     * alpha; a null bitmap or a value outside 0 to 360 returns the input untouched. On success the
     * input bitmap is recycled, so only the returned copy may be used afterwards.
     */
    public static Bitmap hue(Bitmap bitmap, float value) {
        // 图片处理最好在子线程操作
        if (bitmap == null || value < 0 || value > 360) {
            return bitmap;
        }
        Bitmap bm = bitmap.copy(bitmap.getConfig(), true);
        float height = bm.getHeight(), width = bm.getWidth();
        float[] hsl = new float[3];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int color = bm.getPixel(j, i);
                int alpha = Color.alpha(color);
                Color.colorToHSV(color, hsl);
                // The array holds HSV, not HSL: index 0 is the hue, and only it is overwritten.
                hsl[0] = value;
                color = Color.HSVToColor(alpha, hsl);
                bm.setPixel(j, i, color);
            }
        }
        bitmap.recycle();
        return bm;
    }

    /**
     * Returns the three terms whose sum is the red channel after rotating hue by h degrees, built
     * on the luminance weights 0.299, 0.587 and 0.114. At h = 0, U = 1 and W = 0, so the result is
     * {r, 0, 0} and the sum equals r; callers add the terms to get the shifted red.
     */
    public static float[] hueShiftRed(float r, float g, float b, float h) {
        double U = (float) Math.cos(h * Math.PI / 180f);
        double W = (float) Math.sin(h * Math.PI / 180f);
        float rOut;
        float gOut;
        float bOut;
        rOut = (float) (r * (0.701 * U + 0.299 + 0.168 * W));
        gOut = (float) (g * (0.587 - 0.587 * U + 0.330 * W));
        bOut = (float) (b * (0.114 - 0.114 * U - 0.497 * W));
        return new float[]{rOut, gOut, bOut};
    }

    /**
     * Finds the widest step between neighbouring entries of an ascending list and returns it as
     * {lower, upper}. For [0, 0, 1, 2, 250, 255, 255] the widest step is 2 to 250, giving {2,
     * 250}. Only a strictly larger gap replaces the current one, so the first of equal gaps wins;
     * with no positive gap the default {0, 255} is returned.
     */
    public static int[] normalizingInterval(ArrayList<Integer> normalizedColorValues) {
        int maxValue = 255;
        int minValue = 0;
        int maxInterval = 0;
        for (int i = 1; i < normalizedColorValues.size(); i++) {
            int index = i - 1;
            int dist = normalizedColorValues.get(i) - normalizedColorValues.get(index);
            if (dist > maxInterval) {
                maxInterval = dist;
                maxValue = normalizedColorValues.get(i);
                minValue = normalizedColorValues.get(index);
            }
        }
        int[] result = new int[2];
        result[0] = minValue;
        result[1] = maxValue;
        return result;
    }

    /**
     * Scales with a matrix to exactly newWidth by newHeight; the false filter flag gives
     * nearest-neighbour sampling. A null bitmap yields null.
     */
    private static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
        if (bitmapToScale == null)
            return null;
        //get the original width and height
        int height = bitmapToScale.getHeight();
        int width = bitmapToScale.getWidth();
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);

        // recreate the new Bitmap and set it back
        return Bitmap.createBitmap(bitmapToScale, 0, 0, width, height, matrix, false);
    }


    public static SeaColorMatrix applyFilterWithImgColorMatrix(Bitmap bm) {
        Log.v("APPLYFILTER", "applyFilter");

        // Works on a copy 150 pixels high with proportional width, so 3000x2000 becomes 225x150
        // and the histogram cost stays bounded whatever the source size.
        int currentHeight = 150, currentPixel = 0;
        int resizedWidth = (bm.getWidth() * currentHeight) / bm.getHeight();
        bm = scaleBitmap(bm, resizedWidth, currentHeight);
        int width = bm.getWidth();
        int height = bm.getHeight();
        int gifSize = width * height;

        int redArray[] = new int[256];
        int greenArray[] = new int[256];
        int blueArray[] = new int[256];
        float rgb[];
        float averageColor[] = getAverageColorRGB(bm);
        float newAvgRed = averageColor[0];
        float hue = 0;

        // increase the hue shift until the shifted average is bright enough, at most 120 degrees
        while (newAvgRed < 60) {
            hue++;
            float shifted[] = hueShiftRed(averageColor[0], averageColor[1], averageColor[2], hue);
            newAvgRed = shifted[0] + shifted[1] + shifted[2];
            if (hue >= 120) {
                newAvgRed = 60.0f;
            }
        }
        Log.v("APPLYFILTER", "fs hue = " + hue + "  newAvgRed = " + newAvgRed);
        int gpixels[] = new int[gifSize];
        // get pixel array from source
        bm.getPixels(gpixels, 0, width, 0, 0, width, height);
        Log.v("APPLYFILTER", "fs pixels.length = " + gpixels.length);

        for (int p = 0; p < gpixels.length; p++) {
            currentPixel = gpixels[p];
            // Channels are unpacked by shifting the ARGB int and alpha is ignored, so transparent
            // pixels also count in the histograms.
            rgb = new float[]{(currentPixel >> 16) & 0xFF, (currentPixel >> 8) & 0xFF, (currentPixel & 0xFF)};
            int r = (int) rgb[0];
            int g = (int) rgb[1];
            int b = (int) rgb[2];
            float shifted[] = hueShiftRed(r, g, b, hue);
            // The shifted red can fall outside 0..255, so it is clamped and rounded before
            // indexing the 256-entry histogram; without the clamp a negative or overflowing sum
            // would throw ArrayIndexOutOfBoundsException.
            int sumInt = Math.round(Math.min(255, Math.max(0, shifted[0] + shifted[1] + shifted[2])));
            // histogram of the hue shifted red
            redArray[sumInt] += 1;

            // get greenArray
            greenArray[g] += 1;
            // get blueArray
            blueArray[b] += 1;
        }

        // The static lists are cleared before reuse; each then holds 0, every bin index with no
        // pixels in ascending order, and 255, so normalizingInterval's widest gap is the largest
        // occupied stretch bounded by empty bins or the range ends.
        normalizedRed.clear();
        normalizedGreen.clear();
        normalizedBlue.clear();
        normalizedRed.add(0);
        normalizedGreen.add(0);
        normalizedBlue.add(0);
        for (int i = 0; i < 256; i++) {
            // normalizing red
            if (redArray[i] < 1) {
                normalizedRed.add(i);
            }
            // normalizing green array
            if (greenArray[i] < 1) {
                normalizedGreen.add(i);
            }
            // normalizing blue array
            if (blueArray[i] < 1) {
                normalizedBlue.add(i);
            }
        }

        normalizedRed.add(255);
        normalizedGreen.add(255);
        normalizedBlue.add(255);

        Log.v("APPLYFILTER", "normalizedRed = " + normalizedRed);
        Log.v("APPLYFILTER", "normalizedGreen = " + normalizedGreen);
        Log.v("APPLYFILTER", "normalizedBlue = " + normalizedBlue);

        int[] adjustRed = normalizingInterval(normalizedRed);
        int[] adjustGreen = normalizingInterval(normalizedGreen);
        int[] adjustBlue = normalizingInterval(normalizedBlue);

        Log.v("APPLYFILTER", "fs adjustRed = " + Arrays.toString(adjustRed));
        Log.v("APPLYFILTER", "fs adjustGreen = " + Arrays.toString(adjustGreen));
        Log.v("APPLYFILTER", "fs adjustBlue = " + Arrays.toString(adjustBlue));
        // Shifting {1, 1, 1} yields the per-channel weights of the hue-rotated red, which the
        // returned object carries alongside the three level ranges.
        float[] ones = new float[]{1.f, 1.f, 1.f};
        float[] shifted = hueShiftRed(ones[0], ones[1], ones[2], hue);
        Log.v("APPLYFILTER", "shifted = " + Arrays.toString(shifted));

        return new SeaColorMatrix(adjustRed, adjustGreen, adjustBlue, shifted, hue);
    }


    public static Bitmap applyOtherFilter(Bitmap mybitmap) {

        // Averages R, G and B with integer division and writes that gray with the original alpha
        // into an ARGB_8888 copy; (200,100,50) becomes gray 116. Pixels are read from the source,
        // so the input is unchanged.
        Bitmap bm = mybitmap.copy(Bitmap.Config.ARGB_8888, true);
        int height = bm.getHeight();
        int width = bm.getWidth();
        Log.e("Image Size", "Height=" + height + " Width=" + width);

        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int p = mybitmap.getPixel(i, j);
                int r = Color.red(p);
                int b = Color.blue(p);
                int g = Color.green(p);
                int a = Color.alpha(p);
                int avg = (r + b + g) / 3;
                bm.setPixel(i, j, Color.argb(a, avg, avg, avg));
            }
        }

        return bm;

    }

    /**
     * Applies fixed sepia weights per channel, capping each result at 255 and keeping alpha,
     * reading from the source and writing into an ARGB_8888 copy. Opaque white maps to
     * (255,255,238), since the red and green sums exceed 255 and are capped.
     */
    public static Bitmap sepiaFilter(Bitmap mybitmap) {

        Bitmap bm = mybitmap.copy(Bitmap.Config.ARGB_8888, true);

        int height = bm.getHeight();
        int width = bm.getWidth();
        Log.e("Image Size", "Height=" + height + " Width=" + width);


        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int p = mybitmap.getPixel(i, j);

                int r = Color.red(p);
                int b = Color.blue(p);
                int g = Color.green(p);
                int a = Color.alpha(p);
                int tr = Math.min(255, (int) (.393 * r + .769 * g + .189 * b));
                int tg = Math.min(255, (int) (.349 * r + .686 * g + .168 * b));
                int tb = Math.min(255, (int) (.272 * r + .534 * g + .131 * b));

                bm.setPixel(i, j, Color.argb(a, tr, tg, tb));
            }

        }

        return bm;

    }


}
