/*
 * Holds a node's system parameters (fifteen String fields and one Byte) and converts them between
 * a map keyed by each parameter's JSON name, these fields, and a binary stream. The map
 * constructor and update copy each value from a map into its field when the value has the expected
 * type. getParameterList parses a count-prefixed run of parameters from a byte array into a new
 * ordered map. toCollectionParBinary encodes one named value back to bytes. In both directions
 * fset is handled as a Byte and every other recognised parameter as a String.
 */
package com.weltadex.appmodel.nodePar;

import android.util.Log;

import com.weltadex.appmodel.DeviceEnum.NodeParameter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SystemPar extends NodePar {
    /**
     * Every field starts null and stays null until a map supplies a value of the matching type, so
     * callers of the getters must expect null.
     */
    String type = null;
    String name = null;
    String modl = null;
    String hvsn = null;
    String SN = null;
    String extraSn = null;
    String manf = null;
    String avcd = null;
    String sclk = null;
    String svsn = null;
    String extraSvsn =null;
    String upsw = null;
    String glog = null;
    String bsvn = null;
    String mac = null;
    Byte fset = null;


    /**
     * Calls the superclass no-arg constructor and leaves every field null; update can fill them
     * later.
     */
    public SystemPar(){

    }

    /**
     * A null map throws NullPointerException on the first get. The explicit "= null" field
     * initializers run after super returns, so the assignments below are what finally set these
     * fields.
     */
    public SystemPar (Map<String,Object> systemParMap){
        super(systemParMap);
        // A missing key gives null from get, and instanceof is false for null, so the field keeps
        // its current value; the same happens when the value has another type, for example a
        // Boolean under the type key.
        type = (systemParMap.get(NodeParameter.type.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.type.getJsonValueName())):type;
        name = (systemParMap.get(NodeParameter.name.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.name.getJsonValueName())):name;
        modl = (systemParMap.get(NodeParameter.modl.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.modl.getJsonValueName())):modl;
        hvsn = (systemParMap.get(NodeParameter.hvsn.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.hvsn.getJsonValueName())):hvsn;
        SN = (systemParMap.get(NodeParameter.SN.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.SN.getJsonValueName())):SN;
        manf = (systemParMap.get(NodeParameter.manf.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.manf.getJsonValueName())):manf;
        avcd = (systemParMap.get(NodeParameter.avcd.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.avcd.getJsonValueName())):avcd;
        sclk = (systemParMap.get(NodeParameter.sclk.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.sclk.getJsonValueName())):sclk;
        svsn = (systemParMap.get(NodeParameter.svsn.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.svsn.getJsonValueName())):svsn;
        upsw = (systemParMap.get(NodeParameter.upsw.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.upsw.getJsonValueName())):upsw;
        glog = (systemParMap.get(NodeParameter.glog.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.glog.getJsonValueName())):glog;
        bsvn = (systemParMap.get(NodeParameter.bsvn.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.bsvn.getJsonValueName())):bsvn;
        mac = (systemParMap.get(NodeParameter.mac.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.mac.getJsonValueName())):mac;
        // Only an actual Byte is accepted here: an Integer 1 under the fset key fails the
        // instanceof test and fset stays null.
        fset = (systemParMap.get(NodeParameter.fset.getJsonValueName())instanceof Byte)? ((Byte)systemParMap.get(NodeParameter.fset.getJsonValueName())):fset;
        extraSn = (systemParMap.get(NodeParameter.extraSn.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.extraSn.getJsonValueName())):extraSn;
        extraSvsn = (systemParMap.get(NodeParameter.extraSvsn.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.extraSvsn.getJsonValueName())):extraSvsn;
    }

    /**
     * The getters return the stored values unchanged, null for any parameter no map has supplied.
     */
    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getModl() {
        return modl;
    }

    public String getHvsn() {
        return hvsn;
    }

    public String getSN() {
        return SN;
    }

    public String getExtraSn() {
        return extraSn;
    }

    public String getManf() {
        return manf;
    }

    public String getAvcd() {
        return avcd;
    }

    public String getSclk() {
        return sclk;
    }

    public String getSvsn() {
        return svsn;
    }

    public String getExtraSvsn() {
        return extraSvsn;
    }

    public String getUpsw() {
        return upsw;
    }

    public String getGlog() {
        return glog;
    }

    public String getBsvn() {
        return bsvn;
    }

    public String getMac() {
        return mac;
    }

    public Byte getFset() {
        return fset;
    }

    /**
     * Merges rather than replaces: keys that are absent or mistyped leave their fields untouched,
     * so a map holding only a new name changes name and nothing else.
     */
    @Override
    public void update(Map<String, Object> systemParMap) {
        type = (systemParMap.get(NodeParameter.type.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.type.getJsonValueName())):type;
        name = (systemParMap.get(NodeParameter.name.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.name.getJsonValueName())):name;
        modl = (systemParMap.get(NodeParameter.modl.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.modl.getJsonValueName())):modl;
        hvsn = (systemParMap.get(NodeParameter.hvsn.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.hvsn.getJsonValueName())):hvsn;
        SN = (systemParMap.get(NodeParameter.SN.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.SN.getJsonValueName())):SN;
        manf = (systemParMap.get(NodeParameter.manf.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.manf.getJsonValueName())):manf;
        avcd = (systemParMap.get(NodeParameter.avcd.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.avcd.getJsonValueName())):avcd;
        sclk = (systemParMap.get(NodeParameter.sclk.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.sclk.getJsonValueName())):sclk;
        svsn = (systemParMap.get(NodeParameter.svsn.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.svsn.getJsonValueName())):svsn;
        upsw = (systemParMap.get(NodeParameter.upsw.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.upsw.getJsonValueName())):upsw;
        glog = (systemParMap.get(NodeParameter.glog.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.glog.getJsonValueName())):glog;
        bsvn = (systemParMap.get(NodeParameter.bsvn.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.bsvn.getJsonValueName())):bsvn;
        mac = (systemParMap.get(NodeParameter.mac.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.mac.getJsonValueName())):mac;
        fset = (systemParMap.get(NodeParameter.fset.getJsonValueName())instanceof Byte)? ((Byte)systemParMap.get(NodeParameter.fset.getJsonValueName())):fset;
        extraSn = (systemParMap.get(NodeParameter.extraSn.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.extraSn.getJsonValueName())):extraSn;
        extraSvsn = (systemParMap.get(NodeParameter.extraSvsn.getJsonValueName())instanceof String)? ((String)systemParMap.get(NodeParameter.extraSvsn.getJsonValueName())):extraSvsn;
    }

    @Override
    public ParameterListInfo getParameterList(byte[] binaryArray,int pointer) {
        ParameterListInfo collectionParInfo = new ParameterListInfo();
        collectionParInfo.nextPointer = pointer;
        NodeParConversionResults conversionResults;
        LinkedHashMap<String,Object> collectionPar = new LinkedHashMap<String,Object>();
        // The first byte is the parameter count, read unsigned so 0xFF means 255 rather than -1; a
        // pointer at or past the array end throws ArrayIndexOutOfBoundsException here.
        int nodeParNum = binaryArray[pointer] & 0xff;
        Log.i("lanyatiaoshi","getParameterList: "+nodeParNum);
        int indexCount = 0;
        // With a count of zero nothing more is read: nextPointer stays at the count byte and this
        // method never assigns collectionPar.
        if (nodeParNum > 0){
            pointer++;
            // Stops after count parameters or at the end of the array, whichever comes first. A
            // truncated array therefore yields fewer entries than the count byte promised, without
            // an error.
            while (indexCount < nodeParNum && pointer < binaryArray.length){
                // Each parameter begins with a one-byte identifier at pointer, and the whole
                // parameter, identifier included, is handed to the converter from that index.
                NodeParameter nodeParameter = NodeParameter.getNodeParameter(binaryArray[pointer]);
                if(null!=nodeParameter){
                    switch (nodeParameter){
                        case fset:
                            conversionResults = NodeBinaryParUtils.binaryToByte(binaryArray,pointer);
                            if(null!=conversionResults){
                                // stopIndex becomes the index of the next identifier. For example,
                                // a count byte at 5 moves pointer to 6, and after two parameters
                                // nextPointer is the second stopIndex.
                                pointer = conversionResults.stopIndex;
                                collectionPar.put(nodeParameter.getJsonValueName(),conversionResults.byteValue);
                            }else{
                                // Failure returns the info built before the loop: nextPointer is
                                // the original pointer and collectionPar is unset, so everything
                                // already parsed in this call is discarded.
                                return collectionParInfo;
                            }
                            break;
                        // every other parameter is read as a string
                        default:
                            conversionResults = NodeBinaryParUtils.binaryToString(binaryArray,pointer);
                            if(null!=conversionResults){
                                pointer = conversionResults.stopIndex;
                                // A repeated identifier overwrites the earlier value;
                                // LinkedHashMap keeps the key's first-insertion position, so the
                                // order still follows first appearance in the stream.
                                collectionPar.put(nodeParameter.getJsonValueName(),conversionResults.stringValue);
                            }else{
                                return collectionParInfo;
                            }
                            break;
                    }
                }else{
                    // An unrecognised identifier aborts the whole list, because without knowing
                    // the type the length of its value cannot be found to skip it.
                    Log.e("Json -> Mode Error","PhoneShell 二进制转换Parameter失败");
                    return collectionParInfo;
                }
                indexCount++;
            }
            // Pointer and map are committed together only after the loop ends normally, so callers
            // can resume parsing at nextPointer.
            collectionParInfo.nextPointer = pointer;
            collectionParInfo.collectionPar = collectionPar;
        }
        return collectionParInfo;
    }

    @Override
    public ArrayList<Byte> toCollectionParBinary(String parName, Object parValue) {
        ArrayList<Byte> retBinaryParList = new ArrayList<Byte>();
        ArrayList<Byte> binarypar;
        NodeParameter nodeParameter = NodeParameter.getNodeParameter(parName);
        if(nodeParameter!=null){
            switch (nodeParameter){
                case fset:
                    // fset must be a Byte; an Integer of the same value returns null.
                    if(parValue instanceof Byte){
                        binarypar = NodeBinaryParUtils.byteToBinary((Byte)parValue);
                    }else{
                        return null;
                    }
                    break;
                // every other parameter is written as a string
                default:
                    if(parValue instanceof String){
                        binarypar = NodeBinaryParUtils.stringToBinary((String)parValue);
                    }else{
                        return null;
                    }
                    break;
            }
            // The converter's list is copied into a new list, so the result is a separate
            // ArrayList from the one the converter returned.
            retBinaryParList.addAll(binarypar);
        }else{
            return  null;
        }
        return retBinaryParList;
    }

}
