package com.ixnedex.Protocol.NetLayer.Bluetooth;

import com.clj.fastble.data.BleDevice;

/**
 * Bluetooth connect and disconnect calls, by MAC address string or by a scanned BleDevice.
 */
public interface BTNetworkLayerProtocol {

    /**
     * 连接蓝牙
     * @param timeout 连接超时时长
     * @param  address 连接目标的mac地址
     */
    void net_connectDevice(long timeout, String address);

    /**
     * 连接蓝牙
     * @param timeout 连接超时时长
     * @param  device 通过第三方SDK扫描连接的蓝牙对象
     */
    void net_connectDevice(long timeout, BleDevice device);

    void net_disConnect();
}
