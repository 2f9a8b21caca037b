/*
 * A GLSurfaceView that asks for a GL ES 3 context and renders only on request. It forwards
 * watermark and colour restore changes to its MediaRender on the GL thread and requests a redraw
 * after each change.
 */
package com.zalvora.far.subluego.colorRestore2.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.zalvora.far.subluego.colorRestore2.filter.WaterFilter;

public class MediaGlSurfaceView extends GLSurfaceView {
    public MediaRender mMediaRender;

    public MediaGlSurfaceView(Context context) {
        this(context, null);
    }

    public MediaGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 设置版本 选择EGL版本
        setEGLContextClientVersion(3);
    }

    /**
     * setRenderer may be called only once per view, and setRenderMode must follow it, because
     * GLSurfaceView rejects a render mode set before a renderer exists.
     */
    public void setMediaRender(MediaRender mediaRender) {
        mMediaRender = mediaRender;
        setRenderer(mediaRender);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void showWater(boolean isAddWater, Bitmap watermark, WaterFilter.LOCATION local) {
        // queueEvent runs the change on the GL thread, where the filters can release and create
        // their GL objects.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mMediaRender.showWater(isAddWater, watermark, local);
                requestRender();
            }
        });
    }

    public void showColorRestore(boolean isShowColorRestore, float level) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mMediaRender.showColorRestore(isShowColorRestore, level);
                requestRender();
            }
        });
    }

    /**
     * capture only sets a flag that onDrawFrame reads; requestRender is needed because nothing
     * draws by itself in when-dirty mode.
     */
    public void capture() {
        mMediaRender.capture();
        requestRender();
    }

}
