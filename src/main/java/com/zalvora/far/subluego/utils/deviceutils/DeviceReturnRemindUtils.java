/*
 * Sends a SetPara command that sets "Trub" to ruleId. The command goes to the Navbow consume node
 * or to Transfer's consume node, as isNavbow chooses, is encoded by Transformer and is written to
 * the GATT characteristic. The caller's StCmd is overwritten in place. The loading dialog is shown
 * once the command is built; a failed encoding or send closes it and posts message 1 to the static
 * handler, which shows the send-error toast, while a successful send only logs.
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

public class DeviceReturnRemindUtils {

    /**
     * Shared by every call and bound to the looper of the thread that first loads the class.
     */
    static Handler blconnecthandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String sendDataError=BaseApplication.getInstance().getResources().getString(R.string.send_data_error);
                ToastUtil.showToast(BaseApplication.getInstance(),sendDataError);
            }
        };
    };


    /**
     * par and parchild are replaced by new containers, so the caller's list and map are not
     * changed.
     */
    public static void returnControl(boolean isNavbow,final LoadingDialogN loadingDialog, final int ruleId, StCmd stCmd, List<Object> par, Map<String, Object> parchild,
                                     BluetoothAppLayer bluetoothAppLayer, BluetoothGattCharacteristic characteristic, StartUseDeviceActivity context){
        // isNavbow picks the node here and is also passed to app_sendData.
        if (isNavbow) {
            stCmd.setNode(TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT);
        } else {
            stCmd.setNode(Transfer.CONSUME_NODE_INT);
        }
        stCmd.setMd("cmd");
        stCmd.setType("SetPara");
        par = new ArrayList<>();
        parchild = new LinkedHashMap<>();
        // For ruleId 2 the parameter list becomes [{Trub=2}].
        parchild.put("Trub", ruleId);
        par.add(parchild);
        stCmd.setPar(par);
        // Shown only after the command is built and before encoding. A failed encoding or send
        // dismisses it.
        loadingDialog.show();
        try {
            byte[] bytes = Transformer.transform(stCmd);
            bluetoothAppLayer.app_sendData(bytes, isNavbow, characteristic,
                    new BluetoothSendSuccess() {
                        @Override
                        public void onBluetoothSendSuccess( LinkLayerCommData data) {
                            Log.e("State", "发送成功");
                        }
                    }, new BluetoothSendFailure() {
                        @Override
                        public void onBluetoothSendFailure( LinkLayerCommData data, byte reason, byte[] extraInfo, BluetoothSendFailure.FailureError error) {
                            Log.e("State", "发送失败");
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // Posting to the handler keeps the toast on its looper, whatever
                            // thread runs this callback.
                            Message msg = new Message();
                            msg.what = 1;
                            blconnecthandler.sendMessage(msg);

                        }
                    });
        } catch (IOException e) {
            // On an encoding failure nothing is sent; the dialog is closed and the toast appears.
            e.printStackTrace();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            blconnecthandler.sendEmptyMessage(1);
        }
    }
}
