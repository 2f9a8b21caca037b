/*
 * Compiles a shader pair from raw resources and draws a textured full quad with it, sampling a 2D
 * texture on unit 0 into whichever framebuffer is bound. The constructor fills the vertex and
 * texture coordinate buffers, then builds the program and looks up the shared attribute and
 * uniform locations. onSurfaceChanged stores the viewport rectangle that onDrawFrame uses.
 * Subclasses add uniforms through glGetLocation and override onDrawFrame to redirect output.
 */
package com.zalvora.far.subluego.colorRestore2.filter;

import android.content.Context;
import android.opengl.GLES30;
import android.util.Log;

import com.zalvora.far.subluego.colorRestore2.helper.CoordinateSystem;
import com.zalvora.far.subluego.colorRestore2.helper.GlEsHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BaseFilter {
    public int mWidth;
    public int mHeight;
    public int mX;
    public int mY;

    FloatBuffer mVertexBuffer;
    FloatBuffer mTextureBuffer;

    String mVertexShaderStr;
    String mFragmentShaderStr;

    String TAG = "BaseFilter";
    int mVertexShaderId;
    int mFragmentShaderId;
    int mProgramId;

    int vPosition;
    int vCoord;
    int vTexture;
    Context mContext;

    public BaseFilter(Context context, int vertexShaderId, int fragmentShaderId) {
        this.mVertexShaderId = vertexShaderId;
        this.mFragmentShaderId = fragmentShaderId;
        this.mContext = context;
        // 32 bytes hold 8 floats: four vertices of two coordinates each, matching the four-vertex
        // strip drawn later.
        mVertexBuffer = ByteBuffer.allocateDirect(32)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mVertexBuffer.clear();
        mVertexBuffer.put(CoordinateSystem.VERTEX);

        mTextureBuffer = ByteBuffer.allocateDirect(32)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mTextureBuffer.clear();
        mTextureBuffer.put(CoordinateSystem.TEXTURE_0);


        // This hook runs before the program is built, so an override may only touch the coordinate
        // buffers.
        resetTextureCoordinate();

        // init issues GL calls, so the constructor needs a current GL context on the calling
        // thread.
        init();
    }

    /**
     * Takes at most 8 floats; more would overflow the 32-byte buffer.
     */
    public void resetTextureCoordinate(float[] mTexture) {
        mTextureBuffer.clear();
        mTextureBuffer.put(mTexture);
    }

    public void resetTextureCoordinate() {

    }

    private void init() {
        mVertexShaderStr = GlEsHelper.readRawShaderFile(mContext, mVertexShaderId);
        mFragmentShaderStr = GlEsHelper.readRawShaderFile(mContext, mFragmentShaderId);
        mProgramId = GlEsHelper.loadProgram(mVertexShaderStr, mFragmentShaderStr);
        vPosition = GLES30.glGetAttribLocation(mProgramId, "vPosition");
        vCoord = GLES30.glGetAttribLocation(mProgramId, "vCoord");
        vTexture = GLES30.glGetUniformLocation(mProgramId, "vTexture");
        // This is called from the superclass constructor. A subclass field set here must not have
        // its own initializer, or that initializer would overwrite it afterwards.
        glGetLocation();
    }

    public void onSurfaceChanged(int width, int height, int x, int y) {
        this.mWidth = width;
        this.mHeight = height;
        this.mX = x;
        this.mY = y;
        Log.i(TAG, "onSurfaceChanged: width = " + mWidth);
    }

    public void glGetLocation() {

    }

    /**
     * Returns the input id unchanged, since output goes to the bound framebuffer rather than to a
     * new texture.
     */
    public int onDrawFrame(int textureId) {
        //1 绑定窗口
        GLES30.glViewport(mX, mY, mWidth, mHeight);
        //2 启用程序
        GLES30.glUseProgram(mProgramId);
        //3 传入顶点坐标
        mVertexBuffer.position(0);
        // Reads from position 0, which is set just above; the constructor's put had left the
        // position at the end of the buffer.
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

        // The four strip vertices form two triangles that cover the whole viewport.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        return textureId;
    }

    public void release() {
        // Only the program is deleted here; subclasses free their own textures and framebuffers.
        GLES30.glDeleteProgram(mProgramId);
    }
}
