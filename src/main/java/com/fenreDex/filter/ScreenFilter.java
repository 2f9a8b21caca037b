package com.fenreDex.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.fenreDex.helper.CoordinateSystem;
import com.ixnedex.phoneshell.R;

/**
 * Last pass of the housing camera: draws the filtered texture onto the window surface (screen or
 * encoder). resetCoordinate(true, ...) draws it the way a pixel read-back needs it to come out
 * upright.
 */
public class ScreenFilter extends AbstractFBOFilter {

    public ScreenFilter(Context context) {
        super(context, R.raw.screen_vert, R.raw.screen_frag);
    }

    @Override
    public void resetCoordinate(boolean isMirror, boolean isClockWise) {
        mGlTextureBuffer.clear();
        mGlTextureBuffer.put(isMirror ? CoordinateSystem.TEXTURE_0_FLIP_VER : CoordinateSystem.TEXTURE_0);
    }

    /** Only the viewport size: this pass draws to the window, not to a framebuffer of its own. */
    @Override
    public void prepare(int inputWidth, int inputHeight, int outputWidth, int outputHeight) {
        mOutputWidth = outputWidth > 0 ? outputWidth : inputWidth;
        mOutputHeight = outputHeight > 0 ? outputHeight : inputHeight;
    }

    /** Returns the input texture, which the recorder encodes. */
    @Override
    public int onDrawFrame(int textureId) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        drawQuad(GLES20.GL_TEXTURE_2D, textureId);
        return textureId;
    }
}
