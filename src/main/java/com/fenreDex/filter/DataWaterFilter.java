package com.fenreDex.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.fenreDex.helper.OpenGlUtils;
import com.ixnedex.phoneshell.R;

/**
 * Draws the frame into its framebuffer and blends the data bitmap (depth, temperature, time of
 * the H1+ data layout) at its pixel size, 25 dp from the top-left corner of the picture.
 */
public class DataWaterFilter extends AbstractFBOFilter {
    private Bitmap mBitmap;
    private Bitmap mUploadedBitmap;
    private int[] mTextureId;

    public DataWaterFilter(Context context) {
        super(context, R.raw.screen_vert, R.raw.screen_frag);
    }

    /** The bitmap is uploaded on the next draw; null draws the frame only. */
    public void setMipmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mUploadedBitmap = null;
    }

    @Override
    public int onDrawFrame(int textureId) {
        int out = super.onDrawFrame(textureId);
        if (mBitmap == null || mBitmap.isRecycled()) {
            return out;
        }
        if (mTextureId == null) {
            mTextureId = new int[1];
            OpenGlUtils.glGenTextures(mTextureId);
        }
        if (mUploadedBitmap != mBitmap) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId[0]);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            mUploadedBitmap = mBitmap;
        }
        int padding = (int) (25 * mContext.getResources().getDisplayMetrics().density);
        int w = Math.min(mBitmap.getWidth(), mOutputWidth);
        int h = Math.min(mBitmap.getHeight(), mOutputHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glViewport(padding, padding, w, h);
        drawQuad(GLES20.GL_TEXTURE_2D, mTextureId[0]);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return out;
    }

    @Override
    public void release() {
        super.release();
        if (mTextureId != null) {
            GLES20.glDeleteTextures(1, mTextureId, 0);
            mTextureId = null;
        }
    }
}
