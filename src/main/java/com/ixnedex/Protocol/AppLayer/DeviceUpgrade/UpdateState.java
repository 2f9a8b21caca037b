/*
 * States reported through DeviceHWUpdateCall.onUpdateState, covering the upgrade outcome,
 * scanning, connection, and the discovery of the GATT service and characteristic.
 */
package com.ixnedex.Protocol.AppLayer.DeviceUpgrade;

public enum UpdateState {
    /**
     * 尝试去升级设备
     */
    startUpdate,
    updateFailure,
    loadingUpdateResults,
    updateSuccessful,
    stopUpdate,
    upgradeFileException,

    /**
     * 开始扫描
     */
    startScan,
    stopScan,
    scanTimeout,
    scanToDevice,

    /**
     * 开始连接
     */
    startConnect,
    connectSuccessful,
    connectFailure,
    disConnect,

    getServiceSuccessful,
    getServiceFailure,
    getCharacteristicSuccessful,
    getCharacteristicFailure
}
