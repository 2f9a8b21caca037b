/*
 * Lets the hardware keys pick a capture countdown from five fixed values and store it on the host
 * activity. progress (1 to 5) is the only state: Key3 and Key4 move it with wrap-around,
 * switchPointer shows the matching marker, and Key2 writes the matching countdown and closes the
 * menu. On each resume, updateTiming turns the activity's stored countdown back into progress, so
 * the screen opens on the value currently in force. Long presses are only logged.
 */
package com.ixnedex.phoneshell.menu;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenreDex.CameraGlSurfaceView;
import com.ixnedex.phoneshell.R;
import com.ixnedex.phoneshell.model.LongPressGestureInfo;

import java.util.Map;

/**
 * 延时拍摄菜单页面
 */
public class PhoneShellTimingSettingFragment extends MenuManagerFragment {

    CameraGlSurfaceView mGlSurfaceView;

    /**
     * One marker per countdown choice, in row order. switchPointer shows at most one of them.
     */
    ImageView pointer1;
    ImageView pointer2;
    ImageView pointer3;
    ImageView pointer4;
    ImageView pointer5;


    /**
     * Selected row, 1 to 5. onKey2Func maps it to the countdown values 0, 5, 10, 15 and 20, and
     * updateTiming maps those values back.
     */
    int progress = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println(this.getClass().getSimpleName() + ": onCreateView");
        View view = inflater.inflate(R.layout.fragment_phone_shell_timing_setting, container, false);
        mGlSurfaceView = getPhoneShellActivity().getGlSurfaceView();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        System.out.println(this.getClass().getSimpleName() + ": onViewCreated");
        // The markers must be bound before switchPointer(1), because it calls setVisibility on
        // each of them.
        pointer1 = (ImageView) view.findViewById(R.id.pointer1);
        pointer2 = (ImageView) view.findViewById(R.id.pointer2);
        pointer3 = (ImageView) view.findViewById(R.id.pointer3);
        pointer4 = (ImageView) view.findViewById(R.id.pointer4);
        pointer5 = (ImageView) view.findViewById(R.id.pointer5);
        switchPointer(1);

        getContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println(this.getClass().getSimpleName() + ": onResume");

        // Reads the activity's stored countdown again so the pointer marks the value in effect,
        // not the last row browsed. An unrecognised value selects row 1.
        updateTiming(getPhoneShellActivity().getCountDownTime());
    }

    @Override
    public void onModeUpdate(Map<String, Object> params) {
    }

    @Override
    public void onKey1Func() {
        // Key1 only logs here. It neither changes the countdown nor closes the menu.
        Log.e("Test", "按下了Key1，OnClack");
    }

    @Override
    public void onKey2Func() {
        Log.e("Test", "按下了Key2，OnClack");
        // Stores the countdown for the selected row; for example, progress 3 sets 10. The menu
        // closes after every press, even when progress is outside 1 to 5 and nothing was set.
        switch (progress) {
            case 1:
                getPhoneShellActivity().setCountDownTime(0);
                break;
            case 2:
                getPhoneShellActivity().setCountDownTime(5);
                break;
            case 3:
                getPhoneShellActivity().setCountDownTime(10);

                break;
            case 4:
                getPhoneShellActivity().setCountDownTime(15);

                break;
            case 5:
                getPhoneShellActivity().setCountDownTime(20);

                break;
            default:
                break;
        }
        getPhoneShellActivity().closeMenu();
    }

    @Override
    public void onKey3Func() {
        Log.e("Test", "按下了Key3，OnClack");
        // Moves up one row with wrap-around: 2 becomes 1, and 1 becomes 5.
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
        // Moves down one row with wrap-around: 5 becomes 1.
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
        // Hides all five markers first so an earlier choice never stays lit. A key outside 1 to 5
        // leaves none visible.
        pointer1.setVisibility(View.INVISIBLE);
        pointer2.setVisibility(View.INVISIBLE);
        pointer3.setVisibility(View.INVISIBLE);
        pointer4.setVisibility(View.INVISIBLE);
        pointer5.setVisibility(View.INVISIBLE);
        switch (key) {
            case 1:
                pointer1.setVisibility(View.VISIBLE);
                break;
            case 2:
                pointer2.setVisibility(View.VISIBLE);
                break;
            case 3:
                pointer3.setVisibility(View.VISIBLE);
                break;
            case 4:
                pointer4.setVisibility(View.VISIBLE);
                break;
            case 5:
                pointer5.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void updateTiming(int time) {
        // Reverses the onKey2Func mapping: 0 to 1, 5 to 2, 10 to 3, 15 to 4, 20 to 5. Any other
        // time, such as 7, falls back to row 1 rather than to the nearest value.
        switch (time) {
            case 0:
                progress = 1;
                break;
            case 5:
                progress = 2;
                break;
            case 10:
                progress = 3;
                break;
            case 15:
                progress = 4;
                break;
            case 20:
                progress = 5;
                break;
            default:
                progress = 1;
                break;
        }
        switchPointer(progress);
    }
}
