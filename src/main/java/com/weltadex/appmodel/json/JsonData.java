/*
 * Converts between the loose JsonConversion transport form and a typed model made of a protocol, a
 * node, an event type and parameters held either as a list of strings or as a list of
 * LinkedHashMaps. The JsonConversion constructor looks at the first parameter to pick the
 * ParDataType and fills the matching list, while the other constructors set the kind directly.
 * parDataType is final, so the list setters only accept data of the kind fixed at construction.
 * getJsonConversion goes the other way and copies the list that matches parDataType into a new par
 * list.
 */
package com.weltadex.appmodel.json;

import com.weltadex.appmodel.DeviceEnum.NodeType;
import com.weltadex.appmodel.DeviceEnum.ProtocolType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * json的数据模型
 */
public class JsonData {

    public ProtocolType getModel() {
        return model;
    }
    /**
     * 协议类型
     */
    public ProtocolType model;

    public JsonData(JsonConversion jsonConversion) {
        if (jsonConversion.md != null) {
            // valueOf accepts only an exact ProtocolType constant name; an empty or unknown name
            // leaves model null.
            try {
                this.model = ProtocolType.valueOf(jsonConversion.md);
            } catch (IllegalArgumentException e) {
                // 未识别或为空的协议名, model保持为null
                this.model = null;
            }
        }

        if(jsonConversion.node!=null){
            this.node = NodeType.getNodeType(jsonConversion.node);
        }

        if(jsonConversion.type!=null){
            type=jsonConversion.type;
        }

        if(jsonConversion.par!=null){
            this.par=jsonConversion.par;
        }
        // The kind is chosen from the first element only; for ["a", 5] it becomes StringType and
        // stringPar is ["a", "5"], because String.valueOf turns every element into text.
        if(this.par!=null&&this.par.size()>0){
            //判断list是什么数据类型
            if(this.par.get(0) instanceof String){
                parDataType=ParDataType.StringType;
                stringPar=new ArrayList<>();
                for(Object o:this.par){
                    stringPar.add(String.valueOf(o));
                }
            }else if(this.par.get(0) instanceof LinkedHashMap){
                parDataType=ParDataType.Map;
                collectionPar=new ArrayList<>();
                // Items that are not LinkedHashMaps are dropped, so [map, "x"] leaves
                // collectionPar holding only the map.
                for(Object item:this.par){
                    if(item instanceof LinkedHashMap){
                        LinkedHashMap<String, Object> c=(LinkedHashMap<String, Object>)item; //转换到对应类型
                        this.collectionPar.add(c);
                    }
                }
            }else{
                //未知类型数据,不进行填充
                parDataType=null;
            }

        }else{
            // A null or empty par leaves parDataType null, so stringPar and collectionPar both
            // stay null.
            parDataType=null;
        }

    }

    /**
     * 设备号,节点概念
     */
    public NodeType node;
    public NodeType getNode() {
        return node;
    }
    public void setNode(NodeType node) {
        this.node = node;
    }

    public ArrayList<String> getStringPar() {
        return stringPar;
    }
    /**
     * The check compares against the kind fixed at construction, so an object built from maps or
     * with a null kind always throws here, whatever list is passed.
     */
    public void setStringPar(ArrayList<String> stringPar) throws NumberFormatException{
        if(parDataType!=ParDataType.StringType){
            throw new NumberFormatException("parDataType不是StringType,数据无法存入");
        }else{
            this.stringPar=stringPar;
        }
    }

    public ArrayList<LinkedHashMap<String, Object>> getCollectionPar() {
        return collectionPar;
    }

    /**
     * Works like setStringPar, but only accepts data when the kind is Map.
     */
    public void setCollectionPar(ArrayList<LinkedHashMap<String, Object>> collectionPar) throws NumberFormatException{
        if(parDataType!=ParDataType.Map){
            throw new NumberFormatException("parDataType不是Map,数据无法存入");
        }else{
            this.collectionPar=collectionPar;
        }
    }


    /**
     * Only the JsonConversion constructor assigns par; the other constructors, including the copy
     * constructor, leave it null.
     */
    public ArrayList<Object> par;
    /**
     * 设备参数,两种,传递要么[string]要么[dic]
     * 存放在stringPar或collectionPar
     */
    private ArrayList<String> stringPar;
    private ArrayList<LinkedHashMap<String, Object>> collectionPar;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 事件类型
     */
    public String type;


    private final ParDataType parDataType;

    /**
     * The varargs array is copied into a new ArrayList, so the list can grow; calling it with no
     * parameters still gives StringType with an empty list.
     */
    public JsonData(ProtocolType model, NodeType node, String type, String... par) {
        this.model = model;
        this.node = node;
        this.type = type;

        this.stringPar = new ArrayList<>(Arrays.asList(par));
        parDataType=ParDataType.StringType;
    }
    /**
     * Keeps the caller's list itself, so later changes to that list show up in this object.
     */
    public JsonData(ProtocolType model, NodeType node, String type, ArrayList<LinkedHashMap<String, Object>> par) {
        this.model = model;
        this.node = node;
        this.type = type;
        this.collectionPar = par;
        parDataType=ParDataType.Map;
    }
    public JsonData(ProtocolType model, NodeType node, String type, LinkedHashMap<String, Object>... par) {
        this.model = model;
        this.node = node;
        this.type = type;

        this.collectionPar = new ArrayList<>(Arrays.asList(par));
        parDataType=ParDataType.Map;
    }

    /**
     * The copy shares the parameter lists with the source instead of copying them.
     */
    public JsonData(JsonData jsonData) {
        this.model = jsonData.model;
        this.node = jsonData.node;
        this.type = jsonData.type;
        this.collectionPar = jsonData.collectionPar;
        this.stringPar = jsonData.stringPar;
        this.parDataType = jsonData.parDataType;
    }

    public ParDataType getParDataType() {
        return parDataType;
    }

    public JsonConversion getJsonConversion() {
        JsonConversion jsonConversion = new JsonConversion();
        // Both model and node must be non-null here. The first constructor leaves model null when
        // md is null, empty or not a ProtocolType name.
        jsonConversion.md = this.model.getJsonValueName();
        // Masking keeps the low 8 bits as an unsigned number, so a value of -1 is sent as 255.
        jsonConversion.node = this.node.getValue()&0xff;
        jsonConversion.type = this.type;

        // When the kind is null, par keeps the empty list that JsonConversion starts with.
        if (parDataType != null) {
            switch (parDataType) {
                case StringType:
                    jsonConversion.par = new ArrayList<>();
                    jsonConversion.par.addAll(stringPar);
                    break;
                case Map:
                    jsonConversion.par = new ArrayList<>();
                    jsonConversion.par.addAll(collectionPar);
                    break;
            }

        }
        return jsonConversion;
    }

    public enum ParDataType {
        /**
         * string类型
         */
        StringType,
        /***Map类型**/
        Map,
    }
}
