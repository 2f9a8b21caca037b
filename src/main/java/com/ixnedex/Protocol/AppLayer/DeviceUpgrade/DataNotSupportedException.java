/*
 * Checked exception thrown when upgrade frame bytes fail length or checksum checks.
 */
package com.ixnedex.Protocol.AppLayer.DeviceUpgrade;

public class DataNotSupportedException extends Exception {
    public DataNotSupportedException(){
        super();
    }
}
