/*
 * Motorboat calibration screen that reuses the parent calibration flow. It supplies only its own
 * layout and the two event types posted on the event bus when calibration is started and stopped.
 */
package com.zalvora.far.subluego.activity.device;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.device.navbowpro.DeviceCalibrationActivity;
import com.evvotec.EventBusManager.EventManager;
import com.evvotec.EventBusManager.EventType;

public class MotorboatCalibrationActivity extends DeviceCalibrationActivity {
    @Override
    public void reWriteOnCreate() {
        setContentView(R.layout.activity_motorboar_calibration);
    }

    @Override
    public void reWriteStart() {
        EventManager.post(EventType.DEVICE_MOTORBOAT_CALIBRATION);
    }

    @Override
    public void reWriteStop() {
        EventManager.post(EventType.DEVICE_MOTORBOAT_CALIBRATION_OFF);
    }
}
