/*
 * Reuses DeviceCalibrationActivity's calibration screen with the vapor layout, and makes its start
 * and stop hooks post the vapor calibration on and off events on the event bus.
 */
package com.zalvora.far.subluego.activity.device.vapor;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.device.navbowpro.DeviceCalibrationActivity;
import com.evvotec.EventBusManager.EventManager;
import com.evvotec.EventBusManager.EventType;

public class VaporCalibrationActivity extends DeviceCalibrationActivity {

    @Override
    public void reWriteOnCreate() {
        setContentView(R.layout.activity_vapor_calibration);
    }

    @Override
    public void reWriteStart() {
        EventManager.post(EventType.DEVICE_VAPOR_CALIBRATION);
    }

    @Override
    public void reWriteStop() {
        EventManager.post(EventType.DEVICE_VAPOR_CALIBRATION_OFF);
    }

}
