/*
 * Carries only the login handle for the logout; it stays 0 if never set.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.adapter.BaseRequest;

/**
 * 注销请求
 * 
 *
 */
public class LogoutRequest extends BaseRequest {

	private static final long serialVersionUID = -6986183293079578098L;
	private int loginHandle;

	public int getLoginHandle() {
		return loginHandle;
	}

	public void setLoginHandle(int loginHandle) {
		this.loginHandle = loginHandle;
	}

	
}
