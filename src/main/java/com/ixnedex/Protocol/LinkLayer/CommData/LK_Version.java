/*
 * Protocol version read from the first byte of a received frame to choose the header layout;
 * getLK_Version returns null for other values, which makes a frame invalid.
 */
package com.ixnedex.Protocol.LinkLayer.CommData;

public enum LK_Version {
    lowVersion(1),
    newVersion(2),
    bigDataPlatform(3);// 大数据平台

    int rawValue;

    LK_Version(int rawValue) {
        this.rawValue = rawValue;
    }

    public int getRawValue() {
        return rawValue;
    }

    public static LK_Version getLK_Version(int value) {
        for (LK_Version lk_version : LK_Version.values()) {
            if (lk_version.getRawValue() == value)
                return lk_version;
        }
        return null;
    }
}
