/*
 * Carries a feedback submission: a login handle plus time, software version, feedback type and
 * content, all as strings. Each string field has two setters, an sz-prefixed one and a shorter
 * alias, but only the sz-prefixed getters exist.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.adapter.BaseRequest;

/**
 * 反馈
 * 
 *
 */
public class FeedBackRequest extends BaseRequest{

	private static final long serialVersionUID = 4717933703133864214L;

	private int loginHandle;
	private String szTime;

	private String szSoftVersion;

	private String szBackType;

	private String szContent;

	public int getLoginHandle() {
		return loginHandle;
	}

	public void setLoginHandle(int loginHandle) {
		this.loginHandle = loginHandle;
	}

	public String getSzTime() {
		return szTime;
	}

	public void setSzTime(String szTime) {
		this.szTime = szTime;
	}

	public String getSzSoftVersion() {
		return szSoftVersion;
	}

	public void setSzSoftVersion(String szSoftVersion) {
		this.szSoftVersion = szSoftVersion;
	}

	public String getSzBackType() {
		return szBackType;
	}

	public void setSzBackType(String szBackType) {
		this.szBackType = szBackType;
	}

	public String getSzContent() {
		return szContent;
	}

	public void setSzContent(String szContent) {
		this.szContent = szContent;
	}

	/* Names used by the newer screens for the same fields. */
	public void setTime(String time) {
		// The aliases write the very same fields, so the last setter called wins: setSzTime("a")
		// then setTime("b") makes getSzTime return "b".
		this.szTime = time;
	}

	public void setSoftversion(String softversion) {
		this.szSoftVersion = softversion;
	}

	public void setBacktype(String backtype) {
		this.szBackType = backtype;
	}

	public void setContent(String content) {
		this.szContent = content;
	}
}
