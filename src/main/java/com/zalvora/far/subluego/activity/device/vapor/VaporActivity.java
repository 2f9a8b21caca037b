/*
 * Runs the phone-side control screen for one Bluetooth device whose deviceTypeId is "vapor" or
 * "vaporP": it fetches the device record from the server, connects over BLE, and then mirrors the
 * device's reported state into toggles, labels and option pickers. Control runs from onCreate to
 * loadData, then deviceInfoHandler, app_connectDevice, onConnectSuccess (MTU change, FFE0/FFE1
 * lookup, first command, a 10-second watchdog) and finally onReceiveData, which dispatches each
 * reply by its JSON key. User actions in toggles and pickers send commands through VaporCmd on the
 * shared characteristic field, which stays null until the lookup succeeds. Usage records are
 * synced by a background thread started from a broadcast: it asks for one record at a time and
 * waits until the volatile counter synnumber moves, which reply parsing, upload callbacks, cancel
 * and onDestroy all change. onDestroy must undo the receiver registrations and the BLE listener
 * keys added during onCreate.
 */
package com.zalvora.far.subluego.activity.device.vapor;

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
import android.view.Display;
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
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.bean.CardBean;
import com.zalvora.far.subluego.bean.DepthBean;
import com.zalvora.far.subluego.bean.DeviceDetailBean;
import com.zalvora.far.subluego.bean.DeviceUseRecord;
import com.zalvora.far.subluego.bean.GetBreathingLightList;
import com.zalvora.far.subluego.bean.StringConverter;
import com.zalvora.far.subluego.bean.Temperature;
import com.zalvora.far.subluego.bean.UseRecordDetail;
import com.zalvora.far.subluego.bean.extra.RateDepth;
import com.zalvora.far.subluego.bean.extra.WarnDepth;
import com.zalvora.far.subluego.callback.ICallback;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.network.netSupport.BaseData;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.DeviceInfo;
import com.zalvora.far.subluego.network.netSupport.data.DeviceUpdateInfo;
import com.zalvora.far.subluego.network.netSupport.request.DeviceRequest;
import com.zalvora.far.subluego.network.netSupport.request.LogRequest;
import com.zalvora.far.subluego.utils.ClickFastUtil;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.NoDoubleClickUtils;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.utils.TimeUtils.TimeUtils;
import com.zalvora.far.subluego.utils.VerificationCountdownUtils.DeviceGetDropdownDataUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceCleanMyselfUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceLightControlUtils;
import com.zalvora.far.subluego.utils.deviceutils.DeviceUseRecordFileUtils;
import com.zalvora.far.subluego.utils.DivisionSaveOneNumberUtils;
import com.zalvora.far.subluego.utils.deviceutils.historicalData.HistoricalDataCmd;
import com.zalvora.far.subluego.utils.deviceutils.vapor.VaporBuildInData;
import com.zalvora.far.subluego.utils.deviceutils.vapor.VaporCmd;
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
import com.weltadex.appmodel.DeviceEnum.NodeParameter;
import com.weltadex.appmodel.DeviceEnum.NodeType;
import com.weltadex.appmodel.DeviceEnum.VaporParameter;
import com.weltadex.appmodel.json.JsonData;
import com.weltadex.appmodel.json.JsonParameter;
import com.zcw.togglebutton.ToggleButton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机端 蒸汽版控制页面
 */
public class VaporActivity extends EventBusActivity implements View.OnClickListener, OnBleGattCallback, OnAppLayerReceiveDataListener, ICallback {

    /*UI 显示变量*/
    private TextView myDeviceName, deviceSNTv, deviceMacTv, deviceHvTv, deviceSvTv, useDeviceTimeTv, electricTv;
    RelativeLayout mCheckUpdateLayout, mGyroscopeRelativeLayout, mDeepCalibrationLayout;
    private TextView breakdownTv;
    private RelativeLayout break_history_layout, Geomagnetic_declination_layout;
    private LinearLayout break_down_layout, synchronized_layout;
    private TextView to_be_synchronized_tv;
    private ImageView lockIv;
    private TextView cleanMyselfTv;
    private TextView checkMyselfTv;
    private ImageView cleanIv;
    private ImageView checkIv;
    private ToggleButtonWidget cleantogglebutton;
    private ToggleButtonWidget checkmyself_toggle_btn;
    /**
     * Last cleaning state reported by the device; -1 is treated as on and 0 as off, and
     * VaporCmd.cleanMyself is given this reported value, not the toggle position.
     */
    private byte clen;
    private boolean chck;
    /**
     * Public static, so one value is shared by every instance of this class and can be read from
     * other classes; the Grop reply overwrites it.
     */
    public static Object grop = 0;
    private Object timestamp;
    private Object wktm;
    private Object soc;
    private Object spdm;
    /**
     * Raw Depm value from the last Wktm reply, before it is divided by 100.0 into mDepthWarn.
     */
    private int depthwarn;
    private ImageView device_switch_iv;
    private RelativeLayout fresh_sea_water_layout, depth_warn_layout, return_remind_layout; //水模式,深度警告
    private LinearLayout navbowproSettinglayout, seawbowSettinglayout;
    private TextView hand_control_tv, fresh_water_tv, indepth_warning_tv, return_remind_tv;
    private RelativeLayout spinning_top_calibration;
    private ToggleButtonWidget depth_m_ft, temperature_C_F;
    private RelativeLayout geomagnetism_calibration;
    RelativeLayout mDivingSpeedLayout;
    TextView mRateDepthView;
    private ImageView deviceTypeImage;
    private TextView swii_speed_tv;
    private ImageView img_lightOne, img_lightTwo, img_lightThree;
    Dialog gyrodialog, checkdialog;
    List<Object> para;
    String mMac;
    private String mDeviceName;
    private LoadingDialogN disdialog;
    private LoadingDialogN mDialogN;

    /**
     * One Timer serves as the 10-second connection watchdog; onReceiveData and onDestroy cancel
     * it, and a cancelled java.util.Timer cannot schedule again.
     */
    Timer timer = new Timer();
    private Object svsn;
    private LinearLayout hold_layout;
    private LinearLayout mbackLayout;
    String machineSn, hVersion, blVersion, sVersion;

    private CardView deviceDetailInfoCardview, deviceFirstInfoCardview;
    private TextView declination_tv;
    private LinearLayout declination_layout;
    private String deviceId;
    private String deviceTypeId;
    NodeType nodeType = NodeType.vapor;
    BluetoothAppLayer bluetoothAppLayer;
    PromptDialog promptDialog = null;
    private String msgCode;
    private String msgInfo;
    /**
     * Depth unit byte from the device: -1 selects the Ft lists and the on position of depth_m_ft;
     * any other value selects the M lists and the off position.
     */
    private byte mDeptc;
    private byte tempc;
    private byte waterMode;
    private byte gyrocalibration;
    private byte mDepthCalibration;
    private byte geomagnetismcalibration;
    /**
     * Both values are stored after division by 100.0 and handed to RateDepth or WarnDepth
     * getShowValue, so a unit change only redraws them and never changes the stored number.
     */
    double mDepthRate;
    double mDepthWarn;
    private Object declination;
    private Object syncuserecord;
    private Object returnremind;
    private Object startMode;
    private Object vibt;
    private Object dtrb, ovvl, udvl, ovcu, ovht, bkag;
    /**
     * Time of the record being processed, written per record in the DTRd branch and read later by
     * uploadpostHandler for the "synfinish" broadcast.
     */
    int uploadtime;
    /**
     * 1 when a self-test stop came from this screen, so the following Chck false reply skips the
     * fault query; that reply resets it to 0.
     */
    private int clickStop = 0;
    /**
     * Countdown start for MyTask; MyTask puts it back to 5 when calibration succeeds.
     */
    private int recLen = 5;
    /**
     * Countdown start for GeomagnetismTask; the task puts it back to 60 on success and on timeout.
     */
    private int georecLen = 60;
    /**
     * Passed to DeviceLightControlUtils with the light state; this class only creates it empty.
     */
    private List<GetBreathingLightList.ModelBean> model = new ArrayList<>();
    DeviceRequest mDeviceRequest = new DeviceRequest();
    LogRequest mLogRequest = new LogRequest();

    /**
     * Packs the four strings under the keys onCreate reads back ("deviceId", "devicename", "mac",
     * "deviceTypeId") and starts this activity through ActivityHelper; the keys must stay in step
     * with the getStringExtra calls or those values arrive as null.
     */
    public static void launch(String deviceTypeId, String deviceId, String name, String mac) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putString("devicename", name);
        bundle.putString("mac", mac);
        bundle.putString("deviceTypeId", deviceTypeId);
        ActivityHelper.changeActivity(bundle, VaporActivity.class);
    }

    /**
     * Builds the screen in an order later steps rely on: the four option lists are fetched before
     * the pickers are built because each init method hands its list to setPicker, initView runs
     * before loadData because the server reply writes into the views, and the two receivers
     * registered here are exactly the ones onDestroy unregisters. The depth-warning and dive-rate
     * pickers are not built here; they wait for the device to report its depth unit.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏，不写默认透明色
        ImmersionBar.with(this).transparentBar().init();
        //全透明状态栏，状态栏字体黑色
        StatusBarUtil.StatusBarLightMode(this);

        setContentView(R.layout.activity_vapor);

        mDeviceName = getIntent().getStringExtra("devicename");
        deviceId = getIntent().getStringExtra("deviceId");
        mMac = getIntent().getStringExtra("mac");
        deviceTypeId = getIntent().getStringExtra("deviceTypeId");
        // Objects.equals tolerates a null deviceTypeId, so anything other than exactly "vaporP",
        // null included, selects NodeType.vapor; this value goes into every VaporCmd call.
        nodeType = Objects.equals(deviceTypeId, "vaporP") ? NodeType.vaporPro : NodeType.vapor;
        cardItem = DeviceGetDropdownDataUtils.leftrightlist(VaporActivity.this);
        watercardItem = DeviceGetDropdownDataUtils.waterlist(VaporActivity.this);
        returncardItem = DeviceGetDropdownDataUtils.returnlist();
        declinationcardItem = DeviceGetDropdownDataUtils.declinationlist();
        initSeabowCustomOptionPicker();
        initNavbowproWaterOptionPicker();
        initNavbowproReturnOptionPicker();
        initNavbowdeclinationOptionPicker();
        // One shared loading dialog: shown by loadData, dismissed by most reply branches and error
        // paths, and handed to many VaporCmd calls. Making it non-cancelable keeps it up until one
        // of those dismisses it.
        mDialogN = new LoadingDialogN(this, getResources().getString(R.string.connecting_device));
        mDialogN.setCancelable(false);
        mDialogN.setCanceledOnTouchOutside(false);


        initView();
        registerBroadcast();
        registerCancleBroadcast();
        // loadData starts the chain that ends in the BLE connection, so it runs last, once views,
        // pickers and receivers are in place.
        loadData();
    }


    //注册广播
    private void registerBroadcast() {
        // Registers getrecordreceiver for "getUseRecordByTime", the broadcast that hands over the
        // list of records to sync; MyReceiver handles it on a new thread.
        getrecordreceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("getUseRecordByTime");
        // On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so it only
        // gets broadcasts from this app. Older releases go through ContextCompat, which guards it
        // with the app's own signature permission declared in the manifest.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(getrecordreceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, getrecordreceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

    }

    //注册广播取消同步
    private void registerCancleBroadcast() {
        // Same pattern for "cancleSynUseRecord"; a separate MyReceiver instance is kept in
        // canclereceiver so onDestroy can unregister each registered instance once.
        canclereceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cancleSynUseRecord");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(canclereceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, canclereceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    //初始化界面元素
    private void initView() {
        // Binds views, wires click and toggle handlers, and registers this activity with the
        // BluetoothAppLayer singleton as both GATT callback and data listener, which is what later
        // delivers onConnectSuccess and onReceiveData.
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
        deviceTypeImage = findViewById(R.id.device_type_image);
        device_switch_iv = findViewById(R.id.device_switch_iv);
        // A switch on a null String throws NullPointerException, so the launching Intent must
        // carry deviceTypeId; any value other than "vaporP" falls to the default images.
        switch (deviceTypeId) {
            case "vaporP":
                deviceTypeImage.setImageResource(R.mipmap.img_vapor_pro);
                device_switch_iv.setImageResource(R.mipmap.vapor_pro_xian_image_icon);
                break;
            default:
                deviceTypeImage.setImageResource(R.mipmap.img_vapor);
                device_switch_iv.setImageResource(R.mipmap.vapor_xian_image_icon);
                break;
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
        // The fault summary starts hidden and the pending-sync count visible; the Wktm reply later
        // fills the count from the device's Sync value.
        break_down_layout.setVisibility(View.GONE);
        synchronized_layout.setVisibility(View.VISIBLE);
        lockIv = findViewById(R.id.lock_iv);
        cleantogglebutton = findViewById(R.id.clean_toggle_btn);
        cleanMyselfTv = findViewById(R.id.clean_on_off_tv);
        cleanIv = findViewById(R.id.clean_iv);
        checkmyself_toggle_btn = findViewById(R.id.checkmyself_toggle_btn);
        checkMyselfTv = findViewById(R.id.checkmyself_on_off_tv);
        checkIv = findViewById(R.id.check_iv);
        depth_m_ft = findViewById(R.id.depth_m_ft);
        temperature_C_F = findViewById(R.id.temperature_C_F);
        // Turning cleaning on needs confirmation in a warning dialog, and cancelling puts the
        // toggle back off. Both the confirmed path and the off path send cleanMyself with clen,
        // the last state the device reported, so the command follows the device state rather than
        // the toggle.
        cleantogglebutton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on == true) {
                    promptDialog = new PromptDialog(VaporActivity.this);
                    promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING).
                            setAnimationEnable(true)
                            .setTitleText(getResources().getString(R.string.safe_promote))
                            .setContentText(getResources().getString(R.string.clean_warning) + "\n" + getResources().getString(R.string.is_go_on))
                            .setPositiveListener(VaporActivity.this.getResources().getString(R.string.sure), new PromptDialog.OnPositiveListener() {

                                @Override
                                public void onClick(PromptDialog dialog) {
                                    dialog.dismiss();
                                    // The "开" text is the flag that back_layout, onKeyDown and the
                                    // self-test toggle read to decide whether cleaning is running,
                                    // so it changes together with the command.
                                    cleanMyselfTv.setText("开");
                                    VaporCmd.cleanMyself(nodeType, mDialogN, clen, characteristic);
                                }
                            }).setNegativeListener(VaporActivity.this.getResources().getString(R.string.cancle), new PromptDialog.OnNegativeListener() {
                                @Override
                                public void onClick(PromptDialog dialog) {
                                    dialog.dismiss();
                                    cleantogglebutton.setToggleOff();
                                    cleanMyselfTv.setText("关");
                                }
                            }).show();
                    // Set after show(), so only the two buttons close the dialog and the toggle is
                    // never left on without a choice.
                    promptDialog.setCancelable(false);
                    promptDialog.setCanceledOnTouchOutside(false);
                } else {
                    // Switching off needs no confirmation; the label changes at once, and a later
                    // Clen reply updates the toggle, label and icon through
                    // DeviceCleanMyselfUtils.
                    cleanMyselfTv.setText("关");
                    VaporCmd.cleanMyself(nodeType, mDialogN, clen, characteristic);
                }
            }
        });


        // 清洁开启时不能开启自检
        checkmyself_toggle_btn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Turning off sets clickStop to 1 before the command, so when the device then
                // reports Chck false, onReceiveData skips the fault query it sends after a
                // self-test ends by itself.
                if (!on) {
                    clickStop = 1;
                    VaporCmd.checkMyselfOff(nodeType, mDialogN, characteristic);
                } else if (cleanMyselfTv.getText().toString().equals("开")) {
                    // Self-test is refused while the clean label reads "开": toggle, label and icon
                    // are reset to off and no command is sent.
                    ToastUtil.showToast(VaporActivity.this, R.string.close_clean_open_check);
                    checkmyself_toggle_btn.setToggleOff();
                    checkMyselfTv.setText("关");
                    checkIv.setImageResource(R.mipmap.grayselftest);
                } else {
                    promptDialog = new PromptDialog(VaporActivity.this);
                    promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING).
                            setAnimationEnable(true)
                            .setTitleText(getResources().getString(R.string.safe_promote))
                            .setContentText(getResources().getString(R.string.check_warning) + "\n" + getResources().getString(R.string.is_go_on))
                            .setPositiveListener(VaporActivity.this.getResources().getString(R.string.sure), new PromptDialog.OnPositiveListener() {
                                @Override
                                public void onClick(PromptDialog dialog) {
                                    dialog.dismiss();
                                    checkMyselfTv.setText("开");
                                    VaporCmd.checkMyself(nodeType, mDialogN, characteristic);
                                }
                            }).setNegativeListener(VaporActivity.this.getResources().getString(R.string.cancle), new PromptDialog.OnNegativeListener() {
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

        // Sends 0xFF when switched on and 0 when off. Read back as a signed byte, 0xFF is -1, the
        // value onReceiveData tests on Deptc to set this toggle on and to pick the Ft lists.
        depth_m_ft.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                int data;
                if (on == true) {
                    data = 0xFF;
                } else {
                    data = 0;
                }
                VaporCmd.depthUnitconversion(nodeType, data, characteristic);
            }
        });
        // Same encoding for the temperature unit: 0xFF on, 0 off, matched by the Tempc == -1 check
        // in the Wktm branch of onReceiveData.
        temperature_C_F.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                int data;
                if (on == true) {
                    data = 0xFF;
                } else {
                    data = 0;
                }
                VaporCmd.tempUnitconversion(nodeType, data, characteristic);
            }
        });
        seawbowSettinglayout = findViewById(R.id.seabow_setting_layout);
        navbowproSettinglayout = findViewById(R.id.navbowpro_setting_layout);
        hand_control_tv = findViewById(R.id.hand_control_tv);
        swii_speed_tv = findViewById(R.id.swii_speed_tv);
        img_lightOne = findViewById(R.id.img_lightOne);
        img_lightTwo = findViewById(R.id.img_lightTwo);
        img_lightThree = findViewById(R.id.img_lightThree);
        spinning_top_calibration = findViewById(R.id.spinning_top_calibration);
        geomagnetism_calibration = findViewById(R.id.geomagnetism_calibration);
        fresh_sea_water_layout = findViewById(R.id.fresh_sea_water_layout);
        depth_warn_layout = findViewById(R.id.depth_warn_layout);
        mDivingSpeedLayout = findViewById(R.id.divingSpeedLayout);
        return_remind_layout = findViewById(R.id.return_remind_layout);
        fresh_water_tv = findViewById(R.id.fresh_water_tv);
        indepth_warning_tv = findViewById(R.id.indepth_warning_tv);
        mRateDepthView = findViewById(R.id.divingSpeed_tv);
        return_remind_tv = findViewById(R.id.return_remind_tv);
        spinning_top_calibration.setOnClickListener(this);
        geomagnetism_calibration.setOnClickListener(this);
        fresh_sea_water_layout.setOnClickListener(this);
        depth_warn_layout.setOnClickListener(this);
        mDivingSpeedLayout.setOnClickListener(this);
        return_remind_layout.setOnClickListener(this);
        findViewById(R.id.hand_control_layout).setOnClickListener(this);
        // Only navbowproSettinglayout is made visible here; seawbowSettinglayout is looked up, but
        // its visibility is left as the layout defines it.
        navbowproSettinglayout.setVisibility(View.VISIBLE);
        // getInstance(getApplication()) sets up the singleton with the application context; later
        // calls use the no-argument getInstance. Listeners are registered under the class name,
        // and that same key removes them in onDestroy and on every error path that finishes the
        // screen.
        bluetoothAppLayer = BluetoothAppLayer.getInstance(getApplication());
        BluetoothAppLayer.getInstance().setReConnectCount(3, 5000);
        bluetoothAppLayer.addBleGatt(getClass().getName(), this);
        bluetoothAppLayer.addReceiveData(getClass().getName(), this);
        hold_layout = findViewById(R.id.hold_layout);

    }

    // 翻转动画
    private void flipcard() {
        // Flips between the summary card and the detail card inside hold_layout; reverse() is
        // requested when the front card is already hidden, so the direction depends on which card
        // currently shows.
        FlipAnimation flipAnimation = new FlipAnimation(deviceFirstInfoCardview, deviceDetailInfoCardview);
        // 正面不可见时反向翻转
        if (deviceFirstInfoCardview.getVisibility() == View.GONE) {
            flipAnimation.reverse();
        }
        hold_layout.startAnimation(flipAnimation);
    }

    // 翻转动画
    private void flipcard2() {
        // Same animation started from the detail card; with one card shown at a time, testing that
        // the back card is visible selects the same direction as flipcard's test on the front
        // card.
        FlipAnimation flipAnimation = new FlipAnimation(deviceFirstInfoCardview, deviceDetailInfoCardview);
        // 背面可见时反向翻转
        if (deviceDetailInfoCardview.getVisibility() == View.VISIBLE) {
            flipAnimation.reverse();
        }
        hold_layout.startAnimation(flipAnimation);
    }

    /**
     * One dispatcher for every view registered in initView. Calibration and firmware rows open
     * other screens, while the settings rows only show their pickers, which send commands
     * themselves when a value is chosen or confirmed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkUpdate:
                clickCheckUpdate();
                break;
            case R.id.gyroscope_calibration:
                // The calibration screens get only the calibration type and deviceTypeId;
                // calibration progress is published as EventType posts from the CalibGyr,
                // CalibDepth and Calm branches of onReceiveData.
                VaporDeepOrGyroCalibrationActivity.launch(VaporDeepOrGyroCalibrationActivity.TYPE_GYROSCOPE, deviceTypeId);
                break;
            case R.id.deep_calibration://深度校准
                VaporDeepOrGyroCalibrationActivity.launch(VaporDeepOrGyroCalibrationActivity.TYPE_DEEP, deviceTypeId);
                break;
            case R.id.Geomagnetic_declination_layout://地磁偏角
            case R.id.declination_tv:
                // The declination row and the declination text both open the same picker.
                pvdeclinationCustomOptions.show();
                break;
            case R.id.back_layout:
                // Leaving is blocked while the clean label reads "开"; onKeyDown applies the same
                // rule to the hardware back key.
                if (cleanMyselfTv.getText().toString().equals("开")) {
                    ToastUtil.showToast(this, R.string.disconnect_close_clean);
                } else {
                    this.finish();
                }
                break;
            case R.id.device_first_info:
                flipcard();
                break;
            case R.id.device_detail_info:
                flipcard2();
                break;
            case R.id.fresh_sea_water_layout:// 水模式
                pvNavbowProWaterOptions.show();
                break;
            case R.id.hand_control_layout: // 左右手控制模式
                pvCustomOptions.show();
                break;
            case R.id.break_history_layout:
                // A tap that NoDoubleClickUtils reports as a repeat is ignored, so the history
                // screen is not opened twice.
                if (NoDoubleClickUtils.isDoubleClick() == false) {//防止连续点击
                    VaporUsageHistoryActivity.launch(deviceId, deviceTypeId);
                }
                break;
            case R.id.spinning_top_calibration:
                // Both buttons of this warning only dismiss it; this row sends no command.
                promptDialog = new PromptDialog(VaporActivity.this);
                promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING).
                        setAnimationEnable(true)
                        .setTitleText(getResources().getString(R.string.prompt))
                        .setContentText(getResources().getString(R.string.spinning_top_warning_1) + "\n" +
                                getResources().getString(R.string.spinning_top_warning_2))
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
            case R.id.geomagnetism_calibration:
                VaporGeomagnetismCalibrationActivity.launch(deviceTypeId);
                break;
            case R.id.depth_warn_layout://深度警告
                // pvNavbowProDepthOptions and mRateDepthPickerView are created only by the init
                // methods that onReceiveData calls once a Deptc or Wktm reply has arrived, so
                // these two rows rely on that reply having come in.
                pvNavbowProDepthOptions.show();
                break;
            case R.id.divingSpeedLayout://下潜速度
                mRateDepthPickerView.show();
                break;
            case R.id.return_remind_layout:
                pvNavbowProReturnOptions.show();
                break;

        }
    }


    /**
     * Set only when the user confirms the update dialog, just before it is passed to
     * VaporUpdateActivity.
     */
    DeviceUpdateInfo mDeviceUpdateInfo;

    // 检查固件更新
    private void clickCheckUpdate() {
        // Asks the server whether the firmware for mDeviceName needs an update, after dropping
        // taps that ClickFastUtil reports as too fast. isupdate 0 shows a toast; any other value
        // shows a dialog with the new firmware version. A value of 2 removes the cancel button and
        // makes the dialog non-cancelable, so confirming is the only way forward: isupdate 1 gives
        // submit and cancel, isupdate 2 gives submit only.
        if (ClickFastUtil.isFastClick()) {
            return;
        }
        mDeviceRequest.deviceIsUpdate(this.mDeviceName, new OnModelCallBack<DeviceUpdateInfo>() {

            @Override
            public void onAfter() {
                super.onAfter();
                Lg.i(TAG, "deviceIsUpdate onAfter");
            }

            @Override
            public void onResponse(DeviceUpdateInfo response) {
                int isupdate = response.getIsupdate();
                if (isupdate == 0) {
                    Toaster.show(R.string.noNeedUpdate);
                } else {
                    // A null cancel text hides the cancel button and, through TextUtils.isEmpty,
                    // also turns cancelable off.
                    String cancel = isupdate == 2 ? null : getString(R.string.cancel);
                    DefaultTwoBtnDialog dialog = new DefaultTwoBtnDialog(VaporActivity.this);
                    dialog.setTitle(getString(R.string.vaporUpdate))
                            .setContent(getString(R.string.vaporSoftVersion) + response.getFirmwareVersion())
                            .setSubmit(getString(R.string.sure))
                            .setCancel(cancel)
                            .setCancelable(!TextUtils.isEmpty(cancel));
                    dialog.setOnClickBtnListener(new DefaultTwoBtnDialog.OnClickBtnListener() {
                        @Override
                        public void onClickSubmit() {
                            mDeviceUpdateInfo = response;
                            VaporUpdateActivity.launch(mDeviceUpdateInfo, mMac, deviceTypeId);
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onError(Exception e) {
                Toaster.show(R.string.connection_net_error);
            }
        });
    }

    /**
     * Ids of the last options delivered by the hand-control and water pickers; each Finish handler
     * reads its id right after returnData() has updated it.
     */
    int pickerViewId;
    int pickerWaterId;
    private ArrayList<CardBean> cardItem = new ArrayList<>();  // 用于存放待展示选项的数据
    /**
     * Hand-control picker, built by initSeabowCustomOptionPicker. Selecting only updates
     * hand_control_tv and pickerViewId; the command goes out from the Finish button, which first
     * calls returnData() so the select listener runs with the wheel's current position, then
     * dismisses.
     */
    private OptionsPickerView pvCustomOptions; // 自定义控件
    // 左右手模式选项
    private void initSeabowCustomOptionPicker() {

        //自定义控件
        pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

                    //该方法可以获取 options123 三个级联滚轮选中的 positions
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
                        final ImageView iv_cancel = v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                                Log.e("print", "---------------------" + hand_control_tv.getText().toString());
                                // Ids 0, 1 and 2 go straight through as the handControl argument,
                                // and any other id sends nothing. They line up with the startMode
                                // values 0, 1, 2 that the Wktm branch turns into the
                                // left-and-right, left and right labels.
                                if (pickerViewId == 0) {
                                    Log.e("print", "---------------------000000000000000");
                                    VaporCmd.handControl(nodeType, mDialogN, 0, characteristic);
                                } else if (pickerViewId == 1) {
                                    Log.e("print", "---------------------111111111111111");
                                    VaporCmd.handControl(nodeType, mDialogN, 1, characteristic);
                                } else if (pickerViewId == 2) {
                                    Log.e("print", "---------------------222222222222222");
                                    VaporCmd.handControl(nodeType, mDialogN, 2, characteristic);
                                }
                            }
                        });

                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvCustomOptions.dismiss();
                            }
                        });

                    }
                })
                .setOutSideCancelable(false)
                .build();
        // When the picker has a dialog, its container is stretched to full width and anchored at
        // the bottom, and the window gets the slide animation, bottom gravity and a 0.3 dim; the
        // other four init methods repeat this styling.
        Dialog mDialog1 = pvCustomOptions.getDialog();
        if (mDialog1 != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvCustomOptions.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog1.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }

        // setPicker runs after build() with the list prepared in onCreate; an empty list gives an
        // empty wheel.
        pvCustomOptions.setPicker(cardItem);//添加数据
    }

    // 纳贝利亚 PRO 水模式选项
    private OptionsPickerView  pvNavbowProWaterOptions; // 自定义控件
    private ArrayList<CardBean> watercardItem = new ArrayList<>();  // 用于存放待展示选项的数据
    /**
     * Water-mode picker: as with hand control, the command goes out only on Finish. Id 0 sends
     * 0x00 and id 1 sends 0xFF; other ids send nothing. The Wktm branch reads Watm as a byte and
     * labels 0 fresh water and -1, the signed form of 0xFF, sea water.
     */
    private void initNavbowproWaterOptionPicker() {

        //自定义控件
        pvNavbowProWaterOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

                    //该方法可以获取 options123 三个级联滚轮选中的 positions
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
                        final ImageView iv_cancel = v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvNavbowProWaterOptions.returnData();
                                pvNavbowProWaterOptions.dismiss();
                                String tvContents = fresh_water_tv.getText().toString();
                                if (pickerWaterId == 0) {
                                    VaporCmd.waterControl(nodeType, mDialogN, (byte) 0x00, characteristic);
                                } else if (pickerWaterId == 1) {
                                    VaporCmd.waterControl(nodeType, mDialogN, (byte) 0xFF, characteristic);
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


        Dialog mDialog1 = pvNavbowProWaterOptions.getDialog();
        if (mDialog1 != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvNavbowProWaterOptions.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog1.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }

        pvNavbowProWaterOptions.setPicker(watercardItem);//添加数据
    }

    //纳贝利亚 PRO 下潜速度
    OptionsPickerView mRateDepthPickerView;
    List<RateDepth> mRateDepthList = new ArrayList<>();

    /**
     * Rebuilt on every Deptc or Wktm reply: mDeptc == -1 selects the getRateDepthFt list and
     * anything else the getRateDepthM list. Unlike the water and hand pickers, selection itself
     * sends the command, since onOptionsSelect stores getRealM() in mDepthRate and calls
     * depthRate; Finish only triggers that through returnData().
     */
    private void initRateOfDepthChangePicker() {
        if (mDeptc == -1) {
            mRateDepthList = VaporBuildInData.getRateDepthFt();
        } else {
            mRateDepthList = VaporBuildInData.getRateDepthM();
        }
        //自定义控件
        mRateDepthPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

                    //该方法可以获取 options123 三个级联滚轮选中的 positions
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String tx = mRateDepthList.get(options1).getPickerViewText();
                        mRateDepthView.setText(tx);
                        // The entry's RealM value is what gets stored and sent, and the label is
                        // later rebuilt from it with RateDepth.getShowValue in whichever unit is
                        // current.
                        mDepthRate = mRateDepthList.get(options1).getRealM();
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


        Dialog mDialog1 = mRateDepthPickerView.getDialog();
        if (mDialog1 != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            mRateDepthPickerView.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog1.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }

        mRateDepthPickerView.setPicker(mRateDepthList);//添加数据
    }

    // 纳贝利亚 PRO 深度报警 选项
    private List<WarnDepth> depthcardItem = new ArrayList<>();  // 用于存放待展示选项的数据
    private OptionsPickerView pvNavbowProDepthOptions; // 自定义控件

    /**
     * Same rebuild rule as the dive-rate picker, choosing getWarnDepthFt or getWarnDepthM by
     * mDeptc. Selection sends depthControl with the chosen entry's getRealM() at once; the same
     * field mDepthWarn is also overwritten from Depm on every Wktm reply.
     */
    private void initNavbowproDepthOptionPicker() {
        if (mDeptc == -1) {
            depthcardItem = VaporBuildInData.getWarnDepthFt();
        } else {
            depthcardItem = VaporBuildInData.getWarnDepthM();
        }

        //自定义控件
        pvNavbowProDepthOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

                    //该方法可以获取 options123 三个级联滚轮选中的 positions
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String tx = depthcardItem.get(options1).getPickerViewText();
                        mDepthWarn = depthcardItem.get(options1).getRealM();
                        indepth_warning_tv.setText(tx);
                        VaporCmd.depthControl(nodeType, mDialogN, mDepthWarn, characteristic);
                        Lg.i("print", "" + mDepthWarn);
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


        Dialog mDialog1 = pvNavbowProDepthOptions.getDialog();
        if (mDialog1 != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvNavbowProDepthOptions.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog1.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }

        pvNavbowProDepthOptions.setPicker(depthcardItem);//添加数据
    }

    // 纳贝利亚 PRO 返回提醒 选项
    private OptionsPickerView pvNavbowProReturnOptions; // 自定义控件
    private ArrayList<CardBean> returncardItem = new ArrayList<>();  // 用于存放待展示选项的数据

    /**
     * Return-reminder picker: selection only changes return_remind_tv, and Finish sends
     * returnControl with a number parsed back from that label.
     */
    private void initNavbowproReturnOptionPicker() {

        //自定义控件
        pvNavbowProReturnOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

                    //该方法可以获取 options123 三个级联滚轮选中的 positions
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
                        final ImageView iv_cancel = v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvNavbowProReturnOptions.returnData();
                                pvNavbowProReturnOptions.dismiss();
                                // The label is either a percentage such as "30%", which gives 30,
                                // or text without "%", such as the turn-off string, which leaves
                                // 0. For a "%" label, parseInt needs the rest to be plain digits
                                // or it throws NumberFormatException.
                                int returnpercentnum = 0;
                                String tvtContents = return_remind_tv.getText().toString();
                                Log.e("print", "---------------------" + tvtContents);
                                if (tvtContents.contains("%")) {
                                    returnpercentnum = Integer.parseInt(tvtContents.replace("%", ""));
                                }
                                VaporCmd.returnControl(nodeType, mDialogN, returnpercentnum, characteristic);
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


        Dialog mDialog1 = pvNavbowProReturnOptions.getDialog();
        if (mDialog1 != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvNavbowProReturnOptions.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog1.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }

        pvNavbowProReturnOptions.setPicker(returncardItem);//添加数据
    }

    // 纳贝利亚 PRO 地磁偏角 选项
    private OptionsPickerView  pvdeclinationCustomOptions; // 自定义控件 地磁偏角选项
    private ArrayList<CardBean> declinationcardItem = new ArrayList<>();  // 用于存放待展示选项的数据
    /**
     * Declination picker; the wheel starts at index 99 of declinationcardItem and nothing here
     * moves it to the device's value. Selection writes the option text plus "°" into
     * declination_tv; Finish turns that label back into an integer and sends it with declination.
     */
    private void initNavbowdeclinationOptionPicker() {
        //自定义控件
        pvdeclinationCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

                    //该方法可以获取 options123 三个级联滚轮选中的 positions
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String tx = declinationcardItem.get(options1).getPickerViewText();
                        declination_tv.setText(tx + "°");
                    }
                })

                .setLayoutRes(R.layout.pickerview_declination_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView see_help = v.findViewById(R.id.see_help);
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        final ImageView iv_cancel = v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvdeclinationCustomOptions.returnData();
                                pvdeclinationCustomOptions.dismiss();
                                // Removing "." and "°" turns "12.5°" into 125 and "-3.0°" into
                                // -30, the scale the Wktm branch undoes by dividing Magd by 10.
                                // parseInt needs what remains to be digits with an optional sign.
                                String tvFinished = declination_tv.getText().toString();
                                tvFinished = tvFinished.replace(".", "");
                                String tvFinishednew = tvFinished.replace("°", "");
                                Log.e("print", "------replace" + tvFinished);
                                Log.e("print", "------replace1" + tvFinishednew);
                                VaporCmd.declination(nodeType, mDialogN, Integer.parseInt(tvFinishednew), characteristic);
                            }
                        });
                        see_help.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The help dialog is built with an empty message, and both of its
                                // buttons only dismiss it.
                                CustomDialog customDialog = new CustomDialog(VaporActivity.this, "提示", "");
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
                .setSelectOptions(99) // 默认选中项
                .setOutSideCancelable(false)
                .build();


        Dialog mDialog1 = pvdeclinationCustomOptions.getDialog();
        if (mDialog1 != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvdeclinationCustomOptions.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog1.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }


        pvdeclinationCustomOptions.setPicker(declinationcardItem);//添加数据

    }


    /**
     * Requests the device detail from the server; the reply lands in deviceInfoHandler, which
     * fills the info card and starts the BLE connection. The loading dialog shown here stays up
     * through the connection until a device reply or an error dismisses it.
     */
    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        Log.e("deviceId", deviceId + "");
        HttpConnectionManager.getManager().getDeviceDetailInfo(map, deviceInfoHandler);
        mDialogN.show();
    }

    @Override
    public void onStartConnect() {
        Log.e(getClass().getName(), "onStartConnect");
        Lg.i(TAG, "onStartConnect开始连接");
    }

    /**
     * Any connection failure ends the screen after a toast; the listeners registered in initView
     * stay in place until onDestroy removes them.
     */
    @Override
    public void onConnectFail(BleDevice bleDevice, BleException exception) {
        if (mDialogN != null && mDialogN.isShowing()) {
            mDialogN.dismiss();
        }
        Lg.i(TAG, "onConnectFail: " + exception.toString());
        ToastUtil.showToast(VaporActivity.this, getResources().getString(R.string.connectBluetoothFail));
        finish();
    }

    /**
     * Set once the MTU change has succeeded.
     */
    BleDevice mBleDevice;
    BluetoothGatt mBluetoothGatt;

    String extraSvsn, extraSn;
    /**
     * Records to sync, handed over by the getUseRecordByTime broadcast. The sync thread writes it
     * and uploadpostHandler reads its size on the main thread. The sync position is tracked in
     * synnumber: it is raised for skipped records, failed uploads and finished posts, and set to
     * -1 by cancel and onDestroy.
     */
    volatile List<DeviceUseRecord.ModelBean.UseRecord> timestamplist;

    BluetoothGattService service = null;
    /**
     * The write and notify characteristic found under FFE0/FFE1; it stays null until onMtuChanged
     * finds it, and every VaporCmd call receives this field as it stands.
     */
    BluetoothGattCharacteristic characteristic = null;


    /*************ble交互设置发送命令**************/

    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        // Raises the MTU to 497 before using services; a failure tears the connection down and
        // finishes. After the change, services are searched for a UUID containing FFE0 after its
        // first character: for a 16-bit UUID string such as 0000FFE0-0000-1000-8000-00805F9B34FB
        // the match is at index 4, so indexOf(...) > 0 holds, while a UUID starting with FFE0
        // would not match. The same test picks the FFE1 characteristic.
        Lg.i("test329", "onConnectSuccess连接成功");
        // 设置蓝牙通信参数
        bluetoothAppLayer.app_mtuChange(bleDevice, gatt, 497, new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                if (mDialogN != null && mDialogN.isShowing()) {
                    mDialogN.dismiss();
                }
                ToastUtil.showToast(VaporActivity.this, getResources().getString(R.string.connectBluetoothFail));
                bluetoothAppLayer.removeBleGatt(VaporActivity.this.getClass().getName());
                bluetoothAppLayer.removeReceiveData(VaporActivity.this.getClass().getName());
                bluetoothAppLayer.app_disconnect();
                finish();
            }

            @Override
            public void onMtuChanged(int mtu) {
                mBleDevice = bleDevice;
                mBluetoothGatt = gatt;
                ToastUtil.showToast(VaporActivity.this, R.string.connectDeviceSuccess);

                final List<BluetoothGattService> lstBTGS = bluetoothAppLayer.app_getServices();
                Lg.i("mtu = ", mtu + "");
                // With no services at all, the toast goes through blconnecthandler with what = 2,
                // the listeners are removed under the class-name key and the link is dropped
                // before finish().
                if (lstBTGS.size() == 0) {
                    if (mDialogN != null && mDialogN.isShowing()) {
                        mDialogN.dismiss();
                    }
                    Message message = new Message();
                    message.what = 2;
                    blconnecthandler.sendMessage(message);
                    bluetoothAppLayer.removeBleGatt(VaporActivity.this.getClass().getName());
                    bluetoothAppLayer.removeReceiveData(VaporActivity.this.getClass().getName());
                    bluetoothAppLayer.app_disconnect();
                    finish();
                    return;
                }
                // Only the first matching FFE0 service is examined: the return after its
                // characteristic loop stops the search even when no FFE1 was found, leaving
                // characteristic null and no watchdog armed.
                for (BluetoothGattService btGattService : lstBTGS) {
                    String serviceUUID = btGattService.getUuid().toString().toUpperCase();
                    Log.e("uuid", serviceUUID + "");
                    if (serviceUUID.indexOf("FFE0".toUpperCase()) > 0) {
                        service = btGattService;
                        final List<BluetoothGattCharacteristic> characteristicList = bluetoothAppLayer.app_getCharacteristics(btGattService);
                        for (BluetoothGattCharacteristic character : characteristicList) {
                            String characterUUID = character.getUuid().toString().toUpperCase();
                            if (characterUUID.indexOf("FFE1".toUpperCase()) > 0) {
                                characteristic = character;
                                // The send characteristic is set and notifications started before
                                // deviceUse goes out, so the device's answer can reach
                                // onReceiveData.
                                BluetoothAppLayer.getInstance().app_setSendCharacteristic(characteristic);
                                ToastUtil.showToast(VaporActivity.this, R.string.Connection_successful);
                                bluetoothAppLayer.app_startNotify(bleDevice, character.getService().getUuid().toString(), character.getUuid().toString());
                                Log.e("BlueCallLog", "DeviceInfo 获取特征值成功");
                                VaporCmd.deviceUse(nodeType, mDialogN, characteristic);
                                //启动定时器，10s 内没收到数据则断开连接并结束页面
                                try {
                                    // Watchdog: if nothing arrives within 10000 ms, the task runs
                                    // on the Timer's own thread, posts what = 1 to
                                    // blconnecthandler for the toast, cancels the timer, removes
                                    // the listeners, disconnects and finishes. onReceiveData
                                    // cancels the same timer when data comes in. Timer.schedule
                                    // throws IllegalStateException once the timer has been
                                    // cancelled, and the catch then returns without a watchdog.
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            if (mDialogN != null && mDialogN.isShowing()) {
                                                mDialogN.dismiss();
                                            }
                                            Message message = new Message();
                                            message.what = 1;
                                            blconnecthandler.sendMessage(message);
                                            timer.cancel();
                                            bluetoothAppLayer.removeBleGatt(VaporActivity.this.getClass().getName());
                                            bluetoothAppLayer.removeReceiveData(VaporActivity.this.getClass().getName());
                                            bluetoothAppLayer.app_disconnect();
                                            finish();
                                        }
                                    }, 10000L);
                                } catch (Exception exception) {
                                    return;
                                }
                                return;
                            }
                        }
                        return;
                    }
                }
            }
        });
    }

    /**
     * Ignored while the layer still reports a connection. Otherwise it broadcasts "DisConnect" to
     * this package only, stops notifications if the characteristic had been found, and shows a
     * dialog whose OK opens MainActivity and finishes this screen.
     */
    @Override
    public void onDisConnected(boolean isActive, BleDevice bleDevice, BluetoothGatt gatt, int status) {
        if (bluetoothAppLayer.app_isConnect()) {
            return;
        }
        Lg.i(TAG, "断开连接onDisConnected");
        Intent intent = new Intent();
        intent.setAction("DisConnect");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        if (characteristic !=null){
            bluetoothAppLayer.app_stopBleNotify(bleDevice,characteristic.getService().getUuid().toString(),characteristic.getUuid().toString());
        }

        showDisConnectDialog();
    }

    /**
     * Entry point for every packet from the device; each packet cancels the watchdog, which has no
     * further effect after the first. Only the first JsonData and the first map of its collection
     * are used. Each key of that LinkedHashMap is checked against the branches below in insertion
     * order, so one map can run several branches, except that the Wktm branch and one case of the
     * Chck branch return from the method. Casts assume the boxed types each key is read as; any
     * other type throws ClassCastException.
     */
    @Override
    public void onReceiveData(byte[] data) {
        Lg.i("Vapor 接收的数据","value = "+HexUtil.formatHexString(data)+" -- length:"+data.length);
        timer.cancel();

        JsonParameter jsonParameter = JsonParameter.getJsonParameter(data);
        Lg.i("Vapor 接收的数据 转 json", jsonParameter.toJSONArrayString());
        ArrayList<JsonData> jsonDatas = jsonParameter.getJsonDatas();
        // An empty parse result or an empty first collection is dropped without any other effect.
        if (!ListHelper.isValidCollection(jsonDatas)) {
            return;
        }

        List<Object> list = (List) jsonDatas.get(0).getCollectionPar();
        if (!ListHelper.isValidCollection(list)) {
            return;
        }
        LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>) list.get(0);
        Set<String>set = map.keySet();
        // The loading dialog is dismissed for any key, so a reply of any kind ends the connecting
        // state.
        for (String key : set) {
            if (mDialogN != null && mDialogN.isShowing()) {
                mDialogN.dismiss();
            }

            // 返回BLE时间戳
            if ("Time".equals(key)) {
                if (mDialogN != null && mDialogN.isShowing()) {
                    mDialogN.dismiss();
                }
                // Kept as delivered, with no conversion.
                timestamp = map.get("Time");
            } else if ("Deptc".equals(key)) {
                if (mDialogN != null && mDialogN.isShowing()) {
                    mDialogN.dismiss();
                }
                // Unit change only: the warning and dive-rate labels are redrawn from the stored
                // values in the new unit, and both pickers are rebuilt so their lists match it.
                mDeptc = (byte) map.get("Deptc");
                indepth_warning_tv.setText(WarnDepth.getShowValue(mDeptc == -1, mDepthWarn));
                mRateDepthView.setText(RateDepth.getShowValue(mDeptc == -1, mDepthRate));
                initNavbowproDepthOptionPicker();
                initRateOfDepthChangePicker();
            } else if ("RdLs".equals(key)) {
                // The record list is forwarded as the toString() of the whole collection in a
                // "useRecord" broadcast restricted to this package.
                Log.i("dev_one", "onReceiveData: TransferNavbowPro.UseRecordData.RdLs.equals(key)");
                Intent intent = new Intent();
                intent.setAction("useRecord");
                intent.setPackage(getPackageName());
                intent.putExtra("usearray", list.toString());
                sendBroadcast(intent);
            } else if ("DTRd".equals(key)) {
                // One usage record. DTRd holds packed depth and temperature samples, while Yaw,
                // Roll and Pitch hold one value per sample at the same index, so they must be at
                // least as long as DTRd or getInt throws a JSONException, which the catch below
                // logs.
                String usearray = list.toString();
                try {
                    JSONArray jsonArray = new JSONArray(usearray);
                    JSONObject array = (JSONObject) jsonArray.get(0);
                    JSONArray dtArray = array.getJSONArray("DTRd");
                    JSONArray yawarray = array.getJSONArray("Yaw");
                    JSONArray rollarray = array.getJSONArray("Roll");
                    JSONArray pitcharray = array.getJSONArray("Pitch");
                    ArrayList<Temperature> temperatureList = new ArrayList<>();
                    ArrayList<DepthBean> depthList = new ArrayList<>();
                    ArrayList<Double> depth_double_list = new ArrayList<>();
                    ArrayList<Double> temperature_double_list = new ArrayList<>();
                    ArrayList<Double> pitch_double_list = new ArrayList<>();
                    ArrayList<Double> roll_double_list = new ArrayList<>();
                    ArrayList<Double> yaw_double_list = new ArrayList<>();
                    String dl = "";
                    String tl = "";
                    // Each DTRd int is written as 8 hex digits and split into the high 4 for
                    // temperature and the low 4 for depth. Example: 170393800 is 0a2800c8, giving
                    // temperature 0x0a28 = 2600 and depth 0x00c8 = 200. Both are divided by 100
                    // through DivisionSaveOneNumberUtils, and a comma in that result is turned
                    // into a dot before parseDouble.
                    for (int i = 0; i < dtArray.length(); i++) {
                        // 高位为温度，低 4 位十六进制为深度
                        String originDepThemVal = String.format("%08x", (int) dtArray.get(i));
                        String temperatureSix = originDepThemVal.substring(0, originDepThemVal.length() - 4);
                        String dephtFour = originDepThemVal.substring(originDepThemVal.length() - 4, originDepThemVal.length());
                        //将16进制转换成10进制
                        Integer temperature = Integer.parseInt(temperatureSix, 16);
                        Integer depth = Integer.parseInt(dephtFour, 16);
                        String depthString = DivisionSaveOneNumberUtils.division(depth, 100);
                        double depthFour = depthString.contains(",") ? Double.parseDouble(depthString.replace(",", "."))
                                : Double.parseDouble(depthString);
                        String temperatureString = DivisionSaveOneNumberUtils.division(temperature, 100);
                        double temperatureSixTwo = temperatureString.contains(",") ? Double.parseDouble(temperatureString.replace(",", "."))
                                : Double.parseDouble(temperatureString);

                        // The raw integers go into Temperature and DepthBean for the averages,
                        // maximum and minimum in uploadUseLog; the divided doubles go into the two
                        // list strings.
                        Temperature mTemperature = new Temperature();
                        mTemperature.setTemp(temperature);
                        DepthBean depthBean = new DepthBean();
                        depthBean.setDepth(depth);
                        temperatureList.add(mTemperature);
                        depthList.add(depthBean);
                        depth_double_list.add(depthFour);
                        temperature_double_list.add(temperatureSixTwo);

                        // dl and tl are rebuilt on every pass, so after the loop they hold the
                        // whole series in Arrays.toString form, bracketed and comma-separated.
                        dl = Arrays.toString(depth_double_list.toArray());
                        tl = Arrays.toString(temperature_double_list.toArray());
                        // Yaw, roll and pitch are divided by 100 the same way and parsed with
                        // TextHelper.GermanDecimalpoint.
                        double yaw = yawarray.getInt(i);
                        double roll = rollarray.getInt(i);
                        double pitch = pitcharray.getInt(i);
                        String yaw_yaw = DivisionSaveOneNumberUtils.division((int) yaw, 100);
                        String roll_roll = DivisionSaveOneNumberUtils.division((int) roll, 100);
                        String pitch_pitch = DivisionSaveOneNumberUtils.division((int) pitch, 100);
                        double yaw_double = TextHelper.GermanDecimalpoint(yaw_yaw);
                        double roll_double = TextHelper.GermanDecimalpoint(roll_roll);
                        double pitch_double = TextHelper.GermanDecimalpoint(pitch_pitch);
                        yaw_double_list.add(yaw_double);
                        pitch_double_list.add(pitch_double);
                        roll_double_list.add(roll_double);

                    }
                    List<UseRecordDetail> list1 = new ArrayList<>();
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(String.class, new StringConverter())
                            .create();
                    Type gsonType = new TypeToken<List<UseRecordDetail>>() {
                    }.getType();
                    // The same array is also mapped to UseRecordDetail through Gson, with
                    // StringConverter registered for String fields, to read each record's Time and
                    // its DTRd list.
                    list1 = gson.fromJson(jsonArray.toString(), gsonType);
                    for (int i = 0; i < list1.size(); i++) {
                        // uploadtime is a field, and uploadpostHandler later reports it in
                        // "synfinish"; it names the record whose upload just finished because the
                        // sync thread keeps only one record in flight.
                        uploadtime = list1.get(i).getTime();
                        List<Integer> temp1 = list1.get(i).getDTRd();
                        // 时间戳为 0 或没有数据的记录不保存
                        // Such a record only advances synnumber, so the sync thread moves on.
                        if (uploadtime > 0 && temp1.size() > 0) {
                            // The saved file holds the whole raw array under "data" plus
                            // placeholder metadata, and is keyed by the record's Time value.
                            JSONObject object = new JSONObject();
                            object.put("data", jsonArray);
                            object.put("title", "第" + 0 + "次使用");
                            object.put("imagepath", "");
                            object.put("starnumber", 0);
                            object.put("latitude", "");
                            object.put("longitude", "");
                            object.put("location", "选择位置");
                            object.put("event", "请设置");
                            object.put("water", "请设置");
                            object.put("animal", "请设置");
                            object.put("weather", "请设置");
                            DeviceUseRecordFileUtils.saveUpdateToSDCard(VaporActivity.this, uploadtime + "", object.toString());

                            // activityTime is the sample count, depth_double_list.size().
                            uploadUseLog(depth_double_list.size(), tl, dl, temperatureList,
                                    depthList, uploadtime, yaw_double_list,
                                    roll_double_list, pitch_double_list);
                        } else {
                            synnumber++;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("Fset".equals(key)) {
                // Reset acknowledgement: toast and close the screen.
                if (mDialogN != null && mDialogN.isShowing()) {
                    mDialogN.dismiss();
                }
                ToastUtil.showToast(this, R.string.reset_success);
                finish();
            } else if (NodeParameter.svsn.getJsonValueName().equals(key)) {
                // Version reply: stores the firmware fields, refreshes the SN line, reports the
                // versions to the server, then sets the device clock. new Date().getTime() / 1000
                // gives Unix seconds; the value goes through a String into Integer.valueOf, which
                // requires it to fit in an int or throws NumberFormatException.
                svsn = map.get("Svsn");
                extraSvsn = (String) map.get(NodeParameter.extraSvsn.getJsonValueName());
                extraSn = (String) map.get(NodeParameter.extraSn.getJsonValueName());
                Lg.i(TAG, "svsn extraSvsn extraSn = " + svsn + " -- " + extraSvsn + " -- " + extraSn);
                setSnView();

                updateDeviceVersion(deviceId, svsn, extraSvsn, extraSn);
                mDialogN.dismiss();
                //设置时间
                Integer current_time = Integer.valueOf(String.valueOf(new Date().getTime() / 1000));
                Log.e("dev_two", "手机设定的时间戳--" + current_time);
                Lg.i(TAG, "手机设定的时间戳--" + current_time);
                VaporCmd.setTime(nodeType, current_time, characteristic);
            } else if ("Wktm".equals(key)) {

                // 使用时间
                wktm = map.get("Wktm");
                //电池电量
                soc = map.get("Soc");
                //清洁打开、关闭
                clen = (byte) map.get("Clen");
                //是否自检中
                chck = (boolean) map.get("Chck");
                //当前档位速度
                spdm = map.get("Spdm");

                // Full status reply: refreshes every setting label and toggle, rebuilds the
                // unit-dependent pickers, reports run time, and ends with a return, so keys after
                // Wktm in the same map are not examined. Tempc and Deptc must be Byte values for
                // these casts.
                tempc =(byte) map.get("Tempc");
                mDeptc = (byte) map.get("Deptc");
                // 运行时间和启动次数上传的统计
                int runTime = (int) map.get(VaporParameter.runTime.getJsonValueName());
                int firstBoot = (int) map.get(VaporParameter.firstBoot.getJsonValueName());
                // runTime and firstBoot go to the server with a null callback, so no result is
                // handled here.
                uploadTotalRunTime(deviceId, runTime, firstBoot);

                initNavbowproDepthOptionPicker();
                initRateOfDepthChangePicker();
                //温度单位
                if (tempc == -1) {
                    temperature_C_F.setToggleOn();
                } else {
                    temperature_C_F.setToggleOff();
                }// 深度单位
                if (mDeptc == -1) {
                    depth_m_ft.setToggleOn();
                } else {
                    depth_m_ft.setToggleOff();
                }// 地磁偏角
                declination = map.get("Magd");
                // Magd must arrive as an Integer for this cast; it is divided by 10 for display
                // with the "°" suffix.
                String declination_string = DivisionSaveOneNumberUtils.division((Integer)declination, 10);
                declination_tv.setText(declination_string+"°");
                syncuserecord = map.get("Sync");
                Log.e("syncuserecord", syncuserecord + "");
                to_be_synchronized_tv.setText(syncuserecord + getResources().getString(R.string.several));
                // Wktm is passed to TimeUtils.secToTime as seconds; going through String.valueOf
                // lets parseInt accept whichever numeric box arrived.
                useDeviceTimeTv.setText(TimeUtils.secToTime(Integer.parseInt(String.valueOf(wktm))));

                returnremind = map.get("Trub");
                // Trub 0 shows the turn-off text; any other value shows as a percentage, for
                // example 30 becomes "30%", the form the return picker parses back.
                if (String.valueOf(returnremind).equals("0")) {
                    return_remind_tv.setText(getResources().getString(R.string.return_remind_turn_off));
                } else {
                    return_remind_tv.setText(returnremind + "%");
                }


                // Depm is divided by 100.0, so 3000 gives mDepthWarn = 30.0, which
                // WarnDepth.getShowValue renders in the current unit.
                depthwarn = (Integer) map.get(VaporParameter.Depm.getJsonValueName());
                mDepthWarn = depthwarn / 100.0;
                indepth_warning_tv.setText(WarnDepth.getShowValue(mDeptc == -1, mDepthWarn));

                // The dive rate is optional in this reply: when the key is absent, mDepthRate and
                // its label keep their earlier values. Example: 50 gives mDepthRate 0.5.
                if (map.get(VaporParameter.depthRate.getJsonValueName()) != null) {
                    int depthRate = (int) map.get(VaporParameter.depthRate.getJsonValueName());
                    mDepthRate = depthRate / 100.0;
                    Lg.i(TAG, "从设备获取的mDepthRate = " + mDepthRate);
                    mRateDepthView.setText(RateDepth.getShowValue(mDeptc == -1, mDepthRate));
                }

                //水模式:-1海水，0淡水
                waterMode = (byte) map.get("Watm");
                //开始运行模式:左右都可运行（0），只能左手（1），只能右手（2）
                startMode = map.get(VaporParameter.startMode.getJsonValueName());
                //震动强度
                vibt = map.get("Vibt");



                // startMode is compared as text, so a boxed 0, 1 or 2 of any numeric type matches;
                // any other value leaves the label unchanged.
                switch (String.valueOf(startMode)) {
                    case "0":
                        hand_control_tv.setText(getResources().getString(R.string.device_control_left_right_hand));
                        break;
                    case "1":
                        hand_control_tv.setText(getResources().getString(R.string.device_control_left_hand));
                        break;
                    case "2":
                        hand_control_tv.setText(getResources().getString(R.string.device_control_right_hand));
                        break;
                }
                // Only -1 and 0 change the water label; other values leave it as it was.
                switch (waterMode) {
                    case -1:
                        fresh_water_tv.setText(getResources().getString(R.string.sea_water));
                        break;
                    case 0:
                        fresh_water_tv.setText(getResources().getString(R.string.fresh_water));
                        break;
                }
                // Sent after every status reply, using the current characteristic.
                VaporCmd.sendUpdateVersion(characteristic);
                electricTv.setText(soc + "%");
                // clen -1 turns the clean controls on and 0 turns them off; other values leave
                // them untouched.
                if (clen == -1) {
                    cleanIv.setImageResource(R.mipmap.bluecleaning);
                    cleantogglebutton.setToggleOn();
                    cleanMyselfTv.setText("开");
                } else if (clen == 0) {
                    cleanIv.setImageResource(R.mipmap.graycleaning);
                    cleantogglebutton.setToggleOff();
                    cleanMyselfTv.setText("关");
                }
                if (chck == false) {
                    checkIv.setImageResource(R.mipmap.grayselftest);
                    checkmyself_toggle_btn.setToggleOff();
                    checkMyselfTv.setText("关");
                } else if (chck == true) {
                    checkIv.setImageResource(R.mipmap.blueselftest);
                    checkmyself_toggle_btn.setToggleOn();
                    checkMyselfTv.setText("开");
                }
                return;

            } else if ("Grop".equals(key)) {
                // The light state is stored in the static grop and drawn onto the three light
                // icons through DeviceLightControlUtils together with model.
                mDialogN.dismiss();
                grop = map.get("Grop");
                DeviceLightControlUtils.lightControlUI(grop, img_lightOne, img_lightTwo, img_lightThree, model);
            } else if ("Dtrb".equals(key)) {
                // Fault report: the count goes to the summary label, and the count plus five flags
                // open VaporBreakDownActivity. The boolean casts need all five keys present; a
                // missing key gives null, which throws NullPointerException on unboxing.
                dtrb = map.get("Dtrb");
                ovvl = map.get("Ovvl");//过压
                udvl = map.get("Udvl");//欠压
                ovcu = map.get("Ovcu");//过流
                ovht = map.get("Ovht");//过温
                bkag = map.get("Bkag");
                breakdownTv.setText(dtrb + " " + getResources().getString(R.string.nape_breakdown));
                Intent intent = new Intent();
                intent.putExtra("dtrb", String.valueOf(dtrb));
                intent.putExtra("ovvl", (boolean) ovvl);
                intent.putExtra("udvl", (boolean) udvl);
                intent.putExtra("ovcu", (boolean) ovcu);
                intent.putExtra("ovht", (boolean) ovht);
                intent.putExtra("bkag", (boolean) bkag);
                intent.setClass(this, VaporBreakDownActivity.class);
                startActivity(intent);
            } else if ("Clen".equals(key)) {
                // Cleaning state change; DeviceCleanMyselfUtils updates the toggle, label and icon
                // from clen and gets the loading dialog.
                clen = (byte) map.get("Clen");
                DeviceCleanMyselfUtils.cleanMyselfUIForVapor(clen, cleantogglebutton, cleanMyselfTv, cleanIv, this, mDialogN);
            } else if ("Chck".equals(key)) {
                // Self-test state. On false, the checking dialog closes, the controls go off and,
                // unless clickStop shows the stop came from this screen, checkMyselfBreakDown asks
                // the device for faults; clickStop is then cleared. On true, the controls go on
                // and a non-cancelable checking dialog is shown once; if it is already showing,
                // the method returns without examining further keys.
                if (mDialogN != null && mDialogN.isShowing()) {
                    mDialogN.dismiss();
                }
                chck = (boolean) map.get("Chck");
                if (chck == false) {
                    if (checkdialog != null)
                        checkdialog.dismiss();
                    checkmyself_toggle_btn.setToggleOff();
                    checkMyselfTv.setText("关");
                    checkIv.setImageResource(R.mipmap.grayselftest);
                    // String.valueOf(clickStop).equals("0") is true only when clickStop is 0, that
                    // is, when neither the toggle nor the dialog's stop button ended the test.
                    if (String.valueOf(clickStop).equals("0"))//如果不是点击了停止，则取故障发送

                    {
                        VaporCmd.checkMyselfBreakDown(nodeType, characteristic);
                    }
                    clickStop = 0;
                } else if (chck == true) {
                    checkmyself_toggle_btn.setToggleOn();
                    checkMyselfTv.setText("开");
                    checkIv.setImageResource(R.mipmap.blueselftest);
                    if (checkdialog == null || !checkdialog.isShowing()) {
                        checkdialog = new Dialog(this, R.style.CheckingDialogStyle);
                        View view = LayoutInflater.from(this).inflate(R.layout.alert_checking, null);
                        checkdialog.setContentView(view);
                        Window window = checkdialog.getWindow();
                        window.setGravity(Gravity.CENTER);
                        WindowManager.LayoutParams lp = window.getAttributes();
                        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
                        // Half of getDefaultDisplay's width: on a 1080-pixel-wide display the
                        // dialog is 540 pixels wide.
                        lp.width = (int) (d.getWidth() * 0.5); // 宽度为屏幕50%
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(lp);
                        checkdialog.setCanceledOnTouchOutside(false);
                        checkdialog.setCancelable(false);
                        checkdialog.show();
                        TextView tx_stop = view.findViewById(R.id.tv_stop);
                        tx_stop.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Same as switching the toggle off: clickStop 1 suppresses the
                                // fault query when the Chck false reply arrives.
                                clickStop = 1;
                                VaporCmd.checkMyselfOff(nodeType, mDialogN, characteristic);
                            }
                        });
                    } else {
                        return;
                    }
                }
            } else if ("Spdm".equals(key)) {
                // Speed 1 shows "L" and 3 shows "H"; equals with an int argument only matches an
                // Integer value, so other values or box types keep the old label.
                spdm = map.get("Spdm");
                if (spdm.equals(1)) {
                    swii_speed_tv.setText("L");
                } else if (spdm.equals(3)) {
                    swii_speed_tv.setText("H");
                }
            } else if (VaporParameter.CalibGyr.getJsonValueName().equals(key)) { //陀螺仪校正
                // The three calibration branches map values to events the same way: -1 and 1 post
                // CALIBRATION_ING, 0 CLOSE, 2 SUCCESS and 3 FAIL, and other values post nothing.
                // The stored byte is also what MyTask and GeomagnetismTask test for 2.
                if (mDialogN != null && mDialogN.isShowing()) {
                    mDialogN.dismiss();
                }
                gyrocalibration = (byte) map.get(VaporParameter.CalibGyr.getJsonValueName());
                if (gyrocalibration == -1) {
                    EventManager.post(EventType.DEVICE_VAPOR_CALIBRATION_ING);
                } else if (gyrocalibration == 0) {
                    EventManager.post(EventType.DEVICE_VAPOR_CALIBRATION_CLOSE);
                } else if (gyrocalibration == 1) {
                    EventManager.post(EventType.DEVICE_VAPOR_CALIBRATION_ING);
                } else if (gyrocalibration == 2) {
                    EventManager.post(EventType.DEVICE_VAPOR_CALIBRATION_SUCCESS);
                } else if (gyrocalibration == 3) {
                    EventManager.post(EventType.DEVICE_VAPOR_CALIBRATION_FAIL);
                }
            } else if (VaporParameter.CalibDepth.getJsonValueName().equals(key)) { //深度校正
                if (mDialogN != null && mDialogN.isShowing()) {
                    mDialogN.dismiss();
                }
                mDepthCalibration = (byte) map.get(VaporParameter.CalibDepth.getJsonValueName());
                if (mDepthCalibration == -1) {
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
            } else if ("Calm".equals(key)) { //地磁校准
                if (mDialogN != null && mDialogN.isShowing()) {
                    mDialogN.dismiss();
                }
                geomagnetismcalibration = (byte) map.get("Calm");
                if (geomagnetismcalibration == -1) {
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
     * Waits for hVersion from the server reply, so a call from the Svsn branch that arrives first
     * returns early. Without extraSn, or with either of the two listed hardware versions, the SN
     * line shows machineSn from the server; otherwise the server is asked for the device
     * registered under extraSn and its machineSn is shown. Both deviceInfoHandler and the Svsn
     * branch call this, so the later call sets the final text.
     */
    private void setSnView() {

        if (TextUtils.isEmpty(hVersion)) return;

        if (TextUtils.isEmpty(extraSn)) {

            deviceSNTv.setText(getString(R.string.device_sn) + machineSn);

        } else {
            if (TextUtils.equals(hVersion, "0.0.0.1") || TextUtils.equals(hVersion, "0.0.0.2")){

                deviceSNTv.setText(getString(R.string.device_sn) + machineSn);
            }else {
                mDeviceRequest.getDeviceInfoBySn(extraSn, new OnModelCallBack<DeviceInfo>() {

                    @Override
                    public void onResponse(DeviceInfo response) {

                        Lg.i(TAG, "dev_one   ---  ");
                        deviceSNTv.setText(getString(R.string.device_sn) + response.getMachineSn());

                    }

                    @Override
                    public void onDateError(BaseData baseData) {
                        super.onDateError(baseData);
                        Lg.i(TAG, "aaa ");
                    }
                });
            }


        }
    }

    /*************断开连接弹出处理**************/

    private void showDisConnectDialog() {
        // Uses a local PromptDialog, not the promptDialog field; it cannot be dismissed without
        // OK, which opens MainActivity and finishes this screen.
        PromptDialog promptDialog = new PromptDialog(this);
        promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_INFO).
                setAnimationEnable(true)
                .setTitleText(getResources().getString(R.string.prompt))
                .setContentText(getResources().getString(R.string.device_disconnected))
                .setPositiveListener(R.string.ok, new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(VaporActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }).show();
        promptDialog.setCancelable(false);
        promptDialog.setCanceledOnTouchOutside(false);
    }

    // 上传使用记录
    private void uploadUseLog(int activityTime, String temperatureListString, String depthListString,
                              List<Temperature> temperatureList, List<DepthBean> depthList, int logTimestamp,
                              List<Double> yawList, List<Double> rollList, List<Double> pitchList) {
        // Builds the upload for one record from the lists collected in the DTRd branch and sends
        // it; success chains to uploadPost, failure advances synnumber.
        Map map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("deviceTypeId", deviceTypeId);
        map.put("logTimestamp", logTimestamp);
        Log.e("dev_two", "上传到服务器的时间戳：" + logTimestamp);
        // Averages are taken over the raw integers, truncated with (int) and divided by 100;
        // maximum depth and minimum temperature go through the same division. Example: depths 200
        // and 250 average 225.0, giving 225 before division. getAsDouble and getAsInt throw
        // NoSuchElementException on empty lists, and the caller only gets here for records whose
        // DTRd list is non-empty.
        double averageDepthValue = depthList.stream().mapToDouble(DepthBean::getDepth).average().getAsDouble();
        double averageTemperatureValue = temperatureList.stream().mapToDouble(Temperature::getTemp).average().getAsDouble();
        String averageDepth = DivisionSaveOneNumberUtils.division((int) averageDepthValue, 100);
        String averageTemperature = DivisionSaveOneNumberUtils.division((int) averageTemperatureValue, 100);
        String maxDepth = DivisionSaveOneNumberUtils.division(Integer.valueOf(depthList.stream().mapToInt(DepthBean::getDepth).max().getAsInt()), 100);
        String minTemperature = DivisionSaveOneNumberUtils.division(Integer.valueOf(temperatureList.stream().mapToInt(Temperature::getTemp).min().getAsInt()), 100);
        map.put("maxDepth", TextHelper.GermanDecimalpoint(maxDepth));
        map.put("mixTemperature", TextHelper.GermanDecimalpoint(minTemperature));
        map.put("averageDepth", TextHelper.GermanDecimalpoint(averageDepth));
        map.put("averageTemperature", TextHelper.GermanDecimalpoint(averageTemperature));
        map.put("depthList", depthListString.toString());
        // Both sample lists are sent with the same interval value of 1000.
        Integer interval = 1000;
        map.put("depthInterval", interval);
        map.put("temperatureList", temperatureListString.toString());
        map.put("temperatureInterval", interval);
        map.put("activityTime", activityTime);
        map.put("activity", "");
        map.put("waterFlow", "");
        map.put("animal", "");
        map.put("weather", "");
        map.put("yaw", Arrays.toString(yawList.toArray()));
        map.put("roll", Arrays.toString(rollList.toArray()));
        map.put("pitch", Arrays.toString(pitchList.toArray()));
        Log.i("test", "uselog:" + map.toString());
        // isPro selects the request variant; deviceTypeId must be non-null here as well.
        boolean isPro = deviceTypeId.equals("vaporP");
        // Success chains to uploadPost with the returned log id; both failure callbacks advance
        // synnumber so the waiting sync thread moves on to the next record.
        mLogRequest.addDeviceLogVapor(isPro, map, new OnModelCallBack<String>() {
            @Override
            public void onResponse(String response) {
                uploadPost(response);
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

    // 使用记录上传成功后发布动态
    private void uploadPost(String deviceLogId) {
        // Publishes a post linked to the uploaded log: type 6 goes with "vapor" and 7 with
        // "vaporP", and other ids send no type. The id is a random UUID with its hyphens removed,
        // 32 hex characters. The result arrives in uploadpostHandler, which advances the sync.
        JSONObject object = new JSONObject();
        try {
            if (deviceTypeId.equals("vapor")) {
                object.put("type", 6);
            } else if (deviceTypeId.equals("vaporP")) {
                object.put("type", 7);
            }
            object.put("id", UUID.randomUUID().toString().replace("-", ""));
            object.put("deviceLogId", deviceLogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map map = new HashMap<>();
        map.put("data", object);
        Log.e("params", "" + map);
        HttpConnectionManager.getManager().uploadPosts(map, uploadpostHandler);
    }


    /**
     * Reports versions to the server; otherFirmwareVersion and otherSn are included only when
     * non-empty, and the reply is handled by updateHandler.
     */
    private void updateDeviceVersion(String deviceId, Object sVersion, String otherVersion, String otherSn) {
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", deviceId);
        map.put("sVersion", sVersion);
        if (!TextUtils.isEmpty(otherVersion)) {
            map.put("otherFirmwareVersion", otherVersion);
        }

        if (!TextUtils.isEmpty(otherSn)) {
            map.put("otherSn", otherSn);
        }

        HttpConnectionManager.getManager().updateDeviceVersion(map, updateHandler);
    }

    /**
     * 使用记录同步计数
     */
    volatile int synnumber = 0;

    /**
     * The null callback means this request's result is not observed here.
     */
    private void uploadTotalRunTime(String deviceId, int runTime, int firstBoot) {
        mDeviceRequest.addDeviceTotalRunVapor(deviceId, runTime, firstBoot, null);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Consumes the back key while the clean label reads "开", returning true so the system does not
     * finish the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e(getClass().getName(), "======onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK && cleanMyselfTv.getText().toString().equals("开")) {
            ToastUtil.showToast(this, getResources().getString(R.string.disconnect_close_clean));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Undoes onCreate and the connection: both receivers are unregistered, which relies on
     * onCreate having registered them, the watchdog is cancelled, synnumber = -1 ends any running
     * sync loop, the BLE link is dropped, queued deviceInfoHandler messages are removed so they
     * cannot reach the views, and the listener keys are removed.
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
     * Event bus dispatch: geomagnetic calibration start and stop go to callback and callbackOff,
     * and a use-list request sends the BLE command for the record list.
     */
    @Override
    public void onEventMessageMain(EventMessage message) {
        super.onEventMessageMain(message);
        int type = message.getType();
        if (type == EventType.DEVICE_VAPOR_CALIBRATION) {
            callback();
        } else if (type == EventType.DEVICE_VAPOR_CALIBRATION_OFF) {
            callbackOff();
        } else if (type == EventType.DEVICE_VAPOR_USE_LIST) {
            getDeviceUseList();
        }
    }

    /**
     * Server reply for the device detail. On msgCode "200" it stores machineSn and the versions,
     * shows the server's name unless that is null or the text "null", and then connects to the MAC
     * in upper case. Any other code, or a failed request, dismisses the loading dialog and shows a
     * toast, and the screen stays unconnected.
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
                    Lg.i(TAG, "machineSn = " + machineSn);
                    hVersion = modelBean.getHVersion();
                    sVersion = modelBean.getSVersion();
                    blVersion = modelBean.getBlVersion();
                    if (modelBean.getDeviceName() != null && (!modelBean.getDeviceName().equals("null"))) {
                        myDeviceName.setText(modelBean.getDeviceName());
                    } else {
                        myDeviceName.setText(mDeviceName);
                    }

                    setSnView();
                    deviceMacTv.setText(getResources().getString(R.string.device_BL_id) + mMac);
                    deviceHvTv.setText(getResources().getString(R.string.device_handwrae_version) + hVersion);
                    deviceSvTv.setText(getResources().getString(R.string.device_software_version) + sVersion);
                    //连接蓝牙设备

                    try {
                        // A null or empty MAC is not connected: the loading dialog goes away and a
                        // toast is shown.
                        if (mMac != null && !mMac.equals("")) {
                            Lg.i("MAC=", mMac);
                            bluetoothAppLayer.app_connectDevice(mMac.toUpperCase());
                        } else {
                            mDialogN.dismiss();
                            ToastUtil.showToast(VaporActivity.this, R.string.mac_wrong);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println(e.getMessage());
                    }
                } else {
                    if (mDialogN != null && mDialogN.isShowing()) {
                        mDialogN.dismiss();
                    }
                    ToastUtil.showToast(VaporActivity.this, msgInfo);
                }
            } else {
                if (mDialogN != null && mDialogN.isShowing()) {
                    mDialogN.dismiss();
                }
                ToastUtil.showToast(VaporActivity.this, R.string.request_timeout);
            }
        }
    };
    @Override
    public void getDeviceUseDetail() {

    }

    /**
     * Sends the record-list request on the current characteristic; the device's answer comes back
     * under the RdLs key and is rebroadcast as "useRecord".
     */
    @Override
    public void getDeviceUseList() {
        VaporCmd.getUseRecordList(characteristic);
    }

    /**
     * Shows the connection-error toasts on the main thread: the watchdog sends what = 1 from the
     * Timer thread and the no-service path sends what = 2.
     */
    Handler blconnecthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {//连接时发送数据异常
                ToastUtil.showToast(VaporActivity.this, R.string.send_data_error);
            } else if (msg.what == 2) {//no bluetooth service
                ToastUtil.showToast(VaporActivity.this, R.string.no_bluetooth_service);
            }
        }
    };

    /**
     * Countdown poll for geomagnetic calibration starting from georecLen = 60. Each run decrements
     * first: while the count stays above 0 it stops once Calm has reported 2 and otherwise asks
     * for status; at 0 it resets, cancels, and broadcasts "deviceFinish" with result "timeout" to
     * this package. Example: starting at 60, the 60th run reaches 0 and times out.
     */
    class GeomagnetismTask extends TimerTask {
        @Override
        public void run() {
            georecLen--;
            if (georecLen > 0) {
                if (geomagnetismcalibration == 2) {
                    georecLen = 60;
                    geomagnetismTask.cancel();
                    geotimer.cancel();
                } else {
                    //查询标定进度
                    VaporCmd.geomagneticgetStatus(nodeType, null, characteristic);
                }
            } else if (georecLen <= 0) {
                georecLen = 60;
                geomagnetismTask.cancel();
                geotimer.cancel();
                Intent intent = new Intent();
                intent.setAction("deviceFinish");
                intent.setPackage(getPackageName());
                intent.putExtra("result","timeout");
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Countdown poll for gyroscope calibration starting from recLen = 5. Runs that reach 4 down to
     * 1 poll for status unless CalibGyr has reported 2, in which case the count resets and the
     * task, timer and gyrodialog close. The run that reaches 0 matches neither branch; the next,
     * at -1, cancels gyotimer and sends what = 1 to finishhandler.
     */
    class MyTask extends TimerTask {
        @Override
        public void run() {
            recLen--;
            if (recLen > 0) {
                if (gyrocalibration == 2) {
                    recLen = 5;
                    task.cancel();
                    timer.cancel();
                    gyrodialog.dismiss();
                } else {
                    //查询标定进度
                    VaporCmd.gyrogetStatus(nodeType, mDialogN, characteristic);
                }
            } else if (recLen < 0) {
                gyotimer.cancel();
                finishhandler.sendEmptyMessage(1);
            }
        }
    }


    /**
     * Shows the calibration failure on the main thread after MyTask gives up.
     */
    Handler finishhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {//标定失败
                gyrodialog.dismiss();
                ToastUtil.showToast(VaporActivity.this, R.string.calibration_fail);
            }

        }
    };

    /**
     * Stores msgInfo and msgCode from the version-update reply in the same fields the other
     * handlers write; no other action follows on either result.
     */
    Handler updateHandler = new Handler() {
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
     * Starts geomagnetic calibration with argument 0xFF; callbackOff below sends 0x00 with the
     * same command to stop it.
     */
    @Override
    public void callback() {
        VaporCmd.geomagneticCalibration(nodeType, 0xFF, characteristic);
    }

    @Override
    public void callbackOff() {
        VaporCmd.geomagneticCalibration(nodeType, 0x00, characteristic);
    }


    // 使用记录上传结果，全部同步完成后发送广播
    Handler uploadpostHandler = new Handler() {
        // Final step for one record. On "200" it broadcasts "synfinish" with uploadtime and
        // advances synnumber, and once synnumber reaches the list size it also broadcasts
        // "Synchronizationcompleted": with three records, the third success raises synnumber to 3,
        // and 3 >= 3 fires the broadcast. Other codes and network failures only advance synnumber.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    Intent intent = new Intent();
                    intent.setAction("synfinish");
                    intent.setPackage(getPackageName());
                    intent.putExtra("time", uploadtime + "");
                    sendBroadcast(intent);
                    synnumber++;
                    // synnumber also moves on a failed upload, so the next record is requested.
                    // The completion broadcast fires on a "200" once every record in
                    // timestamplist has been handled.
                    if (synnumber >= timestamplist.size()) {
                        Intent intent1 = new Intent();
                        intent1.setAction("Synchronizationcompleted");
                        intent1.setPackage(getPackageName());
                        sendBroadcast(intent1);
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
     * Each broadcast runs on its own new thread, so the long wait loop never blocks the main
     * thread; one class serves both registered actions.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String action = intent.getAction();
                    if (action.equals("getUseRecordByTime")) {
                        timestamplist = (List<DeviceUseRecord.ModelBean.UseRecord>) intent.getSerializableExtra("timestamplist");
                        synnumber = 0;
                        // Records are fetched one at a time. Record i is requested only while
                        // synnumber still equals i, and synnumber moves on once the upload of the
                        // record succeeds or fails, or the record is skipped, or a cancel or
                        // onDestroy moves it.
                        for (int i = synnumber; i < timestamplist.size(); i++) {
                            if (i == synnumber) {
                                String starttime = timestamplist.get(i).getStartTime();
                                // useTime and startTime arrive as strings and are parsed as ints;
                                // a non-numeric value throws NumberFormatException on this thread
                                // and ends the sync.
                                HistoricalDataCmd.getUseRecordDetail(Integer.parseInt(timestamplist.get(i).getUseTime()), Integer.parseInt(starttime), characteristic, VaporActivity.this);
                                // 等待当前记录上传完成
                                for (int j = 0; j < 30000000 && synnumber == i; j++) {
                                    try {
                                        // Each pass sleeps 100 ms while synnumber still equals i;
                                        // the bound of 30000000 passes allows up to 3,000,000
                                        // seconds for one record.
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else if (action.equals("cancleSynUseRecord")) {
                        Log.e("cancleSync", "取消同步");
                        // No index equals -1, so the waiting sync thread ends.
                        synnumber = -1;
                        // Also tells the BLE layer to stop any pending send or read.
                        bluetoothAppLayer.app_stopSendOrRead();
                    }
                }
            }).start();
        }
    }

    /**
     * Kept so onDestroy can unregister exactly the instances registered in onCreate.
     */
    MyReceiver getrecordreceiver, canclereceiver;
    String TAG = "VaporActivity";

    MyTask task;
    GeomagnetismTask geomagnetismTask;

    /**
     * Cancelled by MyTask and GeomagnetismTask when their countdowns end.
     */
    Timer gyotimer, geotimer;
}
