/*
 * Turns a frame of packed ARGB pixels into a 4x5 row-major color matrix that stretches each
 * channel's longest unbroken run of occupied values to full scale, with a hue-shifted mix of all
 * three channels feeding the red output. getColor builds the histograms and picks the bounds,
 * cubicSmooth7 steadies each bound across frames through six history buffers, and either
 * updateColorMatrix turns the steadied bounds into gains and offsets. Most results are then
 * blended toward the previously stored matrix, which is also what the early returns hand back. All
 * of this history lives in the one instance from getInstance, so each result depends on every
 * frame fed before it.
 */
package com.fenreDex.helper;

import android.graphics.Color;
import android.util.Log;

import com.zalvora.far.subluego.colorRestore2.helper.FilterUtility;
import com.zalvora.far.subluego.colorRestore2.helper.SeaColorMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class SeaColorMatrixHelper {
    /**
     * Created when the class loads; every caller of getInstance shares its queue, buffers and
     * matrices.
     */
    private static SeaColorMatrixHelper sSeaColorMatrixHelper = new SeaColorMatrixHelper();
    /**
     * Pixel arrays waiting for the private update; addRgba offers one and the update polls one per
     * call, so with only these methods touching it the queue returns to its earlier size after
     * each call.
     */
    LinkedList<int[]> mQueue = new LinkedList<>();
    /**
     * Each bound buffer gets two entries per accepted frame, the smoothed bound then the raw
     * bound, and loses its two oldest once above ten, so it keeps at most five such pairs;
     * cubicSmooth7 reads positions from the end relying on this interleaving.
     */
    LinkedList<Integer> minRedBuf = new LinkedList<>();
    LinkedList<Integer> maxRedBuf = new LinkedList<>();
    LinkedList<Integer> minGreenBuf = new LinkedList<>();
    LinkedList<Integer> maxGreenBuf = new LinkedList<>();
    LinkedList<Integer> minBlueBuf = new LinkedList<>();
    LinkedList<Integer> maxBlueBuf = new LinkedList<>();

    /**
     * Starts as the identity with zero offsets; later it holds the last blended matrix and is
     * returned by the early exits of both updates.
     */
    float[] mLowColorMatrix = new float[]{
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0
    };
    private SeaColorMatrixHelper() {

    }

    public static SeaColorMatrixHelper getInstance() {
        return sSeaColorMatrixHelper;
    }

    /**
     * Stores the array itself, so after a blend this and mColorMatrix are the same array until the
     * next update assigns mColorMatrix a new one.
     */
    void setLowColorMatrix(float[] matrix) {
        this.mLowColorMatrix = matrix;
    }

    float[] getLowColorMatrix() {
        return mLowColorMatrix;
    }

    /**
     * Last matrix built from smoothed bounds; the early returns leave it untouched, so it can
     * differ from what the last update returned.
     */
    float[] mColorMatrix;

    public float[] getColorMatrix() {
        return mColorMatrix;
    }

    /**
     * When more than six arrays are waiting, the two oldest are dropped first. The update polls
     * the head, so it works on the oldest waiting array, which is this one if the queue was empty,
     * and returns null if that head is null.
     */
    public float[] addRgba(int[] rgba) {
        if (mQueue.size() > 6) {
            mQueue.poll();
            mQueue.poll();
        }
        mQueue.offer(rgba);
        return updateColorMatrix();
    }

    /**
     * Same steps as the private update but for a SeaColorMatrix the caller computed; both share
     * the buffers and stored matrix, so mixing the two entry points feeds one history.
     */
    public float[] updateColorMatrix(SeaColorMatrix colorMatrix) {
        int[] minMaxRed = colorMatrix.adjustRed;
        int[] minMaxGreen = colorMatrix.adjustGreen;
        int[] minMaxBlue = colorMatrix.adjustBlue;

        // The hue reaches 120 only when the brightness search in getColor runs to its cap; such a
        // frame with every raw bound at or below 30 gets the stored matrix, and since this return
        // comes before the buffers are touched, it leaves the smoothing history unchanged.
        if (colorMatrix.hue >= 120 && minMaxRed[0] <= 30 && minMaxRed[1] <= 30 && minMaxGreen[0] <= 30 && minMaxGreen[1] <= 30 && minMaxBlue[0] <= 30 && minMaxBlue[1] <= 30) {
            return getLowColorMatrix();
        }
        Log.w("TAG", "updateColorMatrix: ---" + Arrays.toString(minMaxRed) + " " + Arrays.toString(minMaxGreen) + " " + Arrays.toString(minMaxBlue));
        //时序滤波
        int minR = cubicSmooth7(minRedBuf.toArray(), minMaxRed[0]);
        int maxR = cubicSmooth7(maxRedBuf.toArray(), minMaxRed[1]);
        int minG = cubicSmooth7(minGreenBuf.toArray(), minMaxGreen[0]);
        int maxG = cubicSmooth7(maxGreenBuf.toArray(), minMaxGreen[1]);
        int minB = cubicSmooth7(minBlueBuf.toArray(), minMaxBlue[0]);
        int maxB = cubicSmooth7(maxBlueBuf.toArray(), minMaxBlue[1]);
        // The smoothed bound must be pushed before the raw one: cubicSmooth7 expects the previous
        // output two places before the newest raw value.
        minRedBuf.addLast(minR);
        maxRedBuf.addLast(maxR);
        minGreenBuf.addLast(minG);
        maxGreenBuf.addLast(maxG);
        minBlueBuf.addLast(minB);
        maxBlueBuf.addLast(maxB);
        minRedBuf.addLast(minMaxRed[0]);
        maxRedBuf.addLast(minMaxRed[1]);
        minGreenBuf.addLast(minMaxGreen[0]);
        maxGreenBuf.addLast(minMaxGreen[1]);
        minBlueBuf.addLast(minMaxBlue[0]);
        maxBlueBuf.addLast(minMaxBlue[1]);
        // Trimming two at a time keeps the pairs aligned, so after each push a buffer ends with a
        // raw value preceded by its smoothed value.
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
        int[] adjustRed = new int[]{minR, maxR};
        int[] adjustGreen = new int[]{minG, maxG};
        int[] adjustBlue = new int[]{minB, maxB};
        Log.w("TAG", "updateColorMatrix: ---" + Arrays.toString(minMaxRed) + " " + Arrays.toString(minMaxGreen) + " " + Arrays.toString(minMaxBlue));
        Log.w("TAG", "updateColorMatrix: >>>" + Arrays.toString(adjustRed) + " " + Arrays.toString(adjustGreen) + " " + Arrays.toString(adjustBlue));
        float[] shifted = colorMatrix.shifted;
        // Bounds that meet or cross cannot be stretched, so the stored matrix is returned.
        if (adjustRed[1] <= adjustRed[0] || adjustGreen[1] <= adjustGreen[0] || adjustBlue[1] <= adjustBlue[0]) {
            // Every raw bound pair already has its lower value below its upper, so crossing can
            // only come from smoothing each bound separately.
            return getLowColorMatrix();
        }
        // Worked example: bounds 40 and 200 give a scale of 256/160 = 1.6 and an offset of
        // -40/256*1.6 = -0.25, so in units where 256 is one, an input of 40 maps to 0 and 200 maps
        // to 1.6*200/256 - 0.25 = 1.
        float rScale = 256f / (adjustRed[1] - adjustRed[0]);
        float gScale = 256f / (adjustGreen[1] - adjustGreen[0]);
        float bScale = 256f / (adjustBlue[1] - adjustBlue[0]);

        float rOffset = -(float) adjustRed[0] / 256f * rScale;
        float gOffset = -(float) adjustGreen[0] / 256f * gScale;
        float bOffset = -(float) adjustBlue[0] / 256f * bScale;

        // first row mixes the hue-shifted channels, all scaled by the red range
        float redR = rScale * shifted[0];
        // At hue 0 shifted is (1, 0, 0), so redG and redB are zero and the first row is a plain
        // red stretch like the other two.
        float redG = rScale * shifted[1];
        float redB = rScale * shifted[2] * colorMatrix.blueMagicValue;
        Log.i("APPLYFILTER ", "histogram  done--------" + redR + " " + redG + " " + redB + " " + rOffset + " " + gScale + " " + gOffset + " " + bScale + " " + bOffset);
        mColorMatrix = new float[]{
                redR, redG, redB, 0, rOffset,
                0, gScale, 0, 0, gOffset,
                0, 0, bScale, 0, bOffset,
                0, 0, 0, 1, 0,
        };
        // A matrix with these extreme gains, or with a weak red gain and a negative blue term in
        // its first row, is returned as built: it is neither blended nor stored, so the next frame
        // blends from the older stored matrix.
        if (redR > 10 && mColorMatrix[1] > 200 && mColorMatrix[6] > 200 && mColorMatrix[12] > 200) {
            Log.w("APPLYFILTER ", "histogram  done！！！");
        } else if (redR < 0.5f && mColorMatrix[1] != 0 && mColorMatrix[2] < 0) {
            Log.w("APPLYFILTER ", "histogram  done！！！");
        } else {
            //过渡
            // Each step halves the gap from the stored matrix to the new one, one step per 0.05 of
            // change in the red gain, so small changes are smoothed and large ones taken nearly whole.
            int index = (int) Math.abs((getLowColorMatrix()[0] - mColorMatrix[0]) / 0.05);
            for (int i = 0; i < 20; i++) {
                float original = mColorMatrix[i];
                float result = getLowColorMatrix()[i];
                // A change under 0.05 gives index 0, which still counts as one halving, so each
                // entry lands midway between old and new.
                int count = index > 0 ? index : 1;
                for (int j = 0; j < count; j++) {
                    result = (result + original) / 2;
                }
                mColorMatrix[i] = result;
            }

            // From here the blended matrix is the base for the next blend and the fallback of the
            // early returns.
            setLowColorMatrix(mColorMatrix);
            //过渡 end
        }

        return mColorMatrix;
    }

    /**
     * Joins the buffer history and the new raw value into one array; the buffer elements must be
     * Integers for the copy into an Integer array to succeed.
     */
    int cubicSmooth7(Object[] small, int last) {
        Integer[] newNumArr = new Integer[small.length + 1];
        System.arraycopy(small, 0, newNumArr, 0, small.length);
        newNumArr[small.length] = last;
        return cubicSmooth7(newNumArr);
    }

    /**
     * With the interleaved buffers, h[len-1] is the new raw bound, h[len-2], h[len-4] and h[len-6]
     * are the three earlier raw bounds, and h[len-3] is the previous output. Eight or fewer
     * values, meaning fewer than four earlier frames, pass the raw value through; otherwise the
     * result jumps to it, holds, or steps from the previous output toward it, then is clamped to
     * 0..255.
     */
    int cubicSmooth7(Integer[] h) {
        int result;
        int len = h.length;
        if (h.length > 8) {
            // Jump to the raw value when it is at least 20 from the previous output (at least 40
            // in the next branch, for outputs above 100) while the earlier raw values lie within
            // 5, 10 and 20 of it; an output of exactly 100 matches neither branch.
            if (h[len - 3] < 100 && Math.abs(h[len - 3] - h[len - 1]) >= 20 && Math.abs(h[len - 2] - h[len - 1]) < 5 && Math.abs(h[len - 4] - h[len - 1]) < 10 && Math.abs(h[len - 6] - h[len - 1]) < 20) {
                result = h[len - 1];
            } else if (h[len - 3] > 100 && Math.abs(h[len - 3] - h[len - 1]) >= 40 && Math.abs(h[len - 2] - h[len - 1]) < 5 && Math.abs(h[len - 4] - h[len - 1]) < 10 && Math.abs(h[len - 6] - h[len - 1]) < 20) {
                result = h[len - 1];
            } else if (Math.abs(h[len - 3] - h[len - 1]) < 2) {
                result = h[len - 3];
            } else {
                // When both raw values share a band, the gap is divided by 3, 5, 7, 12 or 15 for
                // bands below 20, 20-49, 50-74, 75-124 and 125 up, truncating toward zero, with a
                // zero step raised to plus or minus one. Example: previous output 100 and raw
                // values 128 then 130 fall in the top band, so the step is 30/15 = 2 and the
                // result 102.
                int slope;
                if (h[len - 1] < 20 && h[len - 2] < 20) {
                    if (h[len - 1] - h[len - 3] > 0) {
                        slope = (h[len - 1] - h[len - 3]) / 3;
                        if (slope == 0) {
                            slope = 1;
                        }
                    } else {
                        slope = (h[len - 1] - h[len - 3]) / 3;
                        if (slope == 0) {
                            slope = -1;
                        }
                    }
                    result = h[len - 3] + slope;
                } else if (h[len - 1] >= 20 && h[len - 2] >= 20 && h[len - 1] < 50 && h[len - 2] < 50) {//未完成变化减小斜率
                    if (h[len - 1] - h[len - 3] > 0) {
                        slope = (h[len - 1] - h[len - 3]) / 5;
                        if (slope == 0) {
                            slope = 1;
                        }
                    } else {
                        slope = (h[len - 1] - h[len - 3]) / 5;
                        if (slope == 0) {
                            slope = -1;
                        }
                    }
                    result = h[len - 3] + slope;
                } else if (h[len - 1] >= 50 && h[len - 2] >= 50 && h[len - 1] < 75 && h[len - 2] < 75) {//未完成变化减小斜率
                    if (h[len - 1] - h[len - 3] > 0) {
                        slope = (h[len - 1] - h[len - 3]) / 7;
                        if (slope == 0) {
                            slope = 1;
                        }
                    } else {
                        slope = (h[len - 1] - h[len - 3]) / 7;
                        if (slope == 0) {
                            slope = -1;
                        }
                    }
                    result = h[len - 3] + slope;
                } else if ((h[len - 1] >= 75 && h[len - 2] >= 75) && (h[len - 1] < 125 && h[len - 2] < 125)) {//未完成变化减小斜率
                    if (h[len - 1] - h[len - 3] > 0) {
                        slope = (h[len - 1] - h[len - 3]) / 12;
                        if (slope == 0) {
                            slope = 1;
                        }
                    } else {
                        slope = (h[len - 1] - h[len - 3]) / 12;
                        if (slope == 0) {
                            slope = -1;
                        }
                    }
                    result = h[len - 3] + slope;
                } else if (h[len - 1] >= 125 && h[len - 2] >= 125) {
                    if (h[len - 1] - h[len - 3] > 0) {
                        slope = (h[len - 1] - h[len - 3]) / 15;
                        if (slope == 0) {
                            slope = 1;
                        }
                    } else {
                        slope = (h[len - 1] - h[len - 3]) / 15;
                        if (slope == 0) {
                            slope = -1;
                        }
                    }
                    result = h[len - 3] + slope;
                } else {//完成状态变化减小斜率
                    // Raw values in different bands: the gap is divided by 5, 4, 3 or 2 according
                    // to the earlier raw value's band (not at all from 125 up) and then by 15; a
                    // gap of 60 with an earlier raw value of 30 gives 60/4 = 15, then a step of 1.
                    int temp = (h[len - 1] - h[len - 3]);
                    if (h[len - 2] < 20) {
                        temp = temp / 5;
                    } else if (h[len - 2] >= 20 && h[len - 2] < 50) {
                        temp = temp / 4;
                    } else if (h[len - 2] >= 50 && h[len - 2] < 75) {
                        temp = temp / 3;
                    } else if (h[len - 2] >= 75 && h[len - 2] < 125) {
                        temp = temp / 2;
                    }

                    if (temp > 0) {
                        slope = temp / 15;
                        if (slope == 0) {
                            slope = 1;
                        }
                    } else {
                        slope = temp / 15;
                        if (slope == 0) {
                            slope = -1;
                        }
                    }
                    result = h[len - 3] + slope;
                }
            }
        } else {
            // Too little history to read positions back from, so the raw value is used, still
            // clamped below.
            result = h[h.length - 1];
        }
        return Math.max(Math.min(result, 255), 0);
    }

    /**
     * Polls the oldest queued pixel array, gets its raw bounds from getColor and then follows the
     * same steps as the public overload.
     */
    private float[] updateColorMatrix() {
        int[] rgba = mQueue.poll();
        if (rgba == null) {
            return null;
        }
        SeaColorMatrix colorMatrix = getColor(rgba);
        int[] minMaxRed = colorMatrix.adjustRed;
        int[] minMaxGreen = colorMatrix.adjustGreen;
        int[] minMaxBlue = colorMatrix.adjustBlue;

        if (colorMatrix.hue >= 120 && minMaxRed[0] <= 30 && minMaxRed[1] <= 30 && minMaxGreen[0] <= 30 && minMaxGreen[1] <= 30 && minMaxBlue[0] <= 30 && minMaxBlue[1] <= 30) {
            return getLowColorMatrix();
        }
        Log.w("TAG", "updateColorMatrix: ---" + Arrays.toString(minMaxRed) + " " + Arrays.toString(minMaxGreen) + " " + Arrays.toString(minMaxBlue));
        //时序滤波
        int minR = cubicSmooth7(minRedBuf.toArray(), minMaxRed[0]);
        int maxR = cubicSmooth7(maxRedBuf.toArray(), minMaxRed[1]);
        int minG = cubicSmooth7(minGreenBuf.toArray(), minMaxGreen[0]);
        int maxG = cubicSmooth7(maxGreenBuf.toArray(), minMaxGreen[1]);
        int minB = cubicSmooth7(minBlueBuf.toArray(), minMaxBlue[0]);
        int maxB = cubicSmooth7(maxBlueBuf.toArray(), minMaxBlue[1]);
        // Pushed into the same shared buffers as the public overload, smoothed value first for the
        // same reason.
        minRedBuf.addLast(minR);
        maxRedBuf.addLast(maxR);
        minGreenBuf.addLast(minG);
        maxGreenBuf.addLast(maxG);
        minBlueBuf.addLast(minB);
        maxBlueBuf.addLast(maxB);
        minRedBuf.addLast(minMaxRed[0]);
        maxRedBuf.addLast(minMaxRed[1]);
        minGreenBuf.addLast(minMaxGreen[0]);
        maxGreenBuf.addLast(minMaxGreen[1]);
        minBlueBuf.addLast(minMaxBlue[0]);
        maxBlueBuf.addLast(minMaxBlue[1]);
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
        int[] adjustRed = new int[]{minR, maxR};
        int[] adjustGreen = new int[]{minG, maxG};
        int[] adjustBlue = new int[]{minB, maxB};
        Log.w("TAG", "updateColorMatrix: ---" + Arrays.toString(minMaxRed) + " " + Arrays.toString(minMaxGreen) + " " + Arrays.toString(minMaxBlue));
        Log.w("TAG", "updateColorMatrix: >>>" + Arrays.toString(adjustRed) + " " + Arrays.toString(adjustGreen) + " " + Arrays.toString(adjustBlue));
        float[] shifted = colorMatrix.shifted;
        // Smoothing moves each bound on its own, so a smoothed lower bound can meet or pass its
        // upper one.
        if (adjustRed[1] <= adjustRed[0] || adjustGreen[1] <= adjustGreen[0] || adjustBlue[1] <= adjustBlue[0]) {
            return getLowColorMatrix();
        }
        float rScale = 256f / (adjustRed[1] - adjustRed[0]);
        float gScale = 256f / (adjustGreen[1] - adjustGreen[0]);
        float bScale = 256f / (adjustBlue[1] - adjustBlue[0]);

        float rOffset = -(float) adjustRed[0] / 256f * rScale;
        float gOffset = -(float) adjustGreen[0] / 256f * gScale;
        float bOffset = -(float) adjustBlue[0] / 256f * bScale;

        // first row mixes the hue-shifted channels, all scaled by the red range
        float redR = rScale * shifted[0];
        float redG = rScale * shifted[1];
        float redB = rScale * shifted[2] * colorMatrix.blueMagicValue;
        Log.i("APPLYFILTER ", "histogram  done--------" + redR + " " + redG + " " + redB + " " + rOffset + " " + gScale + " " + gOffset + " " + bScale + " " + bOffset);
        mColorMatrix = new float[]{
                redR, redG, redB, 0, rOffset,
                0, gScale, 0, 0, gOffset,
                0, 0, bScale, 0, bOffset,
                0, 0, 0, 1, 0,
        };
        // Only the log level differs from the public overload; the matrix is likewise returned
        // without blending or storing.
        if (redR > 10 && mColorMatrix[1] > 200 && mColorMatrix[6] > 200 && mColorMatrix[12] > 200) {
            Log.e("APPLYFILTER ", "histogram  done！！！");
        } else if (redR < 0.5f && mColorMatrix[1] != 0 && mColorMatrix[2] < 0) {
            Log.e("APPLYFILTER ", "histogram  done！！！");
        } else {
            //过渡
            int index = (int) Math.abs((getLowColorMatrix()[0] - mColorMatrix[0]) / 0.05);
            for (int i = 0; i < 20; i++) {
                float original = mColorMatrix[i];
                float result = getLowColorMatrix()[i];
                int count = index > 0 ? index : 1;
                for (int j = 0; j < count; j++) {
                    result = (result + original) / 2;
                }
                mColorMatrix[i] = result;
            }

            setLowColorMatrix(mColorMatrix);
            //过渡 end
        }

        return mColorMatrix;
    }

    /**
     * Picks the hue shift from the average color, builds a red histogram from the summed
     * hue-shifted channels and green and blue histograms from the raw channels, and takes each
     * histogram's longest run of occupied values as that channel's bounds. The returned shifted
     * values are hueShiftRed of (1, 1, 1), the per-channel weights of that summed red.
     */
    public static SeaColorMatrix getColor(int[] data) {
        int[] red = new int[256];
        int[] blue = new int[256];
        int[] green = new int[256];

        // The first loop test uses the average red alone and later ones the sum of the three
        // shifted terms; at hue 0 the two agree, since hueShiftRed returns (r, 0, 0) there.
        float[] averageColor = getAverageColorRGB(data);
        // raise the hue until the shifted average brightness reaches 60, at most 120 steps
        float brightness = averageColor[0];
        float currentHue = 0f;
        // The loop exits with the first hue whose shifted sum passes the test, or 120 when the cap
        // is hit.
        while (brightness < 60) {
            currentHue = currentHue + 1f;
            float[] shiftedAverage = FilterUtility.hueShiftRed(averageColor[0], averageColor[1], averageColor[2], currentHue);
            brightness = shiftedAverage[0] + shiftedAverage[1] + shiftedAverage[2];
            if (currentHue >= 120) brightness = 60f;
        }

        for (int currentData : data) {
            float r = Color.red(currentData);
            float g = Color.green(currentData);
            float b = Color.blue(currentData);

            float[] rgb = hueShiftRed(r, g, b, currentHue);
            // Rounding and clamping keep the summed value a valid index into the 256 bins; green
            // and blue come straight from 0..255 channels.
            r = (float) Math.round(Math.min(255, Math.max(0, (rgb[0] + rgb[1] + rgb[2]))));
            red[(int) r] += 1;
            blue[(int) b] += 1;
            green[(int) g] += 1;
        }
        //归一化 取值
        ArrayList<Integer> rList = new ArrayList<>();
        ArrayList<Integer> gList = new ArrayList<>();
        ArrayList<Integer> bList = new ArrayList<>();
        // Each list holds 0, then every value whose bin is empty, then 255, so neighbouring
        // entries bracket runs of occupied values; a fully occupied histogram gives just [0, 255].
        rList.add(0);
        gList.add(0);
        bList.add(0);
        for (int i = 0; i < 256; i++) {
            if (red[i] < 1) {
                rList.add(i);
            }
            if (green[i] < 1) {
                gList.add(i);
            }
            if (blue[i] < 1) {
                bList.add(i);
            }
        }
        rList.add(255);
        gList.add(255);
        bList.add(255);
        int[] adjustRed = normalizingInterval(rList);
        int[] adjustGreen = normalizingInterval(gList);
        int[] adjustBlue = normalizingInterval(bList);
        float[] shifted = hueShiftRed(1f, 1f, 1f, currentHue);

        return new SeaColorMatrix(adjustRed, adjustGreen, adjustBlue, shifted, currentHue);
    }


    //输出区间
    public static int[] normalizingInterval(ArrayList<Integer> list) {
        // Returns the neighbouring entries with the largest difference, keeping the first on ties.
        // Lists from getColor start at 0 and end at 255, so the differences sum to 255, one is
        // positive and l < r. Example: if only values 40 through 200 occur, the list runs 0, 0, 1,
        // ..., 39, 201, ..., 255, 255 and the result is [39, 201].
        int max = 0;
        int l = 0;
        int r = 255;
        for (int i = 1; i < list.size(); i++) {
            int temp = list.get(i) - list.get(i - 1);
            if (temp > max) {
                max = temp;
                r = list.get(i);
                l = list.get(i - 1);
            }
        }
        return new int[]{l, r};
    }

    /**
     * Returns the three terms of a hue-rotated red value, one per input channel, for callers to
     * sum. The constants build on the 0.299/0.587/0.114 luma weights; at hue 0 the result is (r,
     * 0, 0).
     */
    public static float[] hueShiftRed(float r, float g, float b, float hueAdjust) {
        double item = (hueAdjust * Math.PI) / 180;
        float cosVal = (float) Math.cos(item);
        float sinVal = (float) Math.sin(item);
        float newR;
        float newG;
        float newB;
        newR = (float) ((0.701 * cosVal + 0.299 + 0.168 * sinVal) * r);
        newG = (float) ((0.587 - cosVal * 0.587 + 0.33 * sinVal) * g);
        newB = (float) ((0.114 - cosVal * 0.114 - sinVal * 0.497) * b);
        return new float[]{newR, newG, newB};
    }

    /**
     * Averages each channel over pixels whose packed value is not 0; such pixels are left out of
     * the count as well as the sums.
     */
    public static float[] getAverageColorRGB(int[] data) {
        int len = data.length;
        float redSum = 0;
        float greenSum = 0;
        float blueSum = 0;
        float color;
        for (int i = 0, rgb; i < data.length; i++) {
            rgb = data[i];
            if (rgb == 0) {
                len--;
            } else {
                color = Color.red(rgb);
                redSum += color;
                color = Color.green(data[i]);
                greenSum += color;
                color = Color.blue(data[i]);
                blueSum += color;
            }

        }
        // With no nonzero pixels len is 0 and each float division 0/0 gives NaN; the brightness
        // loop in getColor then never runs, since NaN < 60 is false, and the hue stays 0.
        return new float[]{redSum / len, greenSum / len, blueSum / len};
    }
}
