/*
 * Defines three ROV warnings, each holding a one-byte id.
 */
package com.weltadex.appmodel.DeviceEnum;

public enum RovWrn {
    Ovht((byte)0x91),//过热
    Bstf((byte)0x91),//电量不足
    Ssrf((byte)0x91);//信号弱

    byte id;
    RovWrn(byte value){this.id=value;}
    byte getID(){return id;}
}
