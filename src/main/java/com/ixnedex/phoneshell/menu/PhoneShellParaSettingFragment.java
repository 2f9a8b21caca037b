/*
 * Shows a single camera setting as an icon, a value label and a vertical slider, and lets the menu
 * keys change it. The setting can be color restore, focus, shutter speed, ISO, exposure
 * compensation or white balance. The type is set in the constructor, stored in the arguments and
 * read back in onCreateView. setupView then applies default views, and onResume fetches the
 * Camera2Para of the host's GL surface view and, for ISO and shutter, the list of allowed values.
 * updateParaSetting sets the slider range and calls the update for that type. Key 1 toggles auto
 * or manual, key 2 closes the menu, and keys 3 and 4 step the value up or down. All of them share
 * the nowParValue field.
 */
package com.ixnedex.phoneshell.menu;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.hardware.camera2.CaptureRequest;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.camera.Camera2Helper;
import com.camera.Camera2Para;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.fenreDex.CameraGlSurfaceView;
import com.ixnedex.phoneshell.R;
import com.ixnedex.phoneshell.model.LongPressGestureInfo;
import com.ixnedex.phoneshell.support.PShellCameraManager;
import com.evvotec.StringTools.StringTools;

import java.util.Map;

public class PhoneShellParaSettingFragment extends MenuManagerFragment {
    SettingParaType settingParaType;
    public enum SettingParaType{
        colorRestore,AF,S,ISO,EV,WB
    }
    ImageView settingInfo;
    VerticalRangeSeekBar settingProgress;
    TextView nowValue;
    ImageView img_menu_auto;
    /**
     * Holds the current setting. For ISO and shutter speed it is an index into userParRange, for
     * focus it is the focus value, and for EV it is the compensation step. Its meaning depends on
     * settingParaType, and it keeps its value across resumes of the same instance.
     */
    float nowParValue = 0;
    Camera2Para mCamera2Para;
    Camera2Helper mCamera2Helper;
    PShellCameraManager cameraManager;
    CameraGlSurfaceView mGlSurfaceView;
    /**
     * This is the list of selectable ISO or exposure-time values, loaded in onResume only for ISO
     * and S. The slider position and nowParValue index into it.
     */
    long[] userParRange;
    public PhoneShellParaSettingFragment() {
    }

    public PhoneShellParaSettingFragment(SettingParaType settingParaType) {
        this.settingParaType = settingParaType;
        // Kept in the arguments too, so a fragment the system restores gets its type back.
        Bundle args = new Bundle();
        args.putSerializable("settingParaType", settingParaType);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        System.out.println(getClass().getSimpleName() + ": onCreateView");
        // The type is always read back from the arguments, so a fragment recreated through the
        // no-argument constructor gets the same type as one built directly.
        settingParaType = (SettingParaType) getArguments().getSerializable("settingParaType");
        View view = inflater.inflate(R.layout.fragment_phone_shell_para_setting, container, false);
        setupView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        System.out.println(getClass().getSimpleName() + ": onViewCreated");
    }

    @Override
    public void onModeUpdate(Map<String, Object> newMode){

    }

    public void setupView(View view){
        img_menu_auto = view.findViewById(R.id.img_menu_auto);
        settingProgress = view.findViewById(R.id.settingProgress);
        settingInfo = view.findViewById(R.id.settingInfo);
        nowValue = view.findViewById(R.id.nowValue);
        // These defaults are applied first, so a type whose case below changes nothing else keeps
        // the value 0 and slider position 10 set here.
        settingInfo.setImageResource(R.mipmap.menu_color_reduction);
        nowValue.setText("0");
        settingProgress.setGravity(2);
        settingProgress.setProgress(10);
        settingProgress.setEnabled(false);
        switch (settingParaType){
            case colorRestore:
                settingInfo.setImageResource(R.mipmap.menu_color_reduction);
                nowValue.setText("0");
                // Color restore is the only type that gets its slider range here; for the other
                // types it is set in updateParaSetting.
                settingProgress.setRange(0,100);
                settingProgress.setGravity(2);
                settingProgress.setProgress(0);
                break;
            case AF:
                settingInfo.setImageResource(R.mipmap.prosetting_af);
                break;
            case ISO:
                settingInfo.setImageResource(R.mipmap.prosetting_iso);
                break;
            case S:
                settingInfo.setImageResource(R.mipmap.prosetting_s);
                break;
            case EV:
                settingInfo.setImageResource(R.mipmap.prosetting_ev);
                break;
            case WB:
                settingInfo.setImageResource(R.mipmap.prosetting_wb);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println(getClass().getSimpleName() + ": onResume");
        // The camera objects are looked up again on every resume, so the key handlers below depend
        // on onResume having run first.
        mGlSurfaceView = getPhoneShellActivity().getGlSurfaceView();
        mCamera2Helper = mGlSurfaceView.getCameraHelper();
        mCamera2Para = mCamera2Helper.getCamera2Para();
        // Key 1 and the auto icon are made visible again on each resume, because the EV case below
        // hides them.
        bn_OptionKey1.setVisibility(View.VISIBLE);
        img_menu_auto.setVisibility(View.VISIBLE);
        switch (settingParaType){
            case ISO:
                userParRange = mCamera2Para.getUserISORange();
                break;
            case S:
                userParRange = mCamera2Para.getUserExposureTimeRange();
                break;
            case EV:
                // EV has no auto mode in onKey1Func, where it falls to the default, so the auto
                // toggle is hidden and the slider is always shown.
                bn_OptionKey1.setVisibility(View.GONE);
                img_menu_auto.setVisibility(View.GONE);
                nowValue.setVisibility(View.VISIBLE);
                settingProgress.setVisibility(View.VISIBLE);
                nowParValue = mCamera2Para.getExposureCompensation();
                nowValue.setText(String.valueOf(nowParValue));
                settingProgress.setProgress(nowParValue);
                break;
        }
        // The slider range is set by updateParaSetting, which runs after the EV case above has
        // already set the slider progress.
        updateParaSetting();
    }
    private void updateParaSetting(){
        switch (settingParaType){
            case colorRestore:
                break;
            case AF:
                settingProgress.setRange(0,100);
                updateAFSetting();
                break;
            case ISO:
                // The range runs from 0 to length − 1, so each slider step is one entry in the
                // list. With 7 ISO values, the positions are 0 to 6.
                settingProgress.setRange(0,userParRange.length-1);
                updateISOSetting();
                settingInfo.setImageResource(R.mipmap.prosetting_iso);
                break;
            case S:
                settingInfo.setImageResource(R.mipmap.prosetting_s);
                settingProgress.setRange(0,userParRange.length-1);
                updateSSetting(true);
                break;
            case EV:
                settingInfo.setImageResource(R.mipmap.prosetting_ev);
                settingProgress.setRange(mCamera2Para.getMinExposureCompensation(),mCamera2Para.getMaxExposureCompensation());
                updateEVSetting();
                break;
            case WB:
                settingInfo.setImageResource(R.mipmap.prosetting_wb);
                break;
        }
    }

    private void updateAFSetting(){
        // AF mode 0: manual focus
        if(mCamera2Para.getAFMode() == CaptureRequest.CONTROL_AF_MODE_OFF){
            nowValue.setVisibility(View.VISIBLE);
            settingProgress.setVisibility(View.VISIBLE);
            nowParValue = mCamera2Para.getAFValue();
            nowValue.setText(StringTools.getPrecisionNum(1, nowParValue));


            float length = mCamera2Para.getAFMaxValue() - mCamera2Para.getAFMinValue();

            // This maps the focus value onto the 0–100 slider by the factor 100 / (max − min). For
            // example, with min 0 and max 10, a value of 2.5 gives 2.5 × 10 = 25.
            float proValue  = nowParValue * (100 / length);
            settingProgress.setProgress(proValue);
            // A white auto icon marks manual mode; the yellow tint in the else branch marks auto
            // mode.
            img_menu_auto.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        }
        else{
            nowValue.setVisibility(View.INVISIBLE);
             settingProgress.setVisibility(View.INVISIBLE);
             img_menu_auto.setImageTintList(ColorStateList.valueOf(Color.argb(255,255,239,0)));

        }

    }

    private void updateISOSetting(){
        // The ISO and shutter pages share one auto-exposure flag, so switching one to manual also
        // puts the other in manual.
        if(!mCamera2Para.getAEMode()){
            nowValue.setVisibility(View.VISIBLE);
            settingProgress.setVisibility(View.VISIBLE);
            // Unlike the shutter page, the index is not searched for here, so on a new fragment it
            // starts at 0 and shows the first ISO in the list.
            nowValue.setText(String.valueOf(userParRange[(int)nowParValue]));
            settingProgress.setProgress(nowParValue);
            img_menu_auto.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        }
        else{
            nowValue.setVisibility(View.INVISIBLE);
            settingProgress.setVisibility(View.INVISIBLE);
            img_menu_auto.setImageTintList(ColorStateList.valueOf(Color.argb(255,255,239,0)));

        }
    }
    private void updateSSetting(boolean isFirstOpen){
        if(!mCamera2Para.getAEMode()){
            nowValue.setVisibility(View.VISIBLE);
            settingProgress.setVisibility(View.VISIBLE);
            long exposureTime = mCamera2Para.getExposureTime();
            // This treats the exposure time as nanoseconds and shows its reciprocal. For example,
            // 8,000,000 ns gives 1,000,000,000 / 8,000,000 = 125, shown as "1/125". Integer
            // division drops any fraction.
            long shutterSpeed = 1000000000/exposureTime;
            // On first open, the slider index is found by an exact match on the current exposure
            // time. If no entry matches, it stays at 0.
            if(isFirstOpen){
                nowParValue= 0;
                for(int i=0;i<userParRange.length;i++){
                    if(exposureTime==userParRange[i]){
                        nowParValue = i;
                        break;
                    }
                }
            }
            nowValue.setText(String.format("1/%d",shutterSpeed));
            settingProgress.setProgress(nowParValue);
            img_menu_auto.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        }
        else{
            nowValue.setVisibility(View.INVISIBLE);
            settingProgress.setVisibility(View.INVISIBLE);
            img_menu_auto.setImageTintList(ColorStateList.valueOf(Color.argb(255,255,239,0)));

        }
    }
    private void updateEVSetting(){
        nowValue.setVisibility(View.VISIBLE);
        settingProgress.setVisibility(View.VISIBLE);
        nowParValue = mCamera2Para.getExposureCompensation();
        nowValue.setText(String.valueOf(nowParValue));
        settingProgress.setProgress(nowParValue);
        img_menu_auto.setImageTintList(ColorStateList.valueOf(Color.WHITE));
    }

    ///操作函数
    @Override
    public void onKey1Func() {
        switch (settingParaType){
            case colorRestore:
                break;
            case AF:
                // In continuous-video focus mode, key 1 sets a focus value of 2.5. The manual
                // controls appear only if the AF mode then reads as off. In any other mode, auto
                // focus is switched on and the menu closes.
                if(mCamera2Para.getAFMode() == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO){
                    nowParValue = 2.5f;
                    nowParValue = mCamera2Para.setAFValue(nowParValue);
                }else{
                    mCamera2Para.setAFMode(true);
                    getPhoneShellActivity().closeMenu();
                }
                updateAFSetting();
                break;
            case S:
                // This toggles auto exposure. Turning it off keeps the page open with the manual
                // controls; turning it on also closes the menu.
                if(mCamera2Para.getAEMode()){
                    mCamera2Para.setAEMode(false);
                }else{
                    mCamera2Para.setAEMode(true);
                    getPhoneShellActivity().closeMenu();
                }
                updateSSetting(true);
                break;
            case ISO:
                if(mCamera2Para.getAEMode()){
                    mCamera2Para.setAEMode(false);
                }else{
                    mCamera2Para.setAEMode(true);
                    getPhoneShellActivity().closeMenu();
                }
                updateISOSetting();
                break;
            default:
                break;
        }

    }



    @Override
    public void onKey2Func() {
        // Closes the menu for every setting type without changing any value.
        getPhoneShellActivity().closeMenu();
    }
    @Override
    public void onKey3Func() {
        switch (settingParaType){
            case colorRestore:
                break;
            case AF:
                int afMode = mCamera2Para.getAFMode();
                Log.i("shellDev", "onKey3Func: "+afMode);
                // Any mode other than manual focus restarts the value at 2.5. In manual mode each
                // press adds 0.5. The value returned by setAFValue is stored, so the next step
                // starts from the value it actually applied.
                if(afMode != CaptureRequest.CONTROL_AF_MODE_OFF){
                    nowParValue = 2.5f;
                }else{
                    nowParValue += 0.5;
                }

                nowParValue = mCamera2Para.setAFValue(nowParValue);
                updateAFSetting();
                break;
            case S:
                // The index is clamped to the last entry. For example, with 5 values at index 4, 4
                // + 1 >= 5 keeps it at 4.
                nowParValue = nowParValue + 1 >= userParRange.length?userParRange.length-1:nowParValue + 1;
                mCamera2Para.setExposureTime(userParRange[(int) nowParValue]);
                updateSSetting(false);
                break;
            case ISO:
                nowParValue = nowParValue + 1 >= userParRange.length?userParRange.length-1:nowParValue + 1;
                mCamera2Para.setISO((int) userParRange[(int) nowParValue]);
                updateISOSetting();
                break;
            case EV:
                // The value is clamped at the maximum. For example, with a maximum of 12 and a
                // current value of 12, 13 >= 12 keeps it at 12. It is cast to int because the
                // compensation is set in whole steps.
                nowParValue = nowParValue + 1 >= mCamera2Para.getMaxExposureCompensation() ? mCamera2Para.getMaxExposureCompensation():nowParValue + 1;
                mCamera2Para.setExposureCompensation((int)nowParValue);
                updateEVSetting();
                break;
            case WB:
                break;
        }

    }
    @Override
    public void onKey4Func() {
        switch (settingParaType){
            case colorRestore:
                break;
            case AF:
                int afMode = mCamera2Para.getAFMode();
                Log.i("shellDev", "onKey3Func: key4 --"+afMode);
                if(afMode != CaptureRequest.CONTROL_AF_MODE_OFF){
                    // This mirrors onKey3Func: outside manual focus the value restarts at 2.5, and
                    // in manual mode each press takes off 0.5.
                    nowParValue = 2.5f;
                }else{
                    nowParValue -= 0.5;
                }

                nowParValue = mCamera2Para.setAFValue(nowParValue);
                updateAFSetting();
                break;
            case S:
                // The index is clamped at 0, so pressing at the first entry sets the same exposure
                // time again.
                nowParValue = nowParValue - 1 < 0?0:nowParValue - 1;
                mCamera2Para.setExposureTime(userParRange[(int) nowParValue]);
                updateSSetting(false);
                break;
            case ISO:
                nowParValue = nowParValue - 1 < 0?0:nowParValue - 1;
                mCamera2Para.setISO((int) userParRange[(int) nowParValue]);
                updateISOSetting();
                break;
            case EV:
                // The value is clamped at the minimum compensation, mirroring the clamp at the
                // maximum in onKey3Func.
                nowParValue = nowParValue - 1 < mCamera2Para.getMinExposureCompensation()?mCamera2Para.getMinExposureCompensation():nowParValue - 1;
                mCamera2Para.setExposureCompensation((int)nowParValue);
                updateEVSetting();
                break;
            case WB:

                break;
        }
    }

    @Override
    public KeyLongFuncBackPar onKey1LongFunc(LongPressGestureInfo longPressGestureInfo) {
        Log.e("Test","按下了Key1，OnLongClack"+longPressGestureInfo.longPressButtonKey+"time: "+longPressGestureInfo.timeMs);
        // All four long-press handlers only log the key and the press time, and each returns
        // KeyLongFuncBackPar(false, true).
        return new KeyLongFuncBackPar(false,true);
    }

    @Override
    public KeyLongFuncBackPar onKey2LongFunc(LongPressGestureInfo longPressGestureInfo) {
        Log.e("Test","按下了Key2，OnLongClack"+longPressGestureInfo.longPressButtonKey+"time: "+longPressGestureInfo.timeMs);
        return new KeyLongFuncBackPar(false,true);
    }

    @Override
    public KeyLongFuncBackPar onKey3LongFunc(LongPressGestureInfo longPressGestureInfo) {
        Log.e("Test","按下了Key3，OnLongClack"+longPressGestureInfo.longPressButtonKey+"time: "+longPressGestureInfo.timeMs);
        return new KeyLongFuncBackPar(false,true);
    }

    @Override
    public KeyLongFuncBackPar onKey4LongFunc(LongPressGestureInfo longPressGestureInfo) {
        Log.e("Test","按下了Key4，OnLongClack"+longPressGestureInfo.longPressButtonKey+"time: "+longPressGestureInfo.timeMs);
        return new KeyLongFuncBackPar(false,true);
    }

}
