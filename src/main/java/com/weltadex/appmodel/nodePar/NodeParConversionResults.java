/*
 * Carries one decoded value. type tells which value field is filled, and stopIndex is the buffer
 * index just after the consumed bytes, where the next read starts.
 */
package com.weltadex.appmodel.nodePar;

import java.util.List;

public class NodeParConversionResults {
    public enum ConversionResultsValueType {
        stringType,
        boolType,
        byteType,
        int32Type,
        int16Type,
        listInt32,
        listInt16,
        listByte
    }

    ConversionResultsValueType type;
    int stopIndex;
    boolean boolValue;
    byte byteValue;
    short int16Value;
    int int32Value;
    String stringValue;
    List<Byte> listByteValue;
    List<Short> listInt16Value;
    List<Integer> listInt32Value;

    public NodeParConversionResults(ConversionResultsValueType type) {
        this.type = type;
    }
}
