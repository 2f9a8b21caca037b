/*
 * Builds Bluetooth command packets for a Vapor device node and writes them out. Public methods
 * either fill an ordered map of VaporParameter names to values and hand it to setPara, or build a
 * JsonData that names the parameters to read and hand it to getPara. Both helpers follow the same
 * path: they show the optional loading dialog, encode the request through JsonParameter and
 * ListHelper, log it as hex, and write it on the given characteristic through the
 * BluetoothAppLayer singleton. On a send failure they close the dialog and post an error toast to
 * the main thread through the shared static handler.
 */
package com.zalvora.far.subluego.utils.deviceutils.vapor;

import android.app.AlertDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.device.vapor.VaporActivity;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.zalvora.far.subluego.widget.ToggleButtonWidget;
import com.hjq.toast.Toaster;
import com.evvotec.Lg;
import com.evvotec.ListHelper;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.ixnedex.Protocol.LinkLayer.CommData.LinkLayerCommData;
import com.ixnedex.toolslib.StringTools.StringTools;
import com.weltadex.appmodel.DeviceEnum.HistoricalDataParameter;
import com.weltadex.appmodel.DeviceEnum.HistoricalDataService;
import com.weltadex.appmodel.DeviceEnum.NodeMethods;
import com.weltadex.appmodel.DeviceEnum.NodeParameter;
import com.weltadex.appmodel.DeviceEnum.NodeType;
import com.weltadex.appmodel.DeviceEnum.ProtocolType;
import com.weltadex.appmodel.DeviceEnum.VaporParameter;
import com.weltadex.appmodel.json.JsonData;
import com.weltadex.appmodel.json.JsonParameter;

import java.util.LinkedHashMap;

/**
 * All members are static, so callers use the commands without creating an instance; the only
 * shared state is TAG and the main-thread handler.
 */
public class VaporCmd {
    static String TAG = "VaporCmd";
    /**
     * These are the byte values written for toggle-style parameters. sFF is 0xff cast to a byte,
     * so it equals -1 as a signed byte, which lets cleanMyself compare a byte status against it
     * directly.
     */
    public final static byte s00 = 0;
    public final static byte sFF = (byte) 0xff;
    /**
     * Bound to the main looper when the class loads, so runnables posted to it run on the UI
     * thread; within this class only showSendDataError uses it.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 推进器安全锁
     *
     * @param nodeType
     * @param lockStatus lockStatus = true //锁上  = flase //解开
     * @param dialog
     */
    public static void safeLock(NodeType nodeType, Object lockStatus, final LoadingDialogN dialog, BluetoothGattCharacteristic writeCharacteristic) {
        // A LinkedHashMap keeps keys in insertion order; here it holds the single traverLock
        // entry.
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        // Only an exact Boolean true sends 0. Boolean false, null and any other object all send
        // 255, because equals(true) compares against an autoboxed Boolean.TRUE; a String "true",
        // for example, falls to the last branch.
        if (lockStatus != null && lockStatus.equals(true)) {
            hashMap.put(VaporParameter.traverLock.getJsonValueName(), 0);
        } else if (lockStatus != null && lockStatus.equals(false)) {
            hashMap.put(VaporParameter.traverLock.getJsonValueName(), 255);
        } else {
            hashMap.put(VaporParameter.traverLock.getJsonValueName(), 255);
        }
        // dialog may be null, in which case setPara skips showing it.
        setPara(nodeType, hashMap, dialog, writeCharacteristic);
    }


    /**
     * @param nodeType
     * @param dialogN
     * @param status   当前状态，为 -1 时发送 0，否则发送 -1
     * @param writeCharacteristic
     */
    public static void cleanMyself(NodeType nodeType, LoadingDialogN dialogN, byte status, BluetoothGattCharacteristic writeCharacteristic) {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        // Toggles the clean flag from its current value: sFF (-1) sends s00, s00 sends sFF, and
        // any other value, such as 5, also sends sFF.
        if (status == sFF) {
            hashMap.put(VaporParameter.clean.getJsonValueName(), s00);
        } else if (status == s00) {
            hashMap.put(VaporParameter.clean.getJsonValueName(), sFF);
        } else {
            hashMap.put(VaporParameter.clean.getJsonValueName(), sFF);
        }
        setPara(nodeType, hashMap, dialogN, writeCharacteristic);

    }


    /**
     * 推进器一键自检
     *
     * @param nodeType
     * @param dialogN
     * @param writeCharacteristic
     */
    public static void checkMyself(NodeType nodeType, LoadingDialogN dialogN, BluetoothGattCharacteristic writeCharacteristic) {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        // selfCheck is sent as a Boolean here; checkMyselfOff writes false to the same key.
        hashMap.put(VaporParameter.selfCheck.getJsonValueName(), true);
        setPara(nodeType, hashMap, dialogN, writeCharacteristic);
    }

    /**
     * 深度单位切换
     *
     * @param nodeType
     * @param unit
     * @param writeCharacteristic
     */
    public static void depthUnitconversion(NodeType nodeType, int unit, BluetoothGattCharacteristic writeCharacteristic) {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        // unit is narrowed to a byte, so only its low 8 bits are sent; for example, 300 becomes 44
        // and 255 becomes -1.
        hashMap.put(VaporParameter.Deptc.getJsonValueName(), (byte) unit);
        setPara(nodeType, hashMap, null, writeCharacteristic);
    }

    /**
     * 温度单位切换
     *
     * @param nodeType
     * @param unit
     * @param writeCharacteristic
     */
    public static void tempUnitconversion(NodeType nodeType, int unit, BluetoothGattCharacteristic writeCharacteristic) {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        // The int unit is narrowed to a byte in the same way as in depthUnitconversion before it
        // goes into the map.
        hashMap.put(VaporParameter.Tempc.getJsonValueName(), (byte) unit);
        setPara(nodeType, hashMap, null, writeCharacteristic);
    }

    /**
     * 磁偏角
     *
     * @param nodeType
     * @param dialogN
     * @param upDown
     * @param writeCharacteristic
     */
    public static void declination(NodeType nodeType, LoadingDialogN dialogN, int upDown, BluetoothGattCharacteristic writeCharacteristic) {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        // upDown is stored as an int without narrowing, unlike the unit setters, which cast to
        // byte.
        hashMap.put(VaporParameter.Magd.getJsonValueName(), upDown);
        setPara(nodeType, hashMap, dialogN, writeCharacteristic);
    }

    /**
     * 深度
     *
     * @param nodeType
     * @param dialogN
     * @param depth
     * @param writeCharacteristic
     */
    public static void depthControl(NodeType nodeType, LoadingDialogN dialogN, double depth, BluetoothGattCharacteristic writeCharacteristic) {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        // Depth is scaled to hundredths, rounded to the nearest long and then cast to int: 2.5
        // gives 250, and 0.456 gives 45.6, which rounds to 46.
        hashMap.put(VaporParameter.Depm.getJsonValueName(), (int) Math.round(depth * 100));
        setPara(nodeType, hashMap, dialogN, writeCharacteristic);
    }

    /**
     * 深度速率
     *
     * @param nodeType
     * @param dialogN
     * @param depthRate
     */
    public static void depthRate(NodeType nodeType, LoadingDialogN dialogN, double depthRate) {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        // The rate is scaled to hundredths the same way as in depthControl; for example, 0.25
        // becomes 25.
        hashMap.put(VaporParameter.depthRate.getJsonValueName(), (int) Math.round(depthRate * 100));
        // There is no characteristic parameter here; the write characteristic is fetched from the
        // BluetoothAppLayer singleton at call time.
        setPara(nodeType, hashMap, dialogN, BluetoothAppLayer.getInstance().app_getSendCharacteristic());
    }

    /**
     * 掌控
     *
     * @param nodeType
     * @param dialogN
     * @param state
     * @param writeCharacteristic
     */
    public static void handControl(NodeType nodeType, LoadingDialogN dialogN, int state, BluetoothGattCharacteristic writeCharacteristic) {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        // state is narrowed to a byte before it is stored under the startMode key.
        hashMap.put(VaporParameter.startMode.getJsonValueName(), (byte) state);
        setPara(nodeType, hashMap, dialogN, writeCharacteristic);
    }

    /**
     * 低电震动
     *
     * @param nodeType
     * @param activity
     * @param isCheck
     * @param writeCharacteristic
     * @param dialogN
     * @param low_power_shake_togglebutton
     */
    public static void lowPowerShake(NodeType nodeType, final VaporActivity activity, boolean isCheck, final BluetoothGattCharacteristic writeCharacteristic, final LoadingDialogN dialogN, final ToggleButtonWidget low_power_shake_togglebutton) {
        // The reminder text is read before branching, although only the unchecked path shows it.
        String remindLowerRing = activity.getResources().getString(R.string.remindLower_ring);
        // The map is final so the anonymous click listener below can capture it and fill it later,
        // once the user confirms.
        final LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        // Turning the option off needs confirmation, while turning it on sends at once; the pitch
        // key carries the Boolean value.
        if (!isCheck) {
            new AlertDialog.Builder(activity)
                    .setMessage(remindLowerRing)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Only the positive button writes pitch=false and sends it; nothing goes to
                    // the device until the user taps it.
                    hashMap.put(VaporParameter.pitch.getJsonValueName(), false);
                    setPara(nodeType, hashMap, dialogN, writeCharacteristic);
                }
            }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // On refusal the toggle is switched back on, because nothing was sent. The
                    // loading dialog is closed if it is showing, since no send on this path will
                    // close it.
                    low_power_shake_togglebutton.setToggleOn();
                    if (dialogN != null && dialogN.isShowing()) {
                        dialogN.dismiss();
                    }
                }
            }).show();
        } else if (isCheck) {
            hashMap.put(VaporParameter.pitch.getJsonValueName(), true);
            setPara(nodeType, hashMap, dialogN, writeCharacteristic);
        }
    }


    /**
     * @param nodeType
     * @param dialogN
     * @param state
     * @param writeCharacteristic
     */
    public static void waterControl(NodeType nodeType, LoadingDialogN dialogN, byte state, BluetoothGattCharacteristic writeCharacteristic) {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        // state is already a byte and is stored unchanged under the Watm key.
        hashMap.put(VaporParameter.Watm.getJsonValueName(), state);
        setPara(nodeType, hashMap, dialogN, writeCharacteristic);
    }

    /**
     * 获取使用次数
     *
     * @param nodeType
     * @param writeCharacteristic
     */
    public static void deviceUse(NodeType nodeType, LoadingDialogN dialogN, BluetoothGattCharacteristic writeCharacteristic) {

        Lg.i(TAG, "deviceUse");
        // A single GetPara request lists all of these parameter names in this order, so every
        // value is requested in one write rather than one call per value.
        JsonData jsonData = new JsonData(ProtocolType.cmd, nodeType,
                NodeMethods.GetPara.getJsonValueName(),
                VaporParameter.worktimes.getJsonValueName(),
                VaporParameter.soc.getJsonValueName(),
                VaporParameter.startMode.getJsonValueName(),
                VaporParameter.clean.getJsonValueName(),
                VaporParameter.selfCheck.getJsonValueName(),
                VaporParameter.speedmode.getJsonValueName(),
                VaporParameter.Watm.getJsonValueName(),
                VaporParameter.Tempc.getJsonValueName(),
                VaporParameter.Deptc.getJsonValueName(),
                VaporParameter.Depm.getJsonValueName(),
                VaporParameter.Trub.getJsonValueName(),
                VaporParameter.CalibGyr.getJsonValueName(),
                VaporParameter.CalibMag.getJsonValueName(),
                VaporParameter.Time.getJsonValueName(),
                VaporParameter.Sync.getJsonValueName(),
                VaporParameter.Magd.getJsonValueName(),
                VaporParameter.depthRate.getJsonValueName(),
                VaporParameter.runTime.getJsonValueName(),
                VaporParameter.firstBoot.getJsonValueName()

        );

        // getPara shows dialogN first when it is non-null, and closes it only on send failure.
        getPara(jsonData, dialogN, writeCharacteristic);
    }


    /**
     * 获取版本信息
     */
    public static void sendUpdateVersion(BluetoothGattCharacteristic writeCharacteristic) {
        // Uses the fixed node logicalDevice_0 rather than a caller-supplied node type, and asks
        // for the three version and serial fields together.
        JsonData jsonData = new JsonData(ProtocolType.cmd, NodeType.logicalDevice_0,
                NodeMethods.GetPara.getJsonValueName(),
                NodeParameter.svsn.getJsonValueName(),
                NodeParameter.extraSn.getJsonValueName(),
                NodeParameter.extraSvsn.getJsonValueName());
        // No dialog is passed, so a failure only produces the toast.
        getPara(jsonData, null, writeCharacteristic);
    }

    /**
     * 无需返回的发送指令
     *
     * @param writeCharacteristic
     */
    public static void setTime(NodeType nodeType, int time, BluetoothGattCharacteristic writeCharacteristic) {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        // time is stored as an int under the Time key. With a null dialog, the only visible effect
        // of a failure is the toast.
        hashMap.put(VaporParameter.Time.getJsonValueName(), time);
        setPara(nodeType, hashMap, null, writeCharacteristic);

    }


    /**
     * 陀螺仪校准状态
     *
     * @param nodeType
     * @param dialogN             对话框
     * @param writeCharacteristic
     */
    public static void gyrogetStatus(NodeType nodeType, LoadingDialogN dialogN, BluetoothGattCharacteristic writeCharacteristic) {
        JsonData jsonData = new JsonData(ProtocolType.cmd, nodeType,
                NodeMethods.GetPara.getJsonValueName(),
                VaporParameter.CalibGyr.getJsonValueName());
        // Reads only CalibGyr, the same key that setGyroCalibration writes.
        getPara(jsonData, dialogN, writeCharacteristic);
    }

    public static void setDeepCalibration(NodeType nodeType, BluetoothGattCharacteristic writeCharacteristic) {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        // Both calibration starters write sFF to their key and pass no dialog.
        hashMap.put(VaporParameter.CalibDepth.getJsonValueName(), sFF);
        setPara(nodeType, hashMap, null, writeCharacteristic);
    }

    public static void setGyroCalibration(NodeType nodeType, BluetoothGattCharacteristic writeCharacteristic) {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put(VaporParameter.CalibGyr.getJsonValueName(), sFF);
        setPara(nodeType, hashMap, null, writeCharacteristic);
    }

    /**
     * 磁校准
     *
     * @param nodeType
     * @param writeCharacteristic
     */
    public static void geomagneticCalibration(NodeType nodeType, int name, BluetoothGattCharacteristic writeCharacteristic) {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        // name is narrowed to a byte before sending, the same way as the unit setters.
        hashMap.put(VaporParameter.CalibMag.getJsonValueName(), (byte) name);
        setPara(nodeType, hashMap, null, writeCharacteristic);
    }

    /**
     * 关掉一键自检
     *
     * @param nodeType
     * @param dialogN
     * @param writeCharacteristic
     */
    public static void checkMyselfOff(NodeType nodeType, LoadingDialogN dialogN, BluetoothGattCharacteristic writeCharacteristic) {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        // Counterpart of checkMyself: it writes false to the same selfCheck key.
        hashMap.put(VaporParameter.selfCheck.getJsonValueName(), false);
        setPara(nodeType, hashMap, dialogN, writeCharacteristic);
    }

    /**
     * 获取使用记录
     *
     * @param writeCharacteristic
     */
    public static void getUseRecordList(BluetoothGattCharacteristic writeCharacteristic) {
        // Targets the historicalData node and passes the getUseList service name where other reads
        // pass GetPara, followed by the three record fields to fetch.
        JsonData jsonData = new JsonData(ProtocolType.cmd, NodeType.historicalData,
                HistoricalDataService.getUseList.getJsonValueName(),

                HistoricalDataParameter.RecordList.getJsonValueName(),
                HistoricalDataParameter.DnptCollect.getJsonValueName(),
                HistoricalDataParameter.UseTime.getJsonValueName()
        );
        getPara(jsonData, null, writeCharacteristic);
    }

    /**
     * 故障自检
     */
    public static void checkMyselfBreakDown(NodeType nodeType, BluetoothGattCharacteristic writeCharacteristic) {
        // Asks only for deviceTrouble and passes no dialog, so failures show just the toast.
        JsonData jsonData = new JsonData(ProtocolType.cmd, nodeType,
                NodeMethods.GetPara.getJsonValueName(),
                VaporParameter.deviceTrouble.getJsonValueName()
        );
        getPara(jsonData, null, writeCharacteristic);


    }

    /**
     * 回航设置
     *
     * @param nodeType
     * @param dialogN
     * @param state
     * @param writeCharacteristic
     */
    public static void returnControl(NodeType nodeType, LoadingDialogN dialogN, int state, BluetoothGattCharacteristic writeCharacteristic) {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        // state is cast to a byte under the Trub key, which deviceUse also reads back.
        hashMap.put(VaporParameter.Trub.getJsonValueName(), (byte) state);
        setPara(nodeType, hashMap, dialogN, writeCharacteristic);


    }

    /**
     * @param nodeType
     * @param dialogN
     * @param writeCharacteristic
     */
    public static void geomagneticgetStatus(NodeType nodeType, LoadingDialogN dialogN, BluetoothGattCharacteristic writeCharacteristic) {
        // Reads only CalibMag, the key that geomagneticCalibration writes.
        JsonData jsonData = new JsonData(ProtocolType.cmd, nodeType,
                NodeMethods.GetPara.getJsonValueName(),
                VaporParameter.CalibMag.getJsonValueName());
        getPara(jsonData, dialogN, writeCharacteristic);
    }

    /**
     * OPenWifi
     *
     * @param nodeType
     * @param dialog
     * @param status
     * @param writeCharacteristic
     */
    public static void goWifiUpdatePage(NodeType nodeType, LoadingDialogN dialog, byte status, BluetoothGattCharacteristic writeCharacteristic) {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        // status is passed as a byte, unchanged, under the openWifi key.
        hashMap.put(VaporParameter.openWifi.getJsonValueName(), status);
        setPara(nodeType, hashMap, dialog, writeCharacteristic);
    }

    /**
     * 设置指令
     */
    private static void setPara(NodeType nodeType, LinkedHashMap hashMap, final LoadingDialogN dialog, BluetoothGattCharacteristic writeCharacteristic) {
        // The dialog is shown before encoding and sending, so it is already visible if the send
        // fails immediately.
        if (dialog != null) {
            dialog.show();
        }
        // The ordered map becomes the SetPara payload for nodeType. JsonParameter then renders it
        // both as a JSON string for the log and as a binary array for the wire.
        JsonData jsonData = new JsonData(ProtocolType.cmd, nodeType, NodeMethods.SetPara.getJsonValueName(), hashMap);
        JsonParameter jsonParameter = new JsonParameter(jsonData);
        Lg.i("发送的指令 ", jsonParameter.toJSONArrayString());
        // ListHelper.getBytes flattens the binary array into the byte[] that is both logged as hex
        // and written.
        byte[] byteData = ListHelper.getBytes(jsonParameter.toBinaryArray());
        Lg.i("发送的指令 setPara byteToHex = " + StringTools.bytesToHexString(byteData));
        // The true flag and the characteristic go straight to the app layer. The success callback
        // only logs, so this method leaves the dialog showing when the send succeeds.
        BluetoothAppLayer.getInstance().app_sendData(byteData, true, writeCharacteristic, new BluetoothSendSuccess() {
            @Override
            public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                Lg.i(TAG, "发送成功");

            }
        }, new BluetoothSendFailure() {

            @Override
            public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[] bytes, FailureError failureError) {
                Lg.i("设置指令失败");
                // The isShowing check skips dismissing a dialog that was never shown or is already
                // closed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The toast is not shown here; it is posted to the main thread through
                // showSendDataError.
                showSendDataError();
            }
        });
    }

    /**
     * 请求方法
     *
     * @param data
     */
    private static void getPara(JsonData data, final LoadingDialogN dialogN, BluetoothGattCharacteristic writeCharacteristic) {
        // Same flow as setPara, except the caller supplies a finished JsonData carrying its own
        // method name and parameter list.
        if (dialogN != null) {
            dialogN.show();
        }
        JsonParameter jsonParameter = new JsonParameter(data);
        Lg.i("发送的指令", jsonParameter.toJSONArrayString());
        byte[] byteData = ListHelper.getBytes(jsonParameter.toBinaryArray());
        Lg.i("发送的指令 转Byte", StringTools.bytesToHexString(byteData));
        BluetoothAppLayer.getInstance().app_sendData(byteData, true, writeCharacteristic, new BluetoothSendSuccess() {
            @Override
            public void onBluetoothSendSuccess(LinkLayerCommData linkLayerCommData) {
                Lg.i("onBluetoothSendSuccess");
            }
        }, new BluetoothSendFailure() {

            @Override
            public void onBluetoothSendFailure(LinkLayerCommData linkLayerCommData, byte b, byte[] bytes, FailureError failureError) {
                // Unlike the failure log in setPara, this one appends the bytes returned by the
                // callback as hex.
                Lg.i("设置指令失败" + StringTools.bytesToHexString(bytes));
                if (dialogN != null && dialogN.isShowing()) {
                    dialogN.dismiss();
                }
                showSendDataError();
            }
        });

    }

    private static void showSendDataError() {
        // Posting through the main-looper handler shows the toast on the UI thread, whichever
        // thread called the failure callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toaster.show(R.string.send_data_error);
            }
        });
    }
}
