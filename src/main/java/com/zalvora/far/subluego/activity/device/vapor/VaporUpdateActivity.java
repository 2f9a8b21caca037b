/*
 * Drives a firmware update for a vapor device in three stages: a Bluetooth LE link to the device's
 * MAC, a Bluetooth command asking the device to open Wi-Fi, then a download of the update archive
 * followed by joining Wi-Fi and a YModem transfer over a socket. The stages chain through
 * callbacks. onCreate connects over Bluetooth, and the update button either sends the open-Wi-Fi
 * command or, once isOpenWifi is set, goes straight to startUpdate, which downloads the archive,
 * joins the network and calls sendFile. The result of the transfer arrives as event-bus messages
 * handled in onEventMessageMain. Callback work that changes UI state is posted to a main-looper
 * Handler. onDestroy clears the handler queue, the socket client, both dialogs and the Bluetooth
 * registration.
 */
package com.zalvora.far.subluego.activity.device.vapor;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appConfig.Config;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.network.netSupport.data.DeviceUpdateInfo;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.zalvora.far.subluego.widget.dialog.DefaultRequestDialog;
import com.hjq.toast.Toaster;
import com.evvotec.ActionBarHelper;
import com.evvotec.ActivityHelper;
import com.evvotec.EventBusManager.EventBusActivity;
import com.evvotec.EventBusManager.EventMessage;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.Lg;
import com.evvotec.ListHelper;
import com.okhttpNetwork.OkHttpUtils;
import com.okhttpNetwork.data.BaseData;
import com.okhttpNetwork.interfaces.OnFileCallback;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothSendReadCallBack;
import com.ixnedex.Protocol.AppLayer.Bluetooth.OnBleGattCallback;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;
import com.weltadex.appmodel.DeviceEnum.NodeMethods;
import com.weltadex.appmodel.DeviceEnum.NodeType;
import com.weltadex.appmodel.DeviceEnum.ProtocolType;
import com.weltadex.appmodel.DeviceEnum.VaporParameter;
import com.weltadex.appmodel.json.JsonData;
import com.weltadex.appmodel.json.JsonParameter;
import com.thanosfisherman.wifiutils.WifiUtils;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;
import com.ymodem.YModemNettyClient;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Overrides onEventMessageMain from EventBusActivity to react to the update completion and failure
 * event types.
 */
public class VaporUpdateActivity extends EventBusActivity {

    ActionBarHelper mActionBarHelper;

    //标题
    TextView mTitleVIew;
    //更新版本
    TextView mVersionView;
    //固件说明
    TextView mContentView;
    //升级提示
    TextView mWarnView;
    //立即升级
    TextView mUpdateView;

    //要升级的设备图片
    ImageView deviceImg;

    //更新信息
    DeviceUpdateInfo mDeviceUpdateInfo;
    //设备mac地址
    String mMac;
    //蓝牙设备
    BleDevice mBleDevice;
    /**
     * Set together with mBleDevice only after the MTU request succeeds, and null until then.
     */
    BluetoothGatt mBluetoothGatt;
    //蓝牙连接dialog
    LoadingDialogN mDialogN;
    //更新dialog
    DefaultRequestDialog mDefaultRequestDialog;
    //文件
    File mOtaFile;
    //升级文件名
    static final String UPDATE_FILE_NAME = "otafile.tar.gz";
    /**
     * Password passed to WifiUtils when joining the network named by the device's stName in
     * connectWifi.
     */
    static final String WIFI_PASSWORD = "12345678";
    /**
     * Default host and port for the YModem socket; sendFile lets the subluego.vaporOtaHost and
     * subluego.vaporOtaPort system properties replace them.
     */
    static final String SOCKET_IP = "192.168.4.1";
    static final int SOCKET_PORT = 3333;
    /**
     * Bound to the main looper, so runnables posted from Bluetooth, Wi-Fi or retry paths run on
     * the UI thread; onDestroy clears its queue.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    //连接wifi计数
    int mConnectCount = 0;
    //默认重连次数
    final int DEFAULT_RECONNECT_COUNT = 15;
    //间隔时间
    final int DEFAULT_INTERVAL_TIME = 1000;
    //是否打开wifi
    boolean isOpenWifi = false;

    //设备类型ID
    private String deviceTypeId;

    String TAG = "VaporUpdateActivity";

    /**
     * Node type written into the open-Wi-Fi command; onCreate switches it to vaporPro when
     * deviceTypeId is "vaporP".
     */
    NodeType nodeType = NodeType.vapor;

    /**
     * The bundle keys must match the ones onCreate reads back: "updateInfo", "mac" and
     * "deviceTypeId".
     */
    public static void launch(DeviceUpdateInfo info, String mac, String deviceTypeId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("updateInfo", info);
        bundle.putString("mac", mac);
        bundle.putString("deviceTypeId", deviceTypeId);
        ActivityHelper.changeActivity(bundle, VaporUpdateActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_vapor_update);

        //设备类型
        deviceTypeId = getIntent().getStringExtra("deviceTypeId");
        // Objects.equals also accepts a missing deviceTypeId and then leaves nodeType as vapor.
        if (Objects.equals(deviceTypeId, "vaporP")) {
            nodeType = NodeType.vaporPro;
        }

        // The update info feeds the title, versions, description and warning here, and later
        // supplies the download URL and the Wi-Fi network name.
        mDeviceUpdateInfo = (DeviceUpdateInfo) getIntent().getExtras().getSerializable("updateInfo");
        mMac = getIntent().getExtras().getString("mac");
        //获取dialog
        mDefaultRequestDialog = new DefaultRequestDialog(this);
        mDefaultRequestDialog.setContent(getString(R.string.updating)).setCanceledOnTouchOutside(false);
        mDefaultRequestDialog.setCancelable(false);
        mActionBarHelper = new ActionBarHelper(this);
        mActionBarHelper.setTitle(mDeviceUpdateInfo.getStName());
        mActionBarHelper.setBackground(R.color.white).setBackMenu(R.mipmap.back_image_view).setTitleColor(R.color.black_2a);
        deviceImg = findViewById(R.id.device_img);

        // Only "vaporP" gets the Pro image; every other value takes the default image.
        switch (deviceTypeId) {
            case "vaporP":
                deviceImg.setImageResource(R.mipmap.img_vapor_pro);
                break;
            default:
                deviceImg.setImageResource(R.mipmap.img_vapor);
                break;
        }

        mTitleVIew = findViewById(R.id.device_name);
        mTitleVIew.setText(mDeviceUpdateInfo.getStName());
        mVersionView = findViewById(R.id.new_version);
        mVersionView.setText(mDeviceUpdateInfo.getCurrentFirmwareVersion() + " -> " + mDeviceUpdateInfo.getFirmwareVersion());
        mContentView = findViewById(R.id.update_history_tv);
        mContentView.setText(mDeviceUpdateInfo.getDescription());
        mWarnView = findViewById(R.id.warn);
        mWarnView.setText(String.format(getString(R.string.vaporUpdateWarn), mDeviceUpdateInfo.getStName()));

        mUpdateView = findViewById(R.id.update_now);
        mUpdateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap sends the open-Wi-Fi command. Once the device confirms it,
                // isOpenWifi is true and later taps go straight to the download and transfer.
                if (isOpenWifi) {
                    startUpdate();
                } else {
                    clickStart();
                }
            }
        });
        // Blocking dialog shown while the Bluetooth connection and MTU request run; dismissLoading
        // closes it on success or failure.
        mDialogN = new LoadingDialogN(this, getString(R.string.connecting_device));
        mDialogN.setCancelable(false);
        mDialogN.setCanceledOnTouchOutside(false);
        mDialogN.show();
        //连接设备
        connectDevice();
    }

    private void dismissLoading() {
        // Returns early only when the activity is both destroyed and finishing; otherwise the
        // dialog is dismissed if it is showing.
        if (isDestroyed() && isFinishing())
            return;
        if (mDialogN != null) {
            if (mDialogN.isShowing()) {
                mDialogN.dismiss();
            }
        }
    }

    /**
     * Starts the Bluetooth connection to the upper-cased MAC and registers a callback under this
     * class's name; onDestroy and the empty-service path remove that registration.
     */
    private void connectDevice() {
        BluetoothAppLayer.getInstance().app_connectDevice(mMac.toUpperCase());
        BluetoothAppLayer.getInstance().setReConnectCount(3, 5000);
        BluetoothAppLayer.getInstance().addBleGatt(VaporUpdateActivity.class.getName(), new OnBleGattCallback() {

            @Override
            public void onStartConnect() {
                Lg.i(TAG, "onStartConnect");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {

                dismissLoading();
                Toaster.show(getResources().getString(R.string.connectBluetoothFail));
                // A connection failure ends the screen, because every later step depends on the
                // Bluetooth link.
                finish();
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Lg.i(TAG, "onConnectSuccess");
                //MTU
                BluetoothAppLayer.getInstance().app_mtuChange(bleDevice, gatt, 497, new BleMtuChangedCallback() {
                    @Override
                    public void onSetMTUFailure(BleException exception) {
                        Lg.i(TAG, "onSetMTUFailure");
                        dismissLoading();
                        Toaster.show(getResources().getString(R.string.connectBluetoothFail));
                        finish();
                    }

                    @Override
                    public void onMtuChanged(int mtu) {
                        //连接成功
                        //获取service -> 获取notify和write在建立notify
                        //1.补充设置发送characteristic
                        //2.开始notify
                        mBleDevice = bleDevice;
                        mBluetoothGatt = gatt;
                        dismissLoading();
                        List<BluetoothGattService> gattServiceList = BluetoothAppLayer.getInstance().app_getServices();

                        // With no services there is nothing to write to, so the callback is
                        // removed and the link is dropped before finishing.
                        if (gattServiceList.size() == 0) {
                            Toaster.show(R.string.send_data_error);
                            BluetoothAppLayer.getInstance().removeBleGatt(VaporUpdateActivity.class.getName());
                            BluetoothAppLayer.getInstance().app_disconnect();
                            VaporUpdateActivity.this.finish();
                        } else if (gattServiceList.size() > 0) {
                            for (BluetoothGattService bluetoothGattService : gattServiceList) {
                                // Matches a substring of the upper-cased UUID, and only at an
                                // index above zero. Only the first matching FFE0 service is
                                // searched. If it has no FFE1 characteristic, or no FFE0 service
                                // exists, nothing is set and no message is shown.
                                if (bluetoothGattService.getUuid().toString().toUpperCase().indexOf("FFE0".toUpperCase()) > 0) {
                                    List<BluetoothGattCharacteristic> list = BluetoothAppLayer.getInstance().app_getCharacteristics(bluetoothGattService);
                                    for (BluetoothGattCharacteristic bluetoothGattCharacteristic : list) {
                                        // The first FFE1 characteristic becomes the write target
                                        // that clickStart fetches through
                                        // app_getSendCharacteristic, and notifications are started
                                        // on it.
                                        if (bluetoothGattCharacteristic.getUuid().toString().toUpperCase().indexOf("FFE1".toUpperCase()) > 0) {
                                            BluetoothAppLayer.getInstance().app_setSendCharacteristic(bluetoothGattCharacteristic);
                                            Toaster.show(R.string.connectDeviceSuccess);
                                            BluetoothAppLayer.getInstance().app_startNotify(bleDevice, bluetoothGattCharacteristic.getService().getUuid().toString(), bluetoothGattCharacteristic.getUuid().toString());
                                            return;
                                        }
                                    }
                                    //只查找第一个FFE0服务
                                    return;
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected,
                                       BleDevice bleDevice,
                                       BluetoothGatt gatt, int status) {
                // A disconnect notice is ignored while the layer still reports a connection;
                // otherwise the screen closes.
                if (BluetoothAppLayer.getInstance().app_isConnect()) {
                    return;
                }

                Lg.i(TAG, "onDisConnected");

                Toaster.show(R.string.device_disconnected);

                finish();
            }

        });
    }

    /**
     * Sends a SetPara command for nodeType with openWifi set to 0xFF, encoded through
     * JsonParameter. A send failure, or no reply within 5 seconds, goes to openWifiError, and a
     * reply is passed to checkIfOpenWifi.
     */
    private void clickStart() {

        showLoadingDialog();

        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put(VaporParameter.openWifi.getJsonValueName(), (byte) 0xFF);
        JsonData jsonData = new JsonData(ProtocolType.cmd, nodeType, NodeMethods.SetPara.getJsonValueName(), linkedHashMap);
        byte[] dataToSend = ListHelper.getBytes(new JsonParameter(jsonData).toBinaryArray());
        BluetoothAppLayer
                .getInstance()
                .app_sendData(dataToSend, true,
                        BluetoothAppLayer.getInstance().app_getSendCharacteristic(), true,
                        new BluetoothSendSuccess() {

                            @Override
                            public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                                //发送成功
                                Lg.i(TAG, "发送成功");
                            }
                        },
                        new BluetoothSendFailure() {
                            @Override
                            public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData,
                                                               byte reason,
                                                               byte[] subMoudleName,
                                                               FailureError failureError) {
                                //发送失败

                                Lg.i(TAG, "设置指令失败");
                                openWifiError();
                            }
                        },
                        5 * 1000L,
                        new BluetoothSendReadCallBack() {

                            @Override
                            public void BluetoothSendReadTimeout(byte[] destMAC) {
                                //超时
                                openWifiError();
                            }

                            @Override
                            public boolean BluetoothSendReadData(byte[] value) {
                                checkIfOpenWifi(value);
                                // Returns true for every reply, whether or not checkIfOpenWifi
                                // accepted it.
                                return true;
                            }
                        });

    }

    /**
     * Asks Config for Wi-Fi permission first. Only a positive answer moves on to the download;
     * otherwise the update dialog closes with an error toast.
     */
    private void startUpdate() {
        showLoadingDialog();
        Config.getWifiPermission(this, new Config.OnPassWifiListener() {
            @Override
            public void onWifi(boolean isOpen) {
                if (isOpen) {
                    downOtaFile();
                } else {
                    updateError();
                }
            }
        });
    }

    private void downOtaFile() {
        Lg.i(TAG, "downOtaFile");
        // Downloads into the app's files directory under UPDATE_FILE_NAME only when no earlier
        // download is held. A later attempt reuses mOtaFile and goes straight to connectWifi.
        if (mOtaFile == null || !mOtaFile.getName().contains(UPDATE_FILE_NAME)) {
            OkHttpUtils.downFile(getFilesDir().getPath(), UPDATE_FILE_NAME)
                    .url(mDeviceUpdateInfo.getUrl())
                    .build()
                    .execute(new OnFileCallback(getFilesDir().getPath(), UPDATE_FILE_NAME) {
                        @Override
                        public void onResponse(File file, int id, BaseData resultBean, String errorMessage) {
                            // The file is kept before joining Wi-Fi, so a retry after a Wi-Fi or
                            // transfer failure skips the download.
                            mOtaFile = file;
                            //下载完成，连接wifi
                            connectWifi();
                        }

                        @Override
                        public void onBefore(Request request, int id) {
                            // showLoadingDialog does nothing if the update dialog is already
                            // showing, so calling it again after startUpdate has no extra effect.
                            showLoadingDialog();
                        }

                        @Override
                        public void onDateError(BaseData resultBean, int id) {

                            updateError();
                        }

                        @Override
                        public void onNetError(Call call, Exception e, int id) {

                            updateError();
                        }

                        @Override
                        public void onProgress(long currentLength, long totalLength, int id) {
                            super.onProgress(currentLength, totalLength, id);
                            Lg.i(TAG, "progress = " + currentLength);
                        }
                    });
        } else {
            connectWifi();
        }
    }

    /**
     * Joins the network named by the device's stName. Success resets the retry counter and starts
     * the transfer; failure schedules another attempt.
     */
    private void connectWifi() {
        Lg.i(TAG, "connectWifi mConnectCount = " + mConnectCount);
        WifiUtils
                .withContext(this)
                .connectWith(mDeviceUpdateInfo.getStName(), WIFI_PASSWORD)
                .onConnectionResult(new ConnectionSuccessListener() {
                    @Override
                    public void success() {
                        mConnectCount = 0;
                        sendFile();
                    }

                    @Override
                    public void failed(ConnectionErrorCode errorCode) {
                        reConnectWifi();
                    }
                })
                .start();
    }

    /**
     * After each failure this waits DEFAULT_INTERVAL_TIME ms and counts one attempt. Example: when
     * the 15th attempt fails, mConnectCount reaches 15, so there is no 16th try. Instead the
     * system Wi-Fi settings open, the update dialog closes and the counter goes back to 0 for a
     * later tap.
     */
    private void reConnectWifi() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mConnectCount++;
                Lg.i(TAG, Thread.currentThread().getName());
                if (mConnectCount >= DEFAULT_RECONNECT_COUNT) {
                    Intent wifiSettingsIntent = new Intent();
                    wifiSettingsIntent.setAction(Settings.ACTION_WIFI_SETTINGS);
                    VaporUpdateActivity.this.startActivity(wifiSettingsIntent);

                    dismissDialog();
                    mConnectCount = 0;

                } else {
                    connectWifi();
                }
            }
        }, DEFAULT_INTERVAL_TIME);
    }

    private void sendFile() {
        //开启ymodem传输
        Lg.i(TAG, "sendFile");

        // Starts the YModem transfer of the downloaded archive; onEventMessageMain handles the
        // completion, transfer-error and socket-connect-error events.
        YModemNettyClient.getInstance().connect(System.getProperty("subluego.vaporOtaHost", SOCKET_IP), Integer.getInteger("subluego.vaporOtaPort", SOCKET_PORT), mOtaFile);
    }

    private void dismissDialog() {
        if (isDestroyed() && isFinishing())
            return;

        if (mDefaultRequestDialog != null) {
            mDefaultRequestDialog.dismiss();
        }
    }

    private void showLoadingDialog() {
        if (mDefaultRequestDialog != null) {
            if (!mDefaultRequestDialog.isShowing()) {
                mDefaultRequestDialog.show();
            }
        }
    }

    /**
     * Routes updateError through the main-looper handler, so the dialog and toast are handled on
     * the UI thread whichever thread the Bluetooth callback ran on.
     */
    private void openWifiError() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateError();
            }
        });
    }

    /**
     * Accepts the reply only if its first JsonData has a first parameter map containing the
     * openWifi key; the value under that key is not inspected. An empty data list, an empty
     * parameter list or a map without that key ends in openWifiError.
     */
    private void checkIfOpenWifi(byte[] value) {

        Lg.i(TAG, "value = " + HexUtil.formatHexString(value));

        JsonParameter parameter = JsonParameter.getJsonParameter(value);

        Lg.i(TAG, parameter.toJSONArrayString());

        ArrayList<JsonData> jsonDatas = parameter.getJsonDatas();

        //校验数据是否错误
        if (!ListHelper.isValidCollection(jsonDatas)) {

            //数据错误
            openWifiError();
            return;
        }
        List collectionPar = jsonDatas.get(0).getCollectionPar();

        if (!ListHelper.isValidCollection(collectionPar)) {

            //数据错误
            openWifiError();
            return;
        }

        // The first parameter entry is cast to LinkedHashMap, and only its keys are searched.
        LinkedHashMap map = (LinkedHashMap) collectionPar.get(0);

        boolean isHas = false;
        for (Object o : map.keySet()) {
            String key = (String) o;
            if (key.equals(VaporParameter.openWifi.getJsonValueName())) {
                isHas = true;
                break;
            }
        }

        if (isHas) {
            // isOpenWifi is set on the main thread together with startUpdate, so the Bluetooth
            // command is not sent again on the next tap.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    isOpenWifi = true;
                    startUpdate();
                }
            });
        } else {
            //数据错误
            openWifiError();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping queued runnables stops a pending Wi-Fi retry or posted error from running after
        // the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        YModemNettyClient.getInstance().disConnect();

        dismissDialog();
        dismissLoading();
        // The Bluetooth link is dropped and this class's callback removed, so later connection
        // events no longer reach this activity.
        BluetoothAppLayer.getInstance().app_disconnect();
        BluetoothAppLayer.getInstance().removeBleGatt(VaporUpdateActivity.class.getName());
    }

    /**
     * Closes the update dialog and shows the error toast, but leaves the activity open so the user
     * can tap update again.
     */
    private void updateError() {
        dismissDialog();
        Toaster.show(R.string.vaporUpdateError);
    }

    @Override
    public void onEventMessageMain(EventMessage event) {
        super.onEventMessageMain(event);

        switch (event.getType()) {
            //升级完成
            case EventType.DEVICE_VAPOR_UPDATE_COMPETE:
                // A completed transfer closes the socket client and the screen.
                dismissDialog();
                Toaster.show(R.string.vaporUpdateComplete);
                YModemNettyClient.getInstance().disConnect();
                finish();
                break;

            //升级失败
            case EventType.DEVICE_VAPOR_UPDATE_ERROR:
            // Both failure types close the socket client but keep the screen open. isOpenWifi and
            // mOtaFile stay set, so the next tap retries from startUpdate without the Bluetooth
            // command or a new download.
            case EventType.DEVICE_VAPOR_SOCKET_CONNECT_ERROR:

                dismissDialog();
                Toaster.show(R.string.vaporUpdateError);
                YModemNettyClient.getInstance().disConnect();
                break;
        }
    }
}
