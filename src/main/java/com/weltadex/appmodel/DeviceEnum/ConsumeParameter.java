/*
 * Maps a smaller set of parameters between one-byte ids and JSON keys, using the same ids and keys
 * as the matching constants of AltivsAP9001Parameter. getParameter(byte) decodes received ids, and
 * getJsonValueName and getParameter(String) convert to and from keys. initMapValues returns a
 * fresh map of defaults, and allValues lists every key. The three switches and the constructor ids
 * are kept in step by hand and must agree.
 */
package com.weltadex.appmodel.DeviceEnum;

import java.util.HashMap;
import java.util.Map;

public enum ConsumeParameter {
    traverLock((byte) 0x31),
    clean((byte) 0x32),
    pitch((byte) 0x33),
    worktimes((byte) 0x34),
    speedmode((byte) 0x35),
    selfCheck((byte) 0x36),
    soc((byte) 0x37),
    startMode((byte) 0x38),

    /**
     * Fault flags start at 0x60, leaving ids 0x39 through 0x5F unmapped.
     */
    deviceTrouble((byte) 0x60),
    overVoltage((byte) 0x61),
    underVoltage((byte) 0x62),
    overCurrent((byte)0x63),
    overHeated((byte)0x64),
    blockage((byte)0x65),
    ;
    /**
     * Declared before the id field but after the constants, so each getJsonValueName call runs on
     * an existing constant. The fourteen keys follow declaration order.
     */
    static String[] allValues = new String[]{
            ConsumeParameter.traverLock.getJsonValueName(),
            ConsumeParameter.clean.getJsonValueName(),
            ConsumeParameter.pitch.getJsonValueName(),
            ConsumeParameter.worktimes.getJsonValueName(),
            ConsumeParameter.speedmode.getJsonValueName(),
            ConsumeParameter.selfCheck.getJsonValueName(),
            ConsumeParameter.soc.getJsonValueName(),
            ConsumeParameter.startMode.getJsonValueName(),
            ConsumeParameter.deviceTrouble.getJsonValueName(),
            ConsumeParameter.overVoltage.getJsonValueName(),
            ConsumeParameter.underVoltage.getJsonValueName(),
            ConsumeParameter.overCurrent.getJsonValueName(),
            ConsumeParameter.overHeated.getJsonValueName(),
            ConsumeParameter.blockage.getJsonValueName(),
        };
    byte id;
    ConsumeParameter(byte id){
        this.id = id;
    }

    public byte getId() {
        return id;
    }

    /**
     * Returns null for ids outside the two blocks; for example, (byte) 0x33 gives pitch, whose key
     * is "Vibt".
     */
    public static ConsumeParameter getParameter(byte id){
        switch (id){
            case 0x31: return traverLock;
            case 0x32: return clean;
            case 0x33: return pitch;
            case 0x34: return worktimes;
            case 0x35: return speedmode;
            case 0x36: return selfCheck;
            case 0x37: return soc;
            case 0x38: return startMode;
            case 0x60: return deviceTrouble;
            case 0x61: return overVoltage;
            case 0x62: return underVoltage;
            case (byte) 0x63: return overCurrent;
            case (byte) 0x64: return overHeated;
            case (byte) 0x65: return blockage;
            default: return null;
        }
    }

    /**
     * Matches the exact, case-sensitive key and returns null for an unknown key. A null key throws
     * NullPointerException.
     */
    public static ConsumeParameter getParameter(String jsonValueName){
        switch (jsonValueName){
            case "Lock": return traverLock;
            case "Clen": return clean;
            case "Vibt": return pitch;
            case "Wktm": return worktimes;
            case "Spdm": return speedmode;
            case "Chck": return selfCheck;
            case "Soc": return soc;
            case "Stmd": return startMode;
            case "Dtrb": return deviceTrouble;
            case "Ovvl": return overVoltage;
            case "Udvl": return underVoltage;
            case "Ovcu": return overCurrent;
            case "Ovht": return overHeated;
            case "Bkag": return blockage;
            default: return null;
        }
    }

    /**
     * Each constant has a case, so a constant added without a case would get null.
     */
    public String getJsonValueName(){
        switch (this){
            case traverLock: return "Lock";
            case clean: return "Clen";
            case pitch: return "Vibt";
            case worktimes: return "Wktm";
            case speedmode: return "Spdm";
            case selfCheck: return "Chck";
            case soc: return "Soc";
            case startMode: return "Stmd";
            case deviceTrouble: return "Dtrb";
            case overVoltage: return "Ovvl";
            case underVoltage: return "Udvl";
            case overCurrent: return "Ovcu";
            case overHeated: return "Ovht";
            case blockage: return "Bkag";
            default: return null;
        }
    }

    /**
     * Builds a new map on every call, with one default per constant. Entries from (byte)0 are
     * stored as Byte, from 0 as Integer and from false as Boolean, so readers must cast to the
     * matching wrapper type.
     */
    static Map<String, Object> initMapValues(){
        Map<String, Object> mapValues = new HashMap<>();
        mapValues.put(ConsumeParameter.traverLock.getJsonValueName(), (byte)0);
        mapValues.put(ConsumeParameter.clean.getJsonValueName(), (byte)0);
        mapValues.put(ConsumeParameter.pitch.getJsonValueName(), false);
        mapValues.put(ConsumeParameter.worktimes.getJsonValueName(), 0);
        mapValues.put(ConsumeParameter.speedmode.getJsonValueName(), 0);
        mapValues.put(ConsumeParameter.selfCheck.getJsonValueName(), false);
        mapValues.put(ConsumeParameter.soc.getJsonValueName(), 0);
        mapValues.put(ConsumeParameter.startMode.getJsonValueName(), 0);

        // deviceTrouble holds an Integer, while the single fault flags below it hold Boolean.
        mapValues.put(ConsumeParameter.deviceTrouble.getJsonValueName(),0);
        mapValues.put(ConsumeParameter.overVoltage.getJsonValueName(),false);
        mapValues.put(ConsumeParameter.underVoltage.getJsonValueName(),false);
        mapValues.put(ConsumeParameter.overCurrent.getJsonValueName(),false);
        mapValues.put(ConsumeParameter.overHeated.getJsonValueName(),false);
        mapValues.put(ConsumeParameter.blockage.getJsonValueName(),false);
        return mapValues;
    }

}
