/*
 * Renderer for a video file. A decoder writes frames into a Surface backed by an external OES
 * texture, and each frame that arrives on the SurfaceTexture asks the GLSurfaceView for a render.
 * setGLSurfaceView must be called before frames arrive. The OnSurfaceCreatedListener reports when
 * the decoder has its output surface. Sizing fits the video into the view after taking its
 * rotation metadata into account. Each frame is latched, then drawn through the video filter, the
 * optional sea and watermark filters, and finally the screen filter.
 */
package com.zalvora.far.subluego.colorRestore2.gles;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.opengl.GLES11Ext;
import android.opengl.GLES30;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Surface;

import com.zalvora.far.subluego.colorRestore2.filter.VideoFilter;
import com.zalvora.far.subluego.colorRestore2.helper.CoordinateSystem;
import com.zalvora.far.subluego.colorRestore2.mediaCodec.CodecDecoder;
import com.zalvora.far.subluego.colorRestore2.mediaCodec.FramesMediaExtractor;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoRender extends MediaRender {
    SurfaceTexture mSurfaceTexture;
    Surface mSurface;
    VideoFilter mVideoFilter;
    CodecDecoder mCodecDecoder;
    public VideoRender(Context context, String inputVideoPath){
        super(context, inputVideoPath);

        // The decoder is created before any surface exists; it gets its output Surface in
        // onSurfaceCreated.
        mCodecDecoder = new CodecDecoder(context);
        // When decoding finishes without having been stopped, decoding restarts on the same file,
        // so playback loops.
        mCodecDecoder.setOnDecodeFinishListener(new CodecDecoder.OnDecodeFinishListener() {
            @Override
            public void onDecodeFinish(boolean isStopDecode) {
                if (!isStopDecode){
                    mCodecDecoder.startDecode(mInputFilePath);
                }
            }
        });
    }

    /**
     * Target of requestRender from the frame listener; if it is still null when a frame arrives,
     * the callback throws NullPointerException.
     */
    GLSurfaceView mGLSurfaceView;
    public void setGLSurfaceView(GLSurfaceView glSurfaceView){
        mGLSurfaceView = glSurfaceView;
    }
    @Override
    public void getMediaWH() {
        FramesMediaExtractor framesMediaExtractor = new FramesMediaExtractor(mInputFilePath);
        MediaFormat videoFormat = framesMediaExtractor.mVideoFormat;
        mMediaWidth = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
        mMediaHeight = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
        // KEY_ROTATION is optional; without it mRotation stays 0.
        if (videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
            mRotation = videoFormat.getInteger(MediaFormat.KEY_ROTATION);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        mVideoFilter = new VideoFilter(mContext);
        int[] textures = new int[1];// 创建一个纹理，这个纹理是SurfaceTexture需要的，是OES纹理
        GLES30.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        // External OES textures support only clamp-to-edge wrapping and have no mipmaps, so these
        // four parameters are the whole setup.
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        //创建守护SurfaceTextrue
        SurfaceTexture oldSurfaceTexture = mSurfaceTexture;
        Surface oldSurface = mSurface;
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        Surface surface = new Surface(mSurfaceTexture);
        mSurface = surface;
        // This listener can fire on any thread; requestRender may be called from any thread and
        // leads to onDrawFrame, which latches the frame.
        mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                mGLSurfaceView.requestRender();
            }
        });

        // The decoder is switched to the new Surface before the old one is released, so it never
        // writes into a released Surface.
        mCodecDecoder.setSurface(surface);
        if (oldSurface != null)
            oldSurface.release();
        if (oldSurfaceTexture != null)
            oldSurfaceTexture.release();
        // Tells the owner the decoder now has an output surface; it is called on the GL thread.
        if (mOnSurfaceCreatedListener != null)
            mOnSurfaceCreatedListener.onSurfaceCreated();

    }

    /**
     * Starts decoding the input file from the beginning; the finish listener restarts it unless
     * the decode was stopped.
     */
    public void startDecode(){
        mCodecDecoder.startDecode(mInputFilePath);
    }
    public void stopDecode(){
        mCodecDecoder.stopDecode();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mShowWidth = width;
        mShowHeight = height;
        int mediaWidth = mMediaWidth;
        int mediaHeight = mMediaHeight;
        // Rotation 90 or 270 means the stored frames are sideways, so the fit uses the displayed
        // shape: a 1920×1080 stream with rotation 90 is fitted as 1080×1920.
        if (mRotation == 90 || mRotation == 270) {
            mediaWidth = mMediaHeight;
            mediaHeight = mMediaWidth;
        }
        if (mediaWidth != 0){
            // fit the media inside the view, keeping its aspect ratio
            float scaleMax = Math.max(mediaWidth * 1.0f / width, mediaHeight * 1.0f / height);
            // Example: a 1920×1080 video in a 1080×1920 view gives scaleMax 1.78, so the shown
            // size is 1080×607 and mY = (1920 − 607) / 2 = 656.
            mShowWidth = (int) (mediaWidth / scaleMax);
            mShowHeight = (int) (mediaHeight / scaleMax);

            mX = width - mShowWidth;
            mX = (mX / 2);
            mY = height - mShowHeight;
            mY = (mY / 2);
        }
        mScreenFilter.onSurfaceChanged(mShowWidth, mShowHeight, mX, mY);
        mSeaFilter.onSurfaceChanged(mShowWidth, mShowHeight, 0, 0);
        // The rotation is clockwise: 90 uses TEXTURE_270 (a quarter turn clockwise) and 270 uses
        // TEXTURE_90. At 0 the filter keeps its default coordinates.
        if (mRotation == 90){
            mVideoFilter.resetTextureCoordinate(CoordinateSystem.TEXTURE_270);
        }else if (mRotation == 270){
            mVideoFilter.resetTextureCoordinate(CoordinateSystem.TEXTURE_90);
        }else if (mRotation == 180){
            mVideoFilter.resetTextureCoordinate(CoordinateSystem.TEXTURE_180);
        }
        mVideoFilter.onSurfaceChanged(mShowWidth, mShowHeight, 0, 0);

        Log.i(TAG, "onSurfaceChanged: " + mShowWidth + "*" + mShowHeight + "-" + mRotation);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        // updateTexImage latches the newest decoded frame into the OES texture; it has to run on
        // the GL thread before the texture is sampled.
        mSurfaceTexture.updateTexImage();

        int textureId = mTextureId;
        // The video filter samples the OES texture with the rotated coordinates and returns the id
        // the next stage reads.
        textureId = mVideoFilter.onDrawFrame(textureId);
        if (isShowColorRestore)
            textureId = mSeaFilter.onDrawFrame(textureId, mColorVolume);
        if (isShowWater)
            textureId = mWaterFilter.onDrawFrame(textureId);
        mScreenFilter.onDrawFrame(textureId);
    }

    public void setOnSurfaceCreatedListener(OnSurfaceCreatedListener onSurfaceCreatedListener){
        mOnSurfaceCreatedListener = onSurfaceCreatedListener;
    }
    OnSurfaceCreatedListener mOnSurfaceCreatedListener;
    /**
     * Implemented by the owner to learn when onSurfaceCreated has given the decoder its output
     * surface; it is called on the GL thread.
     */
    public interface OnSurfaceCreatedListener{
        void onSurfaceCreated();
    }
}
