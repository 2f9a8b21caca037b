/*
 * Builds and sends two command frames over a Bluetooth link: a SetPara that writes 255 under the
 * key Calg, and a GetPara that asks for the Calg value. Both methods fill in the caller's StCmd in
 * place (node, md, type, par), convert it with Transformer.transform and hand it to app_sendData
 * along with the isBredr flag and the GATT characteristic. The isBredr flag picks the node
 * constant before the frame is built. On success the code only writes a log line. A reported send
 * failure or an IOException posts what = 1 to the shared static handler, which shows the
 * send-error toast, and only gyrocalibration's sibling gyrogetStatus also closes a dialog that is
 * still showing.
 */
package com.zalvora.far.subluego.utils.deviceutils;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.device.StartUseDeviceActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.protocol.StCmd;
import com.zalvora.far.subluego.protocol.Transfer;
import com.zalvora.far.subluego.protocol.TransferNavbowPro;
import com.zalvora.far.subluego.protocol.Transformer;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceStartGyrocalibrationUtils {

    /**
     * The caller's StCmd is changed in place, so after the call it still holds this node, md, type
     * and par. The outcome is reported later through the two callbacks passed to app_sendData, not
     * through a return value.
     */
    public static void gyrocalibration(boolean isBredr, final LoadingDialogN dialog, StCmd stCmd, List<Object> par, Map<String, Object> map, BluetoothAppLayer mBluetoothAppLayer, BluetoothGattCharacteristic blconnectgatt, StartUseDeviceActivity startUseDeviceActivity) {
        // When isBredr is true the node is TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT, otherwise
        // Transfer.CONSUME_NODE_INT. The same flag is then passed on to app_sendData.
        if (isBredr) {
            stCmd.setNode(TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT);
        } else {
            stCmd.setNode(Transfer.CONSUME_NODE_INT);
        }
        stCmd.setMd("cmd");
        stCmd.setType("SetPara");
        // par ends up as a one-element list holding one map, [{Calg=255}]. The LinkedHashMap keeps
        // its keys in insertion order.
        par = new ArrayList<>();
        map = new LinkedHashMap<>();
        map.put("Calg", 255);
        par.add(map);
        stCmd.setPar(par);
        try {
            // Either Transformer.transform or app_sendData may throw the IOException caught below.
            // The success callback only logs, so nothing here tells the UI that the send worked.
            mBluetoothAppLayer.app_sendData(Transformer.transform(stCmd), isBredr, blconnectgatt, new BluetoothSendSuccess() {
                @Override
                public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                    Log.e("State", "自检时==发送成功");
                }
            }, new BluetoothSendFailure() {
                @Override
                public void onBluetoothSendFailure(LinkLayerCommData mCommData, byte status, byte[] updateValue, FailureError failureError) {
                    Log.e("State", "发送失败");
                    Message message = new Message();
                    message.what = 1;
                    blconnecthandler.sendMessage(message);
                }
            });
        } catch (IOException e) {
            // An IOException posts the same toast as a failed send.
            e.printStackTrace();
            blconnecthandler.sendEmptyMessage(1);
        }
    }

    // 发送完数据处理是否发送成功
    static Handler blconnecthandler = new Handler() {
        // Only what = 1 is handled; it shows the send_data_error string using the application
        // context, and any other what value is ignored. The no-argument Handler constructor ties
        // this handler to the looper of the thread that initializes the class, so handleMessage
        // runs on that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getResources().getString(R.string.send_data_error));
                    break;
            }
        }
    };

    /**
     * This uses the same send path as gyrocalibration, but as a GetPara. Its par is the bare key
     * list [Calg], which asks for the value instead of setting it. No reply is read in this
     * method.
     */
    public static void gyrogetStatus(boolean isBredr, final LoadingDialogN dialog, StCmd stCmd, List<Object> par, Map<String, Object> map, BluetoothAppLayer mBluetoothAppLayer, BluetoothGattCharacteristic blconnectgatt, StartUseDeviceActivity startUseDeviceActivity) {
        if (isBredr) {
            stCmd.setNode(TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT);
        } else {
            stCmd.setNode(Transfer.CONSUME_NODE_INT);
        }
        stCmd.setMd("cmd");
        stCmd.setType("GetPara");
        // 读取数据格式
        par = new ArrayList<>();
        par.add("Calg");
        stCmd.setPar(par);
        try {
            mBluetoothAppLayer.app_sendData(Transformer.transform(stCmd), isBredr, blconnectgatt, new BluetoothSendSuccess() {
                @Override
                public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                    Log.e("State", "自检时==发送成功");
                }
            }, new BluetoothSendFailure() {
                @Override
                public void onBluetoothSendFailure(LinkLayerCommData mCommData, byte status, byte[] updateValue, FailureError failureError) {
                    Log.e("State", "发送失败");
                    // The dialog is final so the anonymous callback can reach it. It is
                    // null-checked and dismissed only while showing, so a null dialog or one
                    // already closed causes no call.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Message message = new Message();
                    message.what = 1;
                    blconnecthandler.sendMessage(message);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            blconnecthandler.sendEmptyMessage(1);
        }
    }
}
