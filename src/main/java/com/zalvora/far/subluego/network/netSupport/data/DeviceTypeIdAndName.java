package com.zalvora.far.subluego.network.netSupport.data;

/**
 * A device type: its id (e.g. "vapor") and display name.
 */
public class DeviceTypeIdAndName {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
