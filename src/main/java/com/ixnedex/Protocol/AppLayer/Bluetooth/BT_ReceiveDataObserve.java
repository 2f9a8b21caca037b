/*
 * Passes received byte arrays to listeners kept by string key, gated by an on/off flag. While the
 * flag is off, incoming data is only logged and dropped; adding any listener turns the flag back
 * on.
 */
package com.ixnedex.Protocol.AppLayer.Bluetooth;

import android.util.Log;

import com.ixnedex.Protocol.AppLayer.OnAppLayerReceiveDataListener;
import com.ixnedex.toolslib.StringTools.StringTools;

import java.util.HashMap;
import java.util.Map;

public class BT_ReceiveDataObserve implements OnAppLayerReceiveDataListener {
    Map<String,OnAppLayerReceiveDataListener > oneceiveDataListeners = new HashMap<String, OnAppLayerReceiveDataListener>();

    boolean isOpen = true;
    public OnAppLayerReceiveDataListener addReceiveData(String key, OnAppLayerReceiveDataListener listener){
        Log.e("Test","addReceiveData");
        isOpen = true;
        return oneceiveDataListeners.put(key,listener);
    }

    public void removeReceiveData(String key){
        Log.e("Test","removeReceiveData");
        // Removal nulls the value rather than deleting the key, which matches the null check in
        // onReceiveData; an unknown key is ignored.
        if (oneceiveDataListeners.get(key) != null) {
            oneceiveDataListeners.put(key,null);
        }
    }
    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    @Override
    public void onReceiveData(byte[] data) {
        Log.e("AppLar","应用层收到数据,isOpen = "+isOpen+",开始分发"+oneceiveDataListeners.size()+"个: "+ StringTools.bytesToHexString(data));
        // Every listener gets the same array, so a listener that changes it affects the listeners
        // called after it.
        if (isOpen) {
            for (Map.Entry<String,OnAppLayerReceiveDataListener> entry : oneceiveDataListeners.entrySet()) {
                Log.e("AppLar","1应用层HashMap = "+entry+",开始分发: "+ StringTools.bytesToHexString(data));
                if (entry.getValue()!= null){
                    Log.e("AppLar","2应用层HashMap = "+entry+",开始分发: "+ StringTools.bytesToHexString(data));
                    entry.getValue().onReceiveData(data);
                }
            }
        }
    }
}
