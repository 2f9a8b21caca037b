/*
 * Lists four light readings with codes 0x31 to 0x34, keyed by their constant names, and supplies a
 * default value for each.
 */
package com.weltadex.appmodel.DeviceEnum;

import java.util.HashMap;
import java.util.Map;

public enum LightParameter {
    Llux((byte) 0x31),
    Rlux((byte) 0x32),
    Temp((byte) 0x33),
    Rpwr((byte) 0x34);

    byte id;

    /**
     * Keys of all four constants in declaration order, built from name().
     */
    static String allValues[] = new String[]{Llux.getJsonValueName(), Rlux.getJsonValueName(), Temp.getJsonValueName(), Rpwr.getJsonValueName()};

    LightParameter(byte b) {
        this.id = b;
    }

    byte getID() {
        return this.id;
    }

    /**
     * Each call builds a fresh map with zero defaults. Llux and Rlux hold Integer while Temp and
     * Rpwr hold Double, so readers must cast to the matching type.
     */
    static Map<LightParameter, Object> initMapValues() {
        Map<LightParameter, Object> map = new HashMap();

        map.put(Llux, Integer.valueOf(0));
        map.put(Rlux, Integer.valueOf(0));
        map.put(Temp, Double.valueOf(0.0d));
        map.put(Rpwr, Double.valueOf(0.0d));
        return map;
    }

    public static LightParameter getLightParameter(String name) {
        switch (name) {
            case "Llux":
                return Llux;
            case "Rlux":
                return Rlux;
            case "Temp":
                return Temp;
            case "Rpwr":
                return Rpwr;
            default:
                return null;
        }
    }

    public byte getId() {
        return id;
    }

    public String getJsonValueName() {
        return name();
    }
}
