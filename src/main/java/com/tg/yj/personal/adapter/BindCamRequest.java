/*
 * Request holding a device id, a user id and a camera name, adding these to the handle, callback
 * and dialog inherited from BaseRequest.
 */
package com.tg.yj.personal.adapter;

public class BindCamRequest extends BaseRequest {

	/**
	 * Separate serialization version from the base class.
	 */
	private static final long serialVersionUID = -1660131005761549639L;

	private String devid;
	private int userid;
	private String camname;
	public String getDevid() {
		return devid;
	}
	public void setDevid(String devid) {
		this.devid = devid;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getCamname() {
		return camname;
	}
	public void setCamname(String camname) {
		this.camname = camname;
	}
	
	
}
