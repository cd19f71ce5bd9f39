/*
 * Holds only the device login handle, which stays 0 until setLoginHandle is called.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.net.request.BaseRequest;

public class DeviceGetConfigRequest extends BaseRequest {
	private int loginHandle = 0; // 设备登录成功后返回的句柄
	public  int getLoginHandle() {
		return loginHandle;
	}
	public void setLoginHandle(int loginHandle) {
		this.loginHandle = loginHandle;
	}
}
