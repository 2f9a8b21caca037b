/*
 * Models a phone-shell Bluetooth device on top of BaseBluetoothDevice. It builds JSON command
 * packets, turns them into byte arrays and sends them through the BluetoothAppLayer after a
 * Handler delay, then parses incoming bytes back into JsonData. Replies for logicalDevice_0 that
 * carry SN, mac or version fields go to mOnGetDeviceInfoListener, and the maps of every other node
 * are merged into readData, the PhoneShellPar handed to the parent. A successful connection
 * triggers a battery query, and getSystemInfo makes a request with a read callback that reports
 * either success or a numbered failure through OnGetPHSystemInfo.
 */
package com.ixnedex.JsonModel.nodeDevice;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.clj.fastble.data.BleDevice;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothSendReadCallBack;
import com.ixnedex.Protocol.AppLayer.Bluetooth.OnBleGattCallback;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;
import com.ixnedex.Protocol.R;
import com.ixnedex.toolslib.StringTools.StringTools;
import com.weltadex.appmodel.DeviceEnum.NodeMethods;
import com.weltadex.appmodel.DeviceEnum.NodeParameter;
import com.weltadex.appmodel.DeviceEnum.NodeType;
import com.weltadex.appmodel.DeviceEnum.PhoneShellParameter;
import com.weltadex.appmodel.DeviceEnum.ProtocolType;
import com.weltadex.appmodel.json.JsonData;
import com.weltadex.appmodel.json.JsonParameter;
import com.weltadex.appmodel.nodeDevice.OnGetDeviceInfoListener;
import com.weltadex.appmodel.nodeDevice.OnPhoneShellKeyListener;
import com.weltadex.appmodel.nodePar.PhoneShellPar;
import com.weltadex.appmodel.nodePar.SystemPar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 手机模块
 */

public class PhoneShellDevice extends BaseBluetoothDevice {
    static String tag = BaseBluetoothDevice.class.getName();
    /**
     * PhoneShellDevicePlus assigns this before its system-info request. While it is null,
     * device-info replies are parsed but not passed on.
     */
    OnGetDeviceInfoListener mOnGetDeviceInfoListener;
    /**
     * Becomes true once a device-info reply with a non-empty SN arrives. It is not reset in this
     * class; PhoneShellDevicePlus clears it before each request.
     */
    boolean isReceiveSystemInfo = false;
    String TAG = "PhoneShellDevice";

    /**
     * Only this constructor sets the FFE0 service UUID and the FFE1/FFE2 send and read
     * characteristic UUIDs. The other two leave these fields to the parent.
     */
    public PhoneShellDevice(BluetoothAppLayer applay) {
        super(applay, new PhoneShellPar());
        this.serviceUUID = "FFE0";
        this.sendCharacteristicUUID = "FFE1";
        this.readCharacteristicUUID = "FFE2";
    }
    public PhoneShellDevice(BluetoothAppLayer applay, BleDevice device) {
        super(applay, new PhoneShellPar(),device);
    }
    public PhoneShellDevice(BluetoothAppLayer applay, String mac, String name) {
        super(applay, new PhoneShellPar(),mac,name);
    }

    /**
     * Decodes a raw packet into JsonData items and walks the parameter maps of each item. Each map
     * is routed by its item's node, not by the keys it contains.
     */
    @Override
    public void onReceiveData(byte[] data) {
        Log.i("lisi", "onReceiveData: "+data.length+"-- "+Arrays.toString(data));
        JsonParameter jsonPar = JsonParameter.getJsonParameter(data);
        for (JsonData json : jsonPar.getJsonDatas()) {

           for (LinkedHashMap map : json.getCollectionPar()) {
               Log.i("lisi", "onReceiveData: 链路层"+map.toString());

               switch (json.node) {
                   case logicalDevice_0: {
                       // A map is forwarded only if it has at least one of the SN, mac, hvsn or
                       // svsn keys, and any absent key reaches the listener as null. A
                       // logicalDevice_0 map without these keys is dropped and never updates
                       // readData.
                       if (map.containsKey(NodeParameter.SN.getJsonValueName())||map.containsKey(NodeParameter.mac.getJsonValueName())||
                               map.containsKey(NodeParameter.hvsn.getJsonValueName())||map.containsKey(NodeParameter.svsn.getJsonValueName())) {
                           if (mOnGetDeviceInfoListener!=null){
                               String sn = (String) map.get(NodeParameter.SN.getJsonValueName());
                               // The false flag and empty message are the opposite of the true
                               // flag plus connection-error text that PhoneShellDevicePlus passes
                               // when the link is down. Note the argument order: sn, mac, svsn,
                               // then hvsn.
                               mOnGetDeviceInfoListener.onGetDeviceInfo(false,"",
                                       sn,
                                       (String)map.get(NodeParameter.mac.getJsonValueName()),
                                       (String)map.get(NodeParameter.svsn.getJsonValueName()),
                                       (String)map.get(NodeParameter.hvsn.getJsonValueName()));
                               // A reply that carries only mac or version fields, or an empty SN,
                               // leaves the flag unchanged.
                               if(!TextUtils.isEmpty(sn)){
                                   isReceiveSystemInfo = true;
                               }

                           }

                       }

                       break;

                   }
                   default:
                       // Maps from every node other than logicalDevice_0 are merged into the
                       // parameter model.
                       readData.update(map);
                       break;
               }
            }
        }

    }
    /**
     * If readData is not a PhoneShellPar, the listener is ignored without any error.
     */
    public void setOnPhoneShellKeyListener(OnPhoneShellKeyListener listener) {
        if (readData instanceof PhoneShellPar) {
            ((PhoneShellPar)readData).setPhoneShellListener(listener);
        }

    }
    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        // The parent's connection handling runs first, so isLinkSuccessful already reflects the
        // new link when deciding whether to ask for the battery level.
        super.onConnectSuccess(bleDevice, gatt, status);
        Log.i(TAG, "onConnectSuccess: "+isLinkSuccessful());
        if (isLinkSuccessful()){
            getBatteryInfo();
        }
    }

    /**
     * Builds a GetPara request for Btte on the phoneShell node, copies the boxed byte list into a
     * primitive array, and sends it 3000 ms later. If toBinaryArray returns null, nothing is sent.
     * The no-argument Handler binds to the calling thread's Looper, so this must run on a thread
     * that has one, such as the main thread.
     */
    public void getBatteryInfo() {
        JsonData json = new JsonData(ProtocolType.cmd, NodeType.phoneShell, NodeMethods.GetPara.name(),PhoneShellParameter.Btte.name());
        final ArrayList< Byte > array = new JsonParameter(json).toBinaryArray();
        if(array != null) {
            int size = array.size();
            // The array is final so that the delayed Runnable can capture it.
            final byte sendData[] = new byte[size];
            for (int i = 0; i < size; i++) {
                sendData[i] = array.get(i);
            }
            //使用byte 数组才能显示里面的数据 否则只能显示地址
            Log.w("TESTTEST", "SendData: => " + StringTools.bytesToHexString(sendData));
            //延时3秒
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The link is checked again when the task runs because it may have dropped
                    // during the 3000 ms wait, and in that case nothing is sent.
                    if (PhoneShellDevice.this.isLinkSuccessful() ) {
                        // Unlike getSystemInfo, this call passes false as the fourth argument and
                        // no read callback, and both outcomes are only logged.
                        PhoneShellDevice.this.applay.app_sendData(sendData, true, PhoneShellDevice.this.applay.app_getSendCharacteristic(), false, new BluetoothSendSuccess() {
                            @Override
                            public void onBluetoothSendSuccess(LinkLayerCommData data) {
                                Log.w("TESTTEST", "发送成功，获取电量成功");
                            }
                        }, new BluetoothSendFailure() {
                            @Override
                            public void onBluetoothSendFailure(LinkLayerCommData data, byte b, byte[] bytes, FailureError failureError) {
                                Log.w("TESTTEST", "发送失败，获取电量失败");
                            }
                        },5000, null);
                    }
                }
            }, 3000);

        }
    }

    /**
     * Both methods delegate to the app layer, so registrations are held by applay and not by this
     * device; the same key is used to remove a callback later.
     */
    public OnBleGattCallback addBleGatt(String key, OnBleGattCallback callback) {
         return applay.addBleGatt(key,callback);
    }
    public void removeBleGatt(String key) {
        applay.removeBleGatt(key);
    }
    /**
     * If the link is down, fails at once with code 1. Otherwise it sends a GetPara request for SN,
     * mac, hvsn and svsn on logicalDevice_0 after 1000 ms. A send failure reports code 2, a read
     * timeout code 3, and a reply item for any other node code 4. A logicalDevice_0 item becomes a
     * SystemPar passed to getSystemInfoSuccess.
     */
    public void getSystemInfo(final Context context, final OnGetPHSystemInfo getPHSystemInfo) {
        if (isLinkSuccessful()){
            JsonData json = new JsonData(ProtocolType.cmd, NodeType.logicalDevice_0,
                    NodeMethods.GetPara.getJsonValueName(),
                    NodeParameter.SN.getJsonValueName(),
                    NodeParameter.mac.getJsonValueName(),
                    NodeParameter.hvsn.getJsonValueName(),
                    NodeParameter.svsn.getJsonValueName());

            JsonParameter par = new JsonParameter(json);
            Log.i(TAG, "getSystemInfo: "+ par.toJSONArrayString());
            final ArrayList< Byte > array = par.toBinaryArray();
            if (array != null) {
                int size = array.size();
                final byte sendData[] = new byte[size];
                for (int i = 0; i < size; i++) {
                    sendData[i] = array.get(i);
                }
                //使用byte 数组才能显示里面的数据 否则只能显示地址
                Log.w(TAG, "SendData: => " + StringTools.bytesToHexString(sendData));
                //延时1秒
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the link drops during the 1000 ms delay, nothing is sent and neither
                        // callback is called.
                        if (PhoneShellDevice.this.isLinkSuccessful() ) {
                            PhoneShellDevice.this.applay.app_sendData(sendData, true, PhoneShellDevice.this.applay.app_getSendCharacteristic(),true, new BluetoothSendSuccess() {
                                @Override
                                public void onBluetoothSendSuccess(LinkLayerCommData data) {
                                    Log.w("TESTTEST1", "发送成功，等待获取系统信息");
                                }
                            }, new BluetoothSendFailure() {
                                @Override
                                public void onBluetoothSendFailure(LinkLayerCommData data, byte b, byte[] bytes, FailureError failureError) {
                                    Log.w("TESTTEST1", "发送失败");
                                    getPHSystemInfo.getSystemInfoFailure(context.getString(R.string.sendDataFail),2);
                                }
                            }, 3000,new BluetoothSendReadCallBack() {
                                @Override
                                public void BluetoothSendReadTimeout(byte[] bytes) {
                                    Log.w("TESTTEST1", "接收数据超时");
                                    getPHSystemInfo.getSystemInfoFailure(context.getString(R.string.receiveDataTimeout),3);
                                }

                                @Override
                                public boolean BluetoothSendReadData(byte[] bytes) {
                                    Log.w("TESTTEST1", "收到的数据"+StringTools.bytesToHexString(bytes));

                                    // Each JsonData in the reply is judged on its own. A reply
                                    // with several items therefore produces one success or failure
                                    // call per item.
                                    ArrayList<JsonData> jsonDatas = JsonParameter.getJsonParameter(bytes).getJsonDatas();

                                    for(JsonData jsonData:jsonDatas){
                                        switch (jsonData.node){
                                            case logicalDevice_0:{
                                                // Only the first parameter map is used to build the
                                                // SystemPar, and any further maps in the item are
                                                // ignored.
                                                if(jsonData.getCollectionPar()!= null ){
                                                    getPHSystemInfo.getSystemInfoSuccess(new SystemPar((Map)jsonData.getCollectionPar().get(0)));
                                                }
                                                break;
                                            }
                                            default:{
                                                //没有系统信息
                                                getPHSystemInfo.getSystemInfoFailure(context.getString(R.string.receiveNoSystemData),4);
                                                break;
                                            }
                                        }
                                    }
                                    return false;
                                }
                            });
                        }
                    }
                }, 1000);
            }
        }else{
           getPHSystemInfo.getSystemInfoFailure(context.getString(R.string.deviceConnectError),1);
        }

    }

    /**
     * Results of getSystemInfo. failureCode is 1 for no link, 2 for a send failure, 3 for a read
     * timeout and 4 for a reply without system data.
     */
    public interface OnGetPHSystemInfo{
        void getSystemInfoSuccess(SystemPar systemPar);
        void getSystemInfoFailure(String errorMsg,int failureCode);
    }
}
