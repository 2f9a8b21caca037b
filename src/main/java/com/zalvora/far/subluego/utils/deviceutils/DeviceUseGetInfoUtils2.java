/*
 * Sends a fixed GetPara request for ten Altivs parameters over Bluetooth. deviceUse builds the
 * request as a JsonData and wraps it in a JsonParameter. ListHelper turns its binary form into
 * bytes, which go to BluetoothAppLayer with a 10000 timeout. Replies and successful sends are only
 * logged. A failed send dismisses the loading dialog, posts message 1 to the static handler for a
 * toast and finishes the activity.
 */
package com.zalvora.far.subluego.utils.deviceutils;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.protocol.StCmd;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.evvotec.ListHelper;
import com.evvotec.StringTools.StringTools;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothSendReadCallBack;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;
import com.weltadex.appmodel.DeviceEnum.AltivsAP9001Parameter;
import com.weltadex.appmodel.DeviceEnum.NodeMethods;
import com.weltadex.appmodel.DeviceEnum.NodeType;
import com.weltadex.appmodel.DeviceEnum.ProtocolType;
import com.weltadex.appmodel.json.JsonData;
import com.weltadex.appmodel.json.JsonParameter;

import java.util.Arrays;
import java.util.List;

public class DeviceUseGetInfoUtils2 {

    /**
     * Maps message codes to toasts on the application context: 1 shows send_data_error, 2 shows a
     * fixed error text, and any other code shows nothing. The handler is static, so every call
     * shares it.
     */
    static Handler blconnecthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtil.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getResources().getString(R.string.send_data_error));
            } else if (msg.what == 2) {
                ToastUtil.showToast(BaseApplication.getInstance(), "ERROR : 0001");
            }
        }
    };

    /**
     * The requested parameter set is fixed and does not vary with the device model.
     */
    public static void deviceUse(boolean app_type_flag, LoadingDialogN dialog, StCmd stcmd, List<Object> parList, BluetoothAppLayer bluetoothAppLayer, BluetoothGattCharacteristic characteristic, Activity activity) {
        // Protocol type, node and method come first, followed by the ten parameter names in send
        // order: worktimes, soc, startMode, Depm, Trub, Sync, Magd, WIFI_SSID, WIFI_Password and
        // BleDevice_SSID.
        JsonData jsonData = new JsonData(ProtocolType.cmd, NodeType.Altivs, NodeMethods.GetPara.getJsonValueName(),
                AltivsAP9001Parameter.worktimes.getJsonValueName(), AltivsAP9001Parameter.soc.getJsonValueName(),
                AltivsAP9001Parameter.startMode.getJsonValueName(), AltivsAP9001Parameter.Depm.getJsonValueName(),
                AltivsAP9001Parameter.Trub.getJsonValueName(), AltivsAP9001Parameter.Sync.getJsonValueName(), AltivsAP9001Parameter.Magd.getJsonValueName()
                , AltivsAP9001Parameter.WIFI_SSID.getJsonValueName(), AltivsAP9001Parameter.WIFI_Password.getJsonValueName(), AltivsAP9001Parameter.BleDevice_SSID.getJsonValueName());
        JsonParameter jsonParameter = new JsonParameter(jsonData);
        // The JSON text is logged only for tracing. The bytes actually sent come from
        // toBinaryArray below, not from this string.
        Log.i("Json数据", "deviceUse: " + jsonParameter.toJSONArrayString());
        // No checked exception arises on this path, so there is no try block and no error toast
        // for encoding, unlike the StCmd variant.
        byte[] data2 = ListHelper.getBytes(jsonParameter.toBinaryArray());
        Log.i("Json数据", "deviceUse: byte[] = " + Arrays.toString(data2));

        // Uses the same 10000 timeout and callback set as the StCmd variant; only the request
        // bytes differ.
        bluetoothAppLayer.app_sendData(data2, app_type_flag, characteristic, true,
                new BluetoothSendSuccess() {
                    @Override
                    public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                        Log.e("BluetoothSend", "onBluetoothSendSuccess");
                    }
                },
                new BluetoothSendFailure() {

                    @Override
                    public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[] bytes, FailureError failureError) {
                        Log.e("BluetoothSend", "蓝牙数据发送失败");
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                        Message msg = new Message();
                        msg.what = 1;
                        blconnecthandler.sendMessage(msg);
                        // Dismissing the dialog before finish keeps it from outliving the closed
                        // activity.
                        activity.finish();
                    }
                }, 10000,
                new BluetoothSendReadCallBack() {
                    @Override
                    public void BluetoothSendReadTimeout(byte[] bytes) {
                        Log.e("ERROR123", "BluetoothSendReadTimeout");
                    }

                    @Override
                    public boolean BluetoothSendReadData(byte[] bytes) {
                        Log.e("ERROR123", "BluetoothSendReadData" + StringTools.bytesToHexString(bytes));
                        // Returns false after logging each received chunk; the data is not parsed
                        // here.
                        return false;
                    }
                }
        );

    }
}
