package com.zalvora.far.subluego.utils.deviceutils;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.protocol.StCmd;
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
 * Same Deptc request as DeviceDepthUnitconversionUtil, but with no connection flag.
 */
public class DeviceDepthUnitconversionUtil2 {

    //深度单位转换

    public static void depthUnitconversion(int data, StCmd cmd, List<Object> mDataState, Map<String, Object> mDataDeviceInfo, BluetoothAppLayer btal, BluetoothGattCharacteristic bgc) {
        // Node 240 is fixed, matching the true passed as the second argument of app_sendData
        // below.
        cmd.setNode(TransferNavbowPro.CONSUME_MOTORBOAT_NODE_INT);
        cmd.setMd("cmd");
        cmd.setType("SetPara");
        List<Object> list = new ArrayList<>();
        Map<String, Object> map = new LinkedHashMap<>();
        // data is sent as given, with no range check or scaling.
        map.put("Deptc",data);
        list.add(map);
        cmd.setPar(list);

        try {
            btal.app_sendData(TransformerNavbowPro.transform(cmd),true,bgc, new BluetoothSendSuccess() {
                @Override
                public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                    Log.e("State","发送成功");
                }
            }, new BluetoothSendFailure() {
                @Override
                public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte nAck, byte[] data, BluetoothSendFailure.FailureError reason) {
                    // There is no dialog here to close. The failure toast is the only feedback.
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
