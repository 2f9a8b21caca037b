/*
 * Declares the four connection events (start, failure, success and disconnect) that
 * BT_GattCallObserve repeats to each listener registered with addBleGatt.
 */
package com.ixnedex.Protocol.AppLayer.Bluetooth;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public interface OnBleGattCallback {
    void onStartConnect();

    void onConnectFail(BleDevice bleDevice, BleException exception);

    void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
