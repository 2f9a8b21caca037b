/*
 * Renders the input texture into its own framebuffer through a color-correction shader.
 * Per-channel gains and offsets come from a color matrix that another filter publishes through a
 * shared singleton, plus a blend amount. Each frame reads the latest matrix. If none has been
 * published yet, the draw still happens and the uniforms keep whatever values the program last
 * received. The result texture is returned for the next stage.
 */
package com.zalvora.far.subluego.colorRestore2.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.colorRestore2.helper.SeaColorMatrixHelper;

public class SeaFilter extends AbstractFBOFilter {
    String TAG = "SeaFilter";
    int vVolume;
    /**
     * Blend amount sent as colorReductionProgress; it starts at 1 and keeps its last value between
     * calls.
     */
    float mColorVolume = 1f;

    protected int adjstRed, adjstRedGreen, adjstRedBlue, redOffset, greenGain, greenOffset, blueGain, blueOffset;

    public SeaFilter(Context context) {
        super(context, R.raw.color_vert, R.raw.sea_frag);
    }


    @Override
    public void glGetLocation() {
        // Runs during the superclass constructor; these fields carry no initializers, so the
        // locations looked up here are kept.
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

    float[] mColorMatrix;

    @Override
    public int onDrawFrame(int textureId) {

        //1 绑定窗口
        GLES20.glViewport(0, 0, mWidth, mHeight);
        // 绑定离屏的FrameBuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        //2 启用程序
        GLES20.glUseProgram(mProgramId);
        //3 传入顶点坐标
        mVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(
                vPosition,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                mVertexBuffer);
        GLES20.glEnableVertexAttribArray(vPosition);
        //4 传入纹理坐标
        mTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(
                vCoord,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                mTextureBuffer);
        GLES20.glEnableVertexAttribArray(vCoord);
        //5 开始绘制
        /**
         * "激活"指的是，指定要对哪一个纹理单元进行后续操作。
         */
        /**
         * 激活图层
         */
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        //绑定纹理，将纹理ID绑到激活层
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // 这里0是因为片元着色器的sampler2D texture 是第0层
        GLES20.glUniform1i(vTexture, 0);
        GLES20.glUniform1f(vVolume, mColorVolume);

        // Uniform values persist in the program. Skipping this block reuses the previous frame's
        // correction, or GL's default of zero before any matrix has arrived.
        if (SeaColorMatrixHelper.getInstance().getColorMatrix() != null) {
            mColorMatrix = SeaColorMatrixHelper.getInstance().getColorMatrix();
            // Only entries 0, 1, 2, 4, 6, 9, 12 and 14 are read, so the array needs at least 15
            // elements; the others are ignored.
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
        /**
         * 解绑纹理
         */
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        //  切回屏幕绑定的FrameBuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return mFBOTextures[0];
    }

    /**
     * The volume is stored, so later calls to the one-argument form reuse it.
     */
    public int onDrawFrame(int textureId, float colorVolume) {
        this.mColorVolume = colorVolume;
        return onDrawFrame(textureId);
    }
}
