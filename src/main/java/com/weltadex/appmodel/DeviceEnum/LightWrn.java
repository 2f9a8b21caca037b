/*
 * Holds one light warning, whose code (byte) 0x91 wraps to -111.
 */
package com.weltadex.appmodel.DeviceEnum;

public enum LightWrn {
    ovht((byte) 0x91);

    byte id;

    LightWrn(byte b) {
        this.id = b;
    }

    byte getID() {
        return this.id;
    }
}
