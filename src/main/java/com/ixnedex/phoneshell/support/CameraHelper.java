/*
 * Provides static helpers over the system CameraManager, built from a Context that init must store
 * before any other method is called. getCameraIdList copies the camera ids. The front and back
 * lookups return the first id whose LENS_FACING matches. The resolution methods read that camera's
 * YUV_420_888 output sizes. The 4K checks look for an exact 3840x2160 entry in those sizes.
 */
package com.ixnedex.phoneshell.support;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

public class CameraHelper {

    /**
     * Stays null until init runs, and every lookup reaches the camera service through it.
     */
    private static Context sContext;

    public static void init(Context context){
        sContext = context;
    }

    public static CameraManager getCameraManager(){
        return (CameraManager) sContext.getSystemService(Context.CAMERA_SERVICE);
    }

    public static List<String> getCameraIdList(){
        List<String> cameraIdList = new ArrayList<String>();
        try {
            String[] listIds = getCameraManager().getCameraIdList();
            for (String id : listIds){
                cameraIdList.add(id);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return cameraIdList;
    }

    public static String getFrontCameraId(){
        String id = null;
        List<String> cameraIdList = getCameraIdList();
        // Cameras are checked in the order the service reports them. A camera whose
        // characteristics cannot be read is skipped, and the search goes on.
        for (String cId: cameraIdList){
            try {
                CameraCharacteristics characteristics = getCameraManager().getCameraCharacteristics(cId);
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_FRONT){
                    return cId;
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        // Returns null when no camera faces front.
        return id;
    }

    public static String getBackCameraId(){
        String id = null;
        List<String> cameraIdList = getCameraIdList();
        for (String cId: cameraIdList){
            try {
                CameraCharacteristics characteristics = getCameraManager().getCameraCharacteristics(cId);
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_BACK){
                    return cId;
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    public static Size[] getFrontResolution(){
        // An empty array stands for no front camera or no stream map, so callers can loop without
        // checking for null.
        Size[] resultSize = new Size[]{};
        try {
            String frontId = getFrontCameraId();
            if (frontId == null){
                return resultSize;
            }
            CameraCharacteristics characteristics = getCameraManager().getCameraCharacteristics(frontId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map== null){
                return new Size[]{};
            } else {
                // Only YUV_420_888 sizes are listed, so a size that exists only in other formats
                // is not reported.
                resultSize = map.getOutputSizes(ImageFormat.YUV_420_888);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return resultSize;
    }

    public static Size[] getBackResolution(){
        Size[] resultSize = new Size[]{};
        try {
            String backId = getBackCameraId();
            if (backId == null){
                return resultSize;
            }
            CameraCharacteristics characteristics = getCameraManager().getCameraCharacteristics(backId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map== null){
                return new Size[]{};
            } else {
                resultSize = map.getOutputSizes(ImageFormat.YUV_420_888);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return resultSize;
    }

    public static boolean isSupport4kInFront() {
        boolean support4K = false;
        Size[] sizes = getFrontResolution();
        // There is no early exit: the loop checks every size, and the result is true if any one of
        // them is exactly 3840x2160.
        for (Size size1: sizes){
            if (size1.getWidth() == PShellCameraManagerWrapper.SIZE_WIDTH_4k && size1.getHeight() == PShellCameraManagerWrapper.SIZE_HEIGHT_4k){
                support4K = true;
            }
        }
        return support4K;
    }

    /**
     * 获取是否支持4k录制
     * @return
     */
    public static boolean isSupport4kInBack() {
        boolean support4K = false;
        Size[] sizes = getBackResolution();
        for (Size size1: sizes){
            if (size1.getWidth() == PShellCameraManagerWrapper.SIZE_WIDTH_4k && size1.getHeight() == PShellCameraManagerWrapper.SIZE_HEIGHT_4k){
                support4K = true;
            }
        }
        return support4K;
    }

}
