/*
 * Parameters for a file search: an int login handle, a channel, start and end times as longs, an
 * int context value and a NetDeviceSDK.FindFileCallBack. Each field has a getter and a setter.
 */
package com.tg.yj.personal.request;

import com.tg.sdk.lib.NetDeviceSDK;
import com.tg.yj.personal.net.request.BaseRequest;

public class DeviceFindFileRequest extends BaseRequest {
	private int loginHandle;
	private int channal;
	private long startTime;
	private long endTime;
	private int context;
	/**
	 * The callback is held by reference and stays null until setCallback is called.
	 */
	private NetDeviceSDK.FindFileCallBack callback;

	public NetDeviceSDK.FindFileCallBack getCallback() {
		return callback;
	}

	public int getChannal() {
		return channal;
	}

	public int getContext() {
		return context;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getLoginHandle() {
		return loginHandle;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setCallback(NetDeviceSDK.FindFileCallBack callback) {
		this.callback = callback;
	}

	public void setChannal(int channal) {
		this.channal = channal;
	}

	public void setContext(int context) {
		this.context = context;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setLoginHandle(int loginHandle) {
		this.loginHandle = loginHandle;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

}
