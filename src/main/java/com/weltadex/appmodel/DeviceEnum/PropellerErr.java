/*
 * Enumerates three propeller error codes, each carrying a one-byte id; the string key of each is
 * its constant name, and initMapValues builds a fresh HashMap that gives every code the Integer 0.
 */
package com.weltadex.appmodel.DeviceEnum;

import java.util.HashMap;
import java.util.Map;

public enum PropellerErr {
    Sftw((byte) 0x61),
    Ovcu((byte) 0x62),
    Fdfd((byte) 0x63);

    static String [] allValues={Sftw.getJsonValueName(),Ovcu.getJsonValueName(),Fdfd.getJsonValueName()};
    byte id;
    PropellerErr(byte id){this.id=id;}
    byte getId(){return id;}
    static Map<PropellerErr,Object> initMapValues(){
        Map<PropellerErr,Object> map=new HashMap<>();
        map.put(Sftw,0);
        map.put(Ovcu,0);
        map.put(Fdfd,0);
        return map;
    }

    public String getJsonValueName() {
        return name();
    }
}
