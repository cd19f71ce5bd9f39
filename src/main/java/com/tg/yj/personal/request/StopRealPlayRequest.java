/*
 * Holds two int handles for a serializable request object, a login handle and a real-play handle,
 * each 0 until set.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.adapter.BaseRequest;

public class StopRealPlayRequest extends BaseRequest {
	
	/**
	 * Fixed so serialized copies stay readable if the class changes.
	 */
	private static final long serialVersionUID = -7989124449457023503L;
	private int loginHandle;
	private int realHandle;
	public int getLoginHandle() {
		return loginHandle;
	}
	public void setLoginHandle(int loginHandle) {
		this.loginHandle = loginHandle;
	}
	public int getRealHandle() {
		return realHandle;
	}
	public void setRealHandle(int realHandle) {
		this.realHandle = realHandle;
	}
	
}
