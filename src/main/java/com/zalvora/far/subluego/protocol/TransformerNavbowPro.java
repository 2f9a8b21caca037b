/*
 * Converts parameter commands between StCmd objects and a compact binary frame, and builds textual
 * hex forms of a few fixed commands. A frame holds a node byte, an md id byte, a type id byte, a
 * par-kind byte and a count byte. After these come either id/value pairs (PAR_MAP) or bare id
 * bytes (PAR_ID_LIST). transform encodes and transform2Cmd decodes, and both choose each value's
 * layout from the node and that node's TypeEnum lookup, so the two must stay in step. Multi-byte
 * numbers are little-endian through intToBytes, bytesToInt and writeUInt16. The class keeps no
 * fields; all state lives in the TransferNavbowPro lookup tables.
 */
package com.zalvora.far.subluego.protocol;

import android.util.Log;

import com.zalvora.far.subluego.utils.StringUtils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransformerNavbowPro {
    /***
     * object 转换成byte
     * @param obj
     */
    static byte obj2Byte(Object obj) {
        // The Object must be an Integer, because the cast unboxes it; a null or another type
        // throws. Narrowing keeps only the low 8 bits, so 200 becomes -56 (0xC8).
        return (byte) ((int) obj);
    }
    /**
     * Encodes one command into a frame; the par list's first element picks a value-setting frame
     * (Map) or a read-request frame (String).
     */
    public static byte[] transform(StCmd stCmd) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // Only the low 8 bits reach the stream, so a node of 18 writes 0x12.
            outputStream.write((byte) (stCmd.getNode() & 0xff));
            // The md and type names are looked up by name; a missing name gives null, obj2Byte
            // then throws, and the outer catch turns that into an IOException.
            outputStream.write(obj2Byte(TransferNavbowPro.BASIC_JSON_TRANSFER.get(stCmd.getMd())));
            outputStream.write(obj2Byte(TransferNavbowPro.BASIC_JSON_TRANSFER.get(stCmd.getType())));
            // par must be a non-empty List. An empty list throws at get(0) and the outer catch
            // rethrows it as an IOException.
            List parList = (List) stCmd.getPar();
            if (parList.get(0) instanceof Map) { // 当par是需要装发送的参数对象的json
                Map parMap = (Map) parList.get(0);
                outputStream.write(TransferNavbowPro.PAR_MAP); // 写入par类型,默认数值类型
                // The count is one byte, so a map with 300 entries would write 44.
                outputStream.write((byte) parMap.size()); // 写入par的参数总数
                //写入par参数id 和 数值（多个参数）
                Set<String> parKeySet = parMap.keySet();
                //获取需要的参数的id

                for (String parId : parKeySet) {
                    Log.e("key","****************"+parId);
                    // "Time" alone takes its id from the use-record table; every other key uses
                    // the basic table.
                    if ("Time".equals(parId)){
                        outputStream.write(obj2Byte(TransferNavbowPro.USE_RECORD_DATA_JSON.get(parId)));
                    }else {
                        outputStream.write(obj2Byte(TransferNavbowPro.BASIC_JSON_TRANSFER.get(parId)));
                    }


                    //2.得到node
                    int node = stCmd.getNode() & 0xff;
                    //3.识别参数类型
                    TransferNavbowPro.TypeEnum type = null;
                    // The node is compared unsigned. For a node outside 0, 18, 30 and 31, type
                    // stays null and the switch below throws. The inner catch then rethrows it,
                    // so the conversion fails.
                    switch (node) {
                        case TransferNavbowPro.DEVICE_NODE_INT:
                            type = TransferNavbowPro.Device0.getParaIdType(parId);
                            break;
                        case TransferNavbowPro.LIGHT_NODE_INT:
                            type = TransferNavbowPro.Light.getParaIdType(parId);
                            break;
                        case TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT:
                            type = TransferNavbowPro.Consume.getParaIdType(parId);
                            break;
                        case TransferNavbowPro.CONSUME_NAVBOWPRO_USE_RECORD_NODE_INT:
                            type = TransferNavbowPro.UseRecordData.getParaIdType(parId);
                            break;
                        default:
                            break;
                    }
                    //4.写入参数值
                    try {
                        switch (type) {
                            case intType://四字节int
                                // Little-endian, so a value of 1 writes 01 00 00 00, which
                                // bytesToInt reads back as 1.
                                outputStream.write(intToBytes((int) parMap.get(parId)));
                                break;
                            case boolType: //不支持int中的布尔类型，自定义约定：-1-true。0-false
                                if ((boolean) parMap.get(parId)) {
                                    // transform2Cmd maps 0xFF back to true and 0x00 back to false.
                                    outputStream.write((byte)-1);
                                } else {
                                    outputStream.write((byte)0);
                                }
                                break;
                            case strType://一位长度+ascii数据
                                String strValue = (String) parMap.get(parId);
                                outputStream.write((byte)(strValue.length() & 0xff)); // 写入一位长度
                                // The length byte is followed by the characters themselves, which
                                // transform2Cmd reads back one byte per character.
                                outputStream.write(strValue.getBytes("ascii"));
                                break;
                            case percentageType:
                                // Casting an Object to byte unboxes a Byte, so the map value must
                                // be a Byte here; an Integer throws and fails the conversion.
                                outputStream.write((byte)parMap.get(parId));
                                break;
                            case uIntType://无符号int类型
                                // Only the low byte is sent, so 300 goes out as 44 and decodes as
                                // 44.
                                outputStream.write((byte)(int)parMap.get(parId));
                                break;
                            case uInt16Type: //两字节，低位在前
                                // A value of 0x1234 writes 34 12.
                                writeUInt16(outputStream, (int) parMap.get(parId));
                                break;
                            case uInt32Array: //两字节个数+每个四字节
                                // The count comes first, then each element; the list [1] writes 01
                                // 00 01 00 00 00.
                                List u32List = (List) parMap.get(parId);
                                writeUInt16(outputStream, u32List.size());
                                for (Object v : u32List) {
                                    outputStream.write(intToBytes((int) v));
                                }
                                break;
                            case uInt16Array:
                            case Int16Array: //两字节个数+每个两字节
                                // The same layout serves both array kinds; each element keeps only
                                // its low 16 bits, so -1 writes FF FF.
                                List u16List = (List) parMap.get(parId);
                                writeUInt16(outputStream, u16List.size());
                                for (Object v : u16List) {
                                    writeUInt16(outputStream, (int) v);
                                }
                                break;
                        }
                    }catch (Exception e){
                        System.out.println("\u9519\u8bef\uff1a\u8bf7\u786e\u8ba4\u4f20\u5165\u7684\u53c2\u6570\u503c\u4e0e\u7c7b\u578b\u662f\u5426\u5339\u914d");
                        e.printStackTrace();
                        // Any cast or null failure while writing a value is wrapped here, then
                        // wrapped again by the outer catch.
                        throw new IOException(e);
                    }
                }
            }
            else if (parList.get(0) instanceof String){ // 当par是获取的参数
                // A read request carries only ids, with no values after them.
                outputStream.write(TransferNavbowPro.PAR_ID_LIST); // 写入par类型,需要获取哪些参数
                //写的是长度
                outputStream.write((byte) parList.size());

                Log.e("paraprint","------------"+parList.size());
                // Four names are looked up in BASIC_JSON_TRANSFER, three in USE_RECORD_DATA_JSON.
                // Any other size looks the names up in USE_RECORD_DATA_JSON on node 31 and in
                // BASIC_JSON_TRANSFER on the other nodes.
                if (parList.size() == 4){
                    for (Object parName:parList){
                        Log.e("paraprint","======="+parName);
                        // An unknown name gives null, and unboxing it throws, which ends as an
                        // IOException.
                        outputStream.write((byte)((int)TransferNavbowPro.BASIC_JSON_TRANSFER.get(parName)));
                    }
                }else if (parList.size() == 3){
                    for (Object parName:parList){
                        outputStream.write((byte)((int)TransferNavbowPro.USE_RECORD_DATA_JSON.get(parName)));
                    }
                }else {
                    // The node is masked to unsigned before it is compared with the use-record
                    // node.
                    Map ids = (stCmd.getNode() & 0xff) == TransferNavbowPro.CONSUME_NAVBOWPRO_USE_RECORD_NODE_INT ? TransferNavbowPro.USE_RECORD_DATA_JSON : TransferNavbowPro.BASIC_JSON_TRANSFER;
                    for (Object parName:parList){
                        outputStream.write(obj2Byte(ids.get(parName)));
                    }
                }
            }
        }catch (Exception e){
            // Every failure inside the conversion, including a null or empty par list, leaves here
            // as an IOException with the cause attached.
            System.out.println("\u9519\u8bef:\u534f\u8bae\u9996\u6b21\u8f6c\u6362\u9519\u8bef:"+e.getMessage());
            e.printStackTrace();
            throw new IOException(e);
        }
        //打印发送的报文
        byte [] bt=outputStream.toByteArray();
        // Each byte is printed as a signed decimal, so 0xFF prints as -1.
        for (int i = 0; i < bt.length; i++) {
            System.out.println(bt[i]);
        }
        // Returns the complete frame; a failed conversion throws an IOException instead.
        return outputStream.toByteArray();
    }
    /**
     * Decodes a frame back into an StCmd. It returns null when the input is too short, runs past
     * its end, or carries an id or node it cannot resolve.
     */
    public static StCmd transform2Cmd(byte[] bytes) {
        // Index 3, the par-kind byte, is read without a further check, so at least four bytes are
        // needed.
        if (bytes == null || !inBounds(bytes, 3)) {
            return null;
        }
        StCmd stCmd = new StCmd();
        int position = 0;
        // The node is kept as the raw signed byte; the PAR_MAP branch masks it with 0xff before
        // switching.
        stCmd.setNode(bytes[position]);

        // The cast keeps the sign, so id bytes of 0x80 and up look up negative keys; an id not in
        // the table leaves md or type null.
        stCmd.setMd((String) TransferNavbowPro.MD_ID_TRANSFER.get((int)bytes[1]));
        stCmd.setType((String) TransferNavbowPro.TYPE_ID_TRANSFER.get((int)bytes[2]));
        byte par = bytes[3];
        List parList = new ArrayList();
        if(par == TransferNavbowPro.PAR_MAP){
            if (!inBounds(bytes, 4)) {
                return null;
            }
            // The count is signed, so a byte of 0x90 gives -112 and the loop runs zero times,
            // which yields an empty map.
            int parNum = bytes[4];
            Map<String,Object> parData = new LinkedHashMap<>();
                if (parNum > 40){
                    Log.e("aa","aaa");
                }
                String parName;
                // 参数从第6个字节开始
                position = 5;
                TransferNavbowPro.TypeEnum type = null;
                // At the top of each pass, position points at a parameter id; each case leaves it
                // on the last byte it consumed.
                for (int i = 0; i < parNum; i++) {
                    if (!inBounds(bytes, position)) {
                        return null;
                    }
                    int node = stCmd.getNode() & 0xff;
                    switch (node) {
                        case TransferNavbowPro.DEVICE_NODE_INT:
                            parName = (String) TransferNavbowPro.DEVICE_PARA_ID_TRANSFER.get((int) bytes[position]);
                            type = TransferNavbowPro.Device0.getParaIdType(parName);
                            break;
                        case TransferNavbowPro.LIGHT_NODE_INT:
                            parName = (String) TransferNavbowPro.LIGHT_PARA_ID_TRANSFER.get((int) bytes[position]);
                            type = TransferNavbowPro.Light.getParaIdType(parName);
                            break;
                        case TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT:
                            parName = (String) TransferNavbowPro.CONSUME_PARA_ID_TRANSFER.get((int) bytes[position]);
                            type = TransferNavbowPro.Consume.getParaIdType(parName);
                            break;
                        case TransferNavbowPro.CONSUME_NAVBOWPRO_USE_RECORD_NODE_INT:
                            parName = (String) TransferNavbowPro.USE_RECORD_DATA.get((int) bytes[position]);
                            type = TransferNavbowPro.UseRecordData.getParaIdType(parName);
                            break;
                        default:
                            parName = "";
                            break;
                    }
                    // The name is looked up by id alone, so an id the node's table lacks stops
                    // decoding of the whole frame.
                    if (parName == null) { //id没有获取到，说明当前Cmd模型中没有这个id,所有就无法解析数据，直接空置，返回null
                        System.out.println("\u9519\u8bef\uff1a\u5f53\u524dMD\u4e3a" + stCmd.getMd() + "\uff0c\u8fd4\u56de\u7684\u53c2\u6570ID\uff1a" + bytes[position] + "\u65e0\u6cd5\u89e3\u6790");
                        return null;
                    }
                    // An unrecognized node gives an empty name and leaves type null, so such
                    // frames always return null here.
                    if (type == null) {
                        return null;
                    }
                    switch (type) {
                        case intType://四字节
                            if (!inBounds(bytes, position + 4)) {
                                return null;
                            }
                            // With the id at 5, this checks index 9, reads bytes 6..9, and leaves
                            // position at 9; the increment below moves it to 10.
                            parData.put(parName, bytesToInt(bytes,++position));
                            position+=3;
                            break;
                        case boolType: //不支持int中的布尔类型，自定义约定：-1-true。0-false
                            if (!inBounds(bytes, position + 1)) {
                                return null;
                            }
                            byte boolByte = bytes[++position];
                            if (boolByte == -1) {
                                parData.put(parName, true);
                            } else if (boolByte == 0) {
                                parData.put(parName, false);
                            }else {
                                // Any byte other than 0xFF or 0x00 is stored as Integer 1 instead
                                // of a boolean.
                                parData.put(parName, 1);
                            }
                            break;
                        case strType: //位长度+实际数据
                            if (!inBounds(bytes, position + 1)) {
                                return null;
                            }
                            int strByteLength = bytes[++position] & 0xff;
                            // The length byte is unsigned, 0..255. A length of 0 is stored as the
                            // text "0", not as an empty string.
                            if (strByteLength > 0 && !inBounds(bytes, position + strByteLength)) {
                                return null;
                            }
                            if (strByteLength == 0){
                                parData.put(parName ,"0");
                            }else {
                                String str = "";
                                // With the id at 5 and a length of 3 at 6, the characters sit at
                                // 7, 8 and 9, and position ends on 9.
                                position++;
                                for (int j = position, c = strByteLength + j; j < c; j++) {
                                    // Each byte becomes one char with its sign extended, so bytes
                                    // of 0x80 and up turn into chars in the U+FF80..U+FFFF range.
                                    str += (char) bytes[j];
                                    if (j != c - 1) {
                                        position++;
                                    }
                                }
                                parData.put(parName, str);
                            }
                            break;
                        case uIntType: //无符号int类型
                            if (!inBounds(bytes, position + 1)) {
                                return null;
                            }
                            // Unsigned, 0..255; a byte of 0xFF is stored as 255.
                            parData.put(parName,(0xff & bytes[++position]));
                            break;
                        case percentageType:
                            if (!inBounds(bytes, position + 1)) {
                                return null;
                            }
                            // Signed, -128..127; a byte of 0xFF is stored as -1.
                            parData.put(parName,(int)bytes[++position]);
                            break;

                        case uInt16Type: //两字节，低位在前
                            if (!inBounds(bytes, position + 2)) {
                                return null;
                            }
                            // The low byte comes first, so 34 12 gives 0x1234 (4660).
                            parData.put(parName,(bytes[position + 1] & 0xff) + ((bytes[position + 2] & 0xff) << 8));
                            position += 2;
                            break;
                        case uInt32Array: //两字节个数+每个四字节
                            if (!inBounds(bytes, position + 2)) {
                                return null;
                            }
                            int bytesLen = (bytes[position + 1] & 0xff) + ((bytes[position + 2] & 0xff) << 8);
                            position += 2;
                            // With the count's high byte at position, the last element ends at
                            // position + 4 * count; a count of 0 skips the check and stores an
                            // empty list.
                            if (bytesLen > 0 && !inBounds(bytes, position + 4 * bytesLen)) {
                                return null;
                            }
                            List datas = new ArrayList();
                            for (int j = 0; j < bytesLen; j++) {
                                // Each element is read little-endian and position ends on its last
                                // byte.
                                int data = bytesToInt(bytes,++position);
                                position +=3;
                                datas.add(data);
                            }
                            parData.put(parName,datas);
                            break;
                        case uInt16Array:
                        case Int16Array: //两字节个数+每个两字节
                            if (!inBounds(bytes, position + 2)) {
                                return null;
                            }
                            int bytesLen2 = (bytes[position + 1] & 0xff) + ((bytes[position + 2] & 0xff) << 8);
                            position += 2;
                            if (bytesLen2 > 0 && !inBounds(bytes, position + 2 * bytesLen2)) {
                                return null;
                            }
                            List datas2 = new ArrayList();
                            for (int j = 0; j < bytesLen2; j++) {
                                // Both array kinds decode as unsigned, 0..65535, so FF FF gives
                                // 65535.
                                int data = (bytes[position + 1] & 0xff) + ((bytes[position + 2] & 0xff) << 8);
                                position += 2;
                                datas2.add(data);
                            }
                            parData.put(parName,datas2);
                            break;
                    }
                    // Steps from the last consumed byte onto the next id.
                    position++;
                }
                // The map is wrapped as the only list element, which is the same shape transform
                // expects.
                parList.add(parData);
        }else if (par == TransferNavbowPro.PAR_ID_LIST){
            if (!inBounds(bytes, 4)) {
                return null;
            }
            // This count is also signed; a negative value yields an empty list.
            int parNum = bytes[4];
            String parName;
            // 参数从第6个字节开始
            position = 5;
            for (int i = 0; i < parNum; i++) {
                if (!inBounds(bytes, position)) {
                    return null;
                }
                // Here the node is compared without masking, and the use-record node has no
                // branch, so frames for it return null.
                if (stCmd.getNode() == TransferNavbowPro.DEVICE_NODE_INT) {
                    parName = (String) TransferNavbowPro.DEVICE_PARA_ID_TRANSFER.get((int) bytes[position]);
                } else if (stCmd.getNode() == TransferNavbowPro.CONSUME_NAVBOWPRO_NODE_INT) {
                    parName = (String) TransferNavbowPro.CONSUME_PARA_ID_TRANSFER.get((int) bytes[position]);
                } else if (stCmd.getNode() == TransferNavbowPro.LIGHT_NODE_INT) {
                    parName = (String) TransferNavbowPro.LIGHT_PARA_ID_TRANSFER.get((int) bytes[position]);
                } else {
                    System.out.println("\u9519\u8bef\uff1a\u65e0\u6cd5\u8bc6\u522b\u8282\u70b9node:" + stCmd.getNode());
                    return null;
                }
                position++;
                // An id missing from the node's table adds a null name to the list instead of
                // failing.
                parList.add(parName);
            }
        }else {
            // An unrecognized par kind still returns the StCmd, with an empty par list.
            System.out.println("\u9519\u8bef\uff1a\u4e0d\u652f\u6301\u7684\u53c2\u6570\u7c7b\u578b par:" + bytes[3]);
        }
        stCmd.setPar(parList);
        return stCmd;
    }
    /**
     * Builds a text form of the command from each field's toString, prints it, then parses it with
     * toByteArray. An empty par list throws at get(0) and is not caught here. toByteArray pairs
     * characters in order, so bytes line up with fields only when each appended piece has an even
     * number of hex digits.
     */
    public static void cmd(String nodeName, StCmd stCmd) {
        StringBuffer cmdSb = new StringBuffer();
        //节点
        cmdSb.append(stCmd.getNode());
        //md类型
        cmdSb.append(TransferNavbowPro.BASIC_JSON_TRANSFER.get(stCmd.getMd()));
        //type类型
        cmdSb.append(TransferNavbowPro.BASIC_JSON_TRANSFER.get(stCmd.getType()));
        //par数据
        List parList = (List) stCmd.getPar();
        if (parList.get(0) instanceof Map) { //是map，说明有需要添加的参数
            Map parMap = (Map) parList.get(0);
            // 写入par类型
            cmdSb.append(TransferNavbowPro.PAR_MAP);  //自定义约定：只要是传输数值型，都是用17表示

            // 写入par参数总数
            cmdSb.append(parMap.size());

            //写入par参数
            Set<String> parKeySet = parMap.keySet();
            for (String parId : parKeySet) {

                //添加id
                cmdSb.append(TransferNavbowPro.BASIC_JSON_TRANSFER.get(parId));

                //添加数值
                cmdSb.append(parMap.get(parId));
            }
        } else if (parList.get(0) instanceof String) { //是字符串，说明par只是想要获取设备中何参数，而没有设置值
            // 写入par类型
            cmdSb.append(TransferNavbowPro.PAR_ID_LIST);  //自定义约定：获取参数用16表示
            //写入par参数
            int parSize = parList.size();
            //告诉这条命令是设置还是获取
            cmdSb.append(TransferNavbowPro.BASIC_JSON_TRANSFER.get(stCmd.getType()));
            //告诉需要设置或获取的参数的总数
            cmdSb.append(parSize);
            for (Object parName : parList) {
                cmdSb.append(parName);
            }
        }

        System.out.println("\u4e8c\u8fdb\u5236\uff1a" + cmdSb.toString());
        byte[] bytes = TransformerNavbowPro.toByteArray(cmdSb.toString());
        System.out.println("byte[]\uff1a" + bytes.toString());
    }

    //清扫
    public static void cleanModel(String nodeName, String modelName) {
        // The text starts with the consume-node header: node, operation and SetPara ids.
        StringBuffer cmdSb = assembleConsumeCmd4Send();
        //配置参数数量:暂时只需要这1个参数
        cmdSb.append(TransferNavbowPro.BASIC_JSON_TRANSFER.get(TransferNavbowPro.PAR_MAP));
        cmdSb.append(TransferNavbowPro.BASIC_JSON_TRANSFER.get("parNum1"));
        // The model name is resolved through the clean-parameter table and appended as text.
        cmdSb.append(TransferNavbowPro.CLEAN_PARA_TRANSFER.get(modelName));
        run(cmdSb);
    }

    //led
    public static void setLight(String nodeName,String para,String lightId){
        StringBuffer cmdSb = assembleLightCmd4Send();
        //配置参数数量:4个参数
        cmdSb.append(TransferNavbowPro.BASIC_JSON_TRANSFER.get(TransferNavbowPro.PAR_MAP));
        cmdSb.append(TransferNavbowPro.BASIC_JSON_TRANSFER.get("parNum4"));
        // The para text gets a leading "0" before it is appended.
        cmdSb.append("0"+para);
        cmdSb.append(TransferNavbowPro.LIGHT_PARA_TRANSFER.get("lightColorR"));
        cmdSb.append(TransferNavbowPro.LIGHT_PARA_TRANSFER.get("lightColorPatch"));
        // The lightId must hold at least three "|"-separated parts; "255|0|128" gives R=255, G=0
        // and B=128, and fewer parts throw ArrayIndexOutOfBoundsException.
        cmdSb.append(lightId.split("[|]")[0]);
        cmdSb.append(TransferNavbowPro.LIGHT_PARA_TRANSFER.get("lightColorG"));
        cmdSb.append(TransferNavbowPro.LIGHT_PARA_TRANSFER.get("lightColorPatch"));
        cmdSb.append(lightId.split("[|]")[1]);
        cmdSb.append(TransferNavbowPro.LIGHT_PARA_TRANSFER.get("lightColorB"));
        cmdSb.append(TransferNavbowPro.LIGHT_PARA_TRANSFER.get("lightColorPatch"));
        cmdSb.append(lightId.split("[|]")[2]);
        run(cmdSb);
    }

    public static void traverLock(String nodeName, boolean lockStatus) {
        StringBuffer cmdSb = assembleConsumeCmd4Send();
        //配置参数数量:暂时只需要这1个参数
        cmdSb.append(TransferNavbowPro.BASIC_JSON_TRANSFER.get(TransferNavbowPro.PAR_MAP));
        cmdSb.append(TransferNavbowPro.BASIC_JSON_TRANSFER.get("parNum1"));

        // The lock flag picks which of the two status constants is appended after the count.
        if(lockStatus) {
            cmdSb.append(""+TransferNavbowPro.LOCK_STATUS_ON);
        }else {
            cmdSb.append(TransferNavbowPro.LOCK_STATUS_OFF);
        }
        run(cmdSb);
    }

    //定义消费节点的命令开头
    private static StringBuffer assembleConsumeCmd4Send() {
        // Appends the node, operation and SetPara ids as text in that order; the callers then
        // append the par fields.
        StringBuffer consumeCmdSb = new StringBuffer();
        //指定主消息
        consumeCmdSb.append(TransferNavbowPro.BASIC_JSON_TRANSFER.get("nodeConsume"));
        //指定操作
        consumeCmdSb.append(TransferNavbowPro.BASIC_JSON_TRANSFER.get("cmd"));
        consumeCmdSb.append(TransferNavbowPro.BASIC_JSON_TRANSFER.get("SetPara"));
        return consumeCmdSb;
    }

    /**
     * Gives the same three header ids as assembleConsumeCmd4Send, but as bytes, so the ids must
     * fit in a byte.
     */
    private static byte[] assembleBytesConsumeCmd4Send() {
        byte[] consumeCmdBytes = new byte[3];
        //指定主消息
        consumeCmdBytes[0] = obj2Byte(TransferNavbowPro.BASIC_JSON_TRANSFER.get("nodeConsume"));
        //指定操作
        consumeCmdBytes[1] = obj2Byte(TransferNavbowPro.BASIC_JSON_TRANSFER.get("cmd"));
        consumeCmdBytes[2] = obj2Byte(TransferNavbowPro.BASIC_JSON_TRANSFER.get("SetPara"));

        return consumeCmdBytes;
    }
    /**
     * Builds a six-byte lock frame, which is the three-byte header plus par kind, count id and
     * lock status, and prints it as twelve hex digits.
     */
    public static void traverLockByte(String nodeName, boolean lockStatus) {
        byte[] consumeCmdBytes = assembleBytesConsumeCmd4Send();
        byte[] parBytes = new byte[3];
        //配置参数数量:暂时只需要这1个参数
        parBytes[0] = (byte) TransferNavbowPro.PAR_MAP;
        parBytes[1] = obj2Byte(TransferNavbowPro.BASIC_JSON_TRANSFER.get("parNum1"));
        if(lockStatus) {
            parBytes[2] = (byte)TransferNavbowPro.LOCK_STATUS_ON;
        }else {
            parBytes[2] = (byte)TransferNavbowPro.LOCK_STATUS_OFF;
        }
        // byteMerger keeps the header first and the par bytes after it.
        consumeCmdBytes = byteMerger(consumeCmdBytes, parBytes);
        System.out.println(toHexString(consumeCmdBytes));

    }

    //定义灯节点的命令开头
    private static StringBuffer assembleLightCmd4Send() {
        StringBuffer consumeCmdSb = new StringBuffer();
        //指定主消息
        consumeCmdSb.append(TransferNavbowPro.BASIC_JSON_TRANSFER.get("nodeLight"));
        //指定操作
        consumeCmdSb.append(TransferNavbowPro.BASIC_JSON_TRANSFER.get("cmd"));
        consumeCmdSb.append(TransferNavbowPro.BASIC_JSON_TRANSFER.get("SetPara"));
        return consumeCmdSb;
    }

    //将拼接好的16进制字符串转成byte数据并打印
    private static void run(StringBuffer stringBuffer) {
        // Prints the assembled text and then the result of parsing that text as hex.
        System.out.println(stringBuffer.toString());
        System.out.println(TransformerNavbowPro.toByteArray(stringBuffer.toString()));
    }

    /**
     * 将16进制的字符串转换成字节数组
     *
     * @param hexString 十六进制字符串
     * @return byte[]
     */
    public static byte[] toByteArray(String hexString) {
        // Blank input is rejected before parsing, so an empty result never reaches the caller.
        if (StringUtil.isBlank(hexString))
            throw new IllegalArgumentException(
                    "this hexString must not be empty");

        hexString = hexString.toLowerCase();
        // The byte count is length / 2, so an odd trailing character is dropped; "1a2" gives one
        // byte, 0x1a.
        final byte[] byteArray = new byte[hexString.length() / 2];
        int k = 0;
        for (int i = 0; i < byteArray.length; i++) {
            // Character.digit returns -1 for a non-hex character, and the masking and OR then make
            // that character read as f.
            byte high = (byte) (Character.digit(hexString.charAt(k), 16) & 0xff);
            byte low = (byte) (Character.digit(hexString.charAt(k + 1), 16) & 0xff);
            // The high digit moves up four bits; "1a" gives 0x10 | 0x0a = 26.
            byteArray[i] = (byte) (high << 4 | low);
            k += 2;
        }
        return byteArray;
    }

    /**
     * 将字节数组转换成16进制字符串
     *
     * @param byteArray 二进制字节数组
     * @return 十六进制的字符串
     */
    public static String toHexString(byte[] byteArray) {
        if (byteArray == null || byteArray.length < 1)
            throw new IllegalArgumentException(
                    "this byteArray must not be null or empty");

        final StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < byteArray.length; i++) {
            // Bytes below 0x10 get a leading zero so each byte takes exactly two digits; {10, -1}
            // gives "0aff".
            if ((byteArray[i] & 0xff) < 0x10)//小于0x10时补0
                hexString.append("0");
            hexString.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        return hexString.toString().toLowerCase();
    }


    //小端序 4字节
    public static byte[] intToBytes( int value )
    {
        // 0x12345678 gives 78 56 34 12; bytesToInt reverses this.
        byte[] src = new byte[4];
        src[3] =  (byte) ((value>>24) & 0xFF);
        src[2] =  (byte) ((value>>16) & 0xFF);
        src[1] =  (byte) ((value>>8) & 0xFF);
        src[0] =  (byte) (value & 0xFF);
        return src;
    }
    //大端序 4字节
    public static byte[] intToBytes2(int value)
    {
        // 0x12345678 gives 12 34 56 78; bytesToInt2 reverses this.
        byte[] src = new byte[4];
        src[0] = (byte) ((value>>24) & 0xFF);
        src[1] = (byte) ((value>>16) & 0xFF);
        src[2] = (byte) ((value>>8)  & 0xFF);
        src[3] = (byte) (value & 0xFF);
        return src;
    }

    /**
     * Only the low 16 bits survive, so 70000 (0x11170) writes 70 11, which decodes as 4464.
     */
    private static void writeUInt16(ByteArrayOutputStream out, int value) {
        // Two bytes, low byte first, matching the uInt16 decode.
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    /**
     * True when index is a valid position; transform2Cmd passes the last index a field will read,
     * before it reads.
     */
    private static boolean inBounds(byte[] bytes, int index) {
        return index >= 0 && index < bytes.length;
    }

    /**
     * Reads src[offset..offset+3] low byte first; callers must make sure offset + 3 is in range,
     * or the read throws.
     */
    public static int bytesToInt(byte[] src, int offset) {
        int value;
        value = (src[offset]& 0xFF)
                |((src[offset+1] & 0xFF)<<8)
                |((src[offset+2] & 0xFF)<<16)
                |((src[offset+3] & 0xFF)<<24);
        return value;
    }

    //大端序
    public static int bytesToInt2(byte[] src, int offset) {
        int value;
        // Reads the same four bytes, high byte first.
        value = ((src[offset]    & 0xFF)<<24)
                |((src[offset+1]        & 0xFF)<<16)
                |((src[offset+2]        & 0xFF)<<8)
                |(src[offset+3]         & 0xFF);
        return value;
    }

    /**
     * Returns a new array holding bt1 followed by bt2; neither input is changed.
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2){
        byte[] bt3 = new byte[bt1.length+bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    private static byte[] byteMergerAll(byte[]... values) {
        // Sums every length first so the result is allocated once, then copies the arrays in
        // argument order; no arguments give an empty array.
        int length_byte = 0;
        for (int i = 0; i < values.length; i++) {
            length_byte += values[i].length;
        }
        byte[] all_byte = new byte[length_byte];
        int countLength = 0;
        for (int i = 0; i < values.length; i++) {
            byte[] b = values[i];
            System.arraycopy(b, 0, all_byte, countLength, b.length);
            countLength += b.length;
        }
        return all_byte;
    }


    /**
     * Prints a control character and then the number 2 twice; it calls none of the protocol
     * methods.
     */
    public static void main(String[] args) {
        System.out.println((char) 1);
        System.out.println(2);
        System.out.println(2);
    }



    /**
     * Returns false for any content.
     */
    public static boolean getActiveStatus(String content){
        return false;
    }

}
