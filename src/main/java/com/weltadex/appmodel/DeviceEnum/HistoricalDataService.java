/*
 * Lists three historical-data service commands with codes 0x40 to 0x42 and converts between code,
 * constant and text key, and each key is the constant's name. These codes coincide with Roll and
 * Pitch in HistoricalDataParameter, so a byte alone does not say which enum applies; EventType
 * uses this one for historicalData nodes.
 */
package com.weltadex.appmodel.DeviceEnum;

public enum HistoricalDataService {

    getUseList((byte) 0x40),
    delUseRecord((byte) 0x41),
    getUseRecord((byte) 0x42);

    byte id;

    HistoricalDataService(byte b) {
        this.id = b;
    }

    byte getID() {
        return this.id;
    }

    public static HistoricalDataService getParameter(byte id)
    {
        switch (id) {
            case 0x40: return getUseList;
            case 0x41: return delUseRecord;
            case 0x42: return getUseRecord;
            default: return null;
        }
    }
    public static HistoricalDataService getParameter(String name)
    {
        switch (name) {
            case "getUseList": return getUseList;
            case "delUseRecord": return delUseRecord;
            case "getUseRecord": return getUseRecord;
            default: return null;
        }
    }
    public String getJsonValueName(){
        switch (this) {
            case getUseList: return "getUseList";
            case delUseRecord: return "delUseRecord";
            case getUseRecord: return "getUseRecord";
            default: return null;
        }
    }

}
