/*
 * Singleton BLE layer for the device upgrade, built on FastBleLibTools. The first getInstance call
 * with an Application creates it and wires one set of scan, GATT, notify and write callbacks;
 * app_updateBleCallback registers them again. Notifications from the device go to app_readData.
 * Outgoing bytes are written to the connected device, on the service and characteristic named by
 * the given characteristic.
 */
package com.ixnedex.Protocol.AppLayer.DeviceUpgrade;

import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendFailure;
import com.ixnedex.Protocol.LinkLayer.CommData.BluetoothSendSuccess;
import com.tools.FastBleLib.FastBleLibTools;

public class DeviceUpgradeAppLayer extends BluetoothAppLayer {

    private static DeviceUpgradeAppLayer instance;

    /**
     * 获取设备升级蓝牙控制类对象,必须要初始化
     * @param application
     * @return
     */
    public static synchronized DeviceUpgradeAppLayer getInstance(Application application){

        // Creates the instance with a reconnect count and interval of 0 on first use; later calls
        // return the existing instance unchanged.
        if(instance==null){
            instance = new DeviceUpgradeAppLayer(application,0,0);
        }
        return instance;
    }

    public static synchronized DeviceUpgradeAppLayer getInstance(Application application,int reConnectCount,int reConnectInterval){

        // The given reconnect settings are used only if no instance exists yet; otherwise they are
        // ignored.
        if(instance==null){
            instance = new DeviceUpgradeAppLayer(application,reConnectCount,reConnectInterval);
        }
        return instance;
    }

    /**
     * 不需要Application就获取,之前需要使用getInstance(Application application)初始化
     * @return
     * @throws NullPointerException  对象未进行初始化
     */
    public  static synchronized DeviceUpgradeAppLayer getInstance() throws NullPointerException{
        // Throws NullPointerException until one of the Application overloads has run.
        if(instance==null){
            throw new NullPointerException();
        }
        return instance;
    }




    private Application application;

    private DeviceUpgradeAppLayer(Application application,int reConnectCount,int reConnectInterval) {

        this.application = application;

        // The scan and GATT observers come from the parent class. The notify and write callbacks
        // are the field initialisers below, and these have already run when this constructor body
        // executes.
        fastBleLibTools = new FastBleLibTools(application, true,reConnectCount,reConnectInterval);

        fastBleLibTools.setBleScanCallback(bt_scanCallObserve);

        fastBleLibTools.setBleGattCallback(bt_gattCallObserve);

        fastBleLibTools.initScanRule(null, false, null, null, false, 0L);

        fastBleLibTools.setBleNotifyCallback(bleNotifyCallback);

        fastBleLibTools.setBleWriteCallback(bleWriteCallback);

    }


    /**
     * Passes the values straight to the BleManager singleton rather than through fastBleLibTools.
     */
    @Override
    public void setReConnectCount(int reConnectCount, int reConnectInterval){
        BleManager.getInstance().setReConnectCount(reConnectCount,reConnectInterval);
    }

    //重新设置一次fastble库的回调
    @Override
    public void app_updateBleCallback(){
        // Registers again the same four callback objects that the constructor set.
        fastBleLibTools.setBleScanCallback(bt_scanCallObserve);
        fastBleLibTools.setBleGattCallback(bt_gattCallObserve);
        fastBleLibTools.setBleNotifyCallback(bleNotifyCallback);
        fastBleLibTools.setBleWriteCallback(bleWriteCallback);
    }

    /**
     * Only the characteristic-change event is handled; success and failure of notify setup are
     * ignored.
     */
    private BleNotifyCallback bleNotifyCallback = new BleNotifyCallback(){

        @Override
        public void onNotifySuccess() {
            // 打开通知操作成功
        }

        @Override
        public void onNotifyFailure(BleException exception) {
            // 打开通知操作失败
        }

        // Each notified packet is passed to the inherited app_readData.
        @Override
        public void onCharacteristicChanged(byte[] data) {
            //对接收到的数据进行处理
            DeviceUpgradeAppLayer.this.app_readData(data);
        }
    };

    /**
     * Used by the two-argument app_sendData; both outcomes are ignored, so that overload reports
     * nothing back to its caller.
     */
    private BleWriteCallback bleWriteCallback = new BleWriteCallback() {

        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
            // 发送数据到设备成功（分包发送的情况下，可以通过方法中返回的参数可以查看发送进度）
        }

        @Override
        public void onWriteFailure(BleException exception) {
            // 发送数据到设备失败
        }
    };

    //发送数据的函数
    public void app_sendData(byte[] data,BluetoothGattCharacteristic mBluetoothGattCharacteristic) {

        // Writes through fastBleLibTools to the connected device, addressing the characteristic's
        // service UUID and the characteristic's own UUID. The log line marks only that the write
        // call returned.
        fastBleLibTools.write(fastBleLibTools.getBleConnectDevice(), mBluetoothGattCharacteristic.getService().getUuid().toString(),
                mBluetoothGattCharacteristic.getUuid().toString(), data);
        Log.e("SendOrRead","app_sendData RET");
    }

    /**
     * The write's own result goes to the callbacks: success once its last packet is written, failure
     * when a packet fails. This layer has no link-layer data, so null stands in for it.
     */
    @Override
    public void app_sendData(byte[] data,BluetoothGattCharacteristic mBluetoothGattCharacteristic, BluetoothSendSuccess success, BluetoothSendFailure failure) {
        // Bypasses the shared write callback and passes one per call, so results reach this call's
        // listeners. With three packets, onWriteSuccess fires for 1/3 and 2/3 without effect, and
        // reports success only at 3/3.
        FastBleLibTools.getBleManager().write(fastBleLibTools.getBleConnectDevice(), mBluetoothGattCharacteristic.getService().getUuid().toString(),
                mBluetoothGattCharacteristic.getUuid().toString(), data, new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        if (current == total && success != null)
                            success.onBluetoothSendSuccess(null);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        // The failure reports status 0 and the whole data array, not only the
                        // packet that failed.
                        if (failure != null)
                            failure.onBluetoothSendFailure(null, (byte) 0, data, BluetoothSendFailure.FailureError.sendFailure);
                    }
                });
    }

}
