/*
 * Maps Titan device parameters between three forms: enum constants, one-byte protocol ids and
 * short string keys used in JSON. getParameter(byte) decodes an id, getParameter(String) decodes a
 * key, and getJsonValueName encodes a constant back into its key, which for most constants differs
 * from the constant name. allValues and initMapValues are both built from getJsonValueName, so the
 * key table there decides what they contain. The ids fall into three blocks, 0x31 to 0x46, 0x60 to
 * 0x66 and 0x70 to 0x74, all below 0x80, so none wraps to a negative byte.
 */
package com.weltadex.appmodel.DeviceEnum;

import java.util.HashMap;
import java.util.Map;

public enum TitanParameter {
    /**
     * Settings and readings take consecutive ids from 0x31 through 0x46, and CalibDepth closes the
     * run at 0x46.
     */
    traverLock((byte)0x31),
    clean((byte)0x32),
    pitch((byte)0x33),
    worktimes((byte)0x34),
    speedmode((byte)0x35),
    selfCheck((byte)0x36),
    soc((byte)0x37),
    startMode((byte)0x38),
    UseWarningDnpt((byte)0x39),
    GPSNum((byte)0x3a),
    Time((byte) 0x3b),
    CalibMag((byte) 0x3c),
    CalibGyr((byte) 0x3d),
    Trub((byte) 0x3e),
    Depm((byte) 0x3f),
    Watm((byte) 0x40),
    Magd((byte) 0x41),
    Posz((byte) 0x42),
    Sync((byte) 0x43),
    Tempc((byte) 0x44),
    Deptc((byte) 0x45),
    CalibDepth((byte) 0x46),

    /**
     * Fault and warning entries share the 0x60 block; their keys are four-letter codes such as
     * Dtrb and Bkag.
     */
    deviceTrouble((byte) 0x60),
    overVoltage((byte) 0x61),
    underVoltage((byte) 0x62),
    overCurrent((byte) 0x63),
    overHeated((byte) 0x64),
    blockage((byte) 0x65),

    ERInfo((byte)0x66),

    /**
     * In this block the JSON key is the constant name unchanged; for example, openWifi maps to
     * openWifi.
     */
    openWifi((byte) 0x70),
    depthRate((byte) 0x71),
    runTime((byte) 0x72),
    firstBoot((byte)0x73),
    ODSP((byte) 0x74)
    ;

   /**
    * Holds JSON keys, not constant names, so it contains Lock and Vibt rather than traverLock and
    * pitch. Its order differs from declaration order, with CalibDepth placed after openWifi.
    */
   static String[] allValues={
           traverLock.getJsonValueName(),clean.getJsonValueName(),pitch.getJsonValueName(),worktimes.getJsonValueName(),
           speedmode.getJsonValueName(),selfCheck.getJsonValueName(),soc.getJsonValueName(),startMode.getJsonValueName(),
           UseWarningDnpt.getJsonValueName(),GPSNum.getJsonValueName(),Time.getJsonValueName(),CalibMag.getJsonValueName(),
           CalibGyr.getJsonValueName(),Trub.getJsonValueName(),Depm.getJsonValueName(),Watm.getJsonValueName(),
           Magd.getJsonValueName(),Posz.getJsonValueName(),Sync.getJsonValueName(),Tempc.getJsonValueName(),Deptc.getJsonValueName(),
            deviceTrouble.getJsonValueName(),overVoltage.getJsonValueName(),underVoltage.getJsonValueName(),overCurrent.getJsonValueName(),
            overHeated.getJsonValueName(),blockage.getJsonValueName(),
            openWifi.getJsonValueName(),CalibDepth.getJsonValueName(),depthRate.getJsonValueName(),
            runTime.getJsonValueName(),firstBoot.getJsonValueName(),
            ODSP.getJsonValueName()
   };
    /**
     * Protocol id of the parameter, set once by the constructor.
     */
    byte id;
    TitanParameter(byte id){this.id=id;}
    public byte getId(){return id;}
    /**
     * Every case label lies between 0x31 and 0x74 and so fits a positive byte; any other byte,
     * including every negative one, returns null. For example, 0x3A gives GPSNum and 0x47 gives
     * null.
     */
    public static TitanParameter getParameter(byte id){
        switch (id){
            case 0x31:
                return traverLock;
            case 0x32:
                return clean;
            case 0x33:
                return pitch;
            case 0x34:
                return worktimes;
            case 0x35:
                return speedmode;
            case 0x36:
                return selfCheck;
            case 0x37:
                return soc;
            case 0x38:
                return startMode;
            case 0x39:
                return UseWarningDnpt;
            case 0x3A:
                return GPSNum;
            case 0x3B:
                return Time;
            case 0x3C:
                return CalibMag;
            case 0x3D:
                return CalibGyr;
            case 0x3E:
                return Trub;
            case 0x3F:
                return Depm;
            case 0x40:
                return Watm;
            case 0x41:
                return Magd;
            case 0x42:
                return Posz;
            case 0x43:
                return Sync;
            case 0x44:
                return Tempc;
            case 0x45:
                return Deptc;
            case 0x46:
                return CalibDepth;

            case 0x60:
                return deviceTrouble;
            case 0x61:
                return overVoltage;
            case 0x62:
                return underVoltage;
            case 0x63:
                return overCurrent;
            case 0x64:
                return overHeated;
            case 0x65:
                return blockage;

            case 0x70:
                return openWifi;
            case 0x71:
                return depthRate;
            case 0x72:
                return runTime;
            case 0x73:
                return firstBoot;
            case 0x74:
                return ODSP;

            default:
                return null;
        }
    }
    /**
     * Inverse of getJsonValueName: for each constant that has a key there,
     * getParameter(c.getJsonValueName()) returns c. Matching is exact and case-sensitive, so Vibt
     * gives pitch but the constant name pitch gives null, and a null argument throws
     * NullPointerException from the String switch.
     */
    public static TitanParameter getParameter(String parameter){

        switch (parameter){
            case "Lock":
                return traverLock;
            case "Clen":
                return clean;
            case "Vibt":
                return pitch;
            case "Wktm":
                return worktimes;
            case "Spdm":
                return speedmode;
            case "Chck":
                return selfCheck;
            case "Soc":
                return soc;
            case "Stmd":
                return startMode;
            case "UWDt":
                return UseWarningDnpt;
            case "GPSN":
                return GPSNum;
            case "Time":
                return Time;
            case "Calm":
                return CalibMag;
            case "Calg":
                return CalibGyr;
            case "Trub":
                return Trub;
            case "Depm":
                return Depm;
            case "Watm":
                return Watm;
            case "Magd":
                return Magd;
            case "Posz":
                return Posz;
            case "Sync":
                return Sync;
            case "Tempc":
                return Tempc;
            case "Deptc":
                return Deptc;
            case "Cald":
                return CalibDepth;

            case "Dtrb":
                return deviceTrouble;
            case "Ovvl":
                return overVoltage;
            case "Udvl":
                return underVoltage;
            case "Ovcu":
                return overCurrent;
            case "Ovht":
                return overHeated;
            case "Bkag":
                return blockage;

            case "openWifi":
                return openWifi;
            case "depthRate":
                return depthRate;
            case "runTime":
                return runTime;
            case "firstBoot":
                return firstBoot;
            case "ODSP":
                return ODSP;

            default:
                return null;
        }
    }
    /**
     * Switches on this constant. Most keys are short codes unrelated to the constant's spelling
     * (pitch becomes Vibt, traverLock becomes Lock), and any constant without a case yields null.
     * Adding a constant means adding a case here and the matching case in getParameter(String), so
     * that the round trip still holds.
     */
    public String getJsonValueName() {
        switch (this){
            case deviceTrouble:
                return "Dtrb";
            case overVoltage:
                return "Ovvl";
            case underVoltage:
                return "Udvl";
            case overCurrent:
                return "Ovcu";
            case overHeated:
                return "Ovht";
            case blockage:
                return "Bkag";
            case clean:
                return "Clen";
            case traverLock:
                return "Lock";
            case worktimes:
                return "Wktm";
            case speedmode:
                return "Spdm";
            case startMode:
                return "Stmd";
            case UseWarningDnpt:
                return "UWDt";
            case soc:
                return "Soc";
            case pitch:
                return "Vibt";
            case selfCheck:
                return "Chck";
            case Trub:
                return "Trub";
            case Watm:
                return "Watm";
            case Depm:
                return "Depm";
            case Tempc:
                return "Tempc";
            case Deptc:
                return "Deptc";
            case GPSNum:
                return "GPSN";
            case Time:
                return "Time";
            case CalibMag:
                return "Calm";
            case CalibGyr:
                return "Calg";
            case Magd:
                return "Magd";
            case Posz:
                return "Posz";
            case Sync:
                return "Sync";
            case CalibDepth:
                return "Cald";

            case openWifi:
                return "openWifi";
            case depthRate:
                return "depthRate";
            case runTime:
                return "runTime";
            case firstBoot:
                return "firstBoot";
            case ODSP:
                return "ODSP";

            default:
                return null;
        }
    }
    /**
     * Builds a fresh HashMap keyed by JSON key, with boxed starting values of varying types: Byte
     * 0 for entries such as Lock and Cald, Integer 0 for entries such as Wktm, Magd and Dtrb, and
     * Boolean false for Vibt, Chck and the five warning flags. Byte 0 and Integer 0 are not equal
     * under equals, and casting to the wrong wrapper throws ClassCastException, so readers must
     * use the type stored here.
     */
    static Map<String,Object> initMapValues(){
        Map<String,Object> map=new HashMap<>();
        map.put(traverLock.getJsonValueName(),(byte)0);
        map.put(clean.getJsonValueName(),(byte)0);
        map.put(pitch.getJsonValueName(),false);
        map.put(worktimes.getJsonValueName(),0);
        map.put(speedmode.getJsonValueName(),0);
        map.put(selfCheck.getJsonValueName(),false);
        map.put(soc.getJsonValueName(),0);
        map.put(startMode.getJsonValueName(),0);
        map.put(UseWarningDnpt.getJsonValueName(),0);
        map.put(GPSNum.getJsonValueName(),0);
        map.put(Time.getJsonValueName(),0);
        map.put(CalibMag.getJsonValueName(),(byte)0);
        map.put(CalibGyr.getJsonValueName(),(byte)0);
        map.put(Trub.getJsonValueName(),(byte)0);
        map.put(Depm.getJsonValueName(),(byte)0);
        map.put(Watm.getJsonValueName(),(byte)0);
        map.put(Magd.getJsonValueName(),0);
        map.put(Posz.getJsonValueName(),(byte)0);
        map.put(Sync.getJsonValueName(),(byte)0);
        map.put(Tempc.getJsonValueName(),(byte)0);
        map.put(Deptc.getJsonValueName(),(byte)0);
        map.put(deviceTrouble.getJsonValueName(),0);
        // Each of these five flags starts as Boolean false, while deviceTrouble above starts as
        // Integer 0.
        map.put(overVoltage.getJsonValueName(),false);
        map.put(underVoltage.getJsonValueName(),false);
        map.put(overCurrent.getJsonValueName(),false);
        map.put(overHeated.getJsonValueName(),false);
        map.put(blockage.getJsonValueName(),false);
        // openWifi, CalibDepth and ODSP start as Byte 0, whereas depthRate, runTime and firstBoot
        // start as Integer 0.
        map.put(openWifi.getJsonValueName(),(byte)0);
        map.put(CalibDepth.getJsonValueName(),(byte)0);
        map.put(depthRate.getJsonValueName(),0);
        map.put(runTime.getJsonValueName(),0);
        map.put(firstBoot.getJsonValueName(),0);
        map.put(ODSP.getJsonValueName(),(byte)0);
        return map;
    }
}
