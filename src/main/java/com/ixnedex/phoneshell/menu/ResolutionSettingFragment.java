/*
 * Menu page that chooses the recording resolution from two rows. progress is the row under the
 * pointer: onResume takes it from the stored setting, Key3 and Key4 move it with wrap-around, and
 * switchPointer shows only that row's pointer. Key2 turns the row into a Camera2Para resolution,
 * passes it to the activity's GL view and closes the menu.
 */
package com.ixnedex.phoneshell.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.camera.Camera2Para;
import com.ixnedex.phoneshell.R;
import com.ixnedex.phoneshell.model.LongPressGestureInfo;
import com.ixnedex.phoneshell.persistData.PShellSPHelper;

import java.util.Map;

/**
 * 录像分辨率菜单页面: row 1 = 1080P, row 2 = 4K. Key3/Key4 move the pointer, Key2 applies the
 * row and closes, Key1 closes without a change.
 */
public class ResolutionSettingFragment extends MenuManagerFragment {

    ImageView pointer1;
    ImageView pointer2;

    /**
     * Row under the pointer, 1 or 2; every assignment below yields one of these two values.
     */
    int progress = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_resolution_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pointer1 = view.findViewById(R.id.pointer1);
        pointer2 = view.findViewById(R.id.pointer2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pointer starts on the stored resolution.
        progress = PShellSPHelper.getVideoResolution() == Camera2Para.RESOLUTION_PREVIEW_4K ? 2 : 1;
        switchPointer(progress);
    }

    /**
     * Parameters are ignored; the start row comes from the stored setting in onResume.
     */
    @Override
    public void onModeUpdate(Map<String, Object> params) {
    }

    @Override
    public void onKey1Func() {
        getPhoneShellActivity().closeMenu();
    }

    @Override
    public void onKey2Func() {
        // Any row other than 2 means 1080P.
        int resolution = progress == 2 ? Camera2Para.RESOLUTION_PREVIEW_4K : Camera2Para.RESOLUTION_PREVIEW_1080P;
        getPhoneShellActivity().getGlSurfaceView().setVideoResolution(resolution);
        getPhoneShellActivity().closeMenu();
    }

    @Override
    public void onKey3Func() {
        // With only two rows, stepping wraps: 1 goes to 2 and 2 goes to 1, so Key3 and Key4 have
        // the same effect.
        progress = progress <= 1 ? 2 : progress - 1;
        switchPointer(progress);
    }

    @Override
    public void onKey4Func() {
        progress = progress >= 2 ? 1 : progress + 1;
        switchPointer(progress);
    }

    @Override
    public KeyLongFuncBackPar onKey1LongFunc(LongPressGestureInfo longPressGestureInfo) {
        // Every long press returns this same result and leaves the pointer and the setting
        // unchanged.
        return new KeyLongFuncBackPar(false, true);
    }

    @Override
    public KeyLongFuncBackPar onKey2LongFunc(LongPressGestureInfo longPressGestureInfo) {
        return new KeyLongFuncBackPar(false, true);
    }

    @Override
    public KeyLongFuncBackPar onKey3LongFunc(LongPressGestureInfo longPressGestureInfo) {
        return new KeyLongFuncBackPar(false, true);
    }

    @Override
    public KeyLongFuncBackPar onKey4LongFunc(LongPressGestureInfo longPressGestureInfo) {
        return new KeyLongFuncBackPar(false, true);
    }

    /**
     * Uses the views found in onViewCreated; for row 1 or 2, exactly one of the two pointers is
     * visible.
     */
    void switchPointer(int row) {
        pointer1.setVisibility(row == 1 ? View.VISIBLE : View.INVISIBLE);
        pointer2.setVisibility(row == 2 ? View.VISIBLE : View.INVISIBLE);
    }
}
