package com.tg.yj.personal.adapter;

/**
 * Asks for the user's camera list again.
 */
public class RefreshIPClISTRequest extends BaseRequest {
	private static final long serialVersionUID = 1L;
	/**
	 * The user whose camera list is asked for.
	 */
	private int userid;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}
}
