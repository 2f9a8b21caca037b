/*
 * Wraps a single int, update, which reads 0 until setUpdate stores another value.
 */
package com.zalvora.far.subluego.network.netSupport.data;

public class DeviceUpdateStatus {
    private int update;

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }
}
