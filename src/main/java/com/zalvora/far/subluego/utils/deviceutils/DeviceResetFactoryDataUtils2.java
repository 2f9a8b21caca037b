/*
 * Sends a SetPara command to logical device 0 that sets the fset parameter to progressRate, built
 * with the JsonData model instead of StCmd. The model is turned into a binary list, flattened into
 * a byte array and handed to the link layer together with isNavbow. No encoding exception is
 * caught here. Only a send failure is handled: it dismisses the loading dialog and posts message 1
 * to the static handler for the send-error toast.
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
import com.weltadex.appmodel.DeviceEnum.NodeMethods;
import com.weltadex.appmodel.DeviceEnum.NodeParameter;
import com.weltadex.appmodel.DeviceEnum.NodeType;
import com.weltadex.appmodel.DeviceEnum.ProtocolType;
import com.weltadex.appmodel.json.JsonData;
import com.weltadex.appmodel.json.JsonParameter;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceResetFactoryDataUtils2 {

    /**
     * Bound to the looper of the thread that first loads this class; every call shares it.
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
     * stCmd, par and parchild are left untouched; the command is built from the model types below.
     */
    public static void resetfactoryData(boolean isNavbow, final LoadingDialogN loadingDialog, byte progressRate, StCmd stCmd, List<Object> par,
                                        Map<String, Object> parchild, BluetoothAppLayer appLayer, BluetoothGattCharacteristic characteristic){

        LinkedHashMap<String,Object> parameter = new LinkedHashMap<>();
        // The key comes from NodeParameter.fset, and the byte value is boxed into the map as it
        // is.
        parameter.put(NodeParameter.fset.getJsonValueName(), progressRate);
        // Protocol cmd, node logicalDevice_0 and method SetPara form the command envelope around
        // the one-entry parameter map.
        JsonData data = new JsonData(ProtocolType.cmd, NodeType.logicalDevice_0, NodeMethods.SetPara.getJsonValueName(), parameter);

        JsonParameter jsonParameter = new JsonParameter(data);

        Log.i("State", "resetfactoryData: "+jsonParameter.toJSONArrayString());
        // toBinaryArray gives a list that ListHelper.getBytes flattens into the array sent; both
        // forms are logged around this step.
        byte[] bytes1 = ListHelper.getBytes(jsonParameter.toBinaryArray());
        Log.i("State", "resetfactoryData: "+ Arrays.toString(bytes1));

        appLayer.app_sendData(bytes1, isNavbow, characteristic,
                new BluetoothSendSuccess() {
                    @Override
                    public void onBluetoothSendSuccess( LinkLayerCommData data) {
                        Log.e("add", "发送成功");
                    }
                }, new BluetoothSendFailure() {
                    @Override
                    public void onBluetoothSendFailure( LinkLayerCommData data, byte reason, byte[] extraInfo, BluetoothSendFailure.FailureError error) {
                        Log.e("add", "发送失败--------------");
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
