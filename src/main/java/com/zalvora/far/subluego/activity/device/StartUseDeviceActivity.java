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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.zalvora.far.subluego.activity.device.navbowpro.DeviceCalibrationActivity;
import com.zalvora.far.subluego.activity.device.navbowpro.DeviceUsageHistoryActivity;
import com.zalvora.far.subluego.activity.main.BaseActivity;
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
import com.zalvora.far.subluego.callback.AFactory;
import com.zalvora.far.subluego.callback.ICallback;
import com.zalvora.far.subluego.constant.DepthTemperatureUnitConversion;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.protocol.StCmd;
import com.zalvora.far.subluego.protocol.Transformer;
import com.zalvora.far.subluego.protocol.TransformerNavbowPro;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.NoDoubleClickUtils;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.utils.StringUtils.StringUtils;
import com.zalvora.far.subluego.utils.StringisNumberUtils;
import com.zalvora.far.subluego.utils.TimeUtils.TimeUtils;
import com.zalvora.far.subluego.utils.VerificationCountdownUtils.DeviceGetDropdownDataUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceCheckMyselfUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceCleanMyselfUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceDepthControlUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceDepthUnitconversionUtil;
import com.zalvora.far.subluego.utils.deviceutils.DeviceGeodeclinationUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceGeomagneticcalibrationUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceHandControlUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceLightControlUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceLowPowerShakeUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceResetFactoryDataUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceReturnRemindUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceSafeLockUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceSetNavbowProTimeUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceSpeedControlUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceStartGyrocalibrationUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceTempUnitconversionUtil;
import com.zalvora.far.subluego.utils.deviceutils.DeviceUpdateVersionUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceUseGetInfoUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceUseRecordFileUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceUseRecordUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceWaterControlUtils;
import com.zalvora.far.subluego.utils.DivisionSaveOneNumberUtils;
import com.zalvora.far.subluego.widget.CustomDialog;
import com.zalvora.far.subluego.widget.FlipAnimation;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.zalvora.far.subluego.widget.ToggleButtonWidget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.Toaster;
import com.evvotec.Lg;
import com.evvotec.StringTools.TextHelper;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.AppLayer.Bluetooth.OnBleGattCallback;
import com.ixnedex.Protocol.AppLayer.OnAppLayerReceiveDataListener;
import com.weltadex.appmodel.json.JsonParameter;
import com.zcw.togglebutton.ToggleButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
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
 * Device operation + synchronization record
 */
public class StartUseDeviceActivity extends BaseActivity implements View.OnClickListener, OnBleGattCallback,
        OnAppLayerReceiveDataListener, ICallback {

    /**
     * Shared Bluetooth layer taken in initView. This activity registers itself with it as both
     * GATT callback and data listener under its class name, and that same key removes both
     * registrations on every exit path.
     */
    BluetoothAppLayer bluetoothAppLayer;
    BluetoothGattService service = null;
    /**
     * Notify and write characteristic found in onConnectSuccess. It stays null until then, and
     * every Device*Utils call receives whatever value it holds at the moment of the click or
     * reply.
     */
    BluetoothGattCharacteristic characteristic = null;
    /**
     * One command object shared by every request from this screen, including those sent from the
     * Timer threads and from the sync thread.
     */
    StCmd stCmd = new StCmd();
    /**
     * Set to 1 when the user presses stop in the self-check dialog. When the device then reports
     * Chck 0, a value of 1 suppresses the breakdown query, and the field goes back to 0 after
     * every Chck 0.
     */
    private int clickStop = 0;
    private String devicetype;//1：SWII;2：SEABOW;3:NAVBOW
    private String devicename;//device name
    private String deviceId;
    private LoadingDialogN dialog;
    private LoadingDialogN disdialog;
    private LinearLayout mbackLayout;
    private TextView myDeviceName;
    private String msgInfo;
    private String msgCode;
    private LinearLayout hand_control_layout;
    private TextView hand_control_tv;//hand control Tv
    private RelativeLayout seabow_hand_control_layout;


    //Device details
    private ImageView device_switch_iv;//device icon, chosen by device type
    private ImageView deviceTypeImage;//switch to select device pictures based on device type.
    //card processing
    private CardView deviceDetailInfoCardview;
    private CardView deviceFirstInfoCardview;
    //device information card flip
    private LinearLayout hold_layout;
    private TextView deviceSNTv;//sn
    private TextView deviceMacTv;//mac
    private TextView deviceHvTv;//hardware version
    private TextView deviceSvTv;//software version
    //Use device time
    private TextView useDeviceTimeTv;
    //device power
    private TextView electricTv;
    //device low power tips
    private TextView low_power_remind;
    private ToggleButtonWidget low_power_shake_togglebutton;
    /**
     * True only for device type "3". It is passed as the first argument to most Device*Utils
     * calls, and onReceiveData makes the same type test to choose the navbowpro parser.
     */
    private boolean flag;

    private LinearLayout break_down_layout;
    private LinearLayout synchronized_layout;
    private TextView to_be_synchronized_tv;
    //device malfunction code
    private TextView breakdownTv;
    List<Object> para;
    /**
     * Stays null until a Dtrb packet arrives; the break history click adds the fault extras only
     * once it is set.
     */
    private Object breakdownCode;//--Devices Require Maintenance

    //device use history
    private RelativeLayout break_history_layout;



    //安全锁
    private ToggleButtonWidget locktogglebutton;
    private TextView lockOpenTv;
    private ImageView lockIv;
    //清洁工作操作
    private ToggleButtonWidget cleantogglebutton;
    private TextView cleanMyselfTv;
    private ImageView cleanIv;
    //自检模式
    private ToggleButtonWidget checkmyself_toggle_btn;
    private TextView checkMyselfTv;
    private ImageView checkIv;
    //布局问题
    private LinearLayout swiiSettinglayout;
    private LinearLayout seawbowSettinglayout;
    private LinearLayout navbowproSettinglayout;
    //swii速度设定
    private LinearLayout swii_speed_setting_layout;
    //----------灯光设置
    private LinearLayout light_layout;
    private RelativeLayout device_light_seting_layout;//灯光设置
    private ImageView img_lightOne;
    private ImageView img_lightTwo;
    private ImageView img_lightThree;
    private RelativeLayout speed_setting_layout;//swii速度设定

    private RelativeLayout spinning_top_calibration;//陀螺校准
    private RelativeLayout geomagnetism_calibration;//地磁校准
    private RelativeLayout fresh_sea_water_layout;//切换海淡水模式
    private RelativeLayout depth_warn_layout;//深度警告
    private LinearLayout reset_factory_data_ll;//恢复出厂值
    private RelativeLayout reset_data_rl;
    private RelativeLayout return_remind_layout;//回归提醒
    private RelativeLayout Geomagnetic_declination_layout;
    private ToggleButtonWidget depth_m_ft;//深度转换单位--M&Ft
    private ToggleButtonWidget temperature_C_F;//温度转换单位--C&F
    private LinearLayout declination_layout;//地磁偏角
    private ImageView see_teaching_video;//查看教学视频
    private TextView fresh_water_tv;
    private TextView indepth_warning_tv;
    private TextView return_remind_tv;
    private TextView declination_tv;
    private TextView swii_speed_tv;

    /**
     * These fields hold raw values taken from parsed packet maps. Later code compares them with
     * equals against boxed Integer or Boolean constants, so a branch matches only when the parser
     * stored exactly that type; a Long 1, for example, does not equal Integer 1. Several of them
     * are also passed back into the helpers as the current state.
     */
    private Object softwareSn;//software version
    private Object workTime;
    private Object cleanState;
    private Object lockState;
    private Object batterySoc;
    private Object speedMode;
    private Object breakdownBkag;
    private Object overVoltageFlag;
    private Object underVoltageFlag;
    private Object overCurrentFlag;
    private Object overTemperatureFlag;
    private Object checkState;//自检状态
    private Object vibrateState;//低功耗模式
    private Object timeStamp;
    private Object gyroCalibrationState;//陀螺仪校准状态
    private Object geomagnetismCalibrationState;//indicates the compass state
    private Object magneticDeclination;
    private Object depthWarning;
    private Object returnRemind;
    private Object waterMode;
    private Object startMode;
    private Object syncRecord;//records waiting to be synchronized

    private OptionsPickerView pvCustomOptions;
    private OptionsPickerView pvNavbowProWaterOptions;
    private OptionsPickerView pvswiiCustomOptions;
    /**
     * Unlike the other pickers this one is not built in onCreate. initNavbowproDepthOptionPicker
     * builds it, and builds it again, each time a Deptc or Wktm packet for type 3 reports the
     * depth unit, because its option list depends on that unit.
     */
    private OptionsPickerView pvNavbowProDepthOptions;
    private OptionsPickerView pvNavbowProReturnOptions;
    private OptionsPickerView pvdeclinationCustomOptions;

    /**
     * Shown while the device reports self-check state 255; a later Chck 0 reply dismisses it.
     */
    Dialog checkdialog;
    Dialog gyrodialog;
    /**
     * Timers for the calibration polls. Each new poll creates a new Timer, so gyotimer and
     * geotimer always point at the latest one.
     */
    Timer gyotimer;
    Timer geotimer;
    /**
     * Current one-shot gyroscope poll. A fresh MyTask is created for every schedule because a
     * TimerTask that has been scheduled once cannot be scheduled again.
     */
    MyTask task;//陀螺仪校准
    /**
     * Index chosen in the hand-control picker: 0 both hands, 1 left, 2 right, the same values the
     * StartMode key is decoded from.
     */
    int pickerViewId;//hand control Id
    /**
     * Index chosen in the water picker. Index 0 is sent as 0 (fresh water) and index 1 as 255
     * (salt water).
     */
    int pickerWaterId;//切换海淡水模式Id
    String sVersion;
    String hVersion;//hardware version
    String mac;
    String machineSn;
    String blVersion;
    Map<String, Object> map;
    /**
     * Number of the chosen breathing light model, sent with the light command. It differs from
     * grop, which stores the list position.
     */
    private int number;
    private ArrayList<CardBean> swiicardItem = new ArrayList<>();
    /**
     * Breathing light models from the server. lightHandler replaces its contents in place, the
     * light dialog lists them, and lightControlUI receives them to draw the light images.
     */
    private List<GetBreathingLightList.ModelBean> model = new ArrayList<>();
    private BreathingLightAdapter breathingLightAdapter;
    private ArrayList<CardBean> cardItem = new ArrayList<>();
    /**
     * Both receivers are MyReceiver instances; the intent action decides whether a sync starts or
     * is cancelled.
     */
    MyReceiver getrecordreceiver;
    MyReceiver canclereceiver;
    /**
     * Records to sync, delivered by the getUseRecordByTime broadcast. Its size is the count
     * synnumber must reach before completion is announced.
     */
    List<DeviceUseRecord.ModelBean.UseRecord> timestamplist;
    /**
     * Static, so it outlives this screen. The light dialog stores the tapped list position here,
     * and a Grop packet overwrites it with the group value reported by the device.
     */
    public static Object grop = 0;//The SWII light
    /**
     * Connection watchdog armed in onConnectSuccess and cancelled by the first packet in
     * onReceiveData, and again in onDestroy. A java.util.Timer accepts no new tasks once it has
     * been cancelled.
     */
    Timer timer = new Timer();
    /**
     * Remaining gyroscope poll runs, reset to 5 on every finish. Starting from 5, MyTask queries
     * on its first four runs and reports a timeout on the fifth.
     */
    private int recLen = 5;
    /**
     * Same countdown for compass calibration: starting from 60, up to 59 status queries happen
     * before the timeout broadcast.
     */
    private int georecLen = 60;
    /**
     * Unit codes last reported by the device, kept as strings. "255" means Fahrenheit for tempc
     * and feet for deptc, and any other value means the metric unit; both start at "0".
     */
    private String tempc = "0";
    private String deptc = "0";



    private ArrayList<CardBean> watercardItem = new ArrayList<>();
    private ArrayList<CardBean> depthcardItem = new ArrayList<>();
    private ArrayList<CardBean> returncardItem = new ArrayList<>();
    private ArrayList<CardBean> declinationcardItem = new ArrayList<>();
    /**
     * Holds the most recent warning dialog. Each action builds a new one, and the non-cancellable
     * settings are applied after show().
     */
    PromptDialog promptDialog = null;
    GeomagnetismTask geomagnetismTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The dropdown lists must be loaded before the pickers are built,
        // because each picker takes its list in setPicker. devicetype must be read before
        // initView, which calls devicetype.equals and throws if the extra is missing. loadData
        // comes last because it shows the loading dialog and starts the chain that ends in a
        // Bluetooth connection.
        super.onCreate(savedInstanceState);
        //状态栏透明并且标题栏是亮色的问题
        ImmersionBar.with(this).transparentBar().init();
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_start_use_device);
        AFactory.startUseDeviceActivity = this;//expose this activity to callbacks
        //初始化数据
        cardItem = DeviceGetDropdownDataUtils.leftrightlist(this);
        swiicardItem = DeviceGetDropdownDataUtils.speedlist();
        watercardItem = DeviceGetDropdownDataUtils.waterlist(this);
        returncardItem = DeviceGetDropdownDataUtils.returnlist();
        declinationcardItem = DeviceGetDropdownDataUtils.declinationlist();
        //初始化手控模式选项
        initSeabowCustomOptionPicker();
        //初始化速度模式选项
        initSwiiCustomOptionPicker();
        //初始化海淡水选项
        initNavbowproWaterOptionPicker();
        //初始化回归提醒选项
        initNavbowproReturnOptionPicker();
        //初始化地磁偏角选项
        initNavbowdeclinationOptionPicker();

        //加载对话框
        dialog = new LoadingDialogN(this, getResources().getString(R.string.connecting_device));
        dialog.setCancelable(false);// 不可以用"返回键"取消
        dialog.setCanceledOnTouchOutside(false);//不能取消
        devicetype = getIntent().getStringExtra("devicetype");
        Log.e("devicetype", "" + devicetype);
        if (StringUtils.isNotBlank(devicetype) && devicetype.equals("3")) {
            flag = true;
        } else {
            flag = false;
        }
        // devicename is only a fallback label, used when the server record has no name. deviceId
        // keys every server request sent from this screen.
        devicename = getIntent().getStringExtra("devicename");
        deviceId = getIntent().getStringExtra("deviceId");
        initView();
        registerBroadcast();
        registerCancleBroadcast();
        loadData();
    }

    /**
     * Registers the receiver that starts a record sync when a getUseRecordByTime broadcast arrives
     * with a timestamplist extra; onDestroy unregisters it.
     */
    private void registerBroadcast() {
        getrecordreceiver = new MyReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("getUseRecordByTime");
        // From API 33 (TIRAMISU) the receiver is registered as not exported, so broadcasts from
        // other apps cannot reach it. Below 33 ContextCompat guards it with the app's own
        // signature permission declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(getrecordreceiver, intentfilter,RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, getrecordreceiver, intentfilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * A second MyReceiver for the cancel action. It is a separate instance so that onDestroy can
     * unregister each receiver.
     */
    private void registerCancleBroadcast() {
        canclereceiver = new MyReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("cancleSynUseRecord");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(canclereceiver, intentfilter,RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, canclereceiver, intentfilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * init data
     */
    private void initView() {
        //设定swii设备的速度
        speed_setting_layout = findViewById(R.id.speed_setting_layout);
        speed_setting_layout.setOnClickListener(this);
        device_light_seting_layout = findViewById(R.id.device_light_seting_layout);
        device_light_seting_layout.setOnClickListener(this);
        //恢复出厂值
        reset_factory_data_ll = findViewById(R.id.reset_factory_data_ll);
        reset_data_rl = findViewById(R.id.reset_data_rl);
        reset_data_rl.setOnClickListener(this);
        //低功耗
        low_power_remind = findViewById(R.id.low_power_remind);
        //手机控制
        seabow_hand_control_layout = findViewById(R.id.seabow_hand_control_layout);
        seabow_hand_control_layout.setOnClickListener(this);
        Geomagnetic_declination_layout = findViewById(R.id.Geomagnetic_declination_layout);
        Geomagnetic_declination_layout.setOnClickListener(this);
        declination_tv = findViewById(R.id.declination_tv);
        declination_layout = findViewById(R.id.declination_layout);
        declination_layout.setOnClickListener(this);
        //返回
        mbackLayout = findViewById(R.id.back_layout);
        mbackLayout.setOnClickListener(this);
        //查看教学视频
        see_teaching_video = findViewById(R.id.see_teaching_video);
        see_teaching_video.setOnClickListener(this);
        //设备详细信息
        myDeviceName = findViewById(R.id.my_device_name);//设备名称
        deviceDetailInfoCardview = findViewById(R.id.device_detail_info);
        deviceFirstInfoCardview = findViewById(R.id.device_first_info);
        //设备详情页面切换
        deviceDetailInfoCardview.setOnClickListener(this);
        deviceFirstInfoCardview.setOnClickListener(this);
        device_switch_iv = findViewById(R.id.device_switch_iv);
        deviceTypeImage = findViewById(R.id.device_type_image);

        // Picks the images and the low-power label for the device type; only type 3 keeps the
        // factory reset row visible. Any value other than "1", "2" or "3" leaves the layout
        // defaults.
        if (devicetype.equals("1")) {
            device_switch_iv.setImageResource(R.mipmap.device_swii_use_imageview);
            deviceTypeImage.setImageResource(R.mipmap.device_swii_switch);
            reset_factory_data_ll.setVisibility(View.GONE);
        } else if (devicetype.equals("2")) {
            device_switch_iv.setImageResource(R.mipmap.device_seabow_use_imageview);
            deviceTypeImage.setImageResource(R.mipmap.seabow_detail_big_image);
            low_power_remind.setText(getResources().getString(R.string.lower_power_shake));
            reset_factory_data_ll.setVisibility(View.GONE);
        } else if (devicetype.equals("3")) {
            device_switch_iv.setImageResource(R.mipmap.navbow_pro_xian_image_icon);
            deviceTypeImage.setImageResource(R.mipmap.navbow_pro_image_icon);
            low_power_remind.setText(getResources().getString(R.string.lower_power_ring));
        }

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
        if (devicetype.equals("3")){//Nav biou+
            break_down_layout.setVisibility(View.GONE);
            synchronized_layout.setVisibility(View.VISIBLE);
        }else {//The other two devices show the malfunction info instead of sync
            break_down_layout.setVisibility(View.VISIBLE);
            synchronized_layout.setVisibility(View.GONE);
        }

        //安全锁
        locktogglebutton = findViewById(R.id.lock_togglebutton);
        lockOpenTv = findViewById(R.id.lock_open_tv);
        lockIv = findViewById(R.id.lock_iv);
        //清洁工作模式
        cleantogglebutton = findViewById(R.id.clean_toggle_btn);
        cleanMyselfTv = findViewById(R.id.clean_on_off_tv);
        cleanIv = findViewById(R.id.clean_iv);
        //自检模式
        checkmyself_toggle_btn = findViewById(R.id.checkmyself_toggle_btn);
        checkMyselfTv = findViewById(R.id.checkmyself_on_off_tv);
        checkIv = findViewById(R.id.check_iv);
        //低功耗开关
        low_power_shake_togglebutton = findViewById(R.id.low_power_shake_togglebutton);
        // The helper gets the requested state and also the last reported vibrateState, which stays
        // null until an info packet for type 2 or 3 sets it.
        low_power_shake_togglebutton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                Log.e("on", "=====" + on);
                DeviceLowPowerShakeUtils.lowPowerShake(on, flag, low_power_shake_togglebutton, dialog, stCmd, para, map, vibrateState, bluetoothAppLayer, characteristic, StartUseDeviceActivity.this);

            }
        });
        // Lock and clean mode exclude each other. The test reads the label text, not the toggle,
        // so the labels must stay in step with the device state. Turning the lock on while the
        // clean label shows the on text ("开") forces the lock back off and sends nothing.
        locktogglebutton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (cleanMyselfTv.getText().toString().equals("开")) {
                    ToastUtil.showToast(StartUseDeviceActivity.this, R.string.close_clean_open_lock);
                    locktogglebutton.setToggleOff();
                    lockOpenTv.setText("关");
                    lockIv.setImageResource(R.mipmap.graylock);
                } else {
                    if (on) {
                        lockOpenTv.setText("开");
                    } else {
                        lockOpenTv.setText("关");
                    }
                    // The toggle position is not passed. The helper receives the last reported
                    // lockState, and the device's Lock reply updates the views through safeLockUI.
                    DeviceSafeLockUtils.safeLock(flag, dialog, stCmd, para, map, lockState, bluetoothAppLayer, characteristic, StartUseDeviceActivity.this);
                }
            }
        });
        // Turning clean mode on needs a confirmation, and cancelling it turns the toggle back off.
        // Turning it off sends the command at once. Both paths are refused while the lock label
        // shows the on text.
        cleantogglebutton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (lockOpenTv.getText().toString().equals("开")) {
                    ToastUtil.showToast(StartUseDeviceActivity.this, R.string.close_lock_open_clean);
                    cleantogglebutton.setToggleOff();
                    cleanMyselfTv.setText("关");
                    cleanIv.setImageResource(R.mipmap.graycleaning);
                } else {
                    if (on) {
                        promptDialog = new PromptDialog(StartUseDeviceActivity.this);
                        promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                                .setAnimationEnable(true)
                                .setTitleText(getResources().getString(R.string.safe_promote))
                                .setContentText(getResources().getString(R.string.clean_warning) + "\n" + getResources().getString(R.string.is_go_on))
                                .setPositiveListener(getResources().getString(R.string.sure), new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        dialog.dismiss();
                                        cleanMyselfTv.setText("开");
                                        //clean mode
                                        DeviceCleanMyselfUtils.cleanMyself(flag, StartUseDeviceActivity.this.dialog, stCmd, para, map, cleanState, bluetoothAppLayer, characteristic, StartUseDeviceActivity.this);

                                    }
                                })
                                .setNegativeListener(getResources().getString(R.string.cancle), new PromptDialog.OnNegativeListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        dialog.dismiss();
                                        cleantogglebutton.setToggleOff();
                                        cleanMyselfTv.setText("关");
                                    }
                                }).show();
                        promptDialog.setCancelable(false);//点击返回键无效
                        promptDialog.setCanceledOnTouchOutside(false);//点击外部区域无效
                    } else {
                        cleanMyselfTv.setText("关");
                        //clean mode
                        DeviceCleanMyselfUtils.cleanMyself(flag, dialog, stCmd, para, map, cleanState, bluetoothAppLayer, characteristic, StartUseDeviceActivity.this);
                    }
                }
            }
        });
        // Self-check is refused while clean mode or the lock is on. The on argument is not read,
        // so every accepted toggle asks for confirmation, and confirming sets the label to the on
        // text before the command goes out.
        checkmyself_toggle_btn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {//Determine whether to turn on or off
            @Override
            public void onToggle(boolean on) {
                if (cleanMyselfTv.getText().toString().equals("开")) {
                    ToastUtil.showToast(StartUseDeviceActivity.this, R.string.close_clean_open_check);
                    checkmyself_toggle_btn.setToggleOff();
                    checkMyselfTv.setText("关");
                    checkIv.setImageResource(R.mipmap.grayselftest);
                } else if (lockOpenTv.getText().toString().equals("开")) {
                    ToastUtil.showToast(StartUseDeviceActivity.this, R.string.close_lock_open_check);
                    checkmyself_toggle_btn.setToggleOff();
                    checkMyselfTv.setText("关");
                    checkIv.setImageResource(R.mipmap.grayselftest);
                } else {
                    promptDialog = new PromptDialog(StartUseDeviceActivity.this);
                    promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                            .setAnimationEnable(true)
                            .setTitleText(getResources().getString(R.string.safe_promote))
                            .setContentText(getResources().getString(R.string.check_warning) + "\n" + getResources().getString(R.string.is_go_on))
                            .setPositiveListener(getResources().getString(R.string.sure), new PromptDialog.OnPositiveListener() {
                                @Override
                                public void onClick(PromptDialog dialog) {
                                    dialog.dismiss();
                                    checkMyselfTv.setText("开");
                                    DeviceCheckMyselfUtils.checkMyself(flag, StartUseDeviceActivity.this.dialog, stCmd, para, map, checkState, bluetoothAppLayer, characteristic, StartUseDeviceActivity.this);
                                }
                            })
                            .setNegativeListener(getResources().getString(R.string.cancle), new PromptDialog.OnNegativeListener() {
                                @Override
                                public void onClick(PromptDialog dialog) {
                                    dialog.dismiss();
                                    checkmyself_toggle_btn.setToggleOff();
                                    checkMyselfTv.setText("关");
                                }
                            }).show();
                    promptDialog.setCancelable(false);//点击返回键无效
                    promptDialog.setCanceledOnTouchOutside(false);//点击外部区域无效
                }
            }
        });

        depth_m_ft = findViewById(R.id.depth_m_ft);
        depth_m_ft.setOnToggleChanged(new ToggleButton.OnToggleChanged() {//Metric unit conversion
            @Override
            public void onToggle(boolean on) {
                // 255 selects feet and 0 selects metres, the same codes the device reports in
                // Deptc. The depth picker list is rebuilt when that reply arrives, not here.
                int id;
                if (on) {//on
                    id = 255;
                } else {//off
                    id = 0;
                }
                //Depth unit conversion
                DeviceDepthUnitconversionUtil.depthUnitconversion(flag, id, stCmd, para, map, bluetoothAppLayer, characteristic, StartUseDeviceActivity.this);

            }
        });
        temperature_C_F = findViewById(R.id.temperature_C_F);
        temperature_C_F.setOnToggleChanged(new ToggleButton.OnToggleChanged() {//Temperature unit conversion
            @Override
            public void onToggle(boolean on) {
                // Same 255/0 coding as the Tempc key: 255 is Fahrenheit and 0 is Celsius.
                int id;
                if (on) {//on
                    id = 255;
                } else {//off
                    id = 0;
                }
                //Temperature unit conversion
                DeviceTempUnitconversionUtil.tempUnitconversion(flag, id, stCmd, para, map, bluetoothAppLayer, characteristic, StartUseDeviceActivity.this);
            }
        });

        //布局
        swiiSettinglayout = findViewById(R.id.swii_setting_layout);
        seawbowSettinglayout = findViewById(R.id.seabow_setting_layout);
        navbowproSettinglayout = findViewById(R.id.navbowpro_setting_layout);

        //swii手控模式
        hand_control_layout = findViewById(R.id.hand_control_layout);
        hand_control_layout.setOnClickListener(this);
        hand_control_tv = findViewById(R.id.hand_control_tv);

        //swii速度设定
        swii_speed_setting_layout = findViewById(R.id.swii_speed_setting_layout);
        swii_speed_setting_layout.setOnClickListener(this);
        swii_speed_tv = findViewById(R.id.swii_speed_tv);

        light_layout = findViewById(R.id.light_layout);
        light_layout.setOnClickListener(this);
        img_lightOne = findViewById(R.id.img_lightOne);
        img_lightTwo = findViewById(R.id.img_lightTwo);
        img_lightThree = findViewById(R.id.img_lightThree);

        spinning_top_calibration = findViewById(R.id.spinning_top_calibration);
        geomagnetism_calibration = findViewById(R.id.geomagnetism_calibration);
        fresh_sea_water_layout = findViewById(R.id.fresh_sea_water_layout);
        depth_warn_layout = findViewById(R.id.depth_warn_layout);
        return_remind_layout = findViewById(R.id.return_remind_layout);


        fresh_water_tv = findViewById(R.id.fresh_water_tv);
        indepth_warning_tv = findViewById(R.id.indepth_warning_tv);
        return_remind_tv = findViewById(R.id.return_remind_tv);

        spinning_top_calibration.setOnClickListener(this);
        geomagnetism_calibration.setOnClickListener(this);
        fresh_sea_water_layout.setOnClickListener(this);
        depth_warn_layout.setOnClickListener(this);
        return_remind_layout.setOnClickListener(this);

        //LinearLayout hide or display
        if (devicetype.equals("1")) {
            swiiSettinglayout.setVisibility(View.VISIBLE);
            seawbowSettinglayout.setVisibility(View.GONE);
            navbowproSettinglayout.setVisibility(View.GONE);
        } else if (devicetype.equals("2")) {
            swiiSettinglayout.setVisibility(View.GONE);
            seawbowSettinglayout.setVisibility(View.VISIBLE);
            navbowproSettinglayout.setVisibility(View.GONE);
        } else if (devicetype.equals("3")) {
            // Type 3 shows the seabow section as well as its own navbowpro section.
            swiiSettinglayout.setVisibility(View.GONE);
            seawbowSettinglayout.setVisibility(View.VISIBLE);
            navbowproSettinglayout.setVisibility(View.VISIBLE);
        }


        bluetoothAppLayer = BluetoothAppLayer.getInstance(getApplication());
        // The reconnect settings are applied to the shared instance, so they affect every user of
        // the layer, not just this screen.
        BluetoothAppLayer.getInstance().setReConnectCount(3, 5000);
        // Listeners are keyed by the class name. removeBleGatt and removeReceiveData use the same
        // key in onConnectSuccess, in the watchdog task and in onDestroy.
        bluetoothAppLayer.addBleGatt(getClass().getName(), this);
        bluetoothAppLayer.addReceiveData(getClass().getName(), this);
        hold_layout = findViewById(R.id.hold_layout);
    }

    /**
     * Flips from the summary card to the detail card. Running the animation in reverse when the
     * summary card is already hidden makes the tap flip back instead of flipping again.
     */
    private void flipcard() {
        FlipAnimation flipAnim = new FlipAnimation(deviceFirstInfoCardview, deviceDetailInfoCardview);
        if (deviceFirstInfoCardview.getVisibility() == View.GONE) {
            flipAnim.reverse();
        }
        hold_layout.startAnimation(flipAnim);
    }

    /**
     * Mirror of flipcard for taps on the detail card. It runs in reverse while the detail card is
     * visible, so both methods pick the direction from the face that is currently showing.
     */
    private void flipcard2() {
        FlipAnimation flipAnim = new FlipAnimation(deviceFirstInfoCardview, deviceDetailInfoCardview);
        if (deviceDetailInfoCardview.getVisibility() == View.VISIBLE) {
            flipAnim.reverse();
        }
        hold_layout.startAnimation(flipAnim);
    }

    @Override
    public void onClick(View view) {
        // Handles navigation and opens pickers and dialogs. Device commands are sent from their
        // callbacks, not from this switch.
        switch (view.getId()) {
            case R.id.back_layout:
                // Leaving is blocked while the clean label shows the on text; onKeyDown applies
                // the same rule to the hardware back key.
                if (cleanMyselfTv.getText().toString().equals("开")) {
                    ToastUtil.showToast(this, R.string.disconnect_close_clean);
                    return;
                } else {
                    finish();
                }
                break;
            case R.id.device_detail_info://back
                flipcard2();
                break;
            case R.id.device_first_info://go to detail
                flipcard();
                break;
            case R.id.hand_control_layout://swii
                pvCustomOptions.show();//hand control
                break;
            case R.id.seabow_hand_control_layout://seabow hand control
                pvCustomOptions.show();
                break;
            case R.id.break_history_layout:
                // isDoubleClick filters rapid repeat taps so that only one history screen opens.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (devicetype.equals("3")) {//Navbiou+ is listed separately
                        DeviceUsageHistoryActivity.launch(deviceId);
                    } else {
                        // For types 1 and 2 the breakdown page opens only when StringisNumberUtils
                        // accepts the label text; otherwise a toast asks the user to run a check
                        // first.
                        if (StringisNumberUtils.isNumber(breakdownTv.getText().toString())) {//Determine if it's a number
                            Intent intent = new Intent();
                            if (breakdownCode != null) {
                                intent.putExtra("dtrb", String.valueOf(breakdownCode));
                                intent.putExtra("ovvl", String.valueOf(overVoltageFlag));
                                intent.putExtra("udvl", String.valueOf(underVoltageFlag));
                                intent.putExtra("ovcu", String.valueOf(overCurrentFlag));
                                intent.putExtra("ovht", String.valueOf(overTemperatureFlag));
                                intent.putExtra("bkag", String.valueOf(breakdownBkag));
                            }
                            intent.setClass(this, BreakDownActivity.class);
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast(this, R.string.check_then_see_break);
                        }
                    }
                }
                break;
            case R.id.speed_setting_layout://swii speed mode
                pvswiiCustomOptions.show();
                break;
            case R.id.swii_speed_setting_layout://swii speed mode
                pvswiiCustomOptions.show();
                break;
            case R.id.geomagnetism_calibration:
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // Opens the calibration screen. Progress from Calm replies is reported back
                    // through deviceFinish broadcasts limited to this package.
                    Intent intent = new Intent(StartUseDeviceActivity.this, DeviceCalibrationActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.device_light_seting_layout:
                showLightDialog();
                break;
            case R.id.light_layout:
                showLightDialog();
                break;
            case R.id.fresh_sea_water_layout:
                pvNavbowProWaterOptions.show();//pop up the freshwater and saltwater toggle selection
                break;
            case R.id.depth_warn_layout:
                pvNavbowProDepthOptions.show();//pop up the Navoiou+ Depth Warning Selection
                break;
            case R.id.return_remind_layout:
                pvNavbowProReturnOptions.show();//pop up the home reminder selection
                break;
            case R.id.reset_data_rl:
                promptDialog = new PromptDialog(this);
                promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                        .setAnimationEnable(true)
                        .setTitleText(getResources().getString(R.string.prompt))
                        .setContentText(getResources().getString(R.string.reset_factory_1) + "\n"
                                + getResources().getString(R.string.reset_factory_2) + "\n"
                                + getResources().getString(R.string.reset_factory_3))
                        .setPositiveListener(getResources().getString(R.string.sure), new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                                // 255 is the value passed to the reset helper. A reply carrying
                                // the Fset key then shows the success toast and closes this
                                // screen.
                                int value = 255;
                                //Reset to factory data
                                DeviceResetFactoryDataUtils.resetfactoryData(flag, StartUseDeviceActivity.this.dialog, value, stCmd, para, map, bluetoothAppLayer, characteristic, StartUseDeviceActivity.this);
                            }
                        })
                        .setNegativeListener(getResources().getString(R.string.cancle), new PromptDialog.OnNegativeListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                promptDialog.setCancelable(false);//点击返回键无效
                promptDialog.setCanceledOnTouchOutside(false);//点击外部区域无效
                break;
            case R.id.see_teaching_video://Teaching video
                Intent intent = new Intent(this, TeachingVideoActivity.class);
                intent.putExtra("deviceTypeId", devicetype);
                // No firmware version is passed to the video screen.
                intent.putExtra("firmwareVersion", "");
                startActivity(intent);
                break;
            case R.id.spinning_top_calibration:
                promptDialog = new PromptDialog(this);
                promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                        .setAnimationEnable(true)
                        .setTitleText(getResources().getString(R.string.prompt))
                        .setContentText(getResources().getString(R.string.spinning_top_warning_1) + "\n"
                                + getResources().getString(R.string.spinning_top_warning_2))
                        .setPositiveListener(getResources().getString(R.string.sure), new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                // The gyroscope progress then comes back as Calg replies in
                                // onReceiveData.
                                dialog.dismiss();
                                //start gyroscope calibration
                                DeviceStartGyrocalibrationUtils.gyrocalibration(flag, StartUseDeviceActivity.this.dialog, stCmd, para, map, bluetoothAppLayer, characteristic, StartUseDeviceActivity.this);
                            }
                        })
                        .setNegativeListener(getResources().getString(R.string.cancle), new PromptDialog.OnNegativeListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                promptDialog.setCancelable(false);//点击返回键无效
                promptDialog.setCanceledOnTouchOutside(false);//点击外部区域无效
                break;
            case R.id.Geomagnetic_declination_layout:
                pvdeclinationCustomOptions.show();
                break;
            case R.id.declination_layout:
                pvdeclinationCustomOptions.show();
                break;
        }
    }

    /**
     * Builds a fresh bottom sheet and adapter on each tap, so the list shows model as lightHandler
     * last filled it. An empty model gives an empty list.
     */
    private void showLightDialog() {
        /*创建Dialog*/
        Dialog dialog = new Dialog(this, R.style.BottomDialogStyle);
        /*加载布局*/
        View view = View.inflate(this, R.layout.view_light_bottomdialog, null);
        dialog.setContentView(view);
        /*设置点击外部可取消*/
        dialog.setCanceledOnTouchOutside(true);
        /*关闭*/
        ImageView close = view.findViewById(R.id.iv_cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ListView listView = view.findViewById(R.id.lv_color_select);
        breathingLightAdapter = new BreathingLightAdapter(this, model);
        listView.setAdapter(breathingLightAdapter);
        //item点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //记录选中的灯光
                grop = position;
                breathingLightAdapter.notifyDataSetChanged();
                number = model.get(position).getNumber();
                DeviceLightControlUtils.lightClickSend(model, null, null, null, position, 0, 0, 0, 0, 0, 0, 0, 0, 0, number, StartUseDeviceActivity.this.dialog, stCmd, para, map, bluetoothAppLayer, characteristic, StartUseDeviceActivity.this);
                // This dismiss closes the bottom sheet, not the loading dialog passed to the
                // helper above.
                dialog.dismiss();
            }
        });
        /*获取window*/
        Window window = dialog.getWindow();
        /*获取屏幕宽高对象，用来设置dialog宽度*/
        WindowManager.LayoutParams params = window.getAttributes();
        /*设置dialog宽度*/
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        /*设置dialog高度：自适应*/
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;//自适应
        /*设置dialog位置*/
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        dialog.show();
    }

    /**
     * Seawbow hand control options picker
     */
    private void initSeabowCustomOptionPicker() {//option picker initialization
        // Hand-control picker, shared by the SWII and seabow rows. Selecting a wheel only updates
        // the label and pickerViewId; nothing is sent until the finish button is pressed.
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = cardItem.get(options1).getPickerViewText();
                pickerViewId = cardItem.get(options1).getPickerViewId();
                hand_control_tv.setText(tx);
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        final ImageView tvCancel = v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData() passes the current wheel position to the select
                                // listener above, so pickerViewId and the label are updated before
                                // the branch below reads them.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                                //hand control
                                String result = hand_control_tv.getText().toString();
                                Log.e("print", "---------------------" + result);
                                // The index is sent unchanged as the mode value; for example,
                                // picking left hand gives pickerViewId 1 and handControl(..., 1,
                                // ...). An index outside 0 to 2 sends nothing.
                                if (pickerViewId == 0) {
                                    Log.e("print", "---------------------000000000000000");
                                    //Left and right hands
                                    DeviceHandControlUtils.handControl(flag, dialog, 0, stCmd, para, map, bluetoothAppLayer, characteristic, StartUseDeviceActivity.this);
                                } else if (pickerViewId == 1) {
                                    //left hand
                                    Log.e("print", "---------------------111111111111111");
                                    DeviceHandControlUtils.handControl(flag, dialog, 1, stCmd, para, map, bluetoothAppLayer, characteristic, StartUseDeviceActivity.this);
                                } else if (pickerViewId == 2) {
                                    //right hand
                                    DeviceHandControlUtils.handControl(flag, dialog, 2, stCmd, para, map, bluetoothAppLayer, characteristic, StartUseDeviceActivity.this);
                                    Log.e("print", "---------------------222222222222222");
                                }
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .setOutSideCancelable(false)
                .build();

        // Anchors the picker to the bottom at full width, with the slide animation and a 0.3 dim.
        // The other pickers repeat this same layout block.
        Dialog dialog = pvCustomOptions.getDialog();//get the object dialog from OptionsPickerView

        if (dialog != null) {//bottom set
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvCustomOptions.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//to define the pop-up and pop-down animation
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.3f);
            }
        }

        /*
         * to perform the following operations on the OptionPicker after initializing it.
         * such as: card.add(ModelBean);pvOptions.setPicker(card)
         * */
        pvCustomOptions.setPicker(cardItem);
    }

    /**
     * swii speed mode selection
     */
    private void initSwiiCustomOptionPicker() {//option picker initialization
        // Speed picker for SWII. At the finish button the label text, not an index, selects the
        // value to send.
        pvswiiCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = swiicardItem.get(options1).getPickerViewText();
                //speed tv settings
                swii_speed_tv.setText(tx);
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        final ImageView tvCancel = v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvswiiCustomOptions.returnData();
                                pvswiiCustomOptions.dismiss();
                                //speed mode
                                String result = swii_speed_tv.getText().toString();
                                Log.e("print", "---------------------" + result);
                                // "L" sends 1 and "H" sends 3, the same values the Spdm key is
                                // decoded from; any other label sends nothing.
                                if (result.equals("L")) {
                                    Log.e("print", "---------------------11111111111111");
                                    //L
                                    DeviceSpeedControlUtils.speedControl(dialog, 1, stCmd, para, map, bluetoothAppLayer, characteristic, StartUseDeviceActivity.this);
                                } else if (result.equals("H")) {
                                    //H
                                    Log.e("print", "---------------------3333333333333");
                                    DeviceSpeedControlUtils.speedControl(dialog, 3, stCmd, para, map, bluetoothAppLayer, characteristic, StartUseDeviceActivity.this);
                                }
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvswiiCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .setOutSideCancelable(false)
                .build();

        Dialog dialog = pvswiiCustomOptions.getDialog();//get the object dialog from OptionsPickerView

        if (dialog != null) {//bottom set
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvswiiCustomOptions.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//to define the pop-up and pop-down animation
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.3f);
            }
        }

        /*
         * to perform the following operations on the OptionPicker after initializing it.
         * such as: card.add(ModelBean);pvOptions.setPicker(card)
         * */
        pvswiiCustomOptions.setPicker(swiicardItem);
    }

    /**
     * Fresh and salt water model selection
     */

    private void initNavbowproWaterOptionPicker() {
        // Fresh or salt water picker. The finish button maps pickerWaterId 0 to 0 and 1 to 255,
        // the codes the Watm key uses.
        pvNavbowProWaterOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = watercardItem.get(options1).getPickerViewText();
                pickerWaterId = watercardItem.get(options1).getPickerViewId();
                fresh_water_tv.setText(tx);
            }
        })
                .setLayoutRes(R.layout.pickerview_water_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        final ImageView tvCancel = v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvNavbowProWaterOptions.returnData();
                                pvNavbowProWaterOptions.dismiss();
                                //navbowpro freshwater saltwater selection

                                String result = fresh_water_tv.getText().toString();
                                if (pickerWaterId == 0) {
                                    //Freshwater
                                    DeviceWaterControlUtils.waterControl(flag, dialog, 0, stCmd, para, map, bluetoothAppLayer, characteristic, StartUseDeviceActivity.this);
                                } else if (pickerWaterId == 1) {
                                    //Salt water
                                    DeviceWaterControlUtils.waterControl(flag, dialog, 255, stCmd, para, map, bluetoothAppLayer, characteristic, StartUseDeviceActivity.this);
                                }
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvNavbowProWaterOptions.dismiss();
                            }
                        });
                    }
                })
                .setOutSideCancelable(false)
                .build();

        Dialog dialog = pvNavbowProWaterOptions.getDialog();//get the object dialog from OptionsPickerView

        if (dialog != null) {//bottom set
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvNavbowProWaterOptions.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//to define the pop-up and pop-down animation
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.3f);
            }
        }

        /*
         * to perform the following operations on the OptionPicker after initializing it.
         * such as: card.add(ModelBean);pvOptions.setPicker(card)
         * */
        pvNavbowProWaterOptions.setPicker(watercardItem);
    }

    /**
     * depth warning selection
     */
    private void initNavbowproDepthOptionPicker() {

        // The list depends on the unit reported in deptc. This method therefore runs again after
        // each unit report and replaces both the list and the picker.
        if (deptc.equals("255")) {
            depthcardItem = DeviceGetDropdownDataUtils.ftdepthlist();
        } else {
            depthcardItem = DeviceGetDropdownDataUtils.depthlist();
        }
        // Selecting a wheel only changes the label; the label is parsed and sent when the finish
        // button is pressed.
        pvNavbowProDepthOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = depthcardItem.get(options1).getPickerViewText();
                indepth_warning_tv.setText(tx);
            }
        })
                .setLayoutRes(R.layout.pickerview_depth_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        final ImageView tvCancel = v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvNavbowProDepthOptions.returnData();
                                pvNavbowProDepthOptions.dismiss();
                                //navbowpro depth warning selection

                                String result = indepth_warning_tv.getText().toString();
                                Log.e("print", "---------------------" + result);
                                // Converts the chosen label to whole metres before sending. A
                                // metre label such as "30m" sends 30. A feet label such as "100ft"
                                // gives 100 × 0.3048 = 30.48, which rounds to 30. A label with
                                // neither suffix sends 0.
                                int dep = 0;
                                if (result.contains("m") || result.contains("ft")) {
                                    if (result.contains("m")) {
                                        dep = Integer.parseInt(result.replace("m", ""));
                                    } else if (result.contains("ft")) {
                                        //100×0.3048 = 30.48 m
                                        result = result.replace("ft", "");
                                        result = TextHelper.getChinaDecimalPointFormat(result);
                                        dep = Math.round((float) (Float.parseFloat(result) * 0.3048));// ft == m
                                    }
                                }
                                //Deep warning
                                DeviceDepthControlUtils.depthControl(flag, dialog, dep, stCmd, para, map, bluetoothAppLayer, characteristic, StartUseDeviceActivity.this);
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvNavbowProDepthOptions.dismiss();
                            }
                        });
                    }
                })
                .setOutSideCancelable(false)
                .build();
        Dialog dialog = pvNavbowProDepthOptions.getDialog();//get the object dialog from OptionsPickerView
        if (dialog != null) {//bottom set
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvNavbowProDepthOptions.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//to define the pop-up and pop-down animation
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.3f);
            }
        }

        /*
         * to perform the following operations on the OptionPicker after initializing it.
         * such as: card.add(ModelBean);pvOptions.setPicker(card)
         * */
        pvNavbowProDepthOptions.setPicker(depthcardItem);
    }

    /**
     * 回归提醒
     */
    private void initNavbowproReturnOptionPicker() {
        // Return reminder picker; like the others it sends only when the finish button is pressed.
        pvNavbowProReturnOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = returncardItem.get(options1).getPickerViewText();
                return_remind_tv.setText(tx);
            }
        })
                .setLayoutRes(R.layout.pickerview_depth_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        final ImageView tvCancel = v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvNavbowProReturnOptions.returnData();
                                pvNavbowProReturnOptions.dismiss();
                                //navbowpro return reminder selection

                                String result = return_remind_tv.getText().toString();
                                Log.e("print", "---------------------" + result);
                                // A percent label such as "30%" sends 30. Any label without "%"
                                // sends 0, and a Trub value of 0 is shown as the off text.
                                int retu = 0;
                                if (result.contains("%")) {
                                    retu = Integer.parseInt(result.replace("%", ""));
                                }
                                DeviceReturnRemindUtils.returnControl(flag, dialog, retu, stCmd, para, map, bluetoothAppLayer, characteristic, StartUseDeviceActivity.this);//return reminder

                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvNavbowProReturnOptions.dismiss();
                            }
                        });
                    }
                })
                .setOutSideCancelable(false)
                .build();
        Dialog dialog = pvNavbowProReturnOptions.getDialog();//get the object dialog from OptionsPickerView
        if (dialog != null) {//bottom set
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvNavbowProReturnOptions.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//to define the pop-up and pop-down animation
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.3f);
            }
        }
        /*
         * to perform the following operations on the OptionPicker after initializing it.
         * such as: card.add(ModelBean);pvOptions.setPicker(card)
         * */
        pvNavbowProReturnOptions.setPicker(returncardItem);
    }

    private void initNavbowdeclinationOptionPicker() {
        // Declination picker. The builder also preselects index 99 of declinationcardItem, and the
        // chosen label gets a degree sign appended here.
        pvdeclinationCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = declinationcardItem.get(options1).getPickerViewText();
                declination_tv.setText(tx + "°");
            }
        })
                .setLayoutRes(R.layout.pickerview_declination_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvHelp = v.findViewById(R.id.see_help);
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        final ImageView tvCancel = v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvdeclinationCustomOptions.returnData();
                                pvdeclinationCustomOptions.dismiss();
                                //declination
                                String result = declination_tv.getText().toString().replace(".", "");
                                result = result.replace("°", "");
                                Log.e("print", "------replace" + declination_tv.getText().toString().replace(".", ""));
                                Log.e("print", "------replace1" + result);

                                DeviceGeodeclinationUtils.declination(flag, dialog, Integer.parseInt(result), stCmd, para, map, bluetoothAppLayer, characteristic, StartUseDeviceActivity.this);
                            }
                        });

                        // Help shows a CustomDialog with an empty message; both of its buttons
                        // only close it.
                        tvHelp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomDialog customDialog = new CustomDialog(StartUseDeviceActivity.this, "提示", "");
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
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvdeclinationCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .setSelectOptions(99)
                .setOutSideCancelable(false)
                .build();

        Dialog dialog = pvdeclinationCustomOptions.getDialog();//get the object dialog from OptionsPickerView

        if (dialog != null) {//bottom set
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvdeclinationCustomOptions.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//to define the pop-up and pop-down animation
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.3f);
            }
        }
        /*
         * to perform the following operations on the OptionPicker after initializing it.
         * such as: card.add(ModelBean);pvOptions.setPicker(card)
         * */
        pvdeclinationCustomOptions.setPicker(declinationcardItem);
    }

    /**
     * Starts the screen: it requests the device record and shows the non-cancellable loading
     * dialog. The dialog stays up until a reply, a failure or a device packet dismisses it.
     */
    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        Log.e("deviceId", "" + deviceId);
        HttpConnectionManager.getManager().getDeviceDetailInfo(map, deviceInfoHandler);
        dialog.show();
    }

    /**
     * Requested once the device record has loaded, for every device type.
     */
    private void getBreathingLightList() {//get swii breathing light list
        Map<String, Object> map = new HashMap<>();
        map.put("deviceTypeId", "swii");
        HttpConnectionManager.getManager().getBreathingLightList(map, lightHandler);
    }

    /**
     * Each Handler is created with the no-argument constructor while the activity is being
     * constructed, so it is bound to the main thread's looper. Messages posted from other threads,
     * such as the Timer callbacks, are therefore handled on the main thread.
     */
    Handler deviceInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message other than a success is treated as a timeout.
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map map = (Map) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                // msgCode must be present in every success reply; "200" is the only code treated
                // as success.
                if (msgCode.equals("200")) {
                    DeviceDetailBean.ModelBean modelBean = (DeviceDetailBean.ModelBean) map.get("modelBean");
                    machineSn = modelBean.getMachineSn();//sn
                    mac = modelBean.getStUuid();//mac
                    hVersion = modelBean.getHVersion();//hardware version
                    sVersion = modelBean.getSVersion();
                    blVersion = modelBean.getBlVersion();
                    // The server name is used unless it is null or the literal text "null"; in
                    // that case the name passed in the intent is shown.
                    if (modelBean.getDeviceName() != null && !modelBean.getDeviceName().equals("null")) {//device name
                        myDeviceName.setText(modelBean.getDeviceName());
                    } else {
                        myDeviceName.setText(devicename);
                    }
                    deviceSNTv.setText(getResources().getString(R.string.device_sn) + machineSn);
                    deviceMacTv.setText(getResources().getString(R.string.device_BL_id) + mac);
                    deviceHvTv.setText(getResources().getString(R.string.device_handwrae_version) + hVersion);
                    deviceSvTv.setText(getResources().getString(R.string.device_software_version) + sVersion);
                    // The light list is fetched before connecting. A connection is started only
                    // when the record holds a MAC; an empty MAC ends with a toast and leaves the
                    // screen open without a connection.
                    getBreathingLightList();//get swii breathing light list
                    //connect device
                    if (mac == null || mac.equals("")) {
                        dialog.dismiss();
                        ToastUtil.showToast(StartUseDeviceActivity.this, R.string.mac_wrong);
                    } else {
                        try {
                            // Connection results come back asynchronously through onConnectFail or
                            // onConnectSuccess.
                            bluetoothAppLayer.app_connectDevice(mac);
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println(e.getMessage());
                        }
                    }
                } else {
                    dialog.dismiss();
                    ToastUtil.showToast(StartUseDeviceActivity.this, msgInfo);
                }
            } else {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.showToast(StartUseDeviceActivity.this, R.string.request_timeout);
            }
        }
    };

    /**
     * Failures and non-200 replies leave model as it was.
     */
    Handler lightHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map map = (Map) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    List<GetBreathingLightList.ModelBean> breathingLightList = (List<GetBreathingLightList.ModelBean>) map.get("breathingLightList");
                    if (breathingLightList != null) {
                        // The list is cached under "breathingLightList" as well as copied into
                        // model; a null list keeps the previous contents.
                        SPUtil.put(StartUseDeviceActivity.this, "breathingLightList", breathingLightList);
                        model.clear();
                        model.addAll(breathingLightList);
                    }
                }
            }
        }
    };

    /**
     * Reports connection problems from the watchdog (1) and from a connection without services
     * (2). The watchdog runs on a Timer thread, so its toast goes through this main-thread
     * handler.
     */
    Handler blconnecthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtil.showToast(StartUseDeviceActivity.this, R.string.send_data_error);
            } else if (msg.what == 2) {
                ToastUtil.showToast(StartUseDeviceActivity.this, R.string.no_bluetooth_service);
            }
        }
    };
    /**
     * 连接蓝牙
     */
    @Override
    public void onStartConnect() {
        Log.e(getClass().getName(), "onStartConnect");
        Log.e("test329", "onStartConnect开始连接");
    }

    @Override
    public void onConnectFail(BleDevice bleDevice, BleException exception) {
        // A failed connection closes the screen after a toast.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Log.e("test329","onConnectSuccess连接失败"+exception.getDescription());
        Log.i("FastBle", "onConnectFail: " + exception.getDescription());
        ToastUtil.showToast(this, getResources().getString(R.string.connectBluetoothFail));
        finish();
    }

    /**
     * Looks for a service whose UUID contains FFE0, and inside it a characteristic whose UUID
     * contains FFE1. The test indexOf > 0, not >= 0, ignores a match at the very start; in the
     * standard 128-bit form "0000FFE0-..." the short code sits at index 4. Only the first matching
     * service and characteristic are used.
     */
    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        Log.e("test329","onConnectSuccess连接成功");
        ToastUtil.showToast(this, R.string.connectDeviceSuccess);
        List<BluetoothGattService> list = bluetoothAppLayer.app_getServices();
        Log.e("services", "" + list.size());
        // A connection without services is treated as unusable: listeners are removed, the link is
        // dropped and the screen closes.
        if (list.size() == 0) {//No services
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Message msg = new Message();
            msg.what = 2;
            blconnecthandler.sendMessage(msg);
            bluetoothAppLayer.removeBleGatt(getClass().getName());
            bluetoothAppLayer.removeReceiveData(getClass().getName());
            bluetoothAppLayer.app_disconnect();//Disconnect
            finish();
            return;
        }
        for (BluetoothGattService service : list) {
            String uuid = service.getUuid().toString().toUpperCase();
            Log.e("uuid", "" + uuid);
            if (uuid.indexOf("FFE0".toUpperCase()) > 0) {
                this.service = service;
                for (BluetoothGattCharacteristic c : bluetoothAppLayer.app_getCharacteristics(service)) {
                    String cuuid = c.getUuid().toString().toUpperCase();
                    if (cuuid.indexOf("FFE1".toUpperCase()) > 0) {
                        characteristic = c;
                        ToastUtil.showToast(this, R.string.Connection_successful);
                        // Notifications are enabled before the state request is sent, so the reply
                        // can reach onReceiveData.
                        bluetoothAppLayer.app_startNotify(bleDevice, characteristic.getService().getUuid().toString(), characteristic.getUuid().toString());
                        Log.e("BlueCallLog", "DeviceInfo " + "获取特征值成功");
                        // First state request after connecting. onReceiveData fills the screen
                        // from the replies and sends the follow-up requests.
                        DeviceUseGetInfoUtils.deviceUse(flag, dialog, devicetype, stCmd, para, bluetoothAppLayer, characteristic, this);
                        // Watchdog: if no packet arrives within 10000 ms of this call, the task
                        // reports a send error, drops the listeners, disconnects and closes the
                        // screen. onReceiveData cancels the timer on the first packet, so a single
                        // reply disarms it. Any exception from schedule, such as the
                        // IllegalStateException thrown by an already cancelled Timer, is ignored.
                        try {
                            //give up if the device does not answer within 10 seconds
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    Message msg = new Message();
                                    msg.what = 1;
                                    blconnecthandler.sendMessage(msg);
                                    timer.cancel();
                                    bluetoothAppLayer.removeBleGatt(StartUseDeviceActivity.this.getClass().getName());
                                    bluetoothAppLayer.removeReceiveData(StartUseDeviceActivity.this.getClass().getName());
                                    bluetoothAppLayer.app_disconnect();//Disconnect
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

    /**
     * Nothing happens while the layer still reports a connection. Otherwise a DisConnect broadcast
     * goes to this app's package, notifications are stopped if a characteristic was found, and the
     * user must confirm before returning to MainActivity.
     */
    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
        if (bluetoothAppLayer.app_isConnect()) {
            return;
        }
        Log.e("test329","断开连接onDisConnected");
        //DISCONNECTED
        Intent intent = new Intent();
        intent.setAction("DisConnect");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        if (characteristic != null) {
            bluetoothAppLayer.app_stopBleNotify(bleDevice, characteristic.getService().getUuid().toString(), characteristic.getUuid().toString());
        }
        showDisConnectDialog();
    }

    /**
     * Single entry point for device replies. It first cancels the connection watchdog, then parses
     * the packet with the type-specific transformer; a parse exception drops the packet. Only the
     * first map of the parsed parameter list is examined, and each of its keys selects one branch
     * below.
     */
    @Override
    public void onReceiveData(byte[] data) {
        Lg.i("value = 读到的数据", "value = " + HexUtil.formatHexString(data) + "length:" + data.length);
        Lg.i("navbow接收数据", JsonParameter.getJsonParameter(data).toJSONArrayString());
        StCmd stCmdResult;
        timer.cancel();
        try {
            // The navbowpro protocol is used only for type "3"; every other type goes through
            // Transformer.
            if (StringUtils.isNotBlank(devicetype) && devicetype.equals("3")) {//Classification Navbiou+
                stCmdResult = TransformerNavbowPro.transform2Cmd(data);
            } else {//Other to analysis data
                stCmdResult = Transformer.transform2Cmd(data);
                Lg.i("stCmdResult else = " + stCmdResult.getPar());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Lg.i(e.getMessage());
            return;
        }
        if (stCmdResult != null) {
            List<Map<String, Object>> tmpList = (List<Map<String, Object>>) stCmdResult.getPar();//para
            Log.e("tmpList", "" + tmpList);
            // An empty parameter list is ignored, and keys that match no branch are skipped.
            if (tmpList.size() > 0) {
                Map smap = tmpList.get(0);
                Set<String> skeys = smap.keySet();
                // The loading dialog is closed for every key, so any reply ends the wait started
                // by a command.
                for (String k : skeys) {
                    Log.e("test", "================" + k);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if ("Time".equals(k)) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        timeStamp = smap.get("Time");

                        //时间戳

                    } else if ("Deptc".equals(k)) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // A Deptc reply means the depth unit changed, so the warning label is
                        // converted in place. A metre label is turned into feet with two decimals.
                        // A feet label such as "98.43ft" gives 98.43 × 0.3048 = 30.0, shown as
                        // "30m". A label with neither suffix becomes the off text. The picker is
                        // then rebuilt with the list for the new unit.
                        deptc = String.valueOf(smap.get("Deptc"));
                        String resultText = indepth_warning_tv.getText().toString();
                        DecimalFormat df = new DecimalFormat("##0.00");
                        if (deptc.equals("255")) {//英制

                            if (resultText.contains("m") || resultText.contains("ft")) {
                                if (resultText.contains("m")) {
                                    double a = Double.parseDouble(resultText.replace("m", ""));
                                    a = DepthTemperatureUnitConversion.depthConversionFT(a);
                                    String result = df.format(a);
                                    indepth_warning_tv.setText(result + "ft");
                                }
                            } else {
                                indepth_warning_tv.setText(getResources().getString(R.string.return_remind_turn_off));
                            }
                        } else {//公制
                            if (resultText.contains("m") || resultText.contains("ft")) {
                                if (resultText.contains("ft")) {
                                    float a = Float.parseFloat(resultText.replace("ft", ""));
                                    int m = Math.round((float) (a * 0.3048));
                                    indepth_warning_tv.setText(m + "m");
                                }
                            } else {
                                indepth_warning_tv.setText(getResources().getString(R.string.return_remind_turn_off));
                            }
                        }
                        initNavbowproDepthOptionPicker();//Setting deep warning
                    } else if ("RdLs".equals(k)) {
                        Log.i("syncLog", "onReceiveData: TransferNavbowPro.UseRecordData.RdLs.equals(key)");
                        // The record list is forwarded, as the string form of the parameter list,
                        // to any useRecord receiver in this package.
                        Intent intent = new Intent();
                        intent.setAction("useRecord");
                        intent.setPackage(getPackageName());
                        intent.putExtra("usearray", tmpList.toString());
                        sendBroadcast(intent);
                    } else if ("DTRd".equals(k)) {//Synchronized depth/temperature data record
                        // The parameter list is turned into text and parsed back as JSON, so its
                        // toString form must be valid JSON; a JSONException drops the packet. Only
                        // the DTRd array of the first object is decoded below.
                        String modifiedText = tmpList.toString();//Convert to String
                        try {
                                JSONArray jsonarray = new JSONArray(modifiedText);//To String followed by JsonArray

                                JSONObject jsonobject = (JSONObject) jsonarray.get(0);
                                JSONArray array = jsonobject.getJSONArray("DTRd");

                                List<Temperature> tlist = new ArrayList<>();//raw temperature values
                                List<DepthBean> dlist = new ArrayList<>();//raw depth values
                                List<Double> depthIntertval = new ArrayList<>();//depth part of the single data
                                List<Double> temperatureIntertval = new ArrayList<>();//temperature part of the single data

                                //Each value packs temperature (high 16 bits) and depth (low 16 bits)
                                String deptIntert = "";//depth Interval
                                String tempIntert = "";//temperature Interval
                                // Each sample is one int: the upper 16 bits are temperature and
                                // the lower 16 bits depth, both in hundredths. For example
                                // 0x0A280BB8 is formatted as "0a280bb8" and split into "0a28" =
                                // 2600 and "0bb8" = 3000, which the division by 100 turns into 26
                                // and 30. %08x pads to eight digits, so the depth part always has
                                // four digits. The cast requires every entry to be an Integer.
                                for (int i = 0; i < array.length(); i++) {
                                    double tempResult = 0;
                                    double deptResult = 0;
                                    String result = (String.format("%08x", (Integer) array.get(i)));//Convert to hexadecimal to extract depth and temperature value
                                    String tempResult1 = result.substring(0, result.length() - 4);//temperature
                                    String deptResult1 = result.substring(result.length() - 4, result.length());//depth
                                    Integer tempint = Integer.parseInt(tempResult1, 16);
                                    Integer deptint = Integer.parseInt(deptResult1, 16);
                                    //Operations - Separate Depth and Temperature
                                    String deptResult0 = DivisionSaveOneNumberUtils.division(deptint,100);
                                    // A comma from the division helper is turned into a dot so
                                    // that Double.parseDouble accepts the text.
                                    if (deptResult0.contains(",")) {
                                        deptResult0 = deptResult0.replace(",",".");
                                        deptResult = Double.parseDouble(deptResult0);
                                    }else {
                                        deptResult = Double.parseDouble(deptResult0);
                                    }

                                    String tempResult0 = DivisionSaveOneNumberUtils.division(tempint,100);
                                    if (tempResult0.contains(",")) {
                                        tempResult0 = tempResult0.replace(",",".");
                                        tempResult = Double.parseDouble(tempResult0);
                                    }else {
                                        tempResult = Double.parseDouble(tempResult0);
                                    }
                                    // The raw hundredths go to tlist and dlist for the statistics
                                    // in uploadUseLog; the divided values go to the two interval
                                    // lists.
                                    Temperature temperature = new Temperature();//存入温度
                                    temperature.setTemp(tempint);
                                    DepthBean depth = new DepthBean();
                                    depth.setDepth(deptint);
                                    tlist.add(temperature);
                                    dlist.add(depth);
                                    depthIntertval.add(deptResult);
                                    temperatureIntertval.add(tempResult);
                                    // Rebuilt on every pass, so after the loop these strings hold
                                    // the whole series as text, for example "[30.0, 29.5]".
                                    deptIntert = Arrays.toString(depthIntertval.toArray());
                                    tempIntert = Arrays.toString(temperatureIntertval.toArray());
                                }

                                List<UseRecordDetail> singlelist = new ArrayList<>();
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                // 注册类型转换适配器
                                gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
                                //解析json
                                Gson myGson = gsonBuilder.create();
                                // Gson maps the full array to UseRecordDetail objects, with
                                // StringConverter registered for String fields.
                                singlelist = myGson.fromJson(jsonarray.toString(), new TypeToken<List<UseRecordDetail>>() {
                                }.getType());
                                //Save the record locally and upload it to the backend
                                for ( int i = 0; i < singlelist.size(); i++) {
                                    // uploadtime is a field, so the handlers that run later see
                                    // the time of the last record processed here;
                                    // uploadpostHandler sends that time in synfinish.
                                    uploadtime = singlelist.get(i).getTime();
                                    List<Integer> dlist1 = singlelist.get(i).getDTRd();
                                    // Records with no time or no samples are neither saved nor
                                    // uploaded; they only advance synnumber, so the sync thread
                                    // moves on. Each saved file is named by the record time and
                                    // holds the whole received array, plus fixed default texts and
                                    // empty coordinates.
                                    if (uploadtime > 0 && dlist1.size() > 0) {//there is uploaded data
                                        JSONObject object = new JSONObject();
                                        object.put("data",jsonarray);
                                        object.put("title","第0次使用");
                                        object.put("imagepath","");
                                        object.put("starnumber",0);
                                        object.put("latitude","");
                                        object.put("longitude","");
                                        object.put("location","选择位置");
                                        object.put("event","请设置");
                                        object.put("water","请设置");
                                        object.put("animal","请设置");
                                        object.put("weather","请设置");
                                        DeviceUseRecordFileUtils.saveUpdateToSDCard(this,""+uploadtime,object.toString());
                                        // The series and statistics uploaded with each record come
                                        // from the samples decoded above from the first object,
                                        // not from dlist1.
                                        uploadUseLog(depthIntertval.size(),tempIntert,deptIntert,tlist,dlist,uploadtime);//Upload record information
                                    } else {
                                        synnumber++;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    }else if ("Fset".equals(k)) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A factory reset reply ends the screen.
                        ToastUtil.showToast(this,R.string.reset_success);
                        finish();
                    }else if ("Svsn".equals(k)) {//software version number
                        // The version is reported to the server. SWII then requests its light
                        // state and type 3 sets the device clock; type 2 sends nothing further
                        // here.
                        softwareSn = smap.get("Svsn");//software version
                        Log.e("svsn",""+softwareSn);
                        updateDeviceVersion(deviceId,softwareSn);
                        if (StringUtils.isNotBlank(devicetype)&&devicetype.equals("1")){//SWII
                            DeviceLightControlUtils.lightSend(dialog,stCmd,para,bluetoothAppLayer,characteristic,this);
                        }else if (StringUtils.isNotBlank(devicetype)&&devicetype.equals("3")){//Nav biou+
                            dialog.dismiss();
                            Date d = new Date();
                            Long millliSecond = d.getTime();//获取当前时间
                            // Phone time in whole seconds: 1000000123 ms becomes 1000000 s. The
                            // value passes through a String into Integer.valueOf, which throws
                            // once the seconds exceed Integer.MAX_VALUE.
                            Long second = millliSecond / 1000;//convert into a number of seconds
                            Integer siTime = Integer.valueOf(String.valueOf(second));
                            Log.e("timeLog","手机设定的时间戳--"+siTime);
                            //命令下发成功后，结果通过Time返回
                            DeviceSetNavbowProTimeUtils.setTime(flag,dialog,siTime,stCmd,para,map,bluetoothAppLayer,characteristic,this);

                        }
                    }else {//workTime,batterySoc,lockState,cleanState,checkState,speedMode;
                        // The info packet. Its other keys are read directly from the map, the
                        // views for the device type are filled, and the method returns at the end,
                        // so no other key of this map is handled afterwards.
                        if ("Wktm".equals(k)) {
                            workTime = smap.get("Wktm");//device use time
                            batterySoc = smap.get("Soc");//equipment electricity
                            lockState = smap.get("Lock");//lock state on or off
                            cleanState = smap.get("Clen");//clean state on or off
                            checkState = smap.get("Chck");//self-inspection state
                            speedMode = smap.get("Spdm");//speed mode
                            if (StringUtils.isNotBlank(devicetype)&&devicetype.equals("1")){//SWII
                                String useDeviceTime = TimeUtils.secToTime(Integer.parseInt(String.valueOf(workTime)));
                                useDeviceTimeTv.setText(useDeviceTime);
                                // equals(1) and equals(3) match only Integer values; any other
                                // speed value leaves the label unchanged.
                                if (speedMode.equals(1)){
                                    swii_speed_tv.setText("L");
                                }else if (speedMode.equals(3)){
                                    swii_speed_tv.setText("H");
                                }
                                // Each type ends its part with sendUpdateVersion; a packet with
                                // the Svsn key is then handled by the branch above.
                                DeviceUpdateVersionUtils.sendUpdateVersion(flag, stCmd, para, bluetoothAppLayer, characteristic, this);
                            }else if (StringUtils.isNotBlank(devicetype)&&devicetype.equals("2")){//SEABOW
                                String useDeviceTime = TimeUtils.secToTime(Integer.parseInt(String.valueOf(workTime)));
                                useDeviceTimeTv.setText(useDeviceTime);
                                startMode = smap.get("StartMode");//device control mode
                                vibrateState = smap.get("Vibt");//vibration state

                                //device control mode
                                String text = "";
                                // StartMode is compared as text, so any value whose string form is
                                // "0", "1" or "2" selects a label; other values leave the label as
                                // it is.
                                switch (String.valueOf(startMode)){
                                    case "0"://left and right handed
                                        text = getResources().getString(R.string.device_control_left_right_hand);
                                        hand_control_tv.setText(text);
                                        break;
                                    case "1"://left hand
                                        text = getResources().getString(R.string.device_control_left_hand);
                                        hand_control_tv.setText(text);
                                        break;
                                    case "2"://right hand
                                        text = getResources().getString(R.string.device_control_right_hand);
                                        hand_control_tv.setText(text);
                                        break;
                                    default:
                                        break;
                                }
                                //vibration state
                                if (vibrateState.equals(true)) {
                                    low_power_shake_togglebutton.setToggleOn();
                                } else if (vibrateState.equals(false)) {
                                    low_power_shake_togglebutton.setToggleOff();
                                }
                                DeviceUpdateVersionUtils.sendUpdateVersion(flag, stCmd, para, bluetoothAppLayer, characteristic, this);
                            }else if (StringUtils.isNotBlank(devicetype)&&devicetype.equals("3")){//NAVBOW+
                                // String.valueOf turns a missing key into "null", which counts as
                                // the metric unit.
                                tempc = String.valueOf(smap.get("Tempc"));//metric unit;0-- Celsius 255--Fahrenheit
                                deptc = String.valueOf(smap.get("Deptc"));//metric unit;0-- M 255--Ft
                                // Rebuilt before the toggles are set, so the depth picker list
                                // matches the unit reported in this packet.
                                initNavbowproDepthOptionPicker();//Setting deep warning
                                if (tempc.equals("255")){
                                    temperature_C_F.setToggleOn();
                                }else {
                                    temperature_C_F.setToggleOff();
                                }
                                if (deptc.equals("255")){
                                    depth_m_ft.setToggleOn();
                                }else {
                                    depth_m_ft.setToggleOff();
                                }
                                magneticDeclination = smap.get("Magd");
                                // Declination arrives in tenths of a degree and is divided by 10,
                                // so 125 is shown as 12.5°. The cast requires an Integer.
                                String magdecliText = DivisionSaveOneNumberUtils.division((Integer) magneticDeclination,10);
                                declination_tv.setText(magdecliText+"°");
                                syncRecord = smap.get("Sync");//records waiting to be synchronized
                                Log.e("syncuserecord",""+syncRecord);
                                // Count of records waiting to be synced, followed by a unit text.
                                to_be_synchronized_tv.setText(syncRecord+getResources().getString(R.string.several));
                                String useDeviceTime = TimeUtils.secToTime(Integer.parseInt(String.valueOf(workTime)));
                                useDeviceTimeTv.setText(useDeviceTime);
                                returnRemind = smap.get("Trub");
                                String returnText = String.valueOf(returnRemind);
                                // Zero shows the off text; any other value is shown as a
                                // percentage, for example 30 as "30%".
                                if (returnText.equals("0")) {
                                    return_remind_tv.setText(getResources().getString(R.string.return_remind_turn_off));
                                }else {
                                    return_remind_tv.setText(returnRemind+"%");
                                }

                                depthWarning = smap.get("Depm");
                                String depthText = String.valueOf(depthWarning);
                                // Zero means off. In feet mode the metre value is converted with
                                // depthConversionFT and shown with two decimals; otherwise it is
                                // shown as metres, for example "30m".
                                if (depthText.equals("0")){
                                    indepth_warning_tv.setText(getResources().getString(R.string.return_remind_turn_off));
                                }else {
                                    if (deptc.equals("255")) {
                                        double a = Double.parseDouble(String.valueOf(depthWarning));
                                        a = DepthTemperatureUnitConversion.depthConversionFT(a);
                                        DecimalFormat df = new DecimalFormat("##0.00");
                                        String result = df.format(a);
                                        indepth_warning_tv.setText(result + "ft");
                                    }else {
                                        indepth_warning_tv.setText(depthWarning+"m");
                                    }
                                }
                                waterMode = smap.get("Watm");
                                startMode = smap.get("StartMode");//device control mode
                                vibrateState = smap.get("Vibt");//vibration state

                                //device control mode
                                String text = "";
                                switch (String.valueOf(startMode)){
                                    case "0"://left and right handed
                                        text = getResources().getString(R.string.device_control_left_right_hand);
                                        hand_control_tv.setText(text);
                                        break;
                                    case "1"://left hand
                                        text = getResources().getString(R.string.device_control_left_hand);
                                        hand_control_tv.setText(text);
                                        break;
                                    case "2"://right hand
                                        text = getResources().getString(R.string.device_control_right_hand);
                                        hand_control_tv.setText(text);
                                        break;
                                    default:
                                        break;
                                }
                                //freshwater saltwater
                                String waterText = "";
                                // Water mode 0 is fresh and 255 is salt; other values keep the
                                // current label.
                                switch (String.valueOf(waterMode)){
                                    case "0"://淡水
                                        waterText = getResources().getString(R.string.fresh_water);
                                        fresh_water_tv.setText(waterText);
                                        break;
                                    case "255"://海水
                                        waterText = getResources().getString(R.string.sea_water);
                                        fresh_water_tv.setText(waterText);
                                        break;
                                    default:
                                        break;
                                }

                                //vibration state
                                if (vibrateState.equals(true)) {
                                    low_power_shake_togglebutton.setToggleOn();
                                } else if (vibrateState.equals(false)) {
                                    low_power_shake_togglebutton.setToggleOff();
                                }
                                DeviceUpdateVersionUtils.sendUpdateVersion(flag, stCmd, para, bluetoothAppLayer, characteristic, this);
                            }
                            //electricity
                            electricTv.setText(batterySoc + "%");

                            // This part runs for every type: battery, lock, clean and check views.
                            // The state objects must be non-null here because equals is called on
                            // them. Lock and clean use Boolean true and false, and the check state
                            // uses 0 (off) and 255 (on); any other value leaves those views
                            // unchanged.
                            if (lockState.equals(true)) {
                                lockIv.setImageResource(R.mipmap.bluelock);
                                locktogglebutton.setToggleOn();
                                lockOpenTv.setText("开");
                            } else if (lockState.equals(false)) {
                                lockIv.setImageResource(R.mipmap.graylock);
                                locktogglebutton.setToggleOff();
                                lockOpenTv.setText("关");
                            }
                            if (cleanState.equals(true)) {
                                cleanIv.setImageResource(R.mipmap.bluecleaning);
                                cleantogglebutton.setToggleOn();
                                cleanMyselfTv.setText("开");
                            } else if (cleanState.equals(false)) {
                                cleanIv.setImageResource(R.mipmap.graycleaning);
                                cleantogglebutton.setToggleOff();
                                cleanMyselfTv.setText("关");
                            }
                            if (checkState.equals(0)) {
                                checkIv.setImageResource(R.mipmap.grayselftest);
                                checkmyself_toggle_btn.setToggleOff();
                                checkMyselfTv.setText("关");
                            } else if (checkState.equals(255)) {
                                checkIv.setImageResource(R.mipmap.blueselftest);
                                checkmyself_toggle_btn.setToggleOn();
                                checkMyselfTv.setText("开");
                            }
                            //the device info packet is fully handled here
                            return;
                        } else if ("Grop".equals(k)) {//light group
                            dialog.dismiss();
                            // Grop replaces the list position stored by the light dialog with the
                            // device's value, and lightControlUI uses it with model to set the
                            // three light images.
                            grop = smap.get("Grop");
                            //Update lighting
                            DeviceLightControlUtils.lightControlUI(grop,img_lightOne,img_lightTwo,img_lightThree,model);
                        } else if ("Dtrb".equals(k)) {//1.malfunction code
                            // A fault report opens the breakdown page at once, with the same
                            // extras that the history row adds later.
                            breakdownCode = smap.get("Dtrb");
                            overVoltageFlag = smap.get("Ovvl");
                            underVoltageFlag = smap.get("Udvl");
                            overCurrentFlag = smap.get("Ovcu");
                            overTemperatureFlag = smap.get("Ovht");
                            breakdownBkag = smap.get("Bkag");
                            breakdownTv.setText(breakdownCode + " " + getResources().getString(R.string.nape_breakdown));
                            Intent intent = new Intent();
                            intent.putExtra("dtrb", String.valueOf(breakdownCode));
                            intent.putExtra("ovvl", String.valueOf(overVoltageFlag));
                            intent.putExtra("udvl", String.valueOf(underVoltageFlag));
                            intent.putExtra("ovcu", String.valueOf(overCurrentFlag));
                            intent.putExtra("ovht", String.valueOf(overTemperatureFlag));
                            intent.putExtra("bkag", String.valueOf(breakdownBkag));
                            intent.setClass(this, BreakDownActivity.class);
                            startActivity(intent);
                        } else if ("Lock".equals(k)){//update safety lock
                            // Lock and Clen updates keep the field and its views in step; the
                            // exclusive-toggle checks in initView rely on those labels.
                            lockState = smap.get("Lock");
                            DeviceSafeLockUtils.safeLockUI(lockState,locktogglebutton,lockOpenTv,lockIv,this,dialog);
                        } else if ("Clen".equals(k)){//update clean mode
                            cleanState = smap.get("Clen");
                            DeviceCleanMyselfUtils.cleanMyselfUI(cleanState,cleantogglebutton,cleanMyselfTv,cleanIv,this,dialog);

                        } else if ("Chck".equals(k)){//update check mode
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // Chck 0 means the check finished or was stopped. If the user did not
                            // press stop, the breakdown result is requested; clickStop is then
                            // cleared for the next run.
                            checkState = smap.get("Chck");
                            if (checkState.equals(0)) {
                                if (checkdialog != null) {
                                    checkdialog.dismiss();
                                }
                                checkmyself_toggle_btn.setToggleOff();
                                checkMyselfTv.setText("关");
                                checkIv.setImageResource(R.mipmap.grayselftest);
                                if (String.valueOf(clickStop).equals("0")) {
                                    DeviceCheckMyselfUtils.checkMyselfBreakDown(flag, dialog, stCmd, para, map, checkState, bluetoothAppLayer, characteristic, StartUseDeviceActivity.this);
                                }
                                clickStop = 0;
                            } else if (checkState.equals(255)) {
                                checkmyself_toggle_btn.setToggleOn();
                                checkMyselfTv.setText("开");
                                checkIv.setImageResource(R.mipmap.blueselftest);
                                // A second 255 reply while the dialog is open does nothing, so at
                                // most one checking dialog is shown.
                                if (checkdialog != null && checkdialog.isShowing()) {
                                    return;
                                }
                                checkdialog = new Dialog(this, R.style.CheckingDialogStyle);
                                //Loading the layout
                                View view = LayoutInflater.from(this).inflate(R.layout.alert_checking, null);
                                checkdialog.setContentView(view);
                                Window window = checkdialog.getWindow();
                                //Center
                                window.setGravity(Gravity.CENTER);
                                //Updating properties
                                WindowManager.LayoutParams attributes = window.getAttributes();
                                // The dialog is half the screen width; a 1080 px wide screen, for
                                // example, gives 540 px.
                                attributes.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.50);
                                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                window.setAttributes(attributes);
                                checkdialog.setCanceledOnTouchOutside(false);
                                checkdialog.setCancelable(false);
                                checkdialog.show();
                                TextView oke = view.findViewById(R.id.tv_stop);
                                oke.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Marks the stop as made by the user before sending the
                                        // off command, so the Chck 0 reply that follows skips the
                                        // breakdown query.
                                        clickStop = 1;
                                        DeviceCheckMyselfUtils.checkMyselfOff(flag, dialog, stCmd, para, map, checkState, bluetoothAppLayer, characteristic, StartUseDeviceActivity.this);
                                    }
                                });
                            }
                        } else if ("Spdm".equals(k)){
                            speedMode = smap.get("Spdm");
                            if (speedMode.equals(1)){
                                swii_speed_tv.setText("L");
                            }else if (speedMode.equals(3)){
                                swii_speed_tv.setText("H");
                            }
                        } else if ("Calg".equals(k)) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            gyroCalibrationState = smap.get("Calg");
                            // 255 opens the progress dialog, 1 means calibrating, 2 success and 3
                            // failure. Each 255 or 1 reply schedules one poll a second later, so
                            // polling continues only while replies keep arriving, and the recLen
                            // countdown in MyTask ends it.
                            if (gyroCalibrationState.equals(255)) {//gyroscope calibration interface
                                gyrodialog = new Dialog(this, R.style.CheckingDialogStyle);
                                //Loading the layout
                                View view1 = LayoutInflater.from(this).inflate(R.layout.alert_gyrocalibration, null);
                                gyrodialog.setContentView(view1);
                                Window window = gyrodialog.getWindow();
                                //Center
                                window.setGravity(Gravity.CENTER);
                                //Updating properties
                                WindowManager.LayoutParams attributes = window.getAttributes();
                                attributes.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.50);
                                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                window.setAttributes(attributes);
                                gyrodialog.setCanceledOnTouchOutside(false);
                                gyrodialog.setCancelable(false);
                                gyrodialog.show();
                                //gyroscope timer query status
                                if (task == null) {
                                    task = new MyTask();
                                } else {
                                    task.cancel();
                                    task = new MyTask();
                                }
                                // The previous task is cancelled and a new one created because a
                                // TimerTask can be scheduled only once; each poll also gets a new
                                // Timer.
                                gyotimer = new Timer();
                                gyotimer.schedule(task, 1000);
                            }
                            if (gyroCalibrationState.equals(1)) {
                                //gyroscope timer query status
                                if (task == null) {
                                    task = new MyTask();
                                } else {
                                    task.cancel();
                                    task = new MyTask();
                                }
                                gyotimer = new Timer();
                                gyotimer.schedule(task, 1000);
                            } else if (gyroCalibrationState.equals(2)) {//Calibration successful
                                // Success resets the countdown and closes the progress dialog
                                // before the success prompt is shown.
                                recLen = 5;
                                timer.cancel();//关闭timer
                                task.cancel();//关闭任务
                                gyrodialog.dismiss();
                                final PromptDialog promptDialog = new PromptDialog(StartUseDeviceActivity.this);
                                promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                        .setAnimationEnable(true)
                                        .setTitleText(getResources().getString(R.string.prompt))
                                        .setContentText("陀螺校准完成")
                                        .setPositiveListener(getResources().getString(R.string.ok), new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(final PromptDialog dialog) {
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dialog.dismiss();
                                                    }
                                                }, 500);
                                            }
                                        }).show();
                            }else if (gyroCalibrationState.equals(3)) {//Calibration failed
                                // Failure resets the countdown and stops the gyroscope timer
                                // before the toast.
                                recLen = 5;
                                timer.cancel();//Close the timer
                                gyotimer.cancel();//Close the gyroscope timer
                                gyrodialog.dismiss();
                                ToastUtil.showToast(this, "校准失败");
                            }
                        }else if ("Calm".equals(k)) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // Compass calibration uses the same state codes and one-shot polling
                            // as Calg, with georecLen as the budget. Each outcome goes out as a
                            // deviceFinish broadcast limited to this package: loading, success or
                            // fail, or timeout from GeomagnetismTask.
                            geomagnetismCalibrationState = smap.get("Calm");//compass
                            if (geomagnetismCalibrationState.equals(255)) {
                                if (geomagnetismTask == null) {
                                    geomagnetismTask = new GeomagnetismTask();
                                } else {
                                    geomagnetismTask.cancel();
                                    geomagnetismTask = new GeomagnetismTask();
                                }
                                geotimer = new Timer();
                                geotimer.schedule(geomagnetismTask, 1000);//poll the calibration status
                            } else if (geomagnetismCalibrationState.equals(1)) {
                                if (geomagnetismTask == null) {
                                    geomagnetismTask = new GeomagnetismTask();
                                } else {
                                    geomagnetismTask.cancel();
                                    geomagnetismTask = new GeomagnetismTask();
                                }
                                geotimer = new Timer();
                                geotimer.schedule(geomagnetismTask, 1000);
                                Intent intent = new Intent();
                                intent.setAction("deviceFinish");
                                intent.setPackage(getPackageName());
                                intent.putExtra("result", "loading");
                                sendBroadcast(intent);
                            } else if (geomagnetismCalibrationState.equals(2)) {
                                // Success and failure both reset the 60-run budget and stop the
                                // polling.
                                georecLen = 60;
                                geotimer.cancel();//Close the timer
                                geomagnetismTask.cancel();//Close the task
                                Intent intent = new Intent();
                                intent.setAction("deviceFinish");
                                intent.setPackage(getPackageName());
                                intent.putExtra("result", "success");
                                sendBroadcast(intent);
                            }else if (geomagnetismCalibrationState.equals(3)) {
                                georecLen = 60;
                                geotimer.cancel();//Close the timer
                                geomagnetismTask.cancel();//Close the task
                                Intent intent = new Intent();
                                intent.setAction("deviceFinish");
                                intent.setPackage(getPackageName());
                                intent.putExtra("result", "fail");
                                sendBroadcast(intent);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * show disconnect dialog
     */
    private void showDisConnectDialog() {
        // The only button opens MainActivity and closes this screen; the back key and outside taps
        // are disabled.
        PromptDialog promptDialog = new PromptDialog(this);
        promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_INFO)
                .setAnimationEnable(true)
                .setTitleText(getResources().getString(R.string.prompt))
                .setContentText(getResources().getString(R.string.device_disconnected))
                .setPositiveListener(R.string.ok, new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(StartUseDeviceActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }).show();
        promptDialog.setCancelable(false);//点击返回键无效
        promptDialog.setCanceledOnTouchOutside(false);//点击外部区域无效
    }


    /**
     * upload a synchronized use record to the backend
     * @param title       number of samples, sent as activityTime
     * @param data        temperature list
     * @param par         depth list
     * @param tlist       raw temperature values
     * @param dlist       raw depth values
     * @param timeStamp   record timestamp
     */
    private void uploadUseLog(int title, String data, String par, List<Temperature> tlist, List<DepthBean> dlist, int timeStamp) {
        // Builds the summary for one synced record. tlist and dlist must be non-empty, since
        // getAsDouble and getAsInt throw on an empty stream. Averages and extremes are taken from
        // the raw hundredths and then divided by 100: depths 3000 and 2000 give an average of
        // 2500, sent as 25, and a maximum of 3000, sent as 30.
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        // The device type id and both intervals are fixed values.
        map.put("deviceTypeId", "seabowPro");
        map.put("logTimestamp", timeStamp);
        Log.e("timeLog","上传到服务器的时间戳："+timeStamp);
        // The averages are truncated to int before the division, so 2500.5 becomes 2500.
        double dptd = dlist.stream().mapToDouble(DepthBean::getDepth).average().getAsDouble();
        double tempd = tlist.stream().mapToDouble(Temperature::getTemp).average().getAsDouble();
        String deptResult = DivisionSaveOneNumberUtils.division((int)dptd,100);
        String tempResult = DivisionSaveOneNumberUtils.division((int)tempd,100);

        String dd = DivisionSaveOneNumberUtils.division(dlist.stream().mapToInt(DepthBean::getDepth).max().getAsInt(),100);//Depth extracts floating-point numbers
        // Depth uses the maximum, while temperature uses the minimum.
        String tt = DivisionSaveOneNumberUtils.division(tlist.stream().mapToInt(Temperature::getTemp).min().getAsInt(),100);//Temperature extracts floating-point numbers
        map.put("maxDepth", TextHelper.GermanDecimalpoint(dd));
        map.put("mixTemperature", TextHelper.GermanDecimalpoint(tt));
        map.put("averageDepth", TextHelper.GermanDecimalpoint(deptResult));
        map.put("averageTemperature", TextHelper.GermanDecimalpoint(tempResult));
        // depthList and temperatureList are the bracketed texts built in the DTRd branch.
        map.put("depthList", par.toString());
        map.put("depthInterval", 1000);
        map.put("temperatureList", data.toString());
        map.put("temperatureInterval", 1000);
        map.put("activityTime", title);
        map.put("activity", "");
        map.put("waterFlow", "");
        map.put("animal", "");
        map.put("weather", "");
        Log.i("test", "uselog:" + map.toString());
        HttpConnectionManager.getManager().uploadNavbowproUseLog(map, uploadhandler);

    }

    /**
     * Time of the last record processed in the DTRd branch; it is read when the post succeeds.
     */
    int uploadtime;
    /**
     * A 200 reply carries the new log id in model, which a second request then links. Any other
     * code, or a network failure, advances synnumber so the sync thread moves to the next record.
     */
    Handler uploadhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("syncLog", "handleMessage: "+msg.what );
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map map = (Map) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                String model = (String) map.get("model");
                if (msgCode.equals("200")) {
                    uploadPost(model);//upload synchronized data to the backend
                } else {
                    synnumber++;
                }
            }else if (msg.what == HttpEventHandler.NET_CONNECTION_FAIL) {
                synnumber++;
                Toaster.show(R.string.connection_net_error);
            }
        }
    };

    /**
     * The post body holds type 3, a random 32-character hex id (a UUID without its hyphens) and
     * the log id from the upload reply.
     */
    private void uploadPost(String model) {//build the post parameters for the uploaded device log
        JSONObject object = new JSONObject();
        try {
            object.put("type", 3);
            object.put("id", UUID.randomUUID().toString().replace("-", ""));
            object.put("deviceLogId", model);
        }catch (JSONException e){
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("data", object);
        Log.e("params",""+map);
        HttpConnectionManager.getManager().uploadPosts(map, uploadpostHandler);
    }
    /**
     * Incremented after each post, failed upload or skipped record; the sync thread in MyReceiver
     * waits on it.
     */
    volatile int synnumber = 0;//Sync serial number
    /**
     * Last step for a record. A 200 reply broadcasts synfinish with uploadtime, advances synnumber
     * and may also announce completion; any other outcome only advances synnumber.
     */
    Handler uploadpostHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map map = (Map) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    Intent intent = new Intent();
                    intent.setAction("synfinish");
                    intent.setPackage(getPackageName());
                    intent.putExtra("time",""+uploadtime);
                    sendBroadcast(intent);
                    // Advancing synnumber here releases the wait loop in MyReceiver.
                    synnumber++;
                    // Completion is broadcast on a successful post once synnumber, which failed
                    // uploads move too, reaches the number of records this sync started with.
                    // timestamplist must have been set by a getUseRecordByTime broadcast before
                    // any post succeeds.
                    if (synnumber >= timestamplist.size()) {//Synchronize the last one
                        Intent intent0 = new Intent();
                        intent0.setAction("Synchronizationcompleted");
                        intent0.setPackage(getPackageName());
                        sendBroadcast(intent0);

                    }
                } else {
                    synnumber++;
                }
            } else if(msg.what == HttpEventHandler.NET_CONNECTION_FAIL) {
                synnumber++;
                Toaster.show(R.string.connection_net_error);
            }
        }
    };

    /**
     * Gyroscope calibration timed out
     */
    Handler finishhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sent by MyTask from the Timer thread when its budget runs out; the dialog is closed
            // here on the main thread.
            if (msg.what == 1) {
                    gyrodialog.dismiss();
                    ToastUtil.showToast(StartUseDeviceActivity.this,R.string.calibration_fail);
            }
        }
    };

    Handler updateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map map = (Map) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                msgCode.equals("200");
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e(getClass().getName(), "======onKeyDown");
        // Same rule as the back row in the layout: while the clean label shows the on text, the
        // key is consumed and the screen stays.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cleanMyselfTv.getText().toString().equals("开")) {
                ToastUtil.showToast(this, getResources().getString(R.string.disconnect_close_clean));
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Teardown releases the receivers, pending messages of two handlers, the BLE listeners and
        // the watchdog, then disconnects. Setting synnumber to -1 makes a running sync loop stop
        // waiting and request nothing more, because no index equals -1.
        super.onDestroy();
        unregisterReceiver(getrecordreceiver);//Unregister broadcast
        unregisterReceiver(canclereceiver);//Unregister cancel-sync broadcast
        lightHandler.removeCallbacksAndMessages(null);
        deviceInfoHandler.removeCallbacksAndMessages(null);
        bluetoothAppLayer.removeBleGatt(getClass().getName());
        bluetoothAppLayer.removeReceiveData(getClass().getName());
        timer.cancel();
        synnumber = -1;
        bluetoothAppLayer.app_disconnect();//Disconnect
    }


    /**Gyroscope countdown class **/
    class MyTask extends java.util.TimerTask {

        /**
         * Runs once per schedule on the Timer thread and uses one of recLen's steps. While recLen
         * is above zero it queries the status, unless the device has already reported 2. At
         * zero it resets the budget, stops the gyro timer and posts message 1, so that finishhandler closes the
         * dialog and shows the failure toast.
         */
        @Override
        public void run() {
            // Starting from 5, the runs leave 4, 3, 2 and 1 and each queries the status; the fifth
            // leaves 0 and times out.
            recLen--;
            if (recLen > 0) {
                if (gyroCalibrationState.equals(2)) {
                    recLen = 5;
                    task.cancel();
                    timer.cancel();//Close the timer
                    gyrodialog.dismiss();//Close dialog box
                }else {
                    //Query calibration status: 1 calibrating, 2 success, 3 failed
                    DeviceStartGyrocalibrationUtils.gyrogetStatus(flag,dialog,stCmd,para,map,bluetoothAppLayer,characteristic,StartUseDeviceActivity.this);
                }
            }else if (recLen <= 0) {
                recLen = 5;
                gyotimer.cancel();
                finishhandler.sendEmptyMessage(1);
            }
        }
    }

    /**compass countdown class **/
    class GeomagnetismTask extends TimerTask {

        /**
         * Compass twin of MyTask: each run uses one step of georecLen. While it is above zero, the
         * run stops polling if the device has already reported 2 and otherwise queries the status.
         * At zero it resets the budget and broadcasts deviceFinish with timeout.
         */
        @Override
        public void run() {
            georecLen--;
            if (georecLen > 0) {
                if (geomagnetismCalibrationState.equals(2)) {
                    georecLen = 60;
                    geomagnetismTask.cancel();//Close the task
                    geotimer.cancel();//close timer
                }else {
                    //Query calibration status: 1 calibrating, 2 success, 3 failed
                    DeviceGeomagneticcalibrationUtils.geomagneticgetStatus(flag,dialog,stCmd,para,map,bluetoothAppLayer,characteristic,StartUseDeviceActivity.this);
                }
            }else if (georecLen <= 0) {
                georecLen = 60;
                geomagnetismTask.cancel();//Close the task
                geotimer.cancel();//close timer
                Intent intent = new Intent();
                intent.setAction("deviceFinish");
                intent.setPackage(getPackageName());
                intent.putExtra("result", "timeout");
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Handles both sync broadcasts on a new thread, because the sync loop sleeps and would block
     * the main thread if it ran inside onReceive.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (intent.getAction().equals("getUseRecordByTime")) {//time
                        timestamplist = (List<DeviceUseRecord.ModelBean.UseRecord>) intent.getSerializableExtra("timestamplist");
                        // synnumber is the shared cursor. It is incremented once the upload of
                        // the record succeeds or fails or the record is skipped, and this loop
                        // requests record i only when i equals synnumber.
                        synnumber = 0;//Start Synchronization Begin Loop
                        // Requests one record at a time. For a list of three, record 0 is
                        // requested and the inner loop waits until synnumber becomes 1, then
                        // record 1 is requested, and so on. An index is requested only if it
                        // equals synnumber when the loop reaches it, so a jump past i, or -1,
                        // skips the remaining records without requests.
                        for (int i = synnumber; i < timestamplist.size(); i++) {
                            if (i == synnumber) {
                                //Sync successful start next time
                                String domainId = timestamplist.get(i).getStartTime();//Timestamp
                                String endTime = timestamplist.get(i).getUseTime();//use time
                                // Both times are parsed as decimal ints, with the use time passed
                                // first and the start time second. A non-numeric value throws and
                                // ends the thread.
                                DeviceUseRecordUtils.getUseRecordDetail(true, stCmd,Integer.parseInt(endTime), Integer.parseInt(domainId),para,map,bluetoothAppLayer,characteristic,StartUseDeviceActivity.this);

                                //wait until the upload of this record moves synnumber on
                                for ( int j = 0; j < 30000000; j++) {
                                    // Checks every 100 ms; the bound of 30000000 checks allows
                                    // about 3000000 seconds of waiting for one record.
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

                    } else if (intent.getAction().equals("cancleSynUseRecord")) {//Cancel Sync
                        Log.e("cancleSync","取消同步");
                        // No index equals -1, so the waiting sync thread ends.
                        synnumber = -1;
                        // Also stops any pending Bluetooth send or read.
                        bluetoothAppLayer.app_stopSendOrRead();
                    }
                }
            }).start();
        }
    }

    /**
     * ICallback hooks: 255 starts compass calibration and 0 stops it; the reply comes back with
     * the Calm key.
     */
    @Override
    public void callback() {//on
        DeviceGeomagneticcalibrationUtils.geomagneticCalibration(true,255,dialog,stCmd,para,map,bluetoothAppLayer,characteristic,this);
    }

    @Override
    public void callbackOff() {//off
        DeviceGeomagneticcalibrationUtils.geomagneticCalibration(true,0,dialog,stCmd,para,map,bluetoothAppLayer,characteristic,this);
    }

    /**
     * Asks the device for its record list; a reply with the RdLs key is forwarded as the useRecord
     * broadcast.
     */
    @Override
    public void getDeviceUseList() {//get device use record
        DeviceUseRecordUtils.getUseRecordList(true,stCmd,para,map,bluetoothAppLayer,characteristic,this);
    }

    @Override
    public void getDeviceUseDetail() {

    }

    /**
     * update device software version to background
     * @param deviceId
     * @param version
     */
    private void updateDeviceVersion(String deviceId,Object version) {
        // Called from the Svsn branch; the server reply in updateHandler does not change the
        // screen.
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId",deviceId);
        map.put("sVersion",version);
        HttpConnectionManager.getManager().updateDeviceVersion(map, updateHandler);
    }
}
