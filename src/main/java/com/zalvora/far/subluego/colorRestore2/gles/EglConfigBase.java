/*
 * Renders into an Android window Surface through a fixed chain of GL filters. When a context is
 * passed in, the new EGL context shares its textures. The constructor picks the display, an
 * RGBA8888 ES2 config and a context, then creates a window surface on the given Surface and makes
 * it current. It then builds the four filters, sized to the rotated output size. draw rebinds the
 * context, passes the input texture through the rotation, sea colour, watermark and screen filters
 * in that order, stamps the presentation time and swaps. release tears everything down again.
 */
package com.zalvora.far.subluego.colorRestore2.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.zalvora.far.subluego.colorRestore2.filter.ScreenFboFilter;
import com.zalvora.far.subluego.colorRestore2.filter.ScreenFilter;
import com.zalvora.far.subluego.colorRestore2.filter.SeaFilter;
import com.zalvora.far.subluego.colorRestore2.filter.WaterFilter;
import com.zalvora.far.subluego.colorRestore2.helper.CoordinateSystem;
import com.evvotec.MathHelper;

public class EglConfigBase {
    String TAG = "EglConfigBase";

    private final EGLSurface eglSurface;
    private EGLDisplay eglDisplay;
    private EGLConfig mEglConfig;
    private EGLContext mCurrentEglContext;

    private final ScreenFilter screenFilter;
    WaterFilter mWaterFilter;
    Bitmap mWatermark;
    WaterFilter.LOCATION mWaterLocation;
    int mRotation;
    ScreenFboFilter mScreenFboFilter;

    SeaFilter mSeaFilter;
    float mRestoreLevel;
    boolean isAddWater;
    public EglConfigBase(Context context,
                         int w, int h, int rotation,
                         Surface surface, EGLContext eglContext,
                         float restoreLevel, boolean isAddWater,
                         Bitmap watermark, WaterFilter.LOCATION waterLocation ) {
        mRotation = rotation;
        mRestoreLevel = restoreLevel;
        this.isAddWater = isAddWater;
        mWatermark = watermark;
        mWaterLocation = waterLocation;

        // The context has to exist before the window surface, because eglCreateWindowSurface needs
        // the display and config that createEGLContext picks.
        createEGLContext(eglContext);
        int[] surfaceAttr = { EGL14.EGL_NONE };
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, mEglConfig, surface, surfaceAttr, 0);
        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            Log.i(TAG, "EglConfigBase: EGL_NO_SURFACE");
            throw new RuntimeException("eglCreateWindowSurface 失败！");
        }
        // The filters below create GL objects when they are built, so the context must already be
        // current on this thread.
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, mCurrentEglContext)) {
            Log.i(TAG, "EglConfigBase: eglMakeCurrent");
            throw new RuntimeException("eglMakeCurrent 失败！");
        }

        // Only 90 and 270 take this branch: w and h are replaced by the Size that MathHelper.swap
        // returns, and all four filters below are sized from the result.
        if (mRotation == 90 || mRotation == 270) {
            Size swap = MathHelper.swap(w, h);
            w = swap.getWidth();
            h = swap.getHeight();
        }

        screenFilter = new ScreenFilter(context);
        screenFilter.onSurfaceChanged(w, h, 0,0);

        mWaterFilter = new WaterFilter(context);
        mWaterFilter.setWater(mWatermark, mWaterLocation);
        mWaterFilter.onSurfaceChanged(w, h, 0,0);

        mScreenFboFilter = new ScreenFboFilter(context);
        // The rotation is clockwise: 90 uses TEXTURE_270 (a quarter turn clockwise) and 270 uses
        // TEXTURE_90. Any other value, including 0, keeps the filter's default coordinates.
        if (mRotation == 90){
            mScreenFboFilter.resetTextureCoordinate(CoordinateSystem.TEXTURE_270);
        }else if (mRotation == 270){
            mScreenFboFilter.resetTextureCoordinate(CoordinateSystem.TEXTURE_90);
        }else if (mRotation == 180){
            mScreenFboFilter.resetTextureCoordinate(CoordinateSystem.TEXTURE_180);
        }
        mScreenFboFilter.onSurfaceChanged(w, h, 0,0);


        mSeaFilter = new SeaFilter(context);
        mSeaFilter.onSurfaceChanged(w, h, 0,0);
    }

    private void createEGLContext(EGLContext eglContext) {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed");
        }
        // eglInitialize writes the major version into version[0] and the minor version into
        // version[1]; neither value is read afterwards.
        int[] version = new int[2];
        // 初始化EGL
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize failed");
        }
        // Asks for 8 bits per RGBA channel and ES 2.0 renderability; the attribute list must end
        // with EGL_NONE.
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
        };
        // Only one matching config is requested, and its slot is taken as the config.
        EGLConfig[] configs = new EGLConfig[1];
        int[] configNum = new int[1];
        if (!EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, configs.length, configNum, 0)) {
            throw new IllegalArgumentException("eglChooseConfig#2 failed");
        }
        // 选择配置
        mEglConfig = configs[0];
        // Client version 2 matches the ES2 renderable bit in the config attributes.
        int[] attributes2 = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        // With a caller context the new one shares its texture objects, so a texture id made there
        // can be sampled here; with null it stands alone.
        mCurrentEglContext = EGL14.eglCreateContext(eglDisplay, mEglConfig,
                eglContext != null ? eglContext : EGL14.EGL_NO_CONTEXT,
                attributes2, 0);
        if (mCurrentEglContext == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("EGL Context Error.");
        }
    }

    /**
     * Each filter returns the texture id that holds its output, and that id feeds the next filter;
     * only screenFilter draws to the window surface.
     */
    public void draw(int textureId, long timestamp) {
        // Rebinding on every call lets draw run on a thread other than the constructor's, as long
        // as no other thread has the context current.
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, mCurrentEglContext)) {
            throw new RuntimeException("eglMakeCurrent 失败！");
        }

        textureId = mScreenFboFilter.onDrawFrame(textureId);
        textureId = mSeaFilter.onDrawFrame(textureId, mRestoreLevel);
        textureId = mWaterFilter.onDrawFrame(textureId);
        screenFilter.onDrawFrame(textureId);

        // The presentation time, in nanoseconds, must be set before eglSwapBuffers, because it
        // applies to the frame that the swap queues.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, timestamp);
        EGL14.eglSwapBuffers(eglDisplay, eglSurface);
        Log.i("rendertrace", "draw: " + timestamp);
    }

    /**
     * Tears down in this order: the surface, the current binding, the context, this thread's EGL
     * state and then the display; draw must not be called afterwards.
     */
    public void release() {
        EGL14.eglDestroySurface(eglDisplay, eglSurface);
        EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroyContext(eglDisplay, mCurrentEglContext);
        EGL14.eglReleaseThread();
        EGL14.eglTerminate(eglDisplay);
    }
}
