/*
 * Listener that receives an integer Bluetooth state code whenever it changes.
 */
package com.ixnedex.Protocol.AppLayer.Bluetooth;

public interface OnBleStateUpdate {
    /** 蓝牙状态有更新 */
    void onBleStateUpdate(int state);
}
