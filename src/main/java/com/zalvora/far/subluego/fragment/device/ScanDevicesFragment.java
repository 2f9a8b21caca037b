/*
 * Runs the flow of scanning for nearby Bluetooth devices, showing up to five found devices and
 * opening the screen that matches the one the user taps. Each found device gets a slot whose list
 * index matches its position in mDeviceList. Tapping a slot animates a fake progress value and
 * then asks the server about the device. The server reply, together with the type derived from the
 * scanned device, decides whether to open a device screen, check or offer a firmware update, or
 * run the in-place upgrade. That upgrade path connects over GATT, sends an update command, waits
 * for an "Upsw" reply through receiveData, and then hands the flashing to DeviceHWUpdate. The
 * Bluetooth layer is a shared singleton, so every callback is registered under TAG and removed
 * again in onStop or onDestroy.
 */
package com.zalvora.far.subluego.fragment.device;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.PhoneShellActivityByOpenGl;
import com.alibaba.fastjson.JSON;
import com.appConfig.Config;
import com.appConfig.DeviceConfig;
import com.bumptech.glide.Glide;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.zalvora.far.h1.PhoneShellActivityByOpenGlPlus;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.device.MotorboatActivity;
import com.zalvora.far.subluego.activity.device.ScanErrorActivity;
import com.zalvora.far.subluego.activity.device.StartUseDeviceActivity;
import com.zalvora.far.subluego.activity.device.titan.TitanActivity;
import com.zalvora.far.subluego.activity.device.vapor.VaporActivity;
import com.zalvora.far.subluego.activity.device.vapor.VaporUpdateActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.network.netSupport.BaseData;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.DeviceUpdateInfo;
import com.zalvora.far.subluego.network.netSupport.data.DeviceUpdateStatus;
import com.zalvora.far.subluego.network.netSupport.request.DeviceRequest;
import com.zalvora.far.subluego.protocol.StCmd;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.utils.deviceutils.vapor.VaporCheckVersion;
import com.zalvora.far.subluego.widget.DeviceUpgradeDialog;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.zalvora.far.subluego.widget.UpgradingDialog;
import com.zalvora.far.subluego.widget.dialog.DefaultRequestDialog;
import com.zalvora.far.subluego.widget.dialog.DefaultThreeBtnDialog;
import com.zalvora.far.subluego.widget.dialog.DefaultTwoBtnDialog;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.hjq.toast.Toaster;
import com.evvotec.BTHelper;
import com.evvotec.DialogHelper;
import com.evvotec.DirHelper;
import com.evvotec.ListHelper;
import com.evvotec.MeasureHelper;
import com.evvotec.TimerTaskHelper;
import com.ixnedex.LibBaseActivity;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.AppLayer.Bluetooth.OnBleGattCallback;
import com.ixnedex.Protocol.AppLayer.Bluetooth.OnBleScanCallback;
import com.ixnedex.Protocol.AppLayer.DeviceUpgrade.DeviceHWUpdate;
import com.ixnedex.Protocol.AppLayer.DeviceUpgrade.DeviceHWUpdateCall;
import com.ixnedex.Protocol.AppLayer.DeviceUpgrade.DeviceUpdateData;
import com.ixnedex.Protocol.AppLayer.DeviceUpgrade.DeviceUpgradeAppLayer;
import com.ixnedex.Protocol.AppLayer.DeviceUpgrade.UpdateState;
import com.ixnedex.Protocol.AppLayer.OnAppLayerReceiveDataListener;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;
import com.weltadex.appmodel.json.JsonParameter;
import com.evvotec.Lg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimerTask;

/**
 * Fragment that owns the scan screen and acts as click listener for the scan button, the logo, the
 * "nothing found" text and the five device slots; most state, such as mSelectDevicePosition,
 * mDeviceId and mDeviceUpdateInfo, is shared between the click, network and Bluetooth callbacks.
 */
public class ScanDevicesFragment extends Fragment implements View.OnClickListener {

    String TAG = "ScanDevicesFragment";

    private LoadingDialogN mLoadingDialog;

    BluetoothAppLayer mBluetoothAppLayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request dialog is shown when a slot is tapped and only dismissed by the
        // recordDeviceConnect or updateVapor callbacks, so touches outside it must not close it
        // early.
        mDefaultRequestDialog = new DefaultRequestDialog(getActivity());
        mDefaultRequestDialog.setCanceledOnTouchOutside(false);
        mBluetoothAppLayer = BluetoothAppLayer.getInstance(getActivity().getApplication());
        mLoadingDialog = new LoadingDialogN(getActivity(), getActivity().getResources().getString(R.string.saving_data));

        mUpgradingDialog = new UpgradingDialog(getActivity());

        // The upgrade layer is an app-wide singleton; the DeviceHWUpdate built on it reports
        // flashing progress and results to MyDeviceHWUpdateCall.
        mDeviceUpgradeAppLayer = DeviceUpgradeAppLayer.getInstance(getActivity().getApplication());
        mDeviceHWUpdate = new DeviceHWUpdate(BaseApplication.getInstance(), mDeviceUpgradeAppLayer);
        mDeviceHWUpdate.setOnDeviceHWUpdateCall(new MyDeviceHWUpdateCall());
        mBluetoothAppLayer.app_updateBleCallback();

        mDeviceUpgradeInfoDialog = new DeviceUpgradeDialog(getActivity());
        // Listener for the update-offer dialog: cancelling goes straight to the normal device
        // screen, while a finished download starts a GATT connection to the selected device so the
        // update command can be sent.
        mDeviceUpgradeInfoDialog.setOnUpdateListener(new DeviceUpgradeDialog.OnUpdateListener() {
            @Override
            public void onCancel() {
                changeToUseDeviceActivity();
            }

            @Override
            public void onStartDownload() {
                mLoadingDialog.show();
            }

            @Override
            public void onDownloadFail() {
                mLoadingDialog.dismiss();
            }

            @Override
            public void onFinishDownload() {
                // The GATT callback is keyed by TAG, so later removeBleGatt(TAG) calls in the
                // navigation methods and onStop drop exactly this registration.
                mBluetoothAppLayer.addBleGatt(TAG, new OnBleGattCallback() {
                    @Override
                    public void onStartConnect() {
                        Log.e("tomlin", "开始连接onStartConnect: ");
                    }

                    @Override
                    public void onConnectFail(BleDevice bleDevice, BleException exception) {
                        Log.e("tomlin", "连接失败onConnectFail: ");
                        // A failed connection closes the loading dialog and tells the user.
                        mLoadingDialog.dismiss();
                        Toaster.show(R.string.connectBluetoothFail);
                    }

                    @Override
                    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                        connectDeviceSuccess(bleDevice, gatt, status);
                    }

                    @Override
                    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                        Log.i("tomlin", "onDisConnected: ");
                        // The GATT handle is closed on every disconnect so a later connection
                        // starts from a fresh handle.
                        gatt.close();
                    }
                });
                //  开始连接蓝牙
                mBluetoothAppLayer.app_connectDevice(mDeviceList.get(mSelectDevicePosition));
                mBluetoothAppLayer.setReConnectCount(4, 4000);
            }


        });

        // The broadcast receiver lives from here until onDestroy, where it is unregistered from
        // the same activity.
        registerServiceBroadcast();
        Log.i(TAG, "onCreate: ScanDevicesFragment");

        // The scan callback is registered once per fragment instance and removed in onDestroy, so
        // scans started later by scan() report back here.
        scanAndReceive();

    }

    /**
     * Registers MyReceiver for the "ServiceFailure" action only; it does nothing when the fragment
     * is not attached to an activity.
     */
    private void registerServiceBroadcast() {
        receiver = new MyReceiver();
        // 创建IntentFilter并添加要接收的广播动作
        IntentFilter filter = new IntentFilter();
        filter.addAction("ServiceFailure");

        // 注册接收器
        if (getActivity() != null) {
            // From API 33 a dynamically registered receiver must state whether it is exported;
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(receiver, filter);
            }
        }
    }

    /**
     * Handles the "ServiceFailure" broadcast by telling the user and closing the loading dialog
     * opened when the firmware download started.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 当接收到Action为"ServiceFailure"的广播时，显示Toast
            if (intent.getAction().equals("ServiceFailure")) {
                ToastUtil.showToast(getActivity(), R.string.update_device_no_service);
                mLoadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Log.i(TAG, "onHiddenChanged: ScanDevicesFragment");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ScanDevicesFragment");

        // Registered on every resume and removed in onStop, so device replies reach receiveData
        // only while the fragment is between resume and stop.
        mBluetoothAppLayer.addReceiveData(TAG, new OnAppLayerReceiveDataListener() {
            // 接收数据
            @Override
            public void onReceiveData(byte[] backData) {
                receiveData(backData);
            }
        });
    }

    public static ScanDevicesFragment newInstance() {
        return new ScanDevicesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StatusBarUtil.StatusBarLightMode(getActivity());
        Log.i(TAG, "onCreateView: ScanDevicesFragment");
        return inflater.inflate(R.layout.fragment_scan_devices, container, false);
    }

    /**
     * Client for the server calls used here: recording a connection and reporting upgrade status.
     */
    DeviceRequest mDeviceRequest = new DeviceRequest();

    RelativeLayout mRadayLayout;
    ImageView mRadarImage;
    ImageView mRadarImage2;
    ImageView mScanImage;
    TextView mScanView;
    TextView mScanNothingView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRadayLayout = view.findViewById(R.id.radarLayout);
        // On screens at most 2000 pixels high the radar area is shrunk to a fixed 540 dp with a 5
        // dp top margin so it fits.
        if (MeasureHelper.getScreenHeight() <= 2000) {
            Log.i(TAG, "onViewCreated: " + MeasureHelper.getScreenHeight());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MeasureHelper.dip2px(540));
            params.topMargin = MeasureHelper.dip2px(5);
            mRadayLayout.setLayoutParams(params);
        }
        mScanImage = view.findViewById(R.id.scanLogo);
        mRadarImage = view.findViewById(R.id.radarImage);
        // The first radar image holds the still picture and the second the animated GIF;
        // alphaRadar cross-fades between them to show scanning.
        Glide.with(this).load(R.mipmap.img_scan_radar).into(mRadarImage);

        mRadarImage2 = view.findViewById(R.id.radarImage2);
        Glide.with(this).asGif().load(R.mipmap.img_scan_radar_animal).into(mRadarImage2);

        mScanView = view.findViewById(R.id.scan);
        mScanNothingView = view.findViewById(R.id.scanNothing);
        mScanImage.setOnClickListener(this);
        mScanView.setOnClickListener(this);
        mScanNothingView.setOnClickListener(this);
        initFiveDevicesLayout(view);

        Log.i(TAG, "onViewCreated: ScanDevicesFragment");

        // A label marking the test environment is shown only when the configured server address
        // contains the test host.
        if (Config.setIxnedexGoIp().contains(Config.testHOST)) {
            TextView textView = view.findViewById(R.id.bateVersion);
            textView.setVisibility(View.VISIBLE);
            textView.setText("测试环境（BETA）20240806");
        } else {
            view.findViewById(R.id.bateVersion).setVisibility(View.GONE);
        }

    }


    //  升级错误后弹出提示
    private void upgradeErrorUi() {
        // Posts to the UI thread because it is called from the upgrade callback; it lets the
        // screen sleep again and shows a one-button failure dialog that only closes.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getActivity().getWindow().getDecorView().setKeepScreenOn(false);
                DialogHelper.showDialog(getActivity(), getString(R.string.updateFail),
                        getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
            }
        });

    }

    /**
     * Stores the scanned device in the shared LibBaseActivity.sLinkDevice field, clears the slots
     * and drops every connection before launching the camera screen; nothing opens if camera
     * permission is refused.
     */
    private void changeToH1App(BleDevice bleDevice, boolean isNavbowPlus) {
        LibBaseActivity.sLinkDevice = bleDevice;
        clearScanData();
        if (mBluetoothAppLayer.app_isConnect()) {
            mBluetoothAppLayer.app_disconnectAll();
        }
        // The Plus screen receives the server device id and device name, while the other screen
        // only gets the activity.
        Config.getCameraPermission(getActivity(), true, new Config.OnPassCameraListener() {
            @Override
            public void onCamera(boolean isPass) {
                if (isPass) {
                    if (isNavbowPlus) {
                        PhoneShellActivityByOpenGlPlus.launch(mDeviceId, bleDevice.getName());
                    } else {
                        PhoneShellActivityByOpenGl.launch(getActivity());
                    }
                }

            }
        });

    }

    /**
     * Hands the device to the boat screen: fills the progress ring, drops the connection and GATT
     * callback if linked, stops receiving data, then launches with device id, name and MAC.
     */
    private void changeToMotorboat(BleDevice bleDevice) {
        setCurrentProgress(100);

        if (mBluetoothAppLayer.app_isConnect()) {
            mBluetoothAppLayer.app_disconnect();
            mBluetoothAppLayer.removeBleGatt(TAG);
        }
        mBluetoothAppLayer.removeReceiveData(TAG);
        MotorboatActivity.launch(mDeviceId, bleDevice.getName(), bleDevice.getMac());
        hideFiveDevicesLayout();
    }

    /**
     * Releases the connection and scan state first, then opens the Titan screen for "titan" and
     * the Vapor screen, which also takes the type string, for any other value.
     */
    private void changeToVapor(String deviceType, BleDevice bleDevice) {
        clearVaporTitan();
        if (deviceType.equals("titan")) {
            TitanActivity.launch(mDeviceId, bleDevice.getName(), bleDevice.getMac());
        } else {
            VaporActivity.launch(deviceType, mDeviceId, bleDevice.getName(), bleDevice.getMac());
        }
    }

    /**
     * Shared cleanup before leaving for a Vapor, Titan or Vapor update screen; unlike
     * changeToMotorboat it also empties the device list.
     */
    private void clearVaporTitan() {
        setCurrentProgress(100);
        if (mBluetoothAppLayer.app_isConnect()) {
            mBluetoothAppLayer.app_disconnect();
            mBluetoothAppLayer.removeBleGatt(TAG);
        }
        mBluetoothAppLayer.removeReceiveData(TAG);
        hideFiveDevicesLayout();
        clearScanData();
    }

    /**
     * Asks VaporCheckVersion to connect to the device by MAC and compare its firmware with the
     * server reply; each outcome dismisses the request dialog left open by
     * recordDeviceConnect.onAfter.
     */
    private void updateVapor(String deviceType, DeviceUpdateInfo response, BleDevice bleDevice) {
        new VaporCheckVersion().connectDevice(bleDevice.getMac(), response, new VaporCheckVersion.OnCheckVersionListener() {
            @Override
            public void onNeedUpdate() {
                VaporCheckVersion.OnCheckVersionListener.super.onNeedUpdate();
                mDefaultRequestDialog.dismiss();

                // With isupdate 2 the cancel label stays null; any other value offers a "not
                // update" button that opens the device screen without updating.
                String not_update = null;
                if (response.getIsupdate() != 2) {
                    not_update = getString(R.string.not_update);
                }
                DefaultTwoBtnDialog defaultTwoDialog = new DefaultTwoBtnDialog(getActivity());
                defaultTwoDialog.setTitle(getString(R.string.vaporUpdate)).setContent(getString(R.string.vaporSoftVersion) + response.getFirmwareVersion()).setSubmit(getString(R.string.sure)).setCancel(not_update);
                defaultTwoDialog.setOnClickBtnListener(new DefaultTwoBtnDialog.OnClickBtnListener() {
                    @Override
                    public void onClickSubmit() {
                        // Uses the field mDeviceUpdateInfo rather than the response argument; both
                        // were set from the same reply in recordDeviceConnect.
                        clearVaporTitan();
                        VaporUpdateActivity.launch(mDeviceUpdateInfo, bleDevice.getMac(), deviceType);

                    }

                    @Override
                    public void onClickCancel() {
                        changeToVapor(deviceType, bleDevice);
                    }
                });
                defaultTwoDialog.show();
            }

            @Override
            public void onLatestVersion() {
                VaporCheckVersion.OnCheckVersionListener.super.onLatestVersion();
                changeToVapor(deviceType, bleDevice);
                mDefaultRequestDialog.dismiss();
            }

            @Override
            public void onCheckFail(String msg) {
                VaporCheckVersion.OnCheckVersionListener.super.onCheckFail(msg);
                Lg.i(TAG, "onCheckFail = " + msg);
                Toaster.show(R.string.connectBluetoothFail);
                mDefaultRequestDialog.dismiss();
            }
        });
    }

    /**
     * Opens the generic device screen for the selected slot with its server id, the type from
     * DeviceConfig and the name; it reads mSelectDevicePosition, so a slot must have been tapped
     * first.
     */
    public void changeToUseDeviceActivity() {
        setCurrentProgress(100);
        if (mBluetoothAppLayer.app_isConnect()) {
            mBluetoothAppLayer.app_disconnect();
            mBluetoothAppLayer.removeBleGatt(TAG);
        }

        BleDevice bleDevice = mDeviceList.get(mSelectDevicePosition);
        Intent intent = new Intent(getActivity(), StartUseDeviceActivity.class);
        intent.putExtra("deviceId", mDeviceId);
        intent.putExtra("devicetype", DeviceConfig.getDeviceType(bleDevice));
        intent.putExtra("devicename", bleDevice.getName());
        startActivity(intent);
        hideFiveDevicesLayout();

    }

    //结束扫描动画
    private void finishScan() {
        // Fades the animated radar out and the still one in, then clears isScanning and restores
        // the scan button text.
        alphaRadar(mRadarImage2, mRadarImage);
        isScanning = false;
        mScanView.setText(getString(R.string.scan_near_device));
    }

    /**
     * Shows the animated radar and empties the device list and slots so each scan starts with no
     * stale results.
     */
    private void startScan() {
        alphaRadar(mRadarImage, mRadarImage2);
        clearScanData();
        mScanView.setText(getString(R.string.scanning));
    }

    /**
     * Chains two 200 ms fades: the first image fades to transparent, both visibilities are
     * swapped, then the second image fades in, so about 400 ms in all.
     */
    private void alphaRadar(final ImageView alphaImage, final ImageView nextAlphaImage) {


        ObjectAnimator oa1 = ObjectAnimator.ofFloat(alphaImage, "alpha", 1f, 0f).setDuration(200);
        final ObjectAnimator oa2 = ObjectAnimator.ofFloat(nextAlphaImage, "alpha", 0, 1f).setDuration(200);

        // The second fade starts only when the first ends, so the two images never fade at the
        // same time.
        oa1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                alphaImage.setVisibility(View.INVISIBLE);
                nextAlphaImage.setVisibility(View.VISIBLE);
                oa2.start();
            }
        });
        oa1.start();
    }


    //  ble call back  //

    private void scanAndReceive() {
        // Scan events feed the screen: a started scan switches the radar and sets isScanning, each
        // hit goes to addDevice and a finished scan resets the radar.
        mBluetoothAppLayer.addScanCall(TAG, new OnBleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                Log.i(TAG, "onScanStarted: " + success);
                // isScanning is set only after a successful start, so a failed start never leads
                // to a later app_stopScan call.
                if (success) {
                    startScan();
                    isScanning = true;
                }
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                Log.i(TAG, "onScanning: " + bleDevice.getName() + bleDevice.getMac());
                addDevice(bleDevice);
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                Log.e(TAG, "onScanFinished: ");
                finishScan();
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {

            }
        });
    }


    /**
     * 接收服务失败广播
     **/
    MyReceiver receiver;

    String mSn;
    String mFirmwareVersion;
    //  接口需要用到的值
    String mDeviceId;

    String mSvsn;
    String mHvsn;
    String mBsvn;

    //  升级功能

    int isForceUpdate = -1;

    //-----------------  Scanning Data  Show  -----------------//

    List<BleDevice> mDeviceList = new ArrayList<>();

    /**
     * Five fixed slots; slot n shows the device at index n-1 of mDeviceList, which addDevice caps
     * at five entries.
     */
    LinearLayout mDeviceLayout1, mDeviceLayout2, mDeviceLayout3, mDeviceLayout4, mDeviceLayout5;

    CircleProgressBar mProgressBar1, mProgressBar2, mProgressBar3, mProgressBar4, mProgressBar5;

    ImageView mDeviceImage1, mDeviceImage2, mDeviceImage3, mDeviceImage4, mDeviceImage5;

    TextView mDeviceNameView1, mDeviceNameView2, mDeviceNameView3, mDeviceNameView4, mDeviceNameView5;


    /**
     * Holds the five slot views in index order, so index i here and index i in mDeviceList
     * describe the same device.
     */
    List<DeviceWidgetData> mWidgetDataList = new ArrayList<>();


    /**
     * 显示设置扫描到的设备
     */
    ShowDeviceHandler mShowDeviceHandler = new ShowDeviceHandler();

    /**
     * Shows a found device after a delay; msg.what carries the list index that addDevice used.
     */
    public class ShowDeviceHandler extends Handler {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // If the list was cleared before the message arrives, the lookup throws and the
                // catch drops the message, leaving the slot hidden.
                int index = msg.what;
                DeviceWidgetData data = mWidgetDataList.get(index);
                BleDevice bleDevice = mDeviceList.get(index);
                showDeviceData(data, bleDevice);

            } catch (Exception e) {

            }
        }
    }

    /**
     * Index of the tapped slot; -1 until clickDevice runs, and methods that read it, such as
     * setCurrentProgress, need a tap to have happened first.
     */
    int mSelectDevicePosition = -1;

    private void showDeviceData(DeviceWidgetData data, BleDevice bleDevice) {
        showDeviceData(data.getDeviceLayout(), data.getDeviceImage(), data.getDeviceView(), bleDevice);
    }


    /**
     * Shows a slot once: a visible slot is left as is, otherwise the device image is chosen by
     * DeviceConfig, popped in and the name filled.
     */
    private void showDeviceData(LinearLayout deviceLayout, ImageView deviceImage, TextView deviceNameView, BleDevice bleDevice) {
        if (deviceLayout.getVisibility() == View.VISIBLE) {
            //  is showed
            return;
        }
        deviceLayout.setVisibility(View.VISIBLE);
        deviceImage.setImageResource(DeviceConfig.getDeviceImageId(bleDevice));

        // Both axes scale 0.2 to 1.2 to 1 together over 1000 ms, giving an overshoot pop.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(deviceImage, "scaleX", 0.2f, 1.2f, 1f).setDuration(1000),
                ObjectAnimator.ofFloat(deviceImage, "scaleY", 0.2f, 1.2f, 1f).setDuration(1000));
        set.start();

        //  Device Name  Show
        deviceNameView.setText(bleDevice.getName());
    }


    DefaultRequestDialog mDefaultRequestDialog;
    /**
     * True between a successful scan start and scan finish; checked before every app_stopScan
     * call.
     */
    boolean isScanning = false;


    /**
     * Created when the device answers with "Upsw"; its task stops it once the link is down.
     */
    TimerTaskHelper mTimerTaskHelper;

    DeviceUpgradeAppLayer mDeviceUpgradeAppLayer;
    DeviceHWUpdate mDeviceHWUpdate;
    UpgradingDialog mUpgradingDialog;

    /**
     * Last server reply for the tapped device; cleared in onBefore of each recordDeviceConnect so
     * no old reply is reused.
     */
    DeviceUpdateInfo mDeviceUpdateInfo;

    DeviceUpgradeDialog mDeviceUpgradeInfoDialog;
    DefaultThreeBtnDialog mThreeBtnDialog;

    /**
     * Receives the flashing events from DeviceHWUpdate and turns them into screen-on state, server
     * status reports and dialog updates.
     */
    public class MyDeviceHWUpdateCall implements DeviceHWUpdateCall {
        @Override
        public void startHWUpdate(String fwReg, BleDevice bleDevice, BluetoothGattService service, BluetoothGattCharacteristic cha) {
            Log.i(TAG, "startHWUpdate: ");
            // Keeps the screen awake while flashing; performCompleted and upgradeErrorUi turn this
            // off again.
            getActivity().getWindow().getDecorView().setKeepScreenOn(true);
            mLoadingDialog.dismiss();
            // Reports status 1 to the server at the start of flashing, with no callback;
            // completion later reports 0.
            mDeviceRequest.updateStatus(mDeviceId, 1, mFirmwareVersion, null);
            // The progress dialog is shown only when a GATT service was passed in.
            if (service != null) {
                mUpgradingDialog.show();
            }

        }

        @Override
        public void onUpdateState(UpdateState updateState) {

        }

        @Override
        public void onProgress(final double progress) {
            Log.i(TAG, "onProgress: " + progress);
            // Progress can arrive off the main thread, so the dialog update is posted to the UI
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUpgradingDialog.setProgress(progress);
                }
            });
        }

        @Override
        public void onFinish(DeviceUpdateData.CmdType endOrTerminate, byte status) {
            Log.i(TAG, "onFinish: " + endOrTerminate);

            // Only three command types act here; any other value leaves the dialogs as they are.
            switch (endOrTerminate) {
                case performCompleted:
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().getWindow().getDecorView().setKeepScreenOn(false);
                            // The success toast and the dialog dismissal wait for the server to
                            // accept the status 0 report, so a failed report leaves the progress
                            // dialog up.
                            mDeviceRequest.updateStatus(mDeviceId, 0, mFirmwareVersion, new OnModelCallBack<DeviceUpdateStatus>() {
                                @Override
                                public void onResponse(DeviceUpdateStatus bean) {
                                    ToastUtil.showToast(getActivity(), R.string.update_finish);
                                    mUpgradingDialog.dismiss();
                                }
                            });
                        }
                    });
                    break;
                // A receive confirmation or a terminate command ending the flash is treated as
                // failure.
                case receiveConfirm:
                case terminateCmd:
                    //  upgrade error
                    upgradeErrorUi();
                    mUpgradingDialog.dismiss();
                    break;
            }
        }
    }

    /**
     * Restarts flashing for the selected device: any running update is stopped, callbacks are
     * refreshed and the firmware file in the private firmware folder is sent with 15000 as the
     * second argument.
     */
    public void updateDevice() {
        if (mDeviceHWUpdate.isUpdateing()) {
            mDeviceHWUpdate.stopUpdate();
        }
        mDeviceHWUpdate.updateBleCallback();
        //  设置升级的蓝牙设备
        BleDevice bleDevice = mDeviceList.get(mSelectDevicePosition);
        mDeviceHWUpdate.setBleMac(bleDevice.getMac());
        mDeviceHWUpdate.setBleName(bleDevice.getName());

        mDeviceHWUpdate.autoUpdate(DirHelper.PATH_PRIVATE_FIRMWARE + "/firmware.bin", 15 * 1000);
    }

    public void showUpdateDialog(BleDevice bleDevice, DeviceUpdateInfo deviceUpdateInfo) {
        mDeviceUpgradeInfoDialog.show(bleDevice, deviceUpdateInfo);
    }

    /**
     * Finds the first service whose UUID contains FFE0 and, inside it, the first characteristic
     * containing FFE1; it then enables receiving and notifications and sends the update command
     * 200 ms later.
     */
    private void connectDeviceSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        Log.i("tomlin", "第一次鏈接發送升級指令：onConnectSuccess: " + bleDevice.getName() + bleDevice.getMac());
        String serviceUUID = "";
        String characteristicUUID = "";
        List<BluetoothGattService> services = mBluetoothAppLayer.app_getServices();
        Log.e("tomlin", "services.size：" + services.size());
        Log.e("tomlin", "status：" + status);
        if (null == services || 0 == services.size()) {
            return;
        }
        for (BluetoothGattService service : services) {
            String sUuid = service.getUuid().toString();
            // indexOf must be above 0, so the text is matched only after the first character; with
            // an uppercased UUID such as "0000FFE0-..." the index is 4 and the service is used.
            if (sUuid.toUpperCase().indexOf("FFE0") > 0) {
                serviceUUID = sUuid;
                List<BluetoothGattCharacteristic> characteristics = mBluetoothAppLayer.app_getCharacteristics(service);

                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    String cUuid = characteristic.getUuid().toString();
                    Log.e("tomlin", "tezhengzhi：" + cUuid.toUpperCase().indexOf("FFE1"));
                    if (cUuid.toUpperCase().indexOf("FFE1") > 0) {
                        characteristicUUID = cUuid;
                        Log.i(TAG, "connectDeviceSuccess: uuid - " + serviceUUID + " -- cuuid -" + characteristicUUID);
                        // Receiving must be on and notifications started before the command goes
                        // out, otherwise the "Upsw" reply would not reach receiveData.
                        mBluetoothAppLayer.isReceiveDataOpen(true);
                        mBluetoothAppLayer.app_startNotify(bleDevice, serviceUUID, characteristicUUID);
                        // The 200 ms delay gives the notification setup time to finish before the
                        // command is written.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The command form depends on whether the selected device is the
                                // Plus variant, as DeviceConfig decides.
                                DeviceConfig.sendUpdateDeviceCmd(DeviceConfig.isNavbowPlus(mDeviceList.get(mSelectDevicePosition)), characteristic, new BluetoothSendFailure() {
                                    @Override
                                    public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[] bytes, FailureError failureError) {
                                        Log.i(TAG, "onBluetoothSendFailure: ");
                                        // The failure callback may come from another thread, so
                                        // the toast, dialog dismissal and disconnect are posted to
                                        // the main looper.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToast(BaseApplication.getInstance(), getString(R.string.connectFailRestartDevice));
                                                mLoadingDialog.dismiss();
                                                mBluetoothAppLayer.app_disconnect();
                                                mBluetoothAppLayer.removeBleGatt(TAG);
                                                gatt.close();
                                            }
                                        });
                                    }
                                });
                            }
                        }, 200);
                        // Stops after the first matching characteristic, so the command is sent at
                        // most once per connection.
                        return;
                    }
                }
                // only the first FFE0 service is checked
                return;
            }


        }
    }


    /**
     * Sends the device name to the server and routes on the reply; onBefore resets the shared
     * fields, onResponse handles types that need reply data, and onAfter handles H1, H1+ and
     * Altivs from the scanned device's own type id.
     */
    public void recordDeviceConnect(BleDevice bleDevice) {
        mDeviceRequest.recordDeviceConnect(bleDevice.getName(), new HashMap<>(), new OnModelCallBack<DeviceUpdateInfo>() {

            @Override
            public void onResponse(DeviceUpdateInfo response) {
                // mDeviceId and mDeviceUpdateInfo are stored here so onAfter and the navigation
                // methods can read them after this callback returns.
                mDeviceUpdateInfo = response;
                mDeviceId = mDeviceUpdateInfo.getDeviceId();

                String mDeviceTypeId = mDeviceUpdateInfo.getDeviceTypeId();
                setCurrentProgress(100);
                String deviceType = DeviceConfig.getDeviceTypeByDeviceTypeId(mDeviceTypeId);
                // An unknown type id gives no device type and only shows a "not found" message.
                if (deviceType != null) {
                    if (deviceType.equals("H1")) {
                        // handled in onAfter
                    } else if (deviceType.equals("H1+")){
                        // handled in onAfter
                    }else if (deviceType.equals("Altivs")) {
                        // handled in onAfter
                    } else {
                        mFirmwareVersion = mDeviceUpdateInfo.getFirmwareVersion();
                        int isUpdate = mDeviceUpdateInfo.getUpdateStatus();
                        isForceUpdate = mDeviceUpdateInfo.getIsupdate();

                        Lg.i(TAG, "deviceType = " + deviceType);

                        // Vapor types and Titan need a device id. With isupdate 0 they open directly;
                        // otherwise the version is checked on the device first.
                        if (deviceType.equals("VaporPro") && !TextUtils.isEmpty(mDeviceId)) {
                            if (isForceUpdate != 0) {
                                updateVapor("vaporP", mDeviceUpdateInfo, bleDevice);
                                return;
                            }
                            changeToVapor("vaporP", bleDevice);
                        } else if (deviceType.equals("VAPOR") && !TextUtils.isEmpty(mDeviceId)) {
                            if (isForceUpdate != 0) {
                                updateVapor("vapor", mDeviceUpdateInfo, bleDevice);
                                return;
                            }
                            changeToVapor("vapor", bleDevice);

                        } else if (deviceType.equals("Titan") && !TextUtils.isEmpty(mDeviceId)) {
                            if (isForceUpdate != 0) {
                                updateVapor("titan", mDeviceUpdateInfo, bleDevice);
                                return;
                            }
                            changeToVapor("titan", bleDevice);
                        } else if (isUpdate != 1 && isForceUpdate == 0) {
                            changeToUseDeviceActivity();
                        } else {
                            // The offer dialog either cancels into the device screen or downloads
                            // firmware and starts the GATT upgrade path.
                            showUpdateDialog(bleDevice, mDeviceUpdateInfo);
                        }
                    }
                } else {
                    ToastUtil.showToast(getActivity(), R.string.device_not_found);
                }
            }

            @Override
            public void onDateError(BaseData data) {
                super.onDateError(data);
                // Only error code 200005 shows the "not found" message; other data errors rely on
                // the superclass handling.
                if (data.getMsgCode() == 200005) {
                    ToastUtil.showToast(getActivity(), R.string.device_not_found);
                }
            }

            @Override
            public void onBefore() {
                // Clears the results of any earlier tap so checks in onResponse and onAfter cannot
                // see an old device id or reply.
                isForceUpdate = -1;
                mDeviceId = null;
                mDeviceUpdateInfo = null;
            }

            @Override
            public void onAfter() {
                super.onAfter();
                Log.i(TAG, "onAfter1 : recordDeviceConnect");
                if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                    // The request dialog stays open only for a vapor, vaporP or titan type id with a
                    // non-zero isupdate. In that case the updateVapor callbacks dismiss it.
                    if (mDeviceUpdateInfo == null || ((!mDeviceUpdateInfo.getDeviceTypeId().equals("vapor") && !mDeviceUpdateInfo.getDeviceTypeId().equals("vaporP") && !mDeviceUpdateInfo.getDeviceTypeId().equals("titan"))) || mDeviceUpdateInfo.getIsupdate() == 0) {
                        mDefaultRequestDialog.dismiss();
                    }
                }

                Log.i(TAG, "onAfter2 : recordDeviceConnect");
                // Uses the type id from the scanned device, not from the server reply, so H1 and
                // H1+ screens open even when the request failed.
                String mDeviceTypeId = DeviceConfig.getDeviceTypeId(bleDevice);
                setCurrentProgress(100);
                String deviceType = DeviceConfig.getDeviceTypeByDeviceTypeId(mDeviceTypeId);
                if (deviceType != null) {
                    if (deviceType.equals("H1")) {

                        changeToH1App(bleDevice, false);


                    } else if (deviceType.equals("H1+")) {
                        changeToH1App(bleDevice, true);

                    } else if (deviceType.equals("Altivs") && !TextUtils.isEmpty(mDeviceId)) {
                        // Altivs opens only when onResponse stored a non-empty device id.
                        changeToMotorboat(bleDevice);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                mDefaultRequestDialog.dismiss();
            }
        });

    }

    /**
     * Keeps at most five devices, only those DeviceConfig accepts, and ignores a MAC already
     * listed, so repeated scan hits never fill extra slots.
     */
    private void addDevice(BleDevice bleDevice) {
        //  device must be SZL
        if (mDeviceList.size() < 5 && DeviceConfig.isSZLDevice(bleDevice)) {
            for (BleDevice device :
                    mDeviceList) {
                if (TextUtils.equals(device.getMac(), bleDevice.getMac())) {
                    return;
                }
            }
            mDeviceList.add(bleDevice);
            int index = mDeviceList.size() - 1;
            // The new device's index is sent as the message code and shown 2000 ms later; for
            // example the third device found gets index 2 and lights the third slot.
            mShowDeviceHandler.sendEmptyMessageDelayed(index, 2000);
            Log.i(TAG, "addDevice: onScanning -- " + bleDevice.getName() + "--" + bleDevice.getMac());
        }
    }

    /**
     * Handles device replies during the upgrade path; when the list is empty, as after
     * clearScanData, the data is only logged.
     */
    private void receiveData(byte[] backData) {
        if (!ListHelper.isValidCollection(mDeviceList)) {
            Log.i(TAG, "receiveData: 数据已清空");
            Log.i(TAG, "receiveData: corwin新方式 = " + JsonParameter.getJsonParameter(backData).toJSONArrayString());
            return;
        }

        Log.i(TAG + "tomlin", "第一次发送升级指令收到数据：onReceiveData: ");

        // Decoding depends on the selected device, so this assumes a slot was tapped before any
        // data arrives.
        StCmd stCmd = DeviceConfig.getStCmd(mDeviceList.get(mSelectDevicePosition), backData);
        Log.i(TAG + "tomlin", "receiveData: " + JSON.toJSONString(stCmd));
        if (stCmd != null) {
            List paraArray = (List) stCmd.getPar();
            if (ListHelper.isValidCollection(paraArray)) {
                Map para = (Map) paraArray.get(0);
                // Only the first parameter map is read; "Hvsn" is ignored and "Upsw" starts the
                // upgrade hand-off.
                for (Object key : para.keySet()) {
                    Log.i(TAG, "receiveData: para.keySet() -- " + key);
                    if ("Hvsn".equals(key)) {
                        // nothing to do for Hvsn
                    } else if ("Upsw".equals(key)) {
                        // The connection, data receiving and GATT callback are released so
                        // DeviceHWUpdate can open its own link to the device.
                        mBluetoothAppLayer.app_disconnect();
                        mBluetoothAppLayer.isReceiveDataOpen(false);
                        mBluetoothAppLayer.removeBleGatt(TAG);
                        // The timer task calls updateDevice only once the shared layer reports no
                        // connection, then stops itself, so flashing never starts while the old
                        // link is up.
                        mTimerTaskHelper = new TimerTaskHelper(new TimerTask() {
                            @Override
                            public void run() {
                                if (!mBluetoothAppLayer.app_isConnect()) {
                                    updateDevice();
                                    mTimerTaskHelper.stop();
                                }

                            }
                        }, 1000);
                        mTimerTaskHelper.start(10 * 1000);
                    }
                }
            }
        }


    }

    /**
     * Empties the device list and hides and resets all five slots; pending show messages then fail
     * their lookup and do nothing.
     */
    private void clearScanData() {
        mDeviceList.clear();
        hideFiveDevicesLayout();
    }


    /**
     * Looks up the five slot layouts and their progress ring, image and name views, and builds
     * mWidgetDataList in slot order.
     */
    public void initFiveDevicesLayout(View view) {
        mDeviceLayout1 = view.findViewById(R.id.device1);
        // Each tag is the slot's index into mDeviceList and mWidgetDataList, read back in onClick.
        mDeviceLayout1.setTag(0);
        mDeviceLayout2 = view.findViewById(R.id.device2);
        mDeviceLayout2.setTag(1);
        mDeviceLayout3 = view.findViewById(R.id.device3);
        mDeviceLayout3.setTag(2);
        mDeviceLayout4 = view.findViewById(R.id.device4);
        mDeviceLayout4.setTag(3);
        mDeviceLayout5 = view.findViewById(R.id.device5);
        mDeviceLayout5.setTag(4);
        mDeviceLayout1.setOnClickListener(this);
        mDeviceLayout2.setOnClickListener(this);
        mDeviceLayout3.setOnClickListener(this);
        mDeviceLayout4.setOnClickListener(this);
        mDeviceLayout5.setOnClickListener(this);

        mProgressBar1 = mDeviceLayout1.findViewById(R.id.progressBar);
        mProgressBar1.setProgressFormatter(null);
        mProgressBar2 = mDeviceLayout2.findViewById(R.id.progressBar);
        mProgressBar2.setProgressFormatter(null);
        mProgressBar3 = mDeviceLayout3.findViewById(R.id.progressBar);
        mProgressBar3.setProgressFormatter(null);
        mProgressBar4 = mDeviceLayout4.findViewById(R.id.progressBar);
        mProgressBar4.setProgressFormatter(null);
        mProgressBar5 = mDeviceLayout5.findViewById(R.id.progressBar);
        mProgressBar5.setProgressFormatter(null);

        mDeviceImage1 = mDeviceLayout1.findViewById(R.id.device);
        mDeviceImage2 = mDeviceLayout2.findViewById(R.id.device);
        mDeviceImage3 = mDeviceLayout3.findViewById(R.id.device);
        mDeviceImage4 = mDeviceLayout4.findViewById(R.id.device);
        mDeviceImage5 = mDeviceLayout5.findViewById(R.id.device);

        mDeviceNameView1 = mDeviceLayout1.findViewById(R.id.name);
        mDeviceNameView2 = mDeviceLayout2.findViewById(R.id.name);
        mDeviceNameView3 = mDeviceLayout3.findViewById(R.id.name);
        mDeviceNameView4 = mDeviceLayout4.findViewById(R.id.name);
        mDeviceNameView5 = mDeviceLayout5.findViewById(R.id.name);


        // Adding in this order keeps widget index i matched to layout tag i.
        mWidgetDataList.add(new DeviceWidgetData(mDeviceLayout1, mProgressBar1, mDeviceImage1, mDeviceNameView1));
        mWidgetDataList.add(new DeviceWidgetData(mDeviceLayout2, mProgressBar2, mDeviceImage2, mDeviceNameView2));
        mWidgetDataList.add(new DeviceWidgetData(mDeviceLayout3, mProgressBar3, mDeviceImage3, mDeviceNameView3));
        mWidgetDataList.add(new DeviceWidgetData(mDeviceLayout4, mProgressBar4, mDeviceImage4, mDeviceNameView4));
        mWidgetDataList.add(new DeviceWidgetData(mDeviceLayout5, mProgressBar5, mDeviceImage5, mDeviceNameView5));

    }


    /**
     * Hides every slot and resets its ring to 0, so the next shown device starts with an empty
     * ring.
     */
    private void hideFiveDevicesLayout() {

        for (DeviceWidgetData data :
                mWidgetDataList) {
            data.getDeviceLayout().setVisibility(View.GONE);
            data.getDeviceProgressBar().setProgress(0);
        }
    }


    /**
     * Slot taps pass the slot index from the view tag; the logo and scan text both start a scan,
     * and the "nothing found" text opens the help screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device1:
            case R.id.device2:
            case R.id.device3:
            case R.id.device4:
            case R.id.device5:
                // The tag was stored as an int in initFiveDevicesLayout, so the cast matches it.
                clickDevice((int) view.getTag());
                break;
            case R.id.scanLogo:
            case R.id.scan:
                scan();

                break;
            case R.id.scanNothing:
                ScanErrorActivity.launch();
                break;
        }
    }

    /**
     * Stops any scan, then, with Bluetooth on, selects the slot, drops an existing link and
     * animates the ring before asking the server about the device.
     */
    private void clickDevice(int index) {

        if (isScanning) {
            mBluetoothAppLayer.app_stopScan();
        }
        // With Bluetooth off the list and slots are cleared and nothing else happens.
        if (!BTHelper.isOpenBt()) {
            clearScanData();
            return;
        }

        final BleDevice bleDevice = mDeviceList.get(index);
        // Stored before any progress call because setCurrentProgress and simulateProgress find the
        // ring through this index.
        mSelectDevicePosition = index;
        //  断开当前连接
        if (mBluetoothAppLayer.app_isConnect()) {
            mBluetoothAppLayer.app_disconnect();
        }

        /*  LoadingDialog  */
        int delayTime = 40 + new Random().nextInt(59);
        // delayTime is 40 plus 0 to 58, so the ring stops between 40 and 98 before the server
        // call; for example nextInt returning 20 gives 60.
        mDefaultRequestDialog.show();
        // The server request starts only when the one-second ring animation ends.
        simulateProgress(delayTime, 1000, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                recordDeviceConnect(bleDevice);
            }
        });


    }


    /**
     * Sets the ring of the selected slot; later navigation uses 100 to show a full ring.
     */
    private void setCurrentProgress(int progress) {
        mWidgetDataList.get(mSelectDevicePosition).getDeviceProgressBar().setProgress(progress);
    }

    /**
     * Animates the selected slot's ring from 0 to the given value over the given time and attaches
     * the caller's listener so work can follow the animation's end.
     */
    private void simulateProgress(int progress, long duration, AnimatorListenerAdapter listenerAdapter) {
        final CircleProgressBar progressBar = mWidgetDataList.get(mSelectDevicePosition).getDeviceProgressBar();
        ValueAnimator animator = ValueAnimator.ofInt(0, progress);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                progressBar.setProgress((int) valueAnimator.getAnimatedValue());
            }
        });
        animator.addListener(listenerAdapter);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Starts a scan only after the permission check passes and with Bluetooth and location
     * services both on; with location off it only tells the user.
     */
    private void scan() {
        Config.deviceScanPermission(getActivity(), new Config.OnPassLocationListener() {
            @Override
            public void onPass(boolean isPass) {
                if (isPass) {
                    Lg.v(TAG, "deviceScanPermission");
                    // With Bluetooth off, a running scan is stopped and no new scan starts.
                    if (BTHelper.isOpenBt()) {
                        if (BTHelper.isLocServiceEnable()) {
                            mBluetoothAppLayer.app_scan();
                        } else {
                            ToastUtil.showToast(getActivity(), getString(R.string.check_Location));
                        }


                    } else {
                        if (isScanning) {
                            mBluetoothAppLayer.app_stopScan();
                        }

                    }


                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Releases everything keyed by TAG except the scan callback, drops the connection and stops
     * any scan, so nothing runs while the screen is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.i("brennanA", "onStop: 20240416");
        mBluetoothAppLayer.removeBleGatt(TAG);
        mBluetoothAppLayer.removeReceiveData(TAG);
        mBluetoothAppLayer.app_disconnect();
        if (isScanning) {
            mBluetoothAppLayer.app_stopScan();
        }
    }

    /**
     * Undoes the registrations made in onCreate: the scan callback under TAG and the broadcast
     * receiver, and clears the list and pending show messages.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearScanData();
        mBluetoothAppLayer.removeReceiveData(TAG);
        mBluetoothAppLayer.removeScanCall(TAG);
        mBluetoothAppLayer.app_disconnect();
        // Pending delayed show messages would otherwise run after the fragment is gone.
        mShowDeviceHandler.removeCallbacksAndMessages(null);
        // Unregisters from the activity used in registerServiceBroadcast; this needs the fragment
        // to still be attached here.
        getActivity().unregisterReceiver(receiver);
    }
}
