/*
 * Sends a speed setting as a SetPara command with one Spdm entry on the consume node, for any
 * Activity. speedControl shows the loading dialog and sends through the app_sendData overload
 * without a flag. A send failure closes the dialog, toasts and finishes the activity, while an
 * IOException only closes the dialog and toasts.
 */
package com.zalvora.far.subluego.utils.deviceutils;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.protocol.StCmd;
import com.zalvora.far.subluego.protocol.Transfer;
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

public class DeviceSpeedControlUtils2 {
    /**
     * 速度控制
     */
    public static void speedControl(LoadingDialogN loadingDialogN, int parameter, StCmd stCmd, List<Object> parList, Map<String, Object> parMap, BluetoothAppLayer bluetoothAppLayer, BluetoothGattCharacteristic mCharacteristic, Activity mActivity) {

        // The destination is always CONSUME_NODE_INT.
        stCmd.setNode(Transfer.CONSUME_NODE_INT);
        stCmd.setMd("cmd");
        stCmd.setType("SetPara");

        // The passed-in list and map are replaced, so the caller's objects are not filled.
        parList = new ArrayList<>();
        parMap = new LinkedHashMap<>();
        // The speed value is placed under Spdm exactly as passed.
        parMap.put("Spdm", parameter);
        parList.add(parMap);
        stCmd.setPar(parList);
        // The dialog is shown before sending. The failure callback and the IOException handler
        // below dismiss it.
        loadingDialogN.show();
        try {
            // transform can throw IOException before the send. On success only a log line is
            // written, and the dialog remains open.
            bluetoothAppLayer.app_sendData(Transformer.transform(stCmd), mCharacteristic, new BluetoothSendSuccess() {
                @Override
                public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                    Log.e("State", "发送成功");
                }
            }, new BluetoothSendFailure() {
                @Override
                public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[] bytes, BluetoothSendFailure.FailureError failureError) {
                    Log.e("State", "发送失败");
                    if (loadingDialogN != null && loadingDialogN.isShowing()) {
                        loadingDialogN.dismiss();
                    }
                    // The toast uses the activity as context, and the activity is then finished.
                    ToastUtil.showToast(mActivity, R.string.send_data_error);
                    mActivity.finish();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            if (loadingDialogN != null && loadingDialogN.isShowing()) {
                loadingDialogN.dismiss();
            }
            // Unlike the send-failure callback, this path leaves the activity open after the
            // toast.
            ToastUtil.showToast(mActivity, R.string.send_data_error);
        }
    }
}
