/*
 * Plain mutable holder for a cloud-switch call: login handle, device and channel ids, and a
 * TGClientSDK.CloudSwitcher value. Setters store values without checks, and unset fields stay 0 or
 * null.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.adapter.BaseRequest;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;

public class CloudSwitchRequest extends BaseRequest {

	private static final long serialVersionUID = 5552915369777777180L;
	private int loginHandle;
	private long ipcId;
	private int chnId;
	/**
	 * The getter returns the same reference that was set, not a copy.
	 */
	private TGClientSDK.CloudSwitcher switcher;

	public int getLoginHandle() {
		return loginHandle;
	}

	public void setLoginHandle(int loginHandle) {
		this.loginHandle = loginHandle;
	}

	public long getIpcId() {
		return ipcId;
	}

	public void setIpcId(long ipcId) {
		this.ipcId = ipcId;
	}

	public int getChnId() {
		return chnId;
	}

	public void setChnId(int chnId) {
		this.chnId = chnId;
	}

	public TGClientSDK.CloudSwitcher getSwitcher() {
		return switcher;
	}

	public void setSwitcher(TGClientSDK.CloudSwitcher switcher) {
		this.switcher = switcher;
	}
}
