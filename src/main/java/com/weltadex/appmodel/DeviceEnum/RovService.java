/*
 * Holds two ROV service commands, each carrying a one-byte id.
 */
package com.weltadex.appmodel.DeviceEnum;

public enum RovService {
    SetRptCycTim((byte)0x31),
    SetChgThres((byte)0x31);
    byte id;
    RovService(byte id){this.id=id;}
    byte getID(){return this.id;}
}
