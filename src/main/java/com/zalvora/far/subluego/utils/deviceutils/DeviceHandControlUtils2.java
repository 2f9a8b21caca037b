/*
 * Sends the hand-control start mode to an Altivs device using the JsonData/JsonParameter encoding
 * instead of StCmd. handControl puts the state byte under the startMode key of a SetPara command
 * and logs both its JSON array form and the final byte array. It then shows the loading dialog and
 * sends the bytes through the BluetoothAppLayer. A failed send dismisses the dialog and posts
 * message 1 to the static handler, which shows the send-error toast; success is only logged.
 */
package com.zalvora.far.subluego.utils.deviceutils;

import android.annotation.SuppressLint;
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

public class DeviceHandControlUtils2 {
    @SuppressLint("HandlerLeak")
    static Handler blconnecthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtil.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getResources().getString(R.string.send_data_error));
            }
        }
    };
    /**
     * 手控
     */
    public static void handControl(boolean isNewDevice, final LoadingDialogN loadingDialog, byte state, StCmd stCmd, List<Object> par,
                                   Map<String, Object> pars, BluetoothAppLayer layer,
                                   BluetoothGattCharacteristic characteristic) {

        LinkedHashMap<String , Object> linkedHashMap = new LinkedHashMap<>();

        // state already arrives as a byte, so it is stored without narrowing, whereas
        // DeviceHandControlUtils.handControl takes an int.
        linkedHashMap.put(AltivsAP9001Parameter.startMode.getJsonValueName(),state);

        // The node type is fixed to Altivs, and isNewDevice only affects the app_sendData call.
        JsonData jsonData = new JsonData(ProtocolType.cmd, NodeType.Altivs, NodeMethods.SetPara.getJsonValueName(),linkedHashMap);

        JsonParameter jsonParameter = new JsonParameter(jsonData);

        Log.i("State", "handControl: "+jsonParameter.toJSONArrayString());

        // toBinaryArray yields the payload, which ListHelper.getBytes turns into the byte[] that
        // is both logged with Arrays.toString and sent.
        byte[] bytes = ListHelper.getBytes(jsonParameter.toBinaryArray());

        Log.i("State", "handControl: "+ Arrays.toString(bytes));

        // Shown unconditionally, so loadingDialog must be non-null; it is closed only when the
        // send fails.
        loadingDialog.show();

        layer.app_sendData(bytes,isNewDevice,characteristic, new BluetoothSendSuccess() {
            @Override
            public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                Log.e("State", "发送成功");
            }
        }, new BluetoothSendFailure() {
            @Override
            public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[] bytes, FailureError failureError) {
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
