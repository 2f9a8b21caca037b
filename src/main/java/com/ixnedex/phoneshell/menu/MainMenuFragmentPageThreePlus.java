/*
 * Runs a two-entry menu page, watermark and system info, navigated with key callbacks. progress
 * stays between 1 and 2 while stepping within the page. Moving back from entry 1 jumps to the
 * second page at entry 5, and moving forward from entry 2 jumps to the first page at entry 1, both
 * through the activity's switchMenu. Key 2 runs the highlighted entry and key 1 closes the menu.
 */
package com.ixnedex.phoneshell.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.PhoneShellActivityByOpenGl;
import com.ixnedex.phoneshell.R;
import com.ixnedex.phoneshell.model.LongPressGestureInfo;
import com.ixnedex.phoneshell.widget.MenuHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MainMenuFragmentPageThreePlus extends MenuManagerFragment {
    ImageView mPointer1;
    /**
     * Highlighted entry. Only 1 and 2 have actions on this page.
     */
    int progress=1;
    MenuHelper mMenuHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_menu_three_plus, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMenuHelper =  new MenuHelper(Objects.requireNonNull(getActivity()),view);
        // Only two slots are filled. The remaining three get -1 for icon and label.
        mMenuHelper.setImage(R.mipmap.menu_watermark,R.mipmap.menu_system_info,-1
                ,-1,-1);
        mMenuHelper.setMenu(R.string.watermark,R.string.systemInfo,-1,-1
                ,-1);
        switchPointer(1);
    }

    public void switchPointer(int num){
        mMenuHelper.hideAllPointer();
        mMenuHelper.showPointer(num);
    }

    @Override
    public void onResume() {
        super.onResume();
        switchPointer(progress);
    }

    @Override
    public void onKey1Func() {
        getPhoneShellActivity().closeMenu();
    }

    @Override
    public void onKey2Func() {
        // Only entries 1 and 2 have actions. Any other progress does nothing.
        switch (progress){
            case 1:
                getPhoneShellActivity().changeWatermark(true);
                break;
            case 2:
                getPhoneShellActivity().openMenu(PhoneShellActivityByOpenGl.MenuTag.systemInfoFragment);
                break;
        }
    }

    @Override
    public void onKey3Func() {
        // Stepping back from entry 1 opens the second page at its last entry, 5.
        if (progress-1<1) {
            Map<String, Object> para= new HashMap<>();
            para.put("progress",5);
            getPhoneShellActivity().switchMenu(PhoneShellActivityByOpenGl.MenuTag.mainMenuFragmentPageTwo,para);
            return;
        }
        progress=progress>1?progress-1:1;
        switchPointer(progress);
    }

    @Override
    public void onKey4Func() {
        // The upper bound is 2 here, not 5. Moving forward from entry 2 opens the first page at
        // entry 1.
        if (progress+1>2) {
            Map<String, Object> para= new HashMap<>();
            para.put("progress",1);
            getPhoneShellActivity().switchMenu(PhoneShellActivityByOpenGl.MenuTag.mainMenuPageOne,para);
            return;

        }
        // Reached only when progress is below 2, so 1 becomes 2.
        progress=progress<2?progress+1:2;
        switchPointer(progress);
    }

    /**
     * Long presses return a fixed KeyLongFuncBackPar(false, true) without logging on this page.
     */
    @Override
    public KeyLongFuncBackPar onKey1LongFunc(LongPressGestureInfo longInfo) {
        return new KeyLongFuncBackPar(false, true);
    }

    @Override
    public KeyLongFuncBackPar onKey2LongFunc(LongPressGestureInfo longInfo) {
        return new KeyLongFuncBackPar(false, true);
    }

    @Override
    public KeyLongFuncBackPar onKey3LongFunc(LongPressGestureInfo longInfo) {
        return new KeyLongFuncBackPar(false, true);
    }

    @Override
    public KeyLongFuncBackPar onKey4LongFunc(LongPressGestureInfo longInfo) {
        return new KeyLongFuncBackPar(false, true);
    }

    @Override
    public void onModeUpdate(Map<String, Object> para) {
        if (para.get("progress")!=null&&para.get("progress") instanceof Integer){
            this.progress=(int)para.get("progress");
        }
    }

}
