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

/**
 * Sends the Depm depth through StCmd and Transformer, with no scaling.
 */
public class DeviceDepthControlUtils {


    //设置深度
    public static void depthControl(boolean removeDeviceConnecect, final LoadingDialogN dialog, int data, StCmd cmd, List<Object> mDataState, Map<String, Object> mDataDeviceInfo, BluetoothAppLayer btal, BluetoothGattCharacteristic bgc, StartUseDeviceActivity activity) {
        // 判断讯码和直连，发送数据
        if (removeDeviceConnecect){
            // removeDeviceConnecect chooses both the node and the second argument of app_sendData,
            // so the two always agree.
            cmd.setNode(TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT);//讯码
        }else{
            cmd.setNode(Transfer.CONSUME_NODE_INT);//直连
        }
        cmd.setMd("cmd");
        cmd.setType("SetPara");
        List<Object> list = new ArrayList<>();
        Map<String, Object> map = new LinkedHashMap<>();
        // data is sent as given. DeviceDepthControlUtils2 multiplies it by 100 instead.
        map.put("Depm", data);
        list.add(map);
        cmd.setPar(list);
        // The dialog is shown before sending. The failure callback or a send error dismisses it here.
        dialog.show();
        try {
            btal.app_sendData(Transformer.transform(cmd), removeDeviceConnecect, bgc, new BluetoothSendSuccess() {
                @Override
                public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                    Log.e("State", "发送成功");
                }
            }, new BluetoothSendFailure() {
                @Override
                public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte nAck, byte[] data, BluetoothSendFailure.FailureError reason) {
                    Log.e("State", "发送失败");
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Message blmsg = new Message();
                    blmsg.what = 1;
                    // The toast is raised through the handler rather than directly from the
                    // callback.
                    blconnecthandler.sendMessage(blmsg);
                }
            });
        } catch (IOException e) {
            // On IOException the dialog is dismissed and the send-failure toast is raised.
            e.printStackTrace();
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            blconnecthandler.sendEmptyMessage(1);
        }
    }
    /**
     * Only what == 1 is handled; it shows the send-failure toast.
     */
    static Handler blconnecthandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ToastUtil.showToast(BaseApplication.getInstance(),
                        BaseApplication.getInstance().getResources().getString(R.string.send_data_error));
            }
        }
    };
}
