/*
 * Checks a device's firmware version over Bluetooth LE and reports the outcome to a listener.
 * connectDevice starts the connection and registers a GATT callback under TAG. Once connected, it
 * first raises the MTU, then finds the FFE0 service and its FFE1 characteristic, caches that
 * characteristic for sending and enables notifications, and only then calls sendSvsnCmd.
 * sendSvsnCmd asks for the software version, the extension serial and the extension version,
 * reports them to the server and compares the version with the expected firmware. The listener's
 * default methods unregister the TAG callback and disconnect, so they end the check.
 */
package com.zalvora.far.subluego.utils.deviceutils.vapor;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.zalvora.far.subluego.network.netSupport.data.DeviceUpdateInfo;
import com.zalvora.far.subluego.network.netSupport.request.DeviceRequest;
import com.evvotec.Lg;
import com.evvotec.ListHelper;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothSendReadCallBack;
import com.ixnedex.Protocol.AppLayer.Bluetooth.OnBleGattCallback;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;
import com.weltadex.appmodel.DeviceEnum.NodeMethods;
import com.weltadex.appmodel.DeviceEnum.NodeParameter;
import com.weltadex.appmodel.DeviceEnum.NodeType;
import com.weltadex.appmodel.DeviceEnum.ProtocolType;
import com.weltadex.appmodel.json.JsonData;
import com.weltadex.appmodel.json.JsonParameter;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VaporCheckVersion {
    /**
     * Key used both to register the GATT callback and, in the listener defaults, to remove it
     * again. The two must match or the callback stays registered.
     */
    static String TAG="VaporCheckVersion";

    /**
     * Shared by every check run on this instance and used only to report the versions that were
     * read.
     */
    DeviceRequest mDeviceRequest = new DeviceRequest();

    /**
     * 连接云烟
     */
    public void connectDevice(String deviceSN,DeviceUpdateInfo deviceUpdateInfo,OnCheckVersionListener onCheckVersionListener){
        //连接云烟
        BluetoothAppLayer.getInstance().app_connectDevice(deviceSN.toUpperCase());
        //云烟重连多次
        int connectCount = 3;
        // Allows up to three reconnect attempts, with 5000 passed as the second setting.
        // onDisConnected below ignores drops while the app layer still reports a connection.
        BluetoothAppLayer.getInstance().setReConnectCount(connectCount,5000);
        //添加监听回调
        BluetoothAppLayer.getInstance().addBleGatt(TAG, new OnBleGattCallback() {

            @Override
            public void onStartConnect() {
                Lg.i(TAG, "onStartConnect");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                Lg.i(TAG, "onConnectFail: " + exception.getDescription() + "\n" + exception);
                // Each failure path calls onCheckFail, whose default removes the callback and
                // disconnects.
                onCheckVersionListener.onCheckFail("onConnectFail");
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Lg.i(TAG, "onConnectSuccess");
                //需要先设置mtu
                int mtu = 512-15;
                BluetoothAppLayer.getInstance().app_mtuChange(bleDevice, gatt, mtu,new BleMtuChangedCallback(){
                    @Override
                    public void onSetMTUFailure(BleException exception) {
                        Lg.i(TAG,"onSetMTUFailure");
                        onCheckVersionListener.onCheckFail("onSetMTUFailure");
                    }

                    @Override
                    public void onMtuChanged(int mtu) {
                        //设置mtu成功后，获取所有service
                        List<BluetoothGattService> services = BluetoothAppLayer.getInstance().app_getServices();
                        // With no services there is nothing to search, so the check fails straight
                        // away.
                        if (services.size()==0){
                            onCheckVersionListener.onCheckFail("List<BluetoothGattService> services size = 0");
                            return;
                        }
                        for (BluetoothGattService bluetoothGattService : services){
                            //寻找到FFE0这个service
                            if (bluetoothGattService.getUuid().toString().toUpperCase().indexOf("FFE0".toUpperCase())>0){
                                List<BluetoothGattCharacteristic> characteristics = BluetoothAppLayer.getInstance().app_getCharacteristics(bluetoothGattService);
                                for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristics){
                                    //寻找到FFE1这个characteristic
                                    if (bluetoothGattCharacteristic.getUuid().toString().toUpperCase().indexOf("FFE1".toUpperCase())>0){
                                        //缓存发送用的characteristic
                                        BluetoothAppLayer.getInstance().app_setSendCharacteristic(bluetoothGattCharacteristic);
                                        //设置Notify
                                        BluetoothAppLayer.getInstance().app_startNotify(bleDevice,bluetoothGattCharacteristic.getService().getUuid().toString(),bluetoothGattCharacteristic.getUuid().toString());

                                        //开始发送读云烟序列号，云烟扩展板软件版本号
                                        sendSvsnCmd(deviceUpdateInfo,onCheckVersionListener);
                                        // Returning here skips the "not found" failure below. The
                                        // characteristic must be cached and notifications enabled
                                        // before sendSvsnCmd sends anything.
                                        return;
                                    }

                                }
                                // Only the first service whose UUID matches is searched. If it has
                                // no FFE1 characteristic, the loop ends and the check fails.
                                break;
                            }
                        }
                        onCheckVersionListener.onCheckFail("FFE0 service or FFE1 characteristic not found");
                    }
                });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // A drop is not reported as a failure while the app layer still considers the
                // device connected.
                if (BluetoothAppLayer.getInstance().app_isConnect()){
                    return;
                }
                Lg.i(TAG, "onDisConnected");
                onCheckVersionListener.onCheckFail("onDisConnected");
            }
        });
    }

    /**
     * 发送读云烟序列号，云烟扩展板软件版本号
     */
    private void sendSvsnCmd(DeviceUpdateInfo deviceUpdateInfo,OnCheckVersionListener onCheckVersionListener){
        //组成帧数据
        JsonData jsonData=new JsonData(ProtocolType.cmd, NodeType.logicalDevice_0, NodeMethods.GetPara.getJsonValueName(), NodeParameter.svsn.getJsonValueName(), NodeParameter.extraSn.getJsonValueName(), NodeParameter.extraSvsn.getJsonValueName());
        // Builds a GetPara command on logical device 0 that asks for three parameters: svsn,
        // extraSn and extraSvsn.
        JsonParameter jsonParameter=new JsonParameter(jsonData);
        //组合
        byte[] data= ListHelper.getBytes(jsonParameter.toBinaryArray());
        //发送读取软件版本命令
        BluetoothAppLayer.getInstance().app_sendData(data, true, BluetoothAppLayer.getInstance().app_getSendCharacteristic(),true,new BluetoothSendSuccess(){
            @Override
            public void onBluetoothSendSuccess(LinkLayerCommData sucbytes) {
                Lg.i(TAG, "sendSvsnCmd 指令 发送成功");
            }
        }, new BluetoothSendFailure() {
            @Override
            public void onBluetoothSendFailure(LinkLayerCommData failedData, byte errorNo, byte[] errorData, BluetoothSendFailure.FailureError failureError) {
                //设置失败
                Lg.i(TAG,"设置getSvsn 指令失败");
                onCheckVersionListener.onCheckFail("onBluetoothSendFailure");
            }
        },5000, new BluetoothSendReadCallBack() {
            @Override
            public void BluetoothSendReadTimeout(byte[] senddata) {
                //超时回调
                onCheckVersionListener.onCheckFail("BluetoothSendReadTimeout");
            }

            @Override
            public boolean BluetoothSendReadData(byte[] readbytes) {

                // Reply frames are logged as hex and then as parsed JSON before anything is
                // checked.
                Lg.i(TAG,"BluetoothSendReadData = "+ HexUtil.formatHexString(readbytes));
                JsonParameter jsonParameter= JsonParameter.getJsonParameter(readbytes);
                Lg.i(TAG,"BluetoothSendReadData = "+jsonParameter.toJSONArrayString());

                List<JsonData> datas=jsonParameter.getJsonDatas();
                // Each path through this callback returns true, including the error paths.
                if (!ListHelper.isValidCollection(datas)) {
                    //出错回调
                    onCheckVersionListener.onCheckFail("jsonParameter.getJsonDatas() size = 0");
                    return true;
                }
                //获取参数
                List<LinkedHashMap<String, Object>> collectionPars = datas.get(0).getCollectionPar();
                if (!ListHelper.isValidCollection(collectionPars)) {
                    //出错回调
                    onCheckVersionListener.onCheckFail("jsonData.getCollectionPar() size = 0");
                    return true;
                }
                // Only the first data entry and its first parameter map are read. Any further
                // entries are ignored.
                LinkedHashMap<String, Object> paramMap = collectionPars.get(0);

                // Work happens only when the svsn key is present. If it is absent, no listener
                // method is called.
                for (String key : paramMap.keySet()) {
                    if (key.equals(NodeParameter.svsn.getJsonValueName())) {
                        //云烟软件版本
                        String svsn = (String) paramMap.get(NodeParameter.svsn.getJsonValueName());
                        //扩展软件版本
                        String extraSvsn = (String) paramMap.get(NodeParameter.extraSvsn.getJsonValueName());
                        //扩展序列号
                        String extraSn = (String) paramMap.get(NodeParameter.extraSn.getJsonValueName());

                        Map<String, Object> params = new HashMap<>();

                        //设备id
                        params.put("deviceId",deviceUpdateInfo.getDeviceId());
                        //当前固件版本
                        params.put("sVersion",svsn);
                        //扩展板当前固件版本
                        if (!TextUtils.isEmpty(extraSvsn)){
                            // Extension fields are added only when non-empty, so the report may
                            // contain two, three or four entries.
                            params.put("otherFirmwareVersion",extraSvsn);
                        }
                        //扩展编号
                        if (!TextUtils.isEmpty(extraSn)){
                            params.put("otherSn",extraSn);
                        }

                        //上报服务器当前烟的情况
                        mDeviceRequest.updateDeviceVersion(params,null);

                        // An exact string match counts as the latest version. Any other value,
                        // such as "1.0" against "1.0.0", leads to onNeedUpdate.
                        if (svsn.equals(deviceUpdateInfo.getFirmwareVersion())){
                            //最新的版本
                            onCheckVersionListener.onLatestVersion();
                        }else {
                            //需要升级的版本
                            onCheckVersionListener.onNeedUpdate();
                        }

                    }
                }
                return true;
            }
        });

    }


    /**
     * Each default method removes the TAG callback and then disconnects. An override that drops
     * this leaves the callback registered and the device connected, unless it calls
     * OnCheckVersionListener.super.
     */
    public interface OnCheckVersionListener {
        default void onCheckFail(String failMsg){
            BluetoothAppLayer.getInstance().removeBleGatt(TAG);
            BluetoothAppLayer.getInstance().app_disconnect();
        }
        default void onLatestVersion(){
            BluetoothAppLayer.getInstance().removeBleGatt(TAG);
            BluetoothAppLayer.getInstance().app_disconnect();
        }
        default void onNeedUpdate(){
            BluetoothAppLayer.getInstance().removeBleGatt(TAG);
            BluetoothAppLayer.getInstance().app_disconnect();
        }
    }
}
