/*
 * Wraps the FastBle BleManager singleton in an instance API for scanning, connecting, GATT lookup,
 * notify, indicate, read, write, MTU and RSSI. A static flag records whether the manager has been
 * set up; every static helper throws NullPointerException until bltInit has run, so a constructor
 * taking an Application (or bltInit itself) must come before the no-argument constructor or any
 * other call. Scan, connect, notify and write hand the library a private inner callback that
 * updates this object's shared state and then forwards to a caller callback kept in a single
 * field, so each new caller callback replaces the previous one. Indicate, read, MTU and RSSI
 * instead wrap the caller's callback in a fresh adapter on each call.
 */
package com.tools.FastBleLib;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.util.Log;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FastBleLibTools {

    String TAG = FastBleLibTools.class.getName();
    /**
     * Static, so it is shared by every instance; it is set by bltInit and nothing here ever resets
     * it to false.
     */
    private static boolean isBleInit = false;

    /**
     * Null until the first scan starts successfully; afterwards it holds the MAC-merged results of
     * the current scan, and the library's own list once the scan finishes.
     */
    private List<BleDevice> bleScanDevices;
    /**
     * Written only in onConnectSuccess; a disconnect clears isConnect but leaves this and
     * bleConnectDeviceGatt holding the last connected values.
     */
    private BleDevice bleConnectDevice;
    private BluetoothGatt bleConnectDeviceGatt;
    private boolean isConnect;
    /**
     * Cache filled by getServices whenever it runs while connected.
     */
    private List<BluetoothGattService> bleServices;

    /**
     * Caller callbacks that the inner callbacks forward to; while one is null its events are still
     * handled internally but go nowhere else.
     */
    private BleScanCallback setBleScanCallback;
    private BleGattCallback setBleGattCallback;
    private BleNotifyCallback setBleNotifyCallback;
    private BleWriteCallback setBleWriteCallback;

    public List<BleDevice> getBleScanDevices() {
        return bleScanDevices;
    }

    public BleDevice getBleConnectDevice() {
        return bleConnectDevice;
    }

    public BleScanCallback getSetBleScanCallback() {
        return setBleScanCallback;
    }

    public void setBleScanCallback(BleScanCallback setBleScanCallback) {
        this.setBleScanCallback = setBleScanCallback;
    }

    public BleGattCallback getSetBleGattCallback() {
        return setBleGattCallback;
    }

    public void setBleGattCallback(BleGattCallback setBleGattCallback) {
        this.setBleGattCallback = setBleGattCallback;
    }

    public BleNotifyCallback getSetBleNotifyCallback() {
        return setBleNotifyCallback;
    }

    public void setBleNotifyCallback(BleNotifyCallback setBleNotifyCallback) {
        this.setBleNotifyCallback = setBleNotifyCallback;
    }

    public BleWriteCallback getSetBleWriteCallback() {
        return setBleWriteCallback;
    }

    public void setBleWriteCallback(BleWriteCallback setBleWriteCallback) {
        this.setBleWriteCallback = setBleWriteCallback;
    }

    public BluetoothGatt getBleConnectDeviceGatt() {
        // Lazily asks the library for the GATT when only the device is known; returns null if no
        // device has ever connected.
        if(bleConnectDeviceGatt==null){
            if(bleConnectDevice!=null){
                bleConnectDeviceGatt = getBleManager().getBluetoothGatt(bleConnectDevice);
            }
        }
        return bleConnectDeviceGatt;
    }

    public boolean isConnect() {
        return isConnect;
    }
    private List<BluetoothGattService> getBleServices() {
        // Returns the cached list, or fetches it through getServices when nothing is cached and a
        // connected GATT is available; otherwise the null cache is returned.
        if(bleServices==null){
            if(isConnect()){
                if(getBleConnectDeviceGatt()!=null){
                    return getServices();
                }
            }
        }
        return bleServices;
    }

    //无参构造时BleManager必须已经初始化，否则抛出NullPointerException
    public FastBleLibTools() throws NullPointerException {
        // Only proceeds when a previous constructor or bltInit call has already initialised the
        // manager.
        if(!isBleInit){
            throw new NullPointerException();
        }
    }

    //未初始化时初始化BleManager，并在蓝牙未开启时开启蓝牙
    public FastBleLibTools(Application application) {
        // Only the first initialisation uses the application; later instances skip this block and
        // ignore the argument. Passing 0 and 0 makes bltInit leave reconnection unset.
        if(!isBleInit) {
            bltInit(application, 0, 0);
            if(!isBlueEnable()){
                asynEnableBluetooth();
            }
        }
    }

    /*
    *
    * 未初始化时初始化BleManager，可设置重连次数与间隔，autoEnableBluetooth为true时自动开启蓝牙
    *
    */
    public FastBleLibTools(Application application, boolean autoEnableBluetooth, int reConnectCount, int reConnectInterval) {
        // For example, reConnectCount 3 and reConnectInterval 5000 enable reconnection, while
        // autoEnableBluetooth false leaves the adapter as it is.
        if(!isBleInit) {
            bltInit(application, reConnectCount, reConnectInterval);
            if(autoEnableBluetooth){
                if(!isBlueEnable()){
                    asynEnableBluetooth();
                }
            }

        }
    }

    /**
     * Reached by every static helper, so any of them throws before initialisation; each call also
     * switches logging on again on the singleton.
     */
    public static synchronized BleManager getBleManager() throws NullPointerException{
        if(!isBleInit){
            throw new NullPointerException();
        }
        return BleManager.getInstance().enableLog(true);
    }

    //重连次数与间隔均大于0时才设置重连
    public static synchronized BleManager bltInit(Application application, int reConnectCount, int reConnectInterval) {
        // Can be called again at any time; each call re-runs init on the singleton even when the
        // flag is already true.
        isBleInit = true;
        BleManager.getInstance().init(application);
        BleManager.getInstance().enableLog(true);
        // Both values must be positive: count 3 with interval 0 sets nothing, so the library's own
        // reconnect setting stays in effect.
        if(reConnectCount>0&&reConnectInterval>0){
            BleManager.getInstance().setReConnectCount(reConnectCount, reConnectInterval);
        }
        return BleManager.getInstance();
    }

    public static boolean isSupportBle(){
        return getBleManager().isSupportBle();
    }

    public static boolean isBlueEnable(){

        return getBleManager().isBlueEnable();
    }

    /**
     * Returns true as soon as the enable request is issued, without waiting for the adapter to
     * turn on. If BLE is unsupported or already on, it returns the current enabled state instead.
     */
    public static boolean asynEnableBluetooth() {
        if(isSupportBle()){
            if(!isBlueEnable()){
                getBleManager().enableBluetooth();
                return true;
            }
        }
        return isBlueEnable();
    }

    public void enableBluetooth(Activity activity) {
        // Fixed request code 1, which the activity's onActivityResult receives; nothing is started
        // when BLE is unsupported or already enabled.
        int REQUEST_ENABLE_BT = 1;
        if(isSupportBle()){
            if(!isBlueEnable()){
                //如果要处理返回结果，需要重写activity 的 onActivityResult(int requestCode, int resultCode, Intent data)
                activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            }
        }
    }

    public void initScanRule(UUID[] serviceUuid, boolean fuzzy, String[] name, String mac, boolean autoConnect, long timeOut) {
        // The rule is stored in the library and applies to scans started after this call; a null
        // or empty field there is left to the library's builder.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(serviceUuid)
                .setDeviceName(fuzzy, name)
                .setDeviceMac(mac)
                .setAutoConnect(autoConnect)
                .setScanTimeOut(timeOut)
                .build();
        getBleManager().initScanRule(scanRuleConfig);
    }
    /**
     * Keeps bleScanDevices merged by MAC address while forwarding every event unchanged to the
     * caller callback.
     */
    private BleScanCallback bleScanCallback = new BleScanCallback() {
        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
            // Replaces the locally merged list with the library's final result list.
            bleScanDevices = scanResultList;
            if(setBleScanCallback!=null){
                setBleScanCallback.onScanFinished(scanResultList);
            }
        }

        @Override
        public void onScanStarted(boolean success) {
            // The list is reset only when the start succeeded; after a failed start it keeps its
            // earlier value.
            if(success){
                bleScanDevices = new ArrayList<>();
            }
            if(setBleScanCallback!=null){
                setBleScanCallback.onScanStarted(success);
            }
        }

        @Override
        public void onScanning(BleDevice result) {
            // Example: a device seen earlier at RSSI -70 arriving again at -60 has its stored
            // entry updated to -60 and no second entry is added. The loop does not stop at the
            // first match, so every stored entry with that MAC is updated.
            boolean isContain = false;
            for(int i = 0; i < bleScanDevices.size(); i++) {
                if(result.getMac().equals(bleScanDevices.get(i).getMac())){
                    bleScanDevices.get(i).setRssi(result.getRssi());
                    isContain = true;
                }
            }
            if(!isContain){
                bleScanDevices.add(result);
            }
            if(setBleScanCallback!=null){
                setBleScanCallback.onScanning(result);
            }
        }

        @Override
        public void onLeScan(BleDevice leScanDevice) {
            // Runs the base class behaviour first, then applies the same MAC merge as onScanning.
            super.onLeScan(leScanDevice);
            boolean isContain = false;
            for(int i = 0; i < bleScanDevices.size(); i++) {
                if(leScanDevice.getMac().equals(bleScanDevices.get(i).getMac())){
                    bleScanDevices.get(i).setRssi(leScanDevice.getRssi());
                    isContain = true;
                }
            }
            if(!isContain){
                bleScanDevices.add(leScanDevice);
            }
            if(setBleScanCallback!=null){
                setBleScanCallback.onLeScan(leScanDevice);
            }
        }
    };


    public void scan(BleScanCallback bleScanCallback) {
        // Replaces the forwarding target; the library always receives the inner callback, never
        // the caller's.
        this.setBleScanCallback = bleScanCallback;
        getBleManager().scan(this.bleScanCallback);
    }


    public void scan() {
        // Keeps whatever caller callback was set before, or none.
        getBleManager().scan(bleScanCallback);
    }

    public void stopScan() {
        // Catches the NullPointerException thrown when the manager was never initialised, so
        // stopping a scan just logs in that case.
        try {
            getBleManager().cancelScan();
        } catch (NullPointerException e) {
            Log.e("Error", "蓝牙扫描停止失败,NullPointerException");
            e.printStackTrace();
        }
    }

    /**
     * Tracks connection state for getServices and getService before passing each event on.
     */
    private BleGattCallback bleGattCallback = new BleGattCallback() {
        @Override
        public void onStartConnect() {
            if(setBleGattCallback!=null){
                setBleGattCallback.onStartConnect();
            }
            Log.i(TAG, "bleGattCallback : onStartConnect");
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            if(setBleGattCallback!=null){
                setBleGattCallback.onConnectFail(bleDevice, exception);
            }
            Log.e(TAG, "bleGattCallback : onConnectFail");
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            Log.d(TAG, "bleGattCallback : onConnectSuccess");
            // State is written before forwarding, so the caller's onConnectSuccess can already
            // call getServices or getService.
            isConnect = true;
            bleConnectDevice = bleDevice;
            bleConnectDeviceGatt = gatt;
            if(setBleGattCallback!=null){
                setBleGattCallback.onConnectSuccess(bleDevice, gatt, status);
            }

        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            // Only the flag is cleared; the stored device and GATT stay as they were.
            isConnect = false;
            if(setBleGattCallback!=null){
                setBleGattCallback.onDisConnected(isActiveDisConnected, device, gatt, status);
            }
        }
    };

    /*
    *
    * 连接设备，结果通过已设置的回调返回，不更换回调
    * */
    public synchronized BluetoothGatt connect(BleDevice bleDevice) {
        // Synchronized connect that keeps the current caller callback; the returned GATT comes
        // straight from the library.
        return  getBleManager().connect(bleDevice, bleGattCallback);
    }

    /*
     *
     * 连接设备，结果通过已设置的回调返回，不更换回调
     * */
    public synchronized BluetoothGatt connect(String mac){
        return getBleManager().connect(mac, bleGattCallback);
    }

    /*
        设置回调后连接，链接结果通过回调函数返回。
    */
    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback bleGattCallback) {
        // Sets the forwarding target first so that events the library reports during the connect
        // reach the new callback.
        this.setBleGattCallback = bleGattCallback;
        return getBleManager().connect(bleDevice, this.bleGattCallback);
    }

    /*
        设置回调后连接，链接结果通过回调函数返回。
     */
    public BluetoothGatt connect(String mac, BleGattCallback bleGattCallback){
        this.setBleGattCallback = bleGattCallback;
        return getBleManager().connect(mac, this.bleGattCallback);
    }

    public synchronized void disConnect(BleDevice bleDevice) {
        // The library reports the result through onDisConnected of the callback used to connect.
        getBleManager().disconnect(bleDevice);
    }


    public void disconnectAllDevice() {
        getBleManager().disconnectAllDevice();
    }

    public List<BluetoothGattService> getServices() {
        // Returns null without touching the cache when not connected or no GATT is known;
        // otherwise refreshes the cache with the GATT's current list.
        List<BluetoothGattService> servicesList = null;
        if(isConnect()&&getBleConnectDeviceGatt()!=null){
            servicesList = getBleConnectDeviceGatt().getServices();
        }else {
            return null;
        }
        bleServices = servicesList;
        return servicesList;
    }

    public BluetoothGattService getService(UUID uuid) {
        // Uses the same connection check as getServices and returns null when it fails or the GATT
        // has no such service.
        if(isConnect()&&getBleConnectDeviceGatt()!=null){
            return getBleConnectDeviceGatt().getService(uuid);
        }
        return null;
    }

    public List<BluetoothGattCharacteristic> getCharacteristics(BluetoothGattService bluetoothGattService) {
        return bluetoothGattService.getCharacteristics();
    }

    public BluetoothGattCharacteristic getCharacteristic(BluetoothGattService bluetoothGattService, UUID uuid) {
        // Compares UUIDs by their string form and returns the first matching characteristic, or
        // null when none matches.
        List<BluetoothGattCharacteristic> bluetoothGattCharacteristicList = getCharacteristics(bluetoothGattService);
        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattCharacteristicList) {
            if(bluetoothGattCharacteristic.getUuid().toString().equals(uuid.toString())){
                return bluetoothGattCharacteristic;
            }
        }
        return null;
    }


    public void bleNotify(BleDevice bleDevice, String serviceUuid, String IDCharacteristicUuid, BleNotifyCallback notifyCallback) {
        // Replaces the notify forwarding target, then subscribes by service and characteristic
        // UUID strings.
        this.setBleNotifyCallback = notifyCallback;
        getBleManager().notify(bleDevice, serviceUuid, IDCharacteristicUuid, bleNotifyCallback);
    }

    public void bleNotify(BleDevice bleDevice, String serviceUuid, String IDCharacteristicUuid) {
        // Subscribes using whichever notify callback was set before, if any.
        getBleManager().notify(bleDevice, serviceUuid, IDCharacteristicUuid, bleNotifyCallback);
    }

    public void stopBleNotify(BleDevice bleDevice, String serviceUuid, String IDCharacteristicUuid) {
        getBleManager().stopNotify(bleDevice, serviceUuid, IDCharacteristicUuid);
    }


    /**
     * Forwards subscription results and each changed characteristic value unchanged.
     */
    private BleNotifyCallback bleNotifyCallback = new BleNotifyCallback() {
        @Override
        public void onNotifySuccess() {
            if(setBleNotifyCallback!=null){
                setBleNotifyCallback.onNotifySuccess();
            }
        }

        @Override
        public void onNotifyFailure(BleException exception) {
            if(setBleNotifyCallback!=null){
                setBleNotifyCallback.onNotifyFailure(exception);
            }
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            if(setBleNotifyCallback!=null){
                setBleNotifyCallback.onCharacteristicChanged(data);
            }
        }
    };

    public void indicate(BleDevice bleDevice, String serviceUuid, String IDCharacteristicUuid, BleIndicateCallback callback) {
        // A new adapter is built per call and calls the caller's callback directly, so that
        // callback must not be null.
        getBleManager().indicate(bleDevice, serviceUuid, IDCharacteristicUuid, new BleIndicateCallback() {
            @Override
            public void onIndicateSuccess() {
                callback.onIndicateSuccess();
            }

            @Override
            public void onIndicateFailure(BleException exception) {
                callback.onIndicateFailure(exception);
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                callback.onCharacteristicChanged(data);
            }
        });
    }

    public void stopIndicate(BleDevice bleDevice, String serviceUuid, String IDCharacteristicUuid) {
        getBleManager().stopIndicate(bleDevice, serviceUuid, IDCharacteristicUuid);
    }

    public void read(BleDevice bleDevice, String serviceUuid, String IDCharacteristicUuid, BleReadCallback callback) {
        // Same per-call wrapping as indicate; the callback must be non-null.
        getBleManager().read(bleDevice, serviceUuid, IDCharacteristicUuid, new BleReadCallback() {
            @Override
            public void onReadSuccess(byte[] data) {
                callback.onReadSuccess(data);
            }

            @Override
            public void onReadFailure(BleException exception) {
                callback.onReadFailure(exception);
            }
        });
    }

    public void write(BleDevice bleDevice, String serviceUuid, String IDCharacteristicUuid, byte[] wdata, BleWriteCallback callback) {
        // Replaces the write forwarding target before writing.
        this.setBleWriteCallback = callback;
        getBleManager().write(bleDevice, serviceUuid, IDCharacteristicUuid, wdata, bleWriteCallback);
    }

    public void write(BleDevice bleDevice, String serviceUuid, String IDCharacteristicUuid, byte[] wdata) {
        // When the split length is at most 20 the library's plain write overload is used. Above
        // that, data is split only when it exceeds one packet: with a split length of 244, 100
        // bytes go in one write and 500 bytes are sent split.
        if (getBleManager().getSplitWriteNum() <= 20) {
            getBleManager().write(bleDevice, serviceUuid, IDCharacteristicUuid, wdata, bleWriteCallback);
        }else {
            if(wdata.length <= getBleManager().getSplitWriteNum()){
                //数据不超过一包的长度，不分包
                getBleManager().write(bleDevice, serviceUuid, IDCharacteristicUuid, wdata, false, bleWriteCallback);
            }else {
                getBleManager().write(bleDevice, serviceUuid, IDCharacteristicUuid, wdata, true, bleWriteCallback);
            }
        }
    }

    public void write(BleDevice bleDevice, String serviceUuid, String IDCharacteristicUuid, byte[] wdata, boolean isSplitWrite) {
        // Leaves the split decision entirely to the caller.
        getBleManager().write(bleDevice, serviceUuid, IDCharacteristicUuid, wdata, isSplitWrite, bleWriteCallback);
    }

    /**
     * With split writes onWriteSuccess fires per packet, giving the packet index and the packet
     * total.
     */
    private BleWriteCallback bleWriteCallback = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
            if(setBleWriteCallback!=null){
                setBleWriteCallback.onWriteSuccess(current, total, justWrite);
            }
        }

        @Override
        public void onWriteFailure(BleException exception) {
            if(setBleWriteCallback!=null){
                setBleWriteCallback.onWriteFailure(exception);
            }
        }
    };

    /**
     * The caller callback is invoked directly and must be non-null.
     */
    public void setMtu(BleDevice bleDevice, int newMtu, BleMtuChangedCallback callback) {
        getBleManager().setMtu(bleDevice, newMtu,  new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                callback.onSetMTUFailure(exception);
            }

            @Override
            public void onMtuChanged(int mtu) {
                //分包长度为MTU减去3字节的ATT头
                getBleManager().setSplitWriteNum(mtu - 3);
                callback.onMtuChanged(mtu);
            }
        });
    }

    public void readRssi(BleDevice bleDevice, BleRssiCallback callback) {
        // Wraps the caller callback per call and passes the RSSI value through unchanged.
        getBleManager().readRssi(bleDevice, new BleRssiCallback() {
            @Override
            public void onRssiFailure(BleException exception) {
                callback.onRssiFailure(exception);
            }

            @Override
            public void onRssiSuccess(int rssi) {
                callback.onRssiSuccess(rssi);
            }
        });
    }

}
