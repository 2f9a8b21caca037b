/*
 * Drives the dive screen for a Plus phone-shell device on top of the OpenGL base activity. It
 * reads the deviceId and stName extras, links over Bluetooth, and shows each depth and temperature
 * reading after clamping it. Once a depth reaches 0.1, every later reading is added to running
 * lists and totals, which are saved into one H1PlusLog keyed by a random id made per screen. A
 * timer reads the sample count back from that log as elapsed seconds, to show the use time and
 * refresh the data overlay. On destroy the log is flagged enabled and pending logs are sent.
 */
package com.zalvora.far.h1;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.PhoneShellActivityByOpenGl;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.extra.UnitConversion;
import com.zalvora.far.subluego.bean.persist.H1LogHelper;
import com.zalvora.far.subluego.bean.persist.H1PlusLog;
import com.zalvora.far.subluego.network.netSupport.request.DeviceRequest;
import com.zalvora.far.subluego.utils.BitmapHelper;
import com.evvotec.ActivityHelper;
import com.evvotec.TimerTaskHelper;
import com.ixnedex.JsonModel.nodeDevice.PhoneShellDevicePlus;
import com.ixnedex.LibBaseActivity;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.phoneshell.menu.MainMenuFragmentPageOnePlus;
import com.ixnedex.phoneshell.menu.MainMenuFragmentPageThreePlus;
import com.ixnedex.phoneshell.menu.MainMenuFragmentPageTwoPlus;
import com.ixnedex.phoneshell.menu.PHSystemInfoFragmentPlus;
import com.ixnedex.phoneshell.persistData.PShellSPHelper;
import com.evvotec.MeasureHelper;
import com.tools.SpannableStringUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;
import java.util.UUID;

public class PhoneShellActivityByOpenGlPlus extends PhoneShellActivityByOpenGl {
    /**
     * Both formats truncate instead of rounding once innerOnCreate sets RoundingMode.DOWN: depth
     * keeps one decimal, temperature none.
     */
    DecimalFormat mDecimalFormatDeep = new DecimalFormat("#0.0");
    DecimalFormat mDecimalFormatTemperature = new DecimalFormat("#0");

    Bitmap mDataBitmap;
    String mDeviceId;//设备id
    String mHiddenLogId;//隐藏日志id
    String mStName;//st名称

    String TAG = "PhoneShellActivityByOpenGlPlus";

    /**
     * These hold the samples taken since depth first reached 0.1. Both lists always have the same
     * size, which is the divisor for the averages and the stored activity time.
     */
    List<Float> mDepthList = new ArrayList<>();
    List<Float> mTemperatureList = new ArrayList<>();

    H1PlusLog mH1PlusLog = new H1PlusLog();

    /**
     * Null until the first counted sample, so the first depth and temperature seed the max and the
     * min.
     */
    Float mMaxDepth = null;
    Float mMinTemperature = null;
    float mTotalDepth = 0;
    float mTotalTemperature = 0;
    TimerTaskHelper mTimerTaskHelper;
    /**
     * Last activity time shown. The timer compares it with the stored value to tell when the data
     * overlay bitmap must be redrawn.
     */
    long mUseTime = -3;
    BluetoothAppLayer mBluetoothAppLayer;

    /**
     * Set when the first depth of 0.1 or more is seen and never cleared, so shallower later
     * readings keep being recorded.
     */
    boolean isAccessDepthOverLimit = false;//是否超过下潜深度

    /**
     * -1000 marks that no temperature has arrived yet; log data is recorded only after one has.
     */
    float mLastTemperature = -1000;

    public static void launch(String deviceId, String stName) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putString("stName", stName);
        // The extras are read back by innerOnCreate under the same keys.
        ActivityHelper.changeActivity(bundle, PhoneShellActivityByOpenGlPlus.class);
    }

    @Override
    public void innerOnCreate() {
        mDeviceId = getIntent().getStringExtra("deviceId");
        mStName = getIntent().getStringExtra("stName");
        // A new id per screen creation ties all samples of this session to one log row.
        mHiddenLogId = UUID.randomUUID().toString();
        mDecimalFormatDeep.setRoundingMode(RoundingMode.DOWN);
        mDecimalFormatTemperature.setRoundingMode(RoundingMode.DOWN);
    }

    @Override
    public void innerSetupView() {
        mLinkedTimeView.setVisibility(View.GONE);
        mLinkedTimeImage.setVisibility(View.GONE);
    }

    @Override
    public void innerCompassLayoutLocation() {
        // Places a 160 by 205 dp compass at the parent's bottom, 25 dp up, directly before the
        // menu view in layout direction.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MeasureHelper.dip2px(160), MeasureHelper.dip2px(205));
        layoutParams.bottomMargin = MeasureHelper.dip2px(25);
        layoutParams.addRule(RelativeLayout.START_OF, R.id.phoneShellMenu);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mCompassLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer exists only after a dive has started, so resuming earlier starts nothing. A
        // new helper is built because onPause stopped the old one.
        if (mTimerTaskHelper != null) {
            setUseTime();
        }
        // Passing false only applies the stored show-data preference without toggling it.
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
        mTimerTaskHelper = null;
        mDataBitmap = null;
        // The log row exists only if a dive started. It is flagged enabled once the screen closes,
        // and pending logs are sent in either case.
        H1PlusLog item = H1LogHelper.findItem(mHiddenLogId);
        if (item != null) {
            item.setEnable(H1PlusLog.ENABLE);
            item.save();
        }
        H1LogHelper.getInstance().send();
    }

    @Override
    public void innerInitFragmentWithTag() {
        mFragmentMap.put(MenuTag.mainMenuPageOne.strTag, new MainMenuFragmentPageOnePlus());
        mFragmentMap.put(MenuTag.mainMenuFragmentPageTwo.strTag, new MainMenuFragmentPageTwoPlus());
        mFragmentMap.put(MenuTag.systemInfoFragment.strTag, new PHSystemInfoFragmentPlus());
        mFragmentMap.put(MenuTag.mainMenuFrgamentPageThree.strTag, new MainMenuFragmentPageThreePlus());
    }

    @Override
    public void innerInitBleDevice() {
        mBluetoothAppLayer = BluetoothAppLayer.getInstance(getApplication());
        mBluetoothAppLayer.setReConnectCount(3, 4000);
        mDevice = new PhoneShellDevicePlus(mBluetoothAppLayer);
        mDevice.setOnPhoneShellKeyListener(this);
        mDevice.setNoConnectState();
        Log.i("bleTraceA", "run: innerInitBleDevice");
        // Linking is delayed 1500 ms on the main handler, after the device has been put in its
        // not-connected state.
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("bleTraceA", "run: deviceLink");
                mDevice.deviceLink(LibBaseActivity.sLinkDevice);
            }
        }, 1500);
    }


    public void setUseTime() {
        // Does work only while linked. activityTime is the saved sample count, read as seconds:
        // 125 becomes minute 2 and second 5, shown as "02 : 05".
        mTimerTaskHelper = new TimerTaskHelper(new TimerTask() {
            @Override
            public void run() {
                if (mDevice.isLinkSuccessful()) {
                    Integer activityTime = null;
                    if (H1LogHelper.findItem(mHiddenLogId) != null) {
                        activityTime = H1LogHelper.findItem(mHiddenLogId).getActivityTime();
                    }
                    if (activityTime == null) activityTime = 0;
                    // When the time changed and the data stack is on, the overlay is re-captured
                    // and passed with the previous time. isDataStack is checked again on the UI
                    // thread because it may have changed meanwhile.
                    if (isDataStack() && activityTime != mUseTime) {
                        final long lastUseTime = mUseTime;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isDataStack()) {
                                    mDataBitmap = BitmapHelper.getCacheBitmapFromViewNoMeasure(mDataLayout);
                                    mGlSurfaceView.updateBitmap(mDataBitmap, lastUseTime);
                                }
                            }
                        });
                    }
                    mUseTime = activityTime;
                    long minute = mUseTime / 60;
                    final long second = mUseTime % 60;
                    final String minuteStr = new DecimalFormat("#00").format(minute);
                    final String secondStr = String.format("%02d", second);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mUseTimeView.setText(minuteStr + " : " + secondStr);
                        }
                    });

                }
            }
        }, 500);
        mTimerTaskHelper.start(200);
    }

    @Override
    public void showDataLayout(boolean isDataStackTime) {
        // Passing true flips the stored preference. When the layout ends up hidden, an active data
        // stack is switched off too.
        if (isDataStackTime) {
            PShellSPHelper.saveShowData(!PShellSPHelper.isShowData());
        }
        if (PShellSPHelper.isShowData()) {
            mDataLayout.setVisibility(View.VISIBLE);
        } else {
            mDataLayout.setVisibility(View.INVISIBLE);
            if (isDataStack()) {
                showDataStack(false);
            }
        }
    }

    @Override
    public void showDataStack(boolean isDataStack) {
        this.isDataStack = isDataStack;
        // Turning the stack on while data is hidden calls showDataLayout(true), which flips the
        // preference to shown, so the bitmap below is captured after the layout is made visible.
        if (this.isDataStack && !PShellSPHelper.isShowData()) {
            showDataLayout(true);
        }
        updateStateBar();
        if (this.isDataStack) {
            mDataBitmap = BitmapHelper.getCacheBitmapFromViewNoMeasure(mDataLayout);
        } else {
            mDataBitmap = null;
        }
        mGlSurfaceView.showDataStack(this.isDataStack, mDataBitmap, mUseTime);
    }

    @Override
    public void innerSetDeepAndTemperature(Byte bluePower, Float deep, Float temperature) {
        super.innerSetDeepAndTemperature(bluePower, deep, temperature);
        Log.i(TAG, "innerSetDeepAndTemperature: deep -- " + deep + " temp -- " + temperature);
        if (deep != null) {
            // Depths below 0, or 50 and above, are shown as 0. From 10 on the value blinks red. A
            // converted value of 12.37 shows as 12.3 because the format truncates.
            if (deep < 0 || deep >= 50) {
                deep = 0f;
            }
            if (deep >= 10) {
                mWaterDeepView.setTextColor(Color.RED);
                mWaterDeepView.startBlink();
            } else {
                mWaterDeepView.setTextColor(Color.WHITE);
                mWaterDeepView.stopBlink();
            }
            UnitConversion conversionValue = UnitConversion.getDeepConversionValue(String.valueOf(deep));
            mWaterDeepView.setText(SpannableStringUtils.getBuilder(mDecimalFormatDeep.format(conversionValue.getValue()))
                    .append(conversionValue.getUnit()).setProportion(0.45f).create());
        }
        if (temperature != null) {
            // Temperatures below 0, or 70 and above, become 0. The kept value is reused for log
            // entries from depth-only readings.
            if (temperature < 0 || temperature >= 70) {
                temperature = 0f;
            }
            mLastTemperature = temperature;
            UnitConversion conversionValue = UnitConversion.getTempConversionValue(String.valueOf(temperature));
            mTemperatureView.setText(mDecimalFormatTemperature.format(conversionValue.getValue()));
            mTemperatureUnitView.setText(conversionValue.getUnit());
        }
        // Only readings that carry a depth are logged, paired with the latest temperature, so
        // temperature-only readings add nothing.
        if (mLastTemperature != -1000 && deep != null) {
            setH1PlusLogData(deep, mLastTemperature);
        }
    }

    //设置H1日志数据
    private void setH1PlusLogData(float deep, float temp) {
        // Crossing 0.1 the first time captures the data overlay, hands it to the GL view with time
        // -2, and starts the use-time timer.
        if (deep >= 0.1) {
            if (!isAccessDepthOverLimit) {
                isAccessDepthOverLimit = true;
                mDataBitmap = BitmapHelper.getCacheBitmapFromViewNoMeasure(mDataLayout);
                mGlSurfaceView.updateBitmap(mDataBitmap, -2);
                setUseTime();
            }
        }
        if (isAccessDepthOverLimit) {
            mDepthList.add(deep);
            mTemperatureList.add(temp);
            mTotalDepth += deep;
            mTotalTemperature += temp;
            // Example: counted depths 1.0 and 3.0 give a max of 3.0 and an average of 4.0 / 2 =
            // 2.0. The lists are never empty here, since a sample was just added.
            if (mMaxDepth == null) {
                mMaxDepth = deep;
            }
            if (mMaxDepth < deep) {
                mMaxDepth = deep;
            }
            if (mMinTemperature == null) {
                mMinTemperature = temp;
            }
            if (mMinTemperature > temp) {
                mMinTemperature = temp;
            }
            // The row is reloaded by hidden id on each sample. Only the first time is it created
            // with the ids, a timestamp in seconds and the card id. Every sample rewrites all
            // aggregates and the full list strings, then saves.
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
            mH1PlusLog.setAverageDepth((double) (mTotalDepth / mDepthList.size()));
            mH1PlusLog.setDepthList(Arrays.toString(mDepthList.toArray()));
            mH1PlusLog.setAverageTemperature((double) (mTotalTemperature / mTemperatureList.size()));
            mH1PlusLog.setTemperatureList(Arrays.toString(mTemperatureList.toArray()));
            // The sample count is stored as activity time, which setUseTime displays as seconds.
            mH1PlusLog.setActivityTime(mDepthList.size());
            mH1PlusLog.save();
        }
    }

    @Override
    public int innerGetWaterMipmapId() {
        return R.mipmap.watermark_h1plus;
    }
}
