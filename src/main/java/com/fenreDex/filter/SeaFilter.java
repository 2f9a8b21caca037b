/*
 * Estimates per-channel black and white points from queued RGBA histograms, smooths them over
 * time, turns them into a color-restore matrix, and draws a texture into its own framebuffer
 * through a shader that applies such a matrix. addRgba fills a short queue. updateColorMatrix
 * takes one queued entry per call, runs each bound through cubicSmooth7 against a history buffer,
 * builds the matrix and eases it from the last stored matrix. onDrawFrame does not take that
 * result directly: it reads the matrix from the SeaColorMatrixHelper singleton, so whatever stores
 * matrices there links the two halves.
 */
package com.fenreDex.filter;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.fenreDex.helper.CoordinateSystem;
import com.fenreDex.helper.SeaColorMatrixHelper;
import com.zalvora.far.subluego.colorRestore2.helper.SeaColorMatrix;
import com.ixnedex.phoneshell.R;

import java.nio.Buffer;
import java.util.Arrays;
import java.util.LinkedList;

public class SeaFilter extends AbstractFBOFilter {

    /**
     * Holds the last matrix read from the helper in onDrawFrame or built by updateColorMatrix;
     * both overwrite it.
     */
    float[] mColorMatrix;
    /**
     * Uploaded as colorReductionProgress on each frame; it keeps the last value passed to
     * onDrawFrame(int, float) and starts at 1.
     */
    float mColorVolume = 1;
    /**
     * History per bound. Each updateColorMatrix call appends the smoothed value and then the raw
     * value, so entries alternate smoothed, raw. That lets cubicSmooth7 find the previous raw
     * value at N-2 and the previous smoothed value at N-3. Trimming by two keeps the pairs
     * aligned.
     */
    LinkedList<Integer> minRedBuf = new LinkedList();
    LinkedList<Integer> maxRedBuf = new LinkedList();
    LinkedList<Integer> minGreenBuf = new LinkedList();
    LinkedList<Integer> maxGreenBuf = new LinkedList();
    LinkedList<Integer> minBlueBuf = new LinkedList();
    LinkedList<Integer> maxBlueBuf = new LinkedList();
    /**
     * Returned when a frame is too dark or a range is empty, and used as the starting point of the
     * easing step; each eased result replaces it.
     */
    float[] mLowColorMatrix = new float[]{
            1.0f, 0f, 0f, 0f,
            0f, 0f, 1.0f, 0f,
            0f, 0f, 0f, 0f,
            1.0f, 0f, 0f, 0f,
            0f, 0f, 1.0f, 0f,
    };
    String TAG = "SeaFilter";


    public SeaFilter(Context context) {
        super(context, R.raw.color_vert, R.raw.sea_frag);
        // Locations are resolved once against mProgramId, so the superclass constructor must
        // already have set it; a name absent from the shader gives -1, and glUniform1f on -1 does
        // nothing.
        vVolume = GLES20.glGetUniformLocation(mProgramId, "colorReductionProgress");
        adjstRed = GLES20.glGetUniformLocation(mProgramId, "adjstRed");
        adjstRedGreen = GLES20.glGetUniformLocation(mProgramId, "adjstRedGreen");
        adjstRedBlue = GLES20.glGetUniformLocation(mProgramId, "adjstRedBlue");
        redOffset = GLES20.glGetUniformLocation(mProgramId, "redOffset");
        greenGain = GLES20.glGetUniformLocation(mProgramId, "greenGain");
        greenOffset = GLES20.glGetUniformLocation(mProgramId, "greenOffset");
        blueGain = GLES20.glGetUniformLocation(mProgramId, "blueGain");
        blueOffset = GLES20.glGetUniformLocation(mProgramId, "blueOffset");
    }

    /*纹理坐标上下翻转*/
    @Override
    public void resetCoordinate(boolean isMirror , boolean isClockWise){
        // Both flags are ignored; clear rewinds the buffer so the flipped coordinates are written
        // from index 0.
        mGlTextureBuffer.clear();
        mGlTextureBuffer.put(CoordinateSystem.TEXTURE_0_FLIP_VER);
    }

    /**
     * Uniform locations for the eight matrix entries that the shader receives.
     */
    protected int adjstRed, adjstRedGreen, adjstRedBlue, redOffset, greenGain, greenOffset, blueGain, blueOffset;

    @Override
    public int onDrawFrame(int textureId) {
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        // Renders into the filter's own framebuffer, so the caller reads the result through the
        // returned mFBOTextures[0].
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        GLES20.glUseProgram(mProgramId);
        mGlVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(vPosition, 2, GLES20.GL_FLOAT, false, 0, mGlVertexBuffer);
        GLES20.glEnableVertexAttribArray(vPosition);
        mGlTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(vCoord, 2, GLES20.GL_FLOAT, false, 0, mGlTextureBuffer);
        GLES20.glEnableVertexAttribArray(vCoord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(vTexture, 0);
        GLES20.glUniform1f(vVolume, mColorVolume);

        // Entries 0, 1, 2 and 4 are the red row (red gain, green and blue contributions, offset);
        // 6 and 9 are the green gain and offset; 12 and 14 are the blue gain and offset. This
        // matches the 5-column rows built in updateColorMatrix. With no helper matrix, the
        // uniforms keep whatever the program last received.
        if (SeaColorMatrixHelper.getInstance().getColorMatrix() != null) {
            mColorMatrix = SeaColorMatrixHelper.getInstance().getColorMatrix();
            GLES20.glUniform1f(adjstRed, mColorMatrix[0]);
            GLES20.glUniform1f(adjstRedGreen, mColorMatrix[1]);
            GLES20.glUniform1f(adjstRedBlue, mColorMatrix[2]);
            GLES20.glUniform1f(redOffset, mColorMatrix[4]);
            GLES20.glUniform1f(greenGain, mColorMatrix[6]);
            GLES20.glUniform1f(greenOffset, mColorMatrix[9]);
            GLES20.glUniform1f(blueGain, mColorMatrix[12]);
            GLES20.glUniform1f(blueOffset, mColorMatrix[14]);
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Restores the default framebuffer for whatever draws next.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return mFBOTextures[0];
    }


    /**
     * mColorVolume keeps this value for later calls of the one-argument overload.
     */
    public int onDrawFrame(int textureId,float value) {
        mColorVolume = value;
        return onDrawFrame(textureId);
    }

    void setLowColorMatrix(float[] value){
        mLowColorMatrix=value;
    }
   float[] getLowColorMatrix(){
        return mLowColorMatrix;
    }

    LinkedList<int[]> mQueue = new LinkedList();

    /**
     * Once the queue holds seven entries, the two oldest are dropped before adding, so its size
     * settles between 6 and 7. Even if updateColorMatrix runs less often than this, it works on
     * recent histograms.
     */
    public void addRgba(int[] value) {
        if (mQueue.size() > 6) {
            mQueue.poll();
            mQueue.poll();
        }
        mQueue.offer(value);
    }

    /**
     * Returns null when nothing is queued, otherwise a 20-entry matrix of 4 rows by 5 columns. The
     * low-matrix early returns hand back the stored array itself.
     */
    public float[] updateColorMatrix() {
        int[] histogramArray = mQueue.poll();
        if (histogramArray == null) return null;

        SeaColorMatrix histogram = SeaColorMatrixHelper.getColor(histogramArray);

        int[] r = histogram.adjustRed;
        int[] g = histogram.adjustGreen;
        int[] b = histogram.adjustBlue;

        // A hue of at least 120 with every bound at or below 30 skips stretching. The stored
        // matrix is returned and no history buffer is touched.
        if (histogram.hue >= 120 && r[0] <= 30 && r[1] <= 30 && g[0] <= 30 && g[1] <= 30 && b[0] <= 30 && b[1] <= 30)
            return getLowColorMatrix();

        Log.e("TAG", "updateColorMatrix: ---" +
                Arrays.toString(r) + " " +
                Arrays.toString(g) + " " +
                Arrays.toString(b)
        );

        // Each bound is smoothed against its own history, with the new raw value appended as the
        // last element.
        int fsRedBlur1 = cubicSmooth7(minRedBuf.toArray(), r[0]);
        int fsRedBlur2 = cubicSmooth7(maxRedBuf.toArray(), r[1]);

        int fsGreenBlur1 = cubicSmooth7(minGreenBuf.toArray(), g[0]);
        int fsGreenBlur2 = cubicSmooth7(maxGreenBuf.toArray(), g[1]);

        int fsBlueBlur1 = cubicSmooth7(minBlueBuf.toArray(), b[0]);
        int fsBlueBlur2 = cubicSmooth7(maxBlueBuf.toArray(), b[1]);

        minRedBuf.addLast(fsRedBlur1);
        maxRedBuf.addLast(fsRedBlur2);
        minGreenBuf.addLast(fsGreenBlur1);
        maxGreenBuf.addLast(fsGreenBlur2);
        minBlueBuf.addLast(fsBlueBlur1);
        maxBlueBuf.addLast(fsBlueBlur2);

        // Raw values go after the smoothed ones, so the next call sees them at N-2 and the
        // smoothed ones at N-3.
        minRedBuf.addLast(r[0]);
        maxRedBuf.addLast(r[1]);
        minGreenBuf.addLast(g[0]);
        maxGreenBuf.addLast(g[1]);
        minBlueBuf.addLast(b[0]);
        maxBlueBuf.addLast(b[1]);

        // Each call adds two entries, so a list grows 2, 4, ..., 10, then 12, which is cut back to
        // 10. From the fifth call on, cubicSmooth7 gets 9 or 11 values and starts smoothing.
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

        int[] adjustRed = new int[]{fsRedBlur1, fsRedBlur2};
        int[] adjustGreen = new int[]{fsGreenBlur1, fsGreenBlur2};
        int[] adjustBlue = new int[]{fsBlueBlur1, fsBlueBlur2};

        Log.e("TAG", "updateColorMatrix: ---" +
                Arrays.toString(r) + " " +
                Arrays.toString(g) + " " +
                Arrays.toString(b)
        );

        Log.e("TAG", "updateColorMatrix: >>>" +
                Arrays.toString(adjustRed) + " " +
                Arrays.toString(adjustGreen) + " " +
                Arrays.toString(adjustBlue)
        );

        float[] gammaBase = histogram.shifted;


        // An empty range would make the gain 256/0, which is infinite for floats, so the low
        // matrix is returned instead.
        if (adjustRed[1] == adjustRed[0] || adjustGreen[1] == adjustGreen[0] || adjustBlue[1] == adjustBlue[0])
            return getLowColorMatrix();
        // Gain and offset stretch [min, max] over 0..1. With min 20 and max 220, the gain is
        // 256/200 = 1.28 and the offset is -20/256*1.28 = -0.1, so an input of 20/256 maps to 0.
        float adjstRed = 256.f / (adjustRed[1] - adjustRed[0]);
        float adjstGreen = 256.f / (adjustGreen[1] - adjustGreen[0]);
        float adjstBlue = 256.f / (adjustBlue[1] - adjustBlue[0]);

        float redOffset = -adjustRed[0] / 256.f * adjstRed;
        float greenOffset = -adjustGreen[0] / 256.f * adjstGreen;
        float blueOffset = -adjustBlue[0] / 256.f * adjstBlue;

        // The red row also takes green and blue input, scaled by histogram.shifted and the red
        // gain; blue is scaled further by blueMagicValue. The red gain is scaled last, so both
        // cross terms use the unscaled gain.
        float adjstRedGreen = gammaBase[1] * adjstRed;
        float adjstRedBlue = gammaBase[2] * adjstRed * histogram.blueMagicValue;
        adjstRed *= gammaBase[0];

        android.util.Log.i("APPLYFILTER ", "histogram  done--------" + adjstRed + " " + adjstRedGreen + " " + adjstRedBlue + " " + redOffset + " " + adjstGreen + " " + greenOffset + " " + adjstBlue + " " + blueOffset);

        mColorMatrix = new float[]{
                adjstRed, adjstRedGreen, adjstRedBlue, 0f, redOffset,
                0f, adjstGreen, 0f, 0f, greenOffset,
                0f, 0f, adjstBlue, 0f, blueOffset,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f
        };

        // A matrix meeting either condition is returned unblended and is not stored as the low
        // matrix.
        if (mColorMatrix[0] > 10 && mColorMatrix[1] > 200 && mColorMatrix[6] > 200 && mColorMatrix[12] > 200) {
            android.util.Log.e("APPLYFILTER ", "histogram  done！！！");
            return mColorMatrix;
        } else if (mColorMatrix[0] < 0.5 && mColorMatrix[1] != 0 && mColorMatrix[2] < 0) {
            android.util.Log.e("APPLYFILTER ", "histogram  done！！！");
            return mColorMatrix;
        }

        // The division applies only to mColorMatrix[0]. With low[0] = 1 and a new red gain of 1.2,
        // section = |1 - 24| = 23.
        int section = (int) Math.abs((getLowColorMatrix()[0] - mColorMatrix[0] / 0.05));

        // Each entry moves from the stored matrix toward the new one by halving the gap section
        // times, at least once, ending at target + (start - target) / 2^section. With section 1 it
        // lands at the midpoint; with 23 it is effectively the target.
        for(int i = 0;i<20;i++){
            float start=getLowColorMatrix()[i];
            float target=mColorMatrix[i];
            for(int j = 0;j<(section>0? section:1);j++){
                start =((start+target)/2);
            }
            mColorMatrix[i] =start;
        }

        // The eased matrix becomes the next starting point and fallback. It is the same array that
        // is returned, so a caller changing it changes both.
        setLowColorMatrix(mColorMatrix);
        return mColorMatrix;
    }


    /**
     * Copies the Object[] history into an Integer[] with the new raw value last; this store works
     * because the buffers hold only Integer.
     */
    int cubicSmooth7(Object[] li, int fl) {
        Integer[] nums = new Integer[li.length + 1];
        System.arraycopy(li, 0, nums, 0, li.length);
        nums[nums.length - 1] = fl;
        return cubicSmooth7(nums);
    }

    /**
     * Returns a value clamped to 0..255 and passes the newest value through when there are eight
     * or fewer. Otherwise nums[N-1] is the new raw value, N-2, N-4 and N-6 are earlier raw values,
     * and N-3 is the last smoothed output. The first two branches accept a jump from the smoothed
     * value (20 or more when it is below 100, 40 or more when above 100) once recent raw values
     * already agree. A smoothed value of exactly 100 matches neither branch.
     */
    int cubicSmooth7(Integer[] nums) {
        int fl = nums.length;
        int N = nums.length;
        int J;
        if (nums.length > 8) {
            if (nums[N - 3] < 100 && (Math.abs(nums[N - 3] - nums[N - 1]) >= 20 && Math.abs(nums[N - 2] - nums[N - 1]) < 5 && Math.abs(nums[N - 4] - nums[N - 1]) < 10 && Math.abs(nums[N - 6] - nums[N - 1]) < 20))
                return Math.max(Math.min(nums[fl - 1], 255), 0);
            else if (nums[N - 3] > 100 && (Math.abs(nums[N - 3] - nums[N - 1]) >= 40 && Math.abs(nums[N - 2] - nums[N - 1]) < 5 && Math.abs(nums[N - 4] - nums[N - 1]) < 10 && Math.abs(nums[N - 6] - nums[N - 1]) < 20))
                return Math.max(Math.min(nums[fl - 1], 255), 0);
            else if (Math.abs(nums[N - 3] - nums[N - 1]) < 2)
                return Math.max(Math.min(nums[N - 3], 255), 0);
            else if (nums[N - 1] < 20 && nums[N - 2] < 20) {
                // Steps from the last smoothed value toward the new raw value by a fraction of the
                // gap, with higher bands dividing more, and by at least 1 in the gap's direction.
                // For example, smoothed 30, raw 45 and previous raw 40 fall in the 20..49 band, so
                // J = 15/5 = 3 and the result is 33.
                J = nums[N - 1] - nums[N - 3];
                J = J > 0 ? (J / 3 == 0 ? 1 : J / 3) : (J / 3 == 0 ? -1 : J / 3);
                return Math.max(Math.min(nums[N - 3] + J, 255), 0);
            } else if (nums[N - 1] >= 20 && nums[N - 2] >= 20 && nums[N - 1] < 50 && nums[N - 2] < 50) {
                J = nums[N - 1] - nums[N - 3];
                J = J > 0 ? (J / 5 == 0 ? 1 : J / 5) : (J / 5 == 0 ? -1 : J / 5);
                return Math.max(Math.min(nums[N - 3] + J, 255), 0);
            } else if (nums[N - 1] >= 50 && nums[N - 2] >= 50 && nums[N - 1] < 75 && nums[N - 2] < 75) {
                J = nums[N - 1] - nums[N - 3];
                J = J > 0 ? (J / 7 == 0 ? 1 : J / 7) : (J / 7 == 0 ? -1 : J / 7);
                return Math.max(Math.min(nums[N - 3] + J, 255), 0);
            } else if (nums[N - 1] >= 75 && nums[N - 2] >= 75 && nums[N - 1] < 125 && nums[N - 2] < 125) {
                J = nums[N - 1] - nums[N - 3];
                J = J > 0 ? (J / 12 == 0 ? 1 : J / 12) : (J / 12 == 0 ? -1 : J / 12);
                return Math.max(Math.min(nums[N - 3] + J, 255), 0);
            } else if (nums[N - 1] >= 125 && nums[N - 2] >= 125) {
                J = nums[N - 1] - nums[N - 3];
                J = J > 0 ? (J / 15 == 0 ? 1 : J / 15) : (J / 15 == 0 ? -1 : J / 15);
                return Math.max(Math.min(nums[N - 3] + J, 255), 0);
            } else {
                // Reached when the new and previous raw values lie in different bands. The gap is
                // first divided by the previous raw value's band factor (not at all from 125 up)
                // and then by 15. A J from 1 to 14 becomes 1, and one from -14 to 0 becomes -1.
                J = nums[N - 1] - nums[N - 3];
                if (nums[N - 2] < 20) J = J / 5;
                else if (nums[N - 2] >= 20 && nums[N - 2] < 50) J = J / 4;
                else if (nums[N - 2] >= 50 && nums[N - 2] < 75) J = J / 3;
                else if (nums[N - 2] >= 75 && nums[N - 2] < 125) J = J / 2;
                J = J > 0 ? (J / 15 == 0 ? 1 : J / 15) : (J / 15 == 0 ? -1 : J / 15);
                return Math.max(Math.min(nums[N - 3] + J, 255), 0);
            }
        }
        return Math.max(Math.min(nums[fl - 1], 255), 0);
    }


}
