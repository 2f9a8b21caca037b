/*
 * Copies the input 2D texture into its own framebuffer. On every second frame it reads that image
 * back to the CPU, derives a color matrix from it and publishes the matrix through the shared
 * singleton for a later color-correction pass. Returns the framebuffer texture so the next filter
 * can draw from it.
 */
package com.zalvora.far.subluego.colorRestore2.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES30;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.colorRestore2.helper.FilterUtility;
import com.zalvora.far.subluego.colorRestore2.helper.GlEsHelper;
import com.zalvora.far.subluego.colorRestore2.helper.SeaColorMatrix;
import com.zalvora.far.subluego.colorRestore2.helper.SeaColorMatrixHelper;

public class ScreenFboFilter extends AbstractFBOFilter {
    /**
     * Frame counter that throttles the readback; it is incremented before the test, so the first
     * draw sees 1.
     */
    public long mStep = 0;

    public ScreenFboFilter(Context context) {
        super(context, R.raw.screen_vert, R.raw.screen_frag);
    }

    @Override
    public int onDrawFrame(int textureId) {
        // 将内置Frame （也就是屏幕）绑定 换成离屏的frame
        GLES30.glViewport(0, 0, mWidth, mHeight);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFrameBuffers[0]);
        //2 启用程序
        GLES30.glUseProgram(mProgramId);
        //3 传入顶点坐标
        mVertexBuffer.position(0);
        GLES30.glVertexAttribPointer(
                vPosition,
                2,
                GLES30.GL_FLOAT,
                false,
                0,
                mVertexBuffer);
        GLES30.glEnableVertexAttribArray(vPosition);
        //4 传入纹理坐标
        mTextureBuffer.position(0);
        GLES30.glVertexAttribPointer(
                vCoord,
                2,
                GLES30.GL_FLOAT,
                false,
                0,
                mTextureBuffer);
        GLES30.glEnableVertexAttribArray(vCoord);
        //5 开始绘制
        /**
         * "激活"指的是，指定要对哪一个纹理单元进行后续操作。
         */
        /**
         * 激活图层
         */
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        //绑定纹理，将纹理ID绑到激活层
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        // 这里0是因为片元着色器的sampler2D texture 是第0层
        GLES30.glUniform1i(vTexture, 0);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);

        mStep++;
        // Frame 1 skips and frame 2 samples, then frames 4, 6 and so on, so the readback cost is
        // halved.
        if (mStep % 2 == 0) {
            // The read happens while the offscreen framebuffer is still bound, so the bitmap holds
            // this filter's output and not the screen.
            Bitmap bitmap = GlEsHelper.readBufferPixelToBitmap(mWidth, mHeight);
            SeaColorMatrix seaColorMatrix = FilterUtility.applyFilterWithImgColorMatrix(bitmap);
            // The bitmap is only needed to compute the matrix, so it is recycled right after.
            bitmap.recycle();
            SeaColorMatrixHelper.getInstance().updateColorMatrix(seaColorMatrix);
        }

        //  切回屏幕绑定的FrameBuffer
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        return mFBOTextures[0];
    }
}
