/*
 * Holds the user id, switch state and node id that FamilyManager passes to sendSwitchcamReq in
 * that order, through plain getters and setters.
 */
package com.tg.yj.personal.adapter;

/**
 * 开启/关闭远程设备
 * 
 *
 */
public class SwitchCamRequest extends BaseRequest{

	private static final long serialVersionUID = 1007913232608558822L;
	/** 用户id */
	private int userid;
	/** 远程开关状态 */
	private int Turnoff;
	/** 节点id */
	private String nodeid;
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getTurnoff() {
		return Turnoff;
	}
	public void setTurnoff(int turnoff) {
		// The field is named Turnoff, so no this is needed.
		Turnoff = turnoff;
	}
	public String getNodeid() {
		return nodeid;
	}
	public void setNodeid(String nodeid) {
		this.nodeid = nodeid;
	}
	
}
