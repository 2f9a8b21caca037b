package com.weltadex.appmodel.DeviceEnum;

/**
 * Data type byte of a frame (after node, model and method): a list of parameter ids or a list of
 * id/value pairs.
 */
public enum DataType {
    PARAMETERIDLIST(0x10),
    PARAMETERLIST(0x11);
    int id;
    DataType(int id){this.id=id;}
    public int getId(){return this.id;}

    /**
     * Any other byte returns null.
     */
    public static DataType getDataType(byte id){
        switch (id){
            case 0x10:
                return DataType.PARAMETERIDLIST;
            case 0x11:
                return DataType.PARAMETERLIST;
            default:
                return null;
        }
    }
}
