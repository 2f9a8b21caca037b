/*
 * Builds a 4x5 RGBA color matrix (20 floats, row-major, offset in the fifth column) that stretches
 * each channel's occupied histogram range and mixes hue-rotated terms into the red row, smoothing
 * the result across calls. getColor averages the pixels, searches for a hue angle, builds
 * histograms and picks each channel's [low, high] bounds with normalizingInterval.
 * updateColorMatrix smooths those bounds through cubicSmooth7 and six history buffers, turns them
 * into scale and offset terms, and blends the result with the stored previous matrix. The single
 * shared instance holds all of this state, so each call's result depends on the calls before it.
 */
package com.zalvora.far.subluego.colorRestore2.helper;

import android.graphics.Color;
import android.util.Log;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class SeaColorMatrixHelper {

    /**
     * Created when the class loads; the constructor is private, so every caller shares this
     * instance's history buffers and stored matrices.
     */
    private static SeaColorMatrixHelper sSeaColorMatrixHelper = new SeaColorMatrixHelper();

    private SeaColorMatrixHelper() {
    }

    public static SeaColorMatrixHelper getInstance() {
        return sSeaColorMatrixHelper;
    }

    /**
     * Returns the array last assigned by either updateColorMatrix, or null before either reaches
     * that assignment; after the public overload it is the same array object as mNewColorMatrix,
     * so later calls change it in place.
     */
    public float[] getColorMatrix() {
        return mColorMatrix;
    }

    float[] mColorMatrix;

    //保存上一帧的矩阵
    float[] mLowColorMatrix = new float[]{
            1, 0, 0, 0, 0,  //R
            0, 1, 0, 0, 0,  //G
            0, 0, 1, 0, 0,  //B
            0, 0, 0, 1, 0,  //A
    };

    /**
     * Stores the reference without copying; the public updateColorMatrix passes a copy because its
     * matrix array is reused on every call.
     */
    void setLowColorMatrix(float[] matrix) {
        mLowColorMatrix = matrix;
    }

    float[] getLowColorMatrix() {
        return mLowColorMatrix;
    }

    /**
     * Returns the stored previous matrix, the fresh unblended matrix in the very bright or very
     * dark cases, or a blend of old and new that then becomes the stored matrix. Needs adjustRed,
     * adjustGreen and adjustBlue with at least two entries [low, high], and shifted with at least
     * three.
     */
    public float[] updateColorMatrix(SeaColorMatrix color) {
        int[] adjustR = color.adjustRed;
        int[] adjustG = color.adjustGreen;
        int[] adjustB = color.adjustBlue;
        // A hue search that reached 120 or more while every bound is 30 or less leaves the frame
        // unused: no history is recorded and the previous matrix is returned.
        if (color.hue >= 120 && adjustR[0] <= 30 && adjustR[1] <= 30 && adjustG[0] <= 30 && adjustG[1] <= 30
                && adjustB[0] <= 30 && adjustB[1] <= 30) {
            return getLowColorMatrix();
        }

        // Each bound is smoothed against its own history with the new raw value appended;
        // cubicSmooth7 returns the raw value clamped to 0..255 until that history holds eight
        // entries.
        int minR = cubicSmooth7(minRedBuf.toArray(), adjustR[0]);
        int maxR = cubicSmooth7(maxRedBuf.toArray(), adjustR[1]);
        int minG = cubicSmooth7(minGreenBuf.toArray(), adjustG[0]);
        int maxG = cubicSmooth7(maxGreenBuf.toArray(), adjustG[1]);
        int minB = cubicSmooth7(minBlueBuf.toArray(), adjustB[0]);
        int maxB = cubicSmooth7(maxBlueBuf.toArray(), adjustB[1]);

        // Each buffer gets the smoothed value and then the raw value, so histories alternate
        // smoothed, raw pairs; cubicSmooth7 depends on this order to find the last smoothed value
        // two slots before the new one.
        minRedBuf.addLast(minR);

        maxRedBuf.addLast(maxR);

        minGreenBuf.addLast(minG);

        maxGreenBuf.addLast(maxG);

        minBlueBuf.addLast(minB);

        maxBlueBuf.addLast(maxB);
        //把原始值也记录下来
        minRedBuf.addLast(adjustR[0]);

        maxRedBuf.addLast(adjustR[1]);

        minGreenBuf.addLast(adjustG[0]);

        maxGreenBuf.addLast(adjustG[1]);

        minBlueBuf.addLast(adjustB[0]);

        maxBlueBuf.addLast(adjustB[1]);
        // Trimming two at a time drops the oldest pair: sizes go 2, 4, 6, 8, 10, then 12 back to
        // 10, so five pairs are kept and cubicSmooth7 sees at most eleven points.
        if (minRedBuf.size() > 10) {
            minRedBuf.removeFirst();

            minRedBuf.removeFirst();
        }

        if (maxRedBuf.size() > 10) {
            maxRedBuf.removeFirst();

            maxRedBuf.removeFirst();
        }

        if (minGreenBuf.size() > 10) {
            minGreenBuf.removeFirst();

            minGreenBuf.removeFirst();
        }

        if (maxGreenBuf.size() > 10) {
            maxGreenBuf.removeFirst();

            maxGreenBuf.removeFirst();
        }

        if (minBlueBuf.size() > 10) {
            minBlueBuf.removeFirst();

            minBlueBuf.removeFirst();
        }

        if (maxBlueBuf.size() > 10) {
            maxBlueBuf.removeFirst();

            maxBlueBuf.removeFirst();
        }

        // From here on the smoothed bounds, not the raw ones in color, define the stretch.
        adjustR = new int[]{
                minR, maxR
        };
        adjustG = new int[]{
                minG, maxG
        };
        adjustB = new int[]{
                minB, maxB
        };

        float[] pa = color.shifted;

        int redRegion = adjustR[1] - adjustR[0];
        int greenRegion = adjustG[1] - adjustG[0];
        int blueRegion = adjustB[1] - adjustB[0];
        // Bounds that meet or cross cannot be stretched, so the stored matrix is returned.
        if (redRegion <= 0 || greenRegion <= 0 || blueRegion <= 0) {
            return getLowColorMatrix();
        }

        // The scale maps the bound span onto 256 and the offset is minus the low bound as a
        // fraction of 256, times that scale. Example: low 20, high 220 gives span 200, scale 1.28
        // and offset -20/256*1.28 = -0.1.
        float redc = 256.0f / redRegion;
        float redd = -adjustR[0] / 256f * redc;

        float greenc = 256.0f / greenRegion;
        float greend = -adjustG[0] / 256f * greenc;

        float bluec = 256.0f / blueRegion;
        float blued = -adjustB[0] / 256f * bluec;

        // All three red-row terms are multiplied by the red scale redc, and the blue term also by
        // blueMagicValue; pa holds the hue-rotation weights built in getColor.
        float shiftR = pa[0] * redc;
        float shiftG = pa[1] * redc;
        float shiftB = pa[2] * redc * color.blueMagicValue;

        Log.i("APPLYFILTER ", "histogram  done--------" + shiftR + " " + shiftG + " " + shiftB + " "
                + redd + " " + greenc + " " + greend + " " + bluec + " " + blued);
        //RGBA
        mNewColorMatrix[0] = shiftR;
        mNewColorMatrix[1] = shiftG;
        mNewColorMatrix[2] = shiftB;

        // Indices are row*5+column: 0..2 and 4 are the red row and its offset, 6 and 9 the green
        // scale and offset, 12 and 14 the blue scale and offset; indices not written keep their
        // earlier values.
        mNewColorMatrix[4] = redd;

        mNewColorMatrix[6] = greenc;
        mNewColorMatrix[9] = greend;
        mNewColorMatrix[12] = bluec;
        mNewColorMatrix[14] = blued;


        // mColorMatrix now refers to the same array as mNewColorMatrix, so the blend below writes
        // into mNewColorMatrix; each index is read before it is overwritten in its own iteration.
        mColorMatrix = mNewColorMatrix;
        // The very bright and very dark cases return the new matrix at once, skipping the blend
        // and leaving the stored previous matrix unchanged.
        if (shiftR > 10 && shiftG > 200 && greenc > 200 && bluec > 200) { //非常亮 直接调色
            Log.e("APPLYFILTER ", "histogram  done！！！");
            return mColorMatrix;
        }
        //非常暗 直接调色
        if (shiftR < 0.5 && shiftG != 0 && shiftB < 0) { //非常暗 直接调色
            Log.e("APPLYFILTER ", "histogram  done！！！");
            return mColorMatrix;
        }
        //计算与上一个matrix的diff
        double dif = (getLowColorMatrix()[0] - mNewColorMatrix[0]) / 0.05;

        int count = (int) Math.abs(dif);

        //并求其平均值作为最终的值
        for (int i = 0; i < 20; i++) {
            float avg = getLowColorMatrix()[i];
            for (int j = 0; j < (count > 0 ? count : 1); j++) {
                avg = (avg + mNewColorMatrix[i]) / 2;
            }
            mColorMatrix[i] = avg;
        }

        // A copy is stored because mColorMatrix is the reused mNewColorMatrix array; storing the
        // reference would let the next call overwrite the previous matrix before it is read.
        setLowColorMatrix(Arrays.copyOf(mColorMatrix, mColorMatrix.length));

        return mColorMatrix;
    }

    /**
     * Polls the next pixel array from the head of mQueue, returning null when none is waiting, and
     * runs it through getColor and the same bound smoothing and history updates as the public
     * overload, building a fresh matrix array each time.
     */
    private float[] updateColorMatrix() {
        int[] vals = mQueue.poll();

        if (vals == null) {
            return null;
        }

        SeaColorMatrix color = getColor(vals);
        int[] adjustR = color.adjustRed;
        int[] adjustG = color.adjustGreen;
        int[] adjustB = color.adjustBlue;

        if (color.hue >= 120 && adjustR[0] <= 30 && adjustR[1] <= 30 && adjustG[0] <= 30 && adjustG[1] <= 30
                && adjustB[0] <= 30 && adjustB[1] <= 30) {
            return getLowColorMatrix();
        }


        Log.e("TAG", "updateColorMatrix: ---" + Arrays.toString(adjustR) + " " + Arrays.toString(adjustG) + " " + Arrays.toString(adjustB));
        // 平滑处理
        int minR = cubicSmooth7(minRedBuf.toArray(), adjustR[0]);
        int maxR = cubicSmooth7(maxRedBuf.toArray(), adjustR[1]);
        int minG = cubicSmooth7(minGreenBuf.toArray(), adjustG[0]);
        int maxG = cubicSmooth7(maxGreenBuf.toArray(), adjustG[1]);
        int minB = cubicSmooth7(minBlueBuf.toArray(), adjustB[0]);
        int maxB = cubicSmooth7(maxBlueBuf.toArray(), adjustB[1]);

        minRedBuf.addLast(minR);

        maxRedBuf.addLast(maxR);

        minGreenBuf.addLast(minG);

        maxGreenBuf.addLast(maxG);

        minBlueBuf.addLast(minB);

        maxBlueBuf.addLast(maxB);
        //把原始值也记录下来
        minRedBuf.addLast(adjustR[0]);

        maxRedBuf.addLast(adjustR[1]);

        minGreenBuf.addLast(adjustG[0]);

        maxGreenBuf.addLast(adjustG[1]);

        minBlueBuf.addLast(adjustB[0]);

        maxBlueBuf.addLast(adjustB[1]);
        if (minRedBuf.size() > 10) {
            minRedBuf.removeFirst();

            minRedBuf.removeFirst();
        }

        if (maxRedBuf.size() > 10) {
            maxRedBuf.removeFirst();

            maxRedBuf.removeFirst();
        }

        if (minGreenBuf.size() > 10) {
            minGreenBuf.removeFirst();

            minGreenBuf.removeFirst();
        }

        if (maxGreenBuf.size() > 10) {
            maxGreenBuf.removeFirst();

            maxGreenBuf.removeFirst();
        }

        if (minBlueBuf.size() > 10) {
            minBlueBuf.removeFirst();

            minBlueBuf.removeFirst();
        }

        if (maxBlueBuf.size() > 10) {
            maxBlueBuf.removeFirst();

            maxBlueBuf.removeFirst();
        }

        adjustR = new int[]{
                minR, maxR
        };
        adjustG = new int[]{
                minG, maxG
        };
        adjustB = new int[]{
                minB, maxB
        };

        Log.e("TAG", "updateColorMatrix: ---" + Arrays.toString(color.adjustRed) + " " + Arrays.toString(color.adjustGreen) + " " + Arrays.toString(color.adjustBlue));
        Log.e("TAG", "updateColorMatrix: >>>" + Arrays.toString(adjustR) + " " + Arrays.toString(adjustG) + " " + Arrays.toString(adjustB));

        float[] pa = color.shifted;

        int redRegion = adjustR[1] - adjustR[0];
        int greenRegion = adjustG[1] - adjustG[0];
        int blueRegion = adjustB[1] - adjustB[0];

        float redc = 256.0f / redRegion;
        float redd = -adjustR[0] / 256f * redc;

        float greenc = 256.0f / greenRegion;
        float greend = -adjustG[0] / 256f * greenc;

        float bluec = 256.0f / blueRegion;
        float blued = -adjustB[0] / 256f * bluec;

        float shiftR = pa[0] * redc;
        float shiftG = pa[1] * redc;
        float shiftB = pa[2] * redc * color.blueMagicValue;

        Log.i("APPLYFILTER ", "histogram  done--------" + shiftR + " " + shiftG + " " + shiftB + " "
                + redd + " " + greenc + " " + greend + " " + bluec + " " + blued);
        //RGBA
        float[] mColorMatrix = new float[]{
                shiftR, shiftG, shiftB, 0, redd,  //R
                0, greenc, 0, 0, greend,  //G
                0, 0, bluec, 0, blued,  //B
                0, 0, 0, 1, 0,  //A
        };

        // The local array shadows the field, so this.mColorMatrix is needed to publish it.
        this.mColorMatrix = mColorMatrix;
        double dif = 0;
        if (mColorMatrix[0] > 10 && mColorMatrix[1] > 200 && mColorMatrix[6] > 200 && mColorMatrix[12] > 200) { //非常亮 直接调色
            Log.e("APPLYFILTER ", "histogram  done！！！");
            return mColorMatrix;
        }
        //非常暗 直接调色
        if (mColorMatrix[0] < 0.5 && mColorMatrix[1] != 0 && mColorMatrix[2] < 0) { //非常暗 直接调色
            Log.e("APPLYFILTER ", "histogram  done！！！");
            return mColorMatrix;
        }
        //计算与上一个matrix的diff
        dif = getLowColorMatrix()[0] - mColorMatrix[0] / 0.05;

        int count = (int) Math.abs(dif);

        //并求其平均值作为最终的值
        for (int i = 0; i < 20; i++) {
            float avg = mColorMatrix[i];
            for (int j = 0; j < (count > 0 ? count : 1); j++) {
                avg = (avg + mColorMatrix[i]) / 2;
            }
            mColorMatrix[i] = avg;
        }

        // No copy is made here; the matrix array is newly created on each call.
        setLowColorMatrix(mColorMatrix);
        return mColorMatrix;
    }

    /**
     * Pixel arrays taken one at a time from the head by the private updateColorMatrix.
     */
    LinkedList<int[]> mQueue = new LinkedList<int[]>();

    //RGBA
    final float[] mNewColorMatrix = new float[]{
            1, 0, 0, 0, 0,  //R
            0, 1, 0, 0, 0,  //G
            0, 0, 1, 0, 0,  //B
            0, 0, 0, 1, 0,  //A
    };

    /**
     * Histories for the six bounds, each holding alternating smoothed and raw values, at most ten
     * entries, shared by both updateColorMatrix overloads.
     */
    LinkedList<Integer> minRedBuf = new LinkedList<Integer>();
    LinkedList<Integer> maxRedBuf = new LinkedList<Integer>();
    LinkedList<Integer> minGreenBuf = new LinkedList<Integer>();
    LinkedList<Integer> maxGreenBuf = new LinkedList<Integer>();
    LinkedList<Integer> minBlueBuf = new LinkedList<Integer>();
    LinkedList<Integer> maxBlueBuf = new LinkedList<Integer>();

    /**
     * Copies the history and appends the new value, so the curve ends with the incoming raw bound;
     * every element must be an Integer or arraycopy throws ArrayStoreException.
     */
    int cubicSmooth7(Object[] vals, int value) {
        Integer[] curve = new Integer[vals.length + 1];
        System.arraycopy(vals, 0, curve, 0, vals.length);
        curve[vals.length] = value;
        return cubicSmooth7(curve);
    }

    /**
     * Returns the next smoothed bound clamped to 0..255 from a curve laid out as ..., smoothed,
     * raw, new: index length-1 is the new raw value, length-2, -4 and -6 are earlier raw values,
     * and length-3 is the last smoothed output.
     */
    int cubicSmooth7(Integer[] curve) {
        int value = 0;
        int controlPoints = curve.length;

        // 历史数据不足时直接使用最新值
        if (controlPoints <= 8) {
            return Math.max(Math.min(curve[curve.length - 1], 255), 0);
        }

        // A sustained jump is adopted at once: the new value differs from the last smoothed value
        // by at least 20 (last smoothed below 100) or 40 (above 100) while recent raw values agree
        // with it within 5, 10 and 20. A last smoothed value of exactly 100 matches neither
        // branch.
        if (curve.length > 8
                && ((curve[curve.length - 3] < 100 &&
                Math.abs(curve[curve.length - 3] - curve[curve.length - 1]) >= 20
                && Math.abs(curve[curve.length - 2] - curve[curve.length - 1]) < 5
                && Math.abs(curve[curve.length - 4] - curve[curve.length - 1]) < 10
                && Math.abs(curve[curve.length - 6] - curve[curve.length - 1]) < 20)

                || (curve[curve.length - 3] > 100 &&
                Math.abs(curve[curve.length - 3] - curve[curve.length - 1]) >= 40
                && Math.abs(curve[curve.length - 2] - curve[curve.length - 1]) < 5
                && Math.abs(curve[curve.length - 4] - curve[curve.length - 1]) < 10
                && Math.abs(curve[curve.length - 6] - curve[curve.length - 1]) < 20))
        ) {
            return Math.max(Math.min(curve[curve.length - 1], 255), 0);
        }

        // A change under 2 from the last smoothed value is ignored and that value is kept.
        if (Math.abs(curve[curve.length - 3] - curve[curve.length - 1]) < 2) {
            return Math.max(Math.min(curve[curve.length - 3], 255), 0);
        }

        // Otherwise the output steps from the last smoothed value toward the new raw value by a
        // fraction of the gap, at least 1 in its direction; when both recent raw values share a
        // band the divisor is 3 below 20, 5 below 50, 7 below 75, 12 below 125, else 15. Example:
        // last smoothed 100, previous raw 128, new 130 gives 30 / 15 = 2 and output 102.
        if (curve[curve.length - 1] < 20 && curve[curve.length - 2] < 20) {
            int v = curve[curve.length - 1] - curve[curve.length - 3];
            int res;
            if (v > 0) {
                res = v / 3;
                value = res != 0 ? res : 1;
            } else {
                res = v / 3;
                value = res != 0 ? res : -1;
            }

            value += curve[curve.length - 3];
        } else if (curve[curve.length - 1] >= 20 && curve[curve.length - 2] >= 20
                && curve[curve.length - 1] < 50 && curve[curve.length - 2] < 50) {
            int v = curve[curve.length - 1] - curve[curve.length - 3];
            int res;
            if (v > 0) {
                res = v / 5;
                value = res != 0 ? res : 1;
            } else {
                res = v / 5;
                value = res != 0 ? res : -1;
            }

            value += curve[curve.length - 3];
        } else if (curve[curve.length - 1] >= 50 && curve[curve.length - 2] >= 50
                && curve[curve.length - 1] < 75 && curve[curve.length - 2] < 75) {
            int v = curve[curve.length - 1] - curve[curve.length - 3];
            int res;
            if (v > 0) {
                res = v / 7;
                value = res != 0 ? res : 1;
            } else {
                res = v / 7;
                value = res != 0 ? res : -1;
            }

            value += curve[curve.length - 3];
        } else if (curve[curve.length - 1] >= 75 && curve[curve.length - 2] >= 75
                && curve[curve.length - 1] < 125 && curve[curve.length - 2] < 125) {
            int v = curve[curve.length - 1] - curve[curve.length - 3];
            int res;
            if (v > 0) {
                res = v / 12;
                value = res != 0 ? res : 1;
            } else {
                res = v / 12;
                value = res != 0 ? res : -1;
            }

            value += curve[curve.length - 3];
        } else if (curve[curve.length - 1] >= 125 && curve[curve.length - 2] >= 125) {
            int v = curve[curve.length - 1] - curve[curve.length - 3];
            int res;
            if (v > 0) {
                res = v / 15;
                value = res != 0 ? res : 1;
            } else {
                res = v / 15;
                value = res != 0 ? res : -1;
            }

            value += curve[curve.length - 3];
        } else {
            // When the new and previous raw values fall in different bands, the gap is first
            // divided by 5, 4, 3 or 2 by the previous raw value's band (unchanged at 125 or more),
            // then by 15, again stepping at least 1.
            int v = curve[curve.length - 1] - curve[curve.length - 3];

            if (curve[curve.length - 2] < 20) {
                v = v / 5;
            } else if (curve[curve.length - 2] >= 20 && curve[curve.length - 2] < 50) {
                v = v / 4;
            } else if (curve[curve.length - 2] >= 50 && curve[curve.length - 2] < 75) {
                v = v / 3;
            } else if (curve[curve.length - 2] >= 75 && curve[curve.length - 2] < 125) {
                v = v / 2;
            }

            int res;
            if (v > 0) {
                res = v / 15;
                value = res != 0 ? res : 1;
            } else {
                res = v / 15;
                value = res != 0 ? res : -1;
            }

            value += curve[curve.length - 3];
        }
        return Math.max(Math.min(value, 255), 0);
    }

    /**
     * Analyses one frame into per-channel [low, high] bounds plus the hue angle and that angle's
     * rotation weights.
     */
    public static SeaColorMatrix getColor(int[] pixels) {
        int s = 0;
        int e = pixels.length;
        int[] cumulativeRed = new int[256];
        int[] cumulativeGreen = new int[256];
        int[] cumulativeBlue = new int[256];

        float[] average = getAverageColorRGB(pixels);

        float p = average[0];
        float hue = 0f;

        // Hue rises one degree at a time until the rotated average's three terms sum to at least
        // 60 or the angle passes 120; hue is incremented after each test, so it ends one above the
        // angle that passed, at most 121. If average red is already 60 or more, or is NaN, the
        // loop does not run and hue stays 0.
        while (p < 60) {
            float[] v = FilterUtility.hueShiftRed(average[0], average[1], average[2], hue);
            p = v[0] + v[1] + v[2];
            hue++;
            if (hue > 120) {
                p = 60;
            }
        }

        // Every pixel, including value 0, is counted: the red histogram bins the clamped sum of
        // the hue-rotated terms instead of raw red, while green and blue use raw values.
        for (int i = s; i < e; i++) {
            float r = Color.red(pixels[i]);
            float g = Color.green(pixels[i]);
            float b = Color.blue(pixels[i]);

            float[] v = hueShiftRed(r, g, b, hue);
            float sum = v[0] + v[1] + v[2];
            float max = Math.min(255f, Math.max(0f, sum));
            cumulativeRed[Math.round(max)]++;
            cumulativeGreen[Math.round(g)]++;
            cumulativeBlue[Math.round(b)]++;

        }

        ArrayList<Integer> redSet = new ArrayList<>();
        ArrayList<Integer> greenSet = new ArrayList<>();
        ArrayList<Integer> BlueSet = new ArrayList<>();

        // Each list holds the empty bin indices bracketed by 0 and 255, so the widest gap between
        // consecutive entries spans the widest run of occupied bins.
        redSet.add(0);
        greenSet.add(0);
        BlueSet.add(0);


        for (int i = 0; i < 256; i++) {
            if (cumulativeRed[i] < 1) {
                redSet.add(i);
            }

            if (cumulativeGreen[i] < 1) {
                greenSet.add(i);
            }

            if (cumulativeBlue[i] < 1) {
                BlueSet.add(i);
            }
        }

        redSet.add(255);
        greenSet.add(255);
        BlueSet.add(255);

        // Example: with bins 0..9 and 201..255 empty, the largest gap is from 9 to 201, giving
        // bounds [9, 201].
        int[] redNormalizing = normalizingInterval(redSet);
        int[] greenNormalizing = normalizingInterval(greenSet);
        int[] blueNormalizing = normalizingInterval(BlueSet);

        // Rotating (1, 1, 1) yields the bare per-channel weights at the found hue.
        float[] shift = hueShiftRed(1, 1, 1, hue);

        return new SeaColorMatrix(
                redNormalizing
                , greenNormalizing
                , blueNormalizing
                , shift
                , hue);
    }

    /**
     * Averages only pixels not equal to 0; if every pixel is 0 or the array is empty, count is 0
     * and each float division gives NaN.
     */
    public static float[] getAverageColorRGB(int[] pixels) {
        float r = 0, g = 0, b = 0;

        int s = 0;
        int count = pixels.length;
        int e = pixels.length;

        for (int i = s; i < e; i++) {
            if (pixels[i] == 0) {
                count--;
                continue;
            }
            r += android.graphics.Color.red(pixels[i]);
            g += android.graphics.Color.green(pixels[i]);
            b += android.graphics.Color.blue(pixels[i]);
        }
        r = r / count;
        g = g / count;
        b = b / count;

        return new float[]{
                r, g, b
        };
    }

    /**
     * Computes each channel's term from the red-output row of a luma-weighted hue rotation; their
     * sum is the rotated red. At h = 0 the weights are 1, 0 and 0, so the sum equals the original
     * red.
     */
    public static float[] hueShiftRed(float red, float green, float blue, float h) {
        double angle = h * Math.PI / 180;
        float cosVal = (float) Math.cos(angle);
        float sinVal = (float) Math.sin(angle);

        float[] newPixel = new float[3];
        newPixel[0] = (float) ((.299 + .701 * cosVal + .168 * sinVal) * red);
        newPixel[1] = (float) ((.587 - .587 * cosVal + .330 * sinVal) * green);
        newPixel[2] = (float) ((.114 - .114 * cosVal - .497 * sinVal) * blue);

        return newPixel;
    }

    /**
     * Returns the consecutive pair with the largest positive difference; ties keep the first, and
     * a list with no positive gap returns [0, 255].
     */
    public static int[] normalizingInterval(ArrayList<Integer> list) {

        int high = 255;
        int low = 0;
        int compare = 0;
        for (int i = 1; i < list.size(); i++) {
            int temp = list.get(i) - list.get(i - 1);
            if (temp > compare) {
                compare = temp;
                high = list.get(i);
                low = list.get(i - 1);
            }
        }

        return new int[]{
                low, high
        };
    }

}
