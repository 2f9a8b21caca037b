/*
 * Keeps connection-state listeners by string key and repeats every connection event from the
 * library to each of them in turn. Removing a listener only sets its key's value to null, and each
 * dispatch loop skips null values, so a removed listener stays in the map but is no longer called.
 */
package com.ixnedex.Protocol.AppLayer.Bluetooth;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.HashMap;
import java.util.Map;

public class BT_GattCallObserve extends BleGattCallback{
    /**
     * A plain HashMap, read and written with no locking; entries whose value is null mark
     * listeners that were removed.
     */
    Map<String, OnBleGattCallback> bleGattCallbacks=new HashMap<String, OnBleGattCallback>();

    public BT_GattCallObserve(){
        Log.e("Test","Test");
    }

    /**
     * 添加GATT监听
     * @param key 区分键
     * @param callback 回调
     */
    public OnBleGattCallback addBleGatt(String key, OnBleGattCallback callback){
        return bleGattCallbacks.put(key,callback);
    }

    public void removeBleGatt(String key){
        // Does nothing for an unknown key. Replacing the value instead of removing the key leaves
        // the map's structure unchanged, so this can run from inside one of the dispatch loops
        // below; adding the same key later replaces the null.
        if (bleGattCallbacks.get(key) != null) {
            bleGattCallbacks.put(key,null);
        }
    }

    @Override
    public void onStartConnect() {
        for (Map.Entry<String,OnBleGattCallback> entry : bleGattCallbacks.entrySet()) {
            if (entry.getValue()!= null){
                entry.getValue().onStartConnect();
            }
        }
    }

    @Override
    public void onConnectFail(BleDevice bleDevice, BleException exception) {
        for (Map.Entry<String,OnBleGattCallback> entry : bleGattCallbacks.entrySet()) {
            if (entry.getValue()!= null){
                entry.getValue().onConnectFail(bleDevice,exception);
            }
        }
    }

    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        for (Map.Entry<String,OnBleGattCallback> entry : bleGattCallbacks.entrySet()) {
            if (entry.getValue()!= null){
                entry.getValue().onConnectSuccess(bleDevice,gatt,status);
            }
        }
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
        for (Map.Entry<String,OnBleGattCallback> entry : bleGattCallbacks.entrySet()) {
            if (entry.getValue()!= null){
                entry.getValue().onDisConnected(isActiveDisConnected,bleDevice,gatt,status);
            }
        }
        Log.e("TAG", "onDisConnected = "+bleGattCallbacks.toString());
    }
}
