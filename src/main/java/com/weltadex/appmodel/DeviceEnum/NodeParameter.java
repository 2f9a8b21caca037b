/*
 * Defines the identity parameters a node reports, each with a JSON key and a one-byte code from
 * 0x00 to 0x0F, and converts between code, key and constant. The constants are declared out of
 * code order, but allValues and all list them in code order. The keys in allValues and in the map
 * from initMapValues are the same rawValue strings that getJsonValueName and
 * getNodeParameter(String) use.
 */
package com.weltadex.appmodel.DeviceEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Key capitalisation is uneven: mac, extraSn and extraSvsn start lower case and hvsn uses "HVsn".
 * Every lookup compares case-sensitively.
 */
public enum NodeParameter {
    SN("SN", (byte)0x04),
    avcd("Avcd", (byte)0x06),
    bsvn("Bsvn", (byte)0x0B),
    glog("Glog", (byte)0x0A),
    hvsn("HVsn", (byte)0x03),
    manf("Manf", (byte)0x05),
    modl("Modl", (byte) 0x02),
    name("Name", (byte)0x01),
    sclk("Sclk", (byte)0x07),
    svsn("Svsn", (byte)0x08),
    type("Type", (byte)0x00),
    upsw("Upsw", (byte)0x09),
    mac("mac", (byte)0x0C),
    fset("Fset", (byte)0x0D),
    extraSn("extraSn", (byte)0x0E),
    extraSvsn("extraSvsn", (byte)0x0F);


    /**
     * JSON key; getJsonValueName and getRawValue both return it.
     */
    String rawValue;
    byte id;

    NodeParameter(String rawValue, byte id) {
        this.rawValue = rawValue;
        this.id = id;
    }

    public byte getId() {
        return id;
    }

    public String getRawValue() {
        return rawValue;
    }

    /**
     * Keys are in code order, so the index of each key equals its constant's id: type is at 0 and
     * extraSvsn at 15.
     */
    public static String[] allValues = {
            NodeParameter.type.rawValue,
            NodeParameter.name.rawValue,
            NodeParameter.modl.rawValue,
            NodeParameter.hvsn.rawValue,
            NodeParameter.SN.rawValue,
            NodeParameter.manf.rawValue,
            NodeParameter.avcd.rawValue,
            NodeParameter.sclk.rawValue,
            NodeParameter.svsn.rawValue,
            NodeParameter.upsw.rawValue,
            NodeParameter.glog.rawValue,
            NodeParameter.bsvn.rawValue,
            NodeParameter.mac.rawValue,
            NodeParameter.fset.rawValue,
            NodeParameter.extraSn.rawValue,
            NodeParameter.extraSvsn.rawValue

    };


    /**
     * Same order as allValues, so all[i].rawValue equals allValues[i] and all[i].id equals i.
     */
    static NodeParameter[] all = {
            NodeParameter.type,
            NodeParameter.name,
            NodeParameter.modl,
            NodeParameter.hvsn,
            NodeParameter.SN,
            NodeParameter.manf,
            NodeParameter.avcd,
            NodeParameter.sclk,
            NodeParameter.svsn,
            NodeParameter.upsw,
            NodeParameter.glog,
            NodeParameter.bsvn,
            NodeParameter.mac,
            NodeParameter.fset,
            NodeParameter.extraSn,
            NodeParameter.extraSvsn

    };

    /**
     * Maps every key to null, which HashMap permits. containsKey is true for each key, while get
     * returns null until a real value is stored. The type key is put twice; the second put
     * overwrites the same entry, so the map holds 16 entries.
     */
    static Map<String, Object> initMapValues() {
        Map<String, Object> dict = new HashMap<>();

        dict.put(NodeParameter.type.rawValue, null);
        dict.put(NodeParameter.type.rawValue, null);
        dict.put(NodeParameter.name.rawValue, null);
        dict.put(NodeParameter.modl.rawValue, null);
        dict.put(NodeParameter.hvsn.rawValue, null);
        dict.put(NodeParameter.SN.rawValue, null);
        dict.put(NodeParameter.manf.rawValue, null);
        dict.put(NodeParameter.avcd.rawValue, null);
        dict.put(NodeParameter.sclk.rawValue, null);
        dict.put(NodeParameter.svsn.rawValue, null);
        dict.put(NodeParameter.upsw.rawValue, null);
        dict.put(NodeParameter.glog.rawValue, null);
        dict.put(NodeParameter.bsvn.rawValue, null);
        dict.put(NodeParameter.mac.rawValue, null);
        dict.put(NodeParameter.fset.rawValue, null);
        dict.put(NodeParameter.extraSn.rawValue, null);
        dict.put(NodeParameter.extraSvsn.rawValue, null);

        return dict;
    }

    /**
     * Matches only 0 to 15. The codes are non-negative, so a byte passed in sign-extended still
     * matches them. Anything else, including 16 or a negative value, gives null. For example, 0x0C
     * returns mac.
     */
    public static NodeParameter getNodeParameter(int toByte) {
        switch (toByte) {
            case 0x00:
                return NodeParameter.type;
            case 0x01:
                return NodeParameter.name;
            case 0x02:
                return NodeParameter.modl;
            case 0x03:
                return NodeParameter.hvsn;
            case 0x04:
                return NodeParameter.SN;
            case 0x05:
                return NodeParameter.manf;
            case 0x06:
                return NodeParameter.avcd;
            case 0x07:
                return NodeParameter.sclk;
            case 0x08:
                return NodeParameter.svsn;
            case 0x09:
                return NodeParameter.upsw;
            case 0x0A:
                return NodeParameter.glog;
            case 0x0B:
                return NodeParameter.bsvn;
            case 0x0C:
                return NodeParameter.mac;
            case 0x0D:
                return NodeParameter.fset;
            case 0x0E:
                return NodeParameter.extraSn;
            case 0x0F:
                return NodeParameter.extraSvsn;
        }

        return null;
    }

    /**
     * Exact, case-sensitive match on rawValue: "HVsn" finds hvsn but "Hvsn" gives null. A null
     * name throws NullPointerException.
     */
    public static NodeParameter getNodeParameter(String jsonValueName) {
        NodeParameter parameterKey = null ;
        switch (jsonValueName){
            case "Type": parameterKey = NodeParameter.type; break;
            case "Name": parameterKey = NodeParameter.name; break;
            case "Modl": parameterKey = NodeParameter.modl; break;
            case "HVsn": parameterKey = NodeParameter.hvsn; break;
            case "SN": parameterKey = NodeParameter.SN; break;
            case "Manf": parameterKey = NodeParameter.manf; break;
            case "Avcd": parameterKey = NodeParameter.avcd; break;
            case "Sclk": parameterKey = NodeParameter.sclk; break;
            case "Svsn": parameterKey = NodeParameter.svsn; break;
            case "Upsw": parameterKey = NodeParameter.upsw; break;
            case "Glog": parameterKey = NodeParameter.glog; break;
            case "Bsvn": parameterKey = NodeParameter.bsvn; break;
            case "mac": parameterKey = NodeParameter.mac; break;
            case "Fset": parameterKey = NodeParameter.fset; break;
            case "extraSn": parameterKey = NodeParameter.extraSn; break;
            case "extraSvsn": parameterKey = NodeParameter.extraSvsn; break;

        }
        return parameterKey;
    }

    public String getJsonValueName() {
        return rawValue;
    }
}
