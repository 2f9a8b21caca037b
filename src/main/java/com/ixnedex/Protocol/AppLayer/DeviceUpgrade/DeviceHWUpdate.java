/*
 * Drives a firmware upgrade of a Bluetooth LE device through the DeviceUpgradeAppLayer it wraps. A
 * scan registered with the app layer looks for a device by name or MAC. On a match it stops
 * scanning and connects. The connect callback then finds the service and characteristic by UUID
 * substring, turns on notifications and, in auto mode, starts the upgrade. The upgrade runs on its
 * own thread in DeviceUpDate as a stop-and-wait exchange: each command or 19-byte file chunk is
 * sent, and the thread polls until onReceiveData stores a matching reply in the shared
 * rDeviceUpdateData field. Progress, state changes and results go to the optional
 * DeviceHWUpdateCall.
 */
package com.ixnedex.Protocol.AppLayer.DeviceUpgrade;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.util.Log;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.ixnedex.Protocol.AppLayer.Bluetooth.OnBleGattCallback;
import com.ixnedex.Protocol.AppLayer.Bluetooth.OnBleScanCallback;
import com.ixnedex.Protocol.AppLayer.OnAppLayerReceiveDataListener;
import com.ixnedex.toolslib.FileUtil.FileSizeUtil;
import com.ixnedex.toolslib.StringTools.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as scan, GATT and receive-data listener of the app layer at different stages. The private
 * helpers register each role under this class's name as key and remove it under the same key when
 * scanning stops or the link drops.
 */
public class DeviceHWUpdate implements OnBleScanCallback, OnBleGattCallback, OnAppLayerReceiveDataListener {

    final String TAG = DeviceHWUpdate.class.getName();
    BleDevice connectDevice;
    /**
     * When true, a scanned device that matches bleName or bleMac is connected to. startScan
     * overwrites it on every call, so the no-argument startScan only reports scan state.
     */
    boolean autoConnect = true;
    /**
     * Set only by autoUpdate; when true, onConnectSuccess starts the upgrade with updateFilePath
     * once the characteristic is found.
     */
    private boolean autoUpdate = false;
    String updateFilePath = "";

    /**
     * The two UUID fragments are compared, uppercased, as substrings of the discovered service and
     * characteristic UUID strings, not as whole UUIDs.
     */
    String serverUUIDString = "FFE0";
    String characteristicUUIDString = "FFE1";
    /**
     * Both stay null until onConnectSuccess finds a match, and send writes to this characteristic.
     */
    BluetoothGattService service;
    BluetoothGattCharacteristic characteristic;
    /**
     * Optional listener, so every notification below is guarded by a null check.
     */
    DeviceHWUpdateCall deviceHWUpdateCall = null;
    Application application;
    DeviceUpgradeAppLayer deviceUpgradeAppLayer;
    String bleName;
    String bleMac;

    /**
     * One-shot timer for the auto-connect scan timeout, cancelled by stopScan.
     */
    Timer scanTimer;

    /**
     * bleName and bleMac stay null here, and a null value never matches a scanned device until a
     * setter fills it in.
     */
    public DeviceHWUpdate(Application application, DeviceUpgradeAppLayer deviceUpgradeAppLayer) {
        this.application = application;
        this.deviceUpgradeAppLayer = deviceUpgradeAppLayer;
    }

    public DeviceHWUpdate(Application application, String bleName, String bleMac,
            DeviceUpgradeAppLayer deviceUpgradeAppLayer) {
        this.application = application;
        this.bleName = bleName;
        this.bleMac = bleMac;
        this.deviceUpgradeAppLayer = deviceUpgradeAppLayer;
    }

    /**
     * Replaces the default UUID fragments used for service and characteristic discovery.
     */
    public DeviceHWUpdate(Application application, String bleName, String bleMac, String serverUUIDString,
            String characteristicUUIDString, DeviceUpgradeAppLayer deviceUpgradeAppLayer) {
        this.application = application;
        this.bleName = bleName;
        this.bleMac = bleMac;
        this.serverUUIDString = serverUUIDString;
        this.characteristicUUIDString = characteristicUUIDString;
        this.deviceUpgradeAppLayer = deviceUpgradeAppLayer;
    }

    public void setOnDeviceHWUpdateCall(DeviceHWUpdateCall deviceHWUpdateCall) {
        this.deviceHWUpdateCall = deviceHWUpdateCall;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    public void setBleMac(String bleMac) {
        this.bleMac = bleMac;
    }

    public void updateBleCallback() {
        deviceUpgradeAppLayer.app_updateBleCallback();
    }

    public String getBleName() {
        return bleName;
    }

    public String getBleMac() {
        return bleMac;
    }

    public BluetoothGattService getService() {
        return service;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public void startScan() {
        startScan(false, 0L);
    }

    /**
     * The scan callback is registered before scanning starts so that no early result is missed. An
     * existing connection is dropped first, so a fresh connection comes from this scan.
     */
    public void startScan(boolean autoConnect, long timeout) {
        this.autoConnect = autoConnect;
        addScanCall();
        if(deviceUpgradeAppLayer.app_isConnect()){
            deviceUpgradeAppLayer.app_disconnect(deviceUpgradeAppLayer.app_getBleConnectDevice());
        }
        deviceUpgradeAppLayer.app_scan();
        // The timeout only applies to auto-connect scans with a positive timeout. A match calls
        // stopScan, which cancels the timer, so scanTimeout is reported only when no device
        // matched in time.
        if(autoConnect){
            if(timeout > 0){
                //蓝牙扫描超时线程
                scanTimer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if(deviceHWUpdateCall != null){
                            deviceHWUpdateCall.onUpdateState(UpdateState.scanTimeout);
                        }
                        stopScan();
                    }
                };
                scanTimer.schedule(timerTask,timeout);
            }
        }
    }

    /**
     * Safe to call repeatedly, and it is also called from the timer task itself; scanTimer is not
     * cleared after cancel.
     */
    public void stopScan(){
        deviceUpgradeAppLayer.app_stopScan();
        delScanCall();
        if(scanTimer != null){
            scanTimer.cancel();
        }
    }

    /**
     * Does nothing when the app layer reports no connection. The cleanup of callbacks and
     * notifications happens later in onDisConnected.
     */
    public synchronized void disconnect(){
        Log.e(TAG,"开始断开连接 disconnect");
        if(deviceUpgradeAppLayer.app_isConnect()){
            deviceUpgradeAppLayer.app_disconnect(deviceUpgradeAppLayer.app_getBleConnectDevice());
        }
    }

    /**
     * Unlike the scan path, this does not register this object for GATT callbacks, so
     * onConnectSuccess runs here only if an earlier registration is still in place.
     */
    public void connect(String mac){
        if(deviceUpgradeAppLayer.app_isConnect()){
            disconnect();
        }
        deviceUpgradeAppLayer.app_connectDevice(mac);
    }


    /**
     * The most recent upgrade run. onReceiveData writes replies into it and isUpdateing and
     * stopUpdate read it; each deviceUpdate call replaces it.
     */
    DeviceUpDate deviceUpdate;

    /**
     * Inner worker holding one upgrade run. It uses the outer send, disconnect and listener.
     */
    class DeviceUpDate implements Runnable{

        Thread thread;
        String path;
        /**
         * isUpdateing and isHeadStop are volatile because other threads read or set them
         * (isUpdateing, stopUpdate) while the worker thread runs.
         */
        volatile boolean isUpdateing = false;
        /**
         * Set only by the worker when a chunk gets no correct confirmation, to tell that case
         * apart from a user stop after the loop.
         */
        boolean isStopUpdate = false;
        volatile boolean isHeadStop = false;
        File file;

        DeviceUpdateData wDeviceUpdateData;
        /**
         * Written by onReceiveData on the Bluetooth callback thread and read by the worker;
         * volatile so the polling loop sees each new reply.
         */
        volatile DeviceUpdateData rDeviceUpdateData;

        DeviceUpDate(String path){
            this.path = path;
        }

        /**
         * Throws NullPointerException when the path is not a regular file, before any thread
         * starts or any byte is sent.
         */
        void start() {
            file = new File(path);
            if(!file.isFile()){
                throw new NullPointerException();
            }
            isHeadStop = false;
            isUpdateing = true;
            thread = new Thread(this);
            thread.start();
            Log.e(TAG,"开始升级 Thread");
        }

        @Override
        public void run() {
            Log.e(TAG,"开始升级 run");
            // Step 1: send the upgrade command and wait for a receiveConfirm reply. Clearing
            // rDeviceUpdateData before every send keeps a stale reply from counting as the answer.
            if(deviceHWUpdateCall != null){
                deviceHWUpdateCall.onProgress(0.0);
            }
            //发送升级命令
            wDeviceUpdateData = new DeviceUpdateData(DeviceUpdateData.CmdType.update, DeviceUpdateData.StatType.correct.getStatType());
            rDeviceUpdateData = null;
            send(wDeviceUpdateData.getProtocolData());
            Log.e(TAG,"发送升级命令");
            delay(DeviceUpdateData.CmdType.receiveConfirm);
            // A null reply means the wait timed out or was stopped. A reply with a non-correct
            // status means the device refused. Both lead to the failure branch at the end.
            if(rDeviceUpdateData != null && rDeviceUpdateData.getStat() == DeviceUpdateData.StatType.correct.getStatType()){
                Log.e(TAG,"计算文件大小");
                // Step 2: the size from FileSizeUtil (unit argument 1) is truncated to int and
                // sent big-endian in 4 bytes. For example, a size of 74565 (0x00012345) becomes 00
                // 01 23 45.
                double fileSize = FileSizeUtil.getFileOrFilesSize(path,1);
                int size = (int) fileSize;
                //发送升级文件的大小
                byte[] b = new byte[4];
                b[0] = (byte)(size >> 24 & 0xFF);
                b[1] = (byte)(size >> 16 & 0xFF);
                b[2] = (byte)(size >> 8 & 0xFF);
                b[3] = (byte)(size & 0xFF);
                try {
                    // If DeviceUpdateData rejects the payload, the run ends with
                    // upgradeFileException. isUpdateing stays true on this path.
                    wDeviceUpdateData = new DeviceUpdateData(DeviceUpdateData.CmdType.update, b, DeviceUpdateData.StatType.correct.getStatType());
                } catch (DataNotSupportedException e) {
                    if(deviceHWUpdateCall != null){
                        Log.e(TAG,"计算文件大小 异常" + UpdateState.upgradeFileException);
                        deviceHWUpdateCall.onUpdateState(UpdateState.upgradeFileException);
                        disconnect();
                    }
                    return;
                }
                rDeviceUpdateData = null;
                send(wDeviceUpdateData.getProtocolData());
                Log.e(TAG,"发送文件大小： " + fileSize);
                delay(DeviceUpdateData.CmdType.receiveConfirm);
                if(rDeviceUpdateData != null && rDeviceUpdateData.getStat() == DeviceUpdateData.StatType.correct.getStatType()){
                    //可以发送文件了
                    double num = fileSize / 19.0;
                    byte[] readBytes = new byte[19];
                    int result;
                    try {
                        FileInputStream inputStream = new FileInputStream(file);
                        double l = 0;
                        result = inputStream.read(readBytes);
                        // Ends at end of file (read returns -1), when isUpdateing is cleared, on a
                        // stop request or on a missing or bad confirmation.
                        while(result > 0 && isUpdateing){
                            wDeviceUpdateData = new DeviceUpdateData(readBytes);
                            rDeviceUpdateData = null;
                            send(wDeviceUpdateData.getProtocolData());
                            delay(DeviceUpdateData.CmdType.receiveConfirm);
                            // The stop flag is checked before the reply, so a user stop that cut
                            // the wait short is not reported as a failed chunk.
                            if(isHeadStop){
                                break;
                            }
                            if(rDeviceUpdateData == null || rDeviceUpdateData.getStat() != DeviceUpdateData.StatType.correct.getStatType()){
                                isStopUpdate = true;
                                break;
                            }
                            l++;
                            // Progress is reported only after a chunk is confirmed.
                            double progess =  l / num * 100.0;
                            if(deviceHWUpdateCall != null){
                                deviceHWUpdateCall.onProgress(progess);
                            }
                            //读取文件的内容
                            result = inputStream.read(readBytes);
                        }
                        inputStream.close();
                    } catch (FileNotFoundException fileNotFoundException) {
                        fileNotFoundException.printStackTrace();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                    // Three outcomes after the loop: failed confirmation, user stop, or all chunks
                    // sent. When a reply exists its own command and status are passed to onFinish;
                    // otherwise a receiveConfirm timeout status is reported.
                    if(isStopUpdate){
                        isUpdateing = false;
                        if(deviceHWUpdateCall != null){
                            if(rDeviceUpdateData != null && rDeviceUpdateData.getStat() != DeviceUpdateData.StatType.correct.getStatType()){
                                Log.e(TAG,"发送数据失败 05");
                                deviceHWUpdateCall.onUpdateState(UpdateState.updateFailure);
                                deviceHWUpdateCall.onFinish(rDeviceUpdateData.getCmdType(),rDeviceUpdateData.getStat());
                                disconnect();
                            }else{
                                deviceHWUpdateCall.onUpdateState(UpdateState.updateFailure);
                                deviceHWUpdateCall.onFinish(DeviceUpdateData.CmdType.receiveConfirm,DeviceUpdateData.StatType.timeout.getStatType());
                                Log.e(TAG,"发送数据失败 04");
                                disconnect();
                            }
                        }else{
                            Log.e(TAG,"发送数据失败 06");
                            disconnect();
                        }
                    }else  if(isHeadStop){
                        if(deviceHWUpdateCall != null){
                            deviceHWUpdateCall.onUpdateState(UpdateState.stopUpdate);
                            disconnect();
                        }
                        isUpdateing = false;
                        return;
                    }else{
                        //发送数据完成
                        wDeviceUpdateData = new DeviceUpdateData(DeviceUpdateData.CmdType.sendCompleted, DeviceUpdateData.StatType.correct.getStatType());
                        rDeviceUpdateData = null;
                        send(wDeviceUpdateData.getProtocolData());
                        Log.e(TAG,"文件发送完成");
                        if(deviceHWUpdateCall != null){
                            deviceHWUpdateCall.onUpdateState(UpdateState.loadingUpdateResults);
                        }
                        delay(1000 * 60 * 3,DeviceUpdateData.CmdType.performCompleted,DeviceUpdateData.CmdType.terminateCmd);
                        // Progress 100 is reported as soon as the long wait ends, whatever the
                        // outcome turns out to be.
                        if(deviceHWUpdateCall != null){
                            deviceHWUpdateCall.onProgress(100.0);
                        }
                        // No reply of either expected type within the wait counts as a failure
                        // with the terminate timeout status.
                        if(rDeviceUpdateData == null || (rDeviceUpdateData.getCmdType() != DeviceUpdateData.CmdType.performCompleted && rDeviceUpdateData.getCmdType() != DeviceUpdateData.CmdType.terminateCmd)){
                            isUpdateing = false;
                            Log.e(TAG,"升级结束 01");
                            if(deviceHWUpdateCall != null){
                                deviceHWUpdateCall.onUpdateState(UpdateState.updateFailure);
                                deviceHWUpdateCall.onFinish(DeviceUpdateData.CmdType.terminateCmd, DeviceUpdateData.TerminateStat.timeout.statType);
                            }
                            disconnect();
                            return;
                        }else if(rDeviceUpdateData.getCmdType() == DeviceUpdateData.CmdType.terminateCmd ){
                            isUpdateing = false;
                            if(deviceHWUpdateCall != null){
                                deviceHWUpdateCall.onUpdateState(UpdateState.updateFailure);
                                deviceHWUpdateCall.onFinish(rDeviceUpdateData.getCmdType(),rDeviceUpdateData.getStat());
                            }
                            disconnect();
                            Log.e(TAG,"升级结束 02");
                            return;
                        }else {
                            // Only a performCompleted reaches this branch: with a non-correct status
                            // it is a failure, otherwise it is reported as success below.
                            if(rDeviceUpdateData.getCmdType() == DeviceUpdateData.CmdType.performCompleted && rDeviceUpdateData.getStat() != DeviceUpdateData.PerformCompletedStat.correct.getStatType()){
                                isUpdateing = false;
                                if(deviceHWUpdateCall != null){
                                    deviceHWUpdateCall.onUpdateState(UpdateState.updateFailure);
                                    deviceHWUpdateCall.onFinish(rDeviceUpdateData.getCmdType(),rDeviceUpdateData.getStat());
                                }
                                Log.e(TAG,"升级结束 03");
                                disconnect();
                                return;
                            }
                            isUpdateing = false;
                            if(deviceHWUpdateCall != null){
                                deviceHWUpdateCall.onUpdateState(UpdateState.updateSuccessful);
                                deviceHWUpdateCall.onFinish(DeviceUpdateData.CmdType.performCompleted,DeviceUpdateData.PerformCompletedStat.correct.getStatType());
                            }
                            Log.e(TAG,"升级完成 00");
                            disconnect();
                            return;
                        }
                    }
                }else {
                    // Same reporting rule as the chunk phase, applied to the file-size step.
                    isUpdateing = false;
                    if(deviceHWUpdateCall != null){
                        if(rDeviceUpdateData != null && rDeviceUpdateData.getStat() != DeviceUpdateData.StatType.correct.getStatType()){
                            deviceHWUpdateCall.onUpdateState(UpdateState.updateFailure);
                            deviceHWUpdateCall.onFinish(rDeviceUpdateData.getCmdType(),rDeviceUpdateData.getStat());
                            Log.e(TAG,"发送文件大小异常 02");
                            disconnect();
                        }else{
                            deviceHWUpdateCall.onUpdateState(UpdateState.updateFailure);
                            deviceHWUpdateCall.onFinish(DeviceUpdateData.CmdType.receiveConfirm,DeviceUpdateData.StatType.timeout.getStatType());
                            Log.e(TAG,"发送文件大小异常 01");
                            disconnect();
                        }
                    }else{
                        Log.e(TAG,"发送文件大小异常 03");
                        disconnect();
                    }
                }
            }else{
                // Same reporting rule, applied to the initial upgrade command.
                isUpdateing = false;
                if(deviceHWUpdateCall != null){
                    if(rDeviceUpdateData != null && rDeviceUpdateData.getStat() != DeviceUpdateData.StatType.correct.getStatType()){
                        deviceHWUpdateCall.onUpdateState(UpdateState.updateFailure);
                        deviceHWUpdateCall.onFinish(rDeviceUpdateData.getCmdType(),rDeviceUpdateData.getStat());
                        Log.e(TAG,"发送升级命令 发送异常 02");
                        disconnect();
                    }else{
                        deviceHWUpdateCall.onUpdateState(UpdateState.updateFailure);
                        deviceHWUpdateCall.onFinish(DeviceUpdateData.CmdType.receiveConfirm,DeviceUpdateData.StatType.timeout.getStatType());
                        Log.e(TAG,"发送升级命令 发送异常 01");
                        disconnect();
                    }
                }else{
                    Log.e(TAG,"发送升级命令 发送异常 03");
                    disconnect();
                }
            }
        }

        /**
         * Default 10-second wait used for each receiveConfirm step.
         */
        private synchronized void delay(DeviceUpdateData.CmdType... cmdTypes){
            delay(10 * 1000,cmdTypes);
        }

        /**
         * Polls every 10 ms for (time / 10) + 1 rounds, so the default 10 000 ms gives 1001 polls
         * and the 3-minute wait gives 18001. rDeviceUpdateData is cleared before each send so a reply
         * left from an earlier step can't satisfy this wait. It returns early when a reply with one of
         * the given command types arrives, or when a stop is requested. On timeout
         * rDeviceUpdateData may be null or hold a reply of another type.
         */
        private synchronized void delay(long time, DeviceUpdateData.CmdType... cmdTypes){
            for(int i = 0; i < ((time/10) + 1); i++){
                // Returns at once on a stop request, so stopUpdate takes effect within about one
                // 10 ms poll.
                if(deviceUpdate.isHeadStop){
                    return;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Any one of the listed command types ends the wait. The status is not checked
                // here but by the caller.
                for(DeviceUpdateData.CmdType cmdType : cmdTypes){
                    if(rDeviceUpdateData != null && rDeviceUpdateData.getCmdType() == cmdType){
                        return;
                    }
                }
            }
        }

    }

    /**
     * Registers this object under its class name; the public overloads below let other listeners
     * join the same registries under their own keys.
     */
    private void addScanCall(){
        deviceUpgradeAppLayer.addScanCall(getClass().getName(),this);
    }

    private void delScanCall(){
        deviceUpgradeAppLayer.removeScanCall(getClass().getName());
    }

    public void addScanCall(String key, OnBleScanCallback callback){
        deviceUpgradeAppLayer.addScanCall(key,callback);
    }

    public void delScanCall(String key){
        deviceUpgradeAppLayer.removeScanCall(key);
    }

    private void addGattCall(){
        deviceUpgradeAppLayer.addBleGatt(getClass().getName(),this);
    }

    private void delGattCall(){
        deviceUpgradeAppLayer.removeBleGatt(getClass().getName());
    }

    public void addGattCall(String key, OnBleGattCallback callback){
        deviceUpgradeAppLayer.addBleGatt(key,callback);
    }

    public void delGattCall(String key){
        deviceUpgradeAppLayer.removeBleGatt(key);
    }

    private void addReceiveDataCall(){
        deviceUpgradeAppLayer.addReceiveData(getClass().getName(),this);
    }

    private void delReceiveDataCall(){
        deviceUpgradeAppLayer.removeReceiveData(getClass().getName());
    }

    public void addReceiveDataCall(String key, OnAppLayerReceiveDataListener listener){
        deviceUpgradeAppLayer.addReceiveData(key,listener);
    }

    public void delReceiveDataCall(String key){
        deviceUpgradeAppLayer.removeReceiveData(key);
    }

    @Override
    public void onScanFinished(List<BleDevice> list) {
        // Reported whenever scanning finishes, including after a match or timeout calls stopScan.
        if(deviceHWUpdateCall != null){
            deviceHWUpdateCall.onUpdateState(UpdateState.stopScan);
        }
    }

    @Override
    public void onScanStarted(boolean b) {
        if(deviceHWUpdateCall != null){
            deviceHWUpdateCall.onUpdateState(UpdateState.startScan);
        }
    }

    @Override
    public void onScanning(BleDevice bleDevice) {
        // Devices that report no name are skipped before matching, even if their MAC equals
        // bleMac.
        if(bleDevice.getName() == null || bleDevice.getName().equals("") ){
            return;
        }
        Log.e(TAG,"onScanning :" + bleDevice.getMac() + "    " + bleDevice.getName() + "    " + bleDevice.getRssi());
        // A null bleName or bleMac never matches. A device matches by name or by MAC.
        if(autoConnect && ((bleName != null && bleName.equals(bleDevice.getName())) || (bleMac != null && bleMac.equals(bleDevice.getMac())))){
            if(deviceHWUpdateCall != null){
                deviceHWUpdateCall.onUpdateState(UpdateState.scanToDevice);
            }
            // Scanning stops and the GATT callback is registered before connecting, so connect
            // events reach this object.
            stopScan();
            addGattCall();
            deviceUpgradeAppLayer.app_connectDevice(bleDevice);
        }
    }

    @Override
    public void onLeScan(BleDevice bleDevice) {
        // Same matching as onScanning; here the GATT callback is registered after the connect
        // call.
        if(bleDevice.getName() == null || bleDevice.getName().equals("") ){
            return;
        }
        Log.e(TAG,"onLeScan :" + bleDevice.getName());
        if(autoConnect && ((bleName != null && bleName.equals(bleDevice.getName())) || (bleMac != null && bleMac.equals(bleDevice.getMac())))){
            if(deviceHWUpdateCall != null){
                deviceHWUpdateCall.onUpdateState(UpdateState.scanToDevice);
            }
            stopScan();
            deviceUpgradeAppLayer.app_connectDevice(bleDevice);
            addGattCall();
        }
    }

    @Override
    public void onStartConnect() {
        if(deviceHWUpdateCall != null){
            deviceHWUpdateCall.onUpdateState(UpdateState.startConnect);
        }
        Log.e("bleDebug","----onStartConnect");
    }

    @Override
    public void onConnectFail(BleDevice bleDevice, BleException e) {
        Log.e("bleDebug","onConnectFail-------------" + bleDevice.getName());
        delGattCall();
        if(deviceHWUpdateCall != null){
            deviceHWUpdateCall.onUpdateState(UpdateState.connectFailure);
        }
        deviceUpgradeAppLayer.app_connectDevice(bleDevice);
        addGattCall();
    }

    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {

        Log.e("bleDebug","onConnectSuccess");
        Log.e("bleDebug","gatt:" + gatt);
        Log.e("bleDebug","status:" + status);

        if(deviceHWUpdateCall != null){
            deviceHWUpdateCall.onUpdateState(UpdateState.connectSuccessful);
        }

        List<BluetoothGattService> services = deviceUpgradeAppLayer.app_getServices();
        Log.e("bleDebug","onConnectSuccess  " + bleDevice.getName() + " services " + (services == null ? "" : String.valueOf(services.size())));
        // With no services discovered, the link is torn down and an Intent with action
        // "ServiceFailure" is broadcast, limited to this application's package by setPackage.
        if(Integer.parseInt(String.valueOf(services.size())) == 0){
            if(deviceHWUpdateCall != null){
                disconnect();
                deviceUpgradeAppLayer.removeBleGatt(getClass().getName());
                gatt.close();
                Log.e(TAG,"升级失败 获取服务异常" + UpdateState.getServiceFailure);
                deviceHWUpdateCall.onUpdateState(UpdateState.getServiceFailure);
                Intent intent = new Intent();
                intent.setAction("ServiceFailure");
                intent.setPackage(application.getPackageName());
                application.getBaseContext().sendBroadcast(intent);
            }
            return;
        }
        for(BluetoothGattService service : services){
            String serviceUuid = service.getUuid().toString().toUpperCase();
            Log.e(TAG,"获取服务 = " + serviceUuid);
            // A match needs the fragment at an index above 0; for example, a UUID string in which
            // FFE0 starts at index 4 matches. Only the first matching service is used.
            if(serviceUuid.indexOf(serverUUIDString.toUpperCase()) > 0){
                this.service = service;
                if(deviceHWUpdateCall != null){
                    deviceHWUpdateCall.onUpdateState(UpdateState.getServiceSuccessful);
                }
                Log.e(TAG,"获取服务成功" + UpdateState.getServiceSuccessful);
                List<BluetoothGattCharacteristic> characteristics = deviceUpgradeAppLayer.app_getCharacteristics(service);
                for(BluetoothGattCharacteristic characteristic : characteristics){
                    String characteristicUuid = characteristic.getUuid().toString().toUpperCase();
                    characteristicUuid.indexOf(characteristicUUIDString.toUpperCase());
                    // On the first matching characteristic, notifications are turned on and the
                    // receive listener is registered before any upgrade data is sent, so replies
                    // reach onReceiveData.
                    if(characteristicUuid.indexOf(characteristicUUIDString.toUpperCase()) > 0){
                        this.characteristic = characteristic;
                        this.connectDevice = bleDevice;
                        deviceUpgradeAppLayer.app_startNotify(bleDevice,characteristic.getService().getUuid().toString(),characteristic.getUuid().toString());
                        addReceiveDataCall();
                        if(deviceHWUpdateCall != null){
                            deviceHWUpdateCall.onUpdateState(UpdateState.getCharacteristicSuccessful);
                        }
                        Log.e(TAG,"获取特征值成功" + UpdateState.getCharacteristicSuccessful + " autoUpdate :" + autoUpdate);
                        // In auto mode the upgrade starts 300 ms after notifications are
                        // requested. The sleep and the start run on the callback thread.
                        if(autoUpdate){
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                throw new RuntimeException(e);
                            }
                            deviceUpdate(updateFilePath);
                        }
                        return;
                    }
                }
                // Reached only when the service matched but none of its characteristics did. If no
                // service matches at all, the method ends without a state report.
                if(deviceHWUpdateCall != null){
                    Log.e(TAG,"获取特征值失败" + UpdateState.getCharacteristicFailure);
                    deviceHWUpdateCall.onUpdateState(UpdateState.getCharacteristicFailure);
                    disconnect();
                }
                return;
            }
        }
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
        Log.e(TAG,"onDisConnected  " + bleDevice.getName());
        delGattCall();
        // A non-null characteristic means an earlier connection finished discovery, so its
        // notification and receive listener are undone. The field itself is kept.
        if(characteristic != null){
            deviceUpgradeAppLayer.app_stopBleNotify(connectDevice,characteristic.getService().getUuid().toString(),characteristic.getUuid().toString());
            delReceiveDataCall();
            if(deviceHWUpdateCall != null){
                deviceHWUpdateCall.onUpdateState(UpdateState.disConnect);
            }
        }
    }

    @Override
    public void onReceiveData(byte[] bytes) {
        Log.e("SendOrRead","Read :" + StringTools.bytesToHexString(bytes));
        // Replies that arrive before any upgrade run are dropped. A reply that DeviceUpdateData
        // cannot parse is ignored and leaves the earlier value in place.
        if(deviceUpdate != null){
            try {
                deviceUpdate.rDeviceUpdateData = new DeviceUpdateData(bytes,true);
            } catch (DataNotSupportedException ignored) {
            }
        }
    }

    public synchronized boolean send(byte[] bytes){
        Log.e("SendOrRead","Send :" + StringTools.bytesToHexString(bytes));
        // Writes only while the app layer reports a connection, to the characteristic found in
        // onConnectSuccess.
        if(deviceUpgradeAppLayer.app_isConnect()){
            deviceUpgradeAppLayer.app_sendData(bytes,characteristic);
        }
        return false;
    }

    /**
     * The listener hears startUpdate and the connection details first. Then a new worker replaces
     * any earlier one and start runs, which throws if the path is not a file.
     */
    public void deviceUpdate(String path){
        Log.e(TAG,"deviceUpdate 开始升级 path = " + path);
        if(deviceHWUpdateCall != null){
            deviceHWUpdateCall.onUpdateState(UpdateState.startUpdate);
            deviceHWUpdateCall.startHWUpdate(path, connectDevice, service, characteristic);
        }
        deviceUpdate = new DeviceUpDate(path);
        deviceUpdate.start();
    }


    //自动升级
    public void autoUpdate(String path, long timeout){
        // Sets the file and the flag, then starts an auto-connect scan. The upgrade begins only
        // after a device matches, connects and its characteristic is found.
        updateFilePath = path;
        autoUpdate = true;
        startScan(true,timeout);
    }

    public boolean isUpdateing() {
        // False before any run. Otherwise it follows the worker's flag, which is true from start
        // until an outcome branch clears it.
        if(deviceUpdate == null){
            return false;
        }
        return deviceUpdate.isUpdateing;
    }

    public void stopUpdate(){
        // Only sets the flag. During the chunk loop this reports stopUpdate, but during the
        // command or size step the cut-short wait leaves no reply, so the run reports a
        // receiveConfirm timeout failure.
        if(deviceUpdate != null && deviceUpdate.isUpdateing){
            deviceUpdate.isHeadStop = true;
        }
    }

}
