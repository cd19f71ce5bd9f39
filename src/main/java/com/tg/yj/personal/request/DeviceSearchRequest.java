/*
 * Holds a NetDeviceSDK.FindDeviceCallBack and an int userdata for a device search. The accessors
 * come before the field declarations, which Java allows.
 */
package com.tg.yj.personal.request;

import com.tg.sdk.lib.NetDeviceSDK;
import com.tg.yj.personal.net.request.BaseRequest;

public class DeviceSearchRequest extends BaseRequest {
	public NetDeviceSDK.FindDeviceCallBack getCb() {
		return cb;
	}

	public int getUserdata() {
		return userdata;
	}

	public void setCb(NetDeviceSDK.FindDeviceCallBack cb) {
		this.cb = cb;
	}

	public void setUserdata(int userdata) {
		this.userdata = userdata;
	}

	private NetDeviceSDK.FindDeviceCallBack cb;

	private int userdata;

}
