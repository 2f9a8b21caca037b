/*
 * Runs a full-screen camera screen whose preview is drawn by a GL surface view and whose four
 * physical keys arrive from a Bluetooth device as key-down and key-up callbacks. Key events go
 * either to the menu fragment on top of a tag stack or, when the close menu is on top, straight to
 * camera actions: capture, record, zoom and lens switching. openMenu, switchMenu and closeMenu
 * edit the stack, and showFragment puts the top fragment into the menu container. One repeating
 * 500 ms timer, started once the recorder exists, drives the photo/video countdown, the recording
 * badge and limits, and the linked-time clock. Receivers update the phone clock and battery and
 * close the screen when Bluetooth turns off.
 */
package com;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.camera.Camera2Helper;
import com.camera.Camera2Para;
import com.camera.Camera2ParaHelper;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.fenreDex.CameraGlRender;
import com.fenreDex.CameraGlSurfaceView;
import com.fenreDex.helper.RecordFileHelper;
import com.ixnedex.JsonModel.nodeDevice.PhoneShellDevice;
import com.ixnedex.LibBaseActivity;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.AppLayer.Bluetooth.OnBleGattCallback;
import com.ixnedex.phoneshell.R;
import com.ixnedex.phoneshell.menu.MainMenuFragmentPageOne;
import com.ixnedex.phoneshell.menu.MainMenuFragmentPageTwo;
import com.ixnedex.phoneshell.menu.MenuManagerFragment;
import com.ixnedex.phoneshell.menu.PHSystemInfoFragment;
import com.ixnedex.phoneshell.menu.PhoneShellMenuCloseFragment;
import com.ixnedex.phoneshell.menu.PhoneShellParaSettingFragment;
import com.ixnedex.phoneshell.menu.PhoneShellProSettingFragment;
import com.ixnedex.phoneshell.menu.PhoneShellTimingSettingFragment;
import com.ixnedex.phoneshell.menu.PhoneShellWBSettingFragment;
import com.ixnedex.phoneshell.menu.ResolutionSettingFragment;
import com.ixnedex.phoneshell.model.LongPressGestureInfo;
import com.ixnedex.phoneshell.model.OnModeUpdate;
import com.ixnedex.phoneshell.persistData.PShellSPHelper;
import com.ixnedex.phoneshell.photoAlbumPreview.H1PhotoPreviewActivity;
import com.weltadex.appmodel.nodeDevice.OnPhoneShellKeyListener;
import com.tools.AuxiliaryLine.AuxiliaryLineView;
import com.tools.BatteryView.BatteryView;
import com.tools.CompassView.CompassView;
import com.tools.DialogHelper;
import com.tools.FileUtil.H1FileUtils;
import com.tools.LogStoreHelper;
import com.tools.SnackBarTools;
import com.evvotec.TimerTaskHelper;
import com.tools.widget.BlinkTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

/**
 * Registers itself as the device's key listener and GATT callback in onCreate, and as the
 * orientation-sensor listener while the compass is shown, so all three interfaces are served by
 * this one instance.
 */
public class PhoneShellActivityByOpenGl extends LibBaseActivity implements OnPhoneShellKeyListener, OnBleGattCallback, SensorEventListener {
    /**
     * Set true in onResume and false in onStop; being static, it can be read without a reference
     * to the activity.
     */
    public static boolean sIsFront = false;
    /**
     * Log tag for the Log.i calls below.
     */
    String TAG = "PhoneShellActivityByOpenGl";

    /**
     * Threshold on the unsigned hold count a key reports: counts of 6 or more are treated as a
     * long press, and the long-press time is the count minus 6, so a report of 6 gives 0 (the
     * first long tick) and 11 gives 5.
     */
    private final static int DEFAULT_LONG_ONCLICK_TIME = 6;//按键长点击的倒计时

    //主视图的画面渲染视图
    public CameraGlSurfaceView mGlSurfaceView;
    //蓝牙电池
    BatteryView mBlueBatteryView;
    //手机电池
    BatteryView mPhoneBatteryView;
    //主视图的深度提示
    public BlinkTextView mWaterDeepView;
    //主视图的温度数值
    public TextView mTemperatureView;
    //主视图的温度标识
    public TextView mTemperatureUnitView;
    //主视图的使用时长
    public TextView mUseTimeView;
    //倒计时时间
    int mCountDownTime = 0;
    //剩余倒计时时间
    int mRemainCountDownTime = 0;
    //正在运行的计时时间
    int mRunningCountDownTime = 0;
    //是否正在倒计拍照
    boolean isCountDownPicture = false;
    //是否正在倒计时录像
    boolean isCountDownRecord = false;
    //计时间隔
    final int DEFAULT_TIMER_PERIOD = 500;
    //菜单布局
    public FrameLayout mMenuLayout;
    //蓝牙链接的提示
    ImageView mConnectFailImage;
    //蓝牙电量提示
    public TextView mBluePowerView;
    //手机时间
    public TextView mPhoneTimeView;
    //链接时长View
    public TextView mLinkedTimeView;
    //链接时长Image
    public ImageView mLinkedTimeImage;
    /**
     * Built in initBatterReceiver with the clock and battery actions.
     */
    IntentFilter mBatteryFilter;
    /**
     * Both receivers are created with the activity, so onDestroy unregisters the same instances
     * that onCreate registered.
     */
    PhoneBatteryReceiver mBatteryReceiver = new PhoneBatteryReceiver();
    BluetoothMonitorReceiver mBluetoothMonitorReceiver = new BluetoothMonitorReceiver();
    /**
     * The timer callback and updateStateBar post through this handler so that every view change
     * they make runs on the main thread.
     */
    public Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Exposes the render view to other classes.
     */
    public CameraGlSurfaceView getGlSurfaceView() {
        return mGlSurfaceView;
    }

    /**
     * Taken from the GL surface view in onCreate; the key handlers read zoom and lens state
     * through its Camera2Para.
     */
    Camera2Helper mCamera2Helper;
    //倒计时控件
    TextView mCountDownView;
    //4K状态图标
    ImageView m4KImage;
    //Pro模式状态图标
    ImageView mProStatusImage;
    //广角状态图标
    public ImageView mWideLensImage;
    //录像状态布局
    LinearLayout mRecordStatusLayout;
    //录像最大时长
    public TextView mRecordMaxDurationView;
    //录像状态图标
    ImageView mRecordStatusImage;
    //录像时长
    public TextView mRecordTimeView;
    //闪光灯状态图标
    public ImageView mLightImage;
    //颜色复原状态图标
    public ImageView mColorRestoreImage;
    //数据叠加状态图标
    ImageView mDataStackImage;
    //数据布局
    public LinearLayout mDataLayout;
    //指南针
    public ConstraintLayout mCompassLayout;
    /**
     * Rotated in onSensorChanged from the orientation sensor's first value.
     */
    CompassView mCompassView;
    //指南针数值TextView
    TextView mCompassTextView;
    //核心按键监听
    public PhoneShellDevice mDevice;
    /**
     * Orientation sensor, looked up once in initSensor and registered or unregistered by
     * changeCompass.
     */
    Sensor mSensor;
    /**
     * Kept so the listener can be unregistered in onStop and in changeCompass.
     */
    SensorManager mSensorManager;
    /**
     * Grid overlay whose visibility follows the saved preference in changeAuxiliaryLine.
     */
    AuxiliaryLineView mAuxiliaryLineView;
    //已经链接的时长
    long mLinkedTime = 0;
    //菜单Fragment管理器
    public Map<String, Fragment> mFragmentMap;
    /**
     * Support fragment manager, fetched in onCreate before any menu is shown.
     */
    FragmentManager mFragmentManager;
    /**
     * Each constant's strTag is both the key into mFragmentMap and the tag passed to replace(); a
     * tag with no map entry makes showFragment commit only the hides, and for PhotoPreview it
     * opens the preview activity instead.
     */
    public enum MenuTag {
        close("close"),
        mainMenuPageOne("MainMenuPageOne"),
        mainMenuFragmentPageTwo("MainMenuFragmentPageTwo"),
        mainMenuFrgamentPageThree("mainMenuFrgamentPageThree"),
        phoneShellProSettingFragment("PhoneShellProSettingFragment"),
        phoneShellWBSettingFragment("PhoneShellWBSettingFragment"),
        colorRestoreSetting("colorRestoreSetting"),
        AFSetting("AFSetting"),
        SSetting("SSetting"),
        ISOSetting("ISOSetting"),
        EVSetting("EVSetting"),
        WBSetting("WBSetting"),
        TimingSetting("TimingSetting"),
        PhotoPreview("PhotoPreview"),
        systemInfoFragment("PHSystemInfoFragment"),
        resolution("resolution");

        /**
         * Compared with equals in openMenu, onResume and the connect callbacks, so two constants
         * with equal strings would count as the same menu.
         */
        public final String strTag;

        MenuTag(String strTag) {
            this.strTag = strTag;
        }
    }

    //菜单堆栈条目
    LinkedList<MenuTag> mTagLinkedList = new LinkedList<>();
    //指南针角度
    float mCurrentDegree = 0f;
    //日期显示
    TextView mSleepView;
    /**
     * The four LongOnclack flags mark a key whose press was already used as a long press, so its
     * release skips the short-press action; OnPhoneShellKeyUp clears them after handling.
     */
    private boolean isKey1LongOnclack = false;
    private boolean isKey2LongOnclack = false;
    private boolean isKey3LongOnclack = false;
    private boolean isKey4LongOnclack = false;

    //是否数据叠加
    public boolean isDataStack = false;
    //拍照时的闪屏视图
    View mCaptureView;
    /**
     * The four WaitLiftUp flags stop further long-press handling for a key until it is released; a
     * zoom long press leaves its flag false so every later report keeps zooming.
     */
    private boolean isKey1WaitLiftUp = false;
    private boolean isKey2WaitLiftUp = false;
    private boolean isKey3WaitLiftUp = false;
    private boolean isKey4WaitLiftUp = false;
    //长按缩放值
    private final float DEFAULT_ZOOM_LONG_CLICK = 0.2f;
    //单击缩放值
    private final float DEFAULT_ZOOM_CLICK = 0.1f;

    /**
     * Starts this activity from any context with an explicit intent and no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PhoneShellActivityByOpenGl.class);
        context.startActivity(intent);
    }

    /**
     * Setup order matters: views before the sensor and menus, the device before the first
     * showFragment (which reads the link state), and the camera helper before the listeners that
     * use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Empty hook here; a subclass can add work that runs before the window is configured.
        innerOnCreate();
        // Window features must be requested before setContentView, so this call precedes it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake while the screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_phone_shell_by_opengl);
        // All later steps read views found here, so it must run first.
        setupView();
        initSensor();
        mFragmentManager = getSupportFragmentManager();
        // The fragment map must exist before openMenu and hideFragment use it.
        initFragmentWithTag();
        mTagLinkedList.clear();
        // close is the bottom of the stack and closeMenu never removes it, so getLast() always has
        // an entry.
        mTagLinkedList.add(MenuTag.close);
        // Creates mDevice, which showFragment reads through isLinkSuccessful in the next call.
        innerInitBleDevice();
        // close is already on top, so nothing is pushed; this only shows the close fragment.
        openMenu(MenuTag.close);
        initBatterReceiver();
        initBluetoothReceiver();
        // Registered under the class name; destroyDevice removes it with the same key.
        mDevice.addBleGatt(PhoneShellActivityByOpenGl.class.getName(), this);
        mCamera2Helper = mGlSurfaceView.getCameraHelper();
        // When the recorder is created, the tick timer starts and the saved compass, grid and
        // watermark settings are applied; false means apply without toggling.
        mGlSurfaceView.setOnAvcRecorderCreatedListener(new CameraGlRender.OnAvcRecorderCreatedListener() {
            @Override
            public void OnAvcRecorderCreated() {
                setLinkedTime();
                changeCompass(false);
                changeAuxiliaryLine(false);
                changeWatermark(false);
            }
        });
        // Camera status changes refresh the status-bar icons.
        mCamera2Helper.setOnUpdateCameraStatusListener(new Camera2Helper.OnUpdateCameraStatusListener() {
            @Override
            public void onUpdateCameraStatus() {
                updateStateBar();
            }
        });
    }


    /**
     * openMenu pushed PhotoPreview before the preview activity opened, so on return that entry is
     * popped and the previous menu is shown again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mTagLinkedList.getLast().strTag.equals(MenuTag.PhotoPreview.strTag)) {
            closeMenu();
        }
        sIsFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogStoreHelper.saveLog("PhoneShellActivityByOpenGl onPause 出现了");
    }

    /**
     * A recording is stopped when the screen leaves the foreground, and compass updates stop; they
     * resume only when changeCompass runs again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mGlSurfaceView.isRecording()) {
            LogStoreHelper.saveLog("PhoneShellActivityByOpenGl onStop");
            stopTakeVideo();
        }
        mSensorManager.unregisterListener(this);
        sIsFront = false;
    }

    /**
     * Teardown reverses onCreate: stops the tick timer, releases the camera, detaches from the
     * device and unregisters both receivers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLinkedTimerTaskHelper != null) {
            mLinkedTimerTaskHelper.stop();
        }
        mGlSurfaceView.getCameraHelper().destroy();
        destroyDevice();
        unregisterReceiver(mBatteryReceiver);
        unregisterReceiver(mBluetoothMonitorReceiver);
    }


    /**
     * Removes the callbacks first so no key or GATT event reaches the activity while scanning
     * stops and devices disconnect.
     */
    private void destroyDevice() {
        mDevice.removeBleGatt(PhoneShellActivityByOpenGl.class.getName());
        mDevice.setOnPhoneShellKeyListener(null);
        mDevice.stopScan();
        mDevice.disConnectAllDevice();
    }

    //链接时长计时器
    TimerTaskHelper mLinkedTimerTaskHelper;

    /**
     * Any running timer is stopped and dropped before a new one is made, so repeated
     * recorder-created callbacks never leave two timers ticking.
     */
    public void setLinkedTime() {
        if (mLinkedTimerTaskHelper != null) {
            mLinkedTimerTaskHelper.stop();
            mLinkedTimerTaskHelper = null;
        }
        // Each tick posts its work to the main handler, so the countdown and clock views are only
        // touched on the main thread.
        mLinkedTimerTaskHelper = new TimerTaskHelper(new TimerTask() {
            @Override
            public void run() {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //倒计时信息
                        if (isCountDownPicture || isCountDownRecord) {
                            // mRunningCountDownTime grows by 500 per tick from 0, so the countdown
                            // drops one step on ticks at 1000, 2000 and so on; with a countdown of
                            // 3 the steps fall at 1000 (2 left), 2000 (1) and 3000 (0), about one
                            // step per second.
                            if (mRunningCountDownTime >= 500 && mRunningCountDownTime % 1000 == 0) {
                                mRemainCountDownTime--;
                                mCountDownView.setText(String.valueOf(mRemainCountDownTime));
                                // At zero, takePicture or takeVideoRecord is called again; with
                                // its countdown flag still set, that second call clears the
                                // countdown and then captures or starts recording.
                                if (mRemainCountDownTime <= 0) {
                                    if (isCountDownPicture) {
                                        //启动拍照
                                        takePicture();
                                    }

                                    if (isCountDownRecord) {
                                        //启动录像
                                        LogStoreHelper.saveLog("倒计时录像完成");
                                        takeVideoRecord();
                                    }
                                }
                            }
                            mRunningCountDownTime += DEFAULT_TIMER_PERIOD;
                        } else {
                            // With no countdown running, the counter is reset so the next
                            // countdown begins from 0.
                            mRunningCountDownTime = 0;
                        }
                        updateRecordVideoStatus();
                        // Linked time only grows while the device reports a link, and nothing in
                        // this class resets it, so it adds up across reconnects.
                        if (mDevice.isLinkSuccessful()){
                            //已经链接的时间
                            mLinkedTime += DEFAULT_TIMER_PERIOD;
                            // The text changes once per whole second; 3,725,000 ms gives 1 hour, 2
                            // minutes and 5 seconds, shown as 01:02:05.
                            if (mLinkedTime % 1000 == 0){
                                long hour = mLinkedTime / (1000 * 60 * 60);
                                long minute = (mLinkedTime % (1000 * 60 * 60)) / (1000 * 60);
                                long second = (mLinkedTime % (1000 * 60)) / 1000;
                                String hourStr = String.format("%02d", hour);
                                String minuteStr = String.format("%02d", minute);
                                String secondStr = String.format("%02d", second);
                                mLinkedTimeView.setText(hourStr +":"+minuteStr +":"+secondStr);
                            }
                        }
                    }
                });
            }
        }, DEFAULT_TIMER_PERIOD);
        mLinkedTimerTaskHelper.start(200);
    }

    /**
     * 刷新录像状态
     */
    private void updateRecordVideoStatus() {
        //左上角，录像状态显示
        if (mGlSurfaceView.isRecording()) {
            long time = mGlSurfaceView.getRecordingTime();
            mRecordStatusLayout.setVisibility(View.VISIBLE);

            // Minutes are taken modulo an hour; the limits below stop a recording before that
            // wraps.
            long minute = (time % (1000 * 60 * 60)) / (1000 * 60);
            long second = (time % (1000 * 60)) / 1000;
            String minuteStr = String.format("%02d", minute);
            String secondStr = String.format("%02d", second);
            mRecordTimeView.setText(minuteStr + ":" + secondStr);
            // The dot toggles every 500 ms of recording: 1200 ms gives 2 (shown), 1700 ms gives 3
            // (hidden).
            mRecordStatusImage.setVisibility(time / 500 % 2 == 0 ? View.VISIBLE : View.INVISIBLE);
            Camera2Para camera2Para = mCamera2Helper.getCamera2Para();
            //视频时长限制
            if (camera2Para.isShow4KStatus(this)) {
                mRecordMaxDurationView.setVisibility(View.VISIBLE);
                //4K模式下录像时间限制
                if (time > 10 * 60 * 1000) {
                    //10分钟
                    stopTakeVideo();
                }
            } else {
                mRecordMaxDurationView.setVisibility(View.GONE);
                //默认1080P模式下录像时间限制
                if (time > 3600000) {
                    //1小时
                    LogStoreHelper.saveLog("录像时间超过了1小时");
                    stopTakeVideo();
                }
            }
        } else {
            mRecordStatusLayout.setVisibility(View.GONE);
        }

        // The close menu also gets the recording state each tick; getNowMenu returns null for
        // unmapped tags, and instanceof is then false.
        if (getNowMenu() instanceof PhoneShellMenuCloseFragment) {
            ((PhoneShellMenuCloseFragment) getNowMenu()).updateRecordVideoState(mGlSurfaceView.isRecording(), mGlSurfaceView.getRecordingTime());
        }
    }


    /**
     * Finds all overlay views and sets their starting states; the battery levels 50 and 85 are
     * shown until the device and the battery broadcast report real values.
     */
    private void setupView() {
        //存储第一行布局中的布局
        mDataLayout = findViewById(R.id.dataLayout);
        mWaterDeepView = mDataLayout.findViewById(R.id.waterDeep);
        mTemperatureView = mDataLayout.findViewById(R.id.temperature);
        mUseTimeView = mDataLayout.findViewById(R.id.useTime);
        mMenuLayout = findViewById(R.id.phoneShellMenu);
        mTemperatureUnitView = mDataLayout.findViewById(R.id.temperatureUnit);
        // The depth/temperature row starts hidden.
        mDataLayout.setVisibility(View.GONE);
        mCountDownView = findViewById(R.id.tvTiming);
        m4KImage = findViewById(R.id.fourKImage);
        mProStatusImage = findViewById(R.id.proStatus);
        mBlueBatteryView = findViewById(R.id.blueBattery);
        mBlueBatteryView.setColor(Color.WHITE);
        mBlueBatteryView.setPower(50);
        // The device battery stays hidden and the connect-fail icon shown until onConnectSuccess.
        mBlueBatteryView.setVisibility(View.GONE);
        mPhoneBatteryView = findViewById(R.id.phoneBattery);
        mPhoneBatteryView.setColor(Color.WHITE);
        mPhoneBatteryView.setPower(85);
        mConnectFailImage = findViewById(R.id.diaConnectState);
        mConnectFailImage.setVisibility(View.VISIBLE);
        mBluePowerView = findViewById(R.id.textBleBatter);
        mBluePowerView.setText("--");
        mPhoneTimeView = findViewById(R.id.tvPhoneTime);
        mLinkedTimeView = findViewById(R.id.tvUsePlayTime);
        mLinkedTimeImage = findViewById(R.id.useTimeIcon);
        mGlSurfaceView = findViewById(R.id.glSurfaceView);
        mCompassView = findViewById(R.id.compass_view);
        mCompassLayout = findViewById(R.id.compass_super_view);
        // Hook called right after the compass layout is found, so a subclass can move it before
        // the rest of setup.
        innerCompassLayoutLocation();
        mCompassTextView = findViewById(R.id.compass_text_view);
        mAuxiliaryLineView = findViewById(R.id.auxiliary_line_view);
        mSleepView = findViewById(R.id.sleepTextView);
        // The sleep view starts hidden; its visibility is the sleep state read by
        // isSleepViewHidden and sleepCamera.
        mSleepView.setVisibility(View.GONE);
        mRecordStatusLayout = findViewById(R.id.recordStateSubView);
        mRecordMaxDurationView = findViewById(R.id.recordMaxDuration);
        mRecordStatusImage = findViewById(R.id.recordStateImg);
        mRecordTimeView = findViewById(R.id.recordStateTime);
        mLightImage = findViewById(R.id.lightState);
        mColorRestoreImage = findViewById(R.id.colorRestoreState);
        mDataStackImage = findViewById(R.id.dataStack);
        mWideLensImage = findViewById(R.id.wideAngleState);
        mCaptureView = findViewById(R.id.captureView);
        // Hook for a subclass, run after every view here is assigned.
        innerSetupView();
    }

    /**
     * Only looks up the sensor; changeCompass registers the listener.
     */
    private void initSensor() {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        //获取传感器类型
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    /**
     * One instance per tag, created once and reused each time its menu opens, so a fragment's
     * fields survive closing and reopening.
     */
    private void initFragmentWithTag() {
        mFragmentMap = new HashMap<>();
        mFragmentMap.put(MenuTag.close.strTag, new PhoneShellMenuCloseFragment());
        // Entries put after this hook overwrite any the hook puts under the same tag.
        innerInitFragmentWithTag();
        mFragmentMap.put(MenuTag.phoneShellProSettingFragment.strTag, new PhoneShellProSettingFragment());
        mFragmentMap.put(MenuTag.phoneShellWBSettingFragment.strTag, new PhoneShellWBSettingFragment());
        mFragmentMap.put(MenuTag.TimingSetting.strTag, new PhoneShellTimingSettingFragment());
        // The five parameter menus share one class and differ only in the SettingParaType passed
        // in.
        mFragmentMap.put(MenuTag.colorRestoreSetting.strTag, new PhoneShellParaSettingFragment(PhoneShellParaSettingFragment.SettingParaType.colorRestore));
        mFragmentMap.put(MenuTag.AFSetting.strTag, new PhoneShellParaSettingFragment(PhoneShellParaSettingFragment.SettingParaType.AF));
        mFragmentMap.put(MenuTag.SSetting.strTag, new PhoneShellParaSettingFragment(PhoneShellParaSettingFragment.SettingParaType.S));
        mFragmentMap.put(MenuTag.ISOSetting.strTag, new PhoneShellParaSettingFragment(PhoneShellParaSettingFragment.SettingParaType.ISO));
        mFragmentMap.put(MenuTag.EVSetting.strTag, new PhoneShellParaSettingFragment(PhoneShellParaSettingFragment.SettingParaType.EV));
        // WBSetting and phoneShellWBSettingFragment get separate instances of the same class.
        mFragmentMap.put(MenuTag.WBSetting.strTag, new PhoneShellWBSettingFragment());
        mFragmentMap.put(MenuTag.resolution.strTag, new ResolutionSettingFragment());
    }

    /**
     * Adds the main menu pages and the system info page; public so a subclass can supply its own.
     */
    public void innerInitFragmentWithTag() {
        mFragmentMap.put(MenuTag.mainMenuPageOne.strTag, new MainMenuFragmentPageOne());
        mFragmentMap.put(MenuTag.mainMenuFragmentPageTwo.strTag, new MainMenuFragmentPageTwo());
        mFragmentMap.put(MenuTag.systemInfoFragment.strTag, new PHSystemInfoFragment());
    }

    /**
     * Creates the device over the shared Bluetooth layer, makes this activity its key listener,
     * marks it unconnected and links to sLinkDevice 1.5 seconds later on the main thread.
     */
    public void innerInitBleDevice() {
        BluetoothAppLayer bluetoothAppLayer = BluetoothAppLayer.getInstance(getApplication());
        // Reconnect settings are passed as 3 and 4000 before the device is built on this layer.
        bluetoothAppLayer.setReConnectCount(3, 4000);
        mDevice = new PhoneShellDevice(bluetoothAppLayer);
        mDevice.setOnPhoneShellKeyListener(PhoneShellActivityByOpenGl.this);
        mDevice.setNoConnectState();
        Log.i("gaohequanA", "run: innerInitBleDevice");
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("gaohequanA", "run: deviceLink");
                mDevice.deviceLink(sLinkDevice);
            }
        }, 1500);
    }

    /**
     * Empty hook called at the start of onCreate, after super.onCreate.
     */
    public void innerOnCreate() {

    }

    /**
     * Empty hook called at the end of setupView.
     */
    public void innerSetupView() {

    }

    /**
     * Empty hook called from setupView once the compass layout is found.
     */
    public void innerCompassLayoutLocation() {

    }

    /**
     * Lets menu fragments reach the device.
     */
    public PhoneShellDevice getDevice() {
        return mDevice;
    }


    /**
     * One receiver handles the minute tick, time changes and battery changes.
     */
    private void initBatterReceiver() {
        mBatteryFilter = new IntentFilter();
        mBatteryFilter.addAction(Intent.ACTION_TIME_TICK);
        //接收电量变化
        mBatteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        //接收时间设置广播
        mBatteryFilter.addAction(Intent.ACTION_TIME_CHANGED);
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 the registration passes RECEIVER_NOT_EXPORTED; system broadcasts such as
            // these still arrive.
            registerReceiver(mBatteryReceiver, mBatteryFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBatteryReceiver, mBatteryFilter);
        }
        // The clock is set now because the minute tick only arrives at the next full minute.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        mPhoneTimeView.setText(simpleDateFormat.format(new Date()));
    }

    /**
     * Watches the Bluetooth adapter state so the screen can react to Bluetooth being switched off.
     */
    private void initBluetoothReceiver() {
        //蓝牙监听事件
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mBluetoothMonitorReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBluetoothMonitorReceiver, filter);
        }
    }

    /**
     * Opens a menu with no parameters.
     */
    public void openMenu(MenuTag menuTag) {
        openMenu(menuTag, null);
    }

    /**
     * The tag is pushed only if it differs from the top, so opening the same menu twice in a row
     * leaves one entry, while [close, A] then B then A gives [close, A, B, A].
     */
    public void openMenu(MenuTag menuTag, Map<String, Object> param) {
        if (!mTagLinkedList.getLast().strTag.equals(menuTag.strTag)) {
            mTagLinkedList.addLast(menuTag);
        }
        showFragment(menuTag.strTag, param);
    }

    /**
     * Every mapped fragment is hidden in the same transaction, then the one for tag is put into
     * the menu container; isLinked only decides whether the close fragment is shown.
     */
    private void showFragment(String tag, boolean isLinked, Map<String, Object> param) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        hideFragment(fragmentTransaction);
        Fragment fragment = mFragmentMap.get(tag);
        // An unmapped tag commits just the hides, so the container shows no menu fragment.
        if (fragment == null) {
            //activity状态丢失后，不允许commit事物
            fragmentTransaction.commitAllowingStateLoss();
            //新界面单独处理
            if (tag.equals(MenuTag.PhotoPreview.strTag)) {
                //开启拍摄照片预览界面
                Intent intent = new Intent();
                intent.setClass(this, H1PhotoPreviewActivity.class);
                startActivity(intent);
            }
            return;
        }
        //如果已经连接，则不调用
        if (!isLinked || !tag.equals(MenuTag.close.strTag)) {
            fragmentTransaction.show(fragment);
        }
        // replace removes whatever is in the container and adds this fragment under its tag.
        fragmentTransaction.replace(R.id.phoneShellMenu, fragment, tag);
        //activity状态丢失后，不允许commit事物
        fragmentTransaction.commitAllowingStateLoss();
        // Parameters are passed after the commit, which only schedules the transaction, so the
        // fragment gets them through onModeUpdate and not through arguments.
        if (param != null && fragment instanceof OnModeUpdate) {
            ((OnModeUpdate) fragment).onModeUpdate(param);
        }
    }

    /**
     * Uses the device's current link state.
     */
    private void showFragment(String tag, Map<String, Object> param) {
        showFragment(tag, mDevice.isLinkSuccessful(), param);
    }

    /**
     * Replaces the top entry, so the stack size stays the same; with close on top it is removed
     * and put back, keeping the bottom entry.
     */
    public void switchMenu(MenuTag menuTag, Map<String, Object> param) {
        mTagLinkedList.removeLast();
        mTagLinkedList.addLast(menuTag);
        showFragment(menuTag.strTag, param);
    }

    /**
     * Same as above but with an explicit link state; the connect callbacks use it to redraw the
     * close menu.
     */
    public void switchMenu(MenuTag menuTag, boolean isLinked) {
        mTagLinkedList.removeLast();
        mTagLinkedList.addLast(menuTag);
        showFragment(menuTag.strTag, isLinked, null);
    }

    /**
     * Hides every fragment in the map, whether or not it is currently added.
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        Set<Map.Entry<String, Fragment>> entrySet = mFragmentMap.entrySet();
        for (Map.Entry<String, Fragment> entry : entrySet) {
            if (entry.getValue() != null) {
                fragmentTransaction.hide(entry.getValue());
            }
        }
    }

    /**
     * Pops the top unless it is close, then shows the new top: [close, mainMenuPageOne,
     * TimingSetting] becomes [close, mainMenuPageOne], and [close] stays as it is.
     */
    public void closeMenu() {
        if (mTagLinkedList.getLast() != MenuTag.close){
            //不为close标签才移除
            mTagLinkedList.removeLast();
        }
        showFragment(mTagLinkedList.getLast().strTag, null);
    }

    /**
     * Returns null when the top tag has no fragment, for example PhotoPreview.
     */
    public Fragment getNowMenu() {
        return mFragmentMap.get(mTagLinkedList.getLast().strTag);
    }

    public MenuTag getNowMenuTag() {
        return mTagLinkedList.getLast();
    }

    /**
     * Read by updateStateBar for the data-overlay icon.
     */
    public boolean isDataStack() {
        return isDataStack;
    }

    /**
     * Empty hook; nothing in this class calls it.
     */
    public void showDataStack(boolean isShow) {
    }


    /**
     * Empty hook; nothing in this class calls it.
     */
    public void showDataLayout(boolean isShow){
    }

    /**
     * true flips the saved compass preference first; false just applies the saved value, as the
     * recorder-created callback does.
     */
    public void changeCompass(boolean isChange) {
        if (isChange) {
            PShellSPHelper.saveShowCompass(!PShellSPHelper.isShowCompass());
        }
        if (PShellSPHelper.isShowCompass()) {
            mCompassLayout.setVisibility(View.VISIBLE);
            // Sensor events arrive only while the compass is shown, with the UI rate.
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
        } else {
            mCompassLayout.setVisibility(View.INVISIBLE);
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        //传感器信息改变时执行该方法
        //获取触发event的传感器类型
        int sensorType = event.sensor.getType();
        // Only orientation events are handled.
        switch (sensorType) {
            case Sensor.TYPE_ORIENTATION:
                // Changes of 1 degree or less are ignored; mCurrentDegree keeps the raw sensor
                // value, not the value returned by setRotate.
                if (Math.abs(mCurrentDegree - event.values[0]) > 1) {
                    //获取x轴坐标的变化的角度，0<=degrees<360
                    float degrees = mCompassView.setRotate(event.values[0], 90);
                    //将上次的值设置为指南针初始的指针指向角度
                    mCurrentDegree = event.values[0];
                    String direction;
                    // Eight bands of about 45 degrees each. North wraps around, covering 338 to
                    // 360 and 0 up to 23.
                    if (degrees >= 338 && degrees <= 360 || degrees >= 0 && degrees < 23) {
                        direction = getString(R.string.north);
                    } else if (degrees >= 23 && degrees < 68) {
                        direction = getString(R.string.northeast);
                    } else if (degrees >= 68 && degrees < 112) {
                        direction = getString(R.string.east);
                    } else if (degrees >= 112 && degrees < 158) {
                        direction = getString(R.string.southeast);
                    } else if (degrees >= 158 && degrees < 203) {
                        direction = getString(R.string.south);
                    } else if (degrees >= 203 && degrees < 248) {
                        direction = getString(R.string.southwest);
                    } else if (degrees >= 248 && degrees < 293) {
                        direction = getString(R.string.west);
                    } else if (degrees >= 293 && degrees < 338) {
                        direction = getString(R.string.northwest);
                    } else {
                        direction = getString(R.string.unknown);
                    }

                    // The label comes from the band of degrees, for example 100 falls in the east
                    // band and 340 in the north band; values outside 0 to 360 get the unknown
                    // label.
                    mCompassTextView.setText(String.format("%s %.0f°", direction, degrees));
                }
                break;
        }
    }

    /**
     * Same toggle-then-apply pattern as changeCompass, persisting the grid setting.
     */
    public void changeAuxiliaryLine(boolean isChange) {
        if (isChange) {
            PShellSPHelper.saveShowAuxiliaryLine(!PShellSPHelper.isShowAuxiliaryLine());
        }
        if (PShellSPHelper.isShowAuxiliaryLine()) {
            mAuxiliaryLineView.setVisibility(View.VISIBLE);
        } else {
            mAuxiliaryLineView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Accuracy changes are not used.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 水印
     */
    public void changeWatermark(boolean isChange) {
        // Flips the saved watermark setting only when asked; the GL view is always told the
        // current setting.
        if (isChange) {
            PShellSPHelper.saveShowWatermark(!PShellSPHelper.isShowWatermark());
        }
        // The image comes from innerGetWaterMipmapId, so a subclass can supply its own watermark.
        mGlSurfaceView.showWater(PShellSPHelper.isShowWatermark(), innerGetWaterMipmapId());//显示水印
    }

    /**
     * Default watermark resource.
     */
    public int innerGetWaterMipmapId() {
        return R.mipmap.watermark_h1;
    }

    /**
     * Registered for the minute tick, time changes and battery changes; every branch updates a
     * view directly.
     */
    public class PhoneBatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // Both clock actions reformat the current time as HH:mm.
                case Intent.ACTION_TIME_TICK:
                case Intent.ACTION_TIME_CHANGED:
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                    mPhoneTimeView.setText(simpleDateFormat.format(new Date()));
                    break;
                case Intent.ACTION_BATTERY_CHANGED:
                    // The raw EXTRA_LEVEL value is passed to the view, and 0 if it is missing; it
                    // is not divided by EXTRA_SCALE.
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    mPhoneBatteryView.setPower(level);
                    break;
            }
        }
    }

    /**
     * 监听手机蓝牙开关事件,如果蓝牙关闭则弹窗提示，确认后关闭界面
     */
    public class BluetoothMonitorReceiver extends BroadcastReceiver {
        /**
         * Only STATE_OFF is handled; other adapter states are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_OFF:
                            // The dialog has one confirm button, and pressing it finishes the
                            // activity, which reaches onDestroy's teardown.
                            DialogHelper.showDialog(PhoneShellActivityByOpenGl.this, -1, null, getString(R.string.BluetoothTurnOff), false, getString(R.string.sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }, null, null);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Handles each key-down report: a sleep check, then picking the single long-pressed key, then
     * sending it to the preview, the top menu or the camera controls, depending on the top of the
     * stack.
     */
    @Override
    public void OnPhoneShellKeyDown(Byte key1LongTime, Byte key2LongTime, Byte key3LongTime, Byte key4LongTime) {
        // When the sleep view is visible and key 1 is not waiting, every key is marked
        // long-pressed and waiting, so later reports during this press and the release do nothing
        // beyond the toast shown once.
        if (isSleepViewHidden() == true || isKey1WaitLiftUp == true) {
            //没有处于休眠状态（显示日期）
        } else {
            //处于休眠状态
            SnackBarTools.showToast(this, getString(R.string.clickPowerButtonWakeUp));
            isKey1WaitLiftUp = true;
            isKey2WaitLiftUp = true;
            isKey3WaitLiftUp = true;
            isKey4WaitLiftUp = true;
            isKey1LongOnclack = true;
            isKey2LongOnclack = true;
            isKey3LongOnclack = true;
            isKey4LongOnclack = true;
            return;
        }

        // At most one long press is taken per report, checking key 1 to 4 in order; with key 2 at
        // 8 and key 3 at 10, key 2 wins with a time of 2.
        LongPressGestureInfo longPressGestureInfo = null;
        boolean key1LongOn = false;
        boolean key2LongOn = false;
        boolean key3LongOn = false;
        boolean key4LongOn = false;
        Camera2Para camera2Para = mCamera2Helper.getCamera2Para();
        // & 0xFF reads the Byte as unsigned, so a byte of -56 counts as 200.
        if (key1LongTime != null && (key1LongTime & 0XFF) >= DEFAULT_LONG_ONCLICK_TIME) {
            longPressGestureInfo = new LongPressGestureInfo(1);
            longPressGestureInfo.timeMs = (key1LongTime & 0XFF) - DEFAULT_LONG_ONCLICK_TIME;
            key1LongOn = true;
        } else if (key2LongTime != null && (key2LongTime & 0XFF) >= DEFAULT_LONG_ONCLICK_TIME) {
            longPressGestureInfo = new LongPressGestureInfo(2);
            longPressGestureInfo.timeMs = (key2LongTime & 0XFF) - DEFAULT_LONG_ONCLICK_TIME;
            key2LongOn = true;
        } else if (key3LongTime != null && (key3LongTime & 0XFF) >= DEFAULT_LONG_ONCLICK_TIME) {
            longPressGestureInfo = new LongPressGestureInfo(3);
            longPressGestureInfo.timeMs = (key3LongTime & 0XFF) - DEFAULT_LONG_ONCLICK_TIME;
            key3LongOn = true;
        } else if (key4LongTime != null && (key4LongTime & 0XFF) >= DEFAULT_LONG_ONCLICK_TIME) {
            longPressGestureInfo = new LongPressGestureInfo(4);
            longPressGestureInfo.timeMs = (key4LongTime & 0XFF) - DEFAULT_LONG_ONCLICK_TIME;
            key4LongOn = true;
        }
        // Both are read once so every branch below sees the same menu.
        final Fragment menuFragment = getNowMenu();
        final MenuTag menuTag = getNowMenuTag();
        // Preview keys act only on release in OnPhoneShellKeyUp, so every key here is made to wait
        // with no long press marked.
        if (menuTag == MenuTag.PhotoPreview) {
            //不处理
            isKey1LongOnclack = false;
            isKey1WaitLiftUp = true;
            isKey2LongOnclack = false;
            isKey2WaitLiftUp = true;
            isKey3LongOnclack = false;
            isKey3WaitLiftUp = true;
            isKey4LongOnclack = false;
            isKey4WaitLiftUp = true;
            return;
        }
        // The menu fragment decides each long press and returns whether the key should now wait
        // for release and whether its release should skip the short press.
        if (menuFragment instanceof MenuManagerFragment) {
            //显示其它界面，只处理，其它长按功能
            if (key1LongOn) {
                if (!isKey1WaitLiftUp) {
                    final MenuManagerFragment.KeyLongFuncBackPar backPar = ((MenuManagerFragment) menuFragment).onKey1LongFunc(longPressGestureInfo);
                    isKey1WaitLiftUp = backPar.isKeyWaitLiftUp;
                    isKey1LongOnclack = backPar.isKeyLongOnclack;
                }
            }
            if (key2LongOn) {
                if (!isKey2WaitLiftUp) {
                    final MenuManagerFragment.KeyLongFuncBackPar backPar = ((MenuManagerFragment) menuFragment).onKey2LongFunc(longPressGestureInfo);
                    isKey2WaitLiftUp = backPar.isKeyWaitLiftUp;
                    isKey2LongOnclack = backPar.isKeyLongOnclack;
                }
            }
            if (key3LongOn) {
                if (!isKey3WaitLiftUp) {
                    final MenuManagerFragment.KeyLongFuncBackPar backPar = ((MenuManagerFragment) menuFragment).onKey3LongFunc(longPressGestureInfo);
                    isKey3WaitLiftUp = backPar.isKeyWaitLiftUp;
                    isKey3LongOnclack = backPar.isKeyLongOnclack;
                }
            }
            if (key4LongOn) {
                if (!isKey4WaitLiftUp) {
                    final MenuManagerFragment.KeyLongFuncBackPar backPar = ((MenuManagerFragment) menuFragment).onKey4LongFunc(longPressGestureInfo);
                    isKey4WaitLiftUp = backPar.isKeyWaitLiftUp;
                    isKey4LongOnclack = backPar.isKeyLongOnclack;
                }
            }
            // Keys handled by a menu never reach the camera controls below.
            return;
        }
        if (menuFragment instanceof PhoneShellMenuCloseFragment) {
            //正在倒计时不能操作
            if (!isCountDownPicture && !isCountDownRecord) {
                if (key1LongOn) {
                    if (!isKey1WaitLiftUp) {
                        // Acts only on the first long tick (count 6), then waits, so holding the
                        // key flips the lens once; the long flag stops the release from capturing.
                        if (longPressGestureInfo.timeMs == 0) {
                            Log.i(TAG, "OnPhoneShellKeyDown: isKey1LongOnclack && !isKey1WaitLiftUp && longPressGestureInfo.timeMs == 0");
                            //翻转摄像头
                            switchCameraFacing();
                            isKey1WaitLiftUp = true;
                            isKey1LongOnclack = true;
                        }
                    }
                }
                if (key2LongOn) {
                    if (!isKey2WaitLiftUp) {
                        // On the first long tick, opens main menu page one with progress 1, and
                        // the release is then skipped.
                        if (longPressGestureInfo.timeMs == 0) {
                            Map<String, Object> param = new HashMap<>();
                            param.put("progress", 1);
                            //打开主菜单第一页
                            openMenu(MenuTag.mainMenuPageOne, param);
                            isKey2WaitLiftUp = true;
                            isKey2LongOnclack = true;
                        }
                    }
                }
                if (key3LongOn) {
                    if (!isKey3WaitLiftUp) {
                        // Zoom starts once the hold count reaches 11, and each later report adds
                        // 0.2 because the wait flag stays false: 1.0 becomes 1.2, then 1.4.
                        if (longPressGestureInfo.timeMs >= 5) {
                            //放大
                            if (camera2Para.isBackWideLens()) {
                                //广角模式，不能放大
                                SnackBarTools.showToast(this, getString(R.string.liftButtonSwitchLens));
                                // On the wide lens the long press ends with the long flag false,
                                // so the release runs key 3's short press, which switches back to
                                // the normal lens.
                                isKey3WaitLiftUp = true;
                                isKey3LongOnclack = false;
                            } else {
                                //默认1以上可以放大
                                camera2Para.setZoom(camera2Para.getCurrentZoom() + DEFAULT_ZOOM_LONG_CLICK);
                                SnackBarTools.showToast(this, String.format("%.1f", camera2Para.getCurrentZoom()) + "x");
                                isKey3WaitLiftUp = false;
                                isKey3LongOnclack = true;
                            }
                        }
                    }
                }
                if (key4LongOn) {
                    if (!isKey4WaitLiftUp) {
                        if (longPressGestureInfo.timeMs >= 5) {
                            //推远
                            if (camera2Para.getCurrentZoom() <= 1 && camera2Para.isBackLens() && !camera2Para.isBackWideLens()) {
                                //当前缩放值小于1时，提示松开按键切换广角
                                if (TextUtils.isEmpty(Camera2ParaHelper.getBackWideLens())) {
                                    //没有广角
                                    SnackBarTools.showToast(this, getString(R.string.currentDeviceNotSupporWideAngleMode));
                                } else {
                                    SnackBarTools.showToast(this, getString(R.string.liftButtonSwitchLens));
                                }
                                isKey4WaitLiftUp = true;
                                isKey4LongOnclack = false;
                            } else {
                                // Each report subtracts 0.2, for example 1.6 becomes 1.4, while
                                // the wait flag stays false so holding keeps zooming out.
                                camera2Para.setZoom(camera2Para.getCurrentZoom() - DEFAULT_ZOOM_LONG_CLICK);
                                SnackBarTools.showToast(this, String.format("%.1f", camera2Para.getCurrentZoom()) + "x");
                                isKey4WaitLiftUp = false;
                                isKey4LongOnclack = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * up表示该键抬起
     *
     */
    @Override
    public void OnPhoneShellKeyUp(boolean key1Up, boolean key2Up, boolean key3Up, boolean key4Up) {
        // Runs the short-press action for each released key whose press was not used as a long
        // press, then clears all key flags.
        final MenuTag menuTag = getNowMenuTag();
        Camera2Para camera2Para = mCamera2Helper.getCamera2Para();
        if (menuTag == MenuTag.PhotoPreview) {
            // A null instance means the preview activity is gone; a key 1 release then pops
            // PhotoPreview off the stack.
            H1PhotoPreviewActivity photoPreviewActivity = H1PhotoPreviewActivity.getInstance();
            if (photoPreviewActivity == null) {
                if (key1Up) {
                    closeMenu();
                }
                isKey1LongOnclack = false;
                isKey2LongOnclack = false;
                isKey3LongOnclack = false;
                isKey4LongOnclack = false;
                isKey1WaitLiftUp = false;
                isKey2WaitLiftUp = false;
                isKey3WaitLiftUp = false;
                isKey4WaitLiftUp = false;
                return;
            } else {
                // While the preview exists, short releases are forwarded to it.
                if (key1Up && !isKey1LongOnclack) {
                    photoPreviewActivity.onKey1Func();
                }
                if (key2Up && !isKey2LongOnclack) {
                    photoPreviewActivity.onKey2Func();
                }
                if (key3Up && !isKey3LongOnclack) {
                    photoPreviewActivity.onKey3Func();
                }
                if (key4Up && !isKey4LongOnclack) {
                    photoPreviewActivity.onKey4Func();
                }
            }
        } else {
            final Fragment menuFragment = getNowMenu();
            // Short presses go to the menu fragment's key handlers.
            if (menuFragment instanceof MenuManagerFragment) {
                //显示其它界面，交给菜单处理短按功能
                if (key1Up && !isKey1LongOnclack) {
                    ((MenuManagerFragment) menuFragment).onKey1Func();
                }
                if (key2Up && !isKey2LongOnclack) {
                    ((MenuManagerFragment) menuFragment).onKey2Func();
                }
                if (key3Up && !isKey3LongOnclack) {
                    ((MenuManagerFragment) menuFragment).onKey3Func();
                }
                if (key4Up && !isKey4LongOnclack) {
                    ((MenuManagerFragment) menuFragment).onKey4Func();
                }
            } else if (menuFragment instanceof PhoneShellMenuCloseFragment) {
                if (key1Up && !isKey1LongOnclack) {
                    // During a video countdown, before recording has begun, the capture key is
                    // ignored; during a photo countdown, takePicture cancels it and captures at
                    // once.
                    if (isCountDownRecord) {
                        if (!mGlSurfaceView.isRecording()) {
                            //当前倒计时录像，还没有开始录像
                            return;
                        }
                    }
                    //拍摄
                    takePicture();
                }
                // During a photo countdown the record key is ignored; during a video countdown,
                // takeVideoRecord cancels it and starts recording at once.
                if (key2Up && !isKey2LongOnclack) {
                    if (isCountDownPicture) {
                        //正在倒计时
                        return;
                    }
                    LogStoreHelper.saveLog("按下了录像键并且松开");
                    //录像开始与结束
                    takeVideoRecord();
                }
                if (key3Up && !isKey3LongOnclack) {
                    if (isCountDownPicture || isCountDownRecord) {
                        //正在倒计时
                        return;
                    }
                    // A short press on the wide lens returns to the normal lens on the same side
                    // instead of zooming.
                    if (camera2Para.isBackWideLens()) {
                        //广角模式，不能放大
                        SnackBarTools.showToast(this, getString(R.string.offWideAngleMode));
                        switchCameraFacing(camera2Para.isBackLens(), false);
                    } else {
                        //默认1以上可以放大
                        camera2Para.setZoom(camera2Para.getCurrentZoom() + DEFAULT_ZOOM_CLICK);
                        SnackBarTools.showToast(this, String.format("%.1f", camera2Para.getCurrentZoom()) + "x");
                    }
                }
                if (key4Up && !isKey4LongOnclack) {
                    if (isCountDownPicture || isCountDownRecord) {
                        //正在倒计时
                        return;
                    }
                    // At zoom 1 or below on a device with a wide back lens, key 4 switches from
                    // the normal back lens to wide; on the front lens or when already wide it does
                    // nothing.
                    if (camera2Para.getCurrentZoom() <= 1 && !TextUtils.isEmpty(Camera2ParaHelper.getBackWideLens())) {
                        if (camera2Para.isBackLens() && !camera2Para.isBackWideLens()) {
                            //当前缩放值小于1时，直接推广角
                            if (switchCameraFacing(true, true)) {
                                SnackBarTools.showToast(this, getString(R.string.onWideAngleMode));
                            }
                        }
                    } else {
                        //推远
                        camera2Para.setZoom(camera2Para.getCurrentZoom() - DEFAULT_ZOOM_CLICK);
                        SnackBarTools.showToast(this, String.format("%.1f", camera2Para.getCurrentZoom()) + "x");
                    }
                }
            }
        }

        // Cleared after handling so the next press starts fresh. The countdown returns above leave
        // the flags as they were.
        isKey1LongOnclack = false;
        isKey2LongOnclack = false;
        isKey3LongOnclack = false;
        isKey4LongOnclack = false;
        isKey1WaitLiftUp = false;
        isKey2WaitLiftUp = false;
        isKey3WaitLiftUp = false;
        isKey4WaitLiftUp = false;

    }

    /**
     * Passes the power, depth and temperature readings to the hook; the hours value is not passed
     * on.
     */
    @Override
    public void onPhoneShellState(Float deep, Float temperature, Integer worksHours, Byte bluePower) {
        innerSetDeepAndTemperature(bluePower, deep, temperature);
    }

    /**
     * Sleep is refused while recording or during a countdown, and is toggled only when the close
     * menu is on top.
     */
    @Override
    public void onDormancy() {
        if (mGlSurfaceView.isRecording()) {
            SnackBarTools.showToast(this, getString(R.string.InRecordVideoNotSupperWait));
            return;
        }
        if (isCountDownPicture || isCountDownRecord) {
            SnackBarTools.showToast(this, getString(R.string.timingVideoNotSupperWait));
            return;
        }
        if (getNowMenu() instanceof PhoneShellMenuCloseFragment) {
            sleepCamera();
        }
    }

    /**
     * Here only the power is shown, on the battery view and as text, for example 76 becomes "76%";
     * a subclass can also use depth and temperature.
     */
    public void innerSetDeepAndTemperature(Byte bluePower, Float deep, Float temperature) {
        // A null power leaves the previous value on screen.
        if (bluePower != null) {
            mBlueBatteryView.setPower(bluePower);
            mBluePowerView.setText(bluePower + "%");
        }

    }

    /**
     * Switches between back and front using the current lens, and always opens the non-wide lens;
     * returns false, with a toast, while recording.
     */
    public boolean switchCameraFacing() {
        //翻转摄像头
        if (mGlSurfaceView.isRecording()) {
            SnackBarTools.showToast(this, getString(R.string.noCameraSwitchingInVideoRecording));
            return false;
        } else {
            boolean curIsShowBack = mGlSurfaceView.getCameraHelper().getCamera2Para().isBackLens();
            mGlSurfaceView.getCameraHelper().openCamera(!curIsShowBack, false);
            return true;
        }
    }

    /**
     * Opens the lens that is asked for; the return value lets callers show a toast only when the
     * switch happened.
     */
    public boolean switchCameraFacing(boolean isBackLens, boolean isBackWideLens) {
        //翻转摄像头
        if (mGlSurfaceView.isRecording()) {
            SnackBarTools.showToast(this, getString(R.string.noCameraSwitchingInVideoRecording));
            return false;
        } else {
            mCamera2Helper.openCamera(isBackLens, isBackWideLens);
            return true;
        }
    }

    /**
     * GONE and INVISIBLE both count as hidden, meaning the camera is awake.
     */
    private boolean isSleepViewHidden() {
        return mSleepView.getVisibility() != View.VISIBLE;
    }

    //休眠
    public void sleepCamera() {
        //切换时间，与摄像头状态（摄像头保活）
        if (mGlSurfaceView.isRecording()) {
            SnackBarTools.showToast(this, getString(R.string.noCameraSwitchingInVideoRecording));
            return;
        }
        // wasAsleep is true when the sleep view was visible, meaning the camera was asleep. In that
        // case it wakes and reopens the last lens; otherwise the camera closes and the sleep view
        // shows.
        boolean wasAsleep = mSleepView.getVisibility() == View.VISIBLE;
        // The view is flipped before the camera call, so the next call sees the new state.
        mSleepView.setVisibility(wasAsleep ? View.GONE : View.VISIBLE);
        if (wasAsleep) {
            //之前日期显示（休眠中），则重新打开摄像头
            Camera2Para camera2Para = mCamera2Helper.getCamera2Para();
            mCamera2Helper.openCamera(camera2Para.isBackLens(), camera2Para.isBackWideLens());
        } else {
            //之前日期未显示则关闭摄像头
            mCamera2Helper.closeCamera();
        }
    }

    /**
     * Resets the Bluetooth indicators to the unconnected look while a connection is attempted.
     */
    @Override
    public void onStartConnect() {
        mBlueBatteryView.setVisibility(View.GONE);
        mConnectFailImage.setVisibility(View.VISIBLE);
        //蓝牙电量
        mBluePowerView.setText("--");
        Log.i(TAG, "onStartConnect: ");
    }

    /**
     * A failed connect shows the same state as a disconnect.
     */
    @Override
    public void onConnectFail(BleDevice bleDevice, BleException exception) {
        disConnectBluetooth();
        Log.i(TAG, "onConnectFail: ");
    }

    /**
     * Shows the device battery and, if the close menu is on top, redraws it with linked set to
     * true.
     */
    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        mBlueBatteryView.setVisibility(View.VISIBLE);
        mConnectFailImage.setVisibility(View.GONE);
        if (getNowMenuTag().strTag.equals(MenuTag.close.strTag)) {
            switchMenu(getNowMenuTag(), true);
        }
        Log.i(TAG, "onConnectSuccess: ");
    }

    /**
     * Resets the indicators through disConnectBluetooth and logs the details.
     */
    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
        disConnectBluetooth();
        Log.i(TAG, "onDisConnected: " + status);
        Log.i(TAG, "onDisConnected: " + gatt.toString());
        Log.i(TAG, "onDisConnected: " + isActiveDisConnected);
        Log.i(TAG, "onDisConnected: " + bleDevice.getMac());
    }

    /**
     * Hides the device battery, shows the fail icon, clears the power text and redraws the close
     * menu as unlinked if it is on top.
     */
    private void disConnectBluetooth() {
        mBlueBatteryView.setVisibility(View.GONE);
        mConnectFailImage.setVisibility(View.VISIBLE);
        //蓝牙电量
        mBluePowerView.setText("--");
        if (getNowMenuTag().strTag.equals(MenuTag.close.strTag)) {
            switchMenu(getNowMenuTag(), false);
        }
    }

    /**
     * A value above 0 turns on the capture and record countdown, measured in timer steps of about
     * one second; 0 turns it off.
     */
    public void setCountDownTime(int countDownTime) {
        this.mCountDownTime = countDownTime;
    }

    /**
     * Lets the timing menu read the current countdown.
     */
    public int getCountDownTime() {
        return mCountDownTime;
    }

    /**
     * Starts recording, or first arms a countdown; when the timer reaches zero it calls this again
     * and the second call clears the countdown and starts.
     */
    private void startTakeVideo() {
        //保存视频时判断，如果可用空间小于1.5G则不能保存
        if (H1FileUtils.queryAvailableStorage() <= 1536 * 1024 * 1024) {
            SnackBarTools.showToast(this, getString(R.string.storageSmall));
            if (isCountDownRecord) {
                mRemainCountDownTime = 0;
                isCountDownRecord = false;
                mCountDownView.setVisibility(View.GONE);
            }
            return;
        }
        //由于拍照与录像使用一个定时器，停止计时录像
        if (mCountDownTime > 0) {
            // Arming clears isCountDownPicture because both countdowns share the tick timer and
            // the one counter.
            if (!isCountDownRecord) {
                mRemainCountDownTime = mCountDownTime;
                isCountDownRecord = true;
                isCountDownPicture = false;
                mCountDownView.setVisibility(View.VISIBLE);
                mCountDownView.setText(String.valueOf(mRemainCountDownTime));
                return;
            } else {
                mRemainCountDownTime = 0;
                isCountDownRecord = false;
                isCountDownPicture = false;
                mCountDownView.setVisibility(View.GONE);
                mCountDownView.setText("0");
            }
        }
        //开始录像
        synchronized (mGlSurfaceView) {
            // The same lock is used by stopTakeVideo and takePicture, so start, stop and capture
            // do not overlap.
            mGlSurfaceView.startRecord(RecordFileHelper.makeRecordVideoFile().getAbsolutePath());
        }
    }

    /**
     * 停止摄像
     */
    private void stopTakeVideo() {
        //结束录像
        synchronized (mGlSurfaceView) {
            mGlSurfaceView.stopRecord();
        }
    }

    /**
     * 录像键被松开
     */
    public void takeVideoRecord() {
        if (mGlSurfaceView.isRecording()) {
            //关闭录像
            stopTakeVideo();
        } else {
            startTakeVideo();
        }
    }

    /**
     * 拍摄键被松开
     */
    public void takePicture() {
        if (mCountDownTime > 0 && !mGlSurfaceView.isRecording()) {
            // A second call while the countdown is armed clears it and falls through to the
            // capture.
            if (!isCountDownPicture) {
                //由于拍照与录像使用一个定时器，停止计时录像
                mRemainCountDownTime = mCountDownTime;
                isCountDownPicture = true;
                isCountDownRecord = false;
                mCountDownView.setVisibility(View.VISIBLE);
                mCountDownView.setText(String.valueOf(mRemainCountDownTime));
                return;
            } else {
                mRemainCountDownTime = 0;
                isCountDownPicture = false;
                isCountDownRecord = false;
                mCountDownView.setVisibility(View.GONE);
                mCountDownView.setText("0");
            }
        }
        //拍摄
        synchronized (mGlSurfaceView) {
            mGlSurfaceView.capture();
            // A flash view is shown for 30 ms as capture feedback.
            mCaptureView.setVisibility(View.VISIBLE);
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCaptureView.setVisibility(View.GONE);
                }
            }, 30);
        }
    }


    /**
     * Posting makes the view updates run on the main thread whatever thread calls this, including
     * the camera status listener.
     */
    public void updateStateBar() {
        PhoneShellActivityByOpenGl.this.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                //同步保存状态
                Camera2Para camera2Para = mCamera2Helper.getCamera2Para();
                //颜色复原状态图标
                mColorRestoreImage.setVisibility(mGlSurfaceView.isColorRestore() ? View.VISIBLE : View.GONE);
                //闪光灯状态图标
                mLightImage.setVisibility(camera2Para.isTorchMode() ? View.VISIBLE : View.GONE);
                mWideLensImage.setVisibility(camera2Para.isBackWideLens() ? View.VISIBLE : View.GONE);
                m4KImage.setVisibility(camera2Para.isShow4KStatusAndToast(PhoneShellActivityByOpenGl.this) ? View.VISIBLE : View.GONE);
                //数据叠加图标状态
                mDataStackImage.setVisibility(isDataStack ? View.VISIBLE : View.GONE);
            }
        });
    }
}
