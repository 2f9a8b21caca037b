/*
 * Declares a single ROV error code, Leak, with a one-byte id.
 */
package com.weltadex.appmodel.DeviceEnum;

public enum RovErr {
    Leak((byte) 0x61);
    byte id;
    RovErr(byte value){this.id=value;}
    byte getID(){return id;}
}
