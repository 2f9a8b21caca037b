package com.zalvora.far.subluego.bean;

/**
 * A device type row, shown by its name.
 */
public class DeviceType {

    private String deviceTypeName;

    public String getDeviceTypeName() {
        return deviceTypeName;
    }
}
