/*
 * Sends a SetPara command to the device node that sets "Fset" to the given progressRate, encodes
 * it with TransformerNavbowPro and writes it to the GATT characteristic. The loading dialog is
 * never shown here; a send failure dismisses it if the caller showed it. Both a failed send and a
 * failed encoding post message 1 to the static handler, which shows the send-error toast. The
 * caller's StCmd is overwritten in place.
 */
package com.zalvora.far.subluego.utils.deviceutils;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.device.StartUseDeviceActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.protocol.StCmd;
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

public class DeviceResetFactoryDataUtils {

    /**
     * Shared by all calls and bound to the looper of the thread that first loads the class, so the
     * toast shows there.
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
     * par and parchild are reassigned to new containers below, so the caller's list and map are
     * left as they were.
     */
    public static void resetfactoryData(boolean isNavbow,final LoadingDialogN loadingDialog, int progressRate, StCmd stCmd, List<Object> par,
                                        Map<String, Object> parchild, BluetoothAppLayer appLayer, BluetoothGattCharacteristic characteristic,
                                        final StartUseDeviceActivity context){


        // The device node is used whatever isNavbow is; the flag only reaches app_sendData.
        stCmd.setNode(TransferNavbowPro.DEVICE_NODE_INT);
        stCmd.setMd("cmd");
        stCmd.setType("SetPara");
        par = new ArrayList<>();
        parchild = new LinkedHashMap<>();
        // For progressRate 1 the parameter list is [{Fset=1}].
        parchild.put("Fset", progressRate);
        par.add(parchild);
        stCmd.setPar(par);
        // Logs the full command as JSON before it is encoded.
        Log.e("PRINT1207", JSON.toJSONString(stCmd));
        try {
            // This encoder is used for both device kinds.
            byte[] bytes = TransformerNavbowPro.transform(stCmd);
            appLayer.app_sendData(bytes, isNavbow, characteristic,
                    new BluetoothSendSuccess() {
                        @Override
                        public void onBluetoothSendSuccess(
                                LinkLayerCommData linkLayerCommData) {
                            Log.e("add", "发送成功");
                        }
                    }, new BluetoothSendFailure() {
                        @Override
                        public void onBluetoothSendFailure( LinkLayerCommData data, byte reason, byte[] extraInfo, BluetoothSendFailure.FailureError error) {
                            Log.e("add", "发送失败--------------");
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            Message msg = new Message();
                            msg.what = 1;
                            blconnecthandler.sendMessage(msg);
                        }
                    });

        } catch (IOException e) {
            // On an encoding failure nothing is sent and the send-error toast is posted.
            e.printStackTrace();
            // Unlike a send failure, this path leaves the loading dialog as it is.
            blconnecthandler.sendEmptyMessage(1);
        }
    }
}
