/*
 * Renderer for a still image. Before any GL context exists, it reads the file's EXIF orientation
 * and decoded size. Once the surface exists, it uploads the bitmap as a texture and stores a
 * colour matrix derived from the pixels. On each size change it fits the image into the view and
 * sets texture coordinates to match the orientation. Each frame goes through the orientation
 * filter, then the optional colour restore and watermark filters, then the screen filter. After a
 * capture request, the next frame is drawn again with TEXTURE_0 coordinates, read back, saved, and
 * then redrawn as usual.
 */
package com.zalvora.far.subluego.colorRestore2.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.opengl.GLES20;
import android.util.Log;
import android.util.Size;

import com.zalvora.far.subluego.colorRestore2.filter.ScreenFboFilter;
import com.zalvora.far.subluego.colorRestore2.helper.CoordinateSystem;
import com.zalvora.far.subluego.colorRestore2.helper.FilterUtility;
import com.zalvora.far.subluego.colorRestore2.helper.GlEsHelper;
import com.zalvora.far.subluego.colorRestore2.helper.SeaColorMatrix;
import com.zalvora.far.subluego.colorRestore2.helper.SeaColorMatrixHelper;
import com.evvotec.FileHelper;
import com.evvotec.MathHelper;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ImageRender extends MediaRender {
    ScreenFboFilter mScreenFboFilter;
    Bitmap mImageBitmap;
    public ImageRender(Context context, String inputImgPath){
        super(context, inputImgPath);
    }

    @Override
    public void getMediaWH() {
        // A missing Orientation tag makes parseInt throw NumberFormatException; the stack trace is
        // printed, mOrientation stays 0 and decoding carries on.
        try {
            ExifInterface exifInterface = new ExifInterface(mInputFilePath);
            mOrientation = Integer.parseInt(exifInterface.getAttribute("Orientation"));
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
        mImageBitmap =  BitmapFactory.decodeFile(mInputFilePath);
        if (mImageBitmap != null) {
            mMediaWidth = mImageBitmap.getWidth();
            mMediaHeight = mImageBitmap.getHeight();
            // EXIF 6 and 8 are the quarter-turn orientations; for them the measured size is
            // replaced by the Size that MathHelper.swap returns.
            if (mOrientation == 6 || mOrientation == 8){
                Size swap = MathHelper.swap(mMediaWidth, mMediaHeight);
                mMediaWidth = swap.getWidth();
                mMediaHeight = swap.getHeight();
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        mScreenFboFilter = new ScreenFboFilter(mContext);
        // The bitmap decoded in getMediaWH is uploaded here, because a texture can only be created
        // once a GL context is current on the render thread.
        mTextureId = GlEsHelper.loadTextureIdFromRes(mContext, mImageBitmap);

        // The matrix is computed from this image's pixels and stored in the SeaColorMatrixHelper
        // singleton.
        SeaColorMatrix seaColorMatrixNew = FilterUtility.applyFilterWithImgColorMatrix(mImageBitmap);
        SeaColorMatrixHelper.getInstance().updateColorMatrix(seaColorMatrixNew);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mShowWidth = width;
        mShowHeight = height;
        // A zero width means decoding failed, so the filters get the full view size and mX, mY
        // keep their last values (0 at first).
        if (mMediaWidth != 0){
            // fit the media inside the view, keeping its aspect ratio
            float scaleMax = Math.max(mMediaWidth * 1.0f / width, mMediaHeight * 1.0f / height);
            // Example: a 3000×4000 image in a 1080×1920 view gives ratios 2.78 and 2.08, so
            // scaleMax is 2.78, the shown size is 1080×1440, mX = 0 and mY = (1920 − 1440) / 2 =
            // 240.
            mShowWidth = (int) (mMediaWidth / scaleMax);
            mShowHeight = (int) (mMediaHeight / scaleMax);

            mX = width - mShowWidth;
            mX = (mX / 2);
            mY = height - mShowHeight;
            mY = (mY / 2);
        }
        // Only the screen filter gets the centring offset; the other filters work at origin 0,0 at
        // the shown size.
        mScreenFilter.onSurfaceChanged(mShowWidth, mShowHeight, mX, mY);
        mSeaFilter.onSurfaceChanged(mShowWidth, mShowHeight, 0, 0);
        // EXIF 6 (turn clockwise to view) uses TEXTURE_270 and EXIF 8 (counter-clockwise)
        // TEXTURE_90. Other orientations keep the default coordinates.
        if (mOrientation == 6){
            mScreenFboFilter.resetTextureCoordinate(CoordinateSystem.TEXTURE_270);
        }else if (mOrientation == 8){
            mScreenFboFilter.resetTextureCoordinate(CoordinateSystem.TEXTURE_90);
        }
        mScreenFboFilter.onSurfaceChanged(mShowWidth, mShowHeight, 0, 0);

        Log.i(TAG, "onSurfaceChanged: " + mMediaWidth + "*" + mMediaHeight + " == " + mOrientation);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The source is the uploaded bitmap texture, and each stage's output id becomes the next
        // stage's input.
        int textureId = mTextureId;
        textureId = mScreenFboFilter.onDrawFrame(textureId);
        if (isShowColorRestore)
            textureId = mSeaFilter.onDrawFrame(textureId, mColorVolume);
        if (isShowWater)
            textureId = mWaterFilter.onDrawFrame(textureId);
        textureId = mScreenFilter.onDrawFrame(textureId);

        // The flag is cleared first, so each request saves exactly one image.
        if (isTakingPhoto){
            isTakingPhoto = false;
            // The frame is redrawn with TEXTURE_0 coordinates so that the pixels read back use
            // that orientation rather than the one used for display.
            mScreenFilter.resetTextureCoordinate(CoordinateSystem.TEXTURE_0);
            mScreenFilter.onDrawFrame(textureId);
            // The buffer holds 4 bytes per pixel for the shown rectangle; for example, 1080×1440
            // needs 6,220,800 bytes.
            ByteBuffer rgbaBuf = ByteBuffer.allocate(mShowWidth * mShowHeight * 4);
            GLES20.glReadPixels(mX, mY, mShowWidth, mShowHeight,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgbaBuf);

            FileHelper.savePhoto(rgbaBuf, mShowWidth, mShowHeight);

            // Restores the default coordinates and draws again, so the view shows the normal frame
            // after the capture draw.
            mScreenFilter.resetTextureCoordinate();
            mScreenFilter.onDrawFrame(textureId);
        }
    }
}
