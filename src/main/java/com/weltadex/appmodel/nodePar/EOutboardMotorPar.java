/*
 * Converts outboard-motor parameters between a tagged binary block and a map keyed by each
 * parameter's JSON name. getParameterList reads a count byte, then walks the entries one at a
 * time. For each tag it looks up the EOutboardMotorParameter, picks a byte, int16, int32, string
 * or int32-list decoder in NodeBinaryParUtils, and moves on to the decoder's stopIndex.
 * toCollectionParBinary works the other way for one key and value, using the same width groups.
 * The constructors and update pass the map to SystemPar and assign none of the public fields
 * declared here.
 */
package com.weltadex.appmodel.nodePar;

import android.util.Log;

import com.weltadex.appmodel.DeviceEnum.EOutboardMotorParameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EOutboardMotorPar extends SystemPar {
    public short AvSp;
    public String BMSAddr;
    public String BMSBV;
    public int BMSE;
    public int BMSE1;
    public int BMSE2;
    public String BMSHV;
    public String BMSSV;
    public byte BMSUpP;
    public String ConAddr;
    public String ConBV;
    public String ConHV;
    public String ConSV;
    public byte ConUpP;
    public int DLink;
    public String ErAddr;
    public String ErBV;
    public String ErHV;
    public String ErSV;
    public byte ErUpP;
    public int LatRT;
    public byte LoMd;
    public byte LoSt;
    public short LogNum;
    public int LonRT;
    public short MaxS;
    public int PAcc;
    public int PSpeed;
    public int PSta;
    public short PTemp;
    public short Power;
    public int RMTr;
    public int ReTi;
    public int ReTr;
    public byte SOC;
    public int SaTi;
    public int Speed;
    public byte StUp;
    public int TMSP;
    public int TMTi;
    public int TMTr;
    public byte USNum;
    public byte UpSta;
    public byte VSNum;
    public int Volt;
    public String WPass;
    public String WSSID;
    public int Zone;

    public EOutboardMotorPar() {
    }

    public EOutboardMotorPar(Map<String, Object> parJson) {
        super(parJson);
    }

    @Override
    public void update(Map<String, Object> parJson) {
        super.update(parJson);
    }

    @Override
    public ParameterListInfo getParameterList(byte[] par, int start) {
        // nextPointer starts at start, so every early return reports that nothing was consumed.
        // collectionPar is only assigned once the loop has finished.
        ParameterListInfo parameterListInfo = new ParameterListInfo();
        parameterListInfo.nextPointer = start;
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        // The count is read as unsigned, so a count byte of 0xFF means 255 entries, not -1. start
        // must be a valid index into par, or this read throws ArrayIndexOutOfBoundsException.
        int numPar = par[start] & 255;
        // A count of zero skips parsing entirely and returns nextPointer equal to start, without
        // setting collectionPar.
        if (numPar > 0) {
            int index = start + 1;
            // The loop stops after numPar entries or when index passes the end of the array,
            // whichever comes first. A truncated buffer therefore returns the entries decoded so
            // far, with nextPointer at index, and raises no error.
            for (int i = 0; i < numPar && index < par.length; i++) {
                // index points at the tag byte of the current entry. The same index goes to the
                // decoder, which reports where the entry ends through stopIndex.
                EOutboardMotorParameter parameter = EOutboardMotorParameter.getParameter(par[index]);
                // An unrecognised tag aborts the whole block: the entries decoded so far are
                // dropped and nextPointer stays at start. Without a known type, no decoder can be
                // chosen to find where the entry ends.
                if (parameter == null) {
                    Log.e("Json -> Mode Error", "PhoneShell 二进制转换Parameter失败");
                    return parameterListInfo;
                }
                NodeParConversionResults conversionResults = null;
                // Any EOutboardMotorParameter constant not listed in these cases leaves
                // conversionResults null, which ends parsing at the null check after the switch.
                switch (parameter) {
                    case SOC:
                    case LoSt:
                    case VSNum:
                    case USNum:
                    case ConUpP:
                    case BMSUpP:
                    case ErUpP:
                    case UpSta:
                    case StUp:
                    case UpPro:
                        conversionResults = NodeBinaryParUtils.binaryToByte(par, index);
                        if (conversionResults != null) {
                            // Values are boxed as Byte, Integer and Short here, which are the
                            // types the instanceof checks in toCollectionParBinary require. A map
                            // produced by this method can therefore be encoded back entry by
                            // entry.
                            dataMap.put(parameter.getJsonValueName(), Byte.valueOf(conversionResults.byteValue));
                            break;
                        }
                        break;
                    case TMTr:
                    case TMTi:
                    case RMTr:
                    case SaTi:
                    case ReTi:
                    case ReTr:
                    case Volt:
                    case LonRT:
                    case LatRT:
                    case Speed:
                    case BMSE1:
                    case BMSE2:
                    case BMSE:
                    case PSpeed:
                    case PAcc:
                    case PSta:
                    case DLink:
                    case TMSP:
                    case Zone:
                    case UpTime:
                        conversionResults = NodeBinaryParUtils.binaryToInt32(par, index);
                        if (conversionResults != null) {
                            dataMap.put(parameter.getJsonValueName(), Integer.valueOf(conversionResults.int32Value));
                            break;
                        }
                        break;
                    case Power:
                    case AvSp:
                    case MaxS:
                    case LogNum:
                    case PTemp:
                        conversionResults = NodeBinaryParUtils.binaryToInt16(par, index);
                        if (conversionResults != null) {
                            dataMap.put(parameter.getJsonValueName(), Short.valueOf(conversionResults.int16Value));
                            break;
                        }
                        break;
                    case WSSID:
                    case WPass:
                    case ConAddr:
                    case BMSAddr:
                    case ErAddr:
                    case ConSV:
                    case ConHV:
                    case ConBV:
                    case BMSSV:
                    case BMSHV:
                    case BMSBV:
                    case ErBV:
                    case ErSV:
                    case ErHV:
                        conversionResults = NodeBinaryParUtils.binaryToString(par, index);
                        if (conversionResults != null) {
                            dataMap.put(parameter.getJsonValueName(), conversionResults.stringValue);
                            break;
                        }
                        break;
                    case LoRd:
                        conversionResults = NodeBinaryParUtils.binaryToListInt32(par, index);
                        if (conversionResults != null) {
                            dataMap.put(parameter.getJsonValueName(), conversionResults.listInt32Value);
                            break;
                        }
                        break;
                }
                // A null result, whether from a failed decoder or an unlisted parameter, abandons
                // the block the same way an unknown tag does.
                if (conversionResults == null) {
                    return parameterListInfo;
                }
                // Example: if the tag sits at index 5 and the int32 decoder reports stopIndex 10,
                // the next tag is read at index 10.
                index = conversionResults.stopIndex;
            }
            // nextPointer lets the caller carry on reading whatever follows this block in the same
            // array.
            parameterListInfo.nextPointer = index;
            parameterListInfo.collectionPar = dataMap;
            return parameterListInfo;
        }
        return parameterListInfo;
    }

    @Override
    public ArrayList<Byte> toCollectionParBinary(String collectionParJsonKey, Object value) {
        // Returns null for an unknown key or for a value of the wrong boxed type. For example,
        // Integer 5 for SOC is rejected rather than narrowed to a byte.
        ArrayList<Byte> binaryPar = new ArrayList<>();
        EOutboardMotorParameter parameter = EOutboardMotorParameter.getParameter(collectionParJsonKey);
        if (parameter == null) {
            return null;
        }
        switch (parameter) {
            case SOC:
            case LoSt:
            case VSNum:
            case USNum:
            case ConUpP:
            case BMSUpP:
            case ErUpP:
            case UpSta:
            case StUp:
            case UpPro:
                if (value instanceof Byte) {
                    binaryPar.addAll(NodeBinaryParUtils.byteToBinary(((Byte) value).byteValue()));
                    return binaryPar;
                }
                return null;
            case TMTr:
            case TMTi:
            case RMTr:
            case SaTi:
            case ReTi:
            case ReTr:
            case Volt:
            case LonRT:
            case LatRT:
            case Speed:
            case BMSE1:
            case BMSE2:
            case BMSE:
            case PSpeed:
            case PAcc:
            case PSta:
            case DLink:
            case TMSP:
            case Zone:
            case UpTime:
                if (value instanceof Integer) {
                    binaryPar.addAll(NodeBinaryParUtils.int32ToBinary(((Integer) value).intValue()));
                    return binaryPar;
                }
                return null;
            case Power:
            case AvSp:
            case MaxS:
            case LogNum:
            case PTemp:
                if (value instanceof Short) {
                    binaryPar.addAll(NodeBinaryParUtils.int16ToBinary(((Short) value).shortValue()));
                    return binaryPar;
                }
                return null;
            case WSSID:
            case WPass:
            case ConAddr:
            case BMSAddr:
            case ErAddr:
            case ConSV:
            case ConHV:
            case ConBV:
            case BMSSV:
            case BMSHV:
            case BMSBV:
            case ErBV:
            case ErSV:
            case ErHV:
                // In this group a null value is encoded as an empty string. In every other group a
                // null value fails its instanceof test and returns null.
                if (value == null) {
                    binaryPar.addAll(NodeBinaryParUtils.stringToBinary(""));
                    return binaryPar;
                } else if (value instanceof String) {
                    binaryPar.addAll(NodeBinaryParUtils.stringToBinary((String) value));
                    return binaryPar;
                } else {
                    return null;
                }
            case LoRd:
                // Only the List itself is type-checked; its elements go to ListInt32ToBinary
                // without being checked.
                if (value instanceof List) {
                    binaryPar.addAll(NodeBinaryParUtils.ListInt32ToBinary((List) value));
                    return binaryPar;
                }
                return null;
            // A parameter outside these groups yields an empty list, not null.
            default:
                return binaryPar;
        }
    }
}
