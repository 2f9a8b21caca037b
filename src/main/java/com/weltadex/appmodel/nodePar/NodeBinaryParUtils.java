/*
 * Converts typed values to and from a little-endian byte layout: strings carry a one-byte length,
 * lists a two-byte little-endian count, and integers are written low byte first. Encoders return a
 * new ArrayList<Byte> holding only the payload. Decoders take the whole buffer and a pointer at
 * the byte just before the payload, then read from pointer + 1. They return a
 * NodeParConversionResults whose stopIndex is where the next item starts, or null when the buffer
 * is too short for the fixed part.
 */
package com.weltadex.appmodel.nodePar;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NodeBinaryParUtils {
    public static ArrayList<Byte> stringToBinary(String value) {
        ArrayList<Byte> binary = new ArrayList<>();
        // Null and empty strings both encode as a lone zero length byte, which decodes as an empty
        // string.
        if (value == null || value.equals("")) {
            binary.add((byte) 0);
            return binary;
        }
        // The layout is one length byte, then at most 255 bytes from getBytes(), which uses the
        // platform default charset.
        byte[] bytes = value.getBytes();
        // Truncation counts bytes, not characters, so a cut can land inside a multi-byte
        // character.
        int length = Math.min(bytes.length, 255);
        binary.add((byte) length);
        for (int i = 0; i < length; i++) {
            binary.add(bytes[i]);
        }
        return binary;
    }

    public static ArrayList<Byte> boolToBinary(boolean value) {
        ArrayList<Byte> binary = new ArrayList<>();
        // True is 0xFF and false is 0x00; binaryToBool accepts any non-zero byte as true.
        binary.add((byte) (value ? 0xFF : 0x00));
        return binary;
    }

    public static ArrayList<Byte> int32ToBinary(int value) {
        ArrayList<Byte> binary = new ArrayList<>();
        // Little-endian, so 0x12345678 becomes 0x78, 0x56, 0x34, 0x12.
        for (int i = 0; i < 4; i++) {
            int offset = i * 8;
            binary.add((byte) ((value >> offset) & 0xff));
        }
        return binary;
    }

    /**
     * Only the low 16 bits of the int are written: 0x12345 gives 0x45, 0x23, and the leading 1 is
     * dropped.
     */
    public static ArrayList<Byte> int16ToBinary(int value) {
        ArrayList<Byte> binary = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            int offset = i * 8;
            binary.add((byte) ((value >> offset) & 0xff));
        }
        return binary;
    }

    public static ArrayList<Byte> byteToBinary(byte value) {
        ArrayList<Byte> binary = new ArrayList<>();
        binary.add(value);
        return binary;
    }

    public static ArrayList<Byte> ListByteToBinary(List<Byte> value) {
        ArrayList<Byte> binary = new ArrayList<>();
        // The count is two bytes little-endian. A list of 70000 entries writes 70000 & 0xFFFF =
        // 4464 as its count but still appends every element.
        binary.add((byte) (value.size() & 255));
        binary.add((byte) ((value.size() >> 8) & 255));
        for (Byte b : value) {
            binary.add((byte) (b & 255));
        }
        return binary;
    }

    public static ArrayList<Byte> ListInt16ToBinary(List<Short> value) {
        ArrayList<Byte> binary = new ArrayList<>();
        binary.add((byte) (value.size() & 255));
        binary.add((byte) ((value.size() >> 8) & 255));
        // Each short is written low byte first, so -2 (0xFFFE) becomes 0xFE, 0xFF.
        for (short i : value) {
            binary.add((byte) (i & 255));
            binary.add((byte) ((i >> 8) & 255));
        }
        return binary;
    }

    public static ArrayList<Byte> ListInt32ToBinary(List<Integer> value) {
        ArrayList<Byte> binary = new ArrayList<>();
        binary.add((byte) (value.size() & 255));
        binary.add((byte) ((value.size() >> 8) & 255));
        for (int i : value) {
            binary.add((byte) (i & 255));
            binary.add((byte) ((i >> 8) & 255));
            binary.add((byte) ((i >> 16) & 255));
            binary.add((byte) ((i >> 24) & 255));
        }
        return binary;
    }

    public static NodeParConversionResults binaryToString(byte[] value, int pointer) {
        NodeParConversionResults results = new NodeParConversionResults(NodeParConversionResults.ConversionResultsValueType.stringType);
        // The length byte at pointer + 1 must exist; the payload then starts at pointer + 2.
        if (pointer + 1 >= value.length) {
            return null;
        }
        int length = value[pointer + 1] & 255;
        byte[] ValueByte = new byte[length];
        int stopCount = pointer + 2 + length;
        // With length 3 at pointer 10, bytes 12 to 14 are copied and stopIndex is 15; if the
        // buffer ends before that, null is returned.
        if (stopCount > value.length) {
            return null;
        }
        System.arraycopy(value, pointer + 2, ValueByte, 0, length);
        // Decoded with the platform default charset, the same one stringToBinary encodes with.
        String str = new String(ValueByte);
        Log.i("lanyatiaoshi", "binaryToString: value --- " + str);
        results.stopIndex = stopCount;
        results.stringValue = str;
        return results;
    }

    public static NodeParConversionResults binaryToBool(byte[] value, int pointer) {
        NodeParConversionResults results = new NodeParConversionResults(NodeParConversionResults.ConversionResultsValueType.boolType);
        int i = pointer + 1;
        if (i >= value.length) {
            return null;
        }
        byte boolValue = value[i];
        results.stopIndex = pointer + 2;
        results.boolValue = boolValue != 0;
        return results;
    }

    public static NodeParConversionResults binaryToInt32(byte[] value, int pointer) {
        int intValue = 0;
        NodeParConversionResults results = new NodeParConversionResults(NodeParConversionResults.ConversionResultsValueType.int32Type);
        // Needs the four bytes pointer + 1 through pointer + 4 to be inside the buffer.
        if (pointer + 4 >= value.length) {
            return null;
        }
        for (int i = 0; i < 4; i++) {
            // Each byte is masked to 0..255 before shifting so sign bits do not leak: 0x34, 0x12,
            // 0x00, 0x00 gives 0x1234 = 4660. A top byte of 0x80 or more makes the result
            // negative.
            intValue += (value[pointer + 1 + i] & 255) << (i * 8);
        }
        results.stopIndex = pointer + 5;
        results.int32Value = intValue;
        return results;
    }

    public static NodeParConversionResults binaryToInt16(byte[] value, int pointer) {
        short intValue = 0;
        NodeParConversionResults results = new NodeParConversionResults(NodeParConversionResults.ConversionResultsValueType.int16Type);
        if (pointer + 2 >= value.length) {
            return null;
        }
        for (int i = 0; i < 2; i++) {
            // The compound add narrows to short on each step, so 0xFF, 0xFF gives -1 rather than
            // 65535.
            intValue += (value[pointer + 1 + i] & 255) << (i * 8);
        }
        results.stopIndex = pointer + 3;
        results.int16Value = intValue;
        return results;
    }

    public static NodeParConversionResults binaryToByte(byte[] value, int pointer) {
        NodeParConversionResults results = new NodeParConversionResults(NodeParConversionResults.ConversionResultsValueType.byteType);
        int i = pointer + 1;
        if (i >= value.length) {
            return null;
        }
        byte byteValue = value[i];
        results.stopIndex = pointer + 2;
        results.byteValue = byteValue;
        return results;
    }

    public static NodeParConversionResults binaryToListInt32(byte[] value, int pointer) {
        NodeParConversionResults results = new NodeParConversionResults(NodeParConversionResults.ConversionResultsValueType.listInt32);
        if (pointer + 2 >= value.length) {
            return null;
        }
        // The element count is two bytes little-endian at pointer + 1 and pointer + 2, and
        // elements begin at pointer + 3.
        int count = (value[pointer + 1] & 255) + ((value[pointer + 2] & 255) << 8);
        List<Integer> values = new ArrayList<Integer>();
        int i = 0;
        while (true) {
            // Reading stops at the declared count or at the first element that would run past the
            // buffer, so the list can hold fewer than count entries.
            if (i < count && (pointer + 3) + ((i + 1) * 4) <= value.length) {
                int intValue = 0;
                for (int ii = 0; ii < 4; ii++) {
                    intValue += (value[(pointer + 3) + ii + (i * 4)] & 255) << (ii * 8);
                }
                values.add(intValue);
                i++;
            } else {
                break;
            }
        }
        // stopIndex comes from the declared count, not from the number of elements read; count 3
        // at pointer 0 gives 3 + 12 = 15.
        results.stopIndex = (pointer + 3) + (count * 4);
        results.listInt32Value = values;
        return results;
    }

    public static NodeParConversionResults binaryToListInt16(byte[] value, int pointer) {
        NodeParConversionResults results = new NodeParConversionResults(NodeParConversionResults.ConversionResultsValueType.listInt16);
        if (pointer + 2 >= value.length) {
            return null;
        }
        int count = (value[pointer + 1] & 255) + ((value[pointer + 2] & 255) << 8);
        List<Short> values = new ArrayList<Short>();
        int i = 0;
        while (true) {
            if (i < count && (pointer + 3) + ((i + 1) * 2) <= value.length) {
                short intValue = 0;
                for (int ii = 0; ii < 2; ii++) {
                    intValue += ((short) (value[(pointer + 3) + ii + (i * 2)] & 255)) << (ii * 8);
                }
                values.add(intValue);
                i++;
            } else {
                break;
            }
        }
        // Each element takes two bytes, so count 2 at pointer 0 gives stopIndex 7.
        results.stopIndex = (pointer + 3) + (count * 2);
        results.listInt16Value = values;
        return results;
    }

    public static NodeParConversionResults binaryToListByte(byte[] value, int pointer) {
        NodeParConversionResults results = new NodeParConversionResults(NodeParConversionResults.ConversionResultsValueType.listByte);
        if (pointer + 2 >= value.length) {
            return null;
        }
        int count = (value[pointer + 1] & 255) + ((value[pointer + 2] & 255) << 8);
        List<Byte> values = new ArrayList<Byte>();
        int i = 0;
        while (true) {
            if (i < count && (pointer + 3) + (i + 1) <= value.length) {
                values.add(value[(pointer + 3) + i]);
                i++;
            } else {
                break;
            }
        }
        // One byte per element: count 4 at pointer 0 gives stopIndex 7.
        results.stopIndex = (pointer + 3) + count;
        results.listByteValue = values;
        return results;
    }
}
