/*
 * Names four message kinds by integer id and turns an id back into its kind.
 */
package com.weltadex.appmodel.DeviceEnum;

public enum ProtocolType {
    cmd(0),
    res(1),
    notify(2),
    event(3);
    int id;
    ProtocolType(int id){this.id=id;}
    public int getId(){return this.id;}

    /**
     * Uses the same numbers the constructors use; any id outside 0 to 3 yields null, so callers
     * must check the result.
     */
    public static ProtocolType getProtocolType(int id){
        switch (id){
            case 0:
                return ProtocolType.cmd;
            case 1:
                return ProtocolType.res;
            case 2:
                return ProtocolType.notify;
            case 3:
                return ProtocolType.event;
            default:
                return null;
        }
    }

    public String getJsonValueName() {
        return name();
    }
}
