/*
 * Sends a GetPara request for the key Svsn to Transfer.DEVICE_NODE_INT. sendUpdateVersion rewrites
 * the caller's StCmd, converts it with Transformer.transform and sends it through app_sendData
 * with the caller's isBredr flag and characteristic. The reply is not read here. On success it
 * only logs. A failure callback or an IOException posts what = 1 to this class's own static
 * handler, which shows the send-error toast.
 */
package com.zalvora.far.subluego.utils.deviceutils;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.protocol.StCmd;
import com.zalvora.far.subluego.protocol.Transfer;
import com.zalvora.far.subluego.protocol.Transformer;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeviceUpdateVersionUtils2 {

    /**
     * The node stays Transfer.DEVICE_NODE_INT for either isBredr value, and the flag is only
     * forwarded to app_sendData.
     */
    public static void sendUpdateVersion(boolean isBredr, StCmd stCmd, List<Object> par,  BluetoothAppLayer mBluetoothAppLayer, BluetoothGattCharacteristic blconnectgatt) {
            stCmd.setNode(Transfer.DEVICE_NODE_INT);
        stCmd.setMd("cmd");
        stCmd.setType("GetPara");
        // 读取数据格式
        par = new ArrayList<>();
        // par becomes [Svsn], one bare key with no value.
        par.add("Svsn");
        stCmd.setPar(par);
        try {
            // An IOException from building the frame or from app_sendData goes to the catch below.
            mBluetoothAppLayer.app_sendData(Transformer.transform(stCmd), isBredr, blconnectgatt, new BluetoothSendSuccess() {
                @Override
                public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                    Log.e("DeviceUpdateVersion", "发送成功");
                }
            }, new BluetoothSendFailure() {
                @Override
                public void onBluetoothSendFailure(LinkLayerCommData mCommData, byte status, byte[] updateValue, FailureError failureError) {
                    Log.e("DeviceUpdateVersion", "发送失败");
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

}
