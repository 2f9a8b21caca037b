/*
 * Sends the same Calg commands with fixed transport choices. gyrocalibration always uses
 * TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT but still forwards isBredr to app_sendData.
 * gyrogetStatus uses TransferNavbowPro.CONSUME_MOTORBOAT_NODE_INT and always passes true. Each
 * method rewrites the caller's StCmd as a cmd frame (SetPara writing Calg = 255, or GetPara
 * reading Calg), converts it with Transformer.transform and sends it. A failed send or an
 * IOException posts what = 1 to this class's own static handler, which shows the send-error toast,
 * and gyrogetStatus also dismisses a showing dialog on failure.
 */
package com.zalvora.far.subluego.utils.deviceutils;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.protocol.StCmd;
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

public class DeviceStartGyrocalibrationUtils2 {

    public static void gyrocalibration(boolean isBredr, final LoadingDialogN dialog, StCmd stCmd, List<Object> par, Map<String, Object> map, BluetoothAppLayer mBluetoothAppLayer, BluetoothGattCharacteristic blconnectgatt) {
            // The node is fixed whatever isBredr holds, and the flag only reaches app_sendData.
            // For example, isBredr false still sends CONSUME_NAVBOWPRO_NODE_INT.
            stCmd.setNode(TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT);
        stCmd.setMd("cmd");
        stCmd.setType("SetPara");
        // par becomes [{Calg=255}], one insertion-ordered map inside a one-element list.
        par = new ArrayList<>();
        map = new LinkedHashMap<>();
        map.put("Calg", 255);
        par.add(map);
        stCmd.setPar(par);
        try {
            // An IOException from Transformer.transform or from app_sendData lands in the catch
            // below. Success is only logged.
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
            // IOException posts the same toast as a failed send.
            e.printStackTrace();
            blconnecthandler.sendEmptyMessage(1);
        }
    }

    // 发送完数据处理是否发送成功
    static Handler blconnecthandler = new Handler() {
        // Only what = 1 leads to the send_data_error toast, and other values do nothing. The
        // handler belongs to the looper of the thread that initialized this class.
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
     * This method takes no isBredr parameter. Every call uses CONSUME_MOTORBOAT_NODE_INT as the
     * node and true as app_sendData's flag.
     */
    public static void gyrogetStatus(final LoadingDialogN dialog, StCmd stCmd, List<Object> par, Map<String, Object> map, BluetoothAppLayer mBluetoothAppLayer, BluetoothGattCharacteristic blconnectgatt) {
        stCmd.setNode(TransferNavbowPro.CONSUME_MOTORBOAT_NODE_INT);
        stCmd.setMd("cmd");
        stCmd.setType("GetPara");
        // 读取数据格式
        par = new ArrayList<>();
        // par is the bare key list [Calg], a read request. No reply is read in this method.
        par.add("Calg");
        stCmd.setPar(par);
        try {
            mBluetoothAppLayer.app_sendData(Transformer.transform(stCmd), true, blconnectgatt, new BluetoothSendSuccess() {
                @Override
                public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                    Log.e("State", "自检时==发送成功");
                }
            }, new BluetoothSendFailure() {
                @Override
                public void onBluetoothSendFailure(LinkLayerCommData mCommData, byte status, byte[] updateValue, FailureError failureError) {
                    Log.e("State", "发送失败");
                    // The dialog is dismissed only if it is non-null and still showing, and only
                    // on this failure path.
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
