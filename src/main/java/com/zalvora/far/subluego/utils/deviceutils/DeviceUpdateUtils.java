/*
 * Sends a SetPara command with the key Upsw and an empty string value to Transfer.DEVICE_NODE_INT.
 * The command is converted by Transformer.transform and passed to app_sendData with the caller's
 * isBredr flag and characteristic. The whole StCmd is logged as JSON through fastjson before
 * sending. On success it only logs. A failure callback or an IOException posts what = 1 to the
 * static handler, which shows the send-error toast.
 */
package com.zalvora.far.subluego.utils.deviceutils;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceUpdateUtils {

    /**
     * The node does not depend on isBredr; the flag only reaches app_sendData. The caller's StCmd
     * is rewritten in place.
     */
    public static void deviceUpdate(boolean isBredr, StCmd stCmd, List<Object> par, Map<String, Object> map, BluetoothAppLayer mBluetoothAppLayer, BluetoothGattCharacteristic blconnectgatt) {

        stCmd.setNode(Transfer.DEVICE_NODE_INT);
        stCmd.setMd("cmd");
        stCmd.setType("SetPara");
        par = new ArrayList<>();
        map = new LinkedHashMap<>();
        // par becomes a one-element list holding one map with the single key Upsw.
        map.put("Upsw", "");
        par.add(map);
        stCmd.setPar(par);
        // The command is serialized for the log before sending, so the logged JSON shows the node,
        // md, type and par as built even if the send fails afterwards.
        Log.e("update", "固件升级" + JSON.toJSONString(stCmd));

        try {
            // Either Transformer.transform or app_sendData may throw the IOException handled
            // below.
            mBluetoothAppLayer.app_sendData(Transformer.transform(stCmd), isBredr, blconnectgatt, new BluetoothSendSuccess() {
                @Override
                public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                    Log.e("update", "发送成功");
                }
            }, new BluetoothSendFailure() {
                @Override
                public void onBluetoothSendFailure(LinkLayerCommData mCommData, byte status, byte[] updateValue, FailureError failureError) {
                    Log.e("update", "发送失败");
                    Message message = new Message();
                    message.what = 1;
                    blconnecthandler.sendMessage(message);
                }
            });
        } catch (IOException e) {
            // IOException is printed and also posts what = 1, so the toast shows.
            e.printStackTrace();
            Message message = new Message();
            message.what = 1;
            blconnecthandler.sendMessage(message);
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
