/*
 * Receives BLE scan events: the start with a success flag, each device found during the scan, and
 * the full device list once the scan finishes.
 */
package com.ixnedex.Protocol.AppLayer.Bluetooth;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public interface OnBleScanCallback {
    /**
     * 开始扫描，success是否成功
     */
    void onScanStarted(boolean success);
    /**
     * 扫描中
     */
    void onScanning(BleDevice result);
    void onLeScan(BleDevice result);
    /**
     * 扫描完成，scanResultList 扫描结果
     */
    void onScanFinished(List<BleDevice> scanResultList);
}
