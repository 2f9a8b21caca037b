package com.ixnedex.phoneshell.addSubview;

import android.hardware.camera2.CaptureRequest;

/**
 * White-balance modes offered by the housing menu, each with its Camera2 CONTROL_AWB_MODE value.
 */
public enum AWB_Mode {
    CONTROL_AWB_MODE_AUTO(CaptureRequest.CONTROL_AWB_MODE_AUTO),
    CONTROL_AWB_MODE_FLUORESCENT(CaptureRequest.CONTROL_AWB_MODE_FLUORESCENT),
    CONTROL_AWB_MODE_DAYLIGHT(CaptureRequest.CONTROL_AWB_MODE_DAYLIGHT),
    CONTROL_AWB_MODE_TWILIGHT(CaptureRequest.CONTROL_AWB_MODE_TWILIGHT),
    CONTROL_AWB_MODE_SHADE(CaptureRequest.CONTROL_AWB_MODE_SHADE);

    public final int rawValue;

    AWB_Mode(int rawValue) {
        this.rawValue = rawValue;
    }

    /**
     * The mode for a CONTROL_AWB_MODE value; a value the menu does not offer counts as auto.
     */
    public static AWB_Mode getAWB_Mode(int rawValue) {
        for (AWB_Mode mode : values()) {
            if (mode.rawValue == rawValue) {
                return mode;
            }
        }
        return CONTROL_AWB_MODE_AUTO;
    }
}
