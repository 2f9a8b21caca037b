/*
 * Draws an external OES texture into its own framebuffer. After every frame it reads the result
 * back, computes a color matrix from it and publishes the matrix through the shared singleton. The
 * framebuffer texture it returns is a regular 2D texture, so later filters sample it with the
 * ordinary 2D path.
 */
package com.zalvora.far.subluego.colorRestore2.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES30;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.colorRestore2.helper.FilterUtility;
import com.zalvora.far.subluego.colorRestore2.helper.GlEsHelper;
import com.zalvora.far.subluego.colorRestore2.helper.SeaColorMatrix;
import com.zalvora.far.subluego.colorRestore2.helper.SeaColorMatrixHelper;

public class VideoFilter extends AbstractFBOFilter {
    String TAG = "VideoFilter";

    public VideoFilter(Context context) {
        super(context, R.raw.screen_vert, R.raw.video_fragment);
    }

    public long mStep = 0;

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
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // 这里0是因为片元着色器的纹理采样器是第0层
        GLES30.glUniform1i(vTexture, 0);

        // The input id must name an external OES texture, since it was bound to that target just
        // above.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);

        // Unlike the screen filter, this readback runs on every frame. It reads the offscreen
        // framebuffer because that is still bound.
        Bitmap bitmap = GlEsHelper.readBufferPixelToBitmap(mWidth, mHeight);
        SeaColorMatrix seaColorMatrix = FilterUtility.applyFilterWithImgColorMatrix(bitmap);
        bitmap.recycle();
        SeaColorMatrixHelper.getInstance().updateColorMatrix(seaColorMatrix);

        //  切回屏幕绑定的FrameBuffer
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        // Unbinds the OES target on unit 0, the unit the input was bound on.
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        return mFBOTextures[0];
    }
}
