package com.tg.yj.personal.ipc;

import com.tg.yj.personal.adapter.BaseRequest;

/**
 * Registers a camera (or binds it) to a user, with the user's password and the camera's name.
 */
public class IPCRegisterRequest extends BaseRequest {
	private static final long serialVersionUID = 1L;
	/**
	 * All fields start null and the setters check nothing, so an unset or empty value is kept as
	 * it is.
	 */
	private String userid;
	private String pwd;
	private String camName;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getCamName() {
		return camName;
	}

	public void setCamName(String camName) {
		this.camName = camName;
	}
}
