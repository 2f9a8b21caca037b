/*
 * Extends the phone-shell device for the phoneShellPlus node. Battery queries go to that node
 * after a 1000 ms delay. System info is requested without a read callback, and the listener is
 * stored in mOnGetDeviceInfoListener, which the inherited onReceiveData calls when a
 * logicalDevice_0 reply with SN, mac or version fields arrives. The inherited getSystemInfo taking
 * OnGetPHSystemInfo is replaced by an empty body, so callers use the OnGetDeviceInfoListener
 * overload instead.
 */
package com.ixnedex.JsonModel.nodeDevice;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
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

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 手机模块升级版
 */
public class PhoneShellDevicePlus extends PhoneShellDevice {
    /**
     * Uses the one-argument parent constructor, so the FFE0/FFE1/FFE2 UUIDs are set.
     */
    public PhoneShellDevicePlus(BluetoothAppLayer applay) {
        super(applay);
    }
    /**
     * This field hides the parent's TAG. Code in this class logs under this name, while inherited
     * methods still log under the parent's value.
     */
    String TAG = "PhoneShellDevicePlus";

    /**
     * The body is empty, so a call through a PhoneShellDevice reference gets neither a success nor
     * a failure callback.
     */
    @Deprecated
    @Override
    public void getSystemInfo(Context context, OnGetPHSystemInfo getPHSystemInfo) {
    }

    /**
     * 获取电量信息
     */
    public void getBatteryInfo(boolean  isEnd) {
        // Compared with the parent's request, this differs in the node (phoneShellPlus), in using
        // getJsonValueName for the method and parameter names, in the 1000 ms delay, and in
        // passing 0 instead of 5000 to app_sendData.
        JsonData json = new JsonData(ProtocolType.cmd, NodeType.phoneShellPlus,
                NodeMethods.GetPara.getJsonValueName(),
                PhoneShellParameter.Btte.getJsonValueName());
        final ArrayList< Byte > array = new JsonParameter(json).toBinaryArray();
        if(array != null) {
            int size = array.size();
            final byte sendData[] = new byte[size];
            for (int i = 0; i < size; i++) {
                sendData[i] = array.get(i);
            }
            //使用byte 数组才能显示里面的数据 否则只能显示地址
            Log.w(TAG, "SendData: => " + StringTools.bytesToHexString(sendData));
            Log.i(TAG, "getBatteryInfo: "+ Arrays.toString(sendData));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isLinkSuccessful() ) {
                        PhoneShellDevicePlus.this.applay.app_sendData(sendData, true, PhoneShellDevicePlus.this.applay.app_getSendCharacteristic(), false, new BluetoothSendSuccess() {
                            @Override
                            public void onBluetoothSendSuccess(LinkLayerCommData data) {
                                Log.w(TAG, "发送成功，获取电量成功");
                            }
                        }, new BluetoothSendFailure() {
                            @Override
                            public void onBluetoothSendFailure(LinkLayerCommData data, byte b, byte[] bytes, FailureError failureError) {
                                Log.w(TAG, "发送失败，获取电量失败");
                            }
                        },0, null);
                    }
                }
            }, 1000);

        }
    }

    /**
     * 获取电量信息
     */
    @Override
    public void getBatteryInfo() {
        // The inherited onConnectSuccess calls getBatteryInfo(), so on this class a successful
        // connection sends the phoneShellPlus battery request rather than the parent's.
        this.getBatteryInfo(true);
    }

    /**
     * 获取SN号
     *
     */
    private void getSystemInfo(final Context context, final OnGetDeviceInfoListener deviceInfoListener,final boolean isEnd){
        // The listener is stored before the link check and kept afterwards, so a later device-info
        // reply goes to the listener passed most recently.
        mOnGetDeviceInfoListener = deviceInfoListener;
        // Clearing the flag lets callers tell whether a reply with a non-empty SN has arrived
        // since this request.
        isReceiveSystemInfo = false;
        if (isLinkSuccessful()){
            JsonData json = new JsonData(ProtocolType.cmd, NodeType.logicalDevice_0,
                    NodeMethods.GetPara.getJsonValueName(),
                    NodeParameter.SN.getJsonValueName(),
                    NodeParameter.mac.getJsonValueName(),
                    NodeParameter.hvsn.getJsonValueName(),
                    NodeParameter.svsn.getJsonValueName());

            JsonParameter par = new JsonParameter(json);
            final ArrayList< Byte > array = par.toBinaryArray();
            if (array != null) {
                int size = array.size();
                final byte sendData[] = new byte[size];
                for (int i = 0; i < size; i++) {
                    sendData[i] = array.get(i);
                }
                //使用byte 数组才能显示里面的数据 否则只能显示地址
                Log.w(TAG, "SendData: => " + StringTools.bytesToHexString(sendData));
                Log.i(TAG, "getSystemInfo: "+ Arrays.toString(sendData));
                // Posting with a 0 ms delay still runs the send on a later pass of the Handler's
                // Looper, not inside this call.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isLinkSuccessful() ) {
                            // Send success or failure is only logged. On this path the caller
                            // hears back only through mOnGetDeviceInfoListener when a matching
                            // reply is received.
                            PhoneShellDevicePlus.this.applay.app_sendData(sendData, true, PhoneShellDevicePlus.this.applay.app_getSendCharacteristic(),true, new BluetoothSendSuccess() {
                                @Override
                                public void onBluetoothSendSuccess(LinkLayerCommData data) {
                                    Log.i(TAG, "onBluetoothSendSuccess: 发送成功 获取sn号等");
                                }
                            }, new BluetoothSendFailure() {
                                @Override
                                public void onBluetoothSendFailure(LinkLayerCommData data, byte b, byte[] bytes, FailureError failureError) {
                                    Log.i(TAG, "onBluetoothSendFailure: 发送失败 获取不了SN号");
                                }
                            }, 0, null);
                        }
                    }
                },0);
            }
        }else{
            // When there is no link, the listener gets the true flag, the connection-error text,
            // and null for sn, mac, svsn and hvsn.
            deviceInfoListener.onGetDeviceInfo(true,context.getString(R.string.deviceConnectError),null,null,null,null);
        }
    }

    /**
     * 获取SN号等信息
     */
    public void getSystemInfo(final Context context, final OnGetDeviceInfoListener deviceInfoListener){
        // Public entry point; it always passes true as the third argument.
        getSystemInfo(context,deviceInfoListener,true);
    }
}
