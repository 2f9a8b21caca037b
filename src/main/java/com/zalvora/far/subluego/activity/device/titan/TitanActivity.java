/*
 * Drives a Titan device's detail and settings screen. The server's device detail reply starts the
 * BLE connection; the MTU reply picks the FFE0 service and FFE1 characteristic, and a deviceUse
 * command arms a 10-second watchdog that any packet cancels. Each packet becomes a key map routed
 * by key: the status packet fills the controls and asks for the version, whose reply updates the
 * server and sets the device clock. A background thread, started by broadcast, requests use
 * records one at a time and waits on synnumber, which the decode and upload callbacks advance.
 */
package com.zalvora.far.subluego.activity.device.titan;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.colordialog.PromptDialog;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.device.vapor.VaporBreakDownActivity;
import com.zalvora.far.subluego.activity.device.vapor.VaporDeepOrGyroCalibrationActivity;
import com.zalvora.far.subluego.activity.device.vapor.VaporGeomagnetismCalibrationActivity;
import com.zalvora.far.subluego.activity.device.vapor.VaporUpdateActivity;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.adapter.BreathingLightAdapter;
import com.zalvora.far.subluego.bean.CardBean;
import com.zalvora.far.subluego.bean.DepthBean;
import com.zalvora.far.subluego.bean.DeviceDetailBean;
import com.zalvora.far.subluego.bean.DeviceUseRecord;
import com.zalvora.far.subluego.bean.GetBreathingLightList;
import com.zalvora.far.subluego.bean.StringConverter;
import com.zalvora.far.subluego.bean.Temperature;
import com.zalvora.far.subluego.bean.UseRecordDetail;
import com.zalvora.far.subluego.bean.extra.RateDepth;
import com.zalvora.far.subluego.callback.ICallback;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.network.netSupport.BaseData;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.DeviceUpdateInfo;
import com.zalvora.far.subluego.network.netSupport.request.DeviceRequest;
import com.zalvora.far.subluego.network.netSupport.request.LogRequest;
import com.zalvora.far.subluego.protocol.StCmd;
import com.zalvora.far.subluego.utils.ClickFastUtil;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.NoDoubleClickUtils;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.utils.TimeUtils.TimeUtils;
import com.zalvora.far.subluego.utils.VerificationCountdownUtils.DeviceGetDropdownDataUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceUseRecordFileUtils;
import com.zalvora.far.subluego.utils.DivisionSaveOneNumberUtils;
import com.zalvora.far.subluego.utils.deviceutils.historicalData.HistoricalDataCmd;
import com.zalvora.far.subluego.utils.deviceutils.titan.TitanCmd;
import com.zalvora.far.subluego.utils.deviceutils.titan.TitanHelper;
import com.zalvora.far.subluego.utils.deviceutils.vapor.VaporCmd;
import com.zalvora.far.subluego.utils.deviceutils.vapor.VaporBuildInData;
import com.zalvora.far.subluego.widget.CustomDialog;
import com.zalvora.far.subluego.widget.FlipAnimation;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.zalvora.far.subluego.widget.ToggleButtonWidget;
import com.zalvora.far.subluego.widget.dialog.DefaultTwoBtnDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.Toaster;
import com.evvotec.ActivityHelper;
import com.evvotec.EventBusManager.EventBusActivity;
import com.evvotec.EventBusManager.EventManager;
import com.evvotec.EventBusManager.EventMessage;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.Lg;
import com.evvotec.ListHelper;
import com.evvotec.StringTools.TextHelper;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.AppLayer.Bluetooth.OnBleGattCallback;
import com.ixnedex.Protocol.AppLayer.OnAppLayerReceiveDataListener;
import com.weltadex.appmodel.DeviceEnum.HistoricalDataParameter;
import com.weltadex.appmodel.DeviceEnum.NodeParameter;
import com.weltadex.appmodel.DeviceEnum.NodeType;
import com.weltadex.appmodel.DeviceEnum.TitanParameter;
import com.weltadex.appmodel.json.JsonData;
import com.weltadex.appmodel.json.JsonParameter;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the three listener roles it registers for: OnBleGattCallback receives connect, MTU
 * and disconnect events, OnAppLayerReceiveDataListener receives every notified packet, and
 * ICallback exposes the magnetometer calibration and record-list requests, which
 * onEventMessageMain also calls when the matching event-bus messages arrive. Every command sender
 * in this class is handed the characteristic field, which stays null until the MTU reply sets it.
 */
public class TitanActivity extends EventBusActivity implements View.OnClickListener, OnBleGattCallback, OnAppLayerReceiveDataListener, ICallback{

    private String mDeviceName;
    private String deviceId;
    RelativeLayout mCheckUpdateLayout;
    RelativeLayout mGyroscopeRelativeLayout;
    RelativeLayout mDeepCalibrationLayout;
    private RelativeLayout Geomagnetic_declination_layout;
    private TextView declination_tv;
    private LinearLayout declination_layout;
    private LinearLayout mbackLayout;
    private TextView myDeviceName;

    private CardView deviceDetailInfoCardview;
    private CardView deviceFirstInfoCardview;
    private ImageView device_switch_iv;
    private ImageView deviceTypeImage;
    private TextView deviceSNTv;
    private TextView deviceMacTv;
    private TextView deviceHvTv;
    private TextView deviceSvTv;

    private TextView useDeviceTimeTv;
    private TextView electricTv;
    private TextView breakdownTv;

    private RelativeLayout break_history_layout;
    private LinearLayout break_down_layout;

    private LinearLayout synchronized_layout;
    private TextView to_be_synchronized_tv;

    /**
     * Raw work-time value from the status packet; it is turned into a string and parsed back to
     * int before TimeUtils.secToTime formats the use-time label.
     */
    private Object wktm;

    private ImageView lockIv;
    private ToggleButtonWidget cleantogglebutton;
    private TextView cleanMyselfTv;

    private ImageView cleanIv;

    private ToggleButtonWidget checkmyself_toggle_btn;
    private TextView checkMyselfTv;
    private ImageView checkIv;

    private ToggleButtonWidget depth_m_ft;
    private ToggleButtonWidget temperature_C_F;

    /**
     * Both are stored in the MTU reply rather than in the connect callback, so they are set only
     * once the MTU step has succeeded.
     */
    BluetoothGatt mBluetoothGatt;
    BleDevice mBleDevice;
    private String msgInfo;
    private String msgCode;
    BluetoothAppLayer bluetoothAppLayer;

    /**
     * Both stay null until the MTU reply finds a service whose UUID holds FFE0 and, inside it, a
     * characteristic whose UUID holds FFE1; each command is sent with whatever value the
     * characteristic field has at the moment of the call.
     */
    BluetoothGattService service = null;
    BluetoothGattCharacteristic characteristic = null;
    StCmd stCmd = new StCmd();
    /**
     * Set to 1 when the user stops self-check, either from the toggle or from the checking
     * dialog's stop button. The next self-check-off report reads it: 0 means the check ended
     * without a user stop and a breakdown query follows, 1 means the user stopped it; in both
     * cases it is reset to 0.
     */
    private int clickStop = 0;

    private Object breakdownCode;
    private Object overVoltage;
    private Object underVoltage;
    private Object overCurrent;
    private Object overTemperature;
    private Object bkag;
    private Object soc;
    private Object timestamp;
    private Object syncuserecord;
    /**
     * Clean state from the device as a signed byte: -1, the signed form of 0xFF, means on and 0
     * means off. The clean toggle passes this last reported value to TitanCmd.cleanMyself, not the
     * toggle's new position.
     */
    private byte clen;
    /**
     * Self-check state from the status packet or a selfCheck report; it picks the icon, toggle
     * position and label, and a change to false is what triggers the breakdown query.
     */
    private boolean chck;
    private boolean flag;
    private int number;

    /**
     * Temperature unit from the status packet; -1 turns the C/F toggle on and any other value
     * turns it off.
     */
    private byte tempc;

    private LinearLayout navbowproSettinglayout;
    private LinearLayout seawbowSettinglayout;
    private TextView swii_speed_tv;
    private ImageView img_lightOne;
    private ImageView img_lightTwo;
    private ImageView img_lightThree;
    private RelativeLayout spinning_top_calibration;
    private RelativeLayout geomagnetism_calibration;

    private RelativeLayout fresh_sea_water_layout;
    private TextView fresh_water_tv;
    private TextView indepth_warning_tv;
    private RelativeLayout depth_warn_layout;
    /**
     * Index of the chosen depth-alarm option, exactly as sent by depmControl. TitanHelper.getDepm
     * turns it into a label together with mDeptc, so a packet that only changes the unit can
     * relabel without a new index.
     */
    private byte mDepm;
    /**
     * Water mode from the status packet: -1 shows sea water, 0 fresh water, and any other value
     * leaves the label as it was.
     */
    private byte waterMode;
    private RelativeLayout return_remind_layout;
    private TextView return_remind_tv;
    RelativeLayout mDivingSpeedLayout;

    private Object returnremind;
    private Object svsn;
    private Object declination;
    int pickerViewId;
    /**
     * Written by the water picker's select listener and read by its finish button right after
     * returnData, so the command follows the wheel's current position: id 0 sends 0, id 1 sends
     * 0xFF, and any other id sends nothing.
     */
    int pickerWaterId;

    String TAG = "TitanActivity";
    /**
     * Last magnetometer calibration state reported by the device; GeomagnetismTask stops polling
     * as soon as it reads 2 here.
     */
    private byte geomagnetismcalibration;

    String machineSn;
    String hVersion;
    String sVersion;
    String blVersion;
    /**
     * Last state from either a depth or a gyro calibration report; both reports share this field
     * and the same mapping to calibration events.
     */
    private byte mDepthCalibration;
    String extraSvsn;
    String extraSn;

    /**
     * Rate setting kept between packets so that a unit change can relabel it. It comes either from
     * the status packet or from getRealM of the chosen rate option, and that value is what
     * VaporCmd.depthRate is sent.
     */
    double mDepthRate;
    TextView mRateDepthView;

    private BreathingLightAdapter breathingLightAdapter;
    private List<GetBreathingLightList.ModelBean> model = new ArrayList<>();
    private ArrayList<CardBean> cardItem = new ArrayList<>();
    private OptionsPickerView pvCustomOptions;//呼吸灯模式
    /**
     * Watchdog for the first reply after connecting. onReceiveData cancels it on every packet, and
     * a java.util.Timer cannot schedule again once cancelled, so any later schedule on this
     * instance throws IllegalStateException, which the try block around the schedule catches.
     */
    Timer timer = new Timer();
    private int recLen = 5;
    /**
     * Countdown for GeomagnetismTask: each run takes one off, polling stops on success or when it
     * reaches 0, and in both cases it is set back to 60 so the next run starts from the full
     * count.
     */
    private int georecLen =60;


    private ArrayList<CardBean> watercardItem = new ArrayList<>();
    List<RateDepth> mRateDepthList = new ArrayList<>();
    private ArrayList<CardBean> returncardItem = new ArrayList<>();
    private ArrayList<CardBean> declinationcardItem = new ArrayList<>();

    private OptionsPickerView pvNavbowProWaterOptions;//海水箱
    private OptionsPickerView pvNavbowProDepthOptions;//最大水深
    OptionsPickerView mRateDepthPickerView;//下潜速度
    private OptionsPickerView pvNavbowProReturnOptions;//返航提醒
    private OptionsPickerView pvdeclinationCustomOptions;//磁偏角

    PromptDialog promptDialog = null;
    Dialog checkdialog;
    int uploadtime;
    List<Object> para;
    /**
     * Index of the record the sync thread is waiting on. It is written by the decode and upload
     * callbacks and by cancel and onDestroy, and read by the polling loop on another thread;
     * volatile makes those writes visible to that loop without further locking.
     */
    volatile int synnumber = 0;

    /**
     * Loading dialog shared by the whole screen: loadData shows it, most command senders receive
     * it, and it is dismissed on connect failure, on every received key and on most error paths.
     */
    private LoadingDialogN mDialogN;
    private LoadingDialogN disdialog;
    Map<String, Object> map;

    /**
     * Records the sync thread walks through, taken from the getUseRecordByTime broadcast.
     * uploadpostHandler compares synnumber with its size on each 200 reply, so it must be set
     * before any upload reply arrives.
     */
    List<DeviceUseRecord.ModelBean.UseRecord> timestamplist;

    Dialog gyrodialog;
    TitanActivity.MyReceiver getrecordreceiver;
    TitanActivity.MyReceiver canclereceiver;
    /**
     * GeomagnetismTask cancels itself through geomagnetismTask and geotimer, so both must refer to
     * the running task and its timer whenever that task runs.
     */
    GeomagnetismTask geomagnetismTask;
    Timer gyotimer;
    Timer geotimer;

    /**
     * Depth unit as a signed byte: -1 means feet and turns the m/ft toggle on, any other value
     * means metres. The depth-alarm and rate pickers take their option lists from it, so they are
     * built only after a packet has set it.
     */
    private byte mDeptc;

    DeviceRequest mDeviceRequest = new DeviceRequest();
    LogRequest mLogRequest = new LogRequest();
    /**
     * Passed to the shared Vapor command builders so that the packets they build address the Titan
     * node.
     */
    NodeType nodeType = NodeType.Titan;
    /**
     * Kept when the user confirms an update, then handed to the update screen with the MAC.
     */
    DeviceUpdateInfo mDeviceUpdateInfo;//设备更新信息


    /**
     * The option lists are loaded before the pickers that read them are built, and initView
     * registers the BLE listeners before loadData starts the chain that ends in connecting. The
     * depth-alarm and rate pickers are not built here, because their options depend on the unit
     * the status packet reports.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this).transparentBar().init();

        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_titan);

        cardItem = DeviceGetDropdownDataUtils.leftrightlist(this);
        watercardItem = DeviceGetDropdownDataUtils.waterlist(this);
        returncardItem = DeviceGetDropdownDataUtils.returnlist();
        declinationcardItem = TitanHelper.declinationlist();

        initNavbowproWaterOptionPicker();//添加海水箱
        initNavbowproReturnOptionPicker();//添加返航提醒
        initNavbowdeclinationOptionPicker();//添加磁偏角的设置
        // The dialog cannot be cancelled by the user, so it stays until a reply, a failure or the
        // connect watchdog dismisses it.
        mDialogN = new LoadingDialogN(this, getResources().getString(R.string.connecting_device));
        mDialogN.setCancelable(false);
        mDialogN.setCanceledOnTouchOutside(false);

        // These keys match the extras written by launch; mMac is checked for null or empty only
        // when the server detail arrives.
        mDeviceName = getIntent().getStringExtra("devicename");
        deviceId = getIntent().getStringExtra("deviceId");
        mMac = getIntent().getStringExtra("mac");

        initView();

        // Both receivers are unregistered in onDestroy, so they live exactly as long as this
        // screen.
        registerBroadcast();
        registerCancleBroadcast();

        loadData();

    }
    /**
     * Registers the receiver that starts a record sync; the getUseRecordByTime intent has to carry
     * a serializable timestamplist extra, which the receiver casts to the record list.
     */
    private void registerBroadcast(){
        getrecordreceiver = new TitanActivity.MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("getUseRecordByTime");
        // Export flags exist from API 33, and from API 34 registering for app-defined actions
        // without one throws. RECEIVER_NOT_EXPORTED limits delivery to this app; below 33
        // ContextCompat guards it with the app's own signature permission declared in the
        // manifest. The senders here also call setPackage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(getrecordreceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, getrecordreceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Registers a second MyReceiver instance for the cancel action; the one class serves both
     * actions by branching on the intent action.
     */
    private void registerCancleBroadcast(){
        canclereceiver = new TitanActivity.MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cancleSynUseRecord");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(canclereceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, canclereceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Container that the card flips animate; both info cards live inside it.
     */
    private LinearLayout hold_layout;

    /**
     * Finds and wires every view, then registers this activity with the BLE layer for connection
     * events and data under its class name, the same key used to remove both listeners on every
     * exit path.
     */
    private void initView(){
        mCheckUpdateLayout = findViewById(R.id.checkUpdate);
        mCheckUpdateLayout.setOnClickListener(this);

        mGyroscopeRelativeLayout = findViewById(R.id.gyroscope_calibration);
        mGyroscopeRelativeLayout.setOnClickListener(this);
        mDeepCalibrationLayout = findViewById(R.id.deep_calibration);
        mDeepCalibrationLayout.setOnClickListener(this);
        Geomagnetic_declination_layout = findViewById(R.id.Geomagnetic_declination_layout);
        Geomagnetic_declination_layout.setOnClickListener(this);
        declination_tv = findViewById(R.id.declination_tv);
        declination_tv.setOnClickListener(this);

        declination_layout = findViewById(R.id.declination_layout);
        declination_layout.setOnClickListener(this);

        mbackLayout = findViewById(R.id.back_layout);
        mbackLayout.setOnClickListener(this);
        myDeviceName = findViewById(R.id.my_device_name);

        deviceDetailInfoCardview = findViewById(R.id.device_detail_info);
        deviceFirstInfoCardview = findViewById(R.id.device_first_info);

        deviceDetailInfoCardview.setOnClickListener(this);
        deviceFirstInfoCardview.setOnClickListener(this);

        device_switch_iv = findViewById(R.id.device_switch_iv);

        deviceTypeImage = findViewById(R.id.device_type_image);
        deviceTypeImage.setImageResource(R.mipmap.img_vapor);//设置图片
        deviceSNTv = findViewById(R.id.device_sn_tv);
        deviceMacTv = findViewById(R.id.device_mac_tv);
        deviceHvTv = findViewById(R.id.device_hVersion_tv);
        deviceSvTv = findViewById(R.id.device_sVersion_tv);
        useDeviceTimeTv = findViewById(R.id.use_time_tv);
        electricTv = findViewById(R.id.electric_tv);
        breakdownTv = findViewById(R.id.breakdown_tv);

        break_history_layout = findViewById(R.id.break_history_layout);
        break_history_layout.setOnClickListener(this);

        break_down_layout = findViewById(R.id.break_down_layout);
        synchronized_layout = findViewById(R.id.synchronized_layout);
        to_be_synchronized_tv = findViewById(R.id.to_be_synchronized_tv);

        break_down_layout.setVisibility(View.GONE);//故障页
        synchronized_layout.setVisibility(View.VISIBLE);//同步页

        lockIv = findViewById(R.id.lock_iv);
        cleantogglebutton = findViewById(R.id.clean_toggle_btn);
        cleanMyselfTv = findViewById(R.id.clean_on_off_tv);
        cleanIv = findViewById(R.id.clean_iv);
        checkmyself_toggle_btn = findViewById(R.id.checkmyself_toggle_btn);
        checkMyselfTv = findViewById(R.id.checkmyself_on_off_tv);
        checkIv = findViewById(R.id.check_iv);

        cleantogglebutton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean b) {
                // Turning clean on needs confirmation: confirming sets the label to on and sends
                // cleanMyself, cancelling flips the toggle and label back. Turning it off sends at
                // once, without a prompt.
                if (b){
                    promptDialog = new PromptDialog(TitanActivity.this);
                    promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                            .setAnimationEnable(true)
                            .setTitleText(getResources().getString(R.string.safe_promote))
                            .setContentText(getResources().getString(R.string.clean_warning) + "\n" +getResources().getString(R.string.is_go_on))
                            .setPositiveListener(getResources().getString(R.string.sure), new PromptDialog.OnPositiveListener() {
                                @Override
                                public void onClick(PromptDialog dialog) {
                                    dialog.dismiss();
                                    // The literal 开 in this label is the marker that the
                                    // self-check toggle, the back button and onKeyDown test to
                                    // refuse their action while cleaning is on.
                                    cleanMyselfTv.setText("开");
                                    TitanCmd.cleanMyself(mDialogN,clen,characteristic);
                                }
                            }).setNegativeListener(getResources().getString(R.string.cancle), new PromptDialog.OnNegativeListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                            cleantogglebutton.setToggleOff();
                            cleanMyselfTv.setText("关");
                        }
                    }).show();
                    promptDialog.setCancelable(false);
                    promptDialog.setCanceledOnTouchOutside(false);
                }else {
                    cleanMyselfTv.setText(getString(R.string.device_off));
                    // Both directions pass clen, the last state the device reported, not the
                    // toggle value b.
                    TitanCmd.cleanMyself(mDialogN,clen,characteristic);
                }
            }
        });

        checkmyself_toggle_btn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean b) {
                // Self-check is refused while clean shows on. Both toggle directions go through
                // the same confirmation, and b chooses checkMyself or checkMyselfOff.
                if(cleanMyselfTv.getText().toString().equals("开")){
                    ToastUtil.showToast(TitanActivity.this, R.string.close_clean_open_check);
                    checkmyself_toggle_btn.setToggleOff();
                    checkMyselfTv.setText("关");
                    checkIv.setImageResource(R.mipmap.grayselftest);
                }else {
                    promptDialog = new PromptDialog(TitanActivity.this);
                    promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                            .setAnimationEnable(true)
                            .setTitleText(getResources().getString(R.string.safe_promote))
                            .setContentText(getResources().getString(R.string.check_warning)+ "\n" +getResources().getString(R.string.is_go_on))
                            .setPositiveListener(getResources().getString(R.string.sure), new PromptDialog.OnPositiveListener() {
                                @Override
                                public void onClick(PromptDialog dialog) {
                                    dialog.dismiss();
                                    // The label is set from b before the command goes out; the
                                    // device's later selfCheck report sets it again from the real
                                    // state.
                                    checkMyselfTv.setText(getString(b ? R.string.device_on : R.string.device_off));
                                    if (b) {
                                        TitanCmd.checkMyself(mDialogN,characteristic);
                                    } else {
                                        // Marked before sending so that the off report this stop
                                        // produces is taken as a user stop and no breakdown query
                                        // follows it.
                                        clickStop = 1;
                                        TitanCmd.checkMyselfOff(mDialogN,characteristic);
                                    }
                                }
                            }).setNegativeListener(getResources().getString(R.string.cancle), new PromptDialog.OnNegativeListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                            checkmyself_toggle_btn.setToggleOff();
                            checkMyselfTv.setText("关");
                        }
                    }).show();
                    promptDialog.setCancelable(false);
                    promptDialog.setCanceledOnTouchOutside(false);
                }
            }
        });

        depth_m_ft = findViewById(R.id.depth_m_ft);
        depth_m_ft.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean b) {
                // Both unit toggles send 255 when on and 0 when off; the status packet reports the
                // same setting as -1, the signed form of 255, which is why -1 switches each toggle
                // on there.
                int i=255;
                if (b){
                    i=255;
                }else{
                    i=0;
                }
                TitanCmd.depthUnitconversion(i,characteristic);
            }
        });

        temperature_C_F = findViewById(R.id.temperature_C_F);
        temperature_C_F.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean b) {
                int i=255;
                if (b){
                    i=255;
                }else{
                    i=0;
                }
                TitanCmd.tempUnitconversion(i,characteristic);
            }
        });
        // Only the NAVBOWPro settings block is made visible below; the Seabow layout is looked up
        // but its visibility is left as the layout defines it.
        seawbowSettinglayout = findViewById(R.id.seabow_setting_layout);
        navbowproSettinglayout = findViewById(R.id.navbowpro_setting_layout);

        /*****************   Seabow 的 UI  ******************/

        swii_speed_tv = findViewById(R.id.swii_speed_tv);
        img_lightOne = findViewById(R.id.img_lightOne);
        img_lightTwo = findViewById(R.id.img_lightTwo);
        img_lightThree = findViewById(R.id.img_lightThree);
        spinning_top_calibration = findViewById(R.id.spinning_top_calibration);
        geomagnetism_calibration = findViewById(R.id.geomagnetism_calibration);

        /*****************   NAVBOWPro 的 UI  ******************/

        fresh_sea_water_layout = findViewById(R.id.fresh_sea_water_layout);
        depth_warn_layout = findViewById(R.id.depth_warn_layout);
        mDivingSpeedLayout = findViewById(R.id.divingSpeedLayout);
        mRateDepthView = findViewById(R.id.divingSpeed_tv);
        return_remind_layout = findViewById(R.id.return_remind_layout);
        fresh_water_tv = findViewById(R.id.fresh_water_tv);
        indepth_warning_tv = findViewById(R.id.indepth_warning_tv);
        return_remind_tv = findViewById(R.id.return_remind_tv);

        spinning_top_calibration.setOnClickListener(this);
        geomagnetism_calibration.setOnClickListener(this);
        fresh_sea_water_layout.setOnClickListener(this);
        depth_warn_layout.setOnClickListener(this);
        mDivingSpeedLayout.setOnClickListener(this);
        return_remind_layout.setOnClickListener(this);
        // The depth-alarm and rate pickers their layouts open are still null here; they are built
        // once a status packet has given the unit.
        navbowproSettinglayout.setVisibility(View.VISIBLE);

        /********************  蓝牙连接 ************************/
        bluetoothAppLayer = BluetoothAppLayer.getInstance(getApplication());
        // The BLE layer is a shared instance; the listeners added next are keyed by this class's
        // name and stay registered until one of the exit paths removes them.
        BluetoothAppLayer.getInstance().setReConnectCount(3, 5000);
        //添加蓝牙连接监听
        bluetoothAppLayer.addBleGatt(getClass().getName(), this);
        //添加蓝牙数据返回监听
        bluetoothAppLayer.addReceiveData(getClass().getName(), this);

        hold_layout = findViewById(R.id.hold_layout);

    }

    /**
     * Flips between the summary and detail cards; the animation is reversed when the summary card
     * is gone, so the flip runs back toward it.
     */
    private void flipcard(){
        FlipAnimation flipAnimation = new FlipAnimation(deviceFirstInfoCardview,deviceDetailInfoCardview);
        if (deviceFirstInfoCardview.getVisibility() == View.GONE){
            flipAnimation.reverse();
        }
        hold_layout.startAnimation(flipAnimation);
    }
    /**
     * Same flip started from the detail card; here it is reversed when the detail card is visible.
     */
    private void flipcard2(){
        FlipAnimation flipAnimation = new FlipAnimation(deviceFirstInfoCardview,deviceDetailInfoCardview);
        if (deviceDetailInfoCardview.getVisibility() == View.VISIBLE){
            flipAnimation.reverse();
        }
        hold_layout.startAnimation(flipAnimation);
    }

    /**
     * Routes taps. Calibration and update screens are launched with the "titan" tag, and
     * calibration progress from the device comes back as DEVICE_VAPOR_CALIBRATION_* events posted
     * in onReceiveData.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case  R.id.checkUpdate://0_0版本更新
                clickCheckUpdate();
                break;
            case  R.id.gyroscope_calibration://0_0陀螺仪校准
                VaporDeepOrGyroCalibrationActivity.launch(VaporDeepOrGyroCalibrationActivity.TYPE_GYROSCOPE, "titan");
                break;
            case  R.id.deep_calibration://0_0深度/陀螺校准
                VaporDeepOrGyroCalibrationActivity.launch(VaporDeepOrGyroCalibrationActivity.TYPE_DEEP, "titan");
                break;
            case  R.id.Geomagnetic_declination_layout://0_0地磁偏角
                pvdeclinationCustomOptions.show();
                break;
            case  R.id.declination_tv://0_0地磁偏角
                pvdeclinationCustomOptions.show();
                break;
            case  R.id.break_history_layout://故障历史
                // NoDoubleClickUtils drops a second tap that follows too closely, so the history
                // screen opens once per tap burst.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    TitanUsageHistoryActivity.launch(deviceId);
                }
                break;

            case  R.id.back_layout://0_0返回图标
                // While cleaning is on, leaving is refused with a toast; onKeyDown keeps the same
                // rule for the hardware back key.
                if(cleanMyselfTv.getText().toString().equals("开")){
                    ToastUtil.showToast(TitanActivity.this, R.string.disconnect_close_clean);
                }else {
                    finish();
                }
                break;

            case R.id.device_detail_info://0_0设备详细信息卡片(SN,MAC,softVersion)
                flipcard2();
                break;
            case R.id.device_first_info://0_0设备版本等信息卡片
                flipcard();
                break;
            case R.id.spinning_top_calibration://0_0陀螺仪校准
                promptDialog = new PromptDialog(this);
                promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                        .setAnimationEnable(true)
                        .setTitleText(getResources().getString(R.string.prompt))
                        .setContentText(getResources().getString(R.string.spinning_top_warning_1) + "\n" +getResources().getString(R.string.spinning_top_warning_2))
                        .setPositiveListener(getResources().getString(R.string.sure), new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                            }
                        }).setNegativeListener(getResources().getString(R.string.cancle), new PromptDialog.OnNegativeListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
                promptDialog.setCancelable(false);
                promptDialog.setCanceledOnTouchOutside(false);
                break;

            case R.id.fresh_sea_water_layout://0_0海水箱

                pvNavbowProWaterOptions.show();
                break;
            // This picker exists only after a packet carrying the depth unit has arrived, and it
            // lists the options for that unit.
            case R.id.depth_warn_layout://0_0最大水深POP
                pvNavbowProDepthOptions.show();
                break;
            case R.id.return_remind_layout://0_0返航提醒POP
                pvNavbowProReturnOptions.show();
                break;
            // Rebuilt on each status and unit packet, so its options always follow the last
            // reported unit.
            case R.id.divingSpeedLayout:
                mRateDepthPickerView.show();
                break;
            case R.id.geomagnetism_calibration://0_0磁力计校准
                VaporGeomagnetismCalibrationActivity.launch("titan");
                break;
            case R.id.hand_control_layout:// 0_0呼吸灯，左/右
                pvCustomOptions.show();
                break;

        }
    }

    /**
     * Asks the server whether mDeviceName has newer firmware, after ClickFastUtil has dropped a
     * tap that came too soon. isupdate 0 only shows a toast; 2 gives a null cancel label, so
     * TextUtils.isEmpty is true and the dialog cannot be cancelled; any other value offers a
     * cancel button. Submitting stores the info and hands it with mMac to the update screen.
     */
    private void clickCheckUpdate() {
        //防止重复提交
        if (ClickFastUtil.isFastClick()){
            return;
        }

        mDeviceRequest.deviceIsUpdate(mDeviceName, new OnModelCallBack<DeviceUpdateInfo>(){
            @Override
            public void onAfter() {
                super.onAfter();
                Lg.i(TAG,"deviceIsUpdate onAfter");
            }

            @Override
            public void onResponse(DeviceUpdateInfo deviceUpdateInfo) {

                int isupdate = deviceUpdateInfo.getIsupdate();
                if (isupdate == 0){//不需要更新
                    Toaster.show(R.string.noNeedUpdate);

                }else {//需要更新
                    String cancel;
                    if (isupdate == 2){//isupdate==2  强制更新
                        cancel = null;
                    }else {
                        cancel = getString(R.string.cancel);
                    }
                    DefaultTwoBtnDialog defaultTwoBtnDialog = new DefaultTwoBtnDialog(TitanActivity.this);
                    defaultTwoBtnDialog.setTitle(getString(R.string.vaporUpdate)).setContent(getString(R.string.vaporSoftVersion) + deviceUpdateInfo.getFirmwareVersion()) .setSubmit(getString(R.string.sure)) .setCancel(cancel) .setCancelable(!TextUtils.isEmpty(cancel));

                    defaultTwoBtnDialog.setOnClickBtnListener(new DefaultTwoBtnDialog.OnClickBtnListener() {
                        @Override
                        public void onClickSubmit() {
                            mDeviceUpdateInfo = deviceUpdateInfo;
                            VaporUpdateActivity.launch(mDeviceUpdateInfo, mMac, "titan");
                        }
                    });

                    defaultTwoBtnDialog.show();
                }
            }

            @Override
            public void onError(Exception e) {
                Toaster.show(R.string.connection_net_error);
            }
        });
    }

    private void initNavbowproWaterOptionPicker() {//条件选择器初始化--海水箱
        pvNavbowProWaterOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String str = watercardItem.get(options1).getPickerViewText();
                // The id and the label come from the same list entry, so the finish button sends
                // the code that matches what is shown.
                pickerWaterId = watercardItem.get(options1).getPickerViewId();
                fresh_water_tv.setText(str);
            }
        })
                .setLayoutRes(R.layout.pickerview_water_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        final ImageView iv_cancel=(ImageView)v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData runs the select listener first, so pickerWaterId
                                // holds the wheel's current entry before the command is chosen;
                                // closing with the cancel icon sends nothing.
                                pvNavbowProWaterOptions.returnData();
                                pvNavbowProWaterOptions.dismiss();

                                String navboWater = fresh_water_tv.getText().toString();
                                if (pickerWaterId == 0){
                                    VaporCmd.waterControl(nodeType,mDialogN, (byte) 0,characteristic);
                                }else if (pickerWaterId == 1){
                                    VaporCmd.waterControl(nodeType,mDialogN, (byte) 0xFF,characteristic);
                                }
                            }
                        });
                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvNavbowProWaterOptions.dismiss();
                            }
                        });

                    }
                })
                .setOutSideCancelable(false)
                .build();

        // Turns the picker dialog into a full-width bottom sheet with a slide animation and a 0.3
        // dim; each picker below repeats this block.
        Dialog dialog = pvNavbowProWaterOptions.getDialog();
        if (dialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvNavbowProWaterOptions.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
        pvNavbowProWaterOptions.setPicker(watercardItem);//添加数据源
    }

    private void initNavbowproDepthOptionPicker() {//最大深度条件选择器初始化
        // The picker is built once, on the first packet that carries Deptc, with the options of
        // the unit known then; a unit report clears it first so it is rebuilt for the new unit.
        // Until then pvNavbowProDepthOptions is null.
        if (pvNavbowProDepthOptions != null){
            return;
        }

        // The list depends only on mDeptc at build time; depmList is captured by the listener, so
        // labels and sent indexes come from this same list.
        List<String> depmList = TitanHelper.getDepmList(mDeptc);


        pvNavbowProDepthOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String str = depmList.get(options1);
                indepth_warning_tv.setText(str);

                // The wheel index itself is stored in mDepm and sent, so picking the third option
                // stores and sends 2; no lookup turns the index into another code.
                mDepm = (byte) options1;
                TitanCmd.depmControl(mDialogN, (byte) options1, characteristic);

                Lg.i(TAG, "options1 " + options1 + " option2 " + option2 + " option3 " + options3);

            }
        })
                .setLayoutRes(R.layout.pickerview_depth_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        final ImageView iv_cancel=(ImageView)v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData makes the picker call the select listener above,
                                // which is where the command is sent; the finish button itself
                                // sends nothing more.
                                pvNavbowProDepthOptions.returnData();
                                pvNavbowProDepthOptions.dismiss();
                            }
                        });
                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvNavbowProDepthOptions.dismiss();
                            }
                        });
                    }
                })
                .setOutSideCancelable(false)
                .build();

        Dialog dialog = pvNavbowProDepthOptions.getDialog();
        if (dialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvNavbowProDepthOptions.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
        pvNavbowProDepthOptions.setPicker(depmList);//添加数据源
    }

    /**
     * Built from the status packet and rebuilt whenever the depth unit is reported. The feet list
     * is used when mDeptc is -1.
     */
    private void initRateOfDepthChangePicker() {//下潜速度
        if (mDeptc == -1) {
            mRateDepthList = VaporBuildInData.getRateDepthFt();
        } else {
            mRateDepthList = VaporBuildInData.getRateDepthM();
        }
        // The label comes from getPickerViewText and the sent value from getRealM of the same
        // entry, so both follow the list picked for the current unit.
        mRateDepthPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mRateDepthView.setText(mRateDepthList.get(options1).getPickerViewText());
                mDepthRate = mRateDepthList.get(options1).getRealM();
                // Sent from the select listener, as the depth alarm is, on the Titan node.
                VaporCmd.depthRate(nodeType, mDialogN, mDepthRate);
            }
        })
                .setLayoutRes(R.layout.pickerview_depth_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        final ImageView iv_cancel = v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mRateDepthPickerView.returnData();
                                mRateDepthPickerView.dismiss();
                            }
                        });
                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mRateDepthPickerView.dismiss();
                            }
                        });
                    }
                })
                .setOutSideCancelable(false)
                .build();

        Dialog dialog = mRateDepthPickerView.getDialog();
        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            mRateDepthPickerView.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
        mRateDepthPickerView.setPicker(mRateDepthList);//添加数据源
    }

    /**
     * The select listener only sets the label; the finish button reads the label back and sends
     * the number in it.
     */
    private void initNavbowproReturnOptionPicker() {//条件选择器初始化--返航提醒
        pvNavbowProReturnOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String str = returncardItem.get(options1).getPickerViewText();
                return_remind_tv.setText(str);
            }
        })
                .setLayoutRes(R.layout.pickerview_depth_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        final ImageView iv_cancel= v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvNavbowProReturnOptions.returnData();
                                pvNavbowProReturnOptions.dismiss();

                                String navboReturn = return_remind_tv.getText().toString();
                                Log.e("print","---------------------" + navboReturn);
                                //不含%时（提醒关闭）发送0
                                int r = 0;
                                if (navboReturn.contains("%")){
                                    // Example: a label of 30% becomes "30" after the replace and
                                    // is sent as 30.
                                    r = Integer.parseInt(navboReturn.replace("%",""));
                                }
                                VaporCmd.returnControl(nodeType,mDialogN,r, characteristic);
                            }
                        });
                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvNavbowProReturnOptions.dismiss();
                            }
                        });
                    }
                })
                .setOutSideCancelable(false)
                .build();

        Dialog dialog = pvNavbowProReturnOptions.getDialog();
        if (dialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvNavbowProReturnOptions.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
        pvNavbowProReturnOptions.setPicker(returncardItem);//添加数据源
    }

    /**
     * The select listener appends a degree sign; the finish button strips the dot and the sign and
     * sends the rest as an integer, so a label of 12.5° goes out as 125 and -3.0° as -30.
     * setSelectOptions(50) opens the wheel at index 50 of the declination list.
     */
    private void initNavbowdeclinationOptionPicker() {//条件选择器初始化--磁偏角
        pvdeclinationCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String str = declinationcardItem.get(options1).getPickerViewText();

                declination_tv.setText(str+"°");
            }
        })
                .setLayoutRes(R.layout.pickerview_declination_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView see_help = (TextView) v.findViewById(R.id.see_help);
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        final ImageView iv_cancel=(ImageView)v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvdeclinationCustomOptions.returnData();
                                pvdeclinationCustomOptions.dismiss();
                                String declinationReturn = declination_tv.getText().toString();
                                String replace=declinationReturn.replace(".", "");
                                String replace1=replace.replace("°", "");
                                Log.e("print","------replace = " + replace);
                                Log.e("print","------replace1 = " + replace1);
                                TitanCmd.declination(mDialogN, Integer.parseInt(replace1),characteristic);
                            }
                        });
                        see_help.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The help dialog is built with an empty message, and both its
                                // buttons only close it.
                                final CustomDialog customDialog=new CustomDialog(TitanActivity.this,"提示","");
                                customDialog.show();
                                customDialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
                                    @Override
                                    public void doConfirm() {
                                        customDialog.dismiss();
                                    }

                                    @Override
                                    public void doCancel() {
                                        customDialog.dismiss();
                                    }
                                });
                            }
                        });
                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvdeclinationCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .setSelectOptions(50)
                .setOutSideCancelable(false)
                .build();

        Dialog dialog = pvdeclinationCustomOptions.getDialog();
        if (dialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvdeclinationCustomOptions.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
        pvdeclinationCustomOptions.setPicker(declinationcardItem);//添加数据源
    }

    /**
     * Posts the detail request and shows the loading dialog; deviceInfoHandler takes the reply and
     * is the only place the Bluetooth connection starts. The local map hides the map field of the
     * same name.
     */
    private void loadData() {//获取设备详情
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        Log.e("deviceId", "" + deviceId);
        HttpConnectionManager.getManager().getDeviceDetailInfo(map, deviceInfoHandler);
        mDialogN.show();
    }

    @Override
    public void onStartConnect() {
        Log.e(getClass().getName(), "onStartConnect");
        Lg.i(TAG,"onStartConnect开始连接");
    }

    @Override
    public void onConnectFail(BleDevice bleDevice, BleException exception) {
        //隐藏弹出框
        if ((null != mDialogN) && mDialogN.isShowing()) {
            mDialogN.dismiss();
        }
        Lg.i(TAG, "onConnectFail: " + exception.toString());
        ToastUtil.showToast(this, getResources().getString(R.string.connectBluetoothFail));
        // A failed connection ends the screen after the toast; no retry is made from this method.
        finish();
    }

    @Override
    public void onConnectSuccess(final BleDevice bleDevice, final BluetoothGatt gatt, int status) {
        Lg.i("test329","onConnectSuccess连接成功");
        // onSetMTUFailure removes both listeners, disconnects and closes; onMtuChanged does the
        // service lookup, so nothing is sent to the device before the MTU step ends.
        BleMtuChangedCallback callback = new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                if ((null != mDialogN) && mDialogN.isShowing()) {
                    mDialogN.dismiss();
                }
                ToastUtil.showToast(TitanActivity.this, getResources().getString(R.string.connectBluetoothFail));
                bluetoothAppLayer.removeBleGatt(TitanActivity.this.getClass().getName());
                bluetoothAppLayer.removeReceiveData(TitanActivity.this.getClass().getName());
                bluetoothAppLayer.app_disconnect();
                finish();
            }

            @Override
            public void onMtuChanged(int mtu) {
                mBleDevice = bleDevice;
                mBluetoothGatt = gatt;
                ToastUtil.showToast(TitanActivity.this, R.string.connectDeviceSuccess);
                // An empty service list makes the screen post message 2 for the toast, detach from
                // the layer, disconnect and close.
                List<BluetoothGattService> Services = bluetoothAppLayer.app_getServices();
                Lg.i("mtu = ", "" + mtu);

                if (Services.size() == 0) {
                    //隐藏弹出框
                    if ((null != mDialogN) && mDialogN.isShowing()) {
                        mDialogN.dismiss();
                    }
                    Message message = new Message();
                    message.what = 2;
                    blconnecthandler.sendMessage(message);
                    bluetoothAppLayer.removeBleGatt(TitanActivity.this.getClass().getName());
                    bluetoothAppLayer.removeReceiveData(TitanActivity.this.getClass().getName());
                    bluetoothAppLayer.app_disconnect();
                    finish();
                    return;
                }
                // The first service that matches is used; the break after its characteristic loop
                // stops the search whether or not a characteristic was found.
                for (BluetoothGattService service : Services) {
                    String serviceUUIO = service.getUuid().toString().toUpperCase();
                    Log.e("uuid","" + serviceUUIO);
                    // indexOf greater than 0 matches FFE0 anywhere but at the first character, so
                    // a standard 16-bit UUID, which begins 0000FFE0, matches.
                    if (serviceUUIO.indexOf("FFE0".toUpperCase()) > 0) {
                        // The service field is set even if no FFE1 characteristic follows; then
                        // characteristic stays null and no watchdog is armed.
                        TitanActivity.this.service = service;
                        List<BluetoothGattCharacteristic> characteristics = bluetoothAppLayer.app_getCharacteristics(service);
                        for (BluetoothGattCharacteristic characteristic : characteristics) {
                            //ffe1获取可读信息
                            //获取服务的可读信息通知
                            String UUID_STR = characteristic.getUuid().toString().toUpperCase();
                            UUID_STR.indexOf("FFE1".toUpperCase());
                            if ((UUID_STR.indexOf("FFE1".toUpperCase()) > 0)) {
                                // The first FFE1 match becomes both this field and the layer's
                                // send characteristic, so all later commands go through it.
                                TitanActivity.this.characteristic = characteristic;
                                //设置发送数据用的特征值
                                BluetoothAppLayer.getInstance().app_setSendCharacteristic(TitanActivity.this.characteristic);
                                ToastUtil.showToast(TitanActivity.this, R.string.Connection_successful);
                                //连接通知
                                bluetoothAppLayer.app_startNotify(bleDevice, characteristic.getService().getUuid().toString(), characteristic.getUuid().toString());
                                Log.e("BlueCallLog", "DeviceInfo 获取特征值成功");
                                // Notifications are started just before this first command, so its
                                // answer can come back through onReceiveData; the watchdog below
                                // is armed right after it.
                                TitanCmd.deviceUse(mDialogN,TitanActivity.this.characteristic);

                                try {
                                    // If no packet arrives within 10000 ms, this task runs on the
                                    // Timer thread: it dismisses the dialog, posts message 1 so
                                    // the toast shows on the main thread, detaches, disconnects
                                    // and finishes.
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            //隐藏弹出框
                                            if ((null != mDialogN) && mDialogN.isShowing()) {
                                                mDialogN.dismiss();
                                            }
                                            Message msg = new Message();
                                            msg.what = 1;
                                            blconnecthandler.sendMessage(msg);
                                            // Cancelling inside its own task lets this run finish
                                            // and then ends the timer thread.
                                            timer.cancel();
                                            bluetoothAppLayer.removeBleGatt(TitanActivity.this.getClass().getName());
                                            bluetoothAppLayer.removeReceiveData(TitanActivity.this.getClass().getName());
                                            bluetoothAppLayer.app_disconnect();
                                            finish();
                                        }
                                    }, 10000);
                                } catch (Exception e) {
                                }
                                break;
                            }
                        }
                        break;
                    }

                }

            }
        };

        // Service lookup and characteristic selection wait for the MTU reply. On failure the
        // screen tells the user, disconnects and closes.
        bluetoothAppLayer.app_mtuChange(bleDevice, gatt, 179, callback);
    }

    /**
     * If the layer still reports a live connection, the event is ignored. Otherwise a DisConnect
     * broadcast limited to this package goes out, notifications are stopped only when a
     * characteristic was found, and the disconnect dialog leads back to MainActivity.
     */
    @Override
    public void onDisConnected(final boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
        if (bluetoothAppLayer.app_isConnect()) {
            return;
        }

        Lg.i(TAG, "断开连接onDisConnected");
        Intent intent = new Intent();
        intent.setAction("DisConnect");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        if (null != characteristic) {
            bluetoothAppLayer.app_stopBleNotify(bleDevice, characteristic.getService().getUuid().toString(), characteristic.getUuid().toString());
        }
        showDisConnectDialog();
    }

    @Override
    public void onReceiveData(final byte[] data) {
        Lg.i(TAG, "value = " + HexUtil.formatHexString(data) + " -- length:" + data.length);
        // Every packet cancels the connect watchdog, including packets that hold no usable data.
        timer.cancel();
        JsonParameter jsonParameter = JsonParameter.getJsonParameter(data);
        Lg.i(TAG + " 接收的数据 转 json", jsonParameter.toJSONArrayString());
        ArrayList<JsonData> jsonDatas = jsonParameter.getJsonDatas();
        // Only the first JsonData and the first key map in it are read; an empty list at either
        // level ends the method quietly.
        if (!ListHelper.isValidCollection(jsonDatas)) return;

        List collectionPar = jsonDatas.get(0).getCollectionPar();

        if (!ListHelper.isValidCollection(collectionPar)) return;

        LinkedHashMap keyValueHashMap = (LinkedHashMap<String, Object>) collectionPar.get(0);

        Set<String> keySet = keyValueHashMap.keySet();
        // Each key of the map is tested against the branches in insertion order, so one map can
        // run several branches unless a branch returns.
        for (String key : keySet) {
            // Any key dismisses the loading dialog, whether or not a branch matches it.
            if (null != mDialogN && mDialogN.isShowing())
                mDialogN.dismiss();

            if (TitanParameter.Time.getJsonValueName().equals(key)) {
                //隐藏弹出框
                if ((null != mDialogN) && mDialogN.isShowing()) {
                    mDialogN.dismiss();
                }
                timestamp = keyValueHashMap.get(TitanParameter.Time.getJsonValueName());

            } else if (TitanParameter.Deptc.getJsonValueName().equals(key)) {//水深单位 m,ft
                //隐藏弹出框
                if ((null != mDialogN) && mDialogN.isShowing()) {
                    mDialogN.dismiss();
                }

                // A unit-only packet recomputes the depth label from the stored mDepm and rebuilds
                // the depth picker with the options of the new unit.
                mDeptc = (byte) keyValueHashMap.get(TitanParameter.Deptc.getJsonValueName());
                indepth_warning_tv.setText(TitanHelper.getDepm(mDeptc, mDepm));
                // Nulling it first lets initNavbowproDepthOptionPicker pass its once-only check
                // and build options for the new unit.
                pvNavbowProDepthOptions = null;
                initNavbowproDepthOptionPicker();
                // The rate label and picker follow the new unit too; mDepthRate itself keeps its
                // value and is only shown in the other unit's form.
                mRateDepthView.setText(RateDepth.getShowValue(mDeptc == -1, mDepthRate));
                initRateOfDepthChangePicker();

            } else if (HistoricalDataParameter.RecordList.getJsonValueName().equals(key)) {//使用记录
                Lg.i("demo_dev", "onReceiveData: TransferNavbowPro.UseRecordData.RdLs.equals(key)");
                // The record list is passed on as the string form of collectionPar in the usearray
                // extra, to receivers in this package only.
                Intent intent = new Intent();
                intent.setAction("useRecord");
                intent.setPackage(getPackageName());
                intent.putExtra("usearray", collectionPar.toString());
                sendBroadcast(intent);

            } else if (HistoricalDataParameter.DTRecord.getJsonValueName().equals(key)) {//使用详情
                Lg.i(TAG, "DTRecord = " + key);
                // The string form of collectionPar is parsed back with org.json; only the DTRd
                // array of its first element is decoded into the sample lists below.
                String jsonData = collectionPar.toString();
                Lg.i(TAG, "DTRecord string = " + jsonData);
                try {
                    JSONArray jsonArray;

                    JSONArray recordArray = new JSONArray(jsonData);
                    jsonArray = ((JSONObject) recordArray.get(0)).getJSONArray("DTRd");

                    List<Temperature> temperatureBeanList = new ArrayList<>();
                    List<DepthBean> depthBeanList = new ArrayList<>();
                    // tempList and depthList hold the values divided by 100, while the bean lists
                    // hold the raw hundredths.
                    ArrayList<Double> tempList = new ArrayList<>();
                    ArrayList<Double> depthList = new ArrayList<>();

                    String temperature = "";
                    String depth = "";

                    // Each pass decodes one packed int into a temperature and a depth, and the
                    // lists keep the packet's order.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        // Each DTRd int is split into two 16-bit halves through an 8-digit hex
                        // string. The high half (tempPart, tempInt) becomes the temperature and the low
                        // half (depthPart, depthInt) the depth, and both are divided by 100. Example:
                        // 0x09C40190 formats as "09c40190"; high "09c4" = 2500 and low "0190" =
                        // 400, giving 25 and 4. A negative int still formats as eight digits, so
                        // each half is always 0 to 65535 and no negative temperature can come out.
                        String temHex = String.format("%08x", (Integer) jsonArray.get(i));
                        //高位的温度
                        String tempPart = temHex.substring(0, temHex.length() - 4);

                        //低位的深度
                        String depthPart = temHex.substring(temHex.length() - 4, temHex.length());

                        Integer tempInt = Integer.parseInt(tempPart, 16);
                        Integer depthInt = Integer.parseInt(depthPart, 16);

                        // Any comma in the helper's result is swapped for a dot before
                        // parseDouble, so a locale that writes decimals with commas still parses;
                        // 400 hundredths gives a depth of 4.
                        String d = DivisionSaveOneNumberUtils.division(depthInt,100);
                        double depthData;
                        if (d.contains(",")){
                            d = d.replace(",",".");
                            depthData = Double.parseDouble(d);
                        }else {
                            depthData = Double.parseDouble(d);
                        }
                        String t = DivisionSaveOneNumberUtils.division(tempInt,100);
                        double tempData;
                        if (t.contains(",")){
                            t = t.replace(",",".");
                            tempData = Double.parseDouble(t);
                        }else {
                            tempData = Double.parseDouble(t);
                        }

                        // Beans keep the raw hundredths; uploadUseLog averages those and divides
                        // by 100 itself.
                        Temperature temperatureBean = new Temperature();
                        temperatureBean.setTemp(tempInt);
                        DepthBean depthBean = new DepthBean();
                        depthBean.setDepth(depthInt);
                        temperatureBeanList.add(temperatureBean);
                        depthBeanList.add(depthBean);

                        tempList.add(tempData);
                        depthList.add(depthData);
                        // Rebuilt on every sample, so after the loop these hold the whole series
                        // in Arrays.toString form, for example "[25.0, 24.5]".
                        temperature = Arrays.toString(tempList.toArray());
                        depth = Arrays.toString(depthList.toArray());

                    }

                    List<UseRecordDetail> useRecordDetailList = new ArrayList<>();
                    // StringConverter is registered for String fields while Gson maps each element
                    // to UseRecordDetail, from which Time and DTRd are read.
                    Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new StringConverter()).create();
                    useRecordDetailList = gson.fromJson(recordArray.toString(), new TypeToken<List<UseRecordDetail>>() {
                    }.getType());

                    for (int i = 0; i < useRecordDetailList.size(); i++){
                        // uploadtime is a field, so the Time of the last record handled here is
                        // what uploadpostHandler later puts into its synfinish broadcast.
                        uploadtime = useRecordDetailList.get(i).getTime();
                        List<Integer> dtRd = useRecordDetailList.get(i).getDTRd();

                        // Records with a Time of 0 or an empty DTRd are neither saved nor
                        // uploaded; they only advance synnumber, so the sync thread moves on.
                        if (uploadtime > 0 && dtRd.size() > 0){

                            // The saved file, named after the record's Time, holds the whole
                            // recordArray plus default title, photo, rating, place and condition
                            // fields.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("data",recordArray);
                            jsonObject.put("title","第0次使用");
                            jsonObject.put("imagepath","");
                            jsonObject.put("starnumber",0);
                            jsonObject.put("latitude","");
                            jsonObject.put("longitude","");
                            jsonObject.put("location","选择位置");
                            jsonObject.put("event","请设置");
                            jsonObject.put("water","请设置");
                            jsonObject.put("animal","请设置");
                            jsonObject.put("weather","请设置");

                            DeviceUseRecordFileUtils.saveUpdateToSDCard(this,""+uploadtime, jsonObject.toString());
                            // The sample count is sent as the activity time, together with the
                            // series strings and bean lists decoded above.
                            uploadUseLog(depthList.size(),temperature,depth,temperatureBeanList,depthBeanList,uploadtime);

                        } else {
                            // A skipped record only advances synnumber, so nothing is saved or
                            // sent for it and the sync thread requests the next one.
                            synnumber++;
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (key.equals(NodeParameter.svsn.getJsonValueName())) {//主版本号
                // Version packet: Svsn is read by its literal key and the two extra values by enum
                // name.
                svsn = keyValueHashMap.get("Svsn");
                extraSvsn = (String) keyValueHashMap.get(NodeParameter.extraSvsn.getJsonValueName());
                extraSn = (String) keyValueHashMap.get(NodeParameter.extraSn.getJsonValueName());

                Lg.i(TAG, "svsn extraSvsn extraSn = " + svsn + " -- " + extraSvsn + " -- " + extraSn);

                // The card labels are refreshed from the server's fields; the versions just read
                // go only to the server.
                setSnView();
                updateDeviceVersion(deviceId, svsn,extraSvsn,extraSn);

                mDialogN.dismiss();
                Date tsKey = new Date();
                // Seconds since the epoch from the phone clock, built by dividing milliseconds by
                // 1000; Integer.valueOf throws NumberFormatException once that count passes
                // 2147483647.
                Integer timeStamp = Integer.valueOf(String.valueOf(tsKey.getTime() / 1000));
                Log.e("demo_user","手机设定的时间戳--" + timeStamp);
                Lg.i(TAG, "手机设定的时间戳--" + timeStamp);

                // The device clock is set last, after the version update has been posted to the
                // server.
                VaporCmd.setTime(nodeType,timeStamp,characteristic);

            } else if (TitanParameter.worktimes.getJsonValueName().equals(key)) {//工作时间
                // Status packet, chosen by the worktimes key. The casts below need clean,
                // selfCheck, Tempc, Deptc, runTime, firstBoot, Magd, Watm and Depm all present,
                // since unboxing a missing value throws; depthRate is the only key checked first.
                wktm = keyValueHashMap.get(TitanParameter.worktimes.getJsonValueName());
                soc = keyValueHashMap.get(TitanParameter.soc.getJsonValueName());//电池电量
                clen = ((Byte) keyValueHashMap.get(TitanParameter.clean.getJsonValueName())).byteValue();
                chck = (boolean) keyValueHashMap.get(TitanParameter.selfCheck.getJsonValueName());

                tempc = (byte) keyValueHashMap.get(TitanParameter.Tempc.getJsonValueName());//水温单位  C,F
                mDeptc = (byte) keyValueHashMap.get(TitanParameter.Deptc.getJsonValueName());//水深单位   m,ft

                int mRunTime = (int) keyValueHashMap.get(TitanParameter.runTime.getJsonValueName());
                int mFirstBoot = (int) keyValueHashMap.get(TitanParameter.firstBoot.getJsonValueName());

                //上次累计运行时间 S
                uploadTotalRunTime(deviceId,mRunTime,mFirstBoot);
                // The depth picker is built only on the first status packet, because of its null
                // check; the rate picker is rebuilt on every one.
                initNavbowproDepthOptionPicker();
                initRateOfDepthChangePicker();

                if (tempc == -1){
                    temperature_C_F.setToggleOn();
                }else {
                    temperature_C_F.setToggleOff();
                }

                if (mDeptc == -1){
                    depth_m_ft.setToggleOn();
                }else {
                    depth_m_ft.setToggleOff();
                }

                declination = keyValueHashMap.get(TitanParameter.Magd.getJsonValueName());
                // Magd is divided by 10 for display, the inverse of the declination picker, which
                // sends 12.5° as 125.
                String replace = DivisionSaveOneNumberUtils.division((int)declination,10);
                declination_tv.setText(replace+"°");

                syncuserecord = keyValueHashMap.get(TitanParameter.Sync.getJsonValueName());
                Log.e("syncuserecord","" + syncuserecord);
                to_be_synchronized_tv.setText(syncuserecord + getResources().getString(R.string.several));//待同步个数

                String showTime;
                // Work time goes through a string and back to int, so a value that is not a whole
                // number throws here.
                showTime = TimeUtils.secToTime(Integer.parseInt(String.valueOf(wktm)));

                useDeviceTimeTv.setText(showTime);//使用时长

                // Return-reminder percentage; 0 shows the off text and any other value is shown
                // with a percent sign, the same form the return picker parses back.
                returnremind = keyValueHashMap.get(TitanParameter.Trub.getJsonValueName());

                String returnRemindData = String.valueOf(returnremind);
                //设置返航提醒，为0的话提示未开启
                if (returnRemindData.equals("0")){
                    return_remind_tv.setText(getResources().getString(R.string.return_remind_turn_off));
                }else {
                    return_remind_tv.setText(returnremind + "%");
                }

                mDepm = (byte) keyValueHashMap.get(TitanParameter.Depm.getJsonValueName());//深度提醒
                indepth_warning_tv.setText(TitanHelper.getDepm(mDeptc, mDepm));

                // As on the Vapor: the rate arrives in hundredths (100 is 1 m/min); a missing key keeps mDepthRate.
                if (keyValueHashMap.get(TitanParameter.depthRate.getJsonValueName()) != null) {
                    // Integer division is avoided by dividing by 100.0, so 150 becomes 1.5 rather
                    // than 1.
                    mDepthRate = (int) keyValueHashMap.get(TitanParameter.depthRate.getJsonValueName()) / 100.0;
                    mRateDepthView.setText(RateDepth.getShowValue(mDeptc == -1, mDepthRate));
                }

                waterMode = (byte) keyValueHashMap.get(TitanParameter.Watm.getJsonValueName());//获取淡海水的模式
                if (waterMode == -1){
                    fresh_water_tv.setText(getResources().getString(R.string.sea_water));
                }else if (waterMode == 0){
                    fresh_water_tv.setText(getResources().getString(R.string.fresh_water));
                }
                // The version request goes out from every status packet, so the version reply, and
                // the clock set that follows it, come after each one.
                TitanCmd.getVersion(characteristic);

                electricTv.setText(soc + "%");
                // Only -1 and 0 change the clean controls; any other value leaves them as they
                // were.
                if (clen == -1) {//Clean开启
                    cleanIv.setImageResource(R.mipmap.bluecleaning);
                    cleantogglebutton.setToggleOn();
                    cleanMyselfTv.setText("开");
                } else if (clen == 0) {//Clean关闭
                    cleanIv.setImageResource(R.mipmap.graycleaning);
                    cleantogglebutton.setToggleOff();
                    cleanMyselfTv.setText("关");
                }

                // The self-check controls are set from the packet here without opening the
                // checking dialog, which only a selfCheck report opens.
                if (!chck) {
                    checkIv.setImageResource(R.mipmap.grayselftest);
                    checkmyself_toggle_btn.setToggleOff();
                    checkMyselfTv.setText("关");

                } else if (chck) {
                    checkIv.setImageResource(R.mipmap.blueselftest);
                    checkmyself_toggle_btn.setToggleOn();
                    checkMyselfTv.setText("开");
                }
                // Returning here stops the key loop, so keys that follow worktimes in the same map
                // are not tested.
                return;

            } else if ("Dtrb".equals(key)) {//故障
                // Breakdown packet: the count goes to the label and the five flags, each unboxed
                // to boolean, go to the breakdown screen, so all five keys must be present.
                breakdownCode = keyValueHashMap.get("Dtrb");
                overVoltage = keyValueHashMap.get("Ovvl");
                underVoltage = keyValueHashMap.get("Udvl");
                overCurrent = keyValueHashMap.get("Ovcu");
                overTemperature = keyValueHashMap.get("Ovht");
                bkag = keyValueHashMap.get("Bkag");

                breakdownTv.setText(breakdownCode + " " + getResources().getString(R.string.nape_breakdown));

                Intent intent = new Intent();
                intent.putExtra("dtrb", String.valueOf(breakdownCode));
                intent.putExtra("ovvl", (boolean) overVoltage);
                intent.putExtra("udvl", (boolean) underVoltage);
                intent.putExtra("ovcu", (boolean) overCurrent);
                intent.putExtra("ovht", (boolean) overTemperature);
                intent.putExtra("bkag", (boolean) bkag);

                intent.setClass(TitanActivity.this, VaporBreakDownActivity.class);
                startActivity(intent);

            } else if (TitanParameter.clean.getJsonValueName().equals(key)) {
                clen = ((Byte) keyValueHashMap.get(TitanParameter.clean.getJsonValueName())).byteValue();//自清洁
                // The clean toggle, label and icon are updated by TitanCmd.cleanMyselfUI from the
                // reported clen.
                TitanCmd.cleanMyselfUI(clen, cleantogglebutton, cleanMyselfTv, cleanIv,TitanActivity.this,mDialogN);

            } else if (TitanParameter.selfCheck.getJsonValueName().equals(key)) {
                if (null != mDialogN && mDialogN.isShowing()) {
                    mDialogN.dismiss();
                }

                // Read by the literal key Chck, although the branch was chosen by the enum's name.
                this.chck = (boolean) keyValueHashMap.get("Chck");
                if (!chck) {
                    if (checkdialog != null) {
                        checkdialog.dismiss();
                    }
                    checkmyself_toggle_btn.setToggleOff();
                    checkMyselfTv.setText(getString(R.string.device_off));
                    checkIv.setImageResource(R.mipmap.grayselftest);
                    // Same test as clickStop == 0: only a check that ended without a user stop
                    // triggers the breakdown query.
                    if (String.valueOf(clickStop).equals("0")) {
                        TitanCmd.checkMyselfBreakDown(characteristic);
                    }
                    clickStop = 0;
                } else if (chck) {
                    checkmyself_toggle_btn.setToggleOn();
                    checkMyselfTv.setText(getString(R.string.device_on));
                    checkIv.setImageResource(R.mipmap.blueselftest);
                    // If the checking dialog is already showing, the method returns, which also
                    // ends the key loop.
                    if (checkdialog != null) {
                        if (checkdialog.isShowing()) {
                            return;
                        }
                    }
                    checkdialog = new Dialog(TitanActivity.this, R.style.CheckingDialogStyle);
                    View view = LayoutInflater.from(TitanActivity.this).inflate(R.layout.alert_checking, null);
                    checkdialog.setContentView(view);

                    Window dialogWindow = checkdialog.getWindow();
                    dialogWindow.setGravity(Gravity.CENTER);
                    //设置对话框大小
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    // The dialog takes half the screen width in pixels, truncated: 1081 px gives
                    // 540.5, stored as 540.
                    lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.5);
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    dialogWindow.setAttributes(lp);
                    //使得点击对话框外部不消失对话框
                    checkdialog.setCanceledOnTouchOutside(false);
                    checkdialog.setCancelable(false);
                    checkdialog.show();

                    TextView tv_stop = (TextView) view.findViewById(R.id.tv_stop);
                    tv_stop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog stays up after this tap; it closes when the device's
                            // self-check-off report arrives.
                            clickStop = 1;
                            TitanCmd.checkMyselfOff(mDialogN,characteristic);
                        }
                    });
                }

            } else if (key.equals(TitanParameter.CalibDepth.getJsonValueName()) || key.equals(TitanParameter.CalibGyr.getJsonValueName())) {//深度/陀螺仪校准状态
                if (null != mDialogN && mDialogN.isShowing()) {
                    mDialogN.dismiss();
                }
                // -1 and 1 both post in-progress, 0 posts closed, 2 success and 3 failure; any
                // other value posts nothing.
                mDepthCalibration = (byte) keyValueHashMap.get(key);
                if (mDepthCalibration == -1) {//0xFF
                    EventManager.post(EventType.DEVICE_VAPOR_CALIBRATION_ING);

                } else if (mDepthCalibration == 0) {
                    EventManager.post(EventType.DEVICE_VAPOR_CALIBRATION_CLOSE);

                } else if (mDepthCalibration == 1) {
                    EventManager.post(EventType.DEVICE_VAPOR_CALIBRATION_ING);

                } else if (mDepthCalibration == 2) {
                    EventManager.post(EventType.DEVICE_VAPOR_CALIBRATION_SUCCESS);

                } else if (mDepthCalibration == 3) {
                    EventManager.post(EventType.DEVICE_VAPOR_CALIBRATION_FAIL);
                }

            } else if (TitanParameter.CalibMag.getJsonValueName().equals(key)) {//地磁校准状态
                if (null != mDialogN && mDialogN.isShowing()) {
                    mDialogN.dismiss();
                }
                // Same mapping as the depth and gyro branch; the value is also kept for
                // GeomagnetismTask to read.
                geomagnetismcalibration = (byte) keyValueHashMap.get(TitanParameter.CalibMag.getJsonValueName());
                if (geomagnetismcalibration == -1) {//0xFF
                    EventManager.post(EventType.DEVICE_VAPOR_CALIBRATION_ING);

                } else if (geomagnetismcalibration == 0) {
                    EventManager.post(EventType.DEVICE_VAPOR_CALIBRATION_CLOSE);

                } else if (geomagnetismcalibration == 1) {
                    EventManager.post(EventType.DEVICE_VAPOR_CALIBRATION_ING);

                } else if (geomagnetismcalibration == 2) {
                    EventManager.post(EventType.DEVICE_VAPOR_CALIBRATION_SUCCESS);

                } else if (geomagnetismcalibration == 3) {
                    EventManager.post(EventType.DEVICE_VAPOR_CALIBRATION_FAIL);

                }

            }

        }

    }

    /**
     * Shows the server-side SN and versions with the MAC from the intent; before the detail reply
     * these fields are null and print as "null".
     */
    private void setSnView() {
        deviceSNTv.setText(getString(R.string.device_sn) + machineSn);
        deviceMacTv.setText(getResources().getString(R.string.device_BL_id) + mMac);
        deviceHvTv.setText(getResources().getString(R.string.device_handwrae_version) + hVersion);
        deviceSvTv.setText(getResources().getString(R.string.device_software_version) + sVersion);
    }

    /**
     * Shown on a real disconnect; its only button opens MainActivity and closes this screen, and
     * the dialog cannot be dismissed otherwise.
     */
    private void showDisConnectDialog(){
        final PromptDialog promptDialog = new PromptDialog(this);
        promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_INFO)
                .setAnimationEnable(true)
                .setTitleText(getResources().getString(R.string.prompt))
                .setContentText(getResources().getString(R.string.device_disconnected))
                .setPositiveListener(R.string.ok, new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(TitanActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }).show();
        promptDialog.setCancelable(false);
        promptDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Created on the main thread with the activity, so replies are handled there; onDestroy drops
     * its pending messages so a late reply cannot start a connection after the screen is gone.
     */
    Handler deviceInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;

                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                // The Bluetooth connection starts only after the server detail arrives with code
                // 200. Other codes close the loading dialog and show a toast. The MAC is
                // upper-cased before connecting.
                if (msgCode.equals("200")) {

                    DeviceDetailBean.ModelBean modelBean = (DeviceDetailBean.ModelBean) map.get("modelBean");
                    machineSn = modelBean.getMachineSn();
                    Lg.i(TAG,"machineSn = " + machineSn);
                    hVersion = modelBean.getHVersion();
                    sVersion = modelBean.getSVersion();
                    blVersion = modelBean.getBlVersion();

                    // The server's name is shown unless it is null or the text "null"; then the
                    // name from the intent is shown.
                    if (null != modelBean.getDeviceName() && !modelBean.getDeviceName().equals("null")){
                        myDeviceName.setText(modelBean.getDeviceName());
                    }else {
                        myDeviceName.setText(mDeviceName);
                    }
                    setSnView();

                    // Without a MAC the screen stays open with the server data but never connects.
                    if (mMac == null || mMac.equals("")) {
                        mDialogN.dismiss();
                        ToastUtil.showToast(TitanActivity.this, R.string.mac_wrong);
                    }else {
                        //连接蓝牙
                        try {
                            Lg.i("MAC=",mMac);
                            bluetoothAppLayer.app_connectDevice(mMac.toUpperCase());
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println(e.getMessage());
                        }
                    }
                } else {

                    mDialogN.dismiss();
                    ToastUtil.showToast(TitanActivity.this, msgInfo);
                }
            } else {
                //隐藏弹出框
                if ((null != mDialogN) && mDialogN.isShowing()) {
                    mDialogN.dismiss();
                }
                ToastUtil.showToast(TitanActivity.this, R.string.request_timeout);
            }
        }
    };

    /**
     * Shows toasts for failures raised off the main thread: 1 for the connect watchdog, 2 for a
     * device with no services.
     */
    Handler blconnecthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtil.showToast(TitanActivity.this, R.string.send_data_error);
            } else if (msg.what == 2) {
                ToastUtil.showToast(TitanActivity.this, R.string.no_bluetooth_service);
            }

        }
    };

    /**
     * time is the sample count, temp and depth the series strings, and the two bean lists the raw
     * hundredths. Averages are truncated to int hundredths before division: depths 400 and 451
     * average 425.5, become 425 and are then divided by 100. The maximum depth and minimum
     * temperature come from the raw values too.
     */
    private void uploadUseLog(int time, String temp, String depth, List<Temperature> temperatureSet, List<DepthBean> depthBeanList, int timestamp) {//上传日志，时间，温度，深度

        Map<String,Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceTypeId", "titan");
        map.put("logTimestamp", timestamp);
        Log.e("demo_user","上传到服务器的时间戳：" + timestamp);

        // Both lists must be non-empty: getAsDouble and getAsInt throw NoSuchElementException on
        // an empty stream.
        double averageDepth = depthBeanList.stream().mapToDouble(DepthBean::getDepth).average().getAsDouble();
        double averageTemp = temperatureSet.stream().mapToDouble(Temperature::getTemp).average().getAsDouble();

        String ad = DivisionSaveOneNumberUtils.division((int) averageDepth,100);
        String at = DivisionSaveOneNumberUtils.division((int) averageTemp,100);
        String md = DivisionSaveOneNumberUtils.division(depthBeanList.stream().mapToInt(DepthBean::getDepth).max().getAsInt(),100);
        String mt = DivisionSaveOneNumberUtils.division(temperatureSet.stream().mapToInt(Temperature::getTemp).min().getAsInt(),100);


        map.put("maxDepth", TextHelper.GermanDecimalpoint(md));
        map.put("mixTemperature", TextHelper.GermanDecimalpoint(mt));
        map.put("averageDepth", TextHelper.GermanDecimalpoint(ad));
        map.put("averageTemperature", TextHelper.GermanDecimalpoint(at));//当前使用记录的平均温度
        map.put("depthList", depth.toString());
        map.put("depthInterval", 1000);
        map.put("temperatureList", temp.toString());
        map.put("temperatureInterval", 1000);
        map.put("activityTime", time);
        map.put("activity","");
        map.put("waterFlow","");
        map.put("animal","");
        map.put("weather","");

        Log.i("test","uselog:" + map.toString());
        //上传日志到远程服务器
        mLogRequest.addDeviceLogVapor(false, map, new OnModelCallBack<String>() {
                    @Override
                    public void onResponse(String deviceLogId) {
                        // A log id from the server leads to the post upload, whose reply is what
                        // finally advances synnumber on this path.
                        uploadPost(deviceLogId);
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        // Both error callbacks advance synnumber, so the waiting sync thread moves
                        // to the next record instead of waiting out its cap.
                        synnumber++;
                    }

                    @Override
                    public void onDateError(BaseData data) {
                        super.onDateError(data);
                        synnumber++;
                    }
                });
    }

    /**
     * Wraps the new log id in a post of type 6 with a 32-character hex id, a random UUID with its
     * hyphens removed.
     */
    private void uploadPost(String deviceLogId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type",6);
            jsonObject.put("id", UUID.randomUUID().toString().replace("-", ""));
            jsonObject.put("deviceLogId",deviceLogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String,Object> map = new HashMap<>();
        map.put("data",jsonObject);
        Log.e("params","" + map);

        HttpConnectionManager.getManager().uploadPosts(map,uploadpostHandler);
    }

    Handler uploadpostHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the success and fail codes are handled; any other what value leaves synnumber
            // unchanged, and the sync thread keeps waiting.
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS){
                Map<String, Object> map = (Map<String, Object>) msg.obj;

                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                // Only a 200 reply sends synfinish; a non-200 reply or a failed connection still
                // advances synnumber.
                if (msgCode.equals("200")) {
                    Intent intent = new Intent();
                    intent.setAction("synfinish");
                    intent.setPackage(getPackageName());
                    intent.putExtra("time",""+uploadtime);
                    // synfinish carries uploadtime, the Time of the last record decoded before
                    // this reply.
                    sendBroadcast(intent);

                    synnumber++;
                    // Completion is declared on a 200 reply once synnumber, which failed uploads
                    // move too, reaches timestamplist.size(). timestamplist must already have been
                    // set by a getUseRecordByTime broadcast.
                    if (synnumber >= timestamplist.size()){//同步完毕
                        Intent iintent = new Intent();
                        iintent.setAction("Synchronizationcompleted");
                        iintent.setPackage(getPackageName());
                        sendBroadcast(iintent);
                    }
                } else {
                    synnumber++;
                }
            }else if (msg.what == HttpEventHandler.NET_CONNECTION_FAIL){
                synnumber++;
                Toaster.show(R.string.connection_net_error);
            }
        }
    };

    /**
     * Closes gyrodialog and shows a calibration-failure toast on message 1, so gyrodialog must be
     * set before such a message arrives.
     */
    Handler finishhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                gyrodialog.dismiss();
                ToastUtil.showToast(TitanActivity.this, R.string.calibration_fail);
            }
        }
    };

    /**
     * Each run takes one from georecLen. While it is above 0, the task stops on state 2 and
     * otherwise polls the magnetometer status; once it reaches 0, it stops and broadcasts
     * deviceFinish with the result timeout. Starting from 60, it polls at most 59 times.
     */
    class GeomagnetismTask extends TimerTask{

        @Override
        public void run() {
            georecLen--;
            if(georecLen>0){
                if (geomagnetismcalibration == 2){
                    georecLen = 60;
                    geomagnetismTask.cancel();
                    geotimer.cancel();
                }else{
                    VaporCmd.geomagneticgetStatus(nodeType,null,characteristic);
                }
            }else if(georecLen<=0){
                georecLen = 60;
                geomagnetismTask.cancel();
                geotimer.cancel();
                Intent intent= new Intent();
                intent.setAction("deviceFinish");
                intent.setPackage(getPackageName());
                intent.putExtra("result", "timeout");
                sendBroadcast(intent);
            }

        }

    }

    /**
     * Sends 255 to start magnetometer calibration; callbackOff sends 0 to stop it.
     */
    @Override
    public void callback() {//磁力计校准call，开
        VaporCmd.geomagneticCalibration(nodeType,255,characteristic);
    }

    @Override
    public void callbackOff() {//磁力计校准call，关
        VaporCmd.geomagneticCalibration(nodeType,0,characteristic);
    }

    @Override
    public void getDeviceUseDetail() {
    }

    /**
     * Asks the device for its record list; the RecordList reply is forwarded as a useRecord
     * broadcast from onReceiveData.
     */
    @Override
    public void getDeviceUseList() {//获取使用记录列表
        TitanCmd.getUseRecordList(characteristic);
    }

    /**
     * Serves both sync actions; onReceive returns at once and each broadcast gets its own worker
     * thread.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This runs on its own thread because it blocks. Records are requested one at
                    // a time, and the next is requested only after synnumber has moved past the
                    // current index. synnumber moves once the upload of the current record
                    // succeeds or fails, or the record is skipped, or a cancel or onDestroy
                    // moves it.
                    if (intent.getAction().equals("getUseRecordByTime")) {
                        timestamplist = (List<DeviceUseRecord.ModelBean.UseRecord>) intent.getSerializableExtra("timestamplist");

                        // Example with three records: index 0 is requested and polled until a
                        // result moves synnumber to 1, then index 1 is requested, and so on. If
                        // synnumber becomes -1, the current wait breaks and no later index
                        // matches, so the loop ends without more requests.
                        synnumber = 0;
                        for (int i = synnumber; i < timestamplist.size(); i++) {

                            if (i == synnumber) {
                                String stime = timestamplist.get(i).getStartTime();
                                // UseTime and StartTime arrive as strings and are parsed to int
                                // here; a value that is not a whole number throws and ends the
                                // thread.
                                HistoricalDataCmd.getUseRecordDetail(Integer.parseInt(timestamplist.get(i).getUseTime()), Integer.parseInt(stime), characteristic, TitanActivity.this);

                                //等待本条记录上传完成（synnumber 递增）
                                int time = 0;
                                // Polls about every 100 ms; the cap of 30,000,000 polls amounts to
                                // at least 3,000,000 seconds.
                                while (time < 30000000) {
                                    if (i != synnumber) {
                                        break;
                                    } else {
                                        time++;
                                    }
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                    } else if (intent.getAction().equals("cancleSynUseRecord")) {
                        //取消同步
                        Log.e("cancleSync", "取消同步");
                        // No index equals -1, so the waiting sync thread ends.
                        synnumber = -1;
                        bluetoothAppLayer.app_stopSendOrRead();
                    }

                }
            }).start();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e(getClass().getName(),"======onKeyDown");
        // The back key is swallowed by returning true while cleaning is on; otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cleanMyselfTv.getText().toString().equals("开")) {
                ToastUtil.showToast(TitanActivity.this, getResources().getString(R.string.disconnect_close_clean));
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Passes the three values as extras under the keys onCreate reads.
     */
    public static void launch(String deviceId,String deviceName,String mac){
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putString("devicename", deviceName);
        bundle.putString("mac",mac);
        ActivityHelper.changeActivity(bundle, TitanActivity.class);
    }

    String mMac;
    /**
     * Unregisters both receivers, cancels the watchdog, sets synnumber to -1 so a waiting sync
     * thread stops, disconnects, drops pending detail replies and removes both BLE listeners by
     * class name.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(getrecordreceiver);
        unregisterReceiver(canclereceiver);

        timer.cancel();
        synnumber = -1;
        bluetoothAppLayer.app_disconnect();
        deviceInfoHandler.removeCallbacksAndMessages(null);
        bluetoothAppLayer.removeBleGatt(getClass().getName());
        bluetoothAppLayer.removeReceiveData(getClass().getName());

    }

    /**
     * Reports the device's firmware version to the server; the other-device version and SN are
     * added only when non-empty, and updateHandler only stores the reply's msgInfo and msgCode.
     */
    private void updateDeviceVersion(String deviceId, Object sVersion, String otherSvsn,String otherSn) {

        Map<String, Object> map = new HashMap<>();
        map.put("deviceId",deviceId);
        map.put("sVersion",sVersion);

        if(!TextUtils.isEmpty(otherSvsn)){
            map.put("otherFirmwareVersion", otherSvsn);
        }

        if(!TextUtils.isEmpty(otherSn)){
            map.put("otherSn", otherSn);
        }

        HttpConnectionManager.getManager().updateDeviceVersion(map, updateHandler);
    }

    Handler updateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;

                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                msgCode.equals("200");

            }

        }
    };

    /**
     * Posts the run time and first-boot value with a null callback, so nothing here reacts to the
     * result.
     */
    private void uploadTotalRunTime(String deviceId, int mRunTime,int mFirstBoot) {

        mDeviceRequest.addDeviceTotalRun(deviceId, mRunTime, mFirstBoot, null);
    }

    /**
     * Routes event-bus messages to the ICallback methods: calibration on, calibration off and the
     * record-list request; other event types fall through untouched.
     */
    @Override
    public void onEventMessageMain(EventMessage event) {
        super.onEventMessageMain(event);

        switch (event.getType()){
            case EventType.DEVICE_VAPOR_CALIBRATION://磁力计校准call，开
                callback();
                break;
            case EventType.DEVICE_VAPOR_CALIBRATION_OFF://磁力计校准call，关
                callbackOff();
                break;
            case EventType.DEVICE_TITAN_USE_LIST://获取使用记录列表
                getDeviceUseList();
                break;

        }
    }
}
