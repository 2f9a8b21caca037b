/*
 * Runs the second page of the key-driven main menu, with five entries: timing, torch, reference
 * line, watermark and system info. A progress value from 1 to 5 holds the highlighted entry. Keys
 * 3 and 4 move it, and at either end they switch back to the first page, at entry 5 when going
 * back or at entry 1 when going forward. Key 2 runs the selected entry, key 1 closes the menu, and
 * long presses just log. onResume fetches the camera parameters, and the torch entry depends on
 * them.
 */
package com.ixnedex.phoneshell.menu;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.PhoneShellActivityByOpenGl;
import com.camera.Camera2Para;
import com.fenreDex.CameraGlSurfaceView;
import com.ixnedex.phoneshell.R;
import com.ixnedex.phoneshell.model.LongPressGestureInfo;
import com.ixnedex.phoneshell.widget.MenuHelper;
import com.tools.SnackBarTools;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MainMenuFragmentPageTwo extends MenuManagerFragment {
    Camera2Para mCamera2Para;
    CameraGlSurfaceView mGlSurfaceView;
    /**
     * Highlighted entry, counted from 1. onModeUpdate sets it when another page hands over.
     */
    int progress=1;
    MenuHelper mMenuHelper;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println(getClass().getSimpleName()+": "+"onCreateView");
        return inflater.inflate(R.layout.fragment_main_menu_two_2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        System.out.println(getClass().getSimpleName()+": "+"onViewCreated");
        // Slot order defines which action each progress value runs in onKey2Func. The pointer
        // starts at 1 until onResume restores progress.
        mMenuHelper =  new MenuHelper(Objects.requireNonNull(getActivity()),view);
        mMenuHelper.setImage(R.mipmap.menu_timing,R.mipmap.menu_light,R.mipmap.menu_reference_line
                ,R.mipmap.menu_watermark,R.mipmap.menu_system_info);
        mMenuHelper.setMenu(R.string.timeTaken,R.string.lighting,R.string.referenceLine,R.string.watermark
                ,R.string.systemInfo);
        switchPointer(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println(getClass().getSimpleName()+": "+"onResume");
        switchPointer(progress);

        updateCameraState();
        mGlSurfaceView=getPhoneShellActivity().getGlSurfaceView();
        // Fetches the camera parameters through the surface view's helper on each resume. Key 2's
        // torch case reads and writes them.
        mCamera2Para=mGlSurfaceView.getCameraHelper().getCamera2Para();
    }

    public void updateCameraState(){
    }

    @Override
    public void onKey1Func() {
        Log.e("Test", "按下了Key1，OnClack");
        getPhoneShellActivity().closeMenu();
    }

    @Override
    public void onKey2Func() {
        Log.e("Test", "按下了Key2，OnClack");
        // Values of progress outside 1 to 5 fall through with no action.
        switch (progress){
            case 1:
               getPhoneShellActivity().openMenu(PhoneShellActivityByOpenGl.MenuTag.TimingSetting);
                break;
            case 2:
                // The torch request is the opposite of the current torch state.
                boolean turnOn=!mCamera2Para.isTorchMode();
                // setTorchMode returns the resulting state. If it differs from the request, for
                // example true was asked but false came back, a not-supported toast is shown and
                // the status bar is not refreshed.
                if (mCamera2Para.setTorchMode(turnOn)!= turnOn){
                    SnackBarTools.showToast(getActivity() ,getString(R.string.CurrentNotSupporTurningLighting));
                    break;
                }
                // The status bar is refreshed only after the torch actually changed.
                getPhoneShellActivity().updateStateBar();
                break;
            case 3:
                getPhoneShellActivity().changeAuxiliaryLine(true);
                break;
            case 4:
                getPhoneShellActivity().changeWatermark(true);
                break;
            case 5:
                getPhoneShellActivity().openMenu(PhoneShellActivityByOpenGl.MenuTag.systemInfoFragment);
                break;
        }
    }

    @Override
    public void onKey3Func() {
        Log.e("Test", "按下了Key3，OnClack");
        // Stepping back from entry 1 returns to the first page at entry 5, its last entry.
        if (progress-1<1) {
            Map<String, Object> para= new HashMap<>();
            para.put("progress",5);
            getPhoneShellActivity().switchMenu(PhoneShellActivityByOpenGl.MenuTag.mainMenuPageOne,para);
            return;
        }
        // The guard keeps progress at 2 or more here. For example, 2 becomes 1.
        progress=progress>1?progress-1:1;
        switchPointer(progress);
    }

    @Override
    public void onKey4Func() {
        Log.e("Test", "按下了Key4，OnClack");
        // Stepping forward past entry 5 opens the first page at entry 1.
        if (progress+1>5) {
            Map<String, Object> para= new HashMap<>();
            para.put("progress",1);
            getPhoneShellActivity().switchMenu(PhoneShellActivityByOpenGl.MenuTag.mainMenuPageOne,para);
            return;
        }
        progress=progress<5?progress+1:5;
        switchPointer(progress);
    }

    /**
     * Every long-press handler logs the key and duration and returns KeyLongFuncBackPar(false,
     * true).
     */
    @Override
    public KeyLongFuncBackPar onKey1LongFunc(LongPressGestureInfo longInfo) {
        Log.e("Test", "按下了Key1，OnLongClack"+longInfo.longPressButtonKey+"time: "+longInfo.timeMs);
        return new KeyLongFuncBackPar(false, true);
    }

    @Override
    public KeyLongFuncBackPar onKey2LongFunc(LongPressGestureInfo longInfo) {
        Log.e("Test", "按下了Key2，OnLongClack"+longInfo.longPressButtonKey+"time: "+longInfo.timeMs);
        return new KeyLongFuncBackPar(false, true);
    }

    @Override
    public KeyLongFuncBackPar onKey3LongFunc(LongPressGestureInfo longInfo) {
        Log.e("Test", "按下了Key3，OnLongClack"+longInfo.longPressButtonKey+"time: "+longInfo.timeMs);
        return new KeyLongFuncBackPar(false, true);
    }

    @Override
    public KeyLongFuncBackPar onKey4LongFunc(LongPressGestureInfo longInfo) {
        Log.e("Test", "按下了Key4，OnLongClack"+longInfo.longPressButtonKey+"time: "+longInfo.timeMs);
        return new KeyLongFuncBackPar(false, true);
    }

    @Override
    public void onModeUpdate(Map<String, Object> para) {
        if (para.get("progress")!=null&&para.get("progress") instanceof Integer){
            this.progress=(int)para.get("progress");
        }
    }

    /**
     * Hides every pointer, then shows the one for num.
     */
    public void switchPointer(int num){
        mMenuHelper.hideAllPointer();
        mMenuHelper.showPointer(num);
    }
}
