/*
 * Sets the device's start mode (hand control) by sending a SetPara command that assigns StartMode
 * the given state over a Bluetooth GATT characteristic. handControl fills the caller's StCmd,
 * picks the node by protocol generation, shows the loading dialog, and sends the bytes produced by
 * Transformer.transform. Success is only logged and leaves the dialog showing. A failed send or an
 * IOException dismisses it and posts message 1 to the static handler for the send-error toast.
 */
package com.zalvora.far.subluego.utils.deviceutils;

import android.annotation.SuppressLint;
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

public class DeviceHandControlUtils {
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
    public static void handControl(boolean isNewDevice, final LoadingDialogN loadingDialog, int state, StCmd stCmd, List<Object> par,
                                   Map<String, Object> pars, BluetoothAppLayer layer,
                                   BluetoothGattCharacteristic characteristic, StartUseDeviceActivity startUseDeviceActivity) {
        // The new protocol uses the TransferNavbowPro node and the old one the Transfer node;
        // isNewDevice is also handed on to app_sendData.
        if (isNewDevice) {   //新版本协议
            stCmd.setNode(TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT);
        } else {
            stCmd.setNode(Transfer.CONSUME_NODE_INT);
        }
        stCmd.setMd("cmd");
        stCmd.setType("SetPara");

        List<Object> stringList = new ArrayList<>();
        Map<String , Object> map = new LinkedHashMap<>();

        // state is stored as an int. As in the other SetPara builders here, the name-value map is
        // wrapped in a one-element list.
        map.put("StartMode",state);

        stringList.add(map);
        stCmd.setPar(stringList);
        // loadingDialog must be non-null because it is shown unconditionally. It is shown before
        // the send, and only the failure paths below close it.
        loadingDialog.show();
        try {
            layer.app_sendData(Transformer.transform(stCmd), isNewDevice, characteristic, new BluetoothSendSuccess() {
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
        } catch (IOException e) {
            // An IOException closes the dialog and posts the same error toast as a send failure.
            e.printStackTrace();
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Message msg = new Message();
            msg.what = 1;
            blconnecthandler.sendMessage(msg);
        }
    }

}
