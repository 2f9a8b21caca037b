/*
 * Copies an input texture into the filter's framebuffer, then blends a bitmap decoded from a
 * mipmap resource over a small area near one corner. The bitmap is decoded in the constructor or
 * setMipmapId, uploaded as a GL texture in prepare, drawn on each onDrawFrame through onDrawStick,
 * and freed in release. prepare must run before the first onDrawFrame, because the overlay pass
 * uses the texture it creates.
 */
package com.fenreDex.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.fenreDex.helper.CoordinateSystem;
import com.fenreDex.helper.OpenGlUtils;
import com.ixnedex.phoneshell.R;
import com.evvotec.MeasureHelper;

import java.nio.Buffer;

public class WaterFilter extends AbstractFBOFilter {

    int mMipmapId = R.mipmap.watermark_h1plus;
    private int[] mTextureId;
    private Bitmap mBitmap;
    Context mContext;

    public WaterFilter(Context context) {
        super(context, R.raw.screen_vert, R.raw.screen_frag);
        mContext = context;
        mBitmap = BitmapFactory.decodeResource(context.getResources(), mMipmapId);
    }

    /**
     * The new bitmap reaches the GPU only at the next prepare; until then the previous texture
     * keeps being drawn.
     */
    public void setMipmapId(int id){
        mMipmapId = id;
        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), mMipmapId);
    }

    @Override
    public void resetCoordinate(boolean isMirror , boolean isClockWise){
        mGlTextureBuffer.clear();
        mGlTextureBuffer.put(CoordinateSystem.TEXTURE_0_FLIP_VER);
    }


    @Override
    public void prepare(int inputWidth, int inputHeight, int outputWidth, int outputHeight) {
        super.prepare(inputWidth, inputHeight, outputWidth, outputHeight);
        // Deleting first lets prepare run again, for example on a size change, without keeping the
        // old texture.
        if (mTextureId != null) {
            GLES20.glDeleteTextures(1, mTextureId, 0);
        }
        mTextureId = new int[1];
        OpenGlUtils.glGenTextures(mTextureId);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId[0]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public int onDrawFrame(int textureId) {
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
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

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // The overlay pass unbinds the framebuffer when it finishes, which is why the method above
        // leaves it bound.
        onDrawStick();

        return mFBOTextures[0];
    }

    private void onDrawStick(){
        GLES20.glEnable(GLES20.GL_BLEND);
        // A source factor of GL_ONE expects colour already multiplied by alpha, which is how
        // Android bitmaps store pixels by default.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        int padding = MeasureHelper.dip2px(25);

        // The overlay is drawn at 2/3 of the bitmap's pixel size, inset by 25dp from x = 0 and
        // from the framebuffer's top row, since the GL viewport origin is bottom-left. For
        // example, a 300x150 bitmap with 75 px padding on a 1080-high output gets a 200x100
        // viewport at (75, 905).
        GLES20.glViewport(padding , mOutputHeight - (padding + mBitmap.getHeight() * 2 /3) , mBitmap.getWidth() * 2 /3, mBitmap.getHeight() * 2 /3);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        GLES20.glUseProgram(mProgramId);

        mGlVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(vPosition, 2, GLES20.GL_FLOAT, false, 0, mGlVertexBuffer);
        GLES20.glEnableVertexAttribArray(vPosition);
        mGlTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(vCoord, 2, GLES20.GL_FLOAT, false, 0, mGlTextureBuffer);
        GLES20.glEnableVertexAttribArray(vCoord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId[0]);
        GLES20.glUniform1i(vTexture, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Blending is switched off again so later passes are not blended.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void release() {
        super.release();
        if (mTextureId != null) {
            GLES20.glDeleteTextures(1, mTextureId, 0);
            mTextureId = null;
        }
        // A recycled bitmap cannot be uploaded again, so prepare needs a freshly decoded bitmap
        // from setMipmapId before this filter is reused.
        mBitmap.recycle();
    }
}
