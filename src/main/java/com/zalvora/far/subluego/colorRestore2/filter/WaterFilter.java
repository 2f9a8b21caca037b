/*
 * Copies the input texture into its own framebuffer, then stamps a bitmap watermark over one
 * corner of that same image. onSurfaceChanged uploads the current bitmap as a texture and scales
 * its drawn size by comparing the surface with the device screen. onDrawFrame draws the full frame
 * first, then onDrawStick draws the watermark into a smaller viewport with alpha blending.
 * setWater swaps the bitmap and the corner; the corner applies from the next draw.
 */
package com.zalvora.far.subluego.colorRestore2.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES30;
import android.opengl.GLUtils;
import android.util.Log;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.colorRestore2.helper.GlEsHelper;
import com.evvotec.MeasureHelper;

public class WaterFilter extends AbstractFBOFilter {
    String TAG = "WaterFilter";
    /**
     * One-element watermark texture id; rebuilt on each surface change and freed in release.
     */
    private int[] mTextureId;
    Bitmap mBitmap;
    /**
     * Kept separately so that release recycles only the bitmap this class decoded itself.
     */
    private Bitmap mDefaultBitmap;
    /**
     * Ratio of surface size to screen size; it multiplies the bitmap's pixel size to give
     * mWaterWidth and mWaterHeight.
     */
    float mWaterScale = 1;
    int mWaterWidth;
    int mWaterHeight;
    LOCATION mLocation = LOCATION.LEFT_BOTTOM;

    public enum LOCATION {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM,
    }

    public WaterFilter(Context context) {
        super(context, R.raw.screen_vert, R.raw.screen_frag);
        mBitmap = mDefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ixnedex_icon_white_login);
    }

    /**
     * A null bitmap keeps the current one. A new bitmap only reaches the GPU and size calculation
     * at the next onSurfaceChanged; it stays the caller's, and release() does not recycle it.
     */
    public void setWater(Bitmap bitmap, LOCATION location) {
        if (bitmap != null)
            this.mBitmap = bitmap;
        if (this.mLocation != location)
            this.mLocation = location;
    }

    @Override
    public void onSurfaceChanged(int width, int height, int x, int y) {
        super.onSurfaceChanged(width, height, x, y);
        // Deleting the old texture first keeps repeated surface changes from piling up textures.
        if (mTextureId != null)
            GLES30.glDeleteTextures(1, mTextureId, 0);
        mTextureId = new int[1];
        GlEsHelper.glGenTextures(mTextureId);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mTextureId[0]);
        // Uploads the bitmap's pixels and size as they are now; a later change to mBitmap needs
        // another surface change before it is drawn.
        GLUtils.texImage2D(GLES30.GL_TEXTURE_2D, 0, mBitmap, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        int screenWidth = MeasureHelper.getScreenWidth();
        int screenHeight = MeasureHelper.getScreenHeight();
        float scaleX = mWidth * 1.0f / screenWidth;
        float scaleY = mHeight * 1.0f / screenHeight;
        // The larger ratio wins. Example: a 540x1080 surface on a 1080x1920 screen gives 0.5 and
        // 0.5625, so the scale is 0.5625 and a 160x64 bitmap is drawn at 90x36.
        float scaleResult = Math.max(scaleX, scaleY);
        mWaterScale = scaleResult;
        // The int cast truncates: 0.5625 times 100 gives 56.
        mWaterWidth = (int) (mBitmap.getWidth() * mWaterScale);
        mWaterHeight = (int) (mBitmap.getHeight() * mWaterScale);
        Log.i(TAG, "onSurfaceChanged: scaleResult = " + scaleResult + " -- mWidth*mHeight = " + mWidth + "*" + mHeight);
    }

    @Override
    public int onDrawFrame(int textureId) {
        //1 绑定窗口
        // The origin is 0,0 rather than mX,mY because the FBO texture itself is mWidth x mHeight.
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
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        // 这里0是因为片元着色器的sampler2D texture 是第0层
        GLES30.glUniform1i(vTexture, 0);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
        /**
         * 解绑纹理
         */
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);

        // Runs after the full-frame draw, so the watermark lands on top of it in the same
        // framebuffer.
        onDrawStick();
        return mFBOTextures[0];
    }

    private void onDrawStick() {
        int stickX, stickY;
        // 开启混合，按透明度叠加水印
        GLES30.glEnable(GLES30.GL_BLEND);
        // Source color is added as is and the destination is scaled by one minus source alpha.
        // This pair expects bitmap colors already multiplied by their alpha; fully transparent
        // watermark pixels leave the frame unchanged.
        GLES30.glBlendFunc(GLES30.GL_ONE,
                GLES30.GL_ONE_MINUS_SRC_ALPHA
        );
        // Each corner keeps a 20-pixel margin from the two edges it touches, in the framebuffer's
        // pixel coordinates.
        switch (mLocation) {
            case LEFT_TOP:
                stickX = 20;
                stickY = 20;
                break;
            case LEFT_BOTTOM:
                stickX = 20;
                // Example: mHeight 1920 and mWaterHeight 80 give stickY = 1820.
                stickY = mHeight - mWaterHeight - 20;
                break;
            case RIGHT_TOP:
                // The right-side cases subtract the watermark width, so its far edge ends 20
                // pixels short of mWidth.
                stickX = mWidth - mWaterWidth - 20;
                stickY = 20;
                break;
            case RIGHT_BOTTOM:
                stickX = mWidth - mWaterWidth - 20;
                stickY = mHeight - mWaterHeight - 20;
                break;
            default:
                // Reached only if mLocation matches none of the four cases; the watermark then
                // sits at the origin.
                stickX = stickY = 0;
        }
        //1 绑定窗口
        GLES30.glViewport(stickX, stickY, mWaterWidth, mWaterHeight);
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
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mTextureId[0]);
        // 这里0是因为片元着色器的sampler2D texture 是第0层
        GLES30.glUniform1i(vTexture, 0);

        // Draws the watermark texture over the pixels already in the framebuffer.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);

        //  切回屏幕绑定的FrameBuffer
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        // Blending is switched off again so that later filters draw without it.
        GLES30.glDisable(GLES30.GL_BLEND);
    }

    @Override
    public void release() {
        super.release();
        // The null check skips deletion when no surface change ever created the texture.
        if (mTextureId != null) {
            GLES30.glDeleteTextures(1, mTextureId, 0);
            mTextureId = null;
        }
        // Recycles only the default decoded here: the caller may hand its bitmap to a new filter.
        mDefaultBitmap.recycle();
    }
}
