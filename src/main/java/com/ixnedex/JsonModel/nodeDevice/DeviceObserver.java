/*
 * Keeps one shared registry of OnDeviceDateUpdate listeners, keyed by string, and passes each
 * system update and each outgoing node update on to every registered listener. Callers reach the
 * instance through deviceObserver(), which creates it on the first call, and then add or remove
 * listeners by key.
 */
package com.ixnedex.JsonModel.nodeDevice;

import com.weltadex.appmodel.json.JsonData;
import com.weltadex.appmodel.nodeDevice.OnDeviceDateUpdate;
import com.weltadex.appmodel.nodePar.NodePar;
import com.weltadex.appmodel.nodePar.SystemPar;

import java.util.HashMap;
import java.util.Map;

/**
 * 打包设备观察模式
 */

public class DeviceObserver {
    /**
     * A listener added under a key that is already present replaces the earlier one, so each key
     * holds at most one listener.
     */
    Map<String, OnDeviceDateUpdate> _deviceDateUpdates = new HashMap<String, OnDeviceDateUpdate>();
    private static DeviceObserver _deviceObserver = null;
    static DeviceObserver deviceObserver() {
        if (_deviceObserver == null) {
            _deviceObserver = new DeviceObserver();
        }
        return _deviceObserver;
    }
    private DeviceObserver(){}
    void addDeviceDateUpdate(String key, OnDeviceDateUpdate update) {
        _deviceDateUpdates.put(key,update);
    }
    void removeDeviceDateUpdate(String key) {
        _deviceDateUpdates.remove(key);
    }
    /**
     * Listeners are called in HashMap iteration order, which follows no fixed sequence, and the
     * key is read but not used.
     */
    void receiveUpdate(SystemPar systemPar, JsonData jsonData) {
        for(Map.Entry<String, OnDeviceDateUpdate> entry : _deviceDateUpdates.entrySet()) {
            String key = entry.getKey();
            OnDeviceDateUpdate value = entry.getValue();
            value.receiveUpdate(systemPar,jsonData);
        }
    }
    void sendUpdate(NodePar nodepar) {
        for(Map.Entry<String, OnDeviceDateUpdate> entry : _deviceDateUpdates.entrySet()) {
            String key = entry.getKey();
            OnDeviceDateUpdate value = entry.getValue();
            value.sendUpdate(nodepar);
        }
    }
}
