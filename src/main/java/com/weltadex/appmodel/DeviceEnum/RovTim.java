/*
 * Names four ROV quantities as plain constants with no id.
 */
package com.weltadex.appmodel.DeviceEnum;

public enum RovTim {
    Roll,
    Ptch,
    Yaw,
    Dnpt
}
