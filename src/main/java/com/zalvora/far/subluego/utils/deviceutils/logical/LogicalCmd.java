/*
 * Sends a set-parameter command to the logical device node over Bluetooth. resetfactoryData puts a
 * single fset value into an ordered map and passes it to setPara. setPara wraps the map in a
 * SetPara JsonData, turns it into bytes and hands them to the BluetoothAppLayer singleton. If the
 * send fails, the given loading dialog is dismissed and an error toast is posted to the main
 * thread through the shared handler.
 */
package com.zalvora.far.subluego.utils.deviceutils.logical;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.hjq.toast.Toaster;
import com.evvotec.Lg;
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

public class LogicalCmd {

    /**
     * Bound to the main looper so the failure path can show its toast on the UI thread, whichever
     * thread the send callback runs on.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 恢复出厂设置
     */
    public static void resetfactoryData(LoadingDialogN dialog, int fset, BluetoothGattCharacteristic mCharacteristic) {
        // A LinkedHashMap keeps the parameters in insertion order when the map is turned into the
        // command; here it holds the single fset entry.
        LinkedHashMap<String, Object> paraValue = new LinkedHashMap<>();
        paraValue.put(NodeParameter.fset.getJsonValueName(), fset);
        setPara(paraValue, dialog,mCharacteristic);
    }






       ////////////////////////////////////////////////////////二次封装/////////////////////////////////////////////////////

     private static void setPara(LinkedHashMap<String, Object> paraValue,LoadingDialogN dialog, BluetoothGattCharacteristic mCharacteristic){
        // Unlike the Titan helpers, this targets NodeType.logicalDevice_0, so the factory reset is
        // addressed to the logical device rather than the Titan node.
        JsonData jsonData = new JsonData(ProtocolType.cmd, NodeType.logicalDevice_0, NodeMethods.SetPara.getJsonValueName(), paraValue);
        final JsonParameter mParameter = new JsonParameter(jsonData);
         Lg.i("设置的指令", mParameter.toJSONArrayString());
         final byte[] cmd = ListHelper.getBytes(mParameter.toBinaryArray());
         // The success callback is empty, so a successful send leaves the dialog as it is. This
         // setPara only ever dismisses the dialog and never shows it.
         BluetoothAppLayer.getInstance().app_sendData(cmd, true, mCharacteristic, new BluetoothSendSuccess() {
             @Override
             public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
             }
         }, new BluetoothSendFailure() {
             @Override
             public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte errorCode, byte[] errorInfo, FailureError failureError) {
                     Lg.i("设置指令失败");
                     // The dialog may be null, and dismiss is skipped when it is not showing.
                     if (dialog!=null&&dialog.isShowing())dialog.dismiss();
                     showSendDataError();

             }
         });
    }

    /**
     * The toast goes through mHandler rather than being shown directly from the send callback.
     */
    private static void showSendDataError() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {  Toaster.show(R.string.send_data_error);
            }
        });
    }

}
