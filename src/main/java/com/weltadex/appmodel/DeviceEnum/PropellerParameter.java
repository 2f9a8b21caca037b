/*
 * Lists six propeller parameters with one-byte ids 0x31 to 0x36, uses each constant's name as its
 * string key, and offers a map of starting values.
 */
package com.weltadex.appmodel.DeviceEnum;

import java.util.HashMap;
import java.util.Map;

public enum PropellerParameter {
    Rpm((byte) 0x31),
    Itmp((byte) 0x32),
    Volt((byte) 0x33),
    Curr((byte) 0x34),
    Wnfg((byte) 0x35),
    Dvad((byte) 0x36);

    static String [] allValues={Rpm.getJsonValueName(),Itmp.getJsonValueName(),Volt.getJsonValueName(),Curr.getJsonValueName(),Wnfg.getJsonValueName(),Dvad.getJsonValueName()};
    byte id;
    PropellerParameter(byte id){this.id=id;}
    byte getId(){return id;}
    /**
     * Returns a new HashMap on each call, keyed by the constant itself, with every value the boxed
     * Integer 0.
     */
    static Map<PropellerParameter,Object> initMapValues(){
        Map<PropellerParameter,Object> map=new HashMap<>();
        map.put(Rpm,0);
        map.put(Itmp,0);
        map.put(Volt,0);
        map.put(Curr,0);
        map.put(Wnfg,0);
        map.put(Dvad,0);
        return map;
    }

    public String getJsonValueName() {
        return name();
    }
}
