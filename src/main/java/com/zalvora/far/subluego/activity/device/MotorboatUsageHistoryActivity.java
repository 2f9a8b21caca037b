/*
 * Motorboat usage history screen built on the parent history screen. It adds a launcher that
 * passes the device id in a Bundle and sends the import action to the motorboat record sync
 * screen.
 */
package com.zalvora.far.subluego.activity.device;

import android.os.Bundle;

import com.zalvora.far.subluego.activity.device.navbowpro.DeviceUsageHistoryActivity;
import com.zalvora.far.subluego.utils.NoDoubleClickUtils;
import com.evvotec.ActivityHelper;

public class MotorboatUsageHistoryActivity extends DeviceUsageHistoryActivity {

    public static void launch(String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        ActivityHelper.changeActivity(bundle, MotorboatUsageHistoryActivity.class);
    }
    @Override
    public void changeImportPage() {
        // A tap that isDoubleClick reports as a repeat opens nothing, so the sync screen is not
        // started twice.
        if (!NoDoubleClickUtils.isDoubleClick()) {
            MotorboatUseReocrdSynchronizeActivity.launch(mDeviceId);
        }
    }
}
