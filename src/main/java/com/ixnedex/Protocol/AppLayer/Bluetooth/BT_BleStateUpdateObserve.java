/*
 * Listens for the system broadcast that reports the Bluetooth adapter turning on or off, and
 * passes each new state to listeners kept by string key. The constructor registers the object
 * itself as a receiver, so it starts hearing broadcasts as soon as it is built. onReceive reads
 * the state and calls onBleStateUpdate, which hands the same int to every registered listener.
 */
package com.ixnedex.Protocol.AppLayer.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class BT_BleStateUpdateObserve extends BroadcastReceiver implements OnBleStateUpdate {
    String TAG = "BT_BleStateUpdateObserve";
    /**
     * Keyed so that each caller can replace or remove only its own listener; adding under an
     * existing key replaces the old listener and returns it, otherwise it returns null.
     */
    Map<String,OnBleStateUpdate> bleStateUpdateCallbacks = new HashMap<String,OnBleStateUpdate>();

    public BT_BleStateUpdateObserve(Context context){
        //注册蓝牙状态监听回调
        IntentFilter filter = new IntentFilter();
        filter.addAction( BluetoothAdapter.ACTION_STATE_CHANGED );
        // RECEIVER_NOT_EXPORTED exists only from API 33 on, so older versions use the two-argument
        // register call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver( this, filter, Context.RECEIVER_NOT_EXPORTED );
        } else {
            context.registerReceiver( this, filter );
        }
    }
    public OnBleStateUpdate addBleStateUpdateCall(String key, OnBleStateUpdate update){
        return bleStateUpdateCallbacks.put(key,update);
    }
    public OnBleStateUpdate removeBleStateUpdateCall(Object key){
        return bleStateUpdateCallbacks.remove(key);
    }
    @Override
    public void onBleStateUpdate(int state) {
        // Loops over a snapshot, so callbacks may add or remove keys while it runs.
        for (Map.Entry<String,OnBleStateUpdate> entry : new HashMap<String,OnBleStateUpdate>(bleStateUpdateCallbacks).entrySet()) {
            entry.getValue().onBleStateUpdate(state);
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e("BluetoothMonitorReceiver", "onReceive: "+action );
        if ( action == null ) return;
        switch ( action ) {
            case BluetoothAdapter.ACTION_STATE_CHANGED: {
                // A broadcast without the extra gives 0, which matches none of the four states
                // logged below but is still passed to the listeners.
                int extra = intent.getIntExtra( BluetoothAdapter.EXTRA_STATE, 0 );
                // Listeners run here, before the logging switch, on the thread that delivers
                // broadcasts, which is the main thread for a receiver registered without a
                // Handler.
                onBleStateUpdate(extra);
                switch ( extra ) {
                    case BluetoothAdapter.STATE_TURNING_ON: {
                        Log.i( TAG, "蓝牙正在打开" );
                        break;
                    }
                    case BluetoothAdapter.STATE_ON: {
                        Log.i( TAG, "蓝牙已经打开" );
                        break;
                    }
                    case BluetoothAdapter.STATE_TURNING_OFF: {
                        Log.i( TAG, "蓝牙正在关闭" );
                        break;
                    }
                    case BluetoothAdapter.STATE_OFF: {
                        Log.i( TAG, "蓝牙已经关闭" );
                        break;
                    }
                }
                break;
            }
        }
    }
}
