/*
 * Translates device protocol traffic between a compact binary frame stream and a list of JsonData
 * records, in both directions. getJsonParameter walks a byte array of back-to-back frames, each
 * headed by node, model, method and data-type bytes, and turns a parameter-ID list into parameter
 * names itself while handing a full parameter list to a node-specific NodePar subclass.
 * toBinaryArray runs the other way, using getNodeParId and toCollectionParBinary to turn names and
 * values back into IDs and bytes. The jsonDatas list is the state every instance method shares:
 * the updateJsonData overloads merge incoming records into it by node, model and type, and the
 * clear and remove methods lock on it.
 */
package com.weltadex.appmodel.json;

import android.util.Log;

import com.ixnedex.toolslib.StringTools.StringTools;
import com.weltadex.appmodel.DeviceEnum.AltivsAP9001Parameter;
import com.weltadex.appmodel.DeviceEnum.BatteryParameter;
import com.weltadex.appmodel.DeviceEnum.ConsumeParameter;
import com.weltadex.appmodel.DeviceEnum.DataType;
import com.weltadex.appmodel.DeviceEnum.EOutboardMotorParameter;
import com.weltadex.appmodel.DeviceEnum.EventType;
import com.weltadex.appmodel.DeviceEnum.HistoricalDataParameter;
import com.weltadex.appmodel.DeviceEnum.LightParameter;
import com.weltadex.appmodel.DeviceEnum.NavbowPlusParameter;
import com.weltadex.appmodel.DeviceEnum.NodeMethods;
import com.weltadex.appmodel.DeviceEnum.NodeParameter;
import com.weltadex.appmodel.DeviceEnum.NodeType;
import com.weltadex.appmodel.DeviceEnum.PhoneShellParameter;
import com.weltadex.appmodel.DeviceEnum.PhoneShellParameterPlus;
import com.weltadex.appmodel.DeviceEnum.ProtocolType;
import com.weltadex.appmodel.DeviceEnum.TitanParameter;
import com.weltadex.appmodel.DeviceEnum.UpdateParameter;
import com.weltadex.appmodel.DeviceEnum.VaporParameter;
import com.weltadex.appmodel.DeviceEnum.VaporRentalParameter;
import com.weltadex.appmodel.nodePar.AltivsAP9001Par;
import com.weltadex.appmodel.nodePar.BatteryPar;
import com.weltadex.appmodel.nodePar.ConsumePar;
import com.weltadex.appmodel.nodePar.EOutboardMotorPar;
import com.weltadex.appmodel.nodePar.HistoricalDataPar;
import com.weltadex.appmodel.nodePar.NavbowPlusPar;
import com.weltadex.appmodel.nodePar.NodePar;
import com.weltadex.appmodel.nodePar.ParameterListInfo;
import com.weltadex.appmodel.nodePar.PhoneShellPar;
import com.weltadex.appmodel.nodePar.PhoneShellParPlus;
import com.weltadex.appmodel.nodePar.SystemPar;
import com.weltadex.appmodel.nodePar.TitanPar;
import com.weltadex.appmodel.nodePar.UpdatePar;
import com.weltadex.appmodel.nodePar.VaporPar;
import com.weltadex.appmodel.nodePar.VaporRentalPar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 协议数据同意类
 */

public class JsonParameter {
    static String TAG = JsonParameter.class.getSimpleName();
    //数据区
    ArrayList<JsonData> jsonDatas = new ArrayList<>();

    /**
     * Leaves jsonDatas as an empty list; getJsonParameter starts from this and appends one record
     * per decoded frame.
     */
    public JsonParameter() {
    }

    /**
     * 从Json数组字符串 转为JsonParameter
     * @param entityString Json数组字符串
     */
    public JsonParameter(String entityString) {
        // Replaces the initial empty list with whatever JsonUtils.getEntityJsonData builds from
        // the string.
        jsonDatas = JsonUtils.getEntityJsonData(entityString);
    }

    /**
     * JsonParameter构造函数，Json数据模型DTO
     * @param entityJsonDatas 协议JSon数据
     */
    public JsonParameter(JsonData... entityJsonDatas) {
        // Each argument goes through the JsonData copy constructor, so the list holds new
        // instances rather than the caller's objects.
        for (JsonData jsonData : entityJsonDatas) {
            jsonDatas.add(new JsonData(jsonData));
        }
    }

    /**
     * 将二进制数组转为Json数据
     * @param jsonStringBinary 二进制数组
     * @return 协议Json数据模型
     */

    public static JsonParameter getJsonParameter(byte[] jsonStringBinary) {
        // Frames are read one after another from offset 0. Any unknown header value or unsupported
        // data type ends the parse early, and the records decoded before that point are still
        // returned.
        JsonParameter jsonParameter = new JsonParameter();
        NodeType newNode;
        ProtocolType newModel;
        String newType = null;
        // Every branch that lets the loop go on sets this to the length of the frame just parsed,
        // so the loop step moves i to the next frame's first byte.
        int nextArrayIndex = 4;
        // At least five bytes must remain from i, the four header bytes plus the first data byte.
        // For example, with a 9-byte array and the next frame at i = 5, the test 9 < 9 fails and
        // parsing ends.
        for (int i = 0; i + 4 < jsonStringBinary.length; i = i + nextArrayIndex) {
            Log.i(TAG, "getJsonParameter: " + StringTools.bytesToHexString(jsonStringBinary));

            //获取协议类型
            newModel = ProtocolType.getProtocolType(jsonStringBinary[i + 1]);
            // Byte 1 of each frame is the protocol model (res, cmd, notify or event).
            byte byteModel = jsonStringBinary[i + 1];
            Log.i(TAG, "getJsonParameter: newModel = " + byteModel + "--");
            //获取设备
            newNode = NodeType.getNodeType(jsonStringBinary[i]);
            Log.i(TAG, "getJsonParameter: newNode = " + jsonStringBinary[i] + "--  newNode: " + newNode);
            // An unrecognised node or model ends parsing, and only the earlier frames are kept.
            if (newNode == null || newModel == null) {
                //退出操作，错误
                break;
            }

            //获取节点方法
            switch (newModel){
                case res:
                case cmd:
                    newType = NodeMethods.getNodeMethods(newNode, jsonStringBinary[i + 2]);
                    break;
                case notify:
                case event:
                    newType = EventType.getEventType(newNode, jsonStringBinary[i + 2]);
                    break;
                default:
                    newType = null;
                    break;
            }

            // A method byte the node does not define ends parsing the same way an unknown node
            // does.
            if (newType == null) {
                //退出操作，错误
                Log.e("Error","Object转换二进制时，model错误");
                break;
            }

            // Byte 3 picks the payload layout: a bare list of parameter IDs, or a full parameter
            // list with values.
            DataType newDataType = DataType.getDataType(jsonStringBinary[i + 3]);// 3
            switch (newDataType) {
                // Layout: byte 4 holds the ID count and the IDs follow from byte 5.
                case PARAMETERIDLIST:
                    List<String> stringParameter = new ArrayList<>();
                    // The loop stops at the declared count or at the end of the array, whichever
                    // comes first, so a truncated list yields only the IDs actually present. The
                    // count is a signed byte, so values above 127 read as negative and no IDs are
                    // read.
                    for (int k = 0; k < jsonStringBinary[i + 4] && i + 5 + k < jsonStringBinary.length; k++) {     // 4
                        String methodPathName = null;
                        byte byteParameterId = jsonStringBinary[i + 5 + k]; // 5 + k
                        // Each node's own parameter table maps the ID to its JSON name. Light and
                        // any node not listed leave the name null, so their IDs are skipped.
                        switch (newNode) {
                            case logicalDevice_0:  // 系统参数
                                NodeParameter parameterEnum = NodeParameter.getNodeParameter(byteParameterId);
                                if (parameterEnum != null)
                                    methodPathName = parameterEnum.getJsonValueName();
                                break;
                            case consume:
                                ConsumeParameter consumeParameter = ConsumeParameter.getParameter(byteParameterId);
                                if (consumeParameter != null)
                                    methodPathName = consumeParameter.getJsonValueName();
                                break;
                            case light:
                                break;
                            case phoneShell:
                                PhoneShellParameter parameter = PhoneShellParameter.getParameter(byteParameterId);
                                if (parameter != null)
                                    methodPathName = parameter.getJsonValueName();
                                break;
                            case phoneShellPlus:
                                PhoneShellParameterPlus phoneShellParameterPlus = PhoneShellParameterPlus.getParameter(byteParameterId);
                                if (phoneShellParameterPlus != null)
                                    methodPathName = phoneShellParameterPlus.getJsonValueName();
                                break;
                            case seabowPro:
                                NavbowPlusParameter navbowPlusParameter = NavbowPlusParameter.getParameter(byteParameterId);
                                if (navbowPlusParameter != null)
                                    methodPathName = navbowPlusParameter.getJsonValueName();
                                break;
                            // With no break here, Altivs also tries the Vapor table. A Vapor match
                            // replaces the Altivs name; if the Vapor lookup fails, the Altivs name
                            // (if any) stays.
                            case Altivs:
                                AltivsAP9001Parameter altivsAP9001Parameter = AltivsAP9001Parameter.getParameter(byteParameterId);
                                if (altivsAP9001Parameter != null)
                                    methodPathName = altivsAP9001Parameter.getJsonValueName();
                                // 继续按Vapor参数查找
                            case vapor:
                            case vaporPro:
                                VaporParameter vaporParameter = VaporParameter.getParameter(byteParameterId);
                                if (vaporParameter != null)
                                    methodPathName = vaporParameter.getJsonValueName();
                                break;
                            case vaporRental:
                                VaporRentalParameter vaporRentalParameter = VaporRentalParameter.getParameter(byteParameterId);
                                if (vaporRentalParameter != null)
                                    methodPathName = vaporRentalParameter.getJsonValueName();
                                break;
                            case Titan:
                                TitanParameter titanParameter = TitanParameter.getParameter(byteParameterId);
                                if (titanParameter != null)
                                    methodPathName = titanParameter.getJsonValueName();
                                break;
                            case EOutboardMotor:
                                EOutboardMotorParameter eOutboardMotorParameter = EOutboardMotorParameter.getParameter(byteParameterId);
                                if (eOutboardMotorParameter != null)
                                    methodPathName = eOutboardMotorParameter.getJsonValueName();
                                break;
                            case historicalData:
                                HistoricalDataParameter historicalDataParameter = HistoricalDataParameter.getParameter(byteParameterId);
                                if (historicalDataParameter != null)
                                    methodPathName = historicalDataParameter.getJsonValueName();
                                break;
                            case battery:
                                BatteryParameter batteryParameter = BatteryParameter.getParameter(byteParameterId);
                                if (batteryParameter != null)
                                    methodPathName = batteryParameter.getJsonValueName();
                                break;
                            case Update:
                                UpdateParameter updateParameter = UpdateParameter.getParameter(byteParameterId);
                                if (updateParameter != null)
                                    methodPathName = updateParameter.getJsonValueName();
                                break;
                        }
                        // IDs with no name in the node's table are dropped without an error.
                        if (methodPathName == null)
                            continue;
                        // 检查是否重复
                        boolean canInsert = true;
                        // A linear duplicate check keeps the first occurrence in its original
                        // order. IDs that map to a, b, a give the list [a, b].
                        for (String string : stringParameter) {
                            if (string.equals(methodPathName)) {
                                canInsert = false;
                                break;
                            }
                        }
                        if (canInsert)
                            stringParameter.add(methodPathName); // 添加
                    }

                    String[] methodArray = new String[stringParameter.size()];
                    for (int index = 0; index < stringParameter.size(); index++)
                        methodArray[index] = stringParameter.get(index);

                    // par is then reset to a one-element list whose only element is the
                    // deduplicated name list.
                    JsonData entityJsonData = new JsonData(newModel, newNode, newType, methodArray);
                    entityJsonData.par = new ArrayList<>();
                    entityJsonData.par.add(new ArrayList<String>(Arrays.asList(methodArray)));
                    jsonParameter.jsonDatas.add(entityJsonData);

                    // 头部5字节 + 参数ID列表长度（为负时按0处理）
                    nextArrayIndex = 5 + Math.max(jsonStringBinary[i + 4], 0);
                    break;
                // For a full parameter list, decoding of the payload is handed to the NodePar
                // subclass chosen by the node.
                case PARAMETERLIST:
                    Log.i(TAG, "getJsonParameter: PARAMETERLIST = " + newDataType);
                    NodePar nodePar = null;
                    switch(newNode)
                    {
                        case logicalDevice_0:  // 系统参数
                            nodePar = new SystemPar();
                            break;
                        case battery:   // 电池参数
                            nodePar = new BatteryPar();
                            break;
                        case consume: // 计程计.
                            nodePar = new ConsumePar();    // 计程计参数
                            break;
                        case phoneShell:
                            nodePar = new PhoneShellPar(); // 模块
                            break;
                        case phoneShellPlus:
                            nodePar = new PhoneShellParPlus();
                            break;
                        case Update:
                            nodePar = new UpdatePar();
                            break;
                        case seabowPro:
                            nodePar = new NavbowPlusPar();
                            break;
                        case Altivs:
                            nodePar = new AltivsAP9001Par();
                            break;
                        case vaporPro:
                        case vapor:
                            nodePar = new VaporPar();
                            break;
                        case vaporRental:
                            nodePar = new VaporRentalPar();
                            break;
                        case Titan:
                            nodePar = new TitanPar();
                            break;
                        case EOutboardMotor:
                            nodePar = new EOutboardMotorPar();
                            break;
                        case historicalData:
                            nodePar = new HistoricalDataPar();
                            break;

                        // Nodes without a NodePar subclass, light among them, end the parse here.
                        default:
                            Log.e("Error","二进制数据异常，Node节点参数异常");
                            return jsonParameter;
                    }
                    // The parameter section starts at i + 4. The subclass returns the decoded
                    // name-to-value map and nextPointer, the absolute index just past what it
                    // consumed.
                    ParameterListInfo parameterListInfo = nodePar.getParameterList(jsonStringBinary, (i + 4));
                    int nextOffset = parameterListInfo.nextPointer;
                    // A null or empty map is treated as a decode failure: parsing ends and only
                    // earlier frames are kept.
                    if(parameterListInfo.collectionPar != null && parameterListInfo.collectionPar.size() > 0) {
                        ArrayList<LinkedHashMap<String, Object>> paramUpper = new ArrayList<>();
                        paramUpper.add(parameterListInfo.collectionPar);
                        // The map is wrapped in a one-element list, the same shape toBinaryArray
                        // later reads back with getCollectionPar().get(0).
                        JsonData tmpEntityJsonData = new JsonData(newModel, newNode, newType, paramUpper);
                        tmpEntityJsonData.par = new ArrayList<>();
                        tmpEntityJsonData.par.add(paramUpper);
                        jsonParameter.jsonDatas.add(tmpEntityJsonData);
                    }
                    else
                    {
                        Log.e("Error","二进制转换Object错误，得到了一个空的参数列表");
                        return jsonParameter;
                    }
                    // 下一帧从nextPointer开始
                    nextArrayIndex = nextOffset - i;
                    break;
                // Any data type other than the two list kinds ends parsing.
                default:
                    Log.e("Error","二进制数据异常，数据类型不是参数列表也不是参数ID列表");
                    return jsonParameter;
            }

        }
        return jsonParameter;
    }

    /**
     * 将Json数据模型转为JsonArray数组字符
     * @return JsonSting String
     */
    public String toJSONArrayString() {
            // Each record contributes one element from getJsonConversion, in list order, and the
            // collected elements are serialised together as a single JSON array.
            ArrayList<Object> strings = new ArrayList<>();
            for (JsonData jsonData : jsonDatas)
            {
                strings.add(jsonData.getJsonConversion());
            }
            return JsonUtils.toJson(strings);
    }

    /**
     * 获取Node的参数ID
     * @param mNode 节点
     * @param methodPath 参数名字
     * @return byte参数ID
     */
    private Byte getNodeParId(NodeType mNode, String methodPath) {
        // Reverses the per-node ID-to-name tables used when decoding. It returns null when the
        // node has no branch here or the name is not in its table. Light has a table here although
        // decoding skips light IDs. Altivs uses only its own table, with no Vapor fallback.
        switch (mNode) {
            case logicalDevice_0: // 系统参数.
                NodeParameter sysPar = NodeParameter.getNodeParameter(methodPath);
                if (sysPar != null)
                    return sysPar.getId();
                break;
            case consume: // 计程计参数.
                ConsumeParameter consumePar = ConsumeParameter.getParameter(methodPath);
                if (consumePar != null)
                    return consumePar.getId();
                break;
            case light: // 灯光参数.
                LightParameter lightPar = LightParameter.getLightParameter(methodPath);
                if (lightPar != null)
                    return lightPar.getId();
                break;
            case phoneShell:
                PhoneShellParameter arPar = PhoneShellParameter.getParameter(methodPath);
                if(arPar != null)
                    return arPar.getId();
                break;
            case phoneShellPlus:
                PhoneShellParameterPlus arParPlus = PhoneShellParameterPlus.getParameter(methodPath);
                if(arParPlus != null)
                    return arParPlus.getId();
                break;
            case seabowPro:
                NavbowPlusParameter navbowPar = NavbowPlusParameter.getParameter(methodPath);
                if(navbowPar != null)
                    return navbowPar.getId();
                break;
            case historicalData:
                HistoricalDataParameter historicalDataParameter = HistoricalDataParameter.getParameter(methodPath);
                if(historicalDataParameter != null)
                    return historicalDataParameter.getId();
                break;
            case Altivs:
                AltivsAP9001Parameter altivsAP9001Parameter = AltivsAP9001Parameter.getParameter(methodPath);
                if(altivsAP9001Parameter != null)
                    return altivsAP9001Parameter.getId();
                break;
            case battery:
                BatteryParameter batteryParameter = BatteryParameter.getParameter(methodPath);
                if(batteryParameter != null)
                    return batteryParameter.getId();
                break;
            case vapor:
            case vaporPro:
                VaporParameter vaporParameter = VaporParameter.getParameter(methodPath);
                if(vaporParameter != null)
                    return vaporParameter.getId();
                break;
            case vaporRental:
                VaporRentalParameter vaporRentalParameter = VaporRentalParameter.getParameter(methodPath);
                if(vaporRentalParameter != null)
                    return vaporRentalParameter.getId();
                break;
            case Titan:
                TitanParameter titanParameter = TitanParameter.getParameter(methodPath);
                if(titanParameter != null)
                    return titanParameter.getId();
                break;
            case EOutboardMotor:
                EOutboardMotorParameter eOutboardMotorParameter = EOutboardMotorParameter.getParameter(methodPath);
                if(eOutboardMotorParameter != null)
                    return eOutboardMotorParameter.getId();
                break;
            case Update:
                UpdateParameter updateParameter = UpdateParameter.getParameter(methodPath);
                if(updateParameter != null)
                    return updateParameter.getId();
                break;

        }
        return null;
    }

    /**
     * 将数据添加到Collection中（参数键值对类型）
     * @param mNode 节点
     * @param parName 参数名字
     * @return 参数
     */
    public ArrayList<Byte> toCollectionParBinary(NodeType mNode, String parName, Object value) {
        // Encodes one name/value pair as the parameter's ID byte followed by the value bytes from
        // a fresh NodePar subclass for the node. It returns null if either part cannot be
        // produced, which includes light and any node without a branch.
        ArrayList<Byte> tmpParList = new ArrayList<>();
        ArrayList<Byte> tmpByteList = null;
        switch(mNode)
        {
            case logicalDevice_0:  // 系统参数
                SystemPar systemPar = new SystemPar();
                tmpByteList = systemPar.toCollectionParBinary(parName, value);
                break;
            case battery:   // 电池参数
                BatteryPar batteryPar = new BatteryPar();
                tmpByteList = batteryPar.toCollectionParBinary(parName, value);
                break;
            case consume: // 计程计.
                ConsumePar consumePar = new ConsumePar();    // 计程计参数
                tmpByteList = consumePar.toCollectionParBinary(parName, value);
                break;
            case light:
                break;
            case phoneShell:
                PhoneShellPar phoneShellPar = new PhoneShellPar();
                tmpByteList = phoneShellPar.toCollectionParBinary(parName, value);
                break;
            case phoneShellPlus:
                PhoneShellParPlus phoneShellParPlus = new PhoneShellParPlus();
                tmpByteList = phoneShellParPlus.toCollectionParBinary(parName, value);
                break;
            case Update:
                UpdatePar updatePar = new UpdatePar();
                tmpByteList = updatePar.toCollectionParBinary(parName, value);
                break;
            case seabowPro:
                NavbowPlusPar navbowPlusPar = new NavbowPlusPar();
                tmpByteList = navbowPlusPar.toCollectionParBinary(parName, value);
                break;
            case Altivs:
                AltivsAP9001Par altivsAP9001Par = new AltivsAP9001Par();
                tmpByteList = altivsAP9001Par.toCollectionParBinary(parName, value);
                break;
            case vaporPro:
            case vapor:
                VaporPar vaporPar = new VaporPar();
                tmpByteList = vaporPar.toCollectionParBinary(parName, value);
                break;
            case vaporRental:
                VaporRentalPar vaporRentalPar = new VaporRentalPar();
                tmpByteList = vaporRentalPar.toCollectionParBinary(parName, value);
                break;
            case Titan:
                TitanPar titanPar = new TitanPar();
                tmpByteList = titanPar.toCollectionParBinary(parName, value);
                break;
            case EOutboardMotor:
                EOutboardMotorPar eOutboardMotorPar = new EOutboardMotorPar();
                tmpByteList = eOutboardMotorPar.toCollectionParBinary(parName, value);
                break;
            case historicalData:
                HistoricalDataPar historicalDataPar = new HistoricalDataPar();
                tmpByteList = historicalDataPar.toCollectionParBinary(parName, value);
                break;
        }

        // The ID comes from the same name tables as the parameter-ID-list path, so a name must
        // exist there as well as be encodable by the NodePar subclass.
        Byte parId = getNodeParId(mNode, parName);
        // Both parts are required. A value with no ID, or an ID with no value bytes, gives null
        // rather than a partial entry.
        if(tmpByteList != null && parId != null) {
            tmpParList.add(parId);
            tmpParList.addAll(tmpByteList);
        }
        else
            return null;

        return tmpParList;
    }

    /**
     * 将Java数据模型转为byte数组数据
     * 格式为 Node + Model + Method + DataType + Data
     * @return 返回Java数据模型对应的byte数组
     */
    public ArrayList<Byte> toBinaryArray() {
        // Records are written in list order, each as a header plus payload in the same layout
        // getJsonParameter reads, so the output of this method can be parsed back by it.
        ArrayList<Byte> deData = new ArrayList<>();
        for (JsonData jData : jsonDatas) {
            // The protocol has one byte for the method, so the method name must resolve to a
            // single byte in the node's method or event table.
            byte method;  // Method类型仅当一个字节
            String method0 = jData.type;
            switch (jData.model) {
                case res:
                case cmd:
                    // If the lookup throws NullPointerException, encoding stops and the bytes
                    // already built for earlier records are returned.
                    try {
                        method = NodeMethods.getNodeMethods(jData.node, method0);
                    } catch (NullPointerException e) {
                        Log.e("Error", "Object转换二进制时，NodeMethods错误");
                        return deData;
                    }
                    break;
                case notify:
                case event:
                    try {
                        method = EventType.getEventType(jData.node, method0);
                    }catch (NullPointerException e) {
                        Log.e("Error","Object转换二进制时，EventType错误");
                        return deData;
                    }
                    break;
                default:
                    Log.e("Error","Object转换二进制时，model错误");
                    return deData;
            }
            // A string parameter list takes priority. A record is encoded as an ID list whenever
            // getStringPar is non-null, whatever its collection holds.
            if (jData.getStringPar() != null) {   // 当前为String 参数列表，格式为 Node + Model + Method + DataType（参数ID列表） + 参数ID列表长度 + 参数ID列表
                Log.i(TAG, "toBinaryArray: jData.getStringPar()");
                deData.add(jData.node.getValue()); //  1
                deData.add((byte) jData.model.getId()); // 2
                deData.add(method); // 3
                deData.add((byte) DataType.PARAMETERIDLIST.getId()); // 4 -dataType
                ArrayList<Byte> parID = new ArrayList<>();
                if (jData.getStringPar() != null) {
                    for (String methodPath : jData.getStringPar()) {
                        // Names with no ID for this node are left out, so the count written below
                        // covers only the IDs that resolved.
                        Byte parId = getNodeParId(jData.node, methodPath);
                        if (parId != null) {
                            parID.add(parId);
                        }
                    }
                }
                // The count is cast to a byte. 200 IDs would be written as -56, which
                // getJsonParameter reads as an empty list.
                deData.add((byte) parID.size());   // 参数ID列表长度
                deData.addAll(parID);
            } else if (jData.getCollectionPar() != null && (jData.getCollectionPar() != null)) {  // 当前为 Object类型参数列表时，格式为 Node + Model + Method + DataType（参数列表） + 参数ID列表长度 + 参数ID + 参数 ....
                // A record whose collection list is empty produces no bytes at all, not even a
                // header.
                if (jData.getCollectionPar().size() > 0) {
                    deData.add(jData.node.getValue()); //    1
                    deData.add((byte) jData.model.getId()); //    2
                    deData.add(method);  //    3
                    deData.add((byte) DataType.PARAMETERLIST.getId()); // 4 dataType
                    byte parCount = 0;
                    ArrayList<Byte> parsList = new ArrayList<>();
                    // Only the first map is encoded. Further maps in the list do not reach the
                    // output.
                    LinkedHashMap<String, Object> pars = jData.getCollectionPar().get(0); // 取第一个参数就可以
                    // The count comes from the map size before any entry is encoded. It is safe to
                    // write only because any entry that fails to encode aborts the whole method
                    // below.
                    parCount = (byte)pars.size();
                    for (Map.Entry<String, Object> entity : pars.entrySet()) {
                        String parName = entity.getKey();
                        ArrayList<Byte> bytes = toCollectionParBinary(jData.node, parName, entity.getValue());
                        if (bytes != null && bytes.size() > 0) {
                            parsList.addAll(bytes);
                        } else {
                            Log.e("Error", "获取参数错误");
                            // Unlike the lookup failures above, which return partial output, a
                            // failed entry discards everything and returns null, so callers must
                            // handle a null result.
                            return null;
                        }
                    }
                    // Parameter count, then each entry as its ID byte followed by its value bytes,
                    // in the map's insertion order.
                    deData.add(parCount);    // 5  参数个数
                    deData.addAll(parsList);    // 6  参数列表
                }
            }
        }
        return deData;
    }

    /**
     * 清除JsonParameter
     */
    public void removeAllJsonData() {
        // Clearing under the list's lock keeps it from overlapping the merge loops in
        // updateJsonData, which lock the same list.
        synchronized (jsonDatas) {
            jsonDatas.clear();
        }
    }

    /**
     * 移除指定索引的JsonData
     * @param index 索引
     */
    void remove(int index) {
        // Package-private. An index outside the list makes ArrayList throw
        // IndexOutOfBoundsException.
        synchronized (jsonDatas) {
            jsonDatas.remove(index);
        }
    }

    /**
     * 监听Json数据并更新
     * @param entity Json对象
     * @param onUpdateJsonData Json更新监听
     */
    public synchronized void updateJsonData(JsonData entity, OnUpdateJsonData onUpdateJsonData)
    {
        // A record matches when node and model are the same enum constants and type is equal. For
        // a matching collection record the merge is left to the listener. For a matching string
        // record, missing names are appended. If no record matches, or the matches differ in kind,
        // the entity is appended as a new record.
        if (onUpdateJsonData != null) {
            synchronized (jsonDatas) {
                //遍历，查找是否已经存在，存在则根据情况执行更新，不存在则插入
                for (JsonData mJsonData: jsonDatas){
                    if (mJsonData.node == entity.node && mJsonData.model == entity.model && mJsonData.type.equals(entity.type) ){
                        if (mJsonData.getCollectionPar() != null && entity.getCollectionPar() != null) {
                            // The listener gets the existing record and the incoming collection
                            // and does the merge itself; nothing else in the list is touched.
                            onUpdateJsonData.updateData(mJsonData, entity.getCollectionPar());
                            return;
                        } else if (mJsonData.getStringPar() != null && entity.getStringPar() != null) {
                            // Each incoming name is appended only if the existing list lacks it,
                            // so existing [a, b] plus incoming [b, c] gives [a, b, c].
                            outerLoop:
                            for (String par : entity.getStringPar()) {
                                for (int i = 0; i < mJsonData.getStringPar().size(); ++i) {
                                    if(par.equals(mJsonData.getStringPar().get(i)))
                                        continue outerLoop;
                                }
                                mJsonData.getStringPar().add(par);
                            }
                            return;
                        }
                    }
                }
            }
                //没有同属性的JsonData，执行插入操作。
                jsonDatas.add(entity);
        } else {
            //不用同级处理则直接更新
            updateJsonData(entity);
        }
    }

    /**监听Json数据并更新
     * @param entity Json实体
     */
    public synchronized void updateJsonData(JsonData entity)
    {
        // Same matching rule as the listener overload, but collection records are merged here key
        // by key.
        synchronized (jsonDatas){
            //遍历列表，如果找到相同属性的则执行更新
            //否则执行插入操作。
            for (JsonData mJsonData: jsonDatas) {
                if (mJsonData.node == entity.node && mJsonData.model == entity.model && mJsonData.type.equals(entity.type)){
                    if (mJsonData.getCollectionPar() != null && entity.getCollectionPar() != null) {
                        // Maps are paired by index up to the shorter list. Existing [{a:1, b:2}]
                        // merged with incoming [{b:3, c:4}] becomes [{a:1, b:3, c:4}]. Incoming
                        // maps beyond the existing count are dropped.
                        for (int i = 0; i < entity.getCollectionPar().size() && i < mJsonData.getCollectionPar().size(); ++i) {
                            for(Map.Entry<String, Object> entry : entity.getCollectionPar().get(i).entrySet()) {
                                mJsonData.getCollectionPar().get(i).put(entry.getKey(), entry.getValue());
                            }
                        }
                        return;
                    }
                    else if(mJsonData.getStringPar() != null && entity.getStringPar() != null) {


                        // The labelled continue skips a name as soon as an equal one is found, so
                        // only new names are appended, in incoming order.
                        outerLoop:
                        for (String par : entity.getStringPar()) {
                            for (int i = 0; i < mJsonData.getStringPar().size(); ++i) {
                                if(par.equals(mJsonData.getStringPar().get(i)))
                                    continue outerLoop;
                            }
                            mJsonData.getStringPar().add(par);
                        }
                        return;
                    }
                }
            }
        }
        // When nothing matched, the entity object itself is appended, not a copy, so later changes
        // to it show up in this list.
        jsonDatas.add(entity);
    }

    /**
     * 获取数据组
     * @return 数据组
     */
    public ArrayList<JsonData> getJsonDatas() {
        // Returns the list this class modifies, not a copy, so changes made through it are seen by
        // every method here.
        return jsonDatas;
    }
}
