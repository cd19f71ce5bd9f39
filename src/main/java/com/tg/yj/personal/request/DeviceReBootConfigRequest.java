/*
 * Carries an int channel value and an int wait-timeout value, both 0 until set, with plain
 * accessors.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.net.request.BaseRequest;

public class DeviceReBootConfigRequest extends BaseRequest {
	private	int		chn;//通道数
	private	int		waittime;//等待超时参数
	public int getChn() {
		return chn;
	}
	public int getWaittime() {
		return waittime;
	}
	public void setChn(int chn) {
		this.chn = chn;
	}
	public void setWaittime(int waittime) {
		this.waittime = waittime;
	}
	
}
