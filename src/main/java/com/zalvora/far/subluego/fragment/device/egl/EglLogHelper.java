/*
 * Renders bitmaps offscreen through a private EGL context on a pbuffer surface of a fixed width
 * and height. The constructor creates the context, creates the surface, makes both current on the
 * calling thread, then builds and sizes the three filters. draw() uploads a bitmap, applies a
 * colour matrix derived from it, chains the filters, reads the result back into a new Bitmap and
 * posts it to the main thread. Because EGL binds a context to one thread, draw() and release()
 * must run on the thread that built the helper.
 */
package com.zalvora.far.subluego.fragment.device.egl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.zalvora.far.subluego.colorRestore2.filter.ScreenFboFilter;
import com.zalvora.far.subluego.colorRestore2.filter.ScreenFilter;
import com.zalvora.far.subluego.colorRestore2.filter.SeaFilter;
import com.zalvora.far.subluego.colorRestore2.helper.CoordinateSystem;
import com.zalvora.far.subluego.colorRestore2.helper.FilterUtility;
import com.zalvora.far.subluego.colorRestore2.helper.GlEsHelper;
import com.zalvora.far.subluego.colorRestore2.helper.SeaColorMatrix;
import com.zalvora.far.subluego.colorRestore2.helper.SeaColorMatrixHelper;

public class EglLogHelper {

    Context mContext;

    EGLDisplay mEGLDisplay;
    EGLContext mEGLContext;
    EGLConfig mEGLConfig;
    EGLSurface mEGLSurface;

    /**
     * Size of the pbuffer; draw() reads back exactly this many pixels.
     */
    int mWidth;
    int mHeight;
    ScreenFilter mScreenFilter;
    SeaFilter mSeaFilter;
    ScreenFboFilter mScreenFboFilter;

    public EglLogHelper(Context mContext, int width, int height) {
        this.mContext = mContext;
        mWidth = width;
        mHeight = height;
        createEGLContext();
        createPbufferSurface(width, height);
        // The context is made current before the filters are created and sized, so GL calls made
        // on this thread afterwards go to this context and pbuffer.
        eglMakeCurrent();

        mScreenFilter = new ScreenFilter(mContext);
        mSeaFilter = new SeaFilter(mContext);
        mScreenFboFilter = new ScreenFboFilter(mContext);

        mScreenFilter.onSurfaceChanged(width, height, 0, 0);
        mSeaFilter.onSurfaceChanged(width, height, 0, 0);
        mScreenFboFilter.onSurfaceChanged(width, height, 0, 0);

    }

    private void createEGLContext() {
        //1. 获取默认显示设备
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("glGetDisplay failed");
        }

        //2. 初始化EGL
        int[] version = new int[2];
        // On success, the EGL major version is written to version[0] and the minor version to
        // version[1].
        if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
            throw new RuntimeException("Unable to initialize EGL14");
        }

        //3. 选择
        final int EGL_OPENGL_ES2_BIT = 4;
        // Requests 8 bits for each of red, green, blue and alpha and a config usable for OpenGL ES
        // 2; the readback in draw() depends on this RGBA layout.
        final int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
        };
        int[] numConfigs = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        if (!EGL14.eglChooseConfig(mEGLDisplay, attribList, 0, configs, 0, configs.length,
                numConfigs, 0)) {
            throw new RuntimeException("eglChooseConfig failed");
        }
        if (numConfigs[0] < 0) {
            throw new RuntimeException("Unable to find any matching EGL config");
        }
        // Only one slot is requested; if nothing matches, configs[0] stays null and the next check
        // throws.
        mEGLConfig = configs[0];
        if (mEGLConfig == null) {
            throw new RuntimeException("eglChooseConfig returned null");
        }

        int[] attrib2_list = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        // The context shares no objects with other contexts, and it is created for ES client
        // version 2 to match the config.
        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, mEGLConfig, EGL14.EGL_NO_CONTEXT, attrib2_list, 0);
        if (mEGLContext == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("Failed to create EGL context");
        }
    }

    private void createEGLSurface(Surface surface) {
        int[] attrib_list = {
                EGL14.EGL_NONE
        };
        // Creates an on-screen surface for the given Surface with the same config and replaces
        // mEGLSurface.
        mEGLSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, mEGLConfig, surface, attrib_list, 0);
        if (mEGLSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("Failed to create window surface");
        }
    }

    private void createPbufferSurface(int width, int height) {
        int[] attrib_list = {
                EGL14.EGL_WIDTH, width,
                EGL14.EGL_HEIGHT, height,
                EGL14.EGL_NONE
        };
        // The offscreen surface that every draw renders into; a failure here leaves the helper
        // without a drawable surface.
        mEGLSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, mEGLConfig, attrib_list, 0);
        if (mEGLSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("Failed to create pixel buffer surface");
        }
    }

    public void eglMakeCurrent() {
        // Binds the context, and the pbuffer for both draw and read, to the calling thread; it
        // throws if the binding fails.
        if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
            throw new RuntimeException("detachCurrent failed");
        }
    }

    public void release() {
        // Under EGL, destroying a current surface or context only marks it for deletion.
        // eglReleaseThread then unbinds it so it can be freed, and eglTerminate releases the
        // display. The helper cannot be used after this.
        EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);
        EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
        EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(mEGLDisplay);
    }

    //============== 调色 ==============

    public void draw(Bitmap bitmap, OnGetBitmapListener listener) {
        // Texture path: the input bitmap goes through the FBO filter, then the sea filter at
        // strength 1.0, then two screen passes. The last screen pass leaves the image in the
        // pbuffer for readback.
        int textureId = GlEsHelper.loadTextureIdFromRes(mContext, bitmap);
        SeaColorMatrix seaColorMatrix = FilterUtility.applyFilterWithImgColorMatrix(bitmap);
        // The matrix is computed from this bitmap and stored in the shared SeaColorMatrixHelper
        // instance, so it replaces the matrix left by any previous draw.
        SeaColorMatrixHelper.getInstance().updateColorMatrix(seaColorMatrix);

        int seaTexture = mScreenFboFilter.onDrawFrame(textureId);

        int seaIndex = mSeaFilter.onDrawFrame(seaTexture, 1.0f);

        //First use Screen filter show with real texture coordinate
        int seaShowIndex = mScreenFilter.onDrawFrame(seaIndex);

        // The texture coordinates are switched to TEXTURE_0 before the final screen pass, and
        // nothing here resets them afterwards.
        mScreenFilter.resetTextureCoordinate(CoordinateSystem.TEXTURE_0);
        mScreenFilter.onDrawFrame(seaShowIndex);


        // Must come after the last draw call. It reads mWidth by mHeight pixels from the current
        // surface.
        final Bitmap restoreBitmap = GlEsHelper.readBufferPixelToBitmap(mWidth, mHeight);
        // Only the uploaded input texture is deleted here; the filters return the intermediate
        // texture ids.
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);

        // The listener always runs on the main thread, after this method has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetBitmap(restoreBitmap);

            }
        });

    }


    /**
     * Receives the read-back bitmap on the main thread.
     */
    public interface OnGetBitmapListener{
        void onGetBitmap(Bitmap bitmap);
    }

}
