/*
 * Login parameters for a session: server address and port, user and password, a node id, a login
 * type and the SDK message callback, each behind a getter and setter. The callback is transient,
 * so Java serialization skips it and a deserialized copy holds null there.
 */
package com.tg.yj.personal.adapter;

import com.tongguan.yuanjian.family.Utils.TGClientSDK;

/**
 * 登录请求
 */
public class LoginRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;
	private String serverIP;
	/**
	 * The port is a short, so ports above 32767 appear negative here; port & 0xFFFF gives the real
	 * value.
	 */
	private short serverPort;
	private String user;
	private String pwd;
	private String nodeID;
	private int loginType;
	/** Receives every asynchronous SDK message of the session; MsgService sets it. */
	private transient TGClientSDK.MsgCallBack callback;

	public String getServerIP() {
		return serverIP;
	}

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public short getServerPort() {
		return serverPort;
	}

	public void setServerPort(short serverPort) {
		this.serverPort = serverPort;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getNodeID() {
		return nodeID;
	}

	public void setNodeID(String nodeID) {
		this.nodeID = nodeID;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public TGClientSDK.MsgCallBack getCallback() {
		return callback;
	}

	public void setCallback(TGClientSDK.MsgCallBack callback) {
		this.callback = callback;
	}
}
