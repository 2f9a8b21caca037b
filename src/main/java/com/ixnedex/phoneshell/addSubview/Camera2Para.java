package com.ixnedex.phoneshell.addSubview;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.util.SizeF;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Camera parameters as the older housing screen (PShellCameraManager) uses them: the settings of
 * com.camera.Camera2Para plus the lens facing, wide-angle flag and field of view.
 */
public class Camera2Para extends com.camera.Camera2Para {
    private final CameraManager mCameraManager;
    private final String mId;
    private final int mFacing;
    private final CameraCharacteristics mCharacteristics;
    private boolean isWideAngleLens = false;

    public Camera2Para(CameraManager cameraManager, String cameraId, int facing, CameraCharacteristics characteristics) {
        super(cameraId, characteristics);
        mCameraManager = cameraManager;
        mId = cameraId;
        mFacing = facing;
        mCharacteristics = characteristics;
    }

    /** Same as the parent's, with the session first. */
    public void updateRepeatingRequest(CameraCaptureSession session, CaptureRequest.Builder builder,
                                       CameraCaptureSession.CaptureCallback callback, Handler handler) {
        updateRepeatingRequest(builder, session, callback, handler);
    }

    public String getCameraId() {
        return mId;
    }

    public CameraCharacteristics getCharacteristics() {
        return mCharacteristics;
    }

    public int getCamera2CharacteristicFacing() {
        return mFacing;
    }

    public boolean isCameraBackFacing() {
        return mFacing == CameraCharacteristics.LENS_FACING_BACK;
    }

    public boolean isWideAngleLens() {
        return isWideAngleLens;
    }

    public void setWideAngleLens(boolean wideAngleLens) {
        isWideAngleLens = wideAngleLens;
    }

    public int getSensorOrientation() {
        Integer orientation = mCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        return orientation == null ? 0 : orientation;
    }

    /** Horizontal field of view in radians (0 when the sensor size or focal length is unknown). */
    public float getPhysicalHorizonalAngle() {
        SizeF size = mCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        return size == null ? 0f : angle(size.getWidth());
    }

    /** Vertical field of view in radians (0 when the sensor size or focal length is unknown). */
    public float getPhysicalVerticalAngle() {
        SizeF size = mCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        return size == null ? 0f : angle(size.getHeight());
    }

    private float angle(float sensorLength) {
        float[] focalLengths = mCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        if (focalLengths == null || focalLengths.length == 0 || focalLengths[0] <= 0) {
            return 0f;
        }
        return (float) (2 * Math.atan(sensorLength / (2 * focalLengths[0])));
    }

    /**
     * Quarter turns (0..3) the camera picture needs on the current display: the sensor angle less
     * the display rotation for a back lens, plus it for a front lens.
     */
    public int getCameraOrientation(Context context, String cameraId) {
        int sensor = getSensorOrientation();
        try {
            Integer value = mCameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SENSOR_ORIENTATION);
            if (value != null) {
                sensor = value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int display = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
        int degrees = isCameraBackFacing() ? (sensor - display + 360) % 360 : (sensor + display) % 360;
        return degrees / 90;
    }
}
