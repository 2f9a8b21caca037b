/*
 * Holds an ROV's system-level parameter values, built from a map made from JSON and refreshed from
 * later maps, layered on top of what SystemPar reads. The map constructor and update both hand the
 * map to the parent first. They then walk the same 28 fields in the same order, using one rule:
 * take the value under that ROVParameter's JSON name when it has the expected boxed type,
 * otherwise keep what the field already holds. Because of that rule, a map carrying only a few
 * keys changes just those fields. The two overrides that deal with binary data return an empty
 * list and null.
 */
package com.weltadex.appmodel.nodePar;

import com.weltadex.appmodel.DeviceEnum.ROVParameter;

import java.util.ArrayList;
import java.util.Map;

public class RovPar extends SystemPar { 
    /**
     * The fields are boxed Integer and Boolean values starting at 0 and false. Because they are
     * public and boxed, outside code can set one to null, and a later map entry that fails its
     * type test then leaves that null in place.
     */
    public Integer Ftac=0;
    public Integer Rtac=0;
    public Integer Dnac=0;
    public Integer Ftsp=0;
    public Integer Rtsp=0;
    public Integer Dnsp=0;
    public Integer Ftpt=0;
    public Integer Rtpt=0;
    public Integer Dnpt=0;
    public Integer Racc=0;
    public Integer Pacc=0;
    public Integer Yacc=0;
    public Integer Rlsp=0;
    public Integer Pisp=0;
    public Integer Ywsp=0;
    public Integer Roll=0;
    public Integer Ptch=0;
    public Integer Yaw=0;
    public Integer Wkmd=0;
    /**
     * Mgen is the only Boolean field and the only one whose map entry is tested with instanceof
     * Boolean, so an Integer 1 under its key is ignored.
     */
    public Boolean Mgen=false;
    public Integer Iprs=0;
    public Integer Itmp=0;
    public Integer Ihum=0;
    public Integer Wttp=0;
    public Integer DpCb=0;
    public Integer AsCb=0;
    public Integer Ract=0;
    public Integer BcTd=0;

@Override//No binary form for ROV parameters
    public ArrayList<Byte> toCollectionParBinary(String ParName, Object Value) {
     return new ArrayList<>();
	}

	@Override
	public ParameterListInfo getParameterList(byte[] AllParameterBinaryData,
			int LookedParameterBinaryStartPosition) {		
		// Always null, so no parameter list is ever located in the byte array, whatever the start
		// position.
		return null;
	}

	public RovPar() {
	};

	//parameter read for JSON
public RovPar(Map<String, Object> ParMap)
{
  // The parent consumes the map first. The field initializers above run after super returns, so
  // every fallback below is the 0 or false default.
  super(ParMap);
  // Each block looks the key up twice with the same name. For example, an Integer 15 sets Ftac to
  // 15, while a missing key, null, a Double 15.0 or a Long 15 all fail instanceof Integer and keep
  // 0.
  Ftac = ParMap.get(ROVParameter.Ftac.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Ftac.getJsonValueName()): Ftac;

  Rtac = ParMap.get(ROVParameter.Rtac.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Rtac.getJsonValueName()): Rtac;

  Dnac = ParMap.get(ROVParameter.Dnac.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Dnac.getJsonValueName()): Dnac;

  Ftsp = ParMap.get(ROVParameter.Ftsp.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Ftsp.getJsonValueName()): Ftsp;

  Rtsp = ParMap.get(ROVParameter.Rtsp.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Rtsp.getJsonValueName()): Rtsp;

  Dnsp = ParMap.get(ROVParameter.Dnsp.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Dnsp.getJsonValueName()): Dnsp;

  Ftpt = ParMap.get(ROVParameter.Ftpt.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Ftpt.getJsonValueName()): Ftpt;

  Rtpt = ParMap.get(ROVParameter.Rtpt.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Rtpt.getJsonValueName()): Rtpt;

  Dnpt = ParMap.get(ROVParameter.Dnpt.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Dnpt.getJsonValueName()): Dnpt;

  Racc = ParMap.get(ROVParameter.Racc.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Racc.getJsonValueName()): Racc;

  Pacc = ParMap.get(ROVParameter.Pacc.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Pacc.getJsonValueName()): Pacc;

  Yacc = ParMap.get(ROVParameter.Yacc.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Yacc.getJsonValueName()): Yacc;

  Rlsp = ParMap.get(ROVParameter.Rlsp.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Rlsp.getJsonValueName()): Rlsp;

  Pisp = ParMap.get(ROVParameter.Pisp.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Pisp.getJsonValueName()): Pisp;

  Ywsp = ParMap.get(ROVParameter.Ywsp.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Ywsp.getJsonValueName()): Ywsp;

  Roll = ParMap.get(ROVParameter.Roll.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Roll.getJsonValueName()): Roll;

  Ptch = ParMap.get(ROVParameter.Ptch.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Ptch.getJsonValueName()): Ptch;

  Yaw = ParMap.get(ROVParameter.Yaw.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Yaw.getJsonValueName()): Yaw;

  Wkmd = ParMap.get(ROVParameter.Wkmd.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Wkmd.getJsonValueName()): Wkmd;

  // Only a real Boolean under Mgen's JSON name is taken; a String "true" or the number 1 leaves
  // Mgen at false.
  Mgen = ParMap.get(ROVParameter.Mgen.getJsonValueName()) instanceof Boolean ?
          (Boolean)ParMap.get(ROVParameter.Mgen.getJsonValueName()): Mgen;

  Iprs = ParMap.get(ROVParameter.Iprs.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Iprs.getJsonValueName()): Iprs;

  Itmp = ParMap.get(ROVParameter.Itmp.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Itmp.getJsonValueName()): Itmp;

  Ihum = ParMap.get(ROVParameter.Ihum.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Ihum.getJsonValueName()): Ihum;

  Wttp = ParMap.get(ROVParameter.Wttp.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Wttp.getJsonValueName()): Wttp;

  DpCb = ParMap.get(ROVParameter.DpCb.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.DpCb.getJsonValueName()): DpCb;

  AsCb = ParMap.get(ROVParameter.AsCb.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.AsCb.getJsonValueName()): AsCb;

  Ract = ParMap.get(ROVParameter.Ract.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Ract.getJsonValueName()): Ract;

  // This is the last field. Adding a field means adding a matching ROVParameter constant and a
  // block both here and in update; otherwise the constructor and update stop reading the same set
  // of fields.
  BcTd = ParMap.get(ROVParameter.BcTd.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.BcTd.getJsonValueName()): BcTd;
}

@Override
public void update(Map<String, Object> ParMap) {
  // Parent fields are refreshed before these. Since each block below falls back to the current
  // value, update merges: a map holding only Roll changes Roll and leaves the other 27 fields as
  // they were.
  super.update(ParMap);
  // This is the same per-field rule as in the constructor, but the fallback is now whatever the
  // last constructor or update call left, not the initial default.
  Ftac = ParMap.get(ROVParameter.Ftac.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Ftac.getJsonValueName()): Ftac;

  Rtac = ParMap.get(ROVParameter.Rtac.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Rtac.getJsonValueName()): Rtac;

  Dnac = ParMap.get(ROVParameter.Dnac.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Dnac.getJsonValueName()): Dnac;

  Ftsp = ParMap.get(ROVParameter.Ftsp.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Ftsp.getJsonValueName()): Ftsp;

  Rtsp = ParMap.get(ROVParameter.Rtsp.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Rtsp.getJsonValueName()): Rtsp;

  Dnsp = ParMap.get(ROVParameter.Dnsp.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Dnsp.getJsonValueName()): Dnsp;

  Ftpt = ParMap.get(ROVParameter.Ftpt.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Ftpt.getJsonValueName()): Ftpt;

  Rtpt = ParMap.get(ROVParameter.Rtpt.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Rtpt.getJsonValueName()): Rtpt;

  Dnpt = ParMap.get(ROVParameter.Dnpt.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Dnpt.getJsonValueName()): Dnpt;

  Racc = ParMap.get(ROVParameter.Racc.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Racc.getJsonValueName()): Racc;

  Pacc = ParMap.get(ROVParameter.Pacc.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Pacc.getJsonValueName()): Pacc;

  Yacc = ParMap.get(ROVParameter.Yacc.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Yacc.getJsonValueName()): Yacc;

  Rlsp = ParMap.get(ROVParameter.Rlsp.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Rlsp.getJsonValueName()): Rlsp;

  Pisp = ParMap.get(ROVParameter.Pisp.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Pisp.getJsonValueName()): Pisp;

  Ywsp = ParMap.get(ROVParameter.Ywsp.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Ywsp.getJsonValueName()): Ywsp;

  Roll = ParMap.get(ROVParameter.Roll.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Roll.getJsonValueName()): Roll;

  Ptch = ParMap.get(ROVParameter.Ptch.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Ptch.getJsonValueName()): Ptch;

  Yaw = ParMap.get(ROVParameter.Yaw.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Yaw.getJsonValueName()): Yaw;

  Wkmd = ParMap.get(ROVParameter.Wkmd.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Wkmd.getJsonValueName()): Wkmd;

  // Mgen keeps its Boolean test here too, so sending the flag as an Integer keeps the previous
  // value with no error.
  Mgen = ParMap.get(ROVParameter.Mgen.getJsonValueName()) instanceof Boolean ?
          (Boolean)ParMap.get(ROVParameter.Mgen.getJsonValueName()): Mgen;

  Iprs = ParMap.get(ROVParameter.Iprs.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Iprs.getJsonValueName()): Iprs;

  Itmp = ParMap.get(ROVParameter.Itmp.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Itmp.getJsonValueName()): Itmp;

  Ihum = ParMap.get(ROVParameter.Ihum.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Ihum.getJsonValueName()): Ihum;

  Wttp = ParMap.get(ROVParameter.Wttp.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Wttp.getJsonValueName()): Wttp;

  DpCb = ParMap.get(ROVParameter.DpCb.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.DpCb.getJsonValueName()): DpCb;

  AsCb = ParMap.get(ROVParameter.AsCb.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.AsCb.getJsonValueName()): AsCb;

  Ract = ParMap.get(ROVParameter.Ract.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.Ract.getJsonValueName()): Ract;

  // ParMap must be non-null, because every block, this last one included, calls get on it
  // directly.
  BcTd = ParMap.get(ROVParameter.BcTd.getJsonValueName()) instanceof Integer ?
          (Integer)ParMap.get(ROVParameter.BcTd.getJsonValueName()): BcTd;
}
}
