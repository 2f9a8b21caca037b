/*
 * Writes a serial number to the device. setSn puts the given value under the SN parameter name in
 * a SetPara command for logicalDevice_0, converts it to bytes and sends it over the supplied
 * characteristic through the BluetoothAppLayer singleton. The outcome only reaches the log on
 * success and a toast on failure; the method itself returns nothing.
 */
package com.zalvora.far.subluego.utils.deviceutils.altivs;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.evvotec.ListHelper;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;
import com.weltadex.appmodel.DeviceEnum.NodeMethods;
import com.weltadex.appmodel.DeviceEnum.NodeParameter;
import com.weltadex.appmodel.DeviceEnum.NodeType;
import com.weltadex.appmodel.DeviceEnum.ProtocolType;
import com.weltadex.appmodel.json.JsonData;
import com.weltadex.appmodel.json.JsonParameter;

import java.util.LinkedHashMap;

public class BaseCmd {
    static String TAG = "BaseCmd";


    /** 设置 SN */
    public static void setSn(String sn, BluetoothGattCharacteristic characteristic) {
        LinkedHashMap<String, Object> snData = new LinkedHashMap<>();
        snData.put(NodeParameter.SN.getJsonValueName(), sn);
        JsonData setSnJsonData = new JsonData(ProtocolType.cmd, NodeType.logicalDevice_0,
                NodeMethods.SetPara.getJsonValueName(),
                snData);
        JsonParameter jsonParameter = new JsonParameter(setSnJsonData);
        // Only the binary form is built and sent; no JSON string is logged for this command.
        byte[] setSnNameData = ListHelper.getBytes(jsonParameter.toBinaryArray());
        //发送数据
        BluetoothAppLayer.getInstance().app_sendData(setSnNameData, true, characteristic, new BluetoothSendSuccess() {
            @Override
            public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                Log.i(TAG, "onBluetoothSendSuccess: 设置SN成功");
            }
        }, new BluetoothSendFailure() {
            @Override
            public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[] bytes, FailureError failureError) {
                // The toast takes BaseApplication.mContext as its context, while the error text is
                // read from the resources of BaseApplication.getInstance().
                ToastUtil.showToast(BaseApplication.mContext, BaseApplication.getInstance().getResources().getString(R.string.send_data_error));
            }
        });
    }
}
