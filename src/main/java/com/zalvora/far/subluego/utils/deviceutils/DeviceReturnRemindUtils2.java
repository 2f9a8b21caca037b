/*
 * Sends a SetPara command that sets the Trub parameter to ruleId on the Altivs node, built with
 * the JsonData model rather than StCmd. The model's binary list is flattened into a byte array,
 * logged and sent, with isNavbow passed to the link layer. The loading dialog is shown just before
 * sending; a send failure closes it and posts message 1 to the static handler for the send-error
 * toast. No encoding exception is caught here.
 */
package com.zalvora.far.subluego.utils.deviceutils;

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
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceReturnRemindUtils2 {

    /**
     * Shared by every call and bound to the looper of the thread that first loads the class.
     */
    static Handler blconnecthandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String sendDataError=BaseApplication.getInstance().getResources().getString(R.string.send_data_error);
                ToastUtil.showToast(BaseApplication.getInstance(),sendDataError);
                
            }
        };
    };


    /**
     * stCmd, par and parchild are left untouched. ruleId is a byte and is boxed into the map.
     */
    public static void returnControl(boolean isNavbow, final LoadingDialogN loadingDialog, final byte ruleId, StCmd stCmd, List<Object> par, Map<String, Object> parchild,
                                     BluetoothAppLayer bluetoothAppLayer, BluetoothGattCharacteristic characteristic){
        LinkedHashMap<String,Object> parameter = new LinkedHashMap<>();
        parameter.put(AltivsAP9001Parameter.Trub.getJsonValueName(),ruleId);
        // Protocol cmd, node Altivs and method SetPara wrap the one-entry map, whose key comes
        // from AltivsAP9001Parameter.Trub.
        JsonData data = new JsonData(ProtocolType.cmd, NodeType.Altivs, NodeMethods.SetPara.getJsonValueName(), parameter);
        JsonParameter jsonParameter = new JsonParameter(data);

        Log.i("State", "returnControl: "+jsonParameter.toJSONArrayString());
        // toBinaryArray is called once for this size log and again below for the bytes, so the
        // model is converted twice.
        Log.i("State", "returnControl: size =  "+jsonParameter.toBinaryArray().size());
        byte[] bytes1 = ListHelper.getBytes(jsonParameter.toBinaryArray());
        Log.i("State", "returnControl: "+Arrays.toString(bytes1));

        // Shown only after the bytes are ready, so the steps above never leave the dialog open.
        loadingDialog.show();

        bluetoothAppLayer.app_sendData(bytes1, isNavbow, characteristic,
                new BluetoothSendSuccess() {
                    @Override
                    public void onBluetoothSendSuccess( LinkLayerCommData data) {
                        Log.e("State", "发送成功");
                    }
                }, new BluetoothSendFailure() {
                    @Override
                    public void onBluetoothSendFailure( LinkLayerCommData data, byte reason, byte[] extraInfo, BluetoothSendFailure.FailureError error) {
                        Log.e("State", "发送失败");
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Message msg = new Message();
                        msg.what = 1;
                        blconnecthandler.sendMessage(msg);

                    }
                });
    }
}
