/*
 * Holds two int handles for a serializable request object, a login handle and a playback handle,
 * each 0 until set.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.adapter.BaseRequest;

public class StopVodPlayRequest extends BaseRequest {

	/**
	 * Fixed so serialized copies stay readable if the class changes.
	 */
	private static final long serialVersionUID = -8306109304516878303L;
	private int loginHandle;
	private int vodHandle;
	public int getLoginHandle() {
		return loginHandle;
	}
	public void setLoginHandle(int loginHandle) {
		this.loginHandle = loginHandle;
	}
	public int getVodHandle() {
		return vodHandle;
	}
	public void setVodHandle(int vodHandle) {
		this.vodHandle = vodHandle;
	}
	
}
