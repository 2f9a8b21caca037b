/*
 * Hosts a CameraGlRender with a GLES 2 context and render-on-demand drawing, and exposes the
 * controls the UI calls. Filter and bitmap changes are posted with queueEvent so they run on the
 * GL thread, where the renderer's GL objects live. Capture and recording calls go straight to the
 * renderer. setVideoResolution refuses while recording; otherwise it saves the chosen resolution
 * and reopens the camera.
 */
package com.fenreDex;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.PhoneShellActivityByOpenGl;
import com.camera.Camera2Helper;
import com.camera.Camera2Para;
import com.ixnedex.phoneshell.R;
import com.ixnedex.phoneshell.persistData.PShellSPHelper;
import com.tools.LogStoreHelper;
import com.tools.ToastUtil;

public class CameraGlSurfaceView extends GLSurfaceView {

    /**
     * Playback speed presets; startRecord(String) records at mSpeed, which starts at 1.0.
     */
    public static final float SPEED_05 = 0.5f;
    public static final float SPEED_1 = 1.0f;
    public static final float SPEED_15 = 1.5f;
    public static final float SPEED_2 = 2.0f;
    public static final float DEFAULT_COLOR_VOLUME = 1.0f;
    private float mSpeed = 1.0f;
    Context mContext;

    public CameraGlRender mGlRender;

    public CameraGlSurfaceView(Context context) {
        this(context, null);
    }

    public CameraGlSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        // The client version has to be set before setRenderer, which starts the GL thread.
        setEGLContextClientVersion(2);
        mGlRender = new CameraGlRender(this);
        setRenderer(mGlRender);
        // Frames are drawn only when requestRender is called, which the renderer does once per
        // camera frame.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // Runs after super has handled the surface teardown, and releases the renderer's filters.
        mGlRender.onSurfaceDestroy();
    }


    public void showWater(final boolean isShow, final int bmpId) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mGlRender.showWater(isShow, bmpId);
            }
        });
    }

    public void showDataStack(final boolean isShow, final Bitmap bitmap, final long time) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mGlRender.showDataStack(isShow,bitmap,time);
            }
        });
    }

    public void updateBitmap(Bitmap bitmap, long time) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mGlRender.updateBitmap(bitmap,time);
            }
        });
    }

    public void showColorRestore(final boolean isShow, final float volume) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // The UI refresh runs in the same queued event, after the renderer's state has
                // changed.
                mGlRender.showColorRestore(isShow, volume);

                //适合任何需要更新UI的地方
                if (mContext instanceof PhoneShellActivityByOpenGl) {
                    ((PhoneShellActivityByOpenGl) mContext).updateStateBar();
                }

            }
        });
    }

    /**
     * Reads the renderer's flag on the caller's thread, so a toggle that is queued but not yet run
     * is not reflected.
     */
    public boolean isColorRestore(){
        return mGlRender.isShowColorRestore;
    }

    public boolean isShowWater() {
        return mGlRender.isShowWater;
    }

    /**
     * Only sets a flag; the photo is taken on the next drawn frame, which waits for the next
     * camera frame.
     */
    public void capture() {
        mGlRender.capture();
    }

    public void setOnAvcRecorderCreatedListener(CameraGlRender.OnAvcRecorderCreatedListener listener) {
        mGlRender.setOnAvcRecorderCreatedListener(listener);
    }

    /**
     * 开始录制
     */
    public void startRecord(String fileName) {
        startRecord(mSpeed, fileName);
    }

    /**
     * 开始录制
     */
    private void startRecord(float speed, String fileName) {
        mGlRender.startRecord(speed, fileName);
    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        mGlRender.stopRecord();
    }

    public boolean isRecording() {
        boolean res = false;
        // A missing recorder counts as not recording and is logged.
        if (mGlRender.mAvcRecorder!=null){
            res = mGlRender.mAvcRecorder.isRecording();
        }else{
            LogStoreHelper.saveLog("AvcRecorder为空");
        }
        return res;
    }

    public long getRecordingTime() {
        return mGlRender.getRecordingTime();
    }

    public Camera2Helper getCameraHelper() {
        return mGlRender.getCameraHelper();
    }

    public void setVideoResolution(int videoResolution){
        if (isRecording()) {
            ToastUtil.showToast(mContext,mContext.getString(R.string.InRecordVideoPleaseClose));
            return;
        }
        // Unsupported 4K shows a toast, but the value is still saved and the camera reopened.
        if (videoResolution==Camera2Para.RESOLUTION_PREVIEW_4K&&!getCameraHelper().getCamera2Para().isSupport4K()){
            ToastUtil.showToast(mContext,mContext.getString(R.string.noSupport4k));
        }
        PShellSPHelper.saveVideoResolution(videoResolution);
        // Reopens with the current lens choice so the saved resolution takes effect.
        getCameraHelper().openCamera(getCameraHelper().getCamera2Para().isBackLens(),
                getCameraHelper().getCamera2Para().isBackWideLens());
    }

}
