// Stand-in for FastBle (not served): a remote device as found by a scan or named by its MAC.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;

public class BleDevice {

    private final BluetoothDevice mDevice;
    private final ScanRecord mScanRecord;
    private int mRssi;

    public BleDevice(BluetoothDevice device) {
        this(device, 0, null);
    }

    public BleDevice(BluetoothDevice device, int rssi, ScanRecord scanRecord) {
        mDevice = device;
        mRssi = rssi;
        mScanRecord = scanRecord;
    }

    /** The device's own name, else the name it advertised. */
    public String getName() {
        String name = mDevice == null ? null : mDevice.getName();
        if (name == null && mScanRecord != null) {
            name = mScanRecord.getDeviceName();
        }
        return name;
    }

    public String getMac() {
        return mDevice == null ? null : mDevice.getAddress();
    }

    public int getRssi() {
        return mRssi;
    }

    public void setRssi(int rssi) {
        mRssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public ScanRecord getScanRecord() {
        return mScanRecord;
    }
}
