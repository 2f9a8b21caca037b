/*
 * Packet kind stored in one header byte of new-version and big-data frames; getLK_NewType returns
 * null for unknown values, and the frame parser then throws NullPointerException.
 */
package com.ixnedex.Protocol.LinkLayer.CommData;

//新协议包类型
public enum LK_NewType {
    ack(0),
    startData(1),
    stop(2),
    sendDataing(3);

    int rawValue;

    LK_NewType(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }

    public static LK_NewType getLK_NewType(int value) {
        for (LK_NewType collectionType : LK_NewType.values()) {
            if (collectionType.getRawValue() == value)
                return collectionType;

        }
        return null;
    }
}
