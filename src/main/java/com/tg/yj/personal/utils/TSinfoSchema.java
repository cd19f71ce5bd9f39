/*
 * Holds one tip string and three int values read from a JSON object. parseJson fills the receiver
 * in place, and the getters expose the values afterwards.
 */
package com.tg.yj.personal.utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TSinfoSchema implements Serializable, ParseJson<TSinfoSchema> {
	private static final long serialVersionUID = -8983979245578093047L;
	private String tip;
	private int tcp;
	private int tsp;
	private int trp;
	public TSinfoSchema(){
		
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public int getTcp() {
		return tcp;
	}
	public void setTcp(int tcp) {
		this.tcp = tcp;
	}
	public int getTsp() {
		return tsp;
	}
	public void setTsp(int tsp) {
		this.tsp = tsp;
	}
	public int getTrp() {
		return trp;
	}
	public void setTrp(int trp) {
		this.trp = trp;
	}
	@Override
	public TSinfoSchema parseJson(JSONObject json)
			throws JSONException, ParseJsonException {
		if (json == null)
			throw new ParseJsonException("JSONObject is null");
		
		// Absent or JSON-null keys are skipped, so those fields keep their current values: null
		// for tip and 0 for the ints on a fresh object. A present value that cannot be converted
		// makes getString or getInt throw JSONException.
		if (!json.isNull("tip"))
			this.tip = json.getString("tip");
		if (!json.isNull("tcp"))
			this.tcp = json.getInt("tcp");
		if (!json.isNull("tsp"))
			this.tsp = json.getInt("tsp");
		if (!json.isNull("trp"))
			this.trp = json.getInt("trp");
		
		// Returns the receiver itself rather than a new object.
		return this;
	}

	
}
