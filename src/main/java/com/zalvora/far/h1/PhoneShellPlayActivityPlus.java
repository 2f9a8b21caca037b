/*
 * Shows live depth, temperature and elapsed dive time for a linked phone-shell device, and keeps a
 * running log of the session's readings. Each depth or temperature sample from the device arrives
 * in innerSetDeepAndTemperature, which clamps it, updates the views and passes it to
 * setH1PlusLogData. Recording starts at the first depth of at least 0.1. From then on, each sample
 * is added to the in-memory lists and running totals, and the log record keyed by mHiddenLogId is
 * saved again. A timer reads that saved record to show elapsed time. onDestroy sets the record's
 * enable flag and sends the logs.
 */
package com.zalvora.far.h1;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.extra.UnitConversion;
import com.zalvora.far.subluego.bean.persist.H1LogHelper;
import com.zalvora.far.subluego.bean.persist.H1PlusLog;
import com.zalvora.far.subluego.network.netSupport.request.DeviceRequest;
import com.evvotec.ActivityHelper;
import com.evvotec.TimerTaskHelper;
import com.ixnedex.JsonModel.nodeDevice.PhoneShellDevicePlus;
import com.ixnedex.LibBaseActivity;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.phoneshell.PhoneShellPlayActivity;
import com.ixnedex.phoneshell.menu.MainMenuFragmentPageOnePlus;
import com.ixnedex.phoneshell.menu.MainMenuFragmentPageThreePlus;
import com.ixnedex.phoneshell.menu.MainMenuFragmentPageTwoPlus;
import com.ixnedex.phoneshell.menu.PHSystemInfoFragmentPlus;
import com.ixnedex.phoneshell.persistData.PShellSPHelper;
import com.evvotec.MeasureHelper;
import com.tools.SpannableStringUtils;
import com.tools.widget.BlinkTextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;
import java.util.UUID;

//For H1plus
@Deprecated
public class PhoneShellPlayActivityPlus extends PhoneShellPlayActivity {
    LinearLayout mDataLayout;
    TextView mTemperatureView;
    TextView mUseTimeView;
    BlinkTextView mWaterDeepView;
    TextView mTemperatureUnitView;
    FrameLayout mMenuLayout;
    BluetoothAppLayer mBluetoothAppLayer;
    TimerTaskHelper mTimerTaskHelper;

    DecimalFormat mDecimalFormatDeep = new DecimalFormat("#0.0");
    DecimalFormat mDecimalFormatTemperature = new DecimalFormat("#0");
    String TAG = "PhoneShellPlayActivityPlus";

    int mRemainBlackEdge = 0;

    /**
     * Samples kept only after recording has started. Their size also counts the activity seconds
     * stored in the log.
     */
    List<Float> mDepthList = new ArrayList<>();
    List<Float> mTemperatureList = new ArrayList<>();
    String mDeviceId;
    String mStName;
    H1PlusLog mH1PlusLog = new H1PlusLog();
    /**
     * Null until the first recorded sample, so that sample is taken as the initial maximum.
     */
    Float mMaxDepth = null;
    Float mMinTemperature = null;
    float mTotalDepth = 0;
    float mTotalTemperature = 0;
    long mUseTime = 0;     //useTime 单位为 毫秒；
    /**
     * Random per activity instance, so each screen session reads and writes its own log record.
     */
    String mHiddenLogId;
    /**
     * Set true by the first depth of at least 0.1 and never cleared here, so later shallow or zero
     * samples are still recorded.
     */
    boolean isAccessDepthOverLimit = false;

    float mLastTemperature = -1000;

    /**
     * Stores the ids as extras under the keys that innerOnCreate reads back.
     */
    public static void launch(String deviceId, String stName) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putString("stName", stName);
        ActivityHelper.changeActivity(bundle, PhoneShellPlayActivityPlus.class);
    }

    @Override
    public int innerSetContentView() {
        return com.ixnedex.phoneshell.R.layout.activity_phone_shell_play_plus;
    }

    @Override
    public void innerOnCreate() {
        mDeviceId = getIntent().getStringExtra("deviceId");
        mStName = getIntent().getStringExtra("stName");
        mHiddenLogId = UUID.randomUUID().toString();
        mRemainBlackEdge = (MeasureHelper.getScreenWidth() - 1920) / 2;
        // DOWN truncates instead of rounding, so 12.37 shows as "12.3" for depth and 23.9 shows as
        // "23" for temperature.
        mDecimalFormatDeep.setRoundingMode(RoundingMode.DOWN);
        mDecimalFormatTemperature.setRoundingMode(RoundingMode.DOWN);
    }

    @Override
    public void innerBaseFragmentWithTag() {
        fragments.put(MenuTag.mainMenuPageOne.tag, new MainMenuFragmentPageOnePlus());
        fragments.put(MenuTag.mainMenuFragmentPageTwo.tag, new MainMenuFragmentPageTwoPlus());
        fragments.put(MenuTag.systemInfoFragment.tag, new PHSystemInfoFragmentPlus());
        fragments.put(MenuTag.mainMenuFrgamentPageThree.tag, new MainMenuFragmentPageThreePlus());
    }

    @Override
    public void innerSetUpView() {
        mDataLayout = findViewById(R.id.dataLayout);
        mWaterDeepView = mDataLayout.findViewById(R.id.waterDeep);
        mTemperatureView = mDataLayout.findViewById(R.id.temperature);
        mUseTimeView = mDataLayout.findViewById(R.id.useTime);
        mMenuLayout = findViewById(R.id.phoneShellMenu);
        mTemperatureUnitView = mDataLayout.findViewById(R.id.temperatureUnit);
    }

    @Override
    public void changeCompassLocation() {
    }

    @Override
    public void setPShellCameraManager(boolean debug) {
        // Ignores the argument and always passes true.
        super.setPShellCameraManager(true);
    }

    @Override
    public void innerInitBleDevice() {
        mBluetoothAppLayer = BluetoothAppLayer.getInstance(getApplication());
        mDevice = new PhoneShellDevicePlus(mBluetoothAppLayer);
        mDevice.setOnPhoneShellKeyListener(this);
        // Drops any existing link before connecting sLinkDevice, so only that device stays linked.
        mDevice.disConnectAllDevice();
        mDevice.deviceLink(LibBaseActivity.sLinkDevice);
    }

    public void setUseTime() {
        mTimerTaskHelper = new TimerTaskHelper(new TimerTask() {
            @Override
            public void run() {
                // Elapsed time comes from the saved activityTime, which holds the number of
                // recorded samples, and each sample counts as one second.
                if (mDevice.isLinkSuccessful()) {
                    Integer activityTime = null;
                    if (H1LogHelper.findItem(mHiddenLogId) != null) {
                        activityTime = H1LogHelper.findItem(mHiddenLogId).getActivityTime();
                    }
                    if (activityTime == null)
                        activityTime = 0;
                    // Example: 75 samples give 75000 ms, so min = 1 and the seconds are 15, which
                    // displays as "01 : 15".
                    mUseTime = activityTime * 1000;

                    long min = mUseTime / (60 * 1000);
                    String minStr = new DecimalFormat("#00").format(min);
                    String secStr = String.format("%02d", mUseTime % (60 * 1000) / 1000);
                    // The timer task runs off the UI thread, so the view update is posted to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mUseTimeView.setText(minStr + " : " + secStr);
                        }
                    });
                }
            }
        }, 500);
        mTimerTaskHelper.start(100);
    }

    @Override
    public void showDataLayout(boolean lastChangeSettingClick) {
        // A true argument flips the persisted preference before it is applied, while false only
        // reapplies the stored state.
        if (lastChangeSettingClick)
            PShellSPHelper.saveShowData(!PShellSPHelper.isShowData());
        if (PShellSPHelper.isShowData()) {
            mDataLayout.setVisibility(View.VISIBLE);
        } else {
            mDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void innerSetDeepAndTemperature(Byte power, Float deep, Float temperature) {
        super.innerSetDeepAndTemperature(power, deep, temperature);
        Log.i(TAG, "innerSetDeepAndTemperature: deep -- " + deep + " temp -- " + temperature);

        if (deep != null) {
            // Depths below 0 or at 50 and above are shown and logged as 0.
            if (deep < 0 || deep >= 50) {
                deep = 0.0f;
            }
            // At 10 and above the depth text turns red and blinks. Below that it is white and
            // steady.
            if (deep >= 10) {
                mWaterDeepView.setTextColor(Color.RED);
                mWaterDeepView.startBlink();
            } else {
                mWaterDeepView.setTextColor(Color.WHITE);
                mWaterDeepView.stopBlink();
            }

            UnitConversion deepUnitConversion = UnitConversion.getDeepConversionValue(String.valueOf(deep));
            mWaterDeepView.setText(SpannableStringUtils.getBuilder(mDecimalFormatDeep.format(deepUnitConversion.getValue())).append(deepUnitConversion.getUnit()).setProportion(0.45f).create());
        }
        if (temperature != null) {
            // Temperatures below 0 or at 70 and above are treated as 0 in the same way.
            if (temperature < 0 || temperature >= 70) {
                temperature = 0.0f;
            }
            // Kept so that a depth-only sample can still be logged with the most recent
            // temperature.
            mLastTemperature = temperature;
            UnitConversion temperatureUnitConversion = UnitConversion.getTempConversionValue(String.valueOf(temperature));
            mTemperatureView.setText(mDecimalFormatTemperature.format(temperatureUnitConversion.getValue()));
            mTemperatureUnitView.setText(temperatureUnitConversion.getUnit());
        }

        // A log entry is written only when this sample has a depth and some temperature has
        // already been seen.
        if (mLastTemperature != -1000 && deep != null) {
            setH1PlusLogData(deep, mLastTemperature);
        }

    }

    /**
     * Shows zero depth and zero temperature, then records a zero sample, which is kept only if
     * recording has already started.
     */
    private void overMax() {
        UnitConversion deepUnitConversion = UnitConversion.getDeepConversionValue(String.valueOf(0));
        mWaterDeepView.setText(SpannableStringUtils.getBuilder(mDecimalFormatDeep.format(deepUnitConversion.getValue())).append(deepUnitConversion.getUnit()).setProportion(0.45f).create());

        mLastTemperature = 0;
        UnitConversion temperatureUnitConversion = UnitConversion.getTempConversionValue(String.valueOf(0));
        mTemperatureView.setText(mDecimalFormatTemperature.format(temperatureUnitConversion.getValue()));
        mTemperatureUnitView.setText(temperatureUnitConversion.getUnit());
        setH1PlusLogData(0, 0);
    }

    private void setH1PlusLogData(float deep, float temperature) {
        // The first sample at 0.1 or deeper starts recording and the elapsed-time timer. This
        // happens only once, because the flag then stays true.
        if (deep >= 0.1 && isAccessDepthOverLimit == false) {
            isAccessDepthOverLimit = true;
            setUseTime();
        }

        if (isAccessDepthOverLimit) {
            // The lists and totals grow by one each time, so the averages below never divide by
            // zero.
            mDepthList.add(deep);
            mTemperatureList.add(temperature);

            mTotalDepth = mTotalDepth + deep;
            mTotalTemperature = mTotalTemperature + temperature;
            if (mMaxDepth == null)
                mMaxDepth = deep;
            if (mMaxDepth < deep)
                mMaxDepth = deep;
            if (mMinTemperature == null)
                mMinTemperature = temperature;
            if (mMinTemperature > temperature)
                mMinTemperature = temperature;

            // Reloads the stored record on each sample. Identifying fields and the timestamp in
            // seconds are set only when the record is first created.
            mH1PlusLog = H1LogHelper.findItem(mHiddenLogId);
            if (mH1PlusLog == null) {
                mH1PlusLog = new H1PlusLog();
                mH1PlusLog.setDeviceId(mDeviceId);
                mH1PlusLog.setStName(mStName);
                mH1PlusLog.setHiddenLogId(mHiddenLogId);
                mH1PlusLog.setLogTimestamp(System.currentTimeMillis() / 1000);
                mH1PlusLog.setCardId(DeviceRequest.getCardId());
            }

            mH1PlusLog.setMaxDepth((double) mMaxDepth);
            mH1PlusLog.setMixTemperature((double) mMinTemperature);
            // Example: depths 0.5 and 1.5 give a total of 2.0 over 2 samples, so the average depth
            // is 1.0.
            mH1PlusLog.setAverageDepth((double) (mTotalDepth / mDepthList.size()));
            mH1PlusLog.setDepthList(Arrays.toString(mDepthList.toArray()));
            mH1PlusLog.setAverageTemperature((double) (mTotalTemperature / mTemperatureList.size()));
            mH1PlusLog.setTemperatureList(Arrays.toString(mTemperatureList.toArray()));
            // One sample is counted as one second of activity. The timer in setUseTime turns this
            // count into the displayed time.
            mH1PlusLog.setActivityTime(mDepthList.size());
            mH1PlusLog.save();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the timer only if recording had already started before the pause.
        if (mTimerTaskHelper != null) {
            setUseTime();
        }
        showDataLayout(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTimerTaskHelper != null) {
            mTimerTaskHelper.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimerTaskHelper != null) {
            mTimerTaskHelper.stop();
        }
        // Clearing the field keeps onResume and onPause from using a stopped helper.
        mTimerTaskHelper = null;
        H1PlusLog h1PlusLog = H1LogHelper.findItem(mHiddenLogId);
        if (h1PlusLog != null) {
            // Marks this session's record with the enable flag and saves it before all logs are
            // sent.
            h1PlusLog.setEnable(H1PlusLog.ENABLE);
            h1PlusLog.save();
        }
        H1LogHelper.getInstance().send();
    }
}
