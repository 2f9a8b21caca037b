/*
 * Sends a Time value to the device as a SetPara command over Bluetooth. setTime picks the node
 * from isValveBlue, wraps the time in a one-entry parameter list and sends it. Both failure paths
 * post code 1 to a static handler, which shows the send-error toast.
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

public class DeviceSetNavbowProTimeUtils {
    /**
     * The no-argument constructor binds this handler to the Looper of the thread that first
     * initializes the class. It shows the toast only for code 1.
     */
    static Handler blconnecthandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if (msg.what == 1){
                ToastUtil.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getResources().getString(R.string.send_data_error));

            }
        }
    };

    /**
     * 设置时间
     */
    public static void setTime(boolean isValveBlue, LoadingDialogN loadingDialogN, int time, StCmd stCmd, List<Object> parList, Map<String, Object> parMap, BluetoothAppLayer bluetoothAppLayer, BluetoothGattCharacteristic mCharacteristic, StartUseDeviceActivity mActivity) {
        // isValveBlue chooses the NavbowPro node or the plain consume node, and it is also
        // forwarded to app_sendData.
        if (isValveBlue) {
            stCmd.setNode(TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT);
        } else {
            stCmd.setNode(Transfer.CONSUME_NODE_INT);
        }
        stCmd.setMd("cmd");
        stCmd.setType("SetPara");

        // New collections replace the passed-in list and map, so the caller's objects are not
        // filled.
        parList = new ArrayList<>();
        parMap = new LinkedHashMap<>();
        // time is sent exactly as given, as an Integer under the key Time, with no range check
        // here.
        parMap.put("Time", time);
        parList.add(parMap);
        stCmd.setPar(parList);
        try {
            // The success callback only logs. The loading dialog is neither shown nor dismissed
            // anywhere in this method.
            bluetoothAppLayer.app_sendData(Transformer.transform(stCmd), isValveBlue, mCharacteristic, new BluetoothSendSuccess() {
                @Override
                public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                    Log.e("State", "发送成功");
                }
            }, new BluetoothSendFailure() {
                @Override
                public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[] bytes, BluetoothSendFailure.FailureError failureError) {
                    Log.e("State", "发送失败");
                    // Failure is reported by posting code 1, and the handler turns it into a
                    // toast.
                    Message msg = new Message();
                    msg.what = 1;
                    blconnecthandler.sendMessage(msg);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // The same code 1 is posted when transform throws, so both failure paths look
            // identical to the user.
            Message msg = new Message();
            msg.what = 1;
            blconnecthandler.sendMessage(msg);
        }
    }
}
