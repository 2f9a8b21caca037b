/*
 * Draws the preview's finished texture into a video encoder's input Surface through its own EGL
 * context. The constructor sets up the display, an RGBA8888 GLES 2 config with the recordable
 * flag, a context that shares objects with sharedContext, and a window surface on the encoder
 * Surface, then builds the two filters on that context. draw runs once per frame and release once
 * at the end.
 */
package com.fenreDex.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.fenreDex.filter.DataWaterFilter;
import com.fenreDex.filter.ScreenFilter;

/**
 * EGL window surface on the video encoder's input surface, with a context shared with the
 * camera preview's, so the preview's finished texture can be drawn into the video (with the data
 * bitmap on top while the data stack is on). Created, used and released on one thread.
 */
public class EglConfigBase {
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay mEglDisplay;
    private EGLContext mEglContext;
    private final EGLSurface mEglSurface;
    private final ScreenFilter mScreenFilter;
    private final DataWaterFilter mDataWaterFilter;
    /**
     * Starts at Long.MIN_VALUE, so the first bitmap with any other time stamp is taken.
     */
    private long mDataBmpTime = Long.MIN_VALUE;

    public EglConfigBase(Context context, int width, int height, Surface surface, EGLContext sharedContext) {
        mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed");
        }
        int[] version = new int[2];
        // The major version goes to version[0] and the minor to version[1].
        if (!EGL14.eglInitialize(mEglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize failed");
        }
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        // Only the first matching config is requested and used.
        EGLConfig[] configs = new EGLConfig[1];
        int[] configNum = new int[1];
        if (!EGL14.eglChooseConfig(mEglDisplay, attributes, 0, configs, 0, configs.length, configNum, 0)) {
            throw new IllegalArgumentException("eglChooseConfig failed");
        }
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // Sharing with the preview context makes the textureId passed to draw valid in this
        // context.
        mEglContext = EGL14.eglCreateContext(mEglDisplay, configs[0], sharedContext, contextAttributes, 0);
        if (mEglContext == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext failed");
        }
        mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
        if (mEglSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreateWindowSurface failed");
        }
        // The filters below compile shaders and allocate GL objects on the current context, so the
        // context must be current before they are built.
        if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
        mScreenFilter = new ScreenFilter(context);
        // An output size of 0 means the input size, so both passes render at the video size:
        // DataWaterFilter gets a framebuffer of that size, ScreenFilter only a viewport.
        mScreenFilter.prepare(width, height, 0, 0);
        mDataWaterFilter = new DataWaterFilter(context);
        mDataWaterFilter.prepare(width, height, 0, 0);
    }

    /**
     * Draws one video frame. The data bitmap is taken again only when its time stamp changed.
     *
     * @param timestamp presentation time of the frame in nanoseconds
     */
    public void draw(int textureId, long timestamp, boolean isDataStack, Bitmap dataBitmap, long dataBmpTime) {
        // Made current on every frame, so drawing targets the encoder surface even when another
        // surface was made current on this thread in between.
        if (!EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
        if (isDataStack && dataBitmap != null) {
            // A new time stamp makes the filter upload the bitmap again on its next draw; an
            // unchanged one reuses the texture already uploaded.
            if (dataBmpTime != mDataBmpTime) {
                mDataWaterFilter.setMipmap(dataBitmap);
                mDataBmpTime = dataBmpTime;
            }
            // The filter's framebuffer texture, with the bitmap blended in, replaces the input for
            // the screen pass.
            textureId = mDataWaterFilter.onDrawFrame(textureId);
        }
        mScreenFilter.onDrawFrame(textureId);
        // Set before the swap, so the encoder stamps this frame with the given nanosecond time.
        EGLExt.eglPresentationTimeANDROID(mEglDisplay, mEglSurface, timestamp);
        EGL14.eglSwapBuffers(mEglDisplay, mEglSurface);
    }

    public void release() {
        // Made current so the filters delete their program, framebuffer and textures in this
        // context.
        EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);
        mDataWaterFilter.release();
        mScreenFilter.release();
        // The context is unbound before the surface and context are destroyed, and
        // eglReleaseThread then drops this thread's EGL state.
        EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
        EGL14.eglDestroyContext(mEglDisplay, mEglContext);
        EGL14.eglReleaseThread();
        mEglDisplay = EGL14.EGL_NO_DISPLAY;
        mEglContext = EGL14.EGL_NO_CONTEXT;
    }
}
