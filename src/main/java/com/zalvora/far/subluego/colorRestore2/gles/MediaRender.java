/*
 * Shared base for the image and video renderers. It holds the view and media sizes, the letterbox
 * offset, the source texture id, the filters, and the flags that subclasses' onDrawFrame reads.
 * The constructor calls the subclass's getMediaWH, which runs before that subclass's field
 * initializers and constructor body. The screen and sea filters exist only after onSurfaceCreated
 * has run on the GL thread.
 */
package com.zalvora.far.subluego.colorRestore2.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.zalvora.far.subluego.colorRestore2.filter.ScreenFilter;
import com.zalvora.far.subluego.colorRestore2.filter.SeaFilter;
import com.zalvora.far.subluego.colorRestore2.filter.WaterFilter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class MediaRender implements GLSurfaceView.Renderer {
    String TAG = "MediaRender";

    Context mContext;
    /**
     * Size of the fitted rectangle that is actually shown, in view pixels.
     */
    int mShowWidth, mShowHeight;
    int mMediaWidth, mMediaHeight;
    boolean isTakingPhoto;
    /**
     * Offset of the fitted rectangle inside the view; it is passed to the screen filter and used
     * as the glReadPixels origin.
     */
    int mX, mY;
    int mTextureId;
    ScreenFilter mScreenFilter;
    SeaFilter mSeaFilter;
    boolean isShowColorRestore = true;
    float mColorVolume = 1f;
    WaterFilter mWaterFilter;
    boolean isShowWater;
    String mInputFilePath;
    public int mRotation;
    public int mOrientation;

    public MediaRender(Context context, String inputFilePath){
        mContext = context;
        mInputFilePath = inputFilePath;
        getMediaWH();
    }

    /**
     * Builds a new watermark filter on each call and releases the old one; when the watermark is
     * turned off the field ends up null, and isShowWater being false keeps onDrawFrame from using
     * it.
     */
    public void showWater(boolean isAddWater, Bitmap watermark, WaterFilter.LOCATION local) {
        isShowWater = isAddWater;
        if (mWaterFilter != null) {
            mWaterFilter.release();
        }
        mWaterFilter = new WaterFilter(mContext);
        if (isShowWater) {
            mWaterFilter.setWater(watermark, local);
            mWaterFilter.onSurfaceChanged(mShowWidth, mShowHeight, 0, 0);
        } else {
            mWaterFilter.release();
            mWaterFilter = null;
        }
    }
    /**
     * Rebuilds the sea filter at the current shown size; turning it off leaves the field null and
     * the flag false, and the level is stored either way.
     */
    public void showColorRestore(boolean isShowColorRestore, float colorLevel) {
        this.isShowColorRestore = isShowColorRestore;
        mColorVolume = colorLevel;
        if (mSeaFilter != null) {
            mSeaFilter.release();
        }
        mSeaFilter = new SeaFilter(mContext);
        if (this.isShowColorRestore) {
            mSeaFilter.onSurfaceChanged(mShowWidth, mShowHeight, 0, 0);
        } else {
            mSeaFilter.release();
            mSeaFilter = null;
        }
    }
    public void capture(){
        isTakingPhoto = true;
    }

    /**
     * Called from the constructor; it must set mMediaWidth and mMediaHeight, where 0 means
     * unknown, and the orientation or rotation the subclass uses.
     */
    public abstract void getMediaWH();
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Filters are created here because they need a GL context that is current on the render
        // thread.
        mScreenFilter = new ScreenFilter(mContext);
        mSeaFilter = new SeaFilter(mContext);
        Log.i(TAG, "onSurfaceCreated: ");
    }
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }
    @Override
    public void onDrawFrame(GL10 gl) {
    }

}
