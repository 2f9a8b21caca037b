/*
 * Sends one SetPara command that writes the caller's int value under the key Tempc.
 * tempUnitconversion fills the caller's StCmd: node chosen by isBredr, md cmd, type SetPara and
 * par [{Tempc=value}]. It converts the StCmd with TransformerNavbowPro.transform for both node
 * choices and passes the result to app_sendData with the same isBredr flag and GATT
 * characteristic. On success it only logs. A failure callback or an IOException posts what = 1 to
 * the static handler, which shows the send-error toast.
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
import com.zalvora.far.subluego.protocol.TransformerNavbowPro;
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

public class DeviceTempUnitconversionUtil {

    /**
     * value is put into the map unchanged, so value 1 gives par [{Tempc=1}]. The caller's StCmd
     * keeps these settings after the call.
     */
    public static void tempUnitconversion(boolean isBredr, int value, StCmd stCmd, List<Object> par, Map<String, Object> map,
                                          BluetoothAppLayer mBluetoothAppLayer, BluetoothGattCharacteristic blconnectgatt, StartUseDeviceActivity startUseDeviceActivity) {
        // true selects TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT and false selects
        // Transfer.CONSUME_NODE_INT. The same flag goes on to app_sendData.
        if (isBredr) {
            stCmd.setNode(TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT);
        } else {
            stCmd.setNode(Transfer.CONSUME_NODE_INT);
        }
        stCmd.setMd("cmd");
        stCmd.setType("SetPara");
        par = new ArrayList<>();
        map = new LinkedHashMap<>();
        map.put("Tempc", value);
        par.add(map);
        stCmd.setPar(par);
        try {
            // TransformerNavbowPro.transform builds the frame whichever node was chosen. It or
            // app_sendData may throw the IOException caught below.
            mBluetoothAppLayer.app_sendData(TransformerNavbowPro.transform(stCmd), isBredr, blconnectgatt, new BluetoothSendSuccess() {
                @Override
                public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                    Log.e("State", "发送成功");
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
