/*
 * Converts a block of update-related parameters between a count-prefixed binary form and a
 * name-keyed map. Status values travel as single bytes, one parameter as a 32-bit integer, and the
 * two text parameters as strings. Decoding fills a LinkedHashMap in stream order, and encoding
 * turns one named value back into bytes.
 */
package com.weltadex.appmodel.nodePar;

import android.util.Log;

import com.weltadex.appmodel.DeviceEnum.UpdateParameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class UpdatePar extends SystemPar {
    public byte UpSta;
    public byte StUp;
    public byte UpPro;
    public String WSSID;
    public String WPass;



    /**
     * Uses a count byte followed by id-tagged entries. An unknown id, a failed conversion or an id
     * without a case returns with nextPointer at the block start and no map.
     */
    @Override
    public ParameterListInfo getParameterList(byte[] binaryPar,int pointer)
    {
        ParameterListInfo parameterListInfo = new ParameterListInfo();
        parameterListInfo.nextPointer = pointer;
        LinkedHashMap<String,Object> parameters = new LinkedHashMap<>();


        // Masked to read as unsigned, 0 to 255; zero returns with nothing consumed and no map.
        int parCount = (int) binaryPar[pointer]&0xFF; //读取参数数量
        if(parCount>0) {
            pointer += 1;

            for(int i=0;i<parCount;i++) {
                // A count larger than the remaining data ends decoding early but still keeps the
                // entries already read.
                if(pointer>=binaryPar.length) {
                    break;
                }
                UpdateParameter par = UpdateParameter.getParameter(binaryPar[pointer]); //获取参数
                if (par==null) {
                    Log.e("Json -> Mode Error","PhoneShell 二进制转换Parameter失败");
                    return parameterListInfo;
                }
                NodeParConversionResults results = null;
                switch (par) {
                    case UpSta:
                    case StUp:
                    case UpPro:
                    case WIFISta:
                    case SESta:
                    case DESta:
                    case UESta:
                        results = NodeBinaryParUtils.binaryToByte(binaryPar,pointer);
                        if (results ==null) {
                            return parameterListInfo;
                        }
                        parameters.put(par.getJsonValueName(), results.byteValue);
                        break;
                    case UEInfo:
                        results = NodeBinaryParUtils.binaryToInt32(binaryPar,pointer);
                        if (results ==null) {
                            return parameterListInfo;
                        }
                        parameters.put(par.getJsonValueName(), results.int32Value);
                        break;


                    case WSSID:
                    case WPass:
                        // The string's length and encoding are decided by the converter, whose
                        // stopIndex moves past the variable-size text.
                        results = NodeBinaryParUtils.binaryToString(binaryPar,pointer);
                        if (results ==null) {
                            return parameterListInfo;
                        }
                        parameters.put(par.getJsonValueName(), results.stringValue);
                        break;
                    default:

                        break;
                }
                if (results ==null) {
                    return parameterListInfo;
                }
                else {
                    pointer = results.stopIndex; //更新索引
                    continue;
                }



            }

            parameterListInfo.nextPointer = pointer;
            parameterListInfo.collectionPar = parameters;
        }



        return parameterListInfo;
    }

    //根据参数名字和Json参数获取二进制参数
    @Override
    public ArrayList<Byte> toCollectionParBinary(String name,Object value) {
        // Returns null for an unknown name or a mismatched type, and an empty list for a known
        // name without a case.
        ArrayList<Byte> binaryPar = new ArrayList<>();

        UpdateParameter par = UpdateParameter.getParameter(name);
        if (par==null) {
            return null;
        }
        switch (par) {
            case UpSta:
            case StUp:
            case UpPro:
            case WIFISta:
            case SESta:
            case DESta:
            case UESta:
                if (value instanceof Byte) {
                    binaryPar.addAll(NodeBinaryParUtils.byteToBinary((byte) value));
                }
                else return null;
                break;
            case UEInfo:
                if (value instanceof Integer) {
                    binaryPar.addAll(NodeBinaryParUtils.int32ToBinary((int) value));
                }
                else return null;
                break;

            case WSSID:
            case WPass:
                // A null SSID or password is sent as an empty string instead of failing. For every
                // other parameter, a null value fails the type check and returns null.
                if (value == null) {
                    binaryPar.addAll(NodeBinaryParUtils.stringToBinary(""));
                }
                else if (value instanceof String) {
                    binaryPar.addAll(NodeBinaryParUtils.stringToBinary((String) value));
                }
                else return null;
                break;
            default:
                break;
        }



        return binaryPar;
    }


}
