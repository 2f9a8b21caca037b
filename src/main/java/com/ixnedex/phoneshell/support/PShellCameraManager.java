/*
 * Runs a camera2 device that streams YUV_420_888 frames into an ImageReader, converts each kept
 * frame to NV21 in native code, and passes it to a GL preview view, an optional color-enhance
 * step, front-camera mirroring, watermarking, a video encoder and a one-shot JPEG save.
 * openCameraDevice is the entry point: it closes the current device, then getCamera2Para picks a
 * camera and builds a new ImageReader. It then sets the view rotation and opens the camera.
 * stateCallback.onOpened builds a session, and SessionStateCallback.onConfigured starts the
 * repeating request. Frames are handled on a dedicated HandlerThread, while device, session and
 * capture callbacks run on a Handler bound to the main looper. closeLock is held for a whole frame
 * and around closing the reader or setting the capture file, so a reader is not closed mid-frame;
 * setting changes are refused while recording and take effect by reopening the camera.
 */
package com.ixnedex.phoneshell.support;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.AudioManager;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseIntArray;
import android.view.Surface;

import androidx.core.app.ActivityCompat;

import com.luoye.bzyuvlib.BZYUVUtil;
import com.ixnedex.phoneshell.PhoneShellPlayActivity;
import com.ixnedex.phoneshell.R;
import com.ixnedex.phoneshell.addSubview.Camera2Para;
import com.ixnedex.phoneshell.opengl.CaptureGLSurfaceView;
import com.ixnedex.phoneshell.persistData.PShellSPHelper;
import com.ixnedex.phoneshell.recordVideo.RecordEncodeVideo;
import com.tools.ColorEnhance.ColorEnhance;
import com.tools.FlipImageUtils.FlipImageUtils;
import com.evvotec.Lg;
import com.tools.SnackBarTools;
import com.tools.Watermark.Watermark;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PShellCameraManager {
    public static final String TAG = "PShellCameraManager";

    static {
        // Supplies getNV21Buffer and getNV12Buffer; loading in a static initializer runs once,
        // when the class is first initialized, and a missing library makes that initialization
        // fail.
        System.loadLibrary("native-yuv-to-buffer-lib");
    }

    String checkScreen = "checkScreen";
    /**
     * Holds the last callback passed to createCameraPreviewSession; onOpened builds a fresh
     * SessionStateCallback for each opened device.
     */
    CameraCaptureSession.StateCallback sessionStateCallback;

    /**
     * Told through onUpdateSurfaceViewSizeChanged when the camera lacks the configured preview
     * size, in getCamera2Para.
     */
    PShellCameraCallback pShellCameraCallback;
    /**
     * Replaced by a new encoder on each startRecordingVideo and null before the first one;
     * isRecordingVideo checks both null and the encoder's own state.
     */
    private RecordEncodeVideo recordEncodeVideo;

    private WeakReference<Activity> activity;
    PShellCameraManagerWrapper mManagerWrapper;

    private static final int SENSOR_ORIENTATION_DEFAULT_DEGREES = 90;
    private static final int SENSOR_ORIENTATION_INVERSE_DEGREES = 270;
    /**
     * Map Surface rotation constants to degrees; ORIENTATIONS is the table read by
     * IgetOrientation.
     */
    private static final SparseIntArray DEFAULT_ORIENTATIONS = new SparseIntArray();
    private static final SparseIntArray INVERSE_ORIENTATIONS = new SparseIntArray();
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mPreviewSession;
    private CaptureRequest.Builder mPreviewRequestBuilder;
    private CaptureRequest mPreviewRequest;

    static {
        // Each inverse entry is the default entry plus 180 modulo 360, e.g. ROTATION_180 gives 270
        // by default and (270+180)%360 = 90 inverse.
        DEFAULT_ORIENTATIONS.append(Surface.ROTATION_0, 90);
        DEFAULT_ORIENTATIONS.append(Surface.ROTATION_90, 0);
        DEFAULT_ORIENTATIONS.append(Surface.ROTATION_180, 270);
        DEFAULT_ORIENTATIONS.append(Surface.ROTATION_270, 180);
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_0, 270);
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_90, 180);
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_180, 90);
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_270, 0);
    }

    /**
     * Taken from the selected camera at the end of getCamera2Para and used by IgetOrientation.
     */
    int mSensorOrientation;
    /**
     * Zero until onResume reads the GL view size; a zero value makes onResume defer opening until
     * the view has been laid out.
     */
    int mViewWidth;
    int mViewHeight;

    /**
     * Pending capture target: while non-null, the next processed frame is watermarked (if
     * enabled), saved as JPEG here, and the field is cleared.
     */
    private File mImageFile;
    /**
     * Rebuilt by every getCamera2Para call at the wrapper's preview size; closed under closeLock
     * so the frame handler never holds an image from a closed reader.
     */
    private ImageReader mImageReader;
    private WeakReference<CaptureGLSurfaceView> mGLSurfaceViewWeakReference;

    /**
     * Watermark bitmap stamped onto saved and recorded frames, chosen by show4K in the
     * constructor.
     */
    Bitmap mark = null;
    MediaPlayer shootMP;
    /**
     * Plays the shutter sound after a JPEG is written, skipping it when the notification stream
     * volume is 0; the player is created once and reused, and if MediaPlayer.create returns null
     * nothing plays and creation is tried again next time.
     */
    public void shootSound() {
        AudioManager meng = (AudioManager) activity.get().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

        if (volume != 0) {
            if (shootMP == null) {
                shootMP = MediaPlayer.create(activity.get().getApplicationContext(),
                        Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
            }
            if (shootMP != null) {
                shootMP.start();
            }
        }
    }

    /**
     * Last result of setTorchMode; onConfigured reapplies it so the torch state carries over when
     * the session is rebuilt.
     */
    private boolean isNowTorchMode = false;

    /**
     * show4K only picks which watermark bitmap is decoded; the activity and view are kept as weak
     * references, so each later get() can return null once they are collected.
     */
    public PShellCameraManager(boolean show4K, Activity activity, CaptureGLSurfaceView glSurfaceView, PShellCameraCallback pShellCameraCallback) {
        this.activity = new WeakReference<>(activity);
        this.mManagerWrapper = new PShellCameraManagerWrapper(this,this.activity.get());
        if (show4K) {
            mark = BitmapFactory.decodeResource(this.activity.get().getResources(), R.mipmap.watermark_h1plus);
        } else {
            mark = BitmapFactory.decodeResource(this.activity.get().getResources(), R.mipmap.watermark_h1);
        }

        mGLSurfaceViewWeakReference = new WeakReference<>(glSurfaceView);
        // Despite its name this handler runs on the main looper, so device, session and capture
        // callbacks are delivered on the UI thread.
        mBackgroundHandler = new Handler(activity.getMainLooper());
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive; start also throws if called twice, so the thread belongs to this one manager.
        mHandlerThread.start();
        mImageReaderHandler = new Handler(mHandlerThread.getLooper());
        this.pShellCameraCallback = pShellCameraCallback;

        // Runs on the ImageReader thread and receives the NV21 frame after color enhance but
        // before mirroring and watermarking, so the on-screen image carries neither.
        this.mOnPreviewFrameListener = new OnPreviewFrameListener() {
            @Override
            public void onPreviewFrame(byte[] bytes, int width, int height) {
                mGLSurfaceViewWeakReference.get().updatePreviewFrame(bytes, width, height);
                mGLSurfaceViewWeakReference.get().requestRender();
            }
        };
    }

    /**
     * Per-frame pipeline: NV21 conversion, optional color enhance, preview, front-camera
     * mirroring, watermark, video encoding, then a pending JPEG save, finishing with a timing log.
     */
    private final ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // Held for the whole frame so onPause or getCamera2Para cannot close the reader while
            // its image is in use; each return path below releases it.
            closeLock.lock();
            long startTime = System.currentTimeMillis();
            // A stage timestamp stays 0 when the stage is skipped, which the log step reads as not
            // reached.
            long colorEnhanceTime = 0,
                    watermarkTime = 0,
                    recordTime = 0,
                    captureTime = 0,
                    getNv21Time = 0,
                    previewTime = 0,
                    endTime = 0;
            // acquireLatestImage drops older queued images and returns null when none is
            // available, in which case only the lock is released.
            Image image = reader.acquireLatestImage();
            Log.i(TAG, "onImageAvailable: " + System.currentTimeMillis());
            if (image != null) {
                // 隔帧处理，偶数帧直接丢弃
                frameNum++;
                // Keeps every other frame: the first frame makes frameNum 1 and is processed, the
                // second makes it 2 and is dropped with the counter reset, so 30 fps in becomes 15
                // fps handled.
                if (frameNum%2 == 0) {
                    frameNum = 0;
                    // The early return skips the close at the end, so the image is closed and the
                    // lock released here.
                    image.close();
                    closeLock.unlock();
                    return;
                }
                try {
                    // False after closeCameraDevice, disconnect or error, so frames still queued
                    // from a closing device are acquired and closed without work.
                    if (isCameraOpen) {

                        byte[] nv21Frame;

                        int width = image.getWidth();
                        int height = image.getHeight();
                        // Strides are handed to native code, which returns a packed NV21 array,
                        // 1920*1080*3/2 = 3,110,400 bytes for 1080p.
                        nv21Frame = getNV21FrameData(image);

                        Log.i("线程线程", "onImageAvailable: 开始开始开始开始开始开始开始开始开始开始 ----" + Thread.currentThread().getName());
                        getNv21Time = System.currentTimeMillis();

                        if (isColorEnhance) {
                            // Color enhance runs only up to 1920x1080; a larger frame such as
                            // 3840x2160 is dropped whole while enhance is on, which is why
                            // setVideoResolution turns enhance off when choosing 4K.
                            if (width<=1920 && height<=1080) {
                                nv21Frame = ColorEnhance.onColorEnhance(nv21Frame, image.getWidth(), image.getHeight());
                                colorEnhanceTime = System.currentTimeMillis();
                            } else {
                                image.close();
                                closeLock.unlock();
                                return;
                            }

                            Log.i(checkScreen, "onImageAvailable: nv21Frame.length = " + nv21Frame.length);
                        }

                        Log.i(checkScreen, "onImageAvailable: w*h = " + image.getWidth() + "*" + image.getHeight());
                        if (mOnPreviewFrameListener != null) {
                            mOnPreviewFrameListener.onPreviewFrame(nv21Frame, image.getWidth(), image.getHeight());
                            previewTime = System.currentTimeMillis();
                        }

                        // Only output that is saved or recorded is mirrored, because the preview
                        // listener has already been called.
                        if (!camera2Para.isCameraBackFacing()) {
                            nv21Frame = FlipImageUtils.flipImage(nv21Frame, 1, image.getWidth(), image.getHeight());
                        }

                        // The mark is applied only when the frame will be written, to a recording
                        // or a pending JPEG.
                        if (PShellSPHelper.isShowWatermark() && (isRecordingVideo() || mImageFile != null)) {
                            nv21Frame = Watermark.addmark(mark, nv21Frame, image.getWidth(), image.getHeight());
                            watermarkTime = System.currentTimeMillis();

                        }

                        // Frames reach the encoder only while it reports recording; timestamps
                        // come from Image.getTimestamp, in nanoseconds.
                        if (isRecordingVideo()) {
                            byte[] frame;
                            int previewWidth;
                            int previewHeight;

                            // Sizes come from the wrapper's preview size, not from the image; the
                            // swap branch assumes the two match.
                            previewWidth = mManagerWrapper.getPreviewSize(mManagerWrapper.isBack()).getWidth();
                            previewHeight = mManagerWrapper.getPreviewSize(mManagerWrapper.isBack()).getHeight();
                            // The scale-down path is fixed at 3840x2160 in and 1920x1080 out,
                            // using buffers of 12,441,600 and 3,110,400 bytes allocated for each
                            // frame, then interleaves the planar chroma for the encoder.
                            if (mManagerWrapper.isPreviewBiggerThanVideo(mManagerWrapper.isBack())) {
                                byte[] nv21Frame4k = new byte[3840 * 2160 * 3 / 2];
                                byte[] nv21Frame1080p = new byte[1920 * 1080 * 3 / 2];
                                frame = new byte[1920 * 1080 * 3 / 2];
                                BZYUVUtil.preHandleNV21(nv21Frame, nv21Frame4k, 3840, 2160, false, 0);
                                BZYUVUtil.zoomYUV420(nv21Frame4k, nv21Frame1080p, 3840, 2160, 1920, 1080);
                                yuvI420_to_nv12(nv21Frame1080p, frame, 1920, 1080);
                                recordEncodeVideo.addFrame(frame, image.getTimestamp());
                            } else {
                                // Same-size path: copy luma and swap each chroma byte pair.
                                frame = new byte[nv21Frame.length];
                                transform_YUV_420_888(nv21Frame, frame, previewWidth, previewHeight);
                                recordEncodeVideo.addFrame(frame, image.getTimestamp());
                            }
                            Log.i(RecordEncodeVideo.TAG, "onImageAvailable: 已经添加了录像帧");
                            recordTime = System.currentTimeMillis();
                        }

                        // The JPEG is built from the mirrored and watermarked frame at quality 90,
                        // then a media scan broadcast lets the gallery see the file.
                        if (mImageFile != null) {
                            Log.w("TAGTESTTEST1", "width = " + image.getWidth() + " height = " + image.getHeight());
                            YuvImage yuvImage = new YuvImage(nv21Frame, ImageFormat.NV21, image.getWidth(), image.getHeight(), null);
                            // try-with-resources closes the stream; the field is cleared on
                            // success and on FileNotFoundException, so one request saves at most
                            // one frame.
                            try (FileOutputStream fos = new FileOutputStream(mImageFile)) {
                                yuvImage.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 90, fos);
                                activity.get().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mImageFile)));
                                mImageFile = null;
                                shootSound();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                mImageFile = null;
                            }
                            // Runs after the save whether or not it succeeded.
                            mGLSurfaceViewWeakReference.get().deleteImage();
                            captureTime = System.currentTimeMillis();
                        }


                        endTime = System.currentTimeMillis();
                    }
                } catch (Exception e) {
                }
                // Each value is measured from the handler's start, not per stage; e.g. NV21 ready
                // at +8 ms and preview done at +20 ms log 8 and 20.
                long getNV21 = 0,
                        colorEnhance = 0,
                        preview = 0,
                        watermark = 0,
                        record = 0,
                        capture = 0,
                        end = 0;
                if (getNv21Time!=0) {
                    getNV21 = getNv21Time - startTime;
                }
                if (colorEnhanceTime!=0) {
                    colorEnhance = colorEnhanceTime - startTime;
                }
                if (previewTime!=0) {
                    preview = previewTime - startTime;
                }
                if (watermarkTime!=0) {
                    watermark = watermarkTime - startTime;
                }
                if (recordTime!=0) {
                    record = recordTime - startTime;
                }
                if (captureTime!=0) {
                    capture = captureTime - startTime;
                }
                if (endTime!=0) {
                    end = endTime - startTime;
                }

                Lg.i("线程线程", "\n" +
                        "转换为NV21数据: " + getNV21 + "\n" +
                        "色彩还原: " + colorEnhance + "\n" +
                        "预览时间: " + preview + "\n" +
                        "添加水印: " + watermark + "\n" +
                        "录像时间: " + record + "\n" +
                        (capture==0 ? "" : "拍照时间: " + capture + "\n") +
                        "所有耗时: " + end);

                // Closing returns the buffer to the reader, whose two-image limit would otherwise
                // stall new frames.
                image.close();
            }
            // Also reached when no image was acquired.
            closeLock.unlock();
        }
    };

    /**
     * Set when recording starts and read by getRecordingTimecMillis.
     */
    private long startTimeDate = 0;
    /**
     * Reset to 0 on each even value, so it only ever holds 0, 1 or 2.
     */
    private byte frameNum = 0;
    /**
     * Same as getNV21FrameData but through the instance native method producing NV12 layout.
     */
    public byte[] getNV12FrameData(Image image) {
        Image.Plane[] planes = image.getPlanes();
        Image.Plane yPlane = planes[0];
        Image.Plane uPlane = planes[1];
        Image.Plane vPlane = planes[2];

        ByteBuffer buffer0 = planes[0].getBuffer();
        ByteBuffer buffer1 = planes[1].getBuffer();
        ByteBuffer buffer2 = planes[2].getBuffer();

        return getNV12Buffer(buffer0, buffer1, buffer2,
                yPlane.getPixelStride(), yPlane.getRowStride(), uPlane.getPixelStride(), uPlane.getRowStride(),
                vPlane.getPixelStride(), vPlane.getRowStride(), image.getWidth(), image.getHeight());
    }
    /**
     * YUV_420_888 planes come as Y, U, V, and rows may be padded or chroma interleaved, so each
     * plane's pixel and row strides go to native code to pack the output.
     */
    public static byte[] getNV21FrameData(Image image) {
        Image.Plane[] planes = image.getPlanes();
        Image.Plane yPlane = planes[0];
        Image.Plane uPlane = planes[1];
        Image.Plane vPlane = planes[2];

        ByteBuffer buffer0 = planes[0].getBuffer();
        ByteBuffer buffer1 = planes[1].getBuffer();
        ByteBuffer buffer2 = planes[2].getBuffer();
        return getNV21Buffer(buffer0, buffer1, buffer2,
                yPlane.getPixelStride(), yPlane.getRowStride(), uPlane.getPixelStride(), uPlane.getRowStride(),
                vPlane.getPixelStride(), vPlane.getRowStride(), image.getWidth(), image.getHeight());
    }

    public static native byte[] getNV21Buffer(ByteBuffer yBuffer, ByteBuffer uBuffer,ByteBuffer vBuffer, int ypixelStride, int yrowStride, int upixelStride, int urowStride, int vpixelStride, int vrowStride, int width, int height);
    public native byte[] getNV12Buffer(ByteBuffer yBuffer, ByteBuffer uBuffer, ByteBuffer vBuffer, int ypixelStride, int yrowStride, int upixelStride, int urowStride, int vpixelStride, int vrowStride, int width, int height);

    /**
     * The result's length is the sum of the inputs, e.g. 4, 2 and 3 bytes give 9 with the later
     * arrays placed at offsets 4 and 6; with no rest arrays it returns a copy of first.
     */
    public static byte[] concatAll(byte[] first, byte[]... rest) {
        int totalLength = first.length;
        for (byte[] array : rest) {
            totalLength += array.length;
        }
        byte[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (byte[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * Fair lock shared by the UI thread and the ImageReader thread; waiting threads get it in
     * arrival order.
     */
    private Lock closeLock = new ReentrantLock(true);

    /**
     * Refused while recording. For 4K it checks support for the current facing; when supported,
     * color enhance is switched off and the watermark is changed through the activity. The value
     * is then saved and the camera reopened.
     */
    public void setVideoResolution(int videoResolution) {
        if (isRecordingVideo()) {
            SnackBarTools.showToast(activity.get(), activity.get().getString(R.string.InRecordVideoPleaseClose));
            return;
        }
        if (videoResolution == PShellCameraManagerWrapper.RESOLUTION_PREVIEW_4K) {

            if (mManagerWrapper.isBack() && !CameraHelper.isSupport4kInBack()) {
                SnackBarTools.showToast(activity.get(), activity.get().getString(R.string.noSupport4k));

            } else if (!mManagerWrapper.isBack() && !CameraHelper.isSupport4kInFront()) {
                SnackBarTools.showToast(activity.get(), activity.get().getString(R.string.nowPhoneFrontNotSupper4K));

            } else {
                if (isColorEnhance()) {
                    SnackBarTools.showToast(activity.get(), activity.get().getString(R.string.ColorRestoreAndWatermarkNotSupport4K));
                    // Enhance would drop every 4K frame, since it only handles up to 1920x1080.
                    isColorEnhance = false;

                }
                if (PShellSPHelper.isShowWatermark()) {
                    SnackBarTools.showToast(activity.get(), activity.get().getString(R.string.ColorRestoreAndWatermarkNotSupport4K));
                    if (activity.get() instanceof PhoneShellPlayActivity) {
                        ((PhoneShellPlayActivity) activity.get()).changeWatermark(true);
                    }
                }
            }
        }

        PShellSPHelper.saveVideoResolution(videoResolution);

        // Reopening rebuilds the ImageReader at the preview size the wrapper now reports.
        openCameraDevice(camera2Para.isCameraBackFacing(), camera2Para.isWideAngleLens());
    }


    /**
     * Refused while recording; warns when 4K is shown and the watermark is off, leaves the change
     * to the activity, then reopens so the new setting applies.
     */
    public void setWatermark() {

        if (isRecordingVideo()) {
            SnackBarTools.showToast(activity.get(), activity.get().getString(R.string.InRecordVideoPleaseClose));
            return;
        }
        if (mManagerWrapper.isShow4kInStatusBar(mManagerWrapper.isBack())) {
            if (!PShellSPHelper.isShowWatermark()) {
                SnackBarTools.showToast(activity.get(), activity.get().getString(R.string.FourKNotSupportColorRestoreAndWatermark));
            }
        }
        if (activity.get() instanceof PhoneShellPlayActivity) {
            ((PhoneShellPlayActivity) activity.get()).changeWatermark(true);
        }
        openCameraDevice(camera2Para.isCameraBackFacing(), camera2Para.isWideAngleLens());
    }

    /**
     * A new instance is made per opened device, so synchronized(this) only serializes calls on the
     * same instance.
     */
    class SessionStateCallback extends CameraCaptureSession.StateCallback {
        @Override
        public void onConfigured(CameraCaptureSession cameraCaptureSession) {
            synchronized (this) {
                // The device may have been closed between session creation and this callback;
                // nothing is started then.
                if (mCameraDevice == null) {
                    return;
                }

                mPreviewSession = cameraCaptureSession;
                try {
                    // Uses the builder that createCameraPreviewSession targeted at the reader
                    // surface; the repeating request must be running before camera2Para updates it
                    // and the torch is reapplied.
                    mPreviewRequest = mPreviewRequestBuilder.build();
                    mPreviewSession.setRepeatingRequest(mPreviewRequest, mCaptureCallback, mBackgroundHandler);
                    camera2Para.updateRepeatingRequest(mPreviewSession, mPreviewRequestBuilder, mCaptureCallback, mBackgroundHandler);
                    setTorchMode(isNowTorchMode);
                    if (!camera2Para.isCameraBackFacing() || !camera2Para.isWideAngleLens()) {
                        camera2Para.setZoom(1f);
                    } else  if (camera2Para.isCameraBackFacing() && camera2Para.isWideAngleLens()){
                        camera2Para.setZoom(1f);
                    }

                    if (activity.get() instanceof PhoneShellPlayActivity) {
                        ((PhoneShellPlayActivity) activity.get()).updateStateBar();
                    }
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {

        }
    }


    /**
     * No-op when the value is unchanged and refused while recording. In 4K it only warns before
     * enabling. The camera is then fully closed and reopened so frames go through the new setting.
     */
    public void setColorEnhance(boolean isOn) {
        if (isOn == isColorEnhance) {
            return;
        }

        if (isRecordingVideo()) {
            SnackBarTools.showToast(activity.get(), activity.get().getString(R.string.InRecordVideoPleaseClose));
            return;
        }
        if (mManagerWrapper.isShow4kInStatusBar(mManagerWrapper.isBack())) {
            if (isOn) {
                SnackBarTools.showToast(activity.get(), activity.get().getString(R.string.FourKNotSupportColorRestoreAndWatermark));

            }
        }

        isColorEnhance = isOn;
        closeCameraDevice();
        openCameraDevice(camera2Para.isCameraBackFacing(), camera2Para.isWideAngleLens());
    }

    private boolean isColorEnhance = false;


    public boolean isColorEnhance() {
        return isColorEnhance;
    }

    /**
     * Set in onOpened and cleared by closeCameraDevice, onDisconnected and onError; read on the
     * ImageReader thread to skip processing.
     */
    private boolean isCameraOpen = false;

    public interface OnPreviewFrameListener {
        void onPreviewFrame(byte[] data, int width, int height);
    }

    private OnPreviewFrameListener mOnPreviewFrameListener;

    HandlerThread mHandlerThread = new HandlerThread("ImageReader");
    Handler mBackgroundHandler;
    Handler mImageReaderHandler;

    /**
     * Both partial and final results are routed to process.
     */
    private CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
            process(partialResult);
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            process(result);
        }

        private void process(CaptureResult result) {

        }
    };

    /**
     * Fetched on the first openCameraDevice; isWideAngleSupport and getCamera2Para read it, so
     * they need a prior open.
     */
    private CameraManager cameraManager;

    private Camera2Para camera2Para;

    /**
     * With no view size yet, opening is posted to the view so it runs after layout, when getWidth
     * and getHeight are known. Without a chosen camera it defaults to back-facing, not wide.
     */
    public void onResume() {
        if (mViewWidth==0 || mViewHeight==0) {
            mGLSurfaceViewWeakReference.get().post(new Runnable() {
                @Override
                public void run() {
                    mViewWidth = mGLSurfaceViewWeakReference.get().getWidth();
                    mViewHeight = mGLSurfaceViewWeakReference.get().getHeight();
                    boolean backFacing = true;
                    boolean wideAngleLens = false;
                    if (getCamera2Para()!=null) {
                        backFacing = getCamera2Para().isCameraBackFacing();
                        wideAngleLens = getCamera2Para().isWideAngleLens();
                    }
                    openCameraDevice(backFacing, wideAngleLens);
                }
            });
        } else {
            boolean backFacing = true;
            boolean wideAngleLens = false;
            if (getCamera2Para()!=null) {
                backFacing = getCamera2Para().isCameraBackFacing();
                wideAngleLens = getCamera2Para().isWideAngleLens();
            }
            openCameraDevice(backFacing, wideAngleLens);
        }
    }

    /**
     * Recording is stopped first so the encoder finishes before frames stop; the reader is closed
     * last and under the lock so a frame in progress completes.
     */
    public void onPause() {
        if (isRecordingVideo()) {
            stopRecordingVideo();
        }
        if (null != mPreviewSession) {
            mPreviewSession.close();
            mPreviewSession = null;
        }
        if (null != mCameraDevice) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (null != mImageReader) {
            closeLock.lock();
            try {
                mImageReader.close();
                mImageReader = null;
            } finally {
                closeLock.unlock();
            }
        }
    }

    CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            // A device opened for an older selection (camera2Para changed while opening) is closed
            // at once.
            if (!cameraDevice.getId().equals(camera2Para.getCameraId())) {
                cameraDevice.close();
                return;
            }
            // Closes a different device still held, so only one stays open.
            if (mCameraDevice != null && mCameraDevice != cameraDevice) {
                mCameraDevice.close();
            }
            mCameraDevice = cameraDevice;
            isCameraOpen = true;
            SessionStateCallback sessionStateCallback = new SessionStateCallback();
            try {
                Log.i(checkScreen, "onOpened: ");
                // No extra surfaces are passed, so the session's only output is the ImageReader.
                createCameraPreviewSession(sessionStateCallback, mBackgroundHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
                Log.i(checkScreen, "onOpened: catch");
            }
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            // Clearing the flag makes the frame handler discard any remaining frames.
            isCameraOpen = false;
            cameraDevice.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(CameraDevice cameraDevice, int i) {
            isCameraOpen = false;
            cameraDevice.close();
            mCameraDevice = null;
            Log.w(TAG, "打开摄像头失败 err: "+i);
        }
    };

    public PShellCameraManagerWrapper getManagerWrapper() {
        return mManagerWrapper;
    }


    /**
     * Camera "0"'s FOV is the reference. The first YUV-capable camera of the facing is the
     * baseline, and a later camera with the reference FOV is skipped. A baseline equal to the
     * reference counts as 0. Returns true as soon as a later camera is wider than the baseline and
     * over 1.1 rad; e.g. baseline "0" at 1.2 and another at 1.9 give 1.9 > 0 and > 1.1, so true.
     */
    public boolean isWideAngleSupport(boolean isBack) {
        try {
            String NISId = "0";
            float fov0;

            boolean back = isBack;
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(NISId);
            fov0 = getHFOV(characteristics);
            Camera2Para wideAngle = null;

            String[] list = cameraManager.getCameraIdList();
            for (String cameraId : list) {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                Integer direction = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                if (direction == null) {
                    continue;
                }
                //按前后朝向筛选摄像头
                if ((back && direction == CameraCharacteristics.LENS_FACING_BACK) ||
                        (!back && direction == CameraCharacteristics.LENS_FACING_FRONT)) {
                    //YUV图像
                    if (map != null && map.getOutputSizes(ImageFormat.YUV_420_888) != null) {
                        if (wideAngle == null) {
                            wideAngle = new Camera2Para(cameraManager, cameraId, direction, cameraCharacteristics);
                        } else {
                            Camera2Para tempPara = new Camera2Para(cameraManager, cameraId, direction, cameraCharacteristics);
                            tempPara.getPhysicalHorizonalAngle();
                            tempPara.getPhysicalVerticalAngle();

                            // 已有的FOV
                            wideAngle.getPhysicalHorizonalAngle();
                            wideAngle.getPhysicalVerticalAngle();
                            float currentFOV = getHFOV(tempPara.getCharacteristics());
                            float onFOV = getHFOV(wideAngle.getCharacteristics());
                            if (currentFOV==fov0) {
                                continue;
                            }
                            if (onFOV==fov0) {
                                onFOV = 0;
                            }

                            //直接根据FOV判断是否为广角眼
                            if (currentFOV > onFOV) {
                                if (currentFOV > 1.1) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Chooses the camera like isWideAngleSupport, but adopts the wider lens instead of returning.
     * It checks the preview size against the camera's YUV sizes and replaces the ImageReader. If
     * no camera matches, the NullPointerException is caught and null is returned, and
     * openCameraDevice stops.
     */
    private Camera2Para getCamera2Para(boolean isBack, boolean wideAngle) {
        Camera2Para wideAngleCameraPara = null;
        Size[] cam0CharacteristicsSize = null;
        int mPreviewSizeWidth = 1920;
        int mPreviewSizeHeight = 1080;
        float fov0;
        try {
            String NISId = "0";
            boolean back = isBack;
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(NISId);
            fov0 = getHFOV(characteristics);

            Log.i(TAG, "getCamera2Para: " + Arrays.toString(cameraManager.getCameraIdList()));
            String[] list = cameraManager.getCameraIdList();
            boolean isWideAngle = false;
            for (String cameraId : list) {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

                Integer direction = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);

                Log.i(TAG, "getCameraIdList : CamId = "+cameraId+" "+back+" "+wideAngle+" "+direction);
                if (direction == null) {
                    continue;
                }
                //按前后朝向筛选摄像头
                if ((back && direction == CameraCharacteristics.LENS_FACING_BACK) ||
                        (!back && direction == CameraCharacteristics.LENS_FACING_FRONT)) {
                    //YUV图像
                    if (map != null && map.getOutputSizes(ImageFormat.YUV_420_888) != null) {
                        if (wideAngleCameraPara == null) {
                            wideAngleCameraPara = new Camera2Para(cameraManager, cameraId, direction, cameraCharacteristics);
                        } else {
                            Camera2Para tempPara = new Camera2Para(cameraManager, cameraId, direction, cameraCharacteristics);
                            tempPara.getPhysicalHorizonalAngle();
                            tempPara.getPhysicalVerticalAngle();

                            // 已有的FOV
                            wideAngleCameraPara.getPhysicalHorizonalAngle();
                            wideAngleCameraPara.getPhysicalVerticalAngle();
                            float currentFOV = getHFOV(tempPara.getCharacteristics());
                            float onFOV = getHFOV(wideAngleCameraPara.getCharacteristics());
                            if (currentFOV==fov0) {
                                continue;
                            }
                            if (onFOV==fov0) {
                                onFOV = 0;
                            }

                            Log.d("devuser", "getCamera2Para: currentFOV = "+currentFOV+" , onFOV = "+onFOV+" , cam0FOV = "+fov0);

                            //直接判断FOV设置为广角眼
                            if (currentFOV > onFOV) {
                                if (currentFOV > 1.1) {
                                    wideAngleCameraPara = tempPara;
                                    isWideAngle = true;
                                }
                            } else {
                                continue;
                            }
                        }
                        // True only when back-facing, wide mode requested and a wider lens was
                        // adopted.
                        wideAngleCameraPara.setWideAngleLens(back&&wideAngle&&isWideAngle);

                        cam0CharacteristicsSize = map.getOutputSizes(ImageFormat.YUV_420_888);
                        // 只有后置广角模式才继续查找其余摄像头
                        if (!wideAngle || !back) {
                            break;
                        }
                    }
                }
            }

            mPreviewSizeWidth = mManagerWrapper.getPreviewSize(back).getWidth();
            mPreviewSizeHeight = mManagerWrapper.getPreviewSize(back).getHeight();
            Size[] cameraSize = cam0CharacteristicsSize;

            boolean isConformSize = false;
            if (cameraSize!=null) {
                for (Size size : cameraSize) {
                    Log.w(TAG, "获取活动摄像头： CameraSize: Width = "+size.getWidth()+" , Height = "+size.getHeight());
                    if (size.getWidth()==mPreviewSizeWidth && size.getHeight()==mPreviewSizeHeight) {
                        isConformSize = true;
                        break;
                    }
                }
            }
            // With the configured size missing, the view's buffer is reset and the callback is
            // told 1920x1080, though the reader is still built at the configured size.
            if (cameraSize!=null && !isConformSize) {
                Log.w(TAG, "CameraSize: isConformSize = "+isConformSize
                        +"  "+ Collections.max(Arrays.asList(cam0CharacteristicsSize), new CompareSizesByArea()));
                if (mGLSurfaceViewWeakReference.get()!=null) {
                    mGLSurfaceViewWeakReference.get().updateNewRGBBuffer();
                }
                pShellCameraCallback.onUpdateSurfaceViewSizeChanged(new Size(1920, 1080));
            }

            // Closed under the lock so the frame handler finishes its current image first.
            if (mImageReader != null) {
                closeLock.lock();
                try {
                    mImageReader.close();
                } finally {
                    closeLock.unlock();
                }
            }
            // Two buffered images suit acquireLatestImage, which keeps only the newest; callbacks
            // go to the dedicated thread.
            mImageReader = ImageReader.newInstance(mPreviewSizeWidth, mPreviewSizeHeight,
                    ImageFormat.YUV_420_888, 2);

            Lg.v(TAG, "preW * preH = "+mPreviewSizeWidth+"*"+mPreviewSizeHeight);

            mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mImageReaderHandler);
            mSensorOrientation = wideAngleCameraPara.getSensorOrientation();

        } catch (CameraAccessException | NullPointerException e) {
            e.printStackTrace();
        }

        // A failed search keeps the previous camera2Para, but the null result still reaches
        // openCameraDevice.
        if (wideAngleCameraPara != null) {
            camera2Para = wideAngleCameraPara;
        }
        return wideAngleCameraPara;
    }

    /**
     * Horizontal FOV in radians is 2*atan(sensorWidth/(2*focalLength)); e.g. 6.4 mm width and 4.0
     * mm focal give 2*atan(0.8) ≈ 1.35. Without focal lengths it returns 1.1, which is not over
     * the 1.1 threshold, so such a camera is not picked as wide.
     */
    private float getHFOV(CameraCharacteristics characteristics) {
        SizeF physical_size = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        float[] available_fl = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        if (available_fl != null && available_fl.length > 0) {
            return (float) (2 * Math.atan(physical_size.getWidth()/(2* available_fl[0])));
        }
        return 1.1f;
    }

    /**
     * The flag is cleared first so queued frames are skipped; the ImageReader stays open and is
     * replaced on the next open.
     */
    public void closeCameraDevice() {
        isCameraOpen = false;
        closePreviewSession();
        if (null != mCameraDevice) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mGLSurfaceViewWeakReference.get()!=null) {
            mGLSurfaceViewWeakReference.get().updateNewRGBBuffer();
        }
    }

    /**
     * Order: close the current device, select the camera and build the reader, clear the view's
     * image, set rotation, check permission, then open asynchronously.
     */
    public void openCameraDevice(boolean isBack, boolean wideAngle) {
        Log.i(TAG, "openCameraDevice: " + isBack + wideAngle);
        if (cameraManager == null) {
            cameraManager = (CameraManager) activity.get().getSystemService(Context.CAMERA_SERVICE);
        }
        closeCameraDevice();
        camera2Para = getCamera2Para(isBack, wideAngle);
        if (camera2Para == null) {
            return;
        }
        mGLSurfaceViewWeakReference.get().deleteImage();
        setRotation();
        try {
            // Without camera permission it only logs and returns, after the reader has been
            // rebuilt.
            if (ActivityCompat.checkSelfPermission(activity.get(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Log.w(TAG, "请打开摄像头权限");
                return;
            }
            // The result arrives on stateCallback through the main-looper handler.
            cameraManager.openCamera(camera2Para.getCameraId(), stateCallback, mBackgroundHandler);
            Log.i(TAG, "打开摄像头成功");
        } catch (CameraAccessException e) {
            e.printStackTrace();

            Log.w(TAG, "打开摄像头失败");
        }

    }

    /**
     * The back camera passes both flags false; the front camera passes true,false for degree 1 or
     * 3 and false,true for any other.
     */
    private void setRotation() {
        // Set an initial rotation
        CaptureGLSurfaceView captureGLSurfaceView = mGLSurfaceViewWeakReference.get();
        int camDegree = camera2Para.getCameraOrientation(activity.get(), camera2Para.getCameraId());
        Log.i(TAG, "setRotation: cameraDegree = "+camDegree);
        boolean backCamera = camera2Para.isCameraBackFacing();
        if (!backCamera) {//前置
            if (camDegree == 1 || camDegree == 3) {
                captureGLSurfaceView.setRotation(camDegree, true, false);
            } else {
                captureGLSurfaceView.setRotation(camDegree, false, true);
            }
        } else {
            captureGLSurfaceView.setRotation(camDegree, false, false);
        }
    }

    /**
     * The session targets the ImageReader surface first, then any extra surfaces, all in one
     * TEMPLATE_RECORD request; if the reader is null, it returns without creating a session.
     */
    private void createCameraPreviewSession(CameraCaptureSession.StateCallback stateCallback, Handler sessionHandler, Surface... surfaces) throws CameraAccessException {
        this.sessionStateCallback = stateCallback;

        ArrayList<Surface> surfaceArrayList = new ArrayList<>();

        // The builder is replaced before the null-reader check, so it is refreshed even when no
        // session follows.
        mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);

        if (mImageReader==null) {
            return;
        }
        Surface imageReaderSurface = mImageReader.getSurface();
        surfaceArrayList.add(imageReaderSurface);
        mPreviewRequestBuilder.addTarget(imageReaderSurface);
        for (Surface surface : surfaces) {
            mPreviewRequestBuilder.addTarget(surface);
            surfaceArrayList.add(surface);
        }

        mCameraDevice.createCaptureSession(surfaceArrayList, stateCallback, sessionHandler);
    }

    /**
     * Only stores the target file under the lock; the next processed frame is saved by the frame
     * handler. Nothing happens without an open device.
     */
    public void capturePicture(File saveFile, String folder, String fileName) {
        if (null == mCameraDevice) {
            return;
        }

        closeLock.lock();
        try {
            mImageFile = saveFile;
        } finally {
            closeLock.unlock();
        }
    }

    private void closePreviewSession() {
        if (mPreviewSession != null) {
            mPreviewSession.close();
            mPreviewSession = null;
        }
    }



    /**
     * Returns 3 without a device; otherwise returns the encoder's own result and shows a toast on
     * 0. The start time is set whichever value comes back.
     */
    public int startRecordingVideo(File record) {
        if (null == mCameraDevice) {
            return 3;
        }

        // The encoder is sized by the wrapper's output video size, which the frame handler matches
        // by scaling or copying.
        Size size = mManagerWrapper.getOutVideoSize(mManagerWrapper.isBack());
        recordEncodeVideo = new RecordEncodeVideo(size.getWidth(), size.getHeight());

        int ret = recordEncodeVideo.startRecordingVideo(record, activity.get());
        if (ret==0)
            showToast(activity.get().getString(R.string.StartVideoRecording));
        startTimeDate = System.currentTimeMillis();
        return ret;
    }

    /**
     * No-op unless an encoder exists and is recording.
     */
    public void stopRecordingVideo() {
        if (recordEncodeVideo==null || !recordEncodeVideo.isRecordingVideo()) {
            return;
        }
        recordEncodeVideo.stopRecordingVideo(activity.get());
    }

    public boolean isRecordingVideo() {
        return recordEncodeVideo != null && recordEncodeVideo.isRecordingVideo();
    }

    /**
     * Elapsed milliseconds since startRecordingVideo, or 0 when not recording.
     */
    public long getRecordingTimecMillis() {
        if (isRecordingVideo()) {
            return System.currentTimeMillis() - startTimeDate;
        }
        return 0;
    }

    /**
     * Back-facing gives 0. Front gives -((lookup + sensor + 270) % 360); e.g. lookup 0 with sensor
     * 270 gives 540 % 360 = 180, so -180.
     */
    private int IgetOrientation(int rotation) {
        if (camera2Para.getCamera2CharacteristicFacing() == CameraCharacteristics.LENS_FACING_BACK) {
            return 0;
        }
        return -((ORIENTATIONS.get(rotation) + mSensorOrientation + 270) % 360);
    }

    /**
     * Auto-flash exposure is requested only when camera2Para reports a flash.
     */
    private void setAutoFlash(CaptureRequest.Builder requestBuilder) {
        if (camera2Para.isFlashSupported()) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
        }
    }

    public Camera2Para getCamera2Para() {
        return camera2Para;
    }

    /**
     * Posted to the UI thread so callers on any thread can show the message.
     */
    private void showToast(final String showString) {
        this.activity.get().runOnUiThread(new Runnable() {
            public void run() {//在UI线程显示提示

                SnackBarTools.showToast(activity.get(), showString);
            }
        });

    }

    /**
     * The stored result is what onConfigured reapplies after a session rebuild.
     */
    public boolean setTorchMode(boolean isOpen) {
        isNowTorchMode = camera2Para.setTorchMode(isOpen);
        return isNowTorchMode;
    }

    public boolean isTorchMode() {
        return camera2Para.isTorchMode();
    }

    public boolean isWideAngleLens() {
        return camera2Para.isWideAngleLens();
    }

    /**
     * Copies luma, then swaps each chroma byte pair, turning interleaved VU into UV. For 1920x1080
     * the luma is 2,073,600 bytes followed by 518,400 pairs. With either array null the output is
     * untouched.
     */
    private void transform_YUV_420_888(byte[] data, byte[] nv12Data, int width, int height) {

        if (data != null && nv12Data != null) {
            final int frameSize = width * height;
            System.arraycopy(data, 0, nv12Data, 0, frameSize);
            for (int j = 0; j < frameSize/4; j++) {
                int ui = frameSize + j*2;
                int vi = ui+1;
                byte t = data[ui];
                nv12Data[ui] = data[vi];
                nv12Data[vi] = t;
            }
        }
    }

    /**
     * Interleaves planar chroma: pair j takes U from frameSize + j and V from frameSize +
     * frameSize/4 + j; for 1920x1080 the U plane starts at 2,073,600 and the V plane at 2,592,000.
     */
    private void yuvI420_to_nv12(byte[] data, byte[] nv12Data, int width, int height) {
        final int frameSize = width * height;
        final int u_frameSize = frameSize/4;
        System.arraycopy(data, 0, nv12Data, 0, frameSize);
        for (int j = 0; j < frameSize/4; j++) {
            int src_ui = frameSize + j;
            int src_vi = frameSize + u_frameSize + j;
            int dst_ui = frameSize + j*2;
            int dst_vi = dst_ui+1;
            nv12Data[dst_ui] = data[src_ui];
            nv12Data[dst_vi] = data[src_vi];
        }
    }

}
