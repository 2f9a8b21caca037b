/*
 * Sends a "SetPara" command to the device that sets one value, Watm, to workDuration. The flag b
 * picks the NavbowPro consume node or the generic consume node, and it is also passed to
 * app_sendData. The caller's stCmd is changed in place: its node, md, type and par are overwritten
 * and keep those values after the call. TransformerNavbowPro.transform encodes the command before
 * it is sent. An IOException from encoding, or a send failure, dismisses the loading dialog and
 * posts code 1 to a static handler that toasts send_data_error.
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

public class DeviceWaterControlUtils {
    /**
     * Reacts only to code 1 and ignores every other code. Built with the no-argument constructor,
     * it runs on the Looper of the thread that first loads this class.
     */
    static Handler blconnecthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtil.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getResources().getString(R.string.send_data_error));
            }
        }
    };

    public static void waterControl(boolean b, LoadingDialogN loadingdialog, int workDuration, StCmd stCmd, List<Object> parList, Map<String, Object> parMap, BluetoothAppLayer bluetoothAppLayer, BluetoothGattCharacteristic writerNotifyCharacteristic, StartUseDeviceActivity startUseDeviceActivity) {
        // When b is true the NavbowPro consume node is chosen, and otherwise Transfer's generic
        // consume node.
        if (b) {
            stCmd.setNode(TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT);
        } else {
            stCmd.setNode(Transfer.CONSUME_NODE_INT);
        }
        stCmd.setMd("cmd");
        stCmd.setType("SetPara");
        // par becomes a list holding one ordered map. With workDuration = 30 it holds a single map
        // whose only entry is "Watm" → 30.
        List list = new ArrayList<>();
        Map map = new LinkedHashMap<>();
        map.put("Watm", workDuration);
        list.add(map);
        stCmd.setPar(list);
        // loadingdialog must be non-null here, even though the failure callback checks for null.
        // The dialog is dismissed only on send failure or an IOException from transform. Success
        // leaves it showing.
        loadingdialog.show();
        // transform runs before app_sendData, so if it throws IOException nothing is sent and
        // control goes straight to the catch below.
        try {
            bluetoothAppLayer.app_sendData(TransformerNavbowPro.transform(stCmd), b, writerNotifyCharacteristic, new BluetoothSendSuccess() {
                @Override
                public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                    Log.e("State", "发送成功");
                }
            }, new BluetoothSendFailure() {
                @Override
                public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[] bytes, BluetoothSendFailure.FailureError failureError) {
                    Log.e("State", "发送失败");
                    // Checking isShowing means dismiss is called only while the dialog is still on
                    // screen.
                    if (loadingdialog != null && loadingdialog.isShowing()) {
                        loadingdialog.dismiss();
                    }
                    Message mm = new Message();
                    mm.what = 1;
                    blconnecthandler.sendMessage(mm);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            if (loadingdialog != null && loadingdialog.isShowing()) {
                loadingdialog.dismiss();
            }
            // sendEmptyMessage(1) has the same effect as the Message with what = 1 built in the
            // failure callback.
            blconnecthandler.sendEmptyMessage(1);
        }
    }
}
