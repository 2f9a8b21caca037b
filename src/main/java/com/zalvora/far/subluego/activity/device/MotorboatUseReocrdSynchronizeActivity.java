/*
 * Motorboat record sync screen built on the parent sync flow. The use list is requested by posting
 * an event on the event bus. Timestamps are fetched for mDeviceId through the inherited
 * mLogRequest and copied into the shared mTimeStampList, with each one logged.
 */
package com.zalvora.far.subluego.activity.device;

import android.os.Bundle;
import android.util.Log;

import com.zalvora.far.subluego.activity.device.navbowpro.DeviceUseReocrdSynchronizeActivity;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.TimeStamp;
import com.evvotec.ActivityHelper;
import com.evvotec.EventBusManager.EventManager;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.ListHelper;

import java.util.List;

public class MotorboatUseReocrdSynchronizeActivity extends DeviceUseReocrdSynchronizeActivity {
    String TAG = "DeviceUseReocrdSynchronizeActivity";

    public static void launch(String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        ActivityHelper.changeActivity(bundle, MotorboatUseReocrdSynchronizeActivity.class);
    }


    @Override
    public void getDeviceUseList() {
        EventManager.post(EventType.DEVICE_GET_USE_LIST);
    }


    @Override
    public void innerLoadTimeStamp() {
        mLogRequest.logAltivsGetTimeStamp(mDeviceId, new OnModelCallBack<List<TimeStamp>>() {
            @Override
            public void onResponse(List<TimeStamp> model) {
                // Cleared before the validity check, so an empty or invalid response leaves the
                // list empty instead of holding timestamps from an earlier call.
                mTimeStampList.clear();
                if (ListHelper.isValidCollection(model)) {
                    mTimeStampList.addAll(model);
                    for (TimeStamp timeStamp : mTimeStampList) {
                        Log.i(TAG, "onResponse: " + timeStamp.getLogTimestamp());
                    }
                }
            }
        });
    }

}
