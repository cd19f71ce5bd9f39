/*
 * Holder for the login handle, node id and channel id that identify a device to delete; values are
 * stored unchecked and default to 0.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.adapter.BaseRequest;

public class DelDeviceRequest extends BaseRequest{

	private static final long serialVersionUID = 1L;
	
	private int loginHandle;
	private long nodeId;
	private int chnId;
	
	public int getLoginHandle() {
		return loginHandle;
	}
	public void setLoginHandle(int loginHandle) {
		this.loginHandle = loginHandle;
	}
	public long getNodeId() {
		return nodeId;
	}
	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}
	public int getChnId() {
		return chnId;
	}
	public void setChnId(int chnId) {
		this.chnId = chnId;
	}
	
}
