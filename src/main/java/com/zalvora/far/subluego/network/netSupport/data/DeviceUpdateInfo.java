/*
 * Carries update-related values for one device: identifiers, stName, the current firmware,
 * hardware, bl and special versions, a firmwareVersion with description and url, and several int
 * fields. Each field has one getter and one setter that store and return the value unchanged, with
 * no checks, so a field never set reads as null or 0. Because the type is Serializable, an
 * instance can be written to an object stream or passed anywhere a serializable value is required.
 */
package com.zalvora.far.subluego.network.netSupport.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class's structure. Adding,
 * removing or retyping a field changes that value, and instances written before the change then
 * fail to read back with InvalidClassException.
 */
public class DeviceUpdateInfo implements Serializable {
    private String deviceId;
    private String stName;
    private int updateStatus;
    /**
     * Spelled isupdate here, so its accessors are getIsupdate and setIsupdate, unlike getIsUpdate
     * in DeviceInfo; copying a value between the two types needs the names mapped by hand.
     */
    private int isupdate;
    private String deviceTypeId;
    private String currentFirmwareVersion;
    private String currentHardwareVersion;
    private String currentBlVersion;
    private String currentSpecialVersion;
    /**
     * msg is an int like updateStatus, isupdate, deviceUsersave and deviceConnectLogsave, and all
     * five read 0 until set, so a 0 cannot tell an unset value from one deliberately set to 0.
     */
    private int msg;
    private String description;
    private String url;
    private String firmwareVersion;
    private int deviceUsersave;
    private int deviceConnectLogsave;
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getStName() {
        return stName;
    }

    public void setStName(String stName) {
        this.stName = stName;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public int getIsupdate() {
        return isupdate;
    }

    public void setIsupdate(int isupdate) {
        this.isupdate = isupdate;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getCurrentFirmwareVersion() {
        return currentFirmwareVersion;
    }

    public void setCurrentFirmwareVersion(String currentFirmwareVersion) {
        this.currentFirmwareVersion = currentFirmwareVersion;
    }

    public String getCurrentHardwareVersion() {
        return currentHardwareVersion;
    }

    public void setCurrentHardwareVersion(String currentHardwareVersion) {
        this.currentHardwareVersion = currentHardwareVersion;
    }

    public String getCurrentBlVersion() {
        return currentBlVersion;
    }

    public void setCurrentBlVersion(String currentBlVersion) {
        this.currentBlVersion = currentBlVersion;
    }

    public String getCurrentSpecialVersion() {
        return currentSpecialVersion;
    }

    public void setCurrentSpecialVersion(String currentSpecialVersion) {
        this.currentSpecialVersion = currentSpecialVersion;
    }

    public int getMsg() {
        return msg;
    }

    public void setMsg(int msg) {
        this.msg = msg;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public int getDeviceUsersave() {
        return deviceUsersave;
    }

    public void setDeviceUsersave(int deviceUsersave) {
        this.deviceUsersave = deviceUsersave;
    }

    public int getDeviceConnectLogsave() {
        return deviceConnectLogsave;
    }

    public void setDeviceConnectLogsave(int deviceConnectLogsave) {
        this.deviceConnectLogsave = deviceConnectLogsave;
    }
}
