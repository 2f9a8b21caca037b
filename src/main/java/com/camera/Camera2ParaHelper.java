/*
 * Static camera lookups built on the CameraManager taken from the Context stored by init, so init
 * must run before any other call. Front and back lookups walk the id list in order and return the
 * first id with the matching facing, and the resolution and 4K checks build on those ids. The
 * wide-lens search compares horizontal fields of view from getHFOV against camera "0". Nothing
 * except the Context is cached, so each call queries the CameraManager afresh.
 */
package com.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera2参数帮助类，内置方法得到的数据，能够准确对应到相机
 */
public class Camera2ParaHelper
{
    static String TAG = "Camera2ParaHelper";

    /**
     * Context
     */
    private static Context sContext;

    // ---------------------------- 相机管理器 ----------------------------
    /**
     * 公共初始化方法，必须在此之前调用此方法，设置 Context 等数据
     * @param context Application 级别的Context
     */
    public static void init(Context context) {
        // Held in a static field; getCameraManager and everything built on it read this.
        sContext = context;
    }

    /**
     * 获取相机管理器
     */
    public static CameraManager getCameraManager()
    {
        return (CameraManager) sContext.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * 获取所有相机的Id列表
     * @return 相机Id列表
     */
    public static List<String> getCameraIdList()
    {
        List<String> ids =new ArrayList<>();
        try {
            // When the id list itself cannot be read, the exception is logged and an empty list is
            // returned.
            String[] id_list = getCameraManager().getCameraIdList();
            for (String id:id_list)
            {
                ids.add(id);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        return ids;
    }

    /**
     * 获取前置相机Id（只会返回1个）
     * 需要考虑是否存在镜像情况
     * @return 前置相机Id
     */
    public static String getFrontCameraId()
    {
        // Ids whose characteristics cannot be read, or whose facing is unset, are skipped. The
        // first front-facing id wins, and null is returned when none matches.
        for (String id:getCameraIdList()) {
            Integer facing = null;
            try {
                facing = getCameraManager().getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
            if(facing != null)
                if(facing == CameraCharacteristics.LENS_FACING_FRONT)
                    return id;
        }

        return null;
    }

    /**
     * 获取后置相机Id（只会返回1个）
     * @return 后置相机Id
     */
    public static String getBackCameraId()
    {
        // Same walk as the front lookup, matching back-facing instead.
        for (String id:getCameraIdList()) {
            Integer facing = null;
            try {
                facing = getCameraManager().getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
            if(facing != null)
                if(facing == CameraCharacteristics.LENS_FACING_BACK)
                    return id;
        }

        return null;
    }

    // -------------------------------------------------- getResolution --------------------------------------------------

    /**
     * 获取CAMERA前置分辨率
     * @return CAMERA前置分辨率
     */
    public static Size[] getFrontResolution()
    {
        Size[] sizes = new Size[0];

        try {
            CameraManager manager = getCameraManager();
            String frontId = getFrontCameraId();
            // An empty array comes back when there is no front camera, no stream map, or an access
            // failure.
            if(frontId == null)
                return new Size[0];
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(frontId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if(map == null)
                return new Size[0];

            sizes =  map.getOutputSizes(SurfaceTexture.class);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        return sizes;
    }

    /**
     * 获取CAMERA后置分辨率
     * @return CAMERA后置分辨率
     */
    public static Size[] getBackResolution()
    {
        Size[] sizes = new Size[0];

        try {
            CameraManager manager = getCameraManager();
            String backId = getBackCameraId();
            // Same three empty-array outcomes as the front variant, for the first back camera
            // only.
            if(backId == null)
                return new Size[0];
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(backId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if(map == null)
                return new Size[0];

            sizes =  map.getOutputSizes(SurfaceTexture.class);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        return sizes;
    }

    // -------------------------------------------------- isSupport4k Front/Back --------------------------------------------------

    /**
     * 判断CAMERA前置版本是否支持4k分辨率
     * @return true：支持4k分辨率，false：不支持4k分辨率
     */
    public static boolean isSupport4kInFront()
    {
        for (Size size:getFrontResolution()) {
            // Only the first front camera's sizes are checked, for an exact 3840x2160 entry.
            if (size.getWidth() == Camera2Para.SIZE_WIDTH_4k && size.getHeight() == Camera2Para.SIZE_HEIGHT_4k) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断CAMERA后置版本是否支持4k分辨率
     * @return true：支持4k分辨率，false：不支持4k分辨率
     */
    public static boolean isSupport4kInBack()
    {
        for (Size size:getBackResolution()) {
            // Only the first back camera is checked, so another back lens with 4K is not
            // considered.
            if (size.getWidth() == Camera2Para.SIZE_WIDTH_4k && size.getHeight() == Camera2Para.SIZE_HEIGHT_4k) {
                return true;
            }
        }
        return false;
    }

    // -------------------------------------------------- wide camera --------------------------------------------------
    /**
     * 返回广角后置镜头id
     * @return 广角后置镜头id，没有则返回null
     */
    public static String getBackWideLens()
    {
        // The fixed fallback 1.1 is overwritten with camera "0"'s horizontal field of view before
        // the scan. That value serves as the main-lens reference.
        float mainLensFovDegree = 1.1f;

        try {
            //通过背面主摄
            float cam0FOV = getHFOV(getCameraManager().getCameraCharacteristics("0"));
            mainLensFovDegree = cam0FOV;

            float maxFOV = 0;
            String maxIsCameraId = null;
            for (String cameraId : Camera2ParaHelper.getCameraIdList()) {

                CameraCharacteristics cameraCharacteristics = getCameraManager().getCameraCharacteristics(cameraId);

                Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                // Only back-facing cameras are considered, and ones without SurfaceTexture outputs
                // are skipped below.
                if (facing == null || facing != CameraCharacteristics.LENS_FACING_BACK)
                    continue;

                StreamConfigurationMap scaler = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if(scaler == null)
                    continue;
                Size[] outputSizes = scaler.getOutputSizes(SurfaceTexture.class);
                if(outputSizes == null)
                    continue;

                //计算 FOV
                cam0FOV = getHFOV(cameraCharacteristics);
                Log.i(TAG, "getBackWideLens: cam0FOV = " + cam0FOV + " -- CAMERAID = " + cameraId);

                // Exact float equality drops every camera whose field of view matches camera "0",
                // including camera "0" itself.
                if(cam0FOV == mainLensFovDegree) {
                    continue;
                }

                // 筛选出FOV最大的镜头
                if(cam0FOV > maxFOV) {
                    maxFOV = cam0FOV;
                    maxIsCameraId = cameraId;
                }
            }

            // Gives null when nothing wider than the reference was found, or when the largest
            // field of view is not above 1.1. This includes the case where every candidate was
            // skipped and maxFOV stayed 0.
            if(maxFOV == mainLensFovDegree || maxFOV <= 1.1) {
                return null;
            }

            return maxIsCameraId;
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过相机特性参数计算水平FOV
     * @param cameraCharacteristics 相机特性参数
     * @return 水平FOV（弧度）
     */
    public static float getHFOV(CameraCharacteristics cameraCharacteristics)
    {
        // Computes the horizontal field of view in radians as 2·atan(sensor width / (2·focal
        // length)). For example, a 6.4 mm width with 4.0 mm focal length gives 2·atan(0.8) ≈ 1.35.
        SizeF sizeF = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        float[] availableFocalLengthsF = cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        double fov = 1.1;
        if(availableFocalLengthsF != null && availableFocalLengthsF.length > 0)
        {
            // Only the first listed focal length is used; without any focal length the fallback
            // 1.1 is returned.
            double focalTemp = sizeF.getWidth()/ (availableFocalLengthsF[0] * 2);
            fov = Math.atan(focalTemp) * 2;
        }
        return (float) fov;
    }
}
