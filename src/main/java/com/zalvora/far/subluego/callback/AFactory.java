/*
 * Keeps one static StartUseDeviceActivity reference that other classes can reach.
 */
package com.zalvora.far.subluego.callback;

import com.zalvora.far.subluego.activity.device.StartUseDeviceActivity;

public class AFactory {
    public static StartUseDeviceActivity startUseDeviceActivity;
}
