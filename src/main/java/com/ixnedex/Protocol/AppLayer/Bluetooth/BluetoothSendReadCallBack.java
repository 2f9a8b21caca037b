package com.ixnedex.Protocol.AppLayer.Bluetooth;

/**
 * 应用层读数据回调 定长输出
 */
public interface BluetoothSendReadCallBack {
    /**
     * 设计 应用层蓝牙接收数据回调
     * 接收到数据后 处理数据是否继续等待数据
     * 读取成功：
     *      true 继续等待读取
     *      false 结束等待读取
     * @param data 读取到的数据
     */
    boolean BluetoothSendReadData(byte[] data);
    /**
     * 时间到超时处理，没有分辨出超时原因
     * @param bytes 超时前读取到的数据
     */
    void BluetoothSendReadTimeout(byte[] bytes);
}
