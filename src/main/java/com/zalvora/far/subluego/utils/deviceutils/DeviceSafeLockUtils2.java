/*
 * Sends the safe-lock toggle to a device on the motorboat node and shows the reported lock status.
 * safeLock builds a SetPara command with one inverted Lock entry, shows the loading dialog and
 * sends the command. On a send failure it closes the dialog and posts code 1 to the static
 * handler, which shows the send-error toast. safeLockUI closes the same dialog and sets the
 * toggle, label and icon from the status, using any Activity as the alert context.
 */
package com.zalvora.far.subluego.utils.deviceutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.protocol.StCmd;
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

public class DeviceSafeLockUtils2 {
    /**
     * Created with the no-argument constructor, so messages run on the Looper of the thread that
     * first loads this class. Code 1 shows the send_data_error toast.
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
     * 安全锁功能
     */
    public static void safeLock(LoadingDialogN loadingDialogN, StCmd stCmd, List<Object> parList, Map<String, Object> parMap, Object isChecked, BluetoothAppLayer bluetoothAppLayer, BluetoothGattCharacteristic mCharacteristic) {
        // The node is always CONSUME_MOTORBOAT_NODE_INT. No caller flag chooses it, unlike the
        // isValve variant.
        stCmd.setNode(TransferNavbowPro.CONSUME_MOTORBOAT_NODE_INT);
        stCmd.setMd("cmd");
        stCmd.setType("SetPara");

        // Fresh collections replace the arguments, so the caller's list and map stay untouched.
        parList = new ArrayList<>();
        parMap = new LinkedHashMap<>();
        // Inverts the toggle state: isChecked true sends Lock false, and false sends Lock true.
        // Null or a non-Boolean also sends Lock true. The dialog is shown in every case.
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
            // The flag passed to app_sendData is fixed to true. transform may throw the
            // IOException caught below. A successful send only logs and leaves the dialog open.
            bluetoothAppLayer.app_sendData(Transformer.transform(stCmd), true, mCharacteristic, new BluetoothSendSuccess() {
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
                    // The toast goes through the handler rather than being shown in the callback
                    // itself.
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
            // Same code 1 as the failure callback, so both paths give the same toast.
            blconnecthandler.sendEmptyMessage(1);
        }
    }

    /***安全锁状态
     */
    public static void safeLockUI(Object data, ToggleButtonWidget toggleButtonWidget, TextView textView, ImageView icon, Activity activity, LoadingDialogN loadingDialogN) {
        // The dialog opened by safeLock is closed before the status is applied.
        if (loadingDialogN != null && loadingDialogN.isShowing()) {
            loadingDialogN.dismiss();
        }
        // data must be non-null. Boolean true gives on, 开 and the blue icon. Boolean false gives
        // off, 关 and the gray icon.
        if (data.equals(true)){
            toggleButtonWidget.setToggleOn();
            textView.setText("开");
            icon.setImageResource(R.mipmap.bluelock);
        } else if (data.equals(false)){
            toggleButtonWidget.setToggleOff();
            textView.setText("关");
            icon.setImageResource(R.mipmap.graylock);
        } else {
            // Any other value is shown as off, and an alert with deviceRunningTint and one
            // dismissing OK button is also raised.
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
