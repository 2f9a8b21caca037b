/*
 * Runs the first page of a five-entry main menu that is driven by key callbacks rather than touch.
 * A progress value from 1 to 5 marks the highlighted entry. Keys 3 and 4 move it back and forward,
 * and MenuHelper redraws the pointer each time. When a move would leave that range, the host
 * activity switches to the second page at a given position. Key 2 runs the highlighted entry, key
 * 1 closes the menu, and long presses are only logged. Key 2 uses the camera view that onResume
 * fetches, so it depends on the fragment having resumed.
 */
package com.ixnedex.phoneshell.menu;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.PhoneShellActivityByOpenGl;
import com.camera.Camera2Helper;
import com.fenreDex.CameraGlSurfaceView;
import com.ixnedex.phoneshell.R;
import com.ixnedex.phoneshell.addSubview.Camera2Para;
import com.ixnedex.phoneshell.model.LongPressGestureInfo;
import com.ixnedex.phoneshell.support.PShellCameraManager;
import com.ixnedex.phoneshell.widget.MenuHelper;
import com.tools.SnackBarTools;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MainMenuFragmentPageOne extends MenuManagerFragment {
    PShellCameraManager cameraManager;//摄像头状态管理器
    CameraGlSurfaceView mGlSurfaceView;
    Camera2Helper mCamera2Helper;
    Camera2Para camera2Para;
    /**
     * Highlighted entry, counted from 1. onModeUpdate can set it from outside, and onResume draws
     * it.
     */
    int progress=1;
    MenuHelper mMenuHelper;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println(getClass().getSimpleName()+": "+"onCreateView");
        return inflater.inflate(R.layout.fragment_main_menu_one, container, false);
    }

    /**
     * Icons and labels are bound in slot order, and that order is what progress 1 to 5 means in
     * onKey2Func. The pointer starts on entry 1 here, and onResume then moves it to the stored
     * progress.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        System.out.println(getClass().getSimpleName()+": "+"onViewCreated");
        mMenuHelper =  new MenuHelper(Objects.requireNonNull(getActivity()),view);
        mMenuHelper.setImage(R.mipmap.menu_preview_picture,R.mipmap.menu_color_reduction,R.mipmap.menu_pro
                ,R.mipmap.menu_compass,R.mipmap.menu_resolution);
        mMenuHelper.setMenu(R.string.preview,R.string.colorCorrection,R.string.professional,R.string.compass
                ,R.string.resolution);
        switchPointer(1);
    }

    /**
     * Redraws the pointer at progress, which onModeUpdate may have changed. It also fetches the
     * camera view and helper from the activity again on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        System.out.println(getClass().getSimpleName()+": "+"onResume");
        switchPointer(progress);

        updateCameraState();
        mGlSurfaceView=getPhoneShellActivity().getGlSurfaceView();
        mCamera2Helper=mGlSurfaceView.getCameraHelper();
    }

    public void updateCameraState(){
    }

    @Override
    public void onKey1Func() {
        Log.e("Test", "按下了Key1，OnClack");
        getPhoneShellActivity().closeMenu();
    }

    /**
     * Acts on the highlighted entry. A progress outside 1 to 5 matches no case and does nothing.
     */
    @Override
    public void onKey2Func() {
        Log.e("Test", "按下了Key2，OnClack");
        switch (progress){
            case 1:
                // While a video is recording, the preview is refused with a toast.
                if (mGlSurfaceView.isRecording()){
                    SnackBarTools.showToast(getActivity() ,getString(R.string.InRecordVideoPleaseClose));
                }else
                    getPhoneShellActivity().openMenu(PhoneShellActivityByOpenGl.MenuTag.PhotoPreview);
                break;
            case 2:
                // Colour correction toggles only while the activity's static front flag is set.
                // Otherwise the press has no effect.
                if (PhoneShellActivityByOpenGl.sIsFront)
                    mGlSurfaceView.showColorRestore(!mGlSurfaceView.isColorRestore(),1.0f);
                break;
            case 3:
                getPhoneShellActivity().openMenu(PhoneShellActivityByOpenGl.MenuTag.phoneShellProSettingFragment);
                break;
            case 4:
                getPhoneShellActivity().changeCompass(true);
                break;
            case 5:
                getPhoneShellActivity().openMenu(PhoneShellActivityByOpenGl.MenuTag.resolution);
                break;
        }

    }

    @Override
    public void onKey3Func() {
        Log.e("Test", "按下了Key3，OnClack");
        // At entry 1, stepping back leaves this page and opens the second page at its entry 5, so
        // the cursor wraps backwards across pages. Local progress stays unchanged.
        if (progress-1<1) {
            Map<String, Object> para= new HashMap<>();
            para.put("progress",5);
            getPhoneShellActivity().switchMenu(PhoneShellActivityByOpenGl.MenuTag.mainMenuFragmentPageTwo,para);
            return;
        }
        // The guard above ensures progress is at least 2 here. For example, 3 becomes 2.
        progress=progress>1?progress-1:1;
        switchPointer(progress);
    }

    @Override
    public void onKey4Func() {
        Log.e("Test", "按下了Key4，OnClack");
        // Moving forward past entry 5 opens the second page at entry 1.
        if (progress+1>5) {
            Map<String, Object> para= new HashMap<>();
            para.put("progress",1);
            getPhoneShellActivity().switchMenu(PhoneShellActivityByOpenGl.MenuTag.mainMenuFragmentPageTwo,para);
            return;
        }
        progress=progress<5?progress+1:5;
        switchPointer(progress);
    }

    /**
     * Each long-press handler logs the key and duration and returns the same
     * KeyLongFuncBackPar(false, true).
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

    /**
     * Hides all pointers first, so the previous one does not stay visible next to num.
     */
    public void switchPointer(int num){
        mMenuHelper.hideAllPointer();
        mMenuHelper.showPointer(num);
    }

    /**
     * Takes the position passed in by a page switch. A missing or non-Integer "progress" leaves
     * the value as it is, and no range check is made.
     */
    @Override
    public void onModeUpdate(Map<String, Object> para) {
        if (para.get("progress")!=null&&para.get("progress") instanceof Integer){
            this.progress=(int)para.get("progress");
        }
    }
}
