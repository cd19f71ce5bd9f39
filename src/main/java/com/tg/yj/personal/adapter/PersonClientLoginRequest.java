/*
 * Holds the three login values that FamilyManager passes to personClientLoginReq in the order
 * nodetype, accountType, nodeid, through plain getters and setters with no checks.
 */
package com.tg.yj.personal.adapter;

/**
 * 客户端登陆请求参数
 * 
 */
public class PersonClientLoginRequest extends BaseRequest{
	private static final long serialVersionUID = -1469524938402106838L;
	/** 登陆身份 */
	private int nodetype;
	/** 账号类型 */
	private int accountType;
	/** 节点ID */
	private String nodeid;

	public int getNodetype() {
		return nodetype;
	}
	public void setNodetype(int nodetype) {
		this.nodetype = nodetype;
	}
	public int getAccountType() {
		return accountType;
	}
	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}
	public String getNodeid() {
		return nodeid;
	}
	public void setNodeid(String nodeid) {
		this.nodeid = nodeid;
	}
}
