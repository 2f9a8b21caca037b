/*
 * Sends the safe-lock toggle to a device over Bluetooth and shows the lock status the device
 * reports. safeLock fills the caller's StCmd as a SetPara command with one Lock entry, shows the
 * loading dialog and sends the command. On a send failure it closes the dialog and posts code 1 to
 * the shared static handler, which shows the send-error toast. safeLockUI and safeLockUIForVapor
 * close that dialog and set the toggle, label and icon from the status value. The two UI methods
 * differ only in the activity type used as the alert context.
 */
package com.zalvora.far.subluego.utils.deviceutils;

import android.app.AlertDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.device.StartUseDeviceActivity;
import com.zalvora.far.subluego.activity.device.vapor.VaporActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.protocol.StCmd;
import com.zalvora.far.subluego.protocol.Transfer;
import com.zalvora.far.subluego.protocol.TransferNavbowPro;
import com.zalvora.far.subluego.protocol.Transformer;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.zalvora.far.subluego.widget.ToggleButtonWidget;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceSafeLockUtils {
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first initializes this class. Both failure paths in safeLock post to it instead of
     * toasting directly, so the toast is shown on that thread.
     */
    static Handler blconnecthandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // Only code 1 is handled, and it shows the send_data_error string through the
            // application context.
            if (msg.what == 1){
                ToastUtil.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getResources().getString(R.string.send_data_error));

            }
        }
    };

    /**
     * 安全锁功能
     */
    public static void safeLock(boolean isValve, LoadingDialogN loadingDialogN, StCmd stCmd, List<Object> parList, Map<String, Object> parMap, Object isChecked, BluetoothAppLayer bluetoothAppLayer, BluetoothGattCharacteristic mCharacteristic, StartUseDeviceActivity mActivity) {
        // isValve picks the destination node here and is also passed to app_sendData below.
        if (isValve) {
            stCmd.setNode(TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT);
        } else {
            stCmd.setNode(Transfer.CONSUME_NODE_INT);
        }
        stCmd.setMd("cmd");
        stCmd.setType("SetPara");

        // The parList and parMap arguments are replaced with new collections, so the objects the
        // caller passed are never filled. The command carries only these new ones.
        parList = new ArrayList<>();
        parMap = new LinkedHashMap<>();
        // The value sent is the inverse of the current toggle state: isChecked true sends Lock
        // false, and false sends Lock true. Null or any non-Boolean also sends Lock true. Every
        // branch shows the loading dialog.
        if (isChecked != null && isChecked.equals(true)){
            loadingDialogN.show();
            parMap.put("Lock", false);

        }else if (isChecked != null && isChecked.equals(false)){
            loadingDialogN.show();
            parMap.put("Lock", true);
        }else {
            loadingDialogN.show();
            parMap.put("Lock", true);
        }
        parList.add(parMap);
        stCmd.setPar(parList);
        try {
            // Transformer.transform can throw the IOException handled below. The success callback
            // only logs, so the dialog stays open after a successful send until something else
            // dismisses it, such as safeLockUI.
            bluetoothAppLayer.app_sendData(Transformer.transform(stCmd), isValve, mCharacteristic, new BluetoothSendSuccess() {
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
                    Message msg = new Message();
                    msg.what = 1;
                    blconnecthandler.sendMessage(msg);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            if (loadingDialogN != null && loadingDialogN.isShowing()) {
                loadingDialogN.dismiss();
            }
            // Uses the same code 1 as the failure callback, so both failure paths end in the same
            // toast.
            blconnecthandler.sendEmptyMessage(1);
        }
    }

    /***安全锁状态
     */
    public static void safeLockUI(Object data, ToggleButtonWidget toggleButtonWidget, TextView textView, ImageView icon,StartUseDeviceActivity activity, LoadingDialogN loadingDialogN) {
        // The dialog that safeLock opened is closed first, whatever the status value turns out to
        // be.
        if (loadingDialogN != null && loadingDialogN.isShowing()) {
            loadingDialogN.dismiss();
        }
        // data must not be null, because equals is called on it. Boolean true gives toggle on,
        // label 开 and the blue lock icon. Boolean false gives toggle off, label 关 and the gray
        // icon.
        if (data.equals(true)){
            toggleButtonWidget.setToggleOn();
            textView.setText("开");
            icon.setImageResource(R.mipmap.bluelock);
        } else if (data.equals(false)){
            toggleButtonWidget.setToggleOff();
            textView.setText("关");
            icon.setImageResource(R.mipmap.graylock);
        } else {
            // Any other value is displayed as off and also opens an alert with the
            // deviceRunningTint message. Its single OK button only closes the alert.
            toggleButtonWidget.setToggleOff();
            textView.setText("关");
            icon.setImageResource(R.mipmap.graylock);
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.deviceRunningTint)//设置显示的内容
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//添加确定按钮
                            dialog.dismiss();
                        }
                    }).show();
        }
        if (loadingDialogN != null && loadingDialogN.isShowing()){
            loadingDialogN.dismiss();
        }
    }

    /***Vapor安全锁状态
     */
    public static void safeLockUIForVapor(Object data, ToggleButtonWidget toggleButtonWidget, TextView textView, ImageView icon,VaporActivity activity, LoadingDialogN loadingDialogN) {
        // Uses the same branches as safeLockUI. The only difference is that a VaporActivity is the
        // alert dialog's context.
        if (loadingDialogN != null && loadingDialogN.isShowing()) {
            loadingDialogN.dismiss();
        }
        if (data.equals(true)){
            toggleButtonWidget.setToggleOn();
            textView.setText("开");
            icon.setImageResource(R.mipmap.bluelock);
        } else if (data.equals(false)){
            toggleButtonWidget.setToggleOff();
            textView.setText("关");
            icon.setImageResource(R.mipmap.graylock);
        } else {
            toggleButtonWidget.setToggleOff();
            textView.setText("关");
            icon.setImageResource(R.mipmap.graylock);
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.deviceRunningTint)//设置显示的内容
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//添加确定按钮
                            dialog.dismiss();
                        }
                    }).show();
        }
        if (loadingDialogN != null && loadingDialogN.isShowing()){
            loadingDialogN.dismiss();
        }
    }
}
