/*
 * Names four event kinds with codes 1 to 4 and converts between those codes and their names. For
 * historical-data nodes, other codes and names fall through to the historical-data service table.
 */
package com.weltadex.appmodel.DeviceEnum;

public enum EventType {
    Err((byte) 1),
    Wrn((byte) 2),
    Chg((byte) 3),
    Tim((byte) 4);

    byte id;

    EventType(byte b) {
        this.id = b;
    }

    public byte getId() {
        return this.id;
    }

    /**
     * Codes 1 to 4 give the event's own name. Any other code is resolved only for historicalData,
     * so 0x41 gives "delUseRecord"; otherwise the method returns null.
     */
    public static String getEventType(NodeType type, byte id)
    {
        switch (id) {
            case 1: return Err.getJsonValueName();
            case 2: return Wrn.getJsonValueName();
            case 3: return Chg.getJsonValueName();
            case 4: return Tim.getJsonValueName();
            default:
                switch (type) {
                    case historicalData:
                        HistoricalDataService parameter = HistoricalDataService.getParameter(id);
                        if(parameter != null) return parameter.getJsonValueName();
                        break;
                }
                break;
        }
        return null;
    }
    public static byte getEventType(NodeType type,String name) throws NullPointerException {
        switch (name){
            case "Err": return 1;
            case "Wrn": return 2;
            case "Chg": return 3;
            case "Tim": return 4;
            default:
                switch (type) {
                    case historicalData:
                        HistoricalDataService parameter = HistoricalDataService.getParameter(name);
                        if(parameter != null) return parameter.getID();
                }
                // Unknown names, or names that belong to another node type, end here with
                // NullPointerException instead of a sentinel code.
                throw new NullPointerException();
        }
    }

    public String getJsonValueName() {
        return this.name();
    }

}
