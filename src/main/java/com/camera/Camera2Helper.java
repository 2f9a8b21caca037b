/*
 * Opens one Android camera through Camera2 and streams its frames into a caller-supplied
 * SurfaceTexture, optionally alongside an extra Surface. A call to openCamera or openCameraFirst
 * closes any current camera. setCamera2Para then picks a camera id and a preview size, reports
 * that size to the size listener and creates an ImageReader, and only then is CameraManager asked
 * to open the device. The device callback builds the capture session, and the session callback
 * starts a repeating request with the FPS range from Camera2Para.getMaxFPSRange before notifying
 * the status listener. Camera and session callbacks run on one HandlerThread: the constructor
 * starts it, destroy stops it and openCameraFirst restarts it.
 */
package com.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import androidx.core.app.ActivityCompat;

import com.luoye.bzyuvlib.BZYUVUtil;

import java.util.Arrays;

public class Camera2Helper {
    BZYUVUtil mBZYUVUtil = new BZYUVUtil();
    String TAG = "Camera2Helper";
    Activity mActivity;
    CameraManager mCameraManager;
    HandlerThread mBackgroundThread;
    Handler mBackgroundHandler;
    CameraDevice mCameraDevice;
    ImageReader mImageReader;
    Surface mExtraSurface;

    CaptureRequest.Builder mPreviewRequestBuilder;


    /**
     * Preview target stored by openCameraFirst; openCamera reuses whatever texture is already
     * stored here, so it must be set before the device opens.
     */
    SurfaceTexture mSurfaceTexture;
    /**
     * Camera chosen by the last setCamera2Para; onOpened compares each opened device id against
     * it.
     */
    Camera2Para mCamera2Para;
    CameraCaptureSession mPreviewSession;

    OnPreviewSizeListener mOnPreviewSizeListener;
    OnPreviewDataListener mOnPreviewDataListener;

    OnUpdateCameraStatusListener mOnUpdateCameraStatusListener;

    public interface OnPreviewSizeListener {
        void onPreviewSize(int width, int height);
    }

    public interface OnPreviewDataListener {
        void onPreviewData(int[] argb_data);
    }

    public interface OnUpdateCameraStatusListener {
        void onUpdateCameraStatus();
    }

    /**
     * Read only when the session is built, so it must be set before the camera opens to take part
     * in the preview.
     */
    public void setExtraSurface(Surface extraSurface) {
        mExtraSurface = extraSurface;
    }

    /**
     * Requested preview size in sensor order, used to match the camera's output sizes and to size
     * the ImageReader; setCamera2Para may replace it from the resolution setting or fall back to
     * 1920x1080.
     */
    int mFalsePreviewWidth = 1920;
    int mFalsePreviewHeight = 1080;
    int mSpecialHeight = 150;

    /**
     * Seeds mRealPreviewSize with the default pair so it is non-null before any camera is chosen,
     * and starts the background thread so mBackgroundHandler exists for the first open.
     */
    public Camera2Helper(Activity activity) {
        mActivity = activity;
        mRealPreviewSize = new Size(mFalsePreviewWidth, mFalsePreviewHeight);
        mCameraManager = (CameraManager) mActivity.getSystemService(Context.CAMERA_SERVICE);
        startBackgroundThread();
    }

    /**
     * Only stores the pair; it takes effect at the next setCamera2Para, which can still replace it
     * with the resolution setting or with the 1920x1080 fallback.
     */
    public void setFalsePreviewWH(int w, int h) {
        mFalsePreviewWidth = w;
        mFalsePreviewHeight = h;
    }

    /**
     * Reopens with the lens direction of the last chosen camera, or the back lens when none was
     * chosen yet, and always without the wide-angle lens. Restarting the background thread first
     * makes this usable after destroy.
     */
    public synchronized void openCameraFirst(SurfaceTexture surfaceTexture) {
        try {
            Log.i(TAG, "openCameraFirst: ");
            startBackgroundThread();
            mSurfaceTexture = surfaceTexture;
            openCamera(mCamera2Para != null ? mCamera2Para.isBackLens() : true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts a background thread and its Handler.
     */
    private synchronized void startBackgroundThread() {
        // The guard keeps a second call from starting another thread; the Handler is bound to the
        // new thread's Looper, so camera callbacks posted to it run there.
        if (mBackgroundThread == null) {
            mBackgroundThread = new HandlerThread("CameraBackground");
            mBackgroundThread.start();
            mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
        }
    }

    /**
     * Stops the background thread and its Handler.
     */
    public synchronized void stopBackgroundThread() {
        if (mBackgroundThread != null) {
            // quitSafely lets already-due messages run before the looper stops, and join then
            // waits, so the thread has ended when this returns.
            mBackgroundThread.quitSafely();
            try {
                mBackgroundThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Clearing both fields lets startBackgroundThread create a fresh thread later.
            mBackgroundThread = null;
            mBackgroundHandler = null;
        }
    }


    /**
     * Opening is asynchronous: the device arrives later in mStateCallback on the background
     * handler. With no matching camera or no CAMERA permission it logs and returns without opening
     * anything.
     */
    public synchronized void openCamera(boolean isBack, boolean isWideAngle) {
        // Releases the previous reader, session, device and preview Surface first, so a lens
        // switch does not keep the old camera open.
        closeCamera();
        mCamera2Para = setCamera2Para(isBack, isWideAngle);
        if (mCamera2Para == null) {
            Log.w(TAG, "不支持摄像头");
            return;
        }
        // This check comes after setCamera2Para, so the size listener has already been called and
        // an ImageReader created even when this returns early.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "请打开摄像头权限");
            return;
        }
        try {
            Log.i(TAG, "openCamera: 当前摄像头ID = " + mCamera2Para.mCameraId);
            mCameraManager.openCamera(mCamera2Para.mCameraId, mStateCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * 必定有摄像头
     */
    public Camera2Para getCamera2Para() {
        // Lazily falls back to camera id "0" when none has been chosen; if reading its
        // characteristics fails, the exception is printed and null is returned.
        if (mCamera2Para == null) {
            try {
                mCamera2Para = new Camera2Para("0", mCameraManager.getCameraCharacteristics("0"));
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        return mCamera2Para;
    }

    /**
     * Scans ids in list order and keeps the first match: for a plain back request the first
     * back-facing id, for wide-angle only the id equal to Camera2ParaHelper.getBackWideLens(), for
     * front the first front-facing id. Ids lacking a facing, a stream map or SurfaceTexture sizes
     * are skipped. Exceptions are printed and the current mCamera2Para is returned.
     */
    public Camera2Para setCamera2Para(boolean isBack, boolean isWideAngle) {
        try {
            String[] cameraIdList = mCameraManager.getCameraIdList();
            //每个cameraId代表一个摄像头
            for (String cameraId : cameraIdList) {
                CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(cameraId);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing == null) {
                    Log.i(TAG, "setCamera2Para:facing == null " + cameraId);
                    continue;
                }
                //获取该摄像头支持的参数
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map == null) {
                    Log.i(TAG, "setCamera2Para:map == null " + cameraId);
                    continue;
                }
                Size[] size = map.getOutputSizes(SurfaceTexture.class);
                if (size == null) {
                    Log.i(TAG, "setCamera2Para:size == null " + cameraId);
                    continue;
                }
                Log.i(TAG, "setCamera2Para: " + cameraId + "- " + Camera2ParaHelper.getBackWideLens()
                );

                if (isBack && facing == CameraCharacteristics.LENS_FACING_BACK && !isWideAngle) {
                    //后置
                    mCamera2Para = new Camera2Para(cameraId, characteristics);
                    Log.i(TAG, "setCamera2Para: 后置 = " + cameraId);
                    break;
                } else if (isBack && facing == CameraCharacteristics.LENS_FACING_BACK && isWideAngle && cameraId.equals(Camera2ParaHelper.getBackWideLens())) {

                    mCamera2Para = new Camera2Para(cameraId, characteristics);
                    Log.i(TAG, "setCamera2Para: 后置广角 = " + cameraId);
                    break;
                } else if (!isBack && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    //前置
                    mCamera2Para = new Camera2Para(cameraId, characteristics);
                    break;
                } else {
                    continue;
                }
            }

            // If no id matched and nothing was chosen earlier, mCamera2Para is null here; the
            // exception is caught below, no reader is created, and null goes back to openCamera,
            // which logs an unsupported camera.
            Size[] size = mCamera2Para.mCameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(SurfaceTexture.class);
            Log.i(TAG, "setCamera2Para: " + Arrays.toString(size));

            // getCamera2Para returns the camera just chosen. Only the 4K and 1080p settings change
            // the pair; any other setting keeps the current values.
            int settingResolution = getCamera2Para().getSettingResolution();
            if (settingResolution == Camera2Para.VIDEO_4K) {
                setFalsePreviewWH(Camera2Para.SIZE_WIDTH_4k, Camera2Para.SIZE_HEIGHT_4k);
            } else if (settingResolution == Camera2Para.VIDEO_1080P) {
                setFalsePreviewWH(Camera2Para.SIZE_WIDTH_1080p, Camera2Para.SIZE_HEIGHT_1080p);
            }

            // Requires an exact width and height match among the SurfaceTexture output sizes; a
            // pair the list lacks becomes 1920x1080. A null size array leaves the requested pair
            // unchecked.
            if (size != null) {
                //设置宽高，不支持时回退到1920x1080
                boolean found = false;
                for (Size s : size) {
                    if (s.getWidth() == mFalsePreviewWidth && s.getHeight() == mFalsePreviewHeight) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    mFalsePreviewWidth = 1920;
                    mFalsePreviewHeight = 1080;
                }
            }


            // Landscape rotations (90/270) keep the sensor order, width × height. Portrait swaps
            // the two values, so 1920x1080 becomes 1080x1920. The listener and the SurfaceTexture
            // buffer use this swapped size; the ImageReader keeps the sensor order.
            if (getWindowRotation() == Surface.ROTATION_90 || getWindowRotation() == Surface.ROTATION_270) {
                mRealPreviewSize = new Size(mFalsePreviewWidth, mFalsePreviewHeight);
            } else {
                mRealPreviewSize = new Size(mFalsePreviewHeight, mFalsePreviewWidth);
            }
            // Called synchronously on the caller's thread with the orientation-adjusted size,
            // before the device is opened.
            if (mOnPreviewSizeListener != null) {
                mOnPreviewSizeListener.onPreviewSize(mRealPreviewSize.getWidth(), mRealPreviewSize.getHeight());
            }
            // YUV_420_888 in sensor order, holding at most two images, with its callback posted to
            // the background handler; openCamera closes the previous reader before this one
            // replaces it.
            mImageReader = ImageReader.newInstance(mFalsePreviewWidth, mFalsePreviewHeight, ImageFormat.YUV_420_888, 2);
            mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mBackgroundHandler);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mCamera2Para;
    }

    private ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
        }
    };

    //打开摄像头
    private CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        // A device whose id differs from the chosen camera, such as one whose open completed after
        // a lens switch, is closed and ignored. Any other device still held is closed before the
        // new one is stored and the session is built.
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            if (mCamera2Para == null || !cameraDevice.getId().equals(mCamera2Para.mCameraId)) {
                cameraDevice.close();
                return;
            }
            if (mCameraDevice != null && mCameraDevice != cameraDevice) {
                mCameraDevice.close();
            }
            mCameraDevice = cameraDevice;
            createCameraPreviewSession();
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            // The device is closed and dropped, and no reopen is attempted here, so the preview
            // stays stopped until openCamera is called again.
            cameraDevice.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(CameraDevice cameraDevice, int i) {
            // Handled like a disconnect; the error code is not inspected.
            cameraDevice.close();
            mCameraDevice = null;
        }
    };
    /**
     * Last built repeating request, rebuilt each time a session is configured.
     */
    CaptureRequest mPreviewRequest;

    private CameraCaptureSession.StateCallback mSessionStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession cameraCaptureSession) {
            // The device may have been closed by closeCamera or an error callback while the
            // session was being configured; then the new session is not used.
            if (null == mCameraDevice) {
                return;
            }
            try {
                mPreviewSession = cameraCaptureSession;
                Range<Integer> fpsRange = mCamera2Para.getMaxFPSRange();
                Log.i(TAG, "onConfigured: " + fpsRange.getLower() + "-" + fpsRange.getUpper());
                // The FPS range is set on the builder before build, so the first repeating request
                // already carries it.
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
                mPreviewRequest = mPreviewRequestBuilder.build();
                mPreviewSession.setRepeatingRequest(mPreviewRequest, mCaptureCallback, mBackgroundHandler);
                // Receives the same builder, session, callback and handler after the first
                // repeating request has been submitted.
                getCamera2Para().updateRepeatingRequest(mPreviewRequestBuilder, mPreviewSession, mCaptureCallback, mBackgroundHandler);

                Log.i(TAG, "onConfigured: 相机状态更新");
                // The status listener runs on the background thread, not the UI thread.
                if (mOnUpdateCameraStatusListener != null) mOnUpdateCameraStatusListener.onUpdateCameraStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {

        }
    };

    private CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
            super.onCaptureProgressed(session, request, partialResult);
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
        }
    };


    /**
     * Closes in this order: reader, session, device, then the preview Surface the session
     * targeted. Each field is nulled so repeated calls do nothing, and the background thread keeps
     * running for the next open.
     */
    public synchronized void closeCamera() {
        if (null != mImageReader) {
            mImageReader.close();
            mImageReader = null;
        }
        if (null != mPreviewSession) {
            mPreviewSession.close();
            mPreviewSession = null;
        }
        if (null != mCameraDevice) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (null != mPreviewSurface) {
            mPreviewSurface.release();
            mPreviewSurface = null;
        }
    }

    /**
     * After this, only openCameraFirst restarts the background thread.
     */
    public void destroy() {
        closeCamera();
        stopBackgroundThread();
    }

    /**
     * Runs on the background thread from onOpened. The texture buffer takes the
     * orientation-adjusted size, for example 1080x1920 in portrait for a 1920x1080 pair, and the
     * request uses TEMPLATE_RECORD. Session setup completes asynchronously in
     * mSessionStateCallback.
     */
    private void createCameraPreviewSession() {
        try {
            // We configure the size of default buffer to be the size of camera preview we want.
            mSurfaceTexture.setDefaultBufferSize(mRealPreviewSize.getWidth(), mRealPreviewSize.getHeight());

            // This is the output Surface we need to start preview.
            if (mPreviewSurface != null) {
                // The previous Surface wrapping the same texture is released before a new one is
                // made for this session.
                mPreviewSurface.release();
            }
            mPreviewSurface = new Surface(mSurfaceTexture);
            Surface surface = mPreviewSurface;

            // We set up a CaptureRequest.Builder with the output Surface.
            mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            mPreviewRequestBuilder.addTarget(surface);
            // With an extra Surface it becomes a second request target, and the ImageReader
            // surface is also registered as a session output, though not as a request target;
            // without one the session has only the preview Surface.
            if (mExtraSurface != null) {
                mPreviewRequestBuilder.addTarget(mExtraSurface);
                mCameraDevice.createCaptureSession(Arrays.asList(surface, mExtraSurface, mImageReader.getSurface()), mSessionStateCallback, mBackgroundHandler);
            } else {
                mCameraDevice.createCaptureSession(Arrays.asList(surface), mSessionStateCallback, mBackgroundHandler);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns a Surface.ROTATION_* constant for the default display; setCamera2Para uses it to
     * decide whether to swap width and height.
     */
    public int getWindowRotation() {
        return mActivity.getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * Orientation-adjusted preview size, sensor order in landscape and swapped in portrait, used
     * for the texture buffer and the size listener.
     */
    Size mRealPreviewSize;

    /**
     * Wraps mSurfaceTexture; released by closeCamera or before being replaced.
     */
    private Surface mPreviewSurface;

    /**
     * Set this before openCamera to receive the size, which is reported once per camera selection.
     */
    public void setOnPreviewSizeListener(OnPreviewSizeListener onPreviewSizeListener) {
        mOnPreviewSizeListener = onPreviewSizeListener;
    }

    public void setOnPreviewDataListener(OnPreviewDataListener onPreviewDataListener) {
        mOnPreviewDataListener = onPreviewDataListener;
    }

    public void setOnUpdateCameraStatusListener(OnUpdateCameraStatusListener onUpdateCameraStatusListener) {
        mOnUpdateCameraStatusListener = onUpdateCameraStatusListener;
    }
}
