/*
 * Wraps one BLE peripheral on top of a shared BluetoothAppLayer, registering itself under the
 * class-name key tag as scan, GATT and receive listener. Control normally runs startScanDevice,
 * then onLeScan matches the stored MAC or name, stops scanning and calls deviceLink(mac) after 2
 * s; onConnectSuccess then looks up the FFE0 service and FFE1 characteristic and sets
 * linkSuccessful. A failed connect retries, and a disconnect the device did not request rescans
 * after 100 ms. connectState works as the caller's intent: once it is notConnect, a late success
 * is dropped and a failure is not retried. Outgoing JsonData is serialized in send.
 */
package com.ixnedex.JsonModel.nodeDevice;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.util.Log;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.AppLayer.Bluetooth.OnBleGattCallback;
import com.ixnedex.Protocol.AppLayer.Bluetooth.OnBleScanCallback;
import com.ixnedex.Protocol.AppLayer.OnAppLayerReceiveDataListener;
import com.ixnedex.toolslib.StringTools.StringTools;
import com.weltadex.appmodel.DeviceEnum.NodeType;
import com.weltadex.appmodel.DeviceEnum.ProtocolType;
import com.weltadex.appmodel.json.JsonData;
import com.weltadex.appmodel.json.JsonParameter;
import com.weltadex.appmodel.nodePar.NodePar;
import com.weltadex.appmodel.nodePar.SystemPar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseBluetoothDevice implements DeviceNode, OnBleGattCallback , OnAppLayerReceiveDataListener, OnBleScanCallback {
    /**
     * Static, so every instance registers and unregisters with the app layer under the same key.
     */
    static String tag = BaseBluetoothDevice.class.getName();
    String TAG = tag;
    /**
     * Matched by substring against the lowercased full UUID string, so a short form such as FFE0
     * matches its 128-bit form.
     */
    String serviceUUID                  = "FFE0";
    String sendCharacteristicUUID       = "FFE1";
    /**
     * Same value as sendCharacteristicUUID, so one characteristic serves both writing and
     * notifications.
     */
    String readCharacteristicUUID       = "FFE1";
    /**
     * Set true only in onConnectSuccess, once both the send and notify characteristics have been
     * found; cleared on start, fail and disconnect.
     */
    boolean          linkSuccessful     = false;
    BleDevice                   bleConnectDevice    = null;
    String bleMac = null;
    private String                   bleName;
    public SystemPar readData;
    /**
     * Besides reporting progress, notConnect tells the GATT callbacks not to keep or retry a
     * connection.
     */
    private     ConnectState     connectState     = ConnectState.notConnect;
    /**
     * Optional listener that scan events are forwarded to; null means no forwarding.
     */
    OnBleScanCallback scanCallback;
    final BluetoothAppLayer applay;

    public BaseBluetoothDevice(BluetoothAppLayer applay, SystemPar readData){

        this.applay = applay;
        this.readData = readData;
    }

    public BaseBluetoothDevice(BluetoothAppLayer applay, SystemPar readData, BleDevice closeDevice) {
        this.applay = applay;
        this.readData = readData;
        bleConnectDevice = closeDevice;
        // closeDevice must be non-null, because its MAC and name are read straight away.
        this.bleMac = bleConnectDevice.getMac();
        this.bleName = bleConnectDevice.getName();
    }

    @Override
    public JsonData updateJsonData(boolean isGetReadUpdate, boolean isSaveChanges, ProtocolType protocolType, NodeType nodeType, String parameterName, J_UpdateJsonData... parameterDatas) {
        return null;
    }

    public BaseBluetoothDevice(BluetoothAppLayer applay, SystemPar readData, String bleMac, String bleName){
        this.applay = applay;
        this.readData = readData;
        this.bleMac = bleMac;
        this.bleName= bleName;
    }

    public ConnectState getConnectState(){
        return connectState;
    }

    public void startScanDevice(String bleName,String bleMac) {
        // This overload drops any earlier listener, so scan events are then handled here only.
        scanCallback = null;
        this.bleName = bleName;
        this.bleMac = bleMac;
        applay.addScanCall(tag,this);
        applay.app_scan();
    }
    public void startScanDevice(String bleName,String bleMac,OnBleScanCallback callback) {
        this.scanCallback = callback;
        this.bleName = bleName;
        this.bleMac = bleMac;
        applay.addScanCall(tag,this);
        applay.app_scan();
    }
    public void stopScan(){
        applay.removeScanCall(tag);
        applay.app_stopScan();
    }

    @Override
    public JsonData updateJsonData(ProtocolType protocolType, NodeType nodeType, String parameterName, Map<String, Object> parameterMap) {
        // Copies the entries into a LinkedHashMap so JsonData gets them in the iteration order of
        // parameterMap, which must not be null.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : parameterMap.entrySet()){
            map.put(entry.getKey(),entry.getValue());
        }
        JsonData jsonData = new JsonData(protocolType, nodeType, parameterName, map);
        send(jsonData);
        return jsonData;
    }
    @Override
    public NodePar getReadParas() {
        return readData;
    }

    @Override
    public Object getSendPara(String key) {
        return null;
    }

    @Override
    public void activation(String code, ActivateScccessful Scccessful) {
    }

    @Override
    public void getAllParameter(GetData getData) {
    }

    @Override
    public void deviceLink() {
        // Locks on the shared app layer so listener registration and the connect request happen
        // together with respect to other code locking the same object.
        synchronized (applay){
            // With no stored MAC there is nothing to connect to, so the state is reset and no
            // callback is registered.
            if (bleMac == null || bleMac.equals("")){
                connectState = ConnectState.notConnect;
                return;
            }
            applay.addBleGatt(tag,this);
            applay.app_connectDevice(bleMac);
        }
    }

    /**
     * Unlike deviceLink(), this neither checks the MAC nor stores it; onConnectSuccess stores the
     * MAC later.
     */
    public void deviceLink(String bleMac) {
        synchronized (applay){
            applay.addBleGatt(tag,this);
            applay.app_connectDevice(bleMac);
        }
    }

    public void deviceLink(BleDevice bleConnectDevice) {
        synchronized (applay){
            applay.addBleGatt(tag,this);
            applay.app_connectDevice(bleConnectDevice);
        }
    }
    public void disConnectDevice(){
        // Set before disconnecting so a pending onConnectFail will not retry and a late
        // onConnectSuccess will drop the link.
        connectState = ConnectState.notConnect;
        applay.app_disconnect(bleConnectDevice);
    }
    public void disConnectAllDevice(){
        connectState = ConnectState.notConnect;
        applay.app_disconnectAll();
    }
    public void setNoConnectState(){
     connectState = ConnectState.notConnect;
    }
    public void closeReceiveData(){
        applay.isReceiveDataOpen(false);
    }
    public void openReceiveData(){
        applay.isReceiveDataOpen(true);
    }
    @Override
    public void send(JsonData jsonData){
        // Wraps the single JsonData in a one-element array, because JsonParameter takes an array,
        // then copies its boxed byte list into a primitive byte array.
        JsonData[] jsonDatas = new JsonData[1];
        jsonDatas[0] = jsonData;
        JsonParameter jsonParameter = new JsonParameter(jsonDatas);
        ArrayList<Byte> bytes = jsonParameter.toBinaryArray();
        byte[] writeBuff = new byte[bytes.size()];
        for (int j = 0 ; j< bytes.size() ; ++j)writeBuff[j] = bytes.get(j);
    }

    public boolean isLinkSuccessful() {
        return linkSuccessful;
    }

    // ============================== 蓝牙状态通知 ==============================

    @Override
    public void onStartConnect() {
        Log.i(tag, "开始连接蓝牙设备");
        // Marks the connection as in progress; onConnectSuccess and onConnectFail check that
        // connectState is no longer notConnect.
        linkSuccessful = false;
        connectState = ConnectState.connecting;
    }

    @Override
    public void onConnectFail(BleDevice bleDevice, BleException exception) {
        Log.e(tag, "连接蓝牙设备失败");
        // Tears down notify, the send characteristic and the GATT listener before any retry, so a
        // retry registers the listener again.
        applay.app_stopBleNotify(bleDevice,serviceUUID,readCharacteristicUUID);
        applay.app_setSendCharacteristic(null);
        applay.removeBleGatt(tag);
        // Retries on each failure for as long as the caller has not set notConnect.
        if (connectState != ConnectState.notConnect){
            deviceLink(bleDevice);
        }
        linkSuccessful = false;
    }

    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        Log.i(tag, "连接蓝牙设备成功");
        // The caller disconnected while the connect was pending, so the new link is closed instead
        // of kept.
        if (connectState == ConnectState.notConnect){
            disConnectAllDevice();
            return;
        }
        connectState = ConnectState.connectSuccess;

        boolean isNotify = false,isSend = false;
        // The label lets the inner loop leave both loops once both characteristics are set.
        next:
        for (BluetoothGattService service : gatt.getServices()) {
            if (service.getUuid().toString().toLowerCase().contains(serviceUUID.toLowerCase())){
                BluetoothGattService bluetoothGattService = applay.app_getService(service.getUuid());
                for (BluetoothGattCharacteristic characteristic: applay.app_getCharacteristics(bluetoothGattService)){
                    if (characteristic.getUuid().toString().toLowerCase().contains(sendCharacteristicUUID.toLowerCase())){
                        applay.app_setSendCharacteristic(characteristic);
                        isSend = true;
                    }
                    if (characteristic.getUuid().toString().toLowerCase().contains(readCharacteristicUUID.toLowerCase())){
                        applay.addReceiveData(tag,this);
                        applay.app_startNotify(bleDevice,service.getUuid().toString(),characteristic.getUuid().toString());
                        isNotify = true;
                    }
                    // Because both UUIDs are FFE1, the first matching characteristic sets isSend
                    // and isNotify in the same pass and ends the search.
                    if (isNotify && isSend){
                        Log.i(tag, "onConnectSuccess: linkSuccessful = true" + bleDevice.getName() +"="+ bleDevice.getMac());
                        linkSuccessful = true;
                        // Remembers the device so disConnectDevice and a later rescan target it.
                        bleConnectDevice = bleDevice;
                        if (bleDevice.getName() !=null) bleName = bleDevice.getName();
                        else if (bleMac == null ||(bleDevice.getMac() == null && !bleMac.equals(bleDevice.getMac()))) bleName = bleDevice.getName();
                        bleMac = bleDevice.getMac();
                        break next;
                    }
                }
            }
        }
    }
    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
        Log.d(tag, "蓝牙设备断开连接 = " + isActiveDisConnected);
        applay.app_stopBleNotify(bleDevice,serviceUUID,readCharacteristicUUID);
        applay.app_setSendCharacteristic(null);
        applay.removeBleGatt(tag);
        // A disconnect the caller did not request leads to a rescan with the stored name and MAC
        // after 100 ms; new Handler() binds to the calling thread's Looper, which must exist. That
        // rescan goes through the overload that clears scanCallback.
        if (!isActiveDisConnected){
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    startScanDevice(bleName, bleMac);
                }
            }, 100);
        }
        else {
            // A requested disconnect forgets the device identity, so nothing reconnects
            // automatically.
            applay.removeBleGatt(tag);
            applay.removeReceiveData(tag);
            bleConnectDevice = null;
            bleMac = null;
            bleName = null;
            connectState = ConnectState.notConnect;
        }
        linkSuccessful = false;
    }

    // ============================== 蓝牙扫描回调 ==============================
    @Override
    public void onScanFinished(List<BleDevice> scanResultList) {
        Log.i(TAG, "onScanFinished: ");
        if(scanCallback != null)scanCallback.onScanFinished(scanResultList);
    }

    @Override
    public void onScanStarted(boolean b) {
        Log.i(TAG, "onScanStarted: ");
        if(scanCallback != null)scanCallback.onScanStarted(b);
    }

    @Override
    public void onScanning(BleDevice result) {
        // Results without a name are neither logged nor forwarded.
        if (result.getName() != null && !result.getName().equals("")) {
            Log.i(TAG, "onScanning: " + result.getName() + " = " + result.getMac() + " = " + result.getRssi());
            Log.e("Test: " + tag, "onScanning : " + result.getName() + " = " + result.getMac() + " = " + result.getRssi());
            // Once linked, any further scan result just stops the scan.
            if (isLinkSuccessful()) {
                stopScan();
            } else {
                if (scanCallback != null)scanCallback.onScanning(result);
            }
        }
    }

    @Override
    public void onLeScan(BleDevice result) {
        // Unnamed advertisers are skipped, so a device can only be matched if it reports a name.
        if (result.getName() == null || result.getName().equals("")) return;
        Log.e(tag, "onLeScan : " + result.getName() +" = " + result.getMac() +" = " + result.getRssi());
        if (isLinkSuccessful()) {
            stopScan();
            return;
        }
        //自动连接蓝牙设备
        final String mac = result.getMac();
        final String name = result.getName();
        if ((mac != null && !mac.equals("")) || (name != null && !name.equals(""))) {
            boolean isConnectDevice = false;
            // A MAC match or a name match alone is enough; with bleMac null and bleName "Pump",
            // any device named "Pump" is chosen.
            if (bleMac != null && !bleMac.equals("")) {
                if (bleMac.equals(mac)) {
                    isConnectDevice = true;
                }
            }
            if (bleName != null && !bleName.equals("")) {
                if (bleName.equals(name)) {
                    isConnectDevice = true;
                }
            }
            if (isConnectDevice) {
                // Scanning stops first, and the connect follows 2000 ms later on this thread's
                // Looper through deviceLink(mac), which registers this object as GATT listener.
                stopScan();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        deviceLink(mac);
                    }
                }, 2000);
            }
        }
        // Every named result is forwarded, whether or not it matched.
        if(scanCallback != null)scanCallback.onLeScan(result);
    }

    // ============================== 接收数据 ==============================

    @Override
    public void onReceiveData(byte[] data) {
        // Only logs the payload as a hex string.
        Log.e(tag, "手柄接收到数据->" + StringTools.bytesToHexString(data));
        JsonParameter jsonParameter = new JsonParameter();
    }
    public String getBleName() {
        return bleName;
    }
    /**
     * Tracks the connection life cycle; notConnect is also the initial value.
     */
    enum ConnectState{
        connecting, connectSuccess, notConnect
    }
}
