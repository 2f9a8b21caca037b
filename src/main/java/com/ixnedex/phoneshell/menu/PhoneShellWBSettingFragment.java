/*
 * Switches the camera's white balance between auto and four manual modes with the hardware keys. A
 * marker shows the selected manual mode, and a tinted icon shows the mode the camera is using.
 * onCreateView binds the views, while onResume fetches the camera parameters, reads the current
 * mode and sets the pointer field, so the key handlers depend on onResume having run. Key1 toggles
 * between auto and the selected manual mode, Key3 and Key4 cycle the manual modes and apply each
 * step at once, and Key2 closes the menu. Each change writes to mCamera2Para first, then redraws
 * from the mode it reports back.
 */
package com.ixnedex.phoneshell.menu;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.camera.Camera2Helper;
import com.camera.Camera2Para;
import com.fenreDex.CameraGlSurfaceView;
import com.ixnedex.phoneshell.R;
import com.ixnedex.phoneshell.addSubview.AWB_Mode;
import com.ixnedex.phoneshell.model.LongPressGestureInfo;

import java.util.Map;

public class PhoneShellWBSettingFragment extends MenuManagerFragment {
    public enum AWBModeType {
        AWB_MODE_AUTO, // 左上
        AWB_MODE_SHADE, // 左下
        AWB_MODE_FLUORESCENT, // 右上
        AWB_MODE_TWILIGHT, // 右中
        AWB_MODE_DAYLIGHT // 右下
    }

    /**
     * The manual mode that leaving auto will apply. It starts at SHADE, and onResume replaces an
     * AUTO reading with SHADE.
     */
    AWB_Mode pointer = AWB_Mode.CONTROL_AWB_MODE_SHADE;

    /**
     * The pointer_ markers show which manual mode is selected, and the img_ icons are tinted to
     * show the mode in use. Pairings: cloudy is SHADE, rainy is FLUORESCENT, twilight is TWILIGHT,
     * sunny is DAYLIGHT. While auto is active, a marker is lit but no icon is tinted.
     */
    ImageView pointer_cloudy;
    ImageView pointer_rainy;
    ImageView pointer_twilight;
    ImageView pointer_sunny;
    ImageView img_cloudy;
    ImageView img_rainy;
    ImageView img_twilight;
    ImageView img_sunny;
    /**
     * Resolved in onResume rather than onCreateView. Every key handler reads mCamera2Para, so the
     * keys rely on onResume having run at least once.
     */
    CameraGlSurfaceView mGlSurfaceView;
    Camera2Helper mCamera2Helper;
    Camera2Para mCamera2Para;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println(this.getClass().getSimpleName() + ": onCreateView");
        View view = inflater.inflate(R.layout.fragment_phone_shell_wb_setting, container, false);
        setupView(view);
        return view;
    }

    public void setupView(View view) {
        // Bound during onCreateView so that switchPointer and updateAWBMode can use them as soon
        // as onResume runs.
        pointer_cloudy = (ImageView) view.findViewById(R.id.pointer_cloudy);
        pointer_rainy = (ImageView) view.findViewById(R.id.pointer_rainy);
        pointer_twilight = (ImageView) view.findViewById(R.id.pointer_twilight);
        pointer_sunny = (ImageView) view.findViewById(R.id.pointer_sunny);
        img_cloudy = (ImageView) view.findViewById(R.id.img_cloudy);
        img_rainy = (ImageView) view.findViewById(R.id.img_rainy);
        img_twilight = (ImageView) view.findViewById(R.id.img_twilight);
        img_sunny = (ImageView) view.findViewById(R.id.img_sunny);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        System.out.println(this.getClass().getSimpleName() + ": onViewCreated");
        getContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println(this.getClass().getSimpleName() + ": onResume");
        mGlSurfaceView = getPhoneShellActivity().getGlSurfaceView();
        mCamera2Helper = mGlSurfaceView.getCameraHelper();
        mCamera2Para = mCamera2Helper.getCamera2Para();
        // Tints the icons by the real mode first, then places the marker. In auto mode the marker
        // rests on SHADE; a DAYLIGHT reading puts both the tint and the marker on sunny.
        AWB_Mode awb_mode = mCamera2Para.getAWBMode();
        updateAWBMode(awb_mode);
        if (awb_mode == AWB_Mode.CONTROL_AWB_MODE_AUTO) pointer = AWB_Mode.CONTROL_AWB_MODE_SHADE;
        else pointer = awb_mode;
        switchPointer(pointer);
    }

    @Override
    public void onModeUpdate(Map<String, Object> params) {

    }

    @Override
    public void onKey1Func() {
        // Toggles auto. From auto, it applies the selected manual mode and keeps the menu open.
        // From a manual mode, it switches to auto, redraws, then closes the menu.
        if (mCamera2Para.getAWBMode() == AWB_Mode.CONTROL_AWB_MODE_AUTO) {
            mCamera2Para.setAWBMode(pointer);
            updateAWBMode(mCamera2Para.getAWBMode());
        } else {
            mCamera2Para.setAWBMode(AWB_Mode.CONTROL_AWB_MODE_AUTO);
            updateAWBMode(mCamera2Para.getAWBMode());
            getPhoneShellActivity().closeMenu();
        }
    }

    @Override
    public void onKey2Func() {
        // Key2 only closes the menu and leaves the white balance as it is.
        getPhoneShellActivity().closeMenu();
    }

    @Override
    public void onKey3Func() {
        // In auto mode, the first press applies the selected mode without moving the marker.
        // Otherwise the marker steps backward through SHADE, DAYLIGHT, TWILIGHT, FLUORESCENT and
        // back to SHADE, and the new mode is applied at once; from TWILIGHT it lands on
        // FLUORESCENT.
        if (mCamera2Para.getAWBMode() == AWB_Mode.CONTROL_AWB_MODE_AUTO){
            mCamera2Para.setAWBMode(pointer);
            updateAWBMode(mCamera2Para.getAWBMode());
        } else {
            switch (pointer) {
                // AUTO shares the FLUORESCENT branch and wraps to SHADE. A mode with no case
                // leaves pointer unchanged.
                case CONTROL_AWB_MODE_AUTO:
                case CONTROL_AWB_MODE_FLUORESCENT:
                    pointer = AWB_Mode.CONTROL_AWB_MODE_SHADE;
                    break;
                case CONTROL_AWB_MODE_SHADE:
                    pointer = AWB_Mode.CONTROL_AWB_MODE_DAYLIGHT;
                    break;
                case CONTROL_AWB_MODE_TWILIGHT:
                    pointer = AWB_Mode.CONTROL_AWB_MODE_FLUORESCENT;
                    break;
                case CONTROL_AWB_MODE_DAYLIGHT:
                    pointer = AWB_Mode.CONTROL_AWB_MODE_TWILIGHT;
                    break;
            }
            switchPointer(pointer);
            // The marker moves before the mode is set. The icon tint reads the mode back from
            // mCamera2Para rather than using pointer.
            mCamera2Para.setAWBMode(pointer);
            updateAWBMode(mCamera2Para.getAWBMode());
        }
    }

    @Override
    public void onKey4Func() {
        // Same rule as Key3 for leaving auto, but stepping forward: SHADE, FLUORESCENT, TWILIGHT,
        // DAYLIGHT, then back to SHADE. AUTO, like DAYLIGHT, goes to SHADE.
        if (mCamera2Para.getAWBMode() == AWB_Mode.CONTROL_AWB_MODE_AUTO) {
            mCamera2Para.setAWBMode(pointer);
            updateAWBMode(mCamera2Para.getAWBMode());
        } else{
            switch (pointer) {
                case CONTROL_AWB_MODE_AUTO:
                case CONTROL_AWB_MODE_DAYLIGHT:
                    pointer = AWB_Mode.CONTROL_AWB_MODE_SHADE;
                    break;
                case CONTROL_AWB_MODE_SHADE:
                    pointer = AWB_Mode.CONTROL_AWB_MODE_FLUORESCENT;
                    break;
                case CONTROL_AWB_MODE_FLUORESCENT:
                    pointer = AWB_Mode.CONTROL_AWB_MODE_TWILIGHT;
                    break;
                case CONTROL_AWB_MODE_TWILIGHT:
                    pointer = AWB_Mode.CONTROL_AWB_MODE_DAYLIGHT;
                    break;
            }
            switchPointer(pointer);
            mCamera2Para.setAWBMode(pointer);
            updateAWBMode(mCamera2Para.getAWBMode());
        }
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

    public void switchPointer(AWB_Mode pointer) {
        // Clears all four markers before lighting one. AUTO, or any mode without a marker, leaves
        // none visible, which is why onResume substitutes SHADE for AUTO.
        pointer_cloudy.setVisibility(View.INVISIBLE);
        pointer_rainy.setVisibility(View.INVISIBLE);
        pointer_twilight.setVisibility(View.INVISIBLE);
        pointer_sunny.setVisibility(View.INVISIBLE);
        switch (pointer) {
            case CONTROL_AWB_MODE_SHADE:
                pointer_cloudy.setVisibility(View.VISIBLE); // 阴影
                break;
            case CONTROL_AWB_MODE_FLUORESCENT:
                pointer_rainy.setVisibility(View.VISIBLE); // 荧光
                break;
            case CONTROL_AWB_MODE_TWILIGHT:
                pointer_twilight.setVisibility(View.VISIBLE); // 微光
                break;
            case CONTROL_AWB_MODE_DAYLIGHT:
                pointer_sunny.setVisibility(View.VISIBLE); // 日光
                break;
            default:
                break;
        }
    }

    private void updateAWBMode(AWB_Mode awbMode) {
        // Resets every icon tint and the text of bn_OptionKey1 to white, then colours only the
        // active one. AUTO highlights bn_OptionKey1's text instead of an icon, so for these five
        // modes exactly one element stands out.
        img_cloudy.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        img_rainy.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        img_twilight.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        img_sunny.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        bn_OptionKey1.setTextColor(Color.WHITE);
        switch (awbMode) {
            case CONTROL_AWB_MODE_AUTO:
                bn_OptionKey1.setTextColor(Color.argb(255, 255, 239, 0));
                break;
            case CONTROL_AWB_MODE_SHADE:
                img_cloudy.setImageTintList(ColorStateList.valueOf(Color.argb(255, 255, 239, 0)));
                break;
            case CONTROL_AWB_MODE_FLUORESCENT:
                img_rainy.setImageTintList(ColorStateList.valueOf(Color.argb(255, 255, 239, 0)));
                break;
            case CONTROL_AWB_MODE_TWILIGHT:
                img_twilight.setImageTintList(ColorStateList.valueOf(Color.argb(255, 255, 239, 0)));
                break;
            case CONTROL_AWB_MODE_DAYLIGHT:
                img_sunny.setImageTintList(ColorStateList.valueOf(Color.argb(255, 255, 239, 0)));
                break;
            default:
                break;
        }
    }
}
