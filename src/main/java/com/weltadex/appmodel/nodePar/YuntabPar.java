/*
 * Keeps two integer settings, Lift and Shft, read from a string-keyed map; it has no binary form,
 * since encoding yields an empty list for any input and decoding returns null.
 */
package com.weltadex.appmodel.nodePar;

import com.weltadex.appmodel.DeviceEnum.YuntabParameter;

import java.util.ArrayList;
import java.util.Map;

public class YuntabPar extends NodePar {

    /**
     * Both start at 0, so a map without the key, or with a non-Integer value, leaves 0 in place.
     */
    public Integer Lift = 0;
    public Integer Shft = 0;

    public YuntabPar() {

    }

    public YuntabPar(Map<String, Object> parMap) {
        super(parMap);
        Lift = parMap.get(YuntabParameter.Lift.getJsonValueName()) instanceof Integer ? (Integer) parMap.get(YuntabParameter.Lift.getJsonValueName()) : Lift;
        Shft = parMap.get(YuntabParameter.Shft.getJsonValueName()) instanceof Integer ? (Integer) parMap.get(YuntabParameter.Shft.getJsonValueName()) : Shft;
    }

    /**
     * Changes only Lift and Shft; the map is not passed on to the parent's update.
     */
    @Override
    public void update(Map<String, Object> parMap) {
        Lift = parMap.get(YuntabParameter.Lift.getJsonValueName()) instanceof Integer ? (Integer) parMap.get(YuntabParameter.Lift.getJsonValueName()) : Lift;
        Shft = parMap.get(YuntabParameter.Shft.getJsonValueName()) instanceof Integer ? (Integer) parMap.get(YuntabParameter.Shft.getJsonValueName()) : Shft;
    }

    @Override
    public ArrayList<Byte> toCollectionParBinary(String jsonValueName, Object collectionPar) {
        return new ArrayList<>();
    }

    @Override
    public ParameterListInfo getParameterList(byte[] binary, int startIndex) {
        return null;
    }
}
