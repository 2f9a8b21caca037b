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

/**
 * Sends the Deptc depth unit value using the TransformerNavbowPro encoding.
 */
public class DeviceDepthUnitconversionUtil {

    //深度单位转换

    public static void depthUnitconversion( boolean removeDeviceConnecect, int data, StCmd cmd, List<Object> mDataState,Map<String, Object> mDataDeviceInfo,BluetoothAppLayer btal,BluetoothGattCharacteristic bgc, StartUseDeviceActivity activity) {
        // 判断讯码和直连，发送数据
        if (removeDeviceConnecect){
            // removeDeviceConnecect chooses both the node and the second argument of app_sendData.
            cmd.setNode(TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT);//讯码
        }else{
            cmd.setNode(Transfer.CONSUME_NODE_INT);//直连
        }
        cmd.setMd("cmd");
        cmd.setType("SetPara");
        List<Object> list = new ArrayList<>();
        Map<String, Object> map = new LinkedHashMap<>();
        // data is passed through without a range check or scaling.
        map.put("Deptc",data);
        list.add(map);
        cmd.setPar(list);

        // This helper takes no loading dialog, so a failure only shows the toast.
        try {
            btal.app_sendData(TransformerNavbowPro.transform(cmd),removeDeviceConnecect,bgc, new BluetoothSendSuccess() {
                @Override
                public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                    Log.e("State","发送成功");
                }
            }, new BluetoothSendFailure() {
                @Override
                public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte nAck, byte[] data, BluetoothSendFailure.FailureError reason) {
                    Log.e("State","发送失败");
                    Message blmsg = new Message();
                    blmsg.what = 1;
                    blconnecthandler.sendMessage(blmsg);
                }
            });
        } catch (IOException e) {
            // On IOException nothing is sent and the send-failure toast is raised.
            e.printStackTrace();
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
