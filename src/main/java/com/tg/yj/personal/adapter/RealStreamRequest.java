/*
 * Bundles the inputs for a live stream: a login handle, the device node id as a long, a channel,
 * an int context, and three TGClientSDK callbacks for decoded data, YUV frames and notifications.
 * The setters store references exactly as given, so the callbacks stay reachable for as long as
 * this request is.
 */
package com.tg.yj.personal.adapter;

import com.tongguan.yuanjian.family.Utils.TGClientSDK;

/**
 * 实时流请求参数
 * 
 */
public class RealStreamRequest extends BaseRequest {

	private static final long serialVersionUID = 3304791690816817248L;
    private int loginHandle;
    private long ipcNid;
    private int chanleId;
    /**
     * An int passed through as set; this class gives it no meaning.
     */
    private int context;
	
	private TGClientSDK.DecCallBack decCallback; 	
	private TGClientSDK.YuvCallBack yucCallback; 
	private TGClientSDK.TGNotify nofityCB;
	
	public int getLoginHandle() {
		return loginHandle;
	}
	public void setLoginHandle(int loginHandle) {
		this.loginHandle = loginHandle;
	}
	public long getIpcNid() {
		return ipcNid;
	}
	public void setIpcNid(long ipcNid) {
		this.ipcNid = ipcNid;
	}
	public int getChanleId() {
		return chanleId;
	}
	public void setChanleId(int chanleId) {
		this.chanleId = chanleId;
	}
	/**
	 * Static accessor for the serialization constant; it returns the same value for every
	 * instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public TGClientSDK.DecCallBack getDecCallback() {
		return decCallback;
	}
	public void setDecCallback(TGClientSDK.DecCallBack decCallback) {
		this.decCallback = decCallback;
	}
	public TGClientSDK.YuvCallBack getYucCallback() {
		return yucCallback;
	}
	public void setYucCallback(TGClientSDK.YuvCallBack yucCallback) {
		this.yucCallback = yucCallback;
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
