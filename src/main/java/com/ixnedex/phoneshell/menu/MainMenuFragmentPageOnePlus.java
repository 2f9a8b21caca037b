/*
 * Runs an alternate first page of the key-driven main menu, with five entries: preview, colour
 * correction, data display, data stack and professional settings. A progress value from 1 to 5
 * tracks the highlighted entry. Keys 3 and 4 step through it, and at either end they hand off to
 * another page through the activity's switchMenu with a starting position. Key 2 runs the selected
 * action, key 1 closes the menu, and long presses only log and return a fixed result. The camera
 * view is taken from the activity in onResume, and key 2 depends on it.
 */
package com.ixnedex.phoneshell.menu;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.PhoneShellActivityByOpenGl;
import com.fenreDex.CameraGlSurfaceView;
import com.ixnedex.phoneshell.R;
import com.ixnedex.phoneshell.model.LongPressGestureInfo;
import com.ixnedex.phoneshell.widget.MenuHelper;
import com.tools.SnackBarTools;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MainMenuFragmentPageOnePlus extends MenuManagerFragment {
    CameraGlSurfaceView mGlSurfaceView;
    /**
     * Highlighted entry, counted from 1. It is kept across pages through onModeUpdate.
     */
    int progress=1;
    MenuHelper mMenuHelper;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println(getClass().getSimpleName()+": "+"onCreateView");
        return inflater.inflate(R.layout.fragment_main_menu_one_plus, container, false);
    }

    /**
     * Slot order here fixes which action each progress value triggers in onKey2Func. The pointer
     * starts on entry 1 until onResume restores progress.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        System.out.println(getClass().getSimpleName()+": "+"onViewCreated");
        mMenuHelper =  new MenuHelper(Objects.requireNonNull(getActivity()),view);
        mMenuHelper.setImage(R.mipmap.menu_preview_picture,R.mipmap.menu_color_reduction,R.mipmap.menu_data_display
                ,R.mipmap.menu_data_osd,R.mipmap.menu_pro);
        mMenuHelper.setMenu(R.string.preview,R.string.colorCorrection,R.string.dataDisplay,R.string.dataStack
                ,R.string.professional);
        switchPointer(1);
    }

    /**
     * Restores the pointer and refreshes the camera view from the activity each time the fragment
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        System.out.println(getClass().getSimpleName()+": "+"onResume");
        switchPointer(progress);

        mGlSurfaceView=getPhoneShellActivity().getGlSurfaceView();
    }

    @Override
    public void onKey1Func() {
        Log.e("Test", "按下了Key1，OnClack");
        getPhoneShellActivity().closeMenu();
    }

    /**
     * Dispatches on the highlighted entry. Values outside 1 to 5 do nothing.
     */
    @Override
    public void onKey2Func() {
        Log.e("Test", "按下了Key2，OnClack");
        switch (progress){
            case 1:
                // While a recording is running, opening the preview is blocked with a toast.
                if (mGlSurfaceView.isRecording()){
                    SnackBarTools.showToast(getActivity() ,getString(R.string.InRecordVideoPleaseClose));
                }else
                getPhoneShellActivity().openMenu(PhoneShellActivityByOpenGl.MenuTag.PhotoPreview);
                break;
            case 2:
                // The colour restore toggle acts only when the activity's static front flag is
                // set.
                if (PhoneShellActivityByOpenGl.sIsFront)
                mGlSurfaceView.showColorRestore(!mGlSurfaceView.isColorRestore(),1.0f);
                break;
            case 3:
                // Always requests the data layout shown, rather than toggling it.
                getPhoneShellActivity().showDataLayout(true);
                break;
            case 4:
                // Flips the data stack state by reading the activity's current value.
                getPhoneShellActivity().showDataStack(!getPhoneShellActivity().isDataStack());
                break;
            case 5:
                getPhoneShellActivity().openMenu(PhoneShellActivityByOpenGl.MenuTag.phoneShellProSettingFragment);
                break;
        }

    }

    @Override
    public void onKey3Func() {
        Log.e("Test", "按下了Key3，OnClack");
        // Stepping back from entry 1 wraps to the page tagged mainMenuFrgamentPageThree at entry
        // 2, which is that page's last entry.
        if (progress-1<1) {
            Map<String, Object> para= new HashMap<>();
            para.put("progress",2);
            getPhoneShellActivity().switchMenu(PhoneShellActivityByOpenGl.MenuTag.mainMenuFrgamentPageThree,para);
            return;
        }
        // Because of the guard, progress is at least 2 here. For example, 4 becomes 3.
        progress=progress>1?progress-1:1;
        switchPointer(progress);
    }

    @Override
    public void onKey4Func() {
        Log.e("Test", "按下了Key4，OnClack");
        // Stepping forward past entry 5 continues on the second page at entry 1.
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
     * All long-press handlers log the gesture and return KeyLongFuncBackPar(false, true)
     * unchanged.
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
     * Clears all pointers before showing num, so the old highlight does not remain.
     */
    public void switchPointer(int num){
        mMenuHelper.hideAllPointer();
        mMenuHelper.showPointer(num);
    }

    /**
     * Replaces progress only when "progress" holds an Integer. Values outside the range are stored
     * as given.
     */
    @Override
    public void onModeUpdate(Map<String, Object> para) {
        if (para.get("progress")!=null&&para.get("progress") instanceof Integer){
            this.progress=(int)para.get("progress");
        }
    }
}
