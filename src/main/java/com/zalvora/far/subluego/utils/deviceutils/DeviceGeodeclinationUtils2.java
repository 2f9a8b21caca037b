package com.zalvora.far.subluego.utils.deviceutils;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.protocol.StCmd;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.evvotec.ListHelper;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;
import com.weltadex.appmodel.DeviceEnum.AltivsAP9001Parameter;
import com.weltadex.appmodel.DeviceEnum.NodeMethods;
import com.weltadex.appmodel.DeviceEnum.NodeType;
import com.weltadex.appmodel.DeviceEnum.ProtocolType;
import com.weltadex.appmodel.json.JsonData;
import com.weltadex.appmodel.json.JsonParameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 地磁偏角
 */
public class DeviceGeodeclinationUtils2 {

    //设置地磁偏角
    public static void declination( boolean removeDeviceConnecect,final LoadingDialogN dialog,int data,StCmd cmd, List<Object> mDataState,Map<String, Object> mDataDeviceInfo,BluetoothAppLayer btal,BluetoothGattCharacteristic bgc) {
        // The parameters are wrapped in a one-element list of maps. DeviceDepthControlUtils2
        // passes its map to JsonData directly instead.
        ArrayList list = new ArrayList<>();

        Map<String, Object> map = new LinkedHashMap<>();
        // data is sent as given, with no scaling, unlike Depm in DeviceDepthControlUtils2.
        map.put(AltivsAP9001Parameter.Magd.getJsonValueName(), data);
        list.add(map);
        // The node is always Altivs, whatever removeDeviceConnecect says. cmd, mDataState and
        // mDataDeviceInfo are never read.
        JsonData jsonData = new JsonData(ProtocolType.cmd, NodeType.Altivs, NodeMethods.SetPara.getJsonValueName(), list);
        JsonParameter jsonParameter = new JsonParameter(jsonData);

        Log.i("State", "declination: "+jsonParameter.toJSONArrayString());
        // These bytes, not the logged JSON string, are what gets sent.
        byte[] bs = ListHelper.getBytes(jsonParameter.toBinaryArray());
        // The dialog stays open after a successful send. Only the failure callback dismisses it
        // here.
        dialog.show();
        // removeDeviceConnecect reaches only this call, as its second argument.
        btal.app_sendData(bs, removeDeviceConnecect, bgc, new BluetoothSendSuccess() {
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
                blconnecthandler.sendMessage(blmsg);
            }
        });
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
