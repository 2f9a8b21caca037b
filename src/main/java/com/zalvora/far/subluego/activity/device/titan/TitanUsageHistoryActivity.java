/*
 * Titan version of the usage-history screen, taking its behaviour from DeviceUsageHistoryActivity
 * but opening the Titan record-sync screen for the current device id.
 */
package com.zalvora.far.subluego.activity.device.titan;

import android.os.Bundle;

import com.zalvora.far.subluego.activity.device.navbowpro.DeviceUsageHistoryActivity;
import com.zalvora.far.subluego.utils.NoDoubleClickUtils;
import com.evvotec.ActivityHelper;

/**
 * @description 使用历史
 */
public class TitanUsageHistoryActivity extends DeviceUsageHistoryActivity {

    public static void launch(String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        ActivityHelper.changeActivity(bundle, TitanUsageHistoryActivity.class);
    }

    @Override
    public void changeImportPage() {
        // Guards against rapid taps opening the sync screen twice.
        if (!NoDoubleClickUtils.isDoubleClick()) {
            //不是快速点击,避免重复打开
            TitanUseRecordSynchronizeActivity.launch(mDeviceId);
        }
    }

}
