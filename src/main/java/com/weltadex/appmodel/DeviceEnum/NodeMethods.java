/*
 * Translates method codes to names and back. Four generic methods apply to every node type.
 * Further codes are handled only for historicalData nodes, by delegating to HistoricalDataService.
 * The JSON names are the constant names themselves, so the string switch cases must match them.
 */
package com.weltadex.appmodel.DeviceEnum;

public enum NodeMethods {

    GetPara((byte) 0X00),
    SetPara((byte) 0X01),
    GetFuncList((byte) 0X02),
    GetParaList((byte) 0X03),
    ;

    byte id;
    NodeMethods(byte id) {
        this.id = id;
    }

    public byte getId() {
        return id;
    }

    /**
     * Codes 0x00 to 0x03 resolve without looking at the type. Any other code is tried against
     * HistoricalDataService only when type is historicalData; otherwise, or when that lookup finds
     * nothing, the result is null. A null type throws NullPointerException, but only for codes
     * past 0x03.
     */
    public static String getNodeMethods(NodeType type, byte toByte){
        switch (toByte){
            case 0x00:
                return GetPara.getJsonValueName();
            case 0x01:
                return SetPara.getJsonValueName();
            case 0x02:
                return GetFuncList.getJsonValueName();
            case 0x03:
                return GetParaList.getJsonValueName();
            default:
                switch (type){
                    case historicalData:
                        HistoricalDataService historicalDataService = HistoricalDataService.getParameter(toByte);
                        if (historicalDataService != null) {
                            return historicalDataService.getJsonValueName();
                        } else {
                            break;
                        }
                }
        }
        return null;
    }

    /**
     * Routes by name in the same way. Because the result is a primitive byte, an unknown name
     * cannot give null; it ends at throw null, which throws NullPointerException, as does a null
     * name.
     */
    public static byte getNodeMethods(NodeType publicType, String jsonValueName) throws NullPointerException{
        switch (jsonValueName){
            case "GetPara":
                return GetPara.getId();
            case "SetPara":
                return SetPara.getId();
            case "GetFuncList":
                return GetFuncList.getId();
            case "GetParaList":
                return GetParaList.getId();
            default:
                switch (publicType){
                    case historicalData:
                        HistoricalDataService historicalDataService = HistoricalDataService.getParameter(jsonValueName);
                        if (historicalDataService != null) {
                            return historicalDataService.getID();
                        } else {
                            break;
                        }
                }
        }
        throw null;
    }

    public String getJsonValueName() {
        return name();
    }
}
