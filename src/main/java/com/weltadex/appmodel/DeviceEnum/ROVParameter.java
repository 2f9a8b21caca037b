/*
 * Enumerates the ROV parameters, each with a one-byte id, and uses the constant names as string
 * keys. Nested enums hold the mode values that some of these parameters carry. initMapValues
 * supplies a fresh String-keyed map of starting values whose type depends on the parameter.
 */
package com.weltadex.appmodel.DeviceEnum;

import java.util.HashMap;
import java.util.Map;

public enum ROVParameter {
    Ftac((byte) 0x31),
    Rtac((byte) 0x32),
    Dnac((byte) 0x33),
    Ftsp((byte) 0x34),
    Rtsp((byte) 0x35),
    Dnsp((byte) 0x36),
    Ftpt((byte) 0x37),
    Rtpt((byte) 0x38),
    Dnpt((byte) 0x39),
    Racc((byte) 0x3a),
    Pacc((byte) 0x3b),
    Yacc((byte) 0x3c),
    Rlsp((byte) 0x3d),
    Pisp((byte) 0x3e),
    Ywsp((byte) 0x3f),
    Roll((byte) 0x40),
    Ptch((byte) 0x41),
    Yaw((byte) 0x42),
    Wkmd((byte) 0x43),
    Mgen((byte) 0x44),
    Iprs((byte) 0x45),
    Itmp((byte) 0x46),
    Ihum((byte) 0x47),
    Wttp((byte) 0x48),
    DpCb((byte) 0x49),
    AsCb((byte) 0x4a),
    /**
     * 0x80 and 0x81 wrap when cast to byte, so Ract holds -128 and BcTd holds -127.
     */
    Ract((byte) 0x80),
    BcTd((byte) 0x81);

    /**
     * Static fields are initialised after the enum constants exist, so calling getJsonValueName
     * here is legal; the array follows declaration order.
     */
    static String [] allValues={Ftac.getJsonValueName(),Rtac.getJsonValueName(),Dnac.getJsonValueName(),Ftsp.getJsonValueName(),Rtsp.getJsonValueName(),Dnsp.getJsonValueName(),Ftpt.getJsonValueName(),Rtpt.getJsonValueName(),Dnpt.getJsonValueName(),Racc.getJsonValueName(),Pacc.getJsonValueName(),Yacc.getJsonValueName(),Rlsp.getJsonValueName(),Pisp.getJsonValueName(),Ywsp.getJsonValueName(),Roll.getJsonValueName(),Ptch.getJsonValueName(),Yaw.getJsonValueName(),Wkmd.getJsonValueName(),Mgen.getJsonValueName(),Iprs.getJsonValueName(),Itmp.getJsonValueName(),Ihum.getJsonValueName(),Wttp.getJsonValueName(),DpCb.getJsonValueName(),AsCb.getJsonValueName(),Ract.getJsonValueName(),BcTd.getJsonValueName()};
    byte id;
    ROVParameter(byte id){this.id=id;}
    byte getId(){return id;}

    /**
     * The mode values are not contiguous: deepCalibration is 5, not 2.
     */
    public enum  WkmdMode{
        stop(0),
        start(1),
        deepCalibration(5);

        int value;
        WkmdMode(int value){this.value=value;}
        public int getValue(){return value;}
    }
    public enum DpCbMode{
        finish(0),
        start(1);

        int value;
        DpCbMode(int value){this.value=value;}
        public int getValue(){return value;}
    }
    /**
     * Carries a boolean rather than an int, which matches the Boolean false that initMapValues
     * stores for Mgen.
     */
    public enum  MegnMode{
        finish(false),
        start(true);

        boolean value;
        MegnMode(boolean value){this.value=value;}
        public boolean getValue(){return value;}
    }
    /**
     * Three configurations numbered 1 to 3; the value field has package access only.
     */
    public enum EyeLightConfig{
        config_1(1),
        config_2(2),
        config_3(3);

        int value;
        EyeLightConfig(int value){this.value=value;}
    }
    /**
     * unknow, with the value -1, is the starting value that initMapValues stores for Ract.
     */
    public enum DanceMode{
        start(1),
        stop(0),
        unknow(-1);

        int value;
        DanceMode(int value){this.value=value;}
    }
    /**
     * Keys are names rather than constants, and the value type differs per entry: Double 0.0 for
     * Ftsp, Rtsp, Dnsp, Rlsp, Pisp and Ywsp, Boolean false for Mgen, Integer -1 for Ract, and
     * Integer 0 for the rest. A caller that casts must match the stored type; for example, reading
     * Ftsp as (Integer) throws ClassCastException.
     */
    static Map<String,Object> initMapValues(){
        Map<String,Object> map=new HashMap<>();
        map.put(Ftac.getJsonValueName(),0);
        map.put(Rtac.getJsonValueName(),0);
        map.put(Dnac.getJsonValueName(),0);
        map.put(Ftsp.getJsonValueName(),0.0);
        map.put(Rtsp.getJsonValueName(),0.0);
        map.put(Dnsp.getJsonValueName(),0.0);
        map.put(Ftpt.getJsonValueName(),0);
        map.put(Rtpt.getJsonValueName(),0);
        map.put(Dnpt.getJsonValueName(),0);
        map.put(Racc.getJsonValueName(),0);
        map.put(Pacc.getJsonValueName(),0);
        map.put(Yacc.getJsonValueName(),0);
        map.put(Rlsp.getJsonValueName(),0.0);
        map.put(Pisp.getJsonValueName(),0.0);
        map.put(Ywsp.getJsonValueName(),0.0);
        map.put(Roll.getJsonValueName(),0);
        map.put(Ptch.getJsonValueName(),0);
        map.put(Yaw.getJsonValueName(),0);
        map.put(Wkmd.getJsonValueName(),0);
        map.put(Mgen.getJsonValueName(),false);
        map.put(Iprs.getJsonValueName(),0);
        map.put(Itmp.getJsonValueName(),0);
        map.put(Ihum.getJsonValueName(),0);
        map.put(Wttp.getJsonValueName(),0);
        map.put(DpCb.getJsonValueName(),0);
        map.put(AsCb.getJsonValueName(),0);
        map.put(Ract.getJsonValueName(), DanceMode.unknow.value);
        return map;
    }
    public String getJsonValueName() {
        return name();
    }
}
