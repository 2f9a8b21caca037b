/*
 * Reuses the usage-history screen for vapor devices and adds only the device type, which it passes
 * on to the sync screen it opens.
 */
package com.zalvora.far.subluego.activity.device.vapor;

import android.os.Bundle;

import com.zalvora.far.subluego.activity.device.navbowpro.DeviceUsageHistoryActivity;
import com.zalvora.far.subluego.utils.NoDoubleClickUtils;
import com.evvotec.ActivityHelper;

/**
 * 使用记录
 */
public class VaporUsageHistoryActivity extends DeviceUsageHistoryActivity {

    private String deviceTypeId;


    /**
     * deviceTypeId travels in the bundle next to deviceId and is read back in onCreate.
     */
    public static void launch(String deviceId, String deviceTypeId) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putString("deviceTypeId", deviceTypeId);
        ActivityHelper.changeActivity(bundle, VaporUsageHistoryActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceTypeId = getIntent().getStringExtra("deviceTypeId");
    }

    /**
     * 到同步界面
     */
    @Override
    public void changeImportPage() {

        // A repeated tap reported by NoDoubleClickUtils is ignored; mDeviceId is inherited from
        // DeviceUsageHistoryActivity.
        if (!NoDoubleClickUtils.isDoubleClick()) {

            VaporUseRecordSynchronizeActivity.launch(mDeviceId, deviceTypeId);
        }
    }

}
