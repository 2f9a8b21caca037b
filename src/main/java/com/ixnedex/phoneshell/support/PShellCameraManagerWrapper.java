/*
 * Decides between 4K and 1080p for the preview and the recorded video. It combines three things:
 * the saved resolution from PShellSPHelper, whether color enhancement or the watermark is on, and
 * whether the chosen camera lists a 3840x2160 YUV size. The resolution codes are 4000 for 4K and
 * 3999 for 1080p. The RESOLUTION_PREVIEW_, VIDEO_ and DEFAULT_ constants share these values, so
 * they are compared with one another directly. The toast-showing check informs a camera switch,
 * and the other methods derive sizes from getPreviewResolution.
 */
package com.ixnedex.phoneshell.support;

import android.app.Activity;
import android.util.Log;
import android.util.Size;

import com.ixnedex.phoneshell.R;
import com.ixnedex.phoneshell.persistData.PShellSPHelper;
import com.tools.SnackBarTools;

public class PShellCameraManagerWrapper {

    String TAG = "PShellCameraManagerWrapper";

    /**
     * 4K is numerically larger than 1080p, and isPreviewBiggerThanVideo depends on that order.
     */
    public static final int RESOLUTION_PREVIEW_4K = 4000;

    public static final int RESOLUTION_PREVIEW_1080P = 3999;

    public static final int SIZE_WIDTH_1080p = 1920;

    public static final int SIZE_HEIGHT_1080p = 1080;

    public static final int SIZE_WIDTH_4k = 3840;

    public static final int SIZE_HEIGHT_4k = 2160;

    PShellCameraManager mPShellCameraManager;

    public static final int VIDEO_4K = 4000;
    public static final int VIDEO_1080P = 3999;

    private static final int DEFAULT_4K = 4000;
    private static final int DEFAULT_1080P = 3999;

    Activity mActivity;

    public PShellCameraManagerWrapper(PShellCameraManager pShellCameraManager, Activity activity){
        mPShellCameraManager = pShellCameraManager;
        mActivity = activity;
    }

    public boolean isBack(){
        // Without camera parameters, the back camera is assumed.
        if (mPShellCameraManager.getCamera2Para() == null){
            return true;
        } else {
            return mPShellCameraManager.getCamera2Para().isCameraBackFacing();
        }
    }

    public boolean showIfSupport4KWithSwitchCamera(boolean isBack){
        return showIfSupport4KWithSwitchCamera(isBack, PShellSPHelper.getVideoResolution());
    }

    /**
     * 判断如果是4k的情况下 切换前后置 是否满足要求
     * @param isBack
     * @return
     */
    public boolean showIfSupport4KWithSwitchCamera(boolean isBack, int videoResolution){
        // The check applies only when 4K is requested and neither color enhancement nor the
        // watermark forces 1080p. It returns false, after a toast, only if the target camera lacks
        // a 3840x2160 size.
        if (!mPShellCameraManager.isColorEnhance() && !PShellSPHelper.isShowWatermark() && videoResolution == DEFAULT_4K) {
            if (isBack) {
                if (!CameraHelper.isSupport4kInBack()) {//  不支持 -> 启用1080p
                    SnackBarTools.showToast(mActivity, mActivity.getString(R.string.noSupport4k));
                    return false;
                }
            } else {
                if (!CameraHelper.isSupport4kInFront()) {
                    Log.i(TAG, "getPreviewResolution: 前置");
                    SnackBarTools.showToast(mActivity, mActivity.getString(R.string.nowPhoneFrontNotSupper4K));
                    return false;
                }
            }
        }
        return true;
    }

    public int getPreviewResolution(boolean isBack){
        // Color enhancement or the watermark forces 1080p whatever the camera supports.
        if (mPShellCameraManager.isColorEnhance() || PShellSPHelper.isShowWatermark()){ //如果当前开启美容或者水印不管设置多少都是从1080p开始录制
            return RESOLUTION_PREVIEW_1080P;
        } else {
            if (isBack) {
                if (!CameraHelper.isSupport4kInBack()) {//  不支持 -> 启用1080p
                    return RESOLUTION_PREVIEW_1080P;
                }
            } else {
                if (!CameraHelper.isSupport4kInFront()) {
                    Log.i(TAG, "getPreviewResolution: 前置");
                    return RESOLUTION_PREVIEW_1080P;
                }
            }
            return RESOLUTION_PREVIEW_4K;
        }

    }

    public Size getPreviewSize(boolean isBack){
        int previewResolution = getPreviewResolution(isBack);
        Size previewSize = new Size(SIZE_WIDTH_4k, SIZE_HEIGHT_4k);
        if (previewResolution == RESOLUTION_PREVIEW_1080P){
            previewSize = new Size(SIZE_WIDTH_1080p, SIZE_HEIGHT_1080p);
        }
        return previewSize;
    }

    public boolean isShow4kInStatusBar(boolean isBack){
        if (PShellSPHelper.getVideoResolution() == RESOLUTION_PREVIEW_1080P){
            return false;//设置中为1080p则不应该显示4k
        }
        // Example: with 4K saved and a back camera that lists 3840x2160, the preview is 4K, so
        // this returns true.
        return getPreviewResolution(isBack) != RESOLUTION_PREVIEW_1080P;
    }

    public int getOutVideoResolution(boolean isBack){
        if (isShow4kInStatusBar(isBack)){
            return VIDEO_4K;
        } else {
            return VIDEO_1080P;
        }
    }

    public Size getOutVideoSize(boolean isBack){
        // The preview size is used only when it matches the saved setting. Otherwise the output is
        // 1080p. For example, a saved 1080p with a 4K preview gives 1920x1080, and so does a saved
        // 4K on a camera limited to 1080p.
        if (getPreviewResolution(isBack) == PShellSPHelper.getVideoResolution()){
            return getPreviewSize(isBack);
        } else {
            return new Size(SIZE_WIDTH_1080p, SIZE_HEIGHT_1080p);
        }
    }

    public boolean isPreviewBiggerThanVideo(boolean isBack){
        return getPreviewResolution(isBack) > PShellSPHelper.getVideoResolution();
    }

}
