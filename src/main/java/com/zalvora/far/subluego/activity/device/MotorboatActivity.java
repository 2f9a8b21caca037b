/*
 * Drives the detail screen for one BLE device. It fetches the device's record from the server,
 * connects over Bluetooth to the MAC it was launched with, and then shows and edits settings that
 * the device reports back. Control runs from onCreate to loadData to deviceInfoHandler, which
 * starts the connection. onConnectSuccess picks the FFE0 service and FFE1 characteristic, turns on
 * notifications, asks for device info and arms a 15-second watchdog. onReceiveData then cancels
 * the watchdog and sends each reported key to the matching label or action. Usage-record sync and
 * compass calibration both run as request-and-wait loops on shared counters (synnumber, georecLen)
 * that the device replies and upload callbacks move forward.
 */
package com.zalvora.far.subluego.activity.device;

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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.colordialog.PromptDialog;
import com.zalvora.far.subluego.R;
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
import com.zalvora.far.subluego.callback.ICallback;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.network.netSupport.BaseData;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.request.DeviceRequest;
import com.zalvora.far.subluego.network.netSupport.request.LogRequest;
import com.zalvora.far.subluego.protocol.StCmd;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.NoDoubleClickUtils;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.utils.TimeUtils.TimeUtils;
import com.zalvora.far.subluego.utils.VerificationCountdownUtils.DeviceGetDropdownDataUtils;
import com.zalvora.far.subluego.utils.VerificationCountdownUtils.DeviceGetDropdownDataUtils2;
import com.zalvora.far.subluego.utils.deviceutils.DeviceCheckMyselfUtils2;
import com.zalvora.far.subluego.utils.deviceutils.DeviceDepthControlUtils2;
import com.zalvora.far.subluego.utils.deviceutils.DeviceGeodeclinationUtils2;
import com.zalvora.far.subluego.utils.deviceutils.DeviceGeomagneticcalibrationUtils2;
import com.zalvora.far.subluego.utils.deviceutils.DeviceLightControlUtils2;
import com.zalvora.far.subluego.utils.deviceutils.DeviceResetFactoryDataUtils2;
import com.zalvora.far.subluego.utils.deviceutils.DeviceReturnRemindUtils2;
import com.zalvora.far.subluego.utils.deviceutils.DeviceStartGyrocalibrationUtils2;
import com.zalvora.far.subluego.utils.deviceutils.DeviceUseGetInfoUtils2;
import com.zalvora.far.subluego.utils.deviceutils.DeviceUseRecordFileUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceUseRecordUtils2;
import com.zalvora.far.subluego.utils.DivisionSaveOneNumberUtils;
import com.zalvora.far.subluego.utils.deviceutils.altivs.AltivsCmd;
import com.zalvora.far.subluego.utils.deviceutils.altivs.BaseCmd;
import com.zalvora.far.subluego.widget.CustomDialog;
import com.zalvora.far.subluego.widget.FlipAnimation;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.zalvora.far.subluego.widget.ToggleButtonWidget;
import com.zalvora.far.subluego.widget.dialog.DefaultTwoBtnDialog;
import com.zalvora.far.subluego.widget.dialog.WifiInputDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.Toaster;
import com.evvotec.ActivityHelper;
import com.evvotec.DialogHelper;
import com.evvotec.EventBusManager.EventBusActivity;
import com.evvotec.EventBusManager.EventMessage;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.ListHelper;
import com.evvotec.NetHelper;
import com.evvotec.StringTools.TextHelper;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.AppLayer.Bluetooth.OnBleGattCallback;
import com.ixnedex.Protocol.AppLayer.OnAppLayerReceiveDataListener;
import com.weltadex.appmodel.DeviceEnum.AltivsAP9001Parameter;
import com.weltadex.appmodel.DeviceEnum.HistoricalDataParameter;
import com.weltadex.appmodel.DeviceEnum.NodeParameter;
import com.weltadex.appmodel.json.JsonData;
import com.weltadex.appmodel.json.JsonParameter;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the shared BluetoothAppLayer under its class name, for both connection
 * events and incoming data. It also passes itself as the ICallback to several device utility
 * calls, so callback, callbackOff and getDeviceUseList can be triggered from outside the class.
 */
public class MotorboatActivity extends EventBusActivity implements View.OnClickListener, OnBleGattCallback,
        OnAppLayerReceiveDataListener, ICallback {
    private LinearLayout mbackLayout;
    private ToggleButtonWidget checkmyself_toggle_btn;
    private ImageView lockIv, cleanIv, checkIv;
    private TextView breakdownTv, useDeviceTimeTv, electricTv, myDeviceName, deviceSNTv, deviceMacTv,
            deviceHvTv, deviceSvTv, to_be_synchronized_tv, checkMyselfTv;
    private TextView indepth_warning_tv, return_remind_tv, declination_tv;
    private RelativeLayout depth_warn_layout, return_remind_layout, Geomagnetic_declination_layout;
    private RelativeLayout geomagnetism_calibration, spinning_top_calibration;
    private RelativeLayout break_history_layout;
    private LinearLayout reset_factory_data_ll;
    String TAG = "MotorboatActivity";
    private LoadingDialogN disdialog;
    private LinearLayout break_down_layout, synchronized_layout, hold_layout, declination_layout;
    private LinearLayout navbowproSettinglayout;
    private LoadingDialogN mDialog;
    private String msgCode;
    private String msgInfo;
    private String devicename, deviceId;

    /**
     * Raw values taken from the decoded device map, kept as Object because the JSON layer hands
     * back boxed numbers or strings. onReceiveData fills workTime, batteryLevel, depthwarn,
     * returnremind, syncuserecord, declinationValue and geomagnetismcalibration as their keys
     * arrive.
     */
    private Object batteryLevel; //電池剩餘電量
    private Object depthwarn;//警示水深
    private Object returnremind;//返航提醒
    private Object workTime; //累計工作時間
    private Object softwareSerialNumber;//軟體序列號
    private Object timestamp; //時間戳
    private Object overHeatState; //過熱狀態
    private Object overVoltageState; //過壓狀態
    private Object overCurrentState; //過流狀態
    private Object undervoltageState; //欠壓狀態
    private Object cleanState; //清潔狀態
    private Object vibrationState; //顛簸狀態
    private Object checkState; //自檢啟動狀態
    private Object declinationValue;//磁偏角角度
    private Object backlightState; //背光開
    private Object syncuserecord; //未同步數量
    private Object geomagnetismcalibration; //罗盘校准
    private Object speedMode; //巡航档位
    private Object waterMode;
    private Object startMode; //启动模式
    private Object dataRecordBuffer; //使用记录日志总缓冲区
    /**
     * Countdown for gyroscope status polls in MyTask. It starts at 5 and is set back to 5 when the
     * device reports state 2.
     */
    private int recLen = 5;
    /**
     * Poll budget for compass calibration. Each GeomagnetismTask run takes one unit, so from 60
     * the task sends at most 59 status requests and reports a timeout on the 60th run. It is reset
     * to 60 on success, failure or timeout.
     */
    private int georecLen = 60;
    private String tempc = "0";
    private String deptc = "0";
    private Object gyrocalibration; // 陀螺仪校准
    private Object lock; //锁屏
    /**
     * Position of the selected light-mode row. It is static, so the value outlives this activity
     * instance, and it is set on each list tap before the adapter refresh.
     */
    public static Object grop = 0;
    private int number;
    private ImageView device_switch_iv;
    private ImageView deviceTypeImage;
    private ImageView see_teaching_video;
    private List<GetBreathingLightList.ModelBean> model = new ArrayList<>(); //灯光模式
    private BreathingLightAdapter breathingLightAdapter;
    private OptionsPickerView pvNavbowProDepthOptions, pvNavbowProReturnOptions, pvNavbowProWaterOptions;
    private OptionsPickerView pvCustomOptions;
    private OptionsPickerView pvdeclinationCustomOptions;
    private ArrayList<CardBean> cardItem = new ArrayList<>();//  巡航设置
    GeomagnetismTask geomagnetismTask;
    private CardView deviceDetailInfoCardview, deviceFirstInfoCardview;
    Timer geotimer, gyotimer;
    /**
     * Single java.util.Timer used as the no-data watchdog after connecting. onReceiveData, MyTask
     * and onDestroy cancel it, and once cancelled it accepts no new tasks.
     */
    Timer timer = new Timer();

    private ArrayList<CardBean> watercardItem = new ArrayList<>();// 淡海水模式设置
    private ArrayList<CardBean> depthcardItem = new ArrayList<>(); //警示深度
    private ArrayList<CardBean> returncardItem = new ArrayList<>(); //返航提醒
    /**
     * First argument to most device utility calls. It starts true and nothing in this class
     * changes it.
     */
    private boolean flag = true;
    private ArrayList<CardBean> declinationcardItem = new ArrayList<>(); //磁偏角
    // 校准
    Dialog gyrodialog;
    Dialog checkdialog;
    BluetoothAppLayer bluetoothAppLayer;
    BluetoothGattService service = null;
    /**
     * The FFE1 characteristic found in onConnectSuccess. It is null until then, and every command
     * this class sends to the device goes through it.
     */
    BluetoothGattCharacteristic characteristic = null;
    StCmd stCmd = new StCmd();
    List<Object> para;
    Map<String, Object> map;
    MyTask task;
    MyReceiver getrecordreceiver, canclereceiver;
    /**
     * Records to sync, taken from the getUseRecordByTime broadcast by the receiver thread.
     * uploadpostHandler compares synnumber with its size to know when the whole batch is done.
     */
    List<DeviceUseRecord.ModelBean.UseRecord> timestamplist;
    private int clickStop = 0;
    /**
     * Timestamp of the record parsed last in onReceiveData. The synfinish broadcast reports this
     * value, so it always names the most recently handled record.
     */
    int uploadtime;
    private RelativeLayout reset_data_rl;
    private TextView mSnText;
    private LinearLayout mSnLayout;
    private TextView mBleNameText;
    private LinearLayout mBleNameLayout;
    private TextView mWifiText;
    private LinearLayout mWifiLayout;

    int pickerViewId; //灯光模式
    int pickerWaterId; // 淡海水模式

    String sVersion;
    String hVersion;
    String blVersion;
    String machineSn;

    WifiInputDialog mWifiInputDialog;
    PromptDialog promptDialog = null;

    String mMac, mSn, mWifiPwd, mWifiSsid;
    /**
     * Index of the record the sync thread is waiting on. It is written by the receiver thread, the
     * upload callbacks, onReceiveData and onDestroy, which is why it is volatile. A value of -1
     * ends the wait.
     */
    volatile int synnumber = 0;
    DeviceRequest mDeviceRequest = new DeviceRequest();
    LogRequest mLogRequest = new LogRequest();
    /**
     * Versions read from the device over BLE, kept apart from hVersion and sVersion, which the
     * server reply also writes. uploadVersion sends only these two.
     */
    String mUploadSVersion, mUploadHVersion;

    /**
     * Puts the three values under the same keys onCreate reads back with getIntent, then starts
     * this activity through ActivityHelper.
     */
    public static void launch(String deviceId, String devicename, String mac) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putString("devicename", devicename);
        bundle.putString("mac", mac);
        ActivityHelper.changeActivity(bundle, MotorboatActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this).transparentBar().init();
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_motorboat);
        // The card lists are filled before the picker initialisers below bind them with setPicker.
        // The depth list is the exception: it is loaded inside its own initialiser.
        cardItem = DeviceGetDropdownDataUtils2.leftrightlist(this); //巡航设置
        watercardItem = DeviceGetDropdownDataUtils2.waterlist(this); //淡海水模式
        returncardItem = DeviceGetDropdownDataUtils.returnlist(); //返航提醒
        declinationcardItem = DeviceGetDropdownDataUtils.declinationlist(); //磁偏角
        initNavbowproReturnOptionPicker();
        initNavbowdeclinationOptionPicker();
        initNavbowproDepthOptionPicker();

        // One non-cancelable loading dialog covers the server request, the BLE connection and the
        // first device reply. Connect failure, the watchdog, the server error paths and
        // onReceiveData each dismiss it.
        mDialog = new LoadingDialogN(this, getResources().getString(R.string.connecting_device));
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        devicename = getIntent().getStringExtra("devicename");
        deviceId = getIntent().getStringExtra("deviceId");
        mMac = getIntent().getStringExtra("mac");

        // initView must run before loadData. It registers this activity with the BLE layer, so the
        // connection that deviceInfoHandler starts reports back here.
        initView();
        // Two receivers on separate actions: one starts a record sync, the other cancels it.
        registerBroadcast();
        registerCancleBroadcast();

        loadData();
    }

    /**
     * Asks the server for the device record by deviceId. The reply arrives in deviceInfoHandler,
     * which fills the labels and then connects over BLE. The dialog shown after the request stays
     * up until that chain ends or fails.
     */
    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        Log.e("deviceId", deviceId + "");
        HttpConnectionManager.getManager().getDeviceDetailInfo(map, deviceInfoHandler);
        mDialog.show();
    }

    /**
     * 初始化界面布局
     */
    private void initView() {
        reset_factory_data_ll = findViewById(R.id.reset_factory_data_ll);
        reset_data_rl = findViewById(R.id.reset_data_rl);
        reset_data_rl.setOnClickListener(this);
        Geomagnetic_declination_layout = findViewById(R.id.Geomagnetic_declination_layout);
        Geomagnetic_declination_layout.setOnClickListener(this);
        declination_tv = findViewById(R.id.declination_tv);
        declination_layout = findViewById(R.id.declination_layout);
        declination_layout.setOnClickListener(this);
        mbackLayout = findViewById(R.id.back_layout);
        mbackLayout.setOnClickListener(this);
        see_teaching_video = findViewById(R.id.see_teaching_video);
        see_teaching_video.setOnClickListener(this);
        myDeviceName = findViewById(R.id.my_device_name); //设置设备名称
        deviceDetailInfoCardview = findViewById(R.id.device_detail_info);
        deviceFirstInfoCardview = findViewById(R.id.device_first_info);
        deviceDetailInfoCardview.setOnClickListener(this);
        deviceFirstInfoCardview.setOnClickListener(this);

        device_switch_iv = findViewById(R.id.device_switch_iv);
        deviceTypeImage = findViewById(R.id.device_type_image);
        device_switch_iv.setImageResource(R.mipmap.img_motorboar_simple);
        deviceTypeImage.setImageResource(R.mipmap.img_motorboat);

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
        synchronized_layout = findViewById(R.id.synchronized_layout);//记录同步

        to_be_synchronized_tv = findViewById(R.id.to_be_synchronized_tv);
        break_down_layout.setVisibility(View.GONE);//异常状态
        synchronized_layout.setVisibility(View.VISIBLE);//同步使用记录

        lockIv = findViewById(R.id.lock_iv);
        cleanIv = findViewById(R.id.clean_iv);
        checkmyself_toggle_btn = findViewById(R.id.checkmyself_toggle_btn); //自检开关
        checkMyselfTv = findViewById(R.id.checkmyself_on_off_tv);
        checkIv = findViewById(R.id.check_iv);
        // Any toggle, on or off, first asks for confirmation. Confirm sets the label and sends the
        // self-check command. Cancel forces the switch back off and sets the off label.
        checkmyself_toggle_btn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {

                promptDialog = new PromptDialog(MotorboatActivity.this);
                promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING).setAnimationEnable(true).setTitleText(getResources().getString(R.string.safe_promote)).setContentText(getResources().getString(R.string.check_warning) + "\n" + getResources().getString(R.string.is_go_on)).setPositiveListener(getResources().getString(R.string.sure), new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                        checkMyselfTv.setText("开");
                        DeviceCheckMyselfUtils2.checkMyself(
                                mDialog,
                                stCmd,
                                para,
                                map,
                                checkState,
                                bluetoothAppLayer,
                                characteristic
                        );
                    }

                }).setNegativeListener(getResources().getString(R.string.cancle), new PromptDialog.OnNegativeListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();

                        checkmyself_toggle_btn.setToggleOff();
                        checkMyselfTv.setText("关");
                    }
                })
                        .show();
                // Set after show, so the warning can only close through its two buttons.
                promptDialog.setCancelable(false);
                promptDialog.setCanceledOnTouchOutside(false);
            }
        });

        navbowproSettinglayout = findViewById(R.id.navbowpro_setting_layout);
        mWifiLayout = findViewById(R.id.wifi_layout);
        mWifiLayout.setOnClickListener(this);
        mBleNameLayout = findViewById(R.id.name_layout);
        mBleNameLayout.setOnClickListener(this);
        mSnLayout = findViewById(R.id.sn_layout);
        mSnLayout.setOnClickListener(this);
        mWifiText = findViewById(R.id.wifiText);
        mBleNameText = findViewById(R.id.nameText);
        mSnText = findViewById(R.id.snText);
        spinning_top_calibration = findViewById(R.id.spinning_top_calibration);
        geomagnetism_calibration = findViewById(R.id.geomagnetism_calibration);
        depth_warn_layout = findViewById(R.id.depth_warn_layout);
        return_remind_layout = findViewById(R.id.return_remind_layout);
        indepth_warning_tv = findViewById(R.id.indepth_warning_tv);
        return_remind_tv = findViewById(R.id.return_remind_tv);
        spinning_top_calibration.setOnClickListener(this);
        geomagnetism_calibration.setOnClickListener(this);
        depth_warn_layout.setOnClickListener(this);
        return_remind_layout.setOnClickListener(this);
        navbowproSettinglayout.setVisibility(View.VISIBLE);
        // The BLE layer is a shared instance. This activity registers under its class name, the
        // same key that onDestroy and the failure paths use to remove it. Reconnect is configured
        // with 3 and 5000.
        bluetoothAppLayer = BluetoothAppLayer.getInstance(getApplication());
        bluetoothAppLayer.setReConnectCount(3, 5000);
        bluetoothAppLayer.addBleGatt(getClass().getName(), this);
        bluetoothAppLayer.addReceiveData(getClass().getName(), this);
        hold_layout = findViewById(R.id.hold_layout);
    }

    /**
     * Builds the bottom picker for the depth warning. Selecting an item only writes
     * indepth_warning_tv. The finish button then reads that text back and sends it, so the label
     * carries the value between the two steps.
     */
    private void initNavbowproDepthOptionPicker() {
        //深度配置
        depthcardItem = DeviceGetDropdownDataUtils.depthlistForAltivs();
        pvNavbowProDepthOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = depthcardItem.get(options1).getPickerViewText();
                indepth_warning_tv.setText(tx);
            }
        }).setLayoutRes(R.layout.pickerview_depth_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                final ImageView iv_cancel = (ImageView) v.findViewById(R.id.iv_cancel);
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvNavbowProDepthOptions.returnData();
                        pvNavbowProDepthOptions.dismiss();

                        String timeDepth = indepth_warning_tv.getText().toString();
                        Log.e("print", "---------------------" + timeDepth);
                        int timezonenum = 0;
                        int time = 0;
                        // Only labels containing m are parsed, so "5m" becomes 5. Any other label
                        // leaves time at 0, and that 0 is what gets sent.
                        if (timeDepth.contains("m")) {
                            if (timeDepth.contains("m")) {
                                timeDepth = timeDepth.replace("m", "");
                                // parseInt throws NumberFormatException if anything other than
                                // digits or a sign is left after the m is removed.
                                timezonenum = Integer.parseInt(timeDepth);
                                time = timezonenum;
                            }
                        }
                        // Sends the whole-metre value. The read path in onReceiveData divides the
                        // device's Depm by 100, so a reported 500 shows as 5m.
                        DeviceDepthControlUtils2.depthControl(
                                flag,
                                mDialog,
                                time,
                                stCmd,
                                para,
                                map,
                                bluetoothAppLayer,
                                characteristic
                        );

                    }
                });

                iv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvNavbowProDepthOptions.dismiss();
                    }
                });

            }
        }).setOutSideCancelable(false).build();

        // This local mDialog is the picker's own dialog and hides the loading-dialog field only
        // within this method. The container is made full width at the bottom, with a slide
        // animation and 0.3 dim.
        Dialog mDialog = pvNavbowProDepthOptions.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvNavbowProDepthOptions.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
        pvNavbowProDepthOptions.setPicker(depthcardItem);//添加数据
    }

    /**
     * Same two-step pattern as the depth picker, for the return reminder. Selecting writes
     * return_remind_tv, and finish parses that text and sends it.
     */
    private void initNavbowproReturnOptionPicker() {
        //返航提醒
        pvNavbowProReturnOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = returncardItem.get(options1).getPickerViewText();
                return_remind_tv.setText(tx);

            }
        })

                .setLayoutRes(R.layout.pickerview_depth_custom_options, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        final ImageView iv_cancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvNavbowProReturnOptions.returnData();
                                pvNavbowProReturnOptions.dismiss();

                                String timezone = return_remind_tv.getText().toString();
                                Log.e("print", "---------------------" + timezone);

                                int timezonenum = 0;
                                int time = 0;
                                // "30%" becomes 30. A label without % sends 0, which the read path
                                // in onReceiveData displays as the off text.
                                if (timezone.contains("%")) {
                                    timezone = timezone.replace("%", "");
                                    timezonenum = Integer.parseInt(timezone);
                                    time = timezonenum;
                                }
                                // The byte cast keeps 0 to 127 unchanged; larger values would wrap
                                // to negative bytes.
                                DeviceReturnRemindUtils2.returnControl(
                                        flag,
                                        mDialog,
                                        (byte) (time),
                                        stCmd,
                                        para,
                                        map,
                                        bluetoothAppLayer,
                                        characteristic
                                );
                            }
                        });

                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvNavbowProReturnOptions.dismiss();
                            }
                        });

                    }
                }).setOutSideCancelable(false)
                .build();
        Dialog mDialog = pvNavbowProReturnOptions.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvNavbowProReturnOptions.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }

        pvNavbowProReturnOptions.setPicker(returncardItem);//添加数据
    }

    /**
     * 磁偏角范围设置
     */
    private void initNavbowdeclinationOptionPicker() {
        // Picker for the geomagnetic declination. setSelectOptions(99) preselects index 99 of
        // declinationcardItem when it opens.
        pvdeclinationCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = declinationcardItem.get(options1).getPickerViewText();
                declination_tv.setText(tx + "°");
            }
        }).setLayoutRes(R.layout.pickerview_declination_custom_options, new CustomListener() {

            @Override
            public void customLayout(View v) {
                final TextView tvSeeHelp = (TextView) v.findViewById(R.id.see_help);
                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                final ImageView iv_cancel = (ImageView) v.findViewById(R.id.iv_cancel);
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvdeclinationCustomOptions.returnData();
                        pvdeclinationCustomOptions.dismiss();
                        // Removing the dot and the degree sign turns a one-decimal label such as
                        // "12.5°" into "125", so the device receives the value times ten. The Magd
                        // read path divides by 10 to show it again. parseInt accepts a leading
                        // minus, so negative labels parse as well.
                        String timeInfo = declination_tv.getText().toString().replace(".", "");
                        String str = timeInfo.replace("°", "");
                        Log.e("print", "------replace" + timeInfo);
                        Log.e("print", "------replace1" + str);
                        int declinationangle = Integer.parseInt(str);
                        DeviceGeodeclinationUtils2.declination(
                                flag,
                                mDialog,
                                declinationangle,
                                stCmd,
                                para,
                                map,
                                bluetoothAppLayer,
                                characteristic
                        );
                    }

                });
                tvSeeHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a simple prompt with a title and an empty body; both buttons only
                        // close it.
                        final CustomDialog customDialog = new CustomDialog(MotorboatActivity.this, "提示", "");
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
                    public void onClick(View v) {
                        pvdeclinationCustomOptions.dismiss();
                    }
                });

            }
        })
                .setSelectOptions(99).setOutSideCancelable(false)
                .build();

        Dialog mDialog = pvdeclinationCustomOptions.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvdeclinationCustomOptions.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
        pvdeclinationCustomOptions.setPicker(declinationcardItem);//添加数据
    }

    /**
     * 卡片翻转布局显示动画-从自己设备翻转到设备详情
     */
    private void flipcard() {
        FlipAnimation flipAnimation = new FlipAnimation(deviceFirstInfoCardview, deviceDetailInfoCardview);
        if (deviceFirstInfoCardview.getVisibility() == View.GONE) {
            flipAnimation.reverse();
        }
        hold_layout.startAnimation(flipAnimation);
    }

    /**
     * 卡片翻转布局显示动画 -从设备详情翻转到自己设备
     */
    private void flipcard2() {
        FlipAnimation flipAnimation = new FlipAnimation(deviceFirstInfoCardview, deviceDetailInfoCardview);
        if (deviceDetailInfoCardview.getVisibility() == View.VISIBLE) {
            flipAnimation.reverse();
        }
        hold_layout.startAnimation(flipAnimation);
    }

    /**
     * 灯光模式设置
     */
    private void showLightDialog() {
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialogStyle);
        View contentView = View.inflate(this, R.layout.view_light_bottomdialog, null);
        bottomDialog.setContentView(contentView);
        bottomDialog.setCanceledOnTouchOutside(true);

        ImageView iv_cancel = contentView.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        ListView lightList = contentView.findViewById(R.id.lv_color_select);

        breathingLightAdapter = new BreathingLightAdapter(this, model);
        lightList.setAdapter(breathingLightAdapter);

        lightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int number, long id) {
                // The position goes into grop before notifyDataSetChanged. The number read next is
                // the item's own value, not its position.
                grop = number;
                breathingLightAdapter.notifyDataSetChanged();
                MotorboatActivity.this.number = model.get(number).getNumber();

                DeviceLightControlUtils2.lightClickSend(model,
                        null,
                        null,
                        null,
                        number,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        0,
                        MotorboatActivity.this.number,
                        mDialog,
                        stCmd,
                        para,
                        map,
                        bluetoothAppLayer,
                        characteristic,
                        MotorboatActivity.this
                );
                bottomDialog.dismiss();
            }
        });

        // The dialog window is stretched to full width and pinned to the bottom before it is
        // shown.
        Window window = bottomDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);


        bottomDialog.show();

    }

    /**
     * Opens an edit dialog prefilled with "Altivs-" and sends the entered name straight to the
     * device. The name label only changes when the device later reports BleDevice_SSID.
     */
    private void clickBleName() {
        DialogHelper.showEditDialog(this, null, "Altivs-", new DialogHelper.OnSelectEditListener() {
            @Override
            public void onSelect(String value) {
                AltivsCmd.setBleName(value, characteristic);
            }
        });
    }

    /**
     * Prefills with mSn, which stays null until the device reports its SN, and sends the edited
     * value through BaseCmd.
     */
    private void clickSn() {
        DialogHelper.showEditDialog(this, null, mSn, new DialogHelper.OnSelectEditListener() {
            @Override
            public void onSelect(String value) {
                BaseCmd.setSn(value, characteristic);
            }
        });
    }

    /**
     * Reuses one dialog, and a call while it is showing closes it. Otherwise the dialog is
     * prefilled with the SSID label text, which setWifiSsid may have set to the phone's own
     * network or "--", and with the last password the device reported.
     */
    private void clickWifi() {
        if (mWifiInputDialog == null) {
            mWifiInputDialog = new WifiInputDialog(this);
        }
        if (mWifiInputDialog.isShowing()) {
            mWifiInputDialog.dismiss();
        } else {
            mWifiInputDialog.setWifiSsid(mWifiText.getText().toString());
            mWifiInputDialog.setWifiPwd(mWifiPwd);
            mWifiInputDialog.setOnClickBtnListener(new DefaultTwoBtnDialog.OnClickBtnListener() {
                @Override
                public void onClickSubmit() {
                    // The new SSID and password go to the device as typed; the labels refresh only
                    // from later device reports.
                    AltivsCmd.setWifiInfo(mWifiInputDialog.getSsid(), mWifiInputDialog.getPwd(), characteristic);
                }
            });
            mWifiInputDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id. Risky commands (gyro calibration, factory reset) run only from
        // the positive button of a warning dialog. The calibration and history screens are guarded
        // against double taps.
        switch (v.getId()) {
            case R.id.wifi_layout:
                clickWifi();
                break;
            case R.id.sn_layout:
                clickSn();
                break;
            case R.id.name_layout:
                clickBleName();
                break;
            case R.id.light_layout:
                showLightDialog();
                break;
            case R.id.fresh_sea_water_layout:
                pvNavbowProWaterOptions.show();
                break;
            case R.id.spinning_top_calibration:
                promptDialog = new PromptDialog(MotorboatActivity.this);
                promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING).setAnimationEnable(true).setTitleText(getResources().getString(R.string.prompt)).setContentText(getResources().getString(R.string.spinning_top_warning_1) + "\n" + getResources().getString(R.string.spinning_top_warning_2)).setPositiveListener(getResources().getString(R.string.sure), new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                        // Sends the start-gyro-calibration command only after the user confirms.
                        DeviceStartGyrocalibrationUtils2.gyrocalibration(
                                flag,
                                mDialog,
                                stCmd,
                                para,
                                map,
                                bluetoothAppLayer,
                                characteristic
                        );
                    }

                }).setNegativeListener(getResources().getString(R.string.cancle), new PromptDialog.OnNegativeListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();

                    }
                })
                        .show();
                promptDialog.setCancelable(false);
                promptDialog.setCanceledOnTouchOutside(false);
                break;
            case R.id.geomagnetism_calibration:
                // NoDoubleClickUtils drops a second rapid tap, so only one calibration screen
                // opens.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent i = new Intent(MotorboatActivity.this, MotorboatCalibrationActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.device_first_info:
                flipcard();
                break;
            case R.id.device_detail_info:
                flipcard2();
                break;
            case R.id.break_history_layout:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    MotorboatUsageHistoryActivity.launch(deviceId);
                }
                break;
            case R.id.depth_warn_layout:
                pvNavbowProDepthOptions.show();
                break;
            case R.id.return_remind_layout:
                pvNavbowProReturnOptions.show();
                break;
            case R.id.device_light_seting_layout:
                showLightDialog();
                break;
            case R.id.Geomagnetic_declination_layout:
                pvdeclinationCustomOptions.show();
                break;
            case R.id.declination_layout:
                pvdeclinationCustomOptions.show();
                break;
            case R.id.back_layout:
                finish();
                break;
            case R.id.reset_data_rl:
                promptDialog = new PromptDialog(MotorboatActivity.this);
                promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING).
                        setAnimationEnable(true).
                        setTitleText(getResources().getString(R.string.prompt)).
                        setContentText(getResources().getString(R.string.reset_factory_1) + "\n" + getResources().getString(R.string.reset_altivs) + "\n" + getResources().getString(R.string.reset_factory_3)).
                        setPositiveListener(getResources().getString(R.string.sure), new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                                // Passes 0xff as the reset argument. The device answers with an
                                // fset key, which makes onReceiveData show a toast and close this
                                // screen.
                                DeviceResetFactoryDataUtils2.resetfactoryData(
                                        flag,
                                        mDialog,
                                        (byte) (0xff),
                                        stCmd,
                                        para,
                                        map,
                                        bluetoothAppLayer,
                                        characteristic
                                );
                            }

                        }).setNegativeListener(getResources().getString(R.string.cancle), new PromptDialog.OnNegativeListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();

                    }
                })
                        .show();
                promptDialog.setCancelable(false);
                promptDialog.setCanceledOnTouchOutside(false);
                break;
        }
    }


    /**
     * 罗盘校准开关(0x00:关,0xFF:开)
     */
    @Override
    public void callback() {
        // Sends the calibration switch with 255 for the calibration-on event. The CalibMag replies
        // that follow drive the polling in onReceiveData and GeomagnetismTask.
        DeviceGeomagneticcalibrationUtils2.geomagneticCalibration(
                true,
                255,
                mDialog,
                stCmd,
                para,
                map,
                bluetoothAppLayer,
                characteristic
        );
    }
    @Override
    public void onEventMessageMain(EventMessage event) {
        super.onEventMessageMain(event);
        switch (event.getType()){
            case EventType.DEVICE_MOTORBOAT_CALIBRATION_OFF:
                callbackOff();
                break;
            case EventType.DEVICE_MOTORBOAT_CALIBRATION:
                callback();
                break;
            case EventType.DEVICE_GET_USE_LIST:
                getDeviceUseList();
                break;
        }
    }

    @Override
    public void callbackOff() {
        // Same call as callback, but with 0 to turn calibration off.
        DeviceGeomagneticcalibrationUtils2.geomagneticCalibration(
                true,
                0,
                mDialog,
                stCmd,
                para,
                map,
                bluetoothAppLayer,
                characteristic
        );
    }

    @Override
    public void getDeviceUseList() {
        // Requests the record list from the device. The RecordList reply is forwarded as the
        // useRecord broadcast in onReceiveData.
        DeviceUseRecordUtils2.getUseRecordList(
                true,
                stCmd,
                para,
                map,
                bluetoothAppLayer,
                characteristic,
                this
        );
    }

    @Override
    public void getDeviceUseDetail() {
    }

    @Override
    public void onStartConnect() {
        Log.i(TAG, "onStartConnect: ");
    }

    @Override
    public void onConnectFail(BleDevice bleDevice, BleException exception) {
        // Closes the loading dialog, shows the failure and leaves the screen. Retrying is left to
        // the reconnect settings given to the BLE layer.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        Log.i(TAG, "onConnectFail: " + exception.getDescription());
        ToastUtil.showToast(this, this.getResources().getString(R.string.connectBluetoothFail));
        finish();
    }

    @Override
    public void onConnectSuccess(final BleDevice bleDevice, BluetoothGatt gatt, int status) {
        Log.i(TAG, "onConnectSuccess: ");
        ToastUtil.showToast(this, R.string.connectDeviceSuccess);
        List<BluetoothGattService> serviceList = bluetoothAppLayer.app_getServices();
        Log.e("services", serviceList.size() + "");
        // An empty service list means there is nothing to talk to. The activity removes its
        // listeners, disconnects and finishes, and posts message 2 so blconnecthandler shows the
        // no-service toast.
        if (serviceList.size() == 0) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            Message message2 = new Message();
            message2.what = 2;
            blconnecthandler.sendMessage(message2);
            bluetoothAppLayer.removeBleGatt(getClass().getName());
            bluetoothAppLayer.removeReceiveData(getClass().getName());
            bluetoothAppLayer.app_disconnect();
            finish();
            return;
        }
        for (BluetoothGattService service : serviceList) {
            String uuid = service.getUuid().toString().toUpperCase();
            Log.e("uuid", uuid + "");
            // Matching is done on uppercase UUID text. indexOf(...) > 0 needs FFE0 to appear after
            // the first character, which holds for the usual 0000FFE0-... form, where it sits at
            // index 4.
            if (uuid.indexOf("FFE0".toUpperCase()) > 0) {//检测服务UUID
                this.service = service;

                List<BluetoothGattCharacteristic> characteristics = bluetoothAppLayer.app_getCharacteristics(service);
                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    String uuidChara = characteristic.getUuid().toString().toUpperCase();
                    uuidChara.indexOf("FFE1".toUpperCase());
                    if (uuidChara.indexOf("FFE1".toUpperCase()) > 0) {//检测特征值UUID
                        this.characteristic = characteristic;
                        ToastUtil.showToast(this, R.string.Connection_successful);
                        // Notifications are turned on before the info request, because device
                        // replies arrive only through onReceiveData.
                        bluetoothAppLayer.app_startNotify(
                                bleDevice,
                                characteristic.getService().getUuid().toString(),
                                characteristic.getUuid().toString()
                        );
                        Log.e("BlueCallLog", "DeviceInfo 获取特征值成功");
                        DeviceUseGetInfoUtils2.deviceUse(
                                flag,
                                mDialog,
                                stCmd,
                                para,
                                bluetoothAppLayer,
                                this.characteristic,
                                MotorboatActivity.this
                        );
                        try {
                            // Watchdog: if no data arrives within 15000 ms, the task posts message
                            // 1, removes the listeners, disconnects and finishes. onReceiveData
                            // cancels the timer on the first packet. schedule throws
                            // IllegalStateException on a Timer that is already cancelled, and the
                            // catch absorbs it.
                            timer.schedule(
                                    new TimerTask() {
                                        @Override
                                        public void run() {
                                            if (mDialog != null && mDialog.isShowing()) {
                                                mDialog.dismiss();
                                            }
                                            Message message2 = new Message();
                                            message2.what = 1;
                                            blconnecthandler.sendMessage(message2);
                                            timer.cancel();
                                            bluetoothAppLayer.removeBleGatt(MotorboatActivity.this.getClass().getName());
                                            bluetoothAppLayer.removeReceiveData(MotorboatActivity.this.getClass().getName());
                                            bluetoothAppLayer.app_disconnect();
                                            finish();
                                        }

                                    }, 15000
                            );
                        } catch (Exception e) {

                        }
                        // Returns at the first FFE1 characteristic. If the FFE0 service has none,
                        // the outer return still ends the search, with characteristic left null
                        // and no watchdog armed.
                        return;
                    }
                }
                // 只处理第一个匹配的服务
                return;
            }
        }
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
        // Ignored while the layer still reports a connection. Otherwise it broadcasts DisConnect
        // within this app, stops notifications if a characteristic was found, and shows a blocking
        // dialog that leads back to MainActivity.
        if (bluetoothAppLayer.app_isConnect()) return;
        Log.e("test329", "断开连接onDisConnected");
        Intent drawindex = new Intent();
        drawindex.setAction("DisConnect");
        drawindex.setPackage(getPackageName());
        sendBroadcast(drawindex);


        if (characteristic != null) {
            bluetoothAppLayer.app_stopBleNotify(
                    bleDevice,
                    characteristic.getService().getUuid().toString(),
                    characteristic.getUuid().toString()
            );
        }
        showDisConnectDialog();

    }

    @Override
    public void onReceiveData(byte[] value) {
        // Each notification is decoded by JsonParameter. Only the first JsonData, and the first
        // map in its collection, are read. Every key in that map is handled in insertion order by
        // the if-chain below, and any packet cancels the connection watchdog.
        Log.e(TAG + "value = 读到的数据", "value = " + HexUtil.formatHexString(value) + "length:" + value.length);
        timer.cancel();
        JsonParameter jsonParameter = JsonParameter.getJsonParameter(value);
        Log.i(TAG, "onReceiveData: " + jsonParameter.toJSONArrayString());
        ArrayList<JsonData> datas = jsonParameter.getJsonDatas();
        if (ListHelper.isValidCollection(datas)) {
            final List<Object> para = (List) datas.get(0).getCollectionPar(); //所有的数据
            if (ListHelper.isValidCollection(para)) {
                LinkedHashMap<Object, Object> linkedHashMap = (LinkedHashMap<Object, Object>)
                        para.get(0);
                for (Object key : linkedHashMap.keySet()) {
                    Log.e("test", "================" + key);
                    // Dismissed on each key; the first key ends the wait that began in loadData.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    Object value2 = linkedHashMap.get(key);
                    if (AltivsAP9001Parameter.worktimes.getJsonValueName().equals(key)) {//工作时间
                        workTime = value2;
                        // The value goes through String.valueOf and parseInt before
                        // TimeUtils.secToTime formats it. Each work-time report also sends a
                        // device-info request on the characteristic.
                        String useTimej = TimeUtils.secToTime(Integer.parseInt(String.valueOf(value2)));
                        useDeviceTimeTv.setText(useTimej);
                        AltivsCmd.getDeviceInfo(characteristic);
                    } else if (NodeParameter.hvsn.getJsonValueName().equals(key)) {//硬件版本
                        // Hardware and software versions can arrive in either order. uploadVersion
                        // waits until both are set, then uploads on that report and on every later
                        // version report.
                        hVersion = (String) value2;
                        deviceHvTv.setText(getResources().getString(R.string.device_handwrae_version) + hVersion);
                        mUploadHVersion = hVersion;
                        uploadVersion();
                    } else if (NodeParameter.svsn.getJsonValueName().equals(key)) {//软件版本
                        sVersion = (String) value2;
                        deviceSvTv.setText(getResources().getString(R.string.device_software_version) + sVersion);
                        mUploadSVersion = sVersion;
                        uploadVersion();
                    } else if (AltivsAP9001Parameter.soc.getJsonValueName().equals(key)) {//电池
                        batteryLevel = value2;
                        electricTv.setText(batteryLevel + "%");
                    } else if (AltivsAP9001Parameter.Depm.getJsonValueName().equals(key)) {//警示水深
                        depthwarn = value2;
                        // The cast unboxes the Integer and divides by 100 with truncation. 500
                        // gives 5, shown as 5m; 150 gives 1; 0 to 99 give 0, shown as the off
                        // text.
                        depthwarn = (int) depthwarn / 100;
                        if (String.valueOf(depthwarn).equals("0")) {
                            indepth_warning_tv.setText(getResources().getString(R.string.return_remind_turn_off));
                        } else {
                            indepth_warning_tv.setText(depthwarn + "m");
                        }

                    } else if (AltivsAP9001Parameter.Trub.getJsonValueName().equals(key)) {//返航提醒
                        returnremind = value2;
                        // 0 shows as off. Any other value is shown with a percent sign, the same
                        // units the return picker sends.
                        if (String.valueOf(returnremind).equals("0")) {
                            return_remind_tv.setText(getResources().getString(R.string.return_remind_turn_off));
                        } else {
                            return_remind_tv.setText(returnremind + "%");
                        }
                    } else if (AltivsAP9001Parameter.Sync.getJsonValueName().equals(key)) {//未同步数量
                        syncuserecord = value2;
                        Log.e("syncuserecord", syncuserecord + "");
                        to_be_synchronized_tv.setText(syncuserecord + getResources().getString(R.string.several));
                    } else if (AltivsAP9001Parameter.Magd.getJsonValueName().equals(key)) {//磁偏角
                        declinationValue = value2;
                        // The cast needs an Integer. The value is divided by 10 through
                        // DivisionSaveOneNumberUtils and shown with a degree sign, which undoes
                        // the dot removal done on send.
                        String haveNum = DivisionSaveOneNumberUtils.division((Integer) value2, 10);
                        declination_tv.setText(haveNum + "°");
                    } else if (AltivsAP9001Parameter.CalibMag.getJsonValueName().equals(key)) {//罗盘校准
                        // Masking with 0xFF maps a signed byte -1 to 255, so both encodings
                        // compare equal below. 255 and 1 start or restart polling, and 1 also
                        // broadcasts deviceFinish with loading. 2 and 3 stop polling and broadcast
                        // success or fail. Other values are ignored.
                        geomagnetismcalibration = ((Number) value2).intValue() & 0xFF;
                        if (geomagnetismcalibration.equals(255)) {
                            // Each state report cancels the pending task and starts a fresh
                            // one-shot Timer with a 1000 ms delay. The task's status request
                            // brings another report, so polling advances one report at a time
                            // until georecLen runs out.
                            if (geomagnetismTask == null) {
                                geomagnetismTask = new GeomagnetismTask();
                            } else {
                                geomagnetismTask.cancel();
                                geomagnetismTask = new GeomagnetismTask();
                            }
                            geotimer = new Timer();
                            geotimer.schedule(geomagnetismTask, 1000);
                        } else if (geomagnetismcalibration.equals(1)) {
                            if (geomagnetismTask == null) {
                                geomagnetismTask = new GeomagnetismTask();
                            } else {
                                geomagnetismTask.cancel();
                                geomagnetismTask = new GeomagnetismTask();
                            }
                            geotimer = new Timer();
                            geotimer.schedule(geomagnetismTask, 1000);

                            Intent deviceFinish = new Intent();
                            deviceFinish.setAction("deviceFinish");
                            deviceFinish.setPackage(getPackageName());
                            deviceFinish.putExtra("result", "loading");
                            sendBroadcast(deviceFinish);
                        } else if (geomagnetismcalibration.equals(2)) {
                            georecLen = 60;
                            geotimer.cancel();
                            geomagnetismTask.cancel();

                            Intent deviceFinish = new Intent();
                            deviceFinish.setAction("deviceFinish");
                            deviceFinish.setPackage(getPackageName());
                            deviceFinish.putExtra("result", "success");
                            sendBroadcast(deviceFinish);
                        } else if (geomagnetismcalibration.equals(3)) {
                            georecLen = 60;
                            geotimer.cancel();
                            geomagnetismTask.cancel();

                            Intent deviceFinish = new Intent();
                            deviceFinish.setAction("deviceFinish");
                            deviceFinish.setPackage(getPackageName());
                            deviceFinish.putExtra("result", "fail");
                            sendBroadcast(deviceFinish);
                        }
                    } else if (NodeParameter.fset.getJsonValueName().equals(key)) {
                        // Any fset key shows the reset message and closes the screen, whatever its
                        // value.
                        ToastUtil.showToast(this, R.string.reset_success);
                        finish();
                    } else if (HistoricalDataParameter.RecordList.getJsonValueName().equals(key)) {
                        Intent drawindex = new Intent();
                        drawindex.setAction("useRecord");
                        drawindex.setPackage(getPackageName());
                        // Forwards the whole para list in its toString form under usearray, scoped
                        // to this app's package.
                        drawindex.putExtra("usearray", para.toString());
                        sendBroadcast(drawindex);
                    } else if (HistoricalDataParameter.DTRecord.getJsonValueName().equals(key)) {
                        // Re-serialises para as JSON and reads the first object. DTRd holds the
                        // samples and LoRd holds the position values.
                        String usearraytime = para.toString();
                        try {
                            JSONArray jsonArray = new JSONArray(usearraytime);
                            JSONObject job = (JSONObject) jsonArray.get(0);
                            JSONArray jsonArray1 = job.getJSONArray("DTRd");
                            List<Temperature> temperature = new ArrayList<>();
                            List<DepthBean> list1 = new ArrayList<>();
                            ArrayList<Double> depthList = new ArrayList<>();
                            ArrayList<Double> hlist = new ArrayList<>();
                            JSONArray lorlist = job.getJSONArray("LoRd");
                            String depth = "";
                            String hh = "";
                            for (int i = 0; i < jsonArray1.length(); i++) {

                                // Each sample packs two 16-bit halves. The high half goes to
                                // Temperature and hlist, the low half to DepthBean and depthList.
                                // Example: 0x09C401F4 formats as "09c401f4" and splits into 09c4 =
                                // 2500 and 01f4 = 500. The beans keep the raw 2500 and 500, and
                                // the lists get them divided by 100.
                                int integer = (Integer) jsonArray1.get(i);
                                String hstr = String.format("%08x", integer);
                                String dstr = hstr.substring(0, hstr.length() - 4);
                                String astr = hstr.substring(hstr.length() - 4, hstr.length());
                                Integer tc = Integer.parseInt(dstr, 16);
                                Integer tt = Integer.parseInt(astr, 16);
                                String us_divisiontwo = DivisionSaveOneNumberUtils.division(Integer.valueOf(tt), 100);
                                double divisionnum;
                                // The division helper may return a comma as the decimal mark,
                                // which Double.parseDouble rejects, so it is changed to a dot
                                // first.
                                if (us_divisiontwo.contains(",")) {
                                    us_divisiontwo = us_divisiontwo.replace(",", ".");
                                    divisionnum = Double.parseDouble(us_divisiontwo);
                                } else {
                                    divisionnum = Double.parseDouble(us_divisiontwo);
                                }

                                String us_division = DivisionSaveOneNumberUtils.division(Integer.valueOf(tc), 100);
                                double dou1;
                                if (us_division.contains(",")) {
                                    us_division = us_division.replace(",", ".");
                                    dou1 = Double.parseDouble(us_division);
                                } else {
                                    dou1 = Double.parseDouble(us_division);
                                }

                                Temperature objBean = new Temperature();
                                objBean.setTemp(tc);
                                DepthBean objBean1 = new DepthBean();

                                objBean1.setDepth(tt);
                                temperature.add(objBean);
                                list1.add(objBean1);
                                depthList.add(divisionnum);
                                hlist.add(dou1);
                                // Rebuilt on every pass; only the final "[a, b, ...]" strings are
                                // used. With no samples, both stay empty strings.
                                depth = Arrays.toString(depthList.toArray());
                                hh = Arrays.toString(hlist.toArray());
                            }
                            List<UseRecordDetail> mLists = new ArrayList<>();
                            Gson gson = new GsonBuilder()
                                    .registerTypeAdapter(String.class, new StringConverter())
                                    .create();
                            // Gson reads the same array into UseRecordDetail objects, with
                            // StringConverter registered for String fields, to get each record's
                            // time and sample list.
                            mLists = gson.fromJson(jsonArray.toString(), new TypeToken<List<UseRecordDetail>>() {
                            }.getType());
                            for (int n = 0; n < mLists.size(); n++) {
                                uploadtime = mLists.get(n).getTime();
                                List<Integer> DTRd = mLists.get(n).getDTRd();
                                // Records with no timestamp or no samples are neither saved nor
                                // uploaded; they only advance synnumber, so the sync thread moves
                                // on. The file is named after the timestamp and holds the raw
                                // record plus placeholder fields for later editing.
                                if (uploadtime > 0 && DTRd.size() > 0) {

                                    JSONObject object = new JSONObject();
                                    // The saved object keeps the full raw jsonArray under data,
                                    // plus editable fields that start with fixed default texts.
                                    object.put("data", jsonArray);
                                    object.put("title", "第0次使用");
                                    object.put("imagepath", "");
                                    object.put("starnumber", 0);
                                    object.put("latitude", "");
                                    object.put("longitude", "");
                                    object.put("location", "选择位置");
                                    object.put("event", "请设置");
                                    object.put("water", "请设置");
                                    object.put("animal", "请设置");
                                    object.put("weather", "请设置");

                                    // Saved locally, named after the timestamp, before the upload
                                    // begins.
                                    DeviceUseRecordFileUtils.saveUpdateToSDCard(
                                            this,
                                            uploadtime + "",
                                            object.toString()
                                    );

                                    // The upload's outcome moves synnumber forward through the
                                    // callbacks in uploadUseLog and through uploadpostHandler,
                                    // which releases the sync thread.
                                    uploadUseLog(
                                            lorlist,
                                            jsonArray1.length(),
                                            depth,
                                            hh,
                                            temperature,
                                            list1,
                                            uploadtime
                                    );
                                } else {
                                    synnumber++;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (AltivsAP9001Parameter.WIFI_SSID.getJsonValueName().equals(key)) {
                        // The Wi-Fi and BLE-name keys only update labels and cached fields;
                        // nothing is sent back to the device.
                        setWifiSsid((String) value2);
                    } else if (AltivsAP9001Parameter.WIFI_Password.getJsonValueName().equals(key)) {
                        setWifiPwd((String) value2);
                    } else if (AltivsAP9001Parameter.BleDevice_SSID.getJsonValueName().equals(key)) {
                        setBleName((String) value2);
                    } else if (NodeParameter.SN.getJsonValueName().equals(key)) {
                        // Caches the SN so clickSn can prefill it, then updates both SN labels.
                        mSn = (String) value2;
                        setSn(mSn);
                    }
                }
            }
        }
    }

    /**
     * Needs both BLE-reported versions and returns quietly until both are non-empty. The callback
     * only logs the response, so a failed upload is not retried here.
     */
    private void uploadVersion() {
        if (TextUtils.isEmpty(mUploadHVersion) || TextUtils.isEmpty(mUploadSVersion)) {
            return;
        }
        mDeviceRequest.updateDeviceVersion(deviceId, mUploadSVersion, mUploadHVersion, new OnModelCallBack<String>() {
            @Override
            public void onResponse(String rsp) {
                Log.i(TAG, "uploadVersion : " + rsp);
            }
        });
    }

    private void setWifiSsid(String ssid) {
        // An empty device SSID falls back to the phone's current Wi-Fi name, or to "--" when
        // Android reports its <unknown ssid> placeholder. mWifiSsid is updated only from the
        // device value.
        if (!TextUtils.isEmpty(ssid)) {
            mWifiSsid = ssid;
            mWifiText.setText(ssid);
        } else {
            if (!NetHelper.getConnectWifiSsid().equals("<unknown ssid>")) {
                mWifiText.setText(NetHelper.getConnectWifiSsid());
            } else {
                mWifiText.setText("--");
            }

        }
    }

    private void setWifiPwd(String pwd) {
        // Null or empty becomes "", so the Wi-Fi dialog is never given null.
        if (TextUtils.isEmpty(pwd)) {
            mWifiPwd = "";
        } else {
            mWifiPwd = pwd;
        }
    }

    private void setBleName(String name) {
        // An empty name shows "--" rather than a blank label.
        if (TextUtils.isEmpty(name)) {
            mBleNameText.setText("--");
        } else {
            mBleNameText.setText(name);
        }
    }

    /**
     * Writes both SN labels. The detail label gets the device_sn prefix and replaces the server's
     * machineSn shown earlier.
     */
    private void setSn(String sn) {
        if (TextUtils.isEmpty(sn)) {
            mSnText.setText("--");
            deviceSNTv.setText("--");
        } else {
            mSnText.setText(sn);
            deviceSNTv.setText(getResources().getString(R.string.device_sn) + sn);
        }
    }

    /**
     * One-shot task scheduled once per state report. Each run spends one unit of georecLen. While
     * units remain, it stops on state 2 or sends a status request. When none remain, it resets the
     * budget, stops and broadcasts timeout.
     */
    class GeomagnetismTask extends TimerTask {

        @Override
        public void run() {
            // Example: from 60, the first run leaves 59 and polls; the run that brings it to 0
            // takes the timeout branch.
            georecLen--;
            if (georecLen > 0) {
                if (geomagnetismcalibration.equals(2)) {
                    georecLen = 60;
                    geomagnetismTask.cancel();
                    geotimer.cancel();
                } else {
                    DeviceGeomagneticcalibrationUtils2.geomagneticgetStatus(
                            mDialog,
                            stCmd,
                            para,
                            map,
                            bluetoothAppLayer,
                            characteristic
                    );
                }
            } else {
                if (georecLen <= 0) {
                    georecLen = 60;
                    geomagnetismTask.cancel();
                    geotimer.cancel();

                    Intent deviceFinish = new Intent();
                    deviceFinish.setAction("deviceFinish");
                    deviceFinish.setPackage(getPackageName());
                    deviceFinish.putExtra("result", "timeout");
                    sendBroadcast(deviceFinish);
                }
            }
        }
    }

    /**
     * Created on the main thread, so the gyro dialog and toast are handled there. MyTask posts
     * what=1 from its timer thread.
     */
    Handler finishhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                gyrodialog.dismiss();
                ToastUtil.showToast(MotorboatActivity.this, R.string.calibration_fail);
            }
        }
    };

    /**
     * Gyro polling. From recLen 5, the runs at 4, 3, 2 and 1 either poll or stop on state 2. The
     * run at 0 does nothing, and the run at -1 cancels gyotimer and reports failure through
     * finishhandler.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            recLen--;
            if (recLen > 0) {
                if (gyrocalibration.equals(2)) {
                    recLen = 5;
                    task.cancel();
                    timer.cancel();
                    // State 2 ends polling, resets the count and closes the gyro dialog directly.
                    gyrodialog.dismiss();
                } else {
                    DeviceStartGyrocalibrationUtils2.gyrogetStatus(
                            mDialog,
                            stCmd,
                            para,
                            map,
                            bluetoothAppLayer,
                            characteristic
                    );
                }
            } else if (recLen < 0) {
                gyotimer.cancel();
                finishhandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * One class serves both actions. Each broadcast starts a new thread, so the waiting loop below
     * runs off the main thread.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The extra must be the serialized record list. A cancel broadcast on the
                    // other receiver can arrive while this thread is still waiting.
                    if (intent.getAction().equals("getUseRecordByTime")) {
                        timestamplist = (List<DeviceUseRecord.ModelBean.UseRecord>)
                                intent.getSerializableExtra("timestamplist");
                               // synnumber restarts at 0 for every sync request. A record is
                               // requested only when its index equals synnumber, so records go one
                               // at a time in list order, each after the previous upload ended.
                               synnumber=0;
                        for (int i = synnumber; i < timestamplist.size(); i++) {
                            if (i == synnumber) {
                                    // parseInt throws on non-numeric start or use times, which
                                    // ends this thread without advancing synnumber.
                                    String starttime = timestamplist.get(i).getStartTime();
                                    String usetime = timestamplist.get(i).getUseTime();
                                    DeviceUseRecordUtils2.getUseRecordDetail(
                                            true,
                                            stCmd,
                                            Integer.parseInt(usetime),
                                            Integer.parseInt(starttime),
                                            para,
                                            map,
                                            bluetoothAppLayer,
                                            characteristic,
                                            MotorboatActivity.this
                                    );
                                    // 等待当前记录上传完成后再请求下一条
                                    for (int n = 0; n < 30000000; n++) {
                                        // Polls every 100 ms until synnumber advances after the
                                        // upload of this record succeeds or fails, or the record
                                        // is skipped, or a cancel or onDestroy moves it. The cap
                                        // of 30,000,000 polls is 3,000,000 seconds, about 34.7
                                        // days.
                                        if (i != synnumber) {
                                            break;
                                        }
                                        try {
                                            Thread.sleep(100);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                            }
                        }
                    }else if (intent.getAction().equals("cancleSynUseRecord")) {
                        Log.e("cancleSync","取消同步");
                        // No index equals -1, so the waiting sync thread ends.
                        synnumber = -1;
                        // After ending the wait, it also tells the BLE layer to stop pending sends
                        // or reads.
                        bluetoothAppLayer.app_stopSendOrRead();
                    }
                }
            }).start();
        }
    }

    private void registerBroadcast() {
        // Kept in a field so onDestroy can unregister it.
        getrecordreceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("getUseRecordByTime");
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps the receiver from taking other apps'
        // broadcasts. Below 33 ContextCompat guards it with the app's own signature permission
        // declared in the manifest. The senders in this app also set the package.
        if (Build.VERSION.SDK_INT>=33){
            registerReceiver(getrecordreceiver,filter,Context.RECEIVER_NOT_EXPORTED);
        }else {
            ContextCompat.registerReceiver(this,getrecordreceiver,filter,ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    private void registerCancleBroadcast() {
        // Same registration pattern for the cancel action; this receiver is also unregistered in
        // onDestroy.
        canclereceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cancleSynUseRecord");
        if (Build.VERSION.SDK_INT>=33){
            registerReceiver(canclereceiver,filter,Context.RECEIVER_NOT_EXPORTED);
        }else {
            ContextCompat.registerReceiver(this,canclereceiver,filter,ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Builds the log map for one record and posts it. list and list1 must each hold at least one
     * item, because average, max and min throw NoSuchElementException on an empty stream.
     */
    private void uploadUseLog(JSONArray xy, int size, String s, String h,
                              List<Temperature> list, List<DepthBean> list1, int timestamp) {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceTypeId", "altivs");
        map.put("logTimestamp", timestamp);
        List<String> mlonglat = new ArrayList<>();

        if (xy != null && xy.length() > 0) {
            List<Double> mLng = new ArrayList<>();
            List<Double> mLat = new ArrayList<>();

            for (int i = 0; i < xy.length(); i++) {
                try {
                    // LoRd values are integers scaled by 1,000,000, alternating longitude and
                    // latitude. The float cast before dividing keeps about seven significant
                    // digits, so 121500000 gives 121.5.
                    double a = (float) xy.getInt(i) / 1000000;
                    if (i % 2 == 0) {
                        mLng.add(a);
                    } else {
                        mLat.add(a);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            for (int i = 0; i < mLng.size(); i++) {
                // Each pair becomes a quoted "lng,lat" string, and the list's toString sends them
                // as a bracketed, comma-separated text.
                mlonglat.add("\"" + mLng.get(i) + "," + mLat.get(i) + "\"");
            }
        }
        Log.i(TAG, "uploadUseLog: list = " + mlonglat.toString());
        map.put("trajectory", mlonglat.toString());
        Log.e("useLogUpload", "上传到服务器的时间戳：" + timestamp);
        // Averages are truncated to int before the helper divides by 100. For example, depths 500
        // and 510 average 505.0, which becomes 505.
        double dou = list1.stream().mapToDouble(pr -> pr.getDepth()).average().getAsDouble();
        double dou1 = list.stream().mapToDouble(temp -> temp.getTemp()).average().getAsDouble();
        String us_division = DivisionSaveOneNumberUtils.division((int) dou, 100);
        String us_division2 = DivisionSaveOneNumberUtils.division((int) dou1, 100);
        // Takes the maximum depth and the minimum temperature, the latter sent under
        // mixTemperature.
        String us_divisionf = DivisionSaveOneNumberUtils.division(list1.stream().mapToInt(DepthBean::getDepth).max().getAsInt(), 100);
        String us_divisiont = DivisionSaveOneNumberUtils.division(list.stream().mapToInt(Temperature::getTemp).min().getAsInt(), 100);
        map.put("maxDepth", TextHelper.GermanDecimalpoint(us_divisionf));
        map.put("mixTemperature", TextHelper.GermanDecimalpoint(us_divisiont));
        map.put("averageDepth", TextHelper.GermanDecimalpoint(us_division));
        map.put("averageTemperature", TextHelper.GermanDecimalpoint(us_division2));
        // s and h are the bracketed strings built in onReceiveData. activityTime is the number of
        // samples.
        map.put("depthList", s.toString());//深度
        map.put("depthInterval", 1000);
        map.put("temperatureList", h.toString());//温度
        map.put("temperatureInterval", 1000);
        map.put("activityTime", size);
        map.put("activity", "");
        map.put("waterFlow", "");
        map.put("animal", "");
        map.put("weather", "");
        Log.i("test", "uselog:" + map.toString());
        // On success, the returned id is passed to uploadPost. Both error paths advance synnumber
        // so the sync thread moves on.
        mLogRequest.addDeviceLogAltivs(map, new OnModelCallBack<String>() {
            @Override
            public void onResponse(String result) {
                Log.i(TAG, "onResponse: " + result);
                uploadPost(result);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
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
     * Wraps the log id in a data object with type 5 and a random 32-character hex id made from a
     * UUID without dashes. The reply lands in uploadpostHandler, which advances synnumber.
     */
    private void uploadPost(String deviceLogId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 5);
            String uuid = UUID.randomUUID().toString().replace("-", "");
            jsonObject.put("id", uuid);
            jsonObject.put("deviceLogId", deviceLogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("data", jsonObject);
        Log.e("params", map + "");
        HttpConnectionManager.getManager().uploadPosts(map, uploadpostHandler);
    }

    /**
     * Server reply for loadData. On msgCode 200 it fills the name, SN, MAC and version labels,
     * using the launch name when stName is null or "null", then connects to the MAC in upper case.
     * Any other code, an empty MAC or a failed request closes the dialog with a toast and makes no
     * connection.
     */
    Handler deviceInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    DeviceDetailBean.ModelBean modelBean = (DeviceDetailBean.ModelBean) map.get("modelBean");
                    machineSn = modelBean.getMachineSn();
                    Log.i(TAG, "handleMessage: 设备里获取的mac地址 mac = " + mMac);
                    hVersion = modelBean.getHVersion();
                    sVersion = modelBean.getSVersion();
                    blVersion = modelBean.getBlVersion();
                    if (modelBean.getStName() == null || modelBean.getStName().equals("null")) {
                        myDeviceName.setText(devicename);
                    } else {
                        myDeviceName.setText(modelBean.getStName());
                    }

                    deviceSNTv.setText(getResources().getString(R.string.device_sn) + machineSn);
                    deviceMacTv.setText(getResources().getString(R.string.device_BL_id) + mMac);
                    deviceHvTv.setText(getResources().getString(R.string.device_handwrae_version) + hVersion);
                    deviceSvTv.setText(getResources().getString(R.string.device_software_version) + sVersion);
                    if (mMac != null && !mMac.equals("")) {
                        try {
                            bluetoothAppLayer.app_connectDevice(mMac.toUpperCase());
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println(e.getMessage());
                        }
                    } else {
                        mDialog.dismiss();
                        ToastUtil.showToast(MotorboatActivity.this, R.string.mac_wrong);
                    }
                } else {
                    mDialog.dismiss();
                    ToastUtil.showToast(MotorboatActivity.this, msgInfo);
                }
            } else {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                ToastUtil.showToast(MotorboatActivity.this, R.string.request_timeout);
            }
        }
    };

    /**
     * what 1 comes from the connection watchdog, and what 2 from a connection that found no
     * services.
     */
    Handler blconnecthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtil.showToast(MotorboatActivity.this, R.string.send_data_error);
            } else if (msg.what == 2) {
                ToastUtil.showToast(MotorboatActivity.this, R.string.no_bluetooth_service);
            }
        }
    };
    /**
     * On msgCode "200" the record counts as synced. synnumber advances, which releases the waiting
     * sync thread for the next record, and once it reaches the list size
     * "Synchronizationcompleted" is broadcast. A failed upload advances synnumber too. 10002
     * is a network error.
     */
    Handler uploadpostHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {

                    Intent drawindex = new Intent();
                    drawindex.setAction("synfinish");
                    drawindex.setPackage(getPackageName());
                    drawindex.putExtra("time", uploadtime + "");
                    sendBroadcast(drawindex);
                    synnumber++;
                    if (synnumber >= timestamplist.size()) {
                        Intent click = new Intent();
                        click.setAction("Synchronizationcompleted");
                        click.setPackage(getPackageName());
                        sendBroadcast(click);
                    }
                } else {
                    synnumber++;
                }
            } else if (msg.what == HttpEventHandler.NET_CONNECTION_FAIL) {
                synnumber++;
                Toaster.show(R.string.connection_net_error);
            }
        }
    };

    /**
     * Blocking info dialog: OK is the only way out, and it opens MainActivity before closing this
     * screen.
     */
    private void showDisConnectDialog() {
        PromptDialog disConnectPromptDialog = new PromptDialog(this);
        disConnectPromptDialog.setDialogType(PromptDialog.DIALOG_TYPE_INFO).
                setAnimationEnable(true).
                setTitleText(getResources().getString(R.string.prompt)).
                setContentText(getResources().getString(R.string.device_disconnected)).
                setPositiveListener(R.string.ok, new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(MotorboatActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }).show();
        disConnectPromptDialog.setCancelable(false);
        disConnectPromptDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs every key, then keeps the default handling, so back still closes the screen.
        Log.e(getClass().getName(), "======onKeyDown");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Tear-down order: receivers are unregistered, pending server replies dropped, BLE
        // listeners removed before app_disconnect is called, and the watchdog cancelled. Setting
        // synnumber to -1 releases any sync thread still waiting.
        super.onDestroy();
        unregisterReceiver(getrecordreceiver);
        unregisterReceiver(canclereceiver);
        deviceInfoHandler.removeCallbacksAndMessages(null);
        bluetoothAppLayer.removeBleGatt(getClass().getName());
        bluetoothAppLayer.removeReceiveData(getClass().getName());
        timer.cancel();
        synnumber = -1;
        bluetoothAppLayer.app_disconnect();

    }
}
