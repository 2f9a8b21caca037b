/*
 * Passes scan events from the BLE library to listeners kept by string key. Because the map is a
 * ConcurrentHashMap, a null key or callback makes add and remove throw NullPointerException, which
 * is also why the loops need no null check.
 */
package com.ixnedex.Protocol.AppLayer.Bluetooth;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BT_ScanCallObserve extends BleScanCallback {
    Map<String, OnBleScanCallback> bleScanCallbacks=new ConcurrentHashMap<String, OnBleScanCallback>();
    public BT_ScanCallObserve(){}
    /**
     * Returns the listener stored under the key before this call, or null if there was none.
     */
    public OnBleScanCallback addScanCall(String key,OnBleScanCallback callback){
        return bleScanCallbacks.put(key,callback);
    }
    public OnBleScanCallback removeScanCall(Object key){
        // A listener may leave from inside a callback: the loops run on a map that allows it.
        return bleScanCallbacks.remove(key);
    }
    @Override
    public void onScanFinished(List<BleDevice> scanResultList) {
        // Listeners are called in the map's iteration order, not in the order they were added.
        for (Map.Entry<String,OnBleScanCallback> entry : bleScanCallbacks.entrySet()) {
            entry.getValue().onScanFinished(scanResultList);
        }
    }

    @Override
    public void onScanStarted(boolean success) {
        for (Map.Entry<String,OnBleScanCallback> entry : bleScanCallbacks.entrySet()) {
            entry.getValue().onScanStarted(success);
        }
    }

    @Override
    public void onScanning(BleDevice result) {
        for (Map.Entry<String,OnBleScanCallback> entry : bleScanCallbacks.entrySet()) {
            entry.getValue().onScanning(result);
        }
    }

    @Override
    public void onLeScan(BleDevice bleDevice) {
        // The base class handles the device first, before any listener hears of it.
        super.onLeScan(bleDevice);
        for (Map.Entry<String,OnBleScanCallback> entry : bleScanCallbacks.entrySet()) {
            entry.getValue().onLeScan(bleDevice);
        }
    }
}
