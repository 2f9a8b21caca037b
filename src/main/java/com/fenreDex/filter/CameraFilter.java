package com.fenreDex.filter;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.fenreDex.helper.CoordinateSystem;
import com.fenreDex.helper.SeaColorMatrixHelper;
import com.ixnedex.phoneshell.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * First pass of the housing camera: draws the camera's external (OES) texture, transformed by
 * the SurfaceTexture matrix, into a framebuffer texture. While colour restoration is on it also
 * samples that frame every second pass and feeds the pixels to SeaColorMatrixHelper, whose
 * matrix the SeaFilter applies.
 */
public class CameraFilter extends AbstractFBOFilter {
    /** Sampling steps the pixel read-back every this many frames, and this many pixels apart. */
    private static final int ANALYSE_EVERY = 2;
    private static final int SAMPLE_STEP = 8;

    public long mStep = 0;
    private final int vMatrix;
    private float[] mMatrix = new float[16];
    private ByteBuffer mPixelBuffer;

    public CameraFilter(Context context) {
        super(context, R.raw.camera_vert, R.raw.video_fragment);
        vMatrix = GLES20.glGetUniformLocation(mProgramId, "vMatrix");
    }

    /** The camera picture is stored like a bitmap (top row first), see CoordinateSystem. */
    @Override
    public void resetCoordinate(boolean isMirror, boolean isClockWise) {
        mGlTextureBuffer.clear();
        mGlTextureBuffer.put(CoordinateSystem.TEXTURE_0);
    }

    public void setMatrix(float[] matrix) {
        mMatrix = matrix;
    }

    public int onDrawFrame(int oesTextureId, boolean isColorRestore, SeaFilter seaFilter) {
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        GLES20.glUseProgram(mProgramId);
        GLES20.glUniformMatrix4fv(vMatrix, 1, false, mMatrix, 0);
        drawQuad(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
        if (isColorRestore && seaFilter != null) {
            mStep++;
            if (mStep % ANALYSE_EVERY == 0) {
                SeaColorMatrixHelper.getInstance().addRgba(readSampledPixels());
            }
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return mFBOTextures[0];
    }

    /** Reads the bound framebuffer and keeps every SAMPLE_STEP-th pixel of every SAMPLE_STEP-th row as ARGB. */
    private int[] readSampledPixels() {
        int size = mOutputWidth * mOutputHeight * 4;
        if (mPixelBuffer == null || mPixelBuffer.capacity() != size) {
            mPixelBuffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        }
        mPixelBuffer.clear();
        GLES20.glReadPixels(0, 0, mOutputWidth, mOutputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixelBuffer);
        return sample(mPixelBuffer, mOutputWidth, mOutputHeight, SAMPLE_STEP);
    }

    static int[] sample(ByteBuffer rgba, int width, int height, int step) {
        int cols = (width + step - 1) / step;
        int rows = (height + step - 1) / step;
        int[] argb = new int[cols * rows];
        int i = 0;
        for (int y = 0; y < height; y += step) {
            for (int x = 0; x < width; x += step) {
                int p = (y * width + x) * 4;
                argb[i++] = 0xFF000000 | (rgba.get(p) & 0xFF) << 16 | (rgba.get(p + 1) & 0xFF) << 8 | (rgba.get(p + 2) & 0xFF);
            }
        }
        return argb;
    }
}
