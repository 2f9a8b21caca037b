/*
 * Wraps one camera's static characteristics and, once updateRepeatingRequest has stored a preview
 * request builder, capture session, callback and handler, reads and changes live preview settings
 * such as zoom, torch, focus, exposure, ISO and white balance. Every setter writes into that
 * single shared builder and resubmits it as the session's repeating request, so changes build up
 * across calls and updateRepeatingRequest must come before any setter. Capability and range
 * queries read only the characteristics, so they work before binding. It also derives the
 * shutter-speed and ISO choice lists clipped to the sensor's ranges. It resolves the stored video
 * resolution code against this camera's 4K support.
 */
package com.camera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.util.Log;
import android.util.Range;
import android.util.Size;

import com.ixnedex.phoneshell.R;
import com.ixnedex.phoneshell.addSubview.AWB_Mode;
import com.ixnedex.phoneshell.persistData.PShellSPHelper;
import com.tools.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Camera2参数
 */
public class Camera2Para
{
    /**日志TAG*/
    String TAG = "Camera2Para";
    /**系统相机管理器提供的Id*/
    String mCameraId;
    /**系统相机管理器提供的此相机的特性参数*/
    CameraCharacteristics mCameraCharacteristics;

    /**
     * Handler passed unchanged to every setRepeatingRequest call; the capture callback is
     * delivered on it.
     */
    Handler mBackgroundHandler;

    /**预览请求构造器，通过此构造器更改参数，则预览界面会实时变化*/
    CaptureRequest.Builder mPreviewRequestBuilder;

    /**相机会话，通过此会话设置参数能够实时改变预览界面*/
    CameraCaptureSession mCameraCaptureSession;

    /**相机捕获会话回调*/
    CameraCaptureSession.CaptureCallback mCaptureCallback;

    /**当前数字变倍*/
    public float mCurrentZoom = 1.0f;

    /**闪光灯模式是否为手电筒模式*/
    private boolean isTorchMode = false;

    /**
     * 构造函数
     * @param cameraId 相机Id
     * @param cameraCharacteristics 系统相机管理器提供的此相机的特性参数
     */
    public Camera2Para(String cameraId, CameraCharacteristics cameraCharacteristics)
    {
        mCameraId = cameraId;
        mCameraCharacteristics = cameraCharacteristics;
    }

    /**
     * 更新调节所需要的参数
     * @param previewRequestBuilder 预览请求构造器，更改其参数，相机动态变化
     * @param cameraCaptureSession 相机会话，设置预览请求构造器的参数后，调用此方法，即可实时改变预览
     * @param cameraCaptureCallback 相机捕获会话回调
     * @param backgroundHandler 后台线程
     */
    public void updateRepeatingRequest(CaptureRequest.Builder previewRequestBuilder, CameraCaptureSession cameraCaptureSession, CameraCaptureSession.CaptureCallback cameraCaptureCallback
            , Handler backgroundHandler)
    {
        // Stores references only and submits nothing. The next setter is what applies the
        // builder's current contents to this session, and all later setters keep editing this same
        // builder object.
        mPreviewRequestBuilder = previewRequestBuilder;
        mCameraCaptureSession  = cameraCaptureSession;
        mCaptureCallback = cameraCaptureCallback;
        mBackgroundHandler = backgroundHandler;
    }

    // ---------------------------------------- Camera Point Facing ----------------------------------------

    /**
     * 是否为后置镜头
     * @return 是否为后置镜头
     */
    public boolean isBackLens()
    {
        return mCameraCharacteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK;
    }

    /**
     * 是否为广角镜头
     * @return 是否为广角镜头
     */
    public boolean isBackWideLens()
    {
        // Asks the helper for the widest back lens on every call, which scans all cameras, then
        // compares ids by string. A null result from the helper gives false.
        return mCameraId.equals(Camera2ParaHelper.getBackWideLens());
    }

    // ---------------------------------------- 变倍 ----------------------------------------
    /**
     * 设置变倍倍率
     * @param ratio 变倍倍率（>=1）
     * @return 是否设置成功
     */
    public boolean setZoom(float ratio)
    {
        boolean result = false;

        // Clamping happens in two steps: first down to the maximum digital zoom, then up to 1. For
        // example, 10 with a maximum of 8 becomes 8, and 0.5 becomes 1.
        if(ratio >= getMAX_DIGITAL_ZOOM())
            ratio = getMAX_DIGITAL_ZOOM();

        if(ratio < 1.0f ) {
            ratio = 1.0f;
        }

        // The crop region is expressed in active-array coordinates. Without the array size no
        // request is sent, and mCurrentZoom keeps its previous value.
        Rect sensorRect = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if(sensorRect == null){
            return false;
        }

        Rect zoomRect = createZoomRect(sensorRect, ratio);

        // Recorded before submission, so getCurrentZoom reports this ratio even when the
        // submission below throws and false is returned.
        mCurrentZoom = ratio;
        try {
            // Unlike updateRequestBuilder, this path leaves CONTROL_MODE as it is. Any exception,
            // including an unbound builder, turns into false.
            mPreviewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
            mCameraCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), mCaptureCallback, mBackgroundHandler);
            result = true;
        }catch (Exception e) {
            return false;
        }

        return result;
    }

    /**
     * 获取最大数字变倍
     * @return 最大数字变倍
     */
    public Float getMAX_DIGITAL_ZOOM()
    {
        return mCameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
    }

    /**
     * 获取当前数字变倍
     * @return 当前数字变倍
     */
    public float getCurrentZoom()
    {
        return mCurrentZoom;
    }

    /**
     * 创建变倍矩形
     * @param r 矩形
     * @param ratio 变倍倍率
     * @return 变倍矩形
     */
    public Rect createZoomRect(Rect r, float ratio)
    {
        // Produces a centred crop whose width and height are 1/ratio of the array's. For 4000x3000
        // at ratio 2: 1/ratio is 0.5, so 2000 and 1500 are dropped, giving the rectangle (1000,
        // 750, 3000, 2250).
        if (r == null) {
            return null;
        }

        float ratioDivide = 1/ratio;
        try {
            // Rounding is applied to the kept size, and the dropped amount is halved by integer
            // division. An odd drop therefore leaves the right and bottom edges one pixel further
            // out than the left and top.
            int droppedRatioW = r.width()  - (Math.round((float)r.width()  * ratioDivide));
            int droppedRatioH = r.height() - (Math.round((float)r.height() * ratioDivide));


            // The edges are built from width and height alone, so r.left and r.top do not shift
            // the result; the crop is placed as if the array starts at (0,0).
            return new Rect(droppedRatioW / 2, droppedRatioH / 2,
                    r.width() - droppedRatioW / 2,
                    r.height() - droppedRatioH / 2);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---------------------------------------- 闪光 ----------------------------------------
    /**
     * 判断手电筒模式是否支持
     */
    public boolean isFlashSupported() {
        // A missing FLASH_INFO_AVAILABLE key counts as having no flash unit.
        Boolean flashAvailable =mCameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        if (flashAvailable == null)
            return false;
        return flashAvailable;
    }

    /**
     * 设置手电筒模式
     */
    public boolean setTorchMode(boolean torchMode)
    {
        if(!isFlashSupported())
        {
            // The flag is forced off so that isTorchMode never reports torch on a camera without a
            // flash.
            isTorchMode = false;
            return false;
        }
        else
        {
            // The flag is set before submission, and the method returns the requested mode rather
            // than whether updateRequestBuilder succeeded.
            isTorchMode = torchMode;

            if(torchMode)
            {
                mPreviewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            }
            else
            {
                mPreviewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            }

            // Submitting through updateRequestBuilder also forces CONTROL_MODE to AUTO.
            updateRequestBuilder(CaptureRequest.CONTROL_MODE_AUTO);

            return torchMode;
        }
    }

    /**
     * 获取是否为手电筒模式
     * @return 是否为手电筒模式
     */
    public boolean isTorchMode()
    {
        return isTorchMode;
    }

    // ---------------------------------------- 分辨率---------------------------------------

    /**
     * 获取此相机支持的分辨率
     * @return 分辨率数组（Size）
     */
    public Size[] getResolution()
    {
        // Starts as an empty array so that an exception still yields a non-null result for callers
        // that loop over it.
        Size[] sizes = new Size[0];

        try
        {
            StreamConfigurationMap map = mCameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if(map == null)
                return new Size[0];

            sizes =  map.getOutputSizes(SurfaceTexture.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return sizes;
    }

    /**
     * 版本是否支持4K分辨率
     * @return true：支持，false：不支持
     */
    public boolean isSupport4K()
    {
        Size[] sizes = getResolution();
        for (Size size1:sizes)
        {
            // 4K here means an exact 3840x2160 entry among the SurfaceTexture output sizes; other
            // large sizes do not count.
            if (size1.getWidth() == Camera2Para.SIZE_WIDTH_4k && size1.getHeight() == Camera2Para.SIZE_HEIGHT_4k) {
                return true;
            }
        }
        return false;
    }

    /**
     * 版本是否支持4K分辨率并且之前设置相机为4K分辨率
     * @return true：支持并且设置相机分辨率为4K，false：不支持或不为4K
     */
    public boolean isShow4KStatus(Context context)
    {
        boolean result = false;

        // The stored video resolution code is read from preferences. The result is true only when
        // that code is the 4K code and this camera lists 3840x2160.
        int currentVideoResolution = PShellSPHelper.getVideoResolution();
        if(isSupport4K() && currentVideoResolution == Camera2Para.RESOLUTION_PREVIEW_4K) {
            result = true;
        }

        return result;
    }

    /**
     * 版本是否支持4K分辨率并且之前设置相机为4K分辨率
     * @param context
     * @return true：支持并且设置相机分辨率为4K，false：不支持或不为4K
     */
    public boolean isShow4KStatusAndToast(Context context)
    {
        boolean result = false;

        int currentVideoResolution = PShellSPHelper.getVideoResolution();
        if(isSupport4K() && currentVideoResolution == Camera2Para.RESOLUTION_PREVIEW_4K) {
            result = true;
        }
        else if(!isSupport4K() && currentVideoResolution == Camera2Para.RESOLUTION_PREVIEW_4K) {
            ToastUtil.showToast(context,context.getString(R.string.noSupport4k));
        }

        return result;
    }

    /**
     * 获取之前设置的分辨率
     * @return 支持3999和4000
     */
    public int getSettingResolution()
    {
        int currentVideoResolution = PShellSPHelper.getVideoResolution();

        // Any stored code other than the 4K code, or the 4K code on a camera without 4K, falls
        // back to VIDEO_1080P.
        if(isSupport4K() && currentVideoResolution == Camera2Para.RESOLUTION_PREVIEW_4K) {
            return Camera2Para.VIDEO_4K;
        }
        else{
            return Camera2Para.VIDEO_1080P;
        }
    }

    //---------------------------------------参数判断支持----------------------------------------------

    /**
     * 是否支持手动对焦模式
     * @return true：支持， false：不支持
     */
    public boolean isSupportMF()
    {
        // The capabilities array may be null; containsInt treats null as not found.
        final int[][] capabilities = {mCameraCharacteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)};

        Float minimumFocusDistance = mCameraCharacteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);

        // Manual focus is allowed when the MANUAL_SENSOR capability is present, or when the
        // minimum focus distance is positive. By Camera2 convention, 0 there means a fixed-focus
        // lens.
        return containsInt(capabilities[0], CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR) || minimumFocusDistance != null && minimumFocusDistance > 0.0f;
    }

    /**
     * 是否可以支持曝光时间设置
     * @return 为true，支持，为false，不支持
     */
    public boolean isSupportExposureTime() {
        Range<Long> ranges = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
        if (ranges == null)
            return false;

        // The maximum comes through getExposureTimeRange, which substitutes (0,0), so a positive
        // upper bound is what marks support.
        return getMaxExposureTime() > 0;
    }

    /**
     * 获取最大曝光时间
     * @return 曝光时间（ns）
     */
    public long getMaxExposureTime() {
        Range<Long> ranges = getExposureTimeRange();
        return ranges.getUpper();
    }

    /**
     * 获取最小曝光时间
     * @return 曝光时间（ns）
     */
    public long getMinExposureTime() {
        Range<Long> ranges = getExposureTimeRange();
        return ranges.getLower();
    }

    /**
     * 获取曝光时间范围
     * @return 曝光时间范围
     */
    public Range<Long> getExposureTimeRange() {
        Range<Long> ranges = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
        Log.i(TAG, "getExposureTimeRange:  -- " + ranges);
        // A missing key yields (0,0), so the min and max getters return 0 instead of throwing.
        // Otherwise a new Range with the same bounds is returned.
        if (ranges == null)
            return new Range<Long>(0L, 0L);

        return new Range<Long>(ranges.getLower(), ranges.getUpper());
    }

    /**
     * 是否支持 ISO
     * @return 为true，支持，为false，不支持
     */
    public boolean isSupportISO()
    {
        // Both a missing range and an upper bound of 0 or less mean ISO cannot be set.
        return getISORange() != null && getISOMax() > 0;
    }

    /**
     * 获取 ISO 范围
     * @return ISO范围
     */
    public Range<Integer> getISORange() {
        return mCameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
    }

    /**
     * 获取ISO最大值
     * @return ISO
     */
    public int getISOMax() {
        Range<Integer> ranges = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
        if(ranges == null)
            return 0;

        return (int) ranges.getUpper();
    }

    /**
     * 获取ISO最小值
     * @return ISO
     */
    public int getISOMin() {
        Range<Integer> ranges = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
        if(ranges == null)
            return 0;

        return (int) ranges.getLower();
    }

    //-------------------------------------- 包装数据参数 ------------------------------------------

    /**
     * 根据传感器支持的曝光时间范围，包装用户可以选择的曝光时间数组（ns）
     */
    public long[] getUserExposureTimeRange()
    {
        List<Long> exposureTimeList = new ArrayList<>();

        //传感器支持的最大曝光间隔
        long maxExposureTime = getMaxExposureTime();

        //传感器支持的最小曝光间隔
        long minExposureTime = getMinExposureTime();

        Log.i(TAG, "getUserExposureTimeRange: min = " +  minExposureTime);
        Log.i(TAG, "getUserExposureTimeRange: max = " +  maxExposureTime);

        /*
         * 对传感器支持的曝光时间间隔范围内筛选，
         * 生成用户需要选择的曝光时间
         */
        for(long temp:DEFAULT_ExposureTimeRange)
        {
            /*
             * 因固定值DEFAULT_ExposureTimeRange数组对应是 1/n s，而排除换算成 1 ns 的形式
             * 例如：ta 曝光时间 1/2000 s ， 则实际值为 ts = 500000 ns
             */
            temp = 1000000000L/temp;
            Log.i(TAG, "getUserExposureTimeRange: temp = " +  temp);

            // Each 1/n s entry is converted to nanoseconds by integer division; for example, 2000
            // gives 500000 ns and 12000 gives 83333 ns. Only values inside the sensor range are
            // kept, in table order from shortest to longest. When the range is missing (0,0),
            // every value is excluded and the array is empty.
            if(temp >= minExposureTime && temp <= maxExposureTime)
                exposureTimeList.add(temp);
        }

        // Copies into a primitive array, keeping that order.
        long[] exposureTimeArray = new long[exposureTimeList.size()];
        for(int i = 0;i < exposureTimeList.size();i++)
        {
            exposureTimeArray[i] =  exposureTimeList.get(i);
        }

        return exposureTimeArray;
    }
    //固定曝光时间数组（1/n s）
    private static final long[] DEFAULT_ExposureTimeRange = {
            12000, 8000, 6000, 4000, 3200, 2500,
            2000, 1600, 1250, 1000, 800, 640,
            500, 400, 320, 250, 200, 160,
            125, 100, 80, 50, 25, 10,
            8, 5, 2, 1,};

    /**
     * 根据传感器的支持的ISO范围，包装用户可以选择的ISO数组
     */
    public long[] getUserISORange()
    {
        // Ascending table of standard ISO steps. Only the entries inside the sensor range are
        // offered, with the sensor's own bounds added at the ends.
        long[] iso = {50, 100, 125, 160, 200,
                250, 320, 400, 500, 640,
                800, 1000, 1250, 1600, 3200};

        List<Long> ISOList = new ArrayList<>();

        //获取传感器支持的ISO最大值
        int maxISO = getISOMax();
        Log.i("IsoDebug", "getUserISORange: isoMax --  " + maxISO);

        //获取传感器支持的ISO最小值
        int minISO = getISOMin();
        Log.i("IsoDebug", "getUserISORange: isoMin --  " + minISO);

        // When the sensor minimum is below the first table step, the minimum itself is put first.
        // For a range of 40..3200 the list becomes 40, 50, 100, and so on up to 3200.
        if(iso[0] > minISO)
            ISOList.add((long) minISO);

        for(int index = 0; index < iso.length;index++)
        {
            long temp = iso[index];
            if(temp >= minISO && temp <= maxISO)
            {
                ISOList.add(temp);
            }
        }

        // The sensor maximum is appended when the last kept value is below it. For a range of
        // 100..6400 the list ends ..., 1600, 3200, 6400, while a maximum of 3200 adds nothing
        // extra.
        if(ISOList.get(ISOList.size() - 1) < maxISO)
            ISOList.add((long) maxISO);

        long[] array = new long[ISOList.size()];
        for(int index = 0;index < ISOList.size();index++)
        {
            array[index] = ISOList.get(index);
        }

        return array;
    }

    // ---------------------------------------- 获取参数 ----------------------------------------
    /**
     * 获取曝光补偿（EV）值
     * @return EV
     */
    public int getExposureCompensation()
    {
        // Returns 0 both before binding and when the builder holds no value. The value comes from
        // the builder in compensation steps, not from a capture result.
        if(isNullPreviewRequestBuilder())
            return 0;

        Integer evStep = mPreviewRequestBuilder.get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION);
        if(evStep == null)
            evStep = 0;

        return evStep;
    }

    /**
     * 获取最小曝光补偿
     * @return 最小曝光补偿
     */
    public int getMinExposureCompensation() {
        // When the range key is missing, the substituted (0,0) range makes this return 0.
        Range<Integer> data = getExposureCompensationRange();
        return data.getLower();
    }

    /**
     * 获取最大曝光补偿
     * @return 最大曝光补偿
     */
    public int getMaxExposureCompensation()
    {
        Range<Integer> data = getExposureCompensationRange();
        return data.getUpper();
    }

    /**
     * 获取曝光补偿范围
     * @return 曝光补偿范围
     */
    public Range<Integer> getExposureCompensationRange() {

        Range<Integer> data = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        if(data == null)
            return new Range<>(0,0);

        return data;
    }

    /**
     * 获取AF模式
     * @return AF模式
     */
    public int getAFMode()
    {
        // Reads the AF mode back from the builder; OFF is returned before binding or when the mode
        // is unset.
        if(isNullPreviewRequestBuilder())
            return CaptureRequest.CONTROL_AF_MODE_OFF;

        Integer afMode = mPreviewRequestBuilder.get(CaptureRequest.CONTROL_AF_MODE);
        if(afMode != null)
            return afMode;
        else
            return CaptureRequest.CONTROL_AF_MODE_OFF;
    }

    /**
     * 获取AF值
     * @return AF值
     */
    public float getAFValue()
    {
        // Before binding the fixed fallback 2.5 is returned; after binding, an unset
        // LENS_FOCUS_DISTANCE reads as 0.
        if(isNullPreviewRequestBuilder())
            return 2.5f;

        Float r = mPreviewRequestBuilder.get(CaptureRequest.LENS_FOCUS_DISTANCE);
        Log.i(TAG, "getAFValue: " + r);

        if (r!= null) {
            return r;
        }

        return 0.0f;
    }

    /**
     * 获取AF最大值
     * @return AF最大值
     */
    public float getAFMaxValue() {
        // The upper focus bound is the lens minimum focus distance in diopters, which is the
        // largest diopter value and means the closest focus. The fixed fallback 10 is used when
        // the key is missing.
        Float v = mCameraCharacteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        Log.i(TAG, "getAFMaxValue: " + Arrays.toString(mCameraCharacteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)));
        Log.i(TAG, "getAFMaxValue: " + v);

        if (v == null)
            return 10;
        return v;
    }

    /**
     * 获取AF最小值
     * @return AF最小值
     */
    public float getAFMinValue()
    {
        // The lower focus bound is the hyperfocal distance in diopters, with the fixed fallback
        // 0.2.
        Float v = mCameraCharacteristics.get(CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE);
        Log.i(TAG, "getAFMinValue: " + v);

        if (v == null)
            return 0.2f;
        return v;
    }

    /**
     * 是否启用自动曝光（AE）
     * @return 自动曝光模式是否启用
     */
    public boolean getAEMode()
    {
        // Before binding this reports AE as on, but once bound an unset mode reports off. Every
        // mode other than OFF, including the flash variants, counts as on.
        if(isNullPreviewRequestBuilder())
            return true;

        Integer mode = mPreviewRequestBuilder.get(CaptureRequest.CONTROL_AE_MODE);
        if (mode == null)
            return false;
        switch(mode)
        {
            case CaptureRequest.CONTROL_AE_MODE_OFF :
                return false;
            default:
                return true;
        }
    }

    /**
     * 获取曝光时间
     * @return 曝光时间
     */
    public long getExposureTime()
    {
        // An unset exposure returns the sensor minimum, and a stored value is clamped into the
        // sensor range. With a range of 100000..1000000000 ns, a stored 2000000000 reads as
        // 1000000000.
        Long data = mPreviewRequestBuilder.get(CaptureRequest.SENSOR_EXPOSURE_TIME);
        if(data == null)
            return getMinExposureTime();

        long maxExposureTime = getMaxExposureTime();
        long minExposureTime = getMinExposureTime();

        if(data > maxExposureTime)
            data = maxExposureTime;

        if(data < minExposureTime)
            data = minExposureTime;

        return data;
    }

    /**
     * 设置AF值
     * @param focus 对焦距离
     * @return 实际设置的对焦距离
     */
    public float setAFValue(float focus)
    {
        // The focus is clamped into [hyperfocal, minimum focus distance] in diopters; with bounds
        // 0.2..10, a value of 12 becomes 10. The clamped value is returned whether or not
        // submission succeeds.
        Float minValue = getAFMinValue();
        Float maxValue = getAFMaxValue();

        if(minValue == null || maxValue == null)
            return 2.5f;

        if(focus < minValue)
            focus = minValue;

        if(focus > maxValue)
            focus = maxValue;

        //关闭自动对焦
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);

        // AF mode was switched off just above because Camera2 honours LENS_FOCUS_DISTANCE only
        // while AF mode is OFF.
        mPreviewRequestBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE, focus);
        updateRequestBuilder(CaptureRequest.CONTROL_MODE_AUTO);

        return focus;
    }

    /**
     * 设置自动对焦模式
     * @param isFull
     * @return 是否更改成功
     */
    public boolean setAFMode(boolean isFull)
    {
        //开启自动对焦
        if(isFull)
        {
            // true selects continuous video AF and false switches AF off. The result is the
            // submission outcome from updateRequestBuilder.
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
        }
        //关闭自动对焦
        else
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF);

        return updateRequestBuilder(CaptureRequest.CONTROL_MODE_AUTO);
    }

    /**
     * 设置是否启用自动曝光（AE）
     * @param isFull
     */
    public void setAEMode(boolean isFull)
    {
        // Compares against the builder's current AE state, so a request is submitted only when the
        // state actually changes, and at most once.
        if (isFull && !getAEMode()) {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            updateRequestBuilder(CaptureRequest.CONTROL_MODE_AUTO);
        } else if (!isFull && getAEMode()) {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
            updateRequestBuilder(CaptureRequest.CONTROL_MODE_AUTO);
        }
    }

    /**
     * 设置ISO
     * @param ISO
     */
    public void setISO(int ISO)
    {
        // Manual ISO needs AE off. setAEMode may already submit once, and the ISO is then written
        // unclamped and submitted again.
        setAEMode(false);
        mPreviewRequestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, ISO);
        updateRequestBuilder(CaptureRequest.CONTROL_MODE_AUTO);
    }

    /**
     * The value is in compensation steps and passes through unclamped. AE is switched on first,
     * since compensation applies only while AE is on.
     */
    public void setExposureCompensation(int ExposureCompensation)
    {
        setAEMode(true);
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION,ExposureCompensation);
        updateRequestBuilder(CaptureRequest.CONTROL_MODE_AUTO);
    }

    /**
     * Exposure time is in nanoseconds and passes through unclamped; values from
     * getUserExposureTimeRange already lie in the sensor range. AE is switched off first because
     * SENSOR_EXPOSURE_TIME only takes effect with AE off.
     */
    public void setExposureTime(long exposureTime)
    {
        setAEMode(false);
        mPreviewRequestBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, exposureTime);
        updateRequestBuilder(CaptureRequest.CONTROL_MODE_AUTO);
    }

    // ---------------------------------------- 白平衡 ----------------------------------------
    /**
     * 获取白平衡模式
     */
    public AWB_Mode getAWBMode() {
        // AUTO is returned before binding or when no AWB mode is set; otherwise the raw int is
        // mapped through AWB_Mode.getAWB_Mode.
        if(isNullPreviewRequestBuilder())
            return AWB_Mode.CONTROL_AWB_MODE_AUTO;

        Integer awbMode = mPreviewRequestBuilder.get(CaptureRequest.CONTROL_AWB_MODE);
        if (awbMode != null) {
            return AWB_Mode.getAWB_Mode(awbMode);
        }
        return AWB_Mode.CONTROL_AWB_MODE_AUTO;
    }

    /**
     * 设置白平衡模式
     * @param mode 白平衡模式
     * @return 是否更改成功
     */
    public boolean setAWBMode(AWB_Mode mode) {
        // Writes the enum's rawValue straight into CONTROL_AWB_MODE and reports the submission
        // result.
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, mode.rawValue);
        return updateRequestBuilder(CaptureRequest.CONTROL_MODE_AUTO);
    }

    /**
     * 获取 FPS 范围
     * @return FPS范围
     */
    public Range<Integer>[] getFPSRange() {
        // This may be null when the key is missing; getMaxFPSRange passes the result straight to
        // Arrays.asList.
        Range<Integer>[] range = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        Log.i(TAG, "getFPSRange: " + Arrays.toString(range));

        return range;
    }

    /**
     * 获取最大的 FPS 范围
     * @return 最大的FPS范围
     */
    public Range<Integer> getMaxFPSRange()
    {
        // Ranges with an upper bound of at most 30 rank above those above 30. Among those, a
        // higher upper bound wins and then a higher lower bound. For [15,15], [15,30], [30,30],
        // [30,60] the result is [30,30]. When every upper bound exceeds 30, all compare equal and
        // the first range is returned.
        return Collections.max(Arrays.asList(getFPSRange()), new Comparator<Range<Integer>>() {
            @Override
            public int compare(Range<Integer> o1, Range<Integer> o2) {
                if(o1.getUpper() <= 30  && o2.getUpper() <= 30)
                {
                    int result = o1.getUpper() - o2.getUpper();
                    if(result == 0){
                        result = o1.getLower() - o2.getLower();
                    }
                    return Integer.signum(result);
                }
                else if(o1.getUpper() <= 30){
                    return 1;
                }
                else if(o2.getUpper() <= 30){
                    return -1;
                }
                else{
                    return 0;
                }
            }
        });
    }

    // ---------------------------------------- private ----------------------------------------
    private static final int DEFAULT_1080P = 3999;
    /**
     * These codes equal RESOLUTION_PREVIEW_1080P and RESOLUTION_PREVIEW_4K. getSettingResolution
     * matches against the RESOLUTION_ constants and returns the VIDEO_ ones.
     */
    private static final int DEFAULT_4K = 4000;

    /**1920*/
    public static final int SIZE_WIDTH_1080p = 1920;
    /**1080*/
    public static final int SIZE_HEIGHT_1080p = 1080;
    /**3840*/
    public static final int SIZE_WIDTH_4k = 3840;
    /**2160*/
    public static final int SIZE_HEIGHT_4k = 2160;

    /**1080p*/
    public final static int VIDEO_1080P = DEFAULT_1080P;

    /**4K*/
    public final static int VIDEO_4K = DEFAULT_4K;

    /**1920x1080分辨率 -- （人眼分辨，图片大小）*/
    public final static int RESOLUTION_PREVIEW_1080P = 3999;
    /**3840x2160分辨率 -- （人眼分辨，图片大小）*/
    public final static int RESOLUTION_PREVIEW_4K = 4000;

    /**
     * 设置控制模式并将预览请求构造器提交为重复请求，使参数实时生效
     * @param templateType 控制模式（CONTROL_MODE）
     * @return 更新是否成功
     */
    private boolean updateRequestBuilder(int templateType)
    {
        try {
            // Every setter except setZoom submits through here, and each one passes
            // CONTROL_MODE_AUTO. The whole builder is rebuilt and resubmitted, and a null builder
            // or session before binding is caught and reported as false.
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_MODE, templateType);
            mCameraCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), mCaptureCallback, mBackgroundHandler);
        } catch (NullPointerException | CameraAccessException e) {
            return false;
        }

        return true;
    }

    /**
     * 判断预览请求构造器是否为 null
     * @return 预览请求构造器是否为 null
     */
    private boolean isNullPreviewRequestBuilder()
    {
        return mPreviewRequestBuilder == null;
    }

    private static boolean containsInt(int[] array, int value)
    {
        // A null capability array counts as not containing the value.
        if(array == null)
            return false;
        for(int item : array)
        {
            if(item == value)
                return true;
        }
        return false;
    }
}
