/*
 * Builds JSON commands for a Bluetooth-connected device and sends them as bytes over a GATT
 * characteristic the caller passes in. Each method fills a JsonData with the cmd protocol type, a
 * target node and a method name (GetPara or SetPara). A read command carries parameter names only,
 * while a write command carries a name-to-value map. The JsonData is wrapped in JsonParameter,
 * turned into bytes with ListHelper and passed to the BluetoothAppLayer singleton. The class keeps
 * no state besides its log tag.
 */
package com.zalvora.far.subluego.utils.deviceutils.altivs;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.evvotec.ListHelper;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;
import com.weltadex.appmodel.DeviceEnum.AltivsAP9001Parameter;
import com.weltadex.appmodel.DeviceEnum.NodeMethods;
import com.weltadex.appmodel.DeviceEnum.NodeParameter;
import com.weltadex.appmodel.DeviceEnum.NodeType;
import com.weltadex.appmodel.DeviceEnum.ProtocolType;
import com.weltadex.appmodel.json.JsonData;
import com.weltadex.appmodel.json.JsonParameter;

import java.util.LinkedHashMap;

public class AltivsCmd {
    static String TAG = "AltivsCmd";

    /**
     * 获取设备信息
     */
    public static void getDeviceInfo(BluetoothGattCharacteristic characteristic) {
        // For a read, only the parameter names hvsn, svsn and SN are passed, with no values. This
        // request targets logicalDevice_0, while the WiFi and Bluetooth-name commands target the
        // Altivs node.
        JsonData deviceInfoJsonData = new JsonData(ProtocolType.cmd, NodeType.logicalDevice_0,
                NodeMethods.GetPara.getJsonValueName(),
                NodeParameter.hvsn.getJsonValueName(),
                NodeParameter.svsn.getJsonValueName(),
                NodeParameter.SN.getJsonValueName());
        JsonParameter jsonParameter = new JsonParameter(deviceInfoJsonData);
        Log.i(TAG, "getDeviceInfo: " + jsonParameter.toJSONArrayString());
        // toJSONArrayString is used only for the log line; the bytes actually sent come from
        // toBinaryArray, converted to a byte array by ListHelper.
        byte[] deviceInfoData = ListHelper.getBytes(jsonParameter.toBinaryArray());
        // This overload takes no callbacks, so nothing in this class learns of send success,
        // failure or any reply from the device.
        BluetoothAppLayer.getInstance().app_sendData(deviceInfoData, true, characteristic);
    }

    /** 获取WiFi信息 */
    public static void getWifiInfo(BluetoothGattCharacteristic characteristic) {
        JsonData getWifiJsonData = new JsonData(ProtocolType.cmd, NodeType.Altivs,
                NodeMethods.GetPara.getJsonValueName(),
                AltivsAP9001Parameter.WIFI_SSID.getJsonValueName(),
                AltivsAP9001Parameter.WIFI_Password.getJsonValueName());
        JsonParameter jsonParameter = new JsonParameter(getWifiJsonData);
        Log.i(TAG, "getWifiInfo: " + jsonParameter.toJSONArrayString());
        byte[] getWifiData = ListHelper.getBytes(jsonParameter.toBinaryArray());
        BluetoothAppLayer.getInstance().app_sendData(getWifiData, true, characteristic);
    }
    /** 设置WiFi信息 */
    public static void setWifiInfo(String ssid, String pwd, BluetoothGattCharacteristic characteristic) {
        // A LinkedHashMap keeps its entries in insertion order, so the SSID comes before the
        // password whenever the map is iterated.
        LinkedHashMap<String, Object> wifi = new LinkedHashMap<>();
        wifi.put(AltivsAP9001Parameter.WIFI_SSID.getJsonValueName(), ssid);
        wifi.put(AltivsAP9001Parameter.WIFI_Password.getJsonValueName(), pwd);
        JsonData setWifiJsonData = new JsonData(ProtocolType.cmd, NodeType.Altivs,
                NodeMethods.SetPara.getJsonValueName(),
                wifi);
        JsonParameter jsonParameter = new JsonParameter(setWifiJsonData);
        // the payload holds the WiFi password, so it is not logged
        Log.i(TAG, "setWifiInfo: ssid=" + ssid);
        byte[] setWifiData = ListHelper.getBytes(jsonParameter.toBinaryArray());
        // Success is only logged and failure only shows a toast. The method returns void, so the
        // caller gets no result either way.
        BluetoothAppLayer.getInstance().app_sendData(setWifiData, true, characteristic, new BluetoothSendSuccess() {
            @Override
            public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                Log.i(TAG, "onBluetoothSendSuccess: 设置wifissid成功");
            }
        }, new BluetoothSendFailure() {
            @Override
            public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[] bytes, FailureError failureError) {
                // The application instance supplies both the context and the error text, so the
                // toast does not depend on any activity still being alive.
                ToastUtil.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getResources().getString(R.string.send_data_error));
            }
        });
    }

    /** 设置蓝牙名称 */
    public static void setBleName(String ble_ssid, BluetoothGattCharacteristic characteristic) {
        // This follows the same SetPara pattern as setWifiInfo, with a single entry under the
        // BleDevice_SSID key. Unlike the WiFi setter, it logs nothing before sending.
        LinkedHashMap<String, Object> bleData = new LinkedHashMap<>();
        bleData.put(AltivsAP9001Parameter.BleDevice_SSID.getJsonValueName(), ble_ssid);
        JsonData setBleJsonData = new JsonData(ProtocolType.cmd, NodeType.Altivs,
                NodeMethods.SetPara.getJsonValueName(),
                bleData);
        JsonParameter jsonParameter = new JsonParameter(setBleJsonData);
        byte[] setBleNameData = ListHelper.getBytes(jsonParameter.toBinaryArray());
        BluetoothAppLayer.getInstance().app_sendData(setBleNameData, true, characteristic, new BluetoothSendSuccess() {
            @Override
            public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                Log.i(TAG, "onBluetoothSendSuccess: 设置蓝牙名称成功");
            }
        }, new BluetoothSendFailure() {
            @Override
            public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[] bytes, FailureError failureError) {
                ToastUtil.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getResources().getString(R.string.send_data_error));
            }
        });
    }
}
