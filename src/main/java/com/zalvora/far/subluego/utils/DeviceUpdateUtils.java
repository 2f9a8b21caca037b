/*
 * Sends a firmware-upgrade command to a Bluetooth device and shows a toast when the send fails.
 * deviceUpdate fills the given StCmd as a SetPara command for node 0 and passes it through
 * Transformer. It then gives the bytes to the BluetoothAppLayer on the given characteristic. Both
 * failure paths, the send-failure callback and an IOException, post message 1 to the shared static
 * handler, which shows the send_data_error string.
 */
package com.zalvora.far.subluego.utils;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.protocol.StCmd;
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
     * 设备升级
     */
    public static void deviceUpdate(boolean response, StCmd stCmd, List<Object> listData, Map<String, Object> mapData,BluetoothAppLayer layer, BluetoothGattCharacteristic sendGattCharacteristic) {
        // The caller's StCmd is changed in place, so any earlier node, md, type or par values are
        // replaced.
        stCmd.setNode(0);
        stCmd.setMd("cmd");
        stCmd.setType("SetPara");
        List<Object> par = new ArrayList<>();
        // par holds a single map whose only entry is Upsw with an empty string value.
        Map<String, Object> upsw = new LinkedHashMap<>();
        upsw.put("Upsw", "");
        par.add(upsw);
        stCmd.setPar(par);
        Log.e("update", "固件升级" + JSON.toJSONString(stCmd));
        try {
            // A successful send is only logged. A failed send posts what = 1 so that the toast is
            // shown through the handler. An IOException is printed and also posts what = 1.
            layer.app_sendData(Transformer.transform(stCmd),
                    response,
                    sendGattCharacteristic,
                    new BluetoothSendSuccess() {
                        @Override
                        public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                            Log.e("update", "发送成功");
                        }
                    },
                    new BluetoothSendFailure() {
                        @Override
                        public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte returnCode, byte[] data, FailureError reason) {
                            Log.e("update", "发送失败");
                            Message msg = new Message();
                            msg.what = 1;
                            blconnecthandler.sendMessage(msg);
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 1;
            blconnecthandler.sendMessage(msg);
        }
    }

    /**
     * The handler is shared by both failure paths, so the toast runs on the thread this handler is
     * bound to rather than on whichever thread calls the failure callback. Message codes other
     * than 1 are ignored.
     */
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
