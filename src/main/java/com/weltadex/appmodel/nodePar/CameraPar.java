/*
 * Holds seven integer camera settings, each defaulting to 0, on top of NodePar. They are filled
 * from a map keyed by each CameraParameter's JSON name.
 */
package com.weltadex.appmodel.nodePar;

import com.weltadex.appmodel.DeviceEnum.CameraParameter;

import java.util.ArrayList;
import java.util.Map;

public class CameraPar extends NodePar {
	public int Resol = 0;
	public int Qual = 0;
	public int Rate = 0;
	public int Snap = 0;
	public int Srec = 0;
	public int Erec = 0;
	public int OSDS = 0;
	
	/**
	 * Leaves every setting at 0.
	 */
	public CameraPar() {		
	}
	
	/**
	 * Passes the same map to the NodePar constructor, then copies each setting whose value is an
	 * Integer. A missing key gives null, which fails the check and keeps the 0 default; a Long or
	 * Short value is ignored the same way.
	 */
	public CameraPar(Map<String, Object> data ) {
		super(data);
		Resol = data.get(CameraParameter.Resol.getJsonValueName()) instanceof Integer ? (int)data.get(CameraParameter.Resol.getJsonValueName()):Resol;
		Qual = data.get(CameraParameter.Qual.getJsonValueName()) instanceof Integer ? (int)data.get(CameraParameter.Qual.getJsonValueName()):Qual;
		Rate = data.get(CameraParameter.Rate.getJsonValueName()) instanceof Integer ? (int)data.get(CameraParameter.Rate.getJsonValueName()):Rate;
		Snap = data.get(CameraParameter.Snap.getJsonValueName()) instanceof Integer ? (int)data.get(CameraParameter.Snap.getJsonValueName()):Snap;
		Srec = data.get(CameraParameter.Srec.getJsonValueName()) instanceof Integer ? (int)data.get(CameraParameter.Srec.getJsonValueName()):Srec;
		Erec = data.get(CameraParameter.Erec.getJsonValueName()) instanceof Integer ? (int)data.get(CameraParameter.Erec.getJsonValueName()):Erec;
		OSDS = data.get(CameraParameter.OSDS.getJsonValueName()) instanceof Integer ? (int)data.get(CameraParameter.OSDS.getJsonValueName()):OSDS;
	}
	
	/**
	 * Follows the constructor's per-field rule, so a map holding only Resol's key with 2 sets
	 * Resol to 2 and keeps the other six; nothing is passed to NodePar here.
	 */
	@Override
	public void update(Map<String, Object> data) {
		Resol = data.get(CameraParameter.Resol.getJsonValueName()) instanceof Integer ? (int)data.get(CameraParameter.Resol.getJsonValueName()):Resol;
		Qual = data.get(CameraParameter.Qual.getJsonValueName()) instanceof Integer ? (int)data.get(CameraParameter.Qual.getJsonValueName()):Qual;
		Rate = data.get(CameraParameter.Rate.getJsonValueName()) instanceof Integer ? (int)data.get(CameraParameter.Rate.getJsonValueName()):Rate;
		Snap = data.get(CameraParameter.Snap.getJsonValueName()) instanceof Integer ? (int)data.get(CameraParameter.Snap.getJsonValueName()):Snap;
		Srec = data.get(CameraParameter.Srec.getJsonValueName()) instanceof Integer ? (int)data.get(CameraParameter.Srec.getJsonValueName()):Srec;
		Erec = data.get(CameraParameter.Erec.getJsonValueName()) instanceof Integer ? (int)data.get(CameraParameter.Erec.getJsonValueName()):Erec;
		OSDS = data.get(CameraParameter.OSDS.getJsonValueName()) instanceof Integer ? (int)data.get(CameraParameter.OSDS.getJsonValueName()):OSDS;
	}

	@Override
	public ArrayList<Byte> toCollectionParBinary(String firstKey, Object value) { return new ArrayList<Byte>(); }

	@Override
	public ParameterListInfo getParameterList(byte[] revBuf, int pointer) { return null; }
}
