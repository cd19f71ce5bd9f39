/*
 * Holds a serializable record of a string id nid, a name ipcname and four integer fields.
 * parseJson fills the record in place from a JSONObject and returns the same instance, so a caller
 * can write new IPCinfoSchema().parseJson(obj).
 */
package com.tg.yj.personal.utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IPCinfoSchema implements Serializable, ParseJson<IPCinfoSchema> {

	private static final long serialVersionUID = 1146267910891135073L;

	private String nid;
	private int devicestatus;
	private String ipcname;
	private int ptz;
	private int online;
	private int cloudState;

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public int getDevicestatus() {
		return devicestatus;
	}

	public void setDevicestatus(int devicestatus) {
		this.devicestatus = devicestatus;
	}

	public String getIpcname() {
		return ipcname;
	}

	public void setIpcname(String ipcname) {
		this.ipcname = ipcname;
	}

	public int getPtz() {
		return ptz;
	}

	public void setPtz(int ptz) {
		this.ptz = ptz;
	}

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public int getCloudState() {
		return cloudState;
	}

	public void setCloudState(int cloudState) {
		this.cloudState = cloudState;
	}

	@Override
	public IPCinfoSchema parseJson(JSONObject json) throws JSONException, ParseJsonException {
		if(json == null) {
			throw new ParseJsonException("JSONObject is null");
		}
		if(!json.isNull("nid")){
			this.nid = json.getString("nid");
		}
		if(!json.isNull("devicestatus")){
			this.devicestatus = json.getInt("devicestatus");
		}
		if(!json.isNull("ipcname")){
			this.ipcname = json.getString("ipcname");
		}
		if(!json.isNull("ptz")){
			this.ptz = json.getInt("ptz");
		}
		if(!json.isNull("online")){
			this.online = json.getInt("online");
		}
		// The JSON key is all lower case, unlike the field name cloudState.
		if(!json.isNull("cloudstate")){
			this.cloudState = json.getInt("cloudstate");
		}
		return this;
	}

}
