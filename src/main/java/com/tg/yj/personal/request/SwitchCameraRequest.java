/*
 * Holds a serializable request with an int login handle, the int flag nTurnOff and a long ipcId,
 * each 0 until set through its setter.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.adapter.BaseRequest;

public class SwitchCameraRequest extends BaseRequest {
	/**
	 * Fixed so serialized copies stay readable if the class changes.
	 */
	private static final long serialVersionUID = 1537519192961349728L;
	private int loginHandle;
	private int nTurnOff;
	private long ipcId;
	
	public int getLoginHandle() {
		return loginHandle;
	}
	public void setLoginHandle(int loginHandle) {
		this.loginHandle = loginHandle;
	}
	public int getnTurnOff() {
		return nTurnOff;
	}
	public void setnTurnOff(int nTurnOff) {
		this.nTurnOff = nTurnOff;
	}
	public long getIpcId() {
		return ipcId;
	}
	public void setIpcId(long ipcId) {
		this.ipcId = ipcId;
	}
	
}
