/*
 * Shows the second page of the main menu. The page has five entries (compass, resolution, timed
 * shot, lighting, reference line) and a pointer marks the current one. Keys 3 and 4 move the
 * pointer. Stepping past either end hands over to the neighbouring page through switchMenu, with a
 * progress value for that page. Key 2 acts on the entry under the pointer, and Key 1 closes the
 * menu. The shared state is progress, which onModeUpdate may set before onResume redraws the
 * pointer, plus the camera parameters that onResume fetches for the lighting entry.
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

public class MainMenuFragmentPageTwoPlus extends MenuManagerFragment {
    MenuHelper mMenuHelper;
    /**
     * Index of the selected entry, 1 to 5 on this page. It starts at the first entry and, being a
     * field, outlives a re-created view for as long as this instance lives.
     */
    int progress = 1;

    /**
     * Both camera fields are taken from the activity in onResume, so the lighting case in
     * onKey2Func relies on onResume having run first.
     */
    CameraGlSurfaceView mGlSurfaceView;
    Camera2Para mCamera2Para;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println(this.getClass().getSimpleName() + ": onCreateView");
        return inflater.inflate(R.layout.fragment_main_menu_two_plus_2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        System.out.println(this.getClass().getSimpleName() + ": onViewCreated");
        // switchPointer uses this helper, so it must not be called before this line has run.
        mMenuHelper = new MenuHelper(Objects.requireNonNull(getActivity()), view);
        mMenuHelper.setImage(
                R.mipmap.menu_compass,
                R.mipmap.menu_resolution,
                R.mipmap.menu_timing,
                R.mipmap.menu_light,
                R.mipmap.menu_reference_line
        );
        mMenuHelper.setMenu(
                R.string.compass,
                R.string.resolution,
                R.string.timeTaken,
                R.string.lighting,
                R.string.referenceLine
        );
        // The first entry is marked here. onResume then redraws the pointer at progress, which may
        // differ if onModeUpdate changed it.
        switchPointer(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println(this.getClass().getSimpleName() + ": onResume");
        // Redraws the pointer at the stored index, for example 5 after onModeUpdate received a map
        // with "progress" set to 5.
        switchPointer(progress);
        updateCameraState();

        mGlSurfaceView = getPhoneShellActivity().getGlSurfaceView();
        mCamera2Para = mGlSurfaceView.getCameraHelper().getCamera2Para();
    }

    public void updateCameraState() {

    }

    @Override
    public void onKey1Func() {
        Log.e("Test", "按下了Key1，OnClack");
        getPhoneShellActivity().closeMenu();
    }

    @Override
    public void onKey2Func() {
        Log.e("Test", "按下了Key2，OnClack");
        switch (progress) {
            case 1:// 指南针
                getPhoneShellActivity().changeCompass(true);
                break;
            case 2:// 分辨率
                getPhoneShellActivity().openMenu(PhoneShellActivityByOpenGl.MenuTag.resolution);
                break;
            case 3:// 定时拍照
                getPhoneShellActivity().openMenu(PhoneShellActivityByOpenGl.MenuTag.TimingSetting);
                break;
            case 4:// 手电筒
                // Requests the opposite of the current torch state and treats a returned state
                // different from the request as unsupported. With the torch off, true is
                // requested; a result of false shows the toast and leaves the status bar
                // unchanged.
                boolean torchMode = !mCamera2Para.isTorchMode();
                if (mCamera2Para.setTorchMode(torchMode) != torchMode) {
                    SnackBarTools.showToast(getActivity(), getString(R.string.CurrentNotSupporTurningLighting));
                    return;
                }
                getPhoneShellActivity().updateStateBar();
                break;
            case 5:// 参考线
                getPhoneShellActivity().changeAuxiliaryLine(true);
                break;
        }
    }

    @Override
    public void onKey3Func() {
        Log.e("Test", "按下了Key3，OnClack");
        // Stepping back from entry 1 leaves this page: page one is shown and passed progress 5
        // instead of the pointer moving.
        if (progress - 1 < 1) {
            Map<String, Object> map = new HashMap<>();
            map.put("progress", 5);
            getPhoneShellActivity().switchMenu(PhoneShellActivityByOpenGl.MenuTag.mainMenuPageOne, map);
            return;
        }

        // Otherwise progress drops by one, so 3 becomes 2. The clamp at 1 is never reached here
        // because the branch above handles entry 1.
        switchPointer(progress = progress > 1 ? progress - 1 : 1);
    }

    @Override
    public void onKey4Func() {
        Log.e("Test", "按下了Key4，OnClack");
        // Mirror of onKey3Func: stepping forward from entry 5 shows page three and passes it
        // progress 1 instead of moving the pointer.
        if (progress + 1 > 5) {
            Map<String, Object> map = new HashMap<>();
            map.put("progress", 1);
            getPhoneShellActivity().switchMenu(PhoneShellActivityByOpenGl.MenuTag.mainMenuFrgamentPageThree, map);
            return;
        }

        // Otherwise progress rises by one, so 4 becomes 5. The clamp at 5 is never reached here
        // because the branch above handles entry 5.
        switchPointer(progress = progress < 5 ? progress + 1 : 5);
    }


    /**
     * All four long-press handlers only log and return false for isKeyLongOnclack and true for
     * isKeyWaitLiftUp. The base class listeners do not read the returned object.
     */
    @Override
    public KeyLongFuncBackPar onKey1LongFunc(LongPressGestureInfo LongPressGestureInfo) {
        Log.e("Test", "按下了Key1，OnLongClack" + LongPressGestureInfo.longPressButtonKey + "time: " + LongPressGestureInfo.timeMs);

        return new KeyLongFuncBackPar(false, true);
    }

    @Override
    public KeyLongFuncBackPar onKey2LongFunc(LongPressGestureInfo LongPressGestureInfo) {
        Log.e("Test", "按下了Key2，OnLongClack" + LongPressGestureInfo.longPressButtonKey + "time: " + LongPressGestureInfo.timeMs);

        return new KeyLongFuncBackPar(false, true);
    }

    @Override
    public KeyLongFuncBackPar onKey3LongFunc(LongPressGestureInfo LongPressGestureInfo) {
        Log.e("Test", "按下了Key3，OnLongClack" + LongPressGestureInfo.longPressButtonKey + "time: " + LongPressGestureInfo.timeMs);

        return new KeyLongFuncBackPar(false, true);
    }

    @Override
    public KeyLongFuncBackPar onKey4LongFunc(LongPressGestureInfo LongPressGestureInfo) {
        Log.e("Test", "按下了Key4，OnLongClack" + LongPressGestureInfo.longPressButtonKey + "time: " + LongPressGestureInfo.timeMs);
        return new KeyLongFuncBackPar(false, true);
    }

    @Override
    public void onModeUpdate(Map<String, Object> map) {
        // Only an Integer stored under "progress" is taken. A missing key, null or any other type
        // leaves progress as it was.
        if (map.get("progress") != null && map.get("progress") instanceof Integer) {
            progress = (int) map.get("progress");
        }
    }

    /**
     * Calls hideAllPointer and then showPointer on the helper for the given index. It requires
     * onViewCreated to have built mMenuHelper.
     */
    public void switchPointer(int index) {
        mMenuHelper.hideAllPointer();
        mMenuHelper.showPointer(index);
    }
}
