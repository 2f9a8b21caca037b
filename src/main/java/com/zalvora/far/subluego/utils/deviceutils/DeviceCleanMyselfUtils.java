/*
 * Toggles a device's cleaning mode over Bluetooth and shows the resulting state. cleanMyself reads
 * the current state from object and sends the opposite Clen value in a SetPara command on the node
 * chosen by alt. It also shows the loading dialog; a send failure dismisses it and posts message
 * 1, and the static handler then shows the send_data_error toast. The two UI methods take the
 * reported state as an Object or as a signed byte and update the toggle, label and icon. They show
 * a warning when the state is neither on nor off, and they close the loading dialog in every case.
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

public class DeviceCleanMyselfUtils {
    /**
     * Created during class initialization with the no-argument constructor, so it runs on the
     * looper of the thread that first loads the class. Message code 1 is the only one it handles.
     */
    static Handler blconnecthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getResources().getString(R.string.send_data_error));
                    break;
            }

        }
    };

    /**
     * The stCmd passed in is mutated and keeps these values. par and dic are reassigned locally,
     * so the caller's list and map are not modified.
     */
    public static void cleanMyself(boolean alt, final LoadingDialogN dialog, StCmd stCmd, List<Object> par, Map<String, Object> dic, Object object, BluetoothAppLayer app_layer, BluetoothGattCharacteristic mBluetoothGattCharacteristic, Activity context) {
        if (alt) {
            stCmd.setNode(TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT);
        } else {
            stCmd.setNode(Transfer.CONSUME_NODE_INT);
        }
        stCmd.setMd("cmd");
        stCmd.setType("SetPara");
        par = new ArrayList<>();
        dic = new LinkedHashMap<>();
        // object holds the current cleaning state. true sends Clen false and false sends Clen
        // true. null or any other value also sends Clen true, so an unknown state is treated as
        // off. The dialog is shown in all three branches, so it must not be null.
        if (object != null && object.equals(true)) {
            dialog.show();
            dic.put("Clen", false);
        } else if (object != null && object.equals(false)) {
            dialog.show();
            dic.put("Clen", true);
        } else {
            dialog.show();
            dic.put("Clen", true);
        }
        par.add(dic);
        stCmd.setPar(par);
        try {
            // The success callback only logs; the dialog stays open until a UI method below closes
            // it.
            app_layer.app_sendData(Transformer.transform(stCmd), alt, mBluetoothGattCharacteristic, new BluetoothSendSuccess() {
                @Override
                public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                    Log.e("State", "发送成功");
                }
            }, new BluetoothSendFailure() {
                @Override
                public void onBluetoothSendFailure(LinkLayerCommData PCommData, byte RSPState, byte[] RSPBuffer, BluetoothSendFailure.FailureError error) {
                    Log.e("State", "发送失败");
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Message message = new Message();
                    message.what = 1;
                    blconnecthandler.sendMessage(message);
                }
            });
        } catch (IOException e) {
            // Covers errors thrown while transforming or sending. The dialog is closed and the
            // same toast is raised.
            e.printStackTrace();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            blconnecthandler.sendEmptyMessage(1);
        }
    }


    public static void cleanMyselfUI(Object object, ToggleButtonWidget mClceaningTBW, TextView opentextview, ImageView imageview, StartUseDeviceActivity context, final LoadingDialogN dialog) {
        // object must be non-null. equals matches only Boolean true and false, so any other value,
        // such as a number, falls through to the device-running warning.
        if (object.equals(true)) {
            mClceaningTBW.setToggleOn();
            opentextview.setText("开");
            imageview.setImageResource(R.mipmap.bluecleaning);
        } else if (object.equals(false)) {
            mClceaningTBW.setToggleOff();
            opentextview.setText("关");
            imageview.setImageResource(R.mipmap.graycleaning);
        } else {
            //不在待机状态
            new AlertDialog.Builder(context)
                    .setMessage(R.string.deviceRunningTint)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This dialog is the alert's DialogInterface, which shadows the
                            // loading dialog parameter, so the button closes only the warning.
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
        // Runs after every branch, so the loading dialog closes even when the warning is shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    public static void cleanMyselfUIForVapor(byte isSuccess, ToggleButtonWidget mClceaningTBW, TextView opentextview, ImageView imageview, VaporActivity context, final LoadingDialogN dialog) {
        // isSuccess is a signed byte, so a device value of 0xFF arrives as -1 and means on. 0
        // means off, and every other byte shows the device-running warning.
        if (isSuccess == -1) {
            mClceaningTBW.setToggleOn();
            opentextview.setText("开");
            imageview.setImageResource(R.mipmap.bluecleaning);
        } else if (isSuccess == 0) {
            mClceaningTBW.setToggleOff();
            opentextview.setText("关");
            imageview.setImageResource(R.mipmap.graycleaning);
        } else {
            //不在待机状态
            new AlertDialog.Builder(context)
                    .setMessage(R.string.deviceRunningTint)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // As above, this refers to the warning alert, not the loading dialog.
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
        // Runs after every branch, so the loading dialog closes whether the state is on, off or
        // unknown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
