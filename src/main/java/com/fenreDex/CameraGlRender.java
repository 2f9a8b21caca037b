/*
 * Draws camera frames on the GL thread of a GLSurfaceView and feeds them to a video recorder. A
 * new camera frame requests a render, and onDrawFrame latches that frame into an external texture.
 * It then runs the frame through a filter chain: the camera filter, optional colour restore, a
 * logo watermark and, only while capturing, a data watermark. The result is drawn to the screen
 * and its texture is handed to the recorder. onSurfaceCreated must run before onSurfaceChanged,
 * which opens the camera into the SurfaceTexture and builds a recorder on the current EGL context.
 * The show methods replace filters and flags that onDrawFrame reads, and capture() sets a flag
 * that the next frame consumes by reading back pixels and saving a JPEG on a background thread.
 */
package com.fenreDex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.camera.Camera2Helper;
import com.luoye.bzyuvlib.BZYUVUtil;
import com.fenreDex.filter.CameraFilter;
import com.fenreDex.filter.DataWaterFilter;
import com.fenreDex.filter.ScreenFilter;
import com.fenreDex.filter.SeaFilter;
import com.fenreDex.filter.WaterFilter;
import com.fenreDex.helper.RecordFileHelper;
import com.fenreDex.record.AvcRecorder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraGlRender implements GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener,
        Camera2Helper.OnPreviewSizeListener, Camera2Helper.OnPreviewDataListener {

    private final String TAG = "CameraGlRender";

    private final CameraGlSurfaceView mGlRenderView;

    /**
     * Holds the single texture id behind mSurfaceTexture; it is generated in onSurfaceCreated.
     */
    private int[] mTextures;
    private SurfaceTexture mSurfaceTexture;
    /**
     * 4x4 transform matrix, refilled from the SurfaceTexture each frame and passed to
     * cameraFilter.
     */
    private float[] mtx = new float[16];
    private CameraFilter cameraFilter;
    private ScreenFilter screenFilter;
    Camera2Helper mCameraHelper;
    /**
     * Camera preview size from onPreviewSize; both stay 0 until that callback arrives, and the
     * recorder is sized from them.
     */
    private int mPreviewWidth, mPreviewHeight;

    private WaterFilter mWaterFilter;
    private DataWaterFilter mDataWaterFilter;
    private SeaFilter mSeaFilter;
    EGLContext mEGLContext;

    public AvcRecorder mAvcRecorder;

    /**
     * Read by onDrawFrame every frame; each show method sets its flag and keeps the matching
     * filter non-null only while the flag is true.
     */
    boolean isShowWater, isShowDataStack, isShowColorRestore;
    float mColorVolume = 1.0f;   //默认色彩还原的程度
    Bitmap mDataWaterBmp;
    /**
     * Timestamp that travels with mDataWaterBmp into the recorder.
     */
    long mDataWaterBmpTime;
    /**
     * Surface size from onSurfaceChanged, used to prepare filters and to size the capture readback
     * buffer.
     */
    int mRenderWidth, mRenderHeight;


    /**
     * The view's context is cast to Activity, so a non-Activity context throws ClassCastException
     * here.
     */
    public CameraGlRender(CameraGlSurfaceView glRenderView) {
        mGlRenderView = glRenderView;
        mCameraHelper = new Camera2Helper((Activity) glRenderView.getContext());
    }

    public Camera2Helper getCameraHelper() {
        return mCameraHelper;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Raises the priority of the renderer thread that calls this to urgent-display level.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        mTextures = new int[1];
        GLES20.glGenTextures(mTextures.length, mTextures, 0);
        // A recreated surface gets a new texture, so a SurfaceTexture bound to the previous
        // texture is released before being replaced.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
        }
        mSurfaceTexture = new SurfaceTexture(mTextures[0]);
        // Each camera frame then calls onFrameAvailable, which requests a render; with
        // render-on-demand, drawing follows the camera's frame rate.
        mSurfaceTexture.setOnFrameAvailableListener(this);
        cameraFilter = new CameraFilter(mGlRenderView.getContext());
        screenFilter = new ScreenFilter(mGlRenderView.getContext());

        Log.i(TAG, "onSurfaceCreated: ");
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mRenderWidth = width;
        mRenderHeight = height;
        // Listeners are registered before the camera opens so that its size and data callbacks
        // reach this renderer.
        mCameraHelper.setOnPreviewSizeListener(this);
        mCameraHelper.setOnPreviewDataListener(this);
        //去打开摄像头
        mCameraHelper.openCameraFirst(mSurfaceTexture);

        Log.i(TAG, "onSurfaceChanged: w + h = " + width + "*" + height);


        cameraFilter.mStep = 0;
        cameraFilter.prepare(width, height, 0, 0);
        screenFilter.prepare(width, height, 0, 0);

        // The recorder shares this EGL context so it can encode the screen texture directly. A new
        // recorder is built on every surface change, after the previous one is stopped, which
        // saves a recording in progress. Its size may still be 0x0 if onPreviewSize has not
        // arrived yet; onPreviewSize corrects it later.
        mEGLContext = EGL14.eglGetCurrentContext();
        if (mAvcRecorder != null) {
            mAvcRecorder.stop();
        }
        mAvcRecorder = new AvcRecorder(mGlRenderView.getContext(), mPreviewWidth, mPreviewHeight, mEGLContext);
        // Fired after every recorder replacement, because any earlier reference to mAvcRecorder
        // now points at a stopped recorder.
        if (mOnAvcRecorderCreatedListener != null) {
            mOnAvcRecorderCreatedListener.OnAvcRecorderCreated();
        }
    }

    /**
     * Timing state: the frame-available interval for logging, and a per-second draw counter keyed
     * by wall-clock second.
     */
    long mLastFrameAvailableTime = System.currentTimeMillis();
    int mCount = 0;
    long mLastTime = 0;
    long mLastCreateDataWaterTime = -1;

    @Override
    public void onDrawFrame(GL10 gl) {

        long t1 = System.currentTimeMillis();
        // Latches the newest camera frame into the external texture; it must run on the GL thread
        // and before getTransformMatrix, whose matrix belongs to the latched frame.
        mSurfaceTexture.updateTexImage();
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        mSurfaceTexture.getTransformMatrix(mtx);
        cameraFilter.setMatrix(mtx);
        // Each filter takes a texture id and returns the id it drew into, so the order below is
        // the chain order; mSeaFilter is null whenever colour restore is off.
        int textureId = cameraFilter.onDrawFrame(mTextures[0],isShowColorRestore,mSeaFilter);
        Log.i(TAG, "onDrawFrame: 获取相机画面的时间含计算色彩还原数据 1 = " + (System.currentTimeMillis() - t1));

        if (isShowColorRestore) {
            textureId = mSeaFilter.onDrawFrame(textureId, mColorVolume);
        }
        Log.i(TAG, "onDrawFrame: 显示色彩还原的时间 2 = " + (System.currentTimeMillis() - t1));
        if (isShowWater) {
            textureId = mWaterFilter.onDrawFrame(textureId);
        }
        Log.i(TAG, "onDrawFrame: 添加水印的时间 3 = " + (System.currentTimeMillis() - t1));

        // The data watermark is drawn into the frame only on a capture frame; on other frames the
        // bitmap goes separately to the recorder through encodeFrame.
        if (isShowDataStack&&isTakingPhoto) {
            mDataWaterFilter.setMipmap(mDataWaterBmp);
            textureId = mDataWaterFilter.onDrawFrame(textureId);
        }

        // Draws to the screen and returns the texture the recorder and the capture path reuse.
        int screenTextureId = screenFilter.onDrawFrame(textureId);

        // The flag is cleared first so one capture() yields one photo. The frame is redrawn with
        // altered coordinates for the readback, then with normal coordinates so the displayed
        // frame is restored.
        if (isTakingPhoto) {
            isTakingPhoto = false;
            screenFilter.resetCoordinate(true, false);
            screenFilter.onDrawFrame(screenTextureId);

            // 4 bytes per RGBA pixel; for example, 1080x1920 needs 8,294,400 bytes. A new buffer
            // is allocated each capture and handed to the save thread.
            ByteBuffer buffer = ByteBuffer.allocate(mRenderWidth * mRenderHeight * 4);
            GLES20.glReadPixels(0, 0, mRenderWidth, mRenderHeight
                    , GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);

            savePhotoWithNv21(buffer, mRenderWidth, mRenderHeight);

            screenFilter.resetCoordinate(false, false);
            screenFilter.onDrawFrame(screenTextureId);
        }

        // Every drawn frame goes to the recorder with the camera timestamp and the data watermark
        // bitmap; mAvcRecorder exists because onSurfaceChanged runs before the first draw.
        mAvcRecorder.encodeFrame(screenTextureId, mSurfaceTexture.getTimestamp(), mDataWaterBmp, isShowDataStack, mDataWaterBmpTime);
        mAvcRecorder.encodeAudio();

        // When the second changes, the count is logged and reset to 0 without counting the current
        // frame. So 30 draws in one second log 29.
        long currentSecond = (t1 / 1000);
        if (currentSecond == mLastTime)
            mCount++;
        else {
            mLastTime = currentSecond;
            Log.i(TAG, "onDrawFrame: 1秒钟执行的次数 = " + mCount);
            mCount = 0;
        }

        Log.i(TAG, "onDrawFrame: 预览一帧所需要的时间 = " + (System.currentTimeMillis() - t1));
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Runs on the thread that delivers camera frames; the actual draw happens later on the GL
        // thread.
        mGlRenderView.requestRender();
        long t1 = System.currentTimeMillis();
        Log.i(TAG, "onDrawFrame: 距离上次updateTexImage = " + (t1 - mLastFrameAvailableTime));
        mLastFrameAvailableTime = t1;
    }

    /**
     * Called from the view's surfaceDestroyed; it releases the camera, screen and data-watermark
     * filters, while the logo and colour-restore filters are released only by their show methods.
     */
    public void onSurfaceDestroy() {
        Log.i(TAG, "onSurfaceDestroy: ");
        if (cameraFilter != null) {
            cameraFilter.release();
        }
        if (screenFilter != null) {
            screenFilter.release();
        }
        if (mDataWaterFilter != null) {
            mDataWaterFilter.release();
        }
    }

    @Override
    public void onPreviewSize(int width, int height) {
        // The size can arrive after onSurfaceChanged built the recorder at 0x0, so it is pushed
        // into the existing recorder.
        this.mPreviewWidth = width;
        this.mPreviewHeight = height;

        if (mAvcRecorder != null) {
            mAvcRecorder.setWidth(mPreviewWidth);
            mAvcRecorder.setHeight(mPreviewHeight);
        }
        Log.i(TAG, "onPreviewSize: mPreviewWidth" + this.mPreviewWidth);
        Log.i(TAG, "onPreviewSize: mPreviewHeight" + this.mPreviewHeight);
    }

    /**
     * 添加 Logo 水印 Filter
     *
     * @param isShow
     */
    public void showWater(boolean isShow, int bmpId) {
        // Each call releases any previous filter and builds a new one, even when hiding, in which
        // case the new one is released at once and set to null.
        isShowWater = isShow;
        if (mWaterFilter != null) {
            mWaterFilter.release();
        }
        mWaterFilter = new WaterFilter(mGlRenderView.getContext());
        if (isShowWater) {
            // A zero or negative id leaves the filter without a setMipmapId call.
            if (bmpId > 0) {
                mWaterFilter.setMipmapId(bmpId);
            }
            mWaterFilter.prepare(mRenderWidth, mRenderHeight, 0, 0);
        } else {
            mWaterFilter.release();
            mWaterFilter = null;
        }
    }

    /**
     * 添加 DataStack 水印 Filter
     *
     * @param isShow
     * @param bitmap
     * @param dataTime
     */
    public void showDataStack(boolean isShow, Bitmap bitmap, long dataTime) {
        // Hiding also clears mDataWaterBmp, so the recorder then receives a null bitmap.
        isShowDataStack = isShow;
        mDataWaterBmp = bitmap;
        mDataWaterBmpTime = dataTime;
        mDataWaterFilter = new DataWaterFilter(mGlRenderView.getContext());
        if (isShowDataStack) {
            mDataWaterFilter.prepare(mRenderWidth, mRenderHeight, 0, 0);
            mDataWaterFilter.setMipmap(mDataWaterBmp);
        } else {
            mDataWaterFilter.release();
            mDataWaterFilter = null;
            mDataWaterBmp = null;
        }
    }

    /**
     * Only swaps the bitmap and time; the recorder picks them up on the next frame, and the data
     * filter on the next capture.
     */
    public void updateBitmap(Bitmap bitmap, long dataTime){
        mDataWaterBmp = bitmap;
        mDataWaterBmpTime = dataTime;
    }

    /**
     * The volume is stored even when turning the effect off; onDrawFrame passes it to mSeaFilter
     * each frame.
     */
    public void showColorRestore(boolean isShow, float volume) {
        isShowColorRestore = isShow;
        mColorVolume = volume;
        if (mSeaFilter != null) {
            mSeaFilter.release();
        }
        mSeaFilter = new SeaFilter(mGlRenderView.getContext());
        if (isShowColorRestore) {
            mSeaFilter.prepare(mRenderWidth, mRenderHeight, 0, 0);
        } else {
            mSeaFilter.release();
            mSeaFilter = null;
        }
    }

    /**
     * Set by capture() and cleared by the next onDrawFrame.
     */
    boolean isTakingPhoto = false;
    public void capture() {
        isTakingPhoto = true;
    }

    /**
     * On a new thread: RGBA readback, then Bitmap, then YUV420, then scaled so the long side is
     * 3840, then NV21, then a quality-100 JPEG, then a gallery notification.
     */
    private void savePhotoWithNv21(final ByteBuffer buffer, final int w, final int h) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                File file = RecordFileHelper.makePictureFile();

                // Full-size luma plus quarter-size U and V planes; for example, 1920x1080 needs
                // 3,110,400 bytes.
                byte[] NV21Bytes = new byte[w * h * 3 / 2];

                BZYUVUtil.bitmapToYUV420(bitmap, NV21Bytes);

                // The longer side is enlarged to 3840 and the shorter one keeps the surface's ratio
                // (even, for 4:2:0) before the NV21 save: 1920x1080 becomes 3840x2160, and a
                // portrait 1080x1920 becomes 2160x3840.
                int sw = w >= h ? 3840 : 3840 * w / h / 2 * 2;
                int sh = w >= h ? 3840 * h / w / 2 * 2 : 3840;
                byte[] out = new byte[sw * sh * 3 / 2];
                BZYUVUtil.zoomYUV420(NV21Bytes, out, w, h, sw, sh);

                // zoomYUV420 output is reordered to NV21 because YuvImage is built here with
                // ImageFormat.NV21.
                byte[] new21Bytes = new byte[sw * sh * 3 / 2];
                BZYUVUtil.yuvI420ToNV21(out, new21Bytes, sw, sh);

                YuvImage image = new YuvImage(new21Bytes, ImageFormat.NV21, sw, sh, null);

                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(file);
                    boolean ok = image.compressToJpeg(new Rect(0, 0, sw, sh), 100, outputStream);
                    // The gallery is notified only when compression succeeds. The stream is closed
                    // here and closed again in finally, and the second close has no effect.
                    if (ok) {
                        outputStream.close();
                         RecordFileHelper.notifyGallery(mGlRenderView.getContext(), file);
                        Log.i(TAG, "run: 压缩成功");
                    } else {
                        Log.i(TAG, "run: 压缩失败");
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.i(TAG, "run: 111" + e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.i(TAG, "run: 222" + e.getMessage());
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }


    /**
     * Writes the readback directly as a render-size JPEG, without YUV scaling, and recycles the
     * bitmap afterwards.
     */
    private void savePhoto(final ByteBuffer buffer, final int w, final int h) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);

                File file = RecordFileHelper.makePictureFile();
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    RecordFileHelper.notifyGallery(mGlRenderView.getContext(), file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (bos != null) {
                        try {
                            bos.flush();
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
        }).start();
    }


    /**
     * These three forward to mAvcRecorder, which is null until the first onSurfaceChanged, so
     * calling them earlier throws NullPointerException.
     */
    public void startRecord(float speed, String path) {
        mAvcRecorder.start(speed, path);
    }

    public void stopRecord() {
        mAvcRecorder.stop();
    }

    public long getRecordingTime() {
        return mAvcRecorder.getRecordingTime();
    }

    /**
     * Fired at the end of each onSurfaceChanged, once the new recorder is in place.
     */
    OnAvcRecorderCreatedListener mOnAvcRecorderCreatedListener;

    public void setOnAvcRecorderCreatedListener(OnAvcRecorderCreatedListener listener) {
        mOnAvcRecorderCreatedListener = listener;
    }

    public interface OnAvcRecorderCreatedListener {
        void OnAvcRecorderCreated();
    }


    /**
     * Keeps only the latest ARGB array reference from the camera helper, replacing the previous
     * one.
     */
    @Override
    public void onPreviewData(int[] argb8888) {
        mRgbaArray = argb8888;
    }

    int[] mRgbaArray;

}
