/*
 * Contract for a firmware upgrade over BLE. The caller starts it with an upgrade file path, the
 * target device and the GATT service and characteristic to use. It then receives progress values,
 * UpdateState changes, and a final command type with its status byte.
 */
package com.ixnedex.Protocol.AppLayer.DeviceUpgrade;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.clj.fastble.data.BleDevice;

public interface DeviceHWUpdateCall {
    /**
     * 开始设备硬件升级
     * @param updateFilePath
     * @param bleDevice
     */
      void startHWUpdate(String updateFilePath, BleDevice bleDevice,
                              BluetoothGattService bluetoothGattService, BluetoothGattCharacteristic bluetoothGattCharacteristic);

    /**
     * 硬件升级进度回调
     */
     void onProgress(double progress);

    /**
     * 代表完成硬件升级
     */
     void onFinish(DeviceUpdateData.CmdType cmdType,byte stat);

    /**
     * 更新蓝牙操作状态
     * @param state
     */
     void onUpdateState(UpdateState state);

}
