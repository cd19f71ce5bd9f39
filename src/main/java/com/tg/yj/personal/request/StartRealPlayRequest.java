/*
 * Parameter holder for starting live video: login handle, device id, channel id, three TGClientSDK
 * callbacks and an int context. Values are stored unchecked, and the callbacks are returned by
 * reference, not copied.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.adapter.BaseRequest;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;

/**
 * 开始视频联动
 * 
 *
 */
public class StartRealPlayRequest extends BaseRequest{

	private static final long serialVersionUID = -5617702337540008919L;
	private int loginHandle;
	/**
	 * The accessors here are getLlIpcId and getChnID, not getIpcId and getChnId as in the cloud
	 * and device requests, so code that copies values between these classes must map the names by
	 * hand.
	 */
	private long llIpcId;
	private int chnID;
	private TGClientSDK.DecCallBack decCB;
	private TGClientSDK.YuvCallBack yuvCB;
	private TGClientSDK.TGNotify nofityCB;
	private int context;

	public int getLoginHandle() {
		return loginHandle;
	}

	public void setLoginHandle(int loginHandle) {
		this.loginHandle = loginHandle;
	}

	public long getLlIpcId() {
		return llIpcId;
	}

	public void setLlIpcId(long llIpcId) {
		this.llIpcId = llIpcId;
	}

	public int getChnID() {
		return chnID;
	}

	public void setChnID(int chnID) {
		this.chnID = chnID;
	}

	public TGClientSDK.DecCallBack getDecCB() {
		return decCB;
	}

	public void setDecCB(TGClientSDK.DecCallBack decCB) {
		this.decCB = decCB;
	}

	public TGClientSDK.YuvCallBack getYuvCB() {
		return yuvCB;
	}

	public void setYuvCB(TGClientSDK.YuvCallBack yuvCB) {
		this.yuvCB = yuvCB;
	}

	public TGClientSDK.TGNotify getNofityCB() {
		return nofityCB;
	}

	public void setNofityCB(TGClientSDK.TGNotify nofityCB) {
		this.nofityCB = nofityCB;
	}

	public int getContext() {
		return context;
	}

	public void setContext(int context) {
		this.context = context;
	}

}
