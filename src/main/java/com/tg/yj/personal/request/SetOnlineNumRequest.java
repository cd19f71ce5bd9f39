/*
 * Holds a login handle and an int online count to report; both default to 0, and any int,
 * including a negative one, is stored unchanged.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.adapter.BaseRequest;

/**
 * 在线人数请求
 * 
 *
 */
public class SetOnlineNumRequest extends BaseRequest{

	private static final long serialVersionUID = 6404377763080095960L;
	private int loginHandle;
	private int onlineNum;
	public int getLoginHandle() {
		return loginHandle;
	}
	public void setLoginHandle(int loginHandle) {
		this.loginHandle = loginHandle;
	}
	public int getOnlineNum() {
		return onlineNum;
	}
	public void setOnlineNum(int onlineNum) {
		this.onlineNum = onlineNum;
	}
	
}
