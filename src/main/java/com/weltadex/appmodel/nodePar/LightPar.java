/*
 * Holds four light readings, two Integer and two Double, filled from a parameter map with zero
 * defaults. It does no binary conversion: getParameterList returns null and toCollectionParBinary
 * returns an empty list.
 */
package com.weltadex.appmodel.nodePar;

import com.weltadex.appmodel.DeviceEnum.LightParameter;

import java.util.ArrayList;
import java.util.Map;

public class LightPar extends NodePar {
    public Integer Llux;
    public Integer Rlux;
    public Double Rpwr;
    public Double Temp;

    public LightPar() {
        this.Llux = 0;
        this.Rlux = 0;
        this.Temp = 0.0;
        this.Rpwr = 0.0;
    }

    public LightPar(Map<String, Object> parJson) {
        super(parJson);
        // The defaults are set before the map is read, so each field is non-null even when its key
        // is missing or holds another type. For example, Temp given as Integer 25 fails the Double
        // check and stays 0.0.
        this.Llux = 0;
        this.Rlux = 0;
        this.Temp = 0.0;
        this.Rpwr = 0.0;
        this.Llux = parJson.get(LightParameter.Llux.getJsonValueName()) instanceof Integer ? (Integer) parJson.get(LightParameter.Llux.getJsonValueName()) : this.Llux;
        this.Rlux = parJson.get(LightParameter.Rlux.getJsonValueName()) instanceof Integer ? (Integer) parJson.get(LightParameter.Rlux.getJsonValueName()) : this.Rlux;
        this.Temp = parJson.get(LightParameter.Temp.getJsonValueName()) instanceof Double ? (Double) parJson.get(LightParameter.Temp.getJsonValueName()) : this.Temp;
        this.Rpwr = parJson.get(LightParameter.Rpwr.getJsonValueName()) instanceof Double ? (Double) parJson.get(LightParameter.Rpwr.getJsonValueName()) : this.Rpwr;
    }

    @Override
    public void update(Map<String, Object> parJson) {
        // update does not call super.update, so only these four fields change. A value of the
        // wrong type keeps the current reading.
        this.Llux = parJson.get(LightParameter.Llux.getJsonValueName()) instanceof Integer ? (Integer) parJson.get(LightParameter.Llux.getJsonValueName()) : this.Llux;
        this.Rlux = parJson.get(LightParameter.Rlux.getJsonValueName()) instanceof Integer ? (Integer) parJson.get(LightParameter.Rlux.getJsonValueName()) : this.Rlux;
        this.Temp = parJson.get(LightParameter.Temp.getJsonValueName()) instanceof Double ? (Double) parJson.get(LightParameter.Temp.getJsonValueName()) : this.Temp;
        this.Rpwr = parJson.get(LightParameter.Rpwr.getJsonValueName()) instanceof Double ? (Double) parJson.get(LightParameter.Rpwr.getJsonValueName()) : this.Rpwr;
    }

    @Override
    public ParameterListInfo getParameterList(byte[] par, int start) {
        // Callers get null here instead of a ParameterListInfo and must handle it.
        return null;
    }

    @Override
    public ArrayList<Byte> toCollectionParBinary(String collectionParJsonKey, Object value) {
        return new ArrayList<>();
    }
}
