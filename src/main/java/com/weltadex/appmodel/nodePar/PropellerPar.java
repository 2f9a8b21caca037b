/*
 * Holds one propeller node's integer parameter values, which are read from a map built from JSON
 * rather than from binary data. The map constructor and update apply the same rule to each field:
 * take the entry under that parameter's JSON name when it is an Integer, otherwise keep the
 * current value. A partial map therefore changes only the fields it carries. The two overrides
 * that deal with binary data return an empty list and null.
 */
package com.weltadex.appmodel.nodePar;

import com.weltadex.appmodel.DeviceEnum.PropellerParameter;

import java.util.ArrayList;
import java.util.Map;

public class PropellerPar extends NodePar {
	
	/**
	 * These package-private readings start at 0 and stay at 0 until a map supplies an Integer for
	 * them.
	 */
	int Rpm = 0;
	int Itmp = 0;
	int Volt = 0;
	int Curr = 0;
	/**
	 * Dvad and Wnfg are public, unlike the four fields above, and both also default to 0.
	 */
	public int Dvad = 0;
	public int Wnfg = 0;
    
    @Override //No binary form for propeller parameters
	public ArrayList<Byte> toCollectionParBinary(String ParName, Object Value) {
    	return new ArrayList<>(); 
	}

	@Override
	public ParameterListInfo getParameterList(byte[] AllParameterBinaryData,
			int LookedParameterBinaryStartPosition) {		
		// Callers always get null here, never a ParameterListInfo, whatever array or start
		// position they pass.
		return null;
	}
	
    public PropellerPar() {
    };
	

    //parameter read for JSON
    public PropellerPar(Map<String, Object> ParMap)
    {
      super(ParMap);
    
      // Field initializers have already run at this point, so the fallback is 0. For example, an
      // Integer 1200 under Rpm's JSON name sets Rpm to 1200. A missing key (null), a String "1200"
      // or a Long 1200 fails the instanceof test and leaves Rpm at 0.
      Rpm = ParMap.get(PropellerParameter.Rpm.getJsonValueName()) instanceof Integer ?
              (Integer)ParMap.get(PropellerParameter.Rpm.getJsonValueName()): Rpm;

      Itmp = ParMap.get(PropellerParameter.Itmp.getJsonValueName()) instanceof Integer ?
              (Integer)ParMap.get(PropellerParameter.Itmp.getJsonValueName()): Itmp;

      Volt = ParMap.get(PropellerParameter.Volt.getJsonValueName()) instanceof Integer ?
              (Integer)ParMap.get(PropellerParameter.Volt.getJsonValueName()): Volt;

      Curr = ParMap.get(PropellerParameter.Curr.getJsonValueName()) instanceof Integer ?
              (Integer)ParMap.get(PropellerParameter.Curr.getJsonValueName()): Curr;

      Wnfg = ParMap.get(PropellerParameter.Wnfg.getJsonValueName()) instanceof Integer ?
              (Integer)ParMap.get(PropellerParameter.Wnfg.getJsonValueName()): Wnfg;

      Dvad = ParMap.get(PropellerParameter.Dvad.getJsonValueName()) instanceof Integer ?
              (Integer)ParMap.get(PropellerParameter.Dvad.getJsonValueName()): Dvad;

    }

    @Override
    public void update(Map<String, Object> ParMap) {
      // Only these six fields are refreshed, and the map is not passed on to NodePar here. ParMap
      // must be non-null because get is called on it directly.
      Rpm = ParMap.get(PropellerParameter.Rpm.getJsonValueName()) instanceof Integer ?
              (Integer)ParMap.get(PropellerParameter.Rpm.getJsonValueName()): Rpm;

      Itmp = ParMap.get(PropellerParameter.Itmp.getJsonValueName()) instanceof Integer ?
              (Integer)ParMap.get(PropellerParameter.Itmp.getJsonValueName()): Itmp;

      Volt = ParMap.get(PropellerParameter.Volt.getJsonValueName()) instanceof Integer ?
              (Integer)ParMap.get(PropellerParameter.Volt.getJsonValueName()): Volt;

      Curr = ParMap.get(PropellerParameter.Curr.getJsonValueName()) instanceof Integer ?
              (Integer)ParMap.get(PropellerParameter.Curr.getJsonValueName()): Curr;

      Wnfg = ParMap.get(PropellerParameter.Wnfg.getJsonValueName()) instanceof Integer ?
              (Integer)ParMap.get(PropellerParameter.Wnfg.getJsonValueName()): Wnfg;

      Dvad = ParMap.get(PropellerParameter.Dvad.getJsonValueName()) instanceof Integer ?
              (Integer)ParMap.get(PropellerParameter.Dvad.getJsonValueName()): Dvad;
    }
	}
