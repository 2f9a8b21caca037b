/*
 * Turns planar YUV 4:2:0 frames held in memory into an RGB image in its own framebuffer.
 * setYUVData hands over the Y, U and V planes and the luma size. onDrawFrame uploads each plane as
 * a single-channel texture on units 0, 1 and 2, and the shader combines them. The planes are
 * dropped after each draw, so setYUVData must be called before every onDrawFrame.
 */
package com.zalvora.far.subluego.colorRestore2.filter;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.colorRestore2.helper.GlEsHelper;

import java.nio.ByteBuffer;

public class YUV420Filter extends AbstractFBOFilter {
    /**
     * Luma plane size in pixels; each chroma plane is half as wide and half as high.
     */
    private int width_yuv;
    private int height_yuv;
    private ByteBuffer y;
    private ByteBuffer u;
    private ByteBuffer v;
    private int sampler_y;
    private int sampler_u;
    private int sampler_v;

    /**
     * Three textures for the Y, U and V planes, created once while the program is built.
     */
    private int[] textureId_yuv;

    public YUV420Filter(Context context, int vertexShaderId, int fragmentShaderId) {
        super(context, R.raw.screen_vert, R.raw.yuv420_frag);
    }

    @Override
    public void glGetLocation() {
        super.glGetLocation();
        sampler_y = GLES20.glGetUniformLocation(mProgramId, "sampler_y");
        sampler_u = GLES20.glGetUniformLocation(mProgramId, "sampler_u");
        sampler_v = GLES20.glGetUniformLocation(mProgramId, "sampler_v");
        // Created here because glGetLocation runs during construction with a current GL context.
        // The field has no initializer, so the array survives the subclass's own initialization.
        textureId_yuv = new int[3];
        GlEsHelper.glGenTextures(textureId_yuv);
    }

    /**
     * The textureId argument is not read. The image comes from the planes set by setYUVData, and
     * the framebuffer texture is returned.
     */
    @Override
    public int onDrawFrame(int textureId) {

        GLES30.glViewport(0, 0, mWidth, mHeight);
        // 绑定离屏的FrameBuffer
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

        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId_yuv[0]);
        // 上传Y分量
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_LUMINANCE,
                width_yuv, height_yuv, 0, GLES30.GL_LUMINANCE, GLES30.GL_UNSIGNED_BYTE, y);
        // Each plane gets its own texture unit so the shader can sample all three at once. For a
        // 640x480 Y plane, U and V are uploaded as 320x240, which is 76800 bytes each against
        // 307200 for Y.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        //绑定纹理，将纹理ID绑到激活层
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId_yuv[1]);
        // 上传U分量，宽高各为Y的一半
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                width_yuv / 2, height_yuv / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, u);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        //绑定纹理，将纹理ID绑到激活层
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId_yuv[2]);
        // 上传V分量，宽高各为Y的一半
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                width_yuv / 2, height_yuv / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, v);

        // 各采样器对应的纹理单元
        GLES20.glUniform1i(sampler_y, 0);
        // Sampler values are unit numbers and must match the units the planes were bound on above.
        GLES20.glUniform1i(sampler_u, 1);
        GLES20.glUniform1i(sampler_v, 2);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Clearing and dropping the planes means every draw needs a fresh setYUVData call first.
        y.clear();
        u.clear();
        v.clear();
        y = null;
        u = null;
        v = null;
        //  切回屏幕绑定的FrameBuffer
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        // Unbinds unit 2, which is still active; the other filters select unit 0 themselves before
        // binding.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        return mFBOTextures[0];
    }

    /**
     * ByteBuffer.wrap shares the arrays without copying, so the caller must leave them unchanged
     * until the next draw has uploaded them. The Y array needs width times height bytes, and each
     * chroma array a quarter of that.
     */
    public void setYUVData(int width_yuv, int height_yuv, byte[] ydata, byte[] udata, byte[] vdata) {
        this.width_yuv = width_yuv;
        this.height_yuv = height_yuv;
        this.y = ByteBuffer.wrap(ydata);
        this.u = ByteBuffer.wrap(udata);
        this.v = ByteBuffer.wrap(vdata);
    }
}
