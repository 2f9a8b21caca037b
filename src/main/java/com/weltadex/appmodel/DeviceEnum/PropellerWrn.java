/*
 * Enumerates five propeller warnings with one-byte ids, name-based string keys and a zero-filled
 * starting map, in the same shape as the error enum.
 */
package com.weltadex.appmodel.DeviceEnum;

import java.util.HashMap;
import java.util.Map;

public enum PropellerWrn {
    /**
     * Ids above 0x7F wrap when cast to byte, so 0x91 is held as -111 and 0x95 as -107.
     */
    Ovsp((byte) 0x91),
    Ovvl((byte) 0x92),
    Udvl((byte) 0x93),
    Ovht((byte) 0x94),
    Stfd((byte) 0x95);

    static String [] allValues={Ovsp.getJsonValueName(),Ovvl.getJsonValueName(),Udvl.getJsonValueName(),Ovht.getJsonValueName(),Stfd.getJsonValueName()};
    byte id;
    PropellerWrn(byte id){this.id=id;}
    byte getId(){return id;}
    static Map<PropellerWrn,Object> initMapValues(){
        Map<PropellerWrn,Object> map=new HashMap<>();
        map.put(Ovsp,0);
        map.put(Ovvl,0);
        map.put(Udvl,0);
        map.put(Ovht,0);
        map.put(Stfd,0);
        return map;
    }

    public String getJsonValueName() {
        return name();
    }
}
