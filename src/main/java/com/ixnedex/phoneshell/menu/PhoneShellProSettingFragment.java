/*
 * Drives a five-row professional settings menu with the device's hardware keys: Key3 and Key4 move
 * a pointer up and down with wrap-around, Key2 opens the sub-menu for the row under the pointer,
 * and Key1 closes the menu. onCreateView pulls the camera parameters from the host activity's GL
 * surface view. onViewCreated builds a MenuHelper from the rows' icons and labels, and onResume
 * redraws the pointer from progress. The single progress field ties the visible pointer to the
 * sub-menu that Key2 opens. Long presses are only logged.
 */
package com.ixnedex.phoneshell.menu;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.PhoneShellActivityByOpenGl;
import com.camera.Camera2Helper;
import com.camera.Camera2Para;
import com.fenreDex.CameraGlSurfaceView;
import com.ixnedex.phoneshell.R;
import com.ixnedex.phoneshell.model.LongPressGestureInfo;
import com.ixnedex.phoneshell.widget.MenuHelper;
import com.tools.SnackBarTools;

import java.util.Map;

/**
 * 机身菜单页面
 */
public class PhoneShellProSettingFragment extends MenuManagerFragment {

    /**
     * Fetched in onCreateView from the host activity's GL surface view. onKey2Func reads support
     * flags from mCamera2Para, so key presses rely on onCreateView having run.
     */
    CameraGlSurfaceView mGlSurfaceView;
    Camera2Helper mCamera2Helper;
    Camera2Para mCamera2Para;

    /**
     * Built in onViewCreated over the inflated view. switchPointer calls through it, so
     * switchPointer must not run before onViewCreated.
     */
    MenuHelper mMenuHelper;

    /**
     * Selected row, 1 to 5, in the order passed to setImage and setMenu: 1 manual focus, 2
     * shutter, 3 ISO, 4 exposure compensation, 5 white balance. It is kept across onResume, so the
     * pointer comes back to the last row.
     */
    int progress = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println(this.getClass().getSimpleName() + ": onCreateView");
        View view = inflater.inflate(R.layout.fragment_phone_shell_pro_setting, container, false);
        // The order matters because each call reads from the object the previous one returned:
        // helper from surface view, parameters from helper.
        mGlSurfaceView = getPhoneShellActivity().getGlSurfaceView();
        mCamera2Helper = mGlSurfaceView.getCameraHelper();
        mCamera2Para = mCamera2Helper.getCamera2Para();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        System.out.println(this.getClass().getSimpleName() + ": onViewCreated");
        mMenuHelper = new MenuHelper(getActivity(),view);
        // The five icons and the five labels are passed in the same order, and that order fixes
        // which progress value each row has.
        mMenuHelper.setImage(R.mipmap.prosetting_af, // 手动聚焦
                R.mipmap.prosetting_s, // 快门速度
                R.mipmap.prosetting_iso, // ISO
                R.mipmap.prosetting_ev, // 曝光补偿
                R.mipmap.prosetting_wb // 白平衡
                );
        mMenuHelper.setMenu(R.string.manualFocus, // 手动聚焦
                R.string.shutter, // 快门速度
                R.string.iso, // ISO
                R.string.exposureCompensation, // 曝光补偿
                R.string.whiteBalance // 白平衡
                );
        // Starts on the first row. onResume then redraws from progress, which can differ from 1
        // when the view is recreated while the fragment instance lives on.
        switchPointer(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println(this.getClass().getSimpleName() + ": onResume");
        // Redraws the pointer from the kept progress, because the view may have been rebuilt while
        // progress stayed the same.
        switchPointer(progress);
    }

    @Override
    public void onModeUpdate(Map<String, Object> params) {
    }

    @Override
    public void onKey1Func() {
        Log.e("Test", "按下了Key1，OnClack");
        getPhoneShellActivity().closeMenu();
    }

    @Override
    public void onKey2Func() {
        Log.e("Test", "按下了Key2，OnClack");
        // Opens the sub-menu for the selected row. Rows 1 to 3 first ask mCamera2Para whether the
        // lens supports manual focus, exposure time or ISO, and show a toast instead when it does
        // not. Rows 4 and 5 open without a check, and any other value does nothing.
        switch (progress) {
            case 1:
                if(mCamera2Para.isSupportMF()) {
                    getPhoneShellActivity().openMenu(PhoneShellActivityByOpenGl.MenuTag.AFSetting);
                } else {
                    SnackBarTools.showToast(getPhoneShellActivity(), getString(R.string.CurrentNotSupporSettingLens));
                }
                break;
            case 2:
                if(mCamera2Para.isSupportExposureTime()) {
                    getPhoneShellActivity().openMenu(PhoneShellActivityByOpenGl.MenuTag.SSetting);
                } else {
                    SnackBarTools.showToast(getActivity(), getString(R.string.notSupportExposureTime));
                }
                break;
            case 3:
                if(mCamera2Para.isSupportISO()) {
                    getPhoneShellActivity().openMenu(PhoneShellActivityByOpenGl.MenuTag.ISOSetting);
                } else {
                    SnackBarTools.showToast(getActivity(), getString(R.string.notSupportISO));
                }
                break;
            case 4:
                getPhoneShellActivity().openMenu(PhoneShellActivityByOpenGl.MenuTag.EVSetting);
                break;
            case 5:
                getPhoneShellActivity().openMenu(PhoneShellActivityByOpenGl.MenuTag.WBSetting);
                break;
            default:
                break;
        }
    }

    @Override
    public void onKey3Func() {
        Log.e("Test", "按下了Key3，OnClack");
        // Moves up one row with wrap-around: 3 becomes 2, and 1 becomes 5.
        if (progress <= 1) {
            progress = 5;
        } else {
            progress--;
        }
        switchPointer(progress);
    }

    @Override
    public void onKey4Func() {
        Log.e("Test", "按下了Key4，OnClack");
        // Moves down one row with wrap-around: 4 becomes 5, and 5 becomes 1.
        if (progress < 5) {
            progress++;
        } else {
            progress = 1;
        }
        switchPointer(progress);
    }

    @Override
    public KeyLongFuncBackPar onKey1LongFunc(LongPressGestureInfo longPressGestureInfo) {
        // Logs which key was held and for how long. All four long-press handlers return the same
        // pair and change no state.
        Log.e("Test", "按下了Key1，OnLongClack" + longPressGestureInfo.longPressButtonKey + "time: " + longPressGestureInfo.timeMs);
        //还是要返回TRUE才能响应长按动作
        return new KeyLongFuncBackPar(false, true);
    }

    @Override
    public KeyLongFuncBackPar onKey2LongFunc(LongPressGestureInfo longPressGestureInfo) {
        Log.e("Test", "按下了Key2，OnLongClack" + longPressGestureInfo.longPressButtonKey + "time: " + longPressGestureInfo.timeMs);
        //还是要返回TRUE才能响应长按动作
        return new KeyLongFuncBackPar(false, true);
    }

    @Override
    public KeyLongFuncBackPar onKey3LongFunc(LongPressGestureInfo longPressGestureInfo) {
        Log.e("Test", "按下了Key3，OnLongClack" + longPressGestureInfo.longPressButtonKey + "time: " + longPressGestureInfo.timeMs);
        //还是要返回TRUE才能响应长按动作
        return new KeyLongFuncBackPar(false, true);
    }

    @Override
    public KeyLongFuncBackPar onKey4LongFunc(LongPressGestureInfo longPressGestureInfo) {
        Log.e("Test", "按下了Key4，OnLongClack" + longPressGestureInfo.longPressButtonKey + "time: " + longPressGestureInfo.timeMs);
        //还是要返回TRUE才能响应长按动作
        return new KeyLongFuncBackPar(false, true);
    }

    public void switchPointer(int key) {
        // Hides every pointer before showing the one for key, so at most one is visible. key uses
        // the same 1-based numbering as progress.
        mMenuHelper.hideAllPointer();
        mMenuHelper.showPointer(key);
    }
}
