/*
 * Request bean for submitting feedback: the user id, a time string, the app's software version,
 * the feedback kind and its text. Each value sits in a plain field with a getter and setter, and
 * none of them are checked. The fixed serialVersionUID keeps serialized copies compatible while
 * the fields stay the same.
 */
package com.tg.yj.personal.adapter;

/**
 * Sends the user's feedback.
 */
public class FeedBackRequest extends BaseRequest {
	private static final long serialVersionUID = 1L;
	private int userid;
	private String time;
	private String softversion;
	/** kind of feedback */
	private int backtype;
	private String content;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSoftversion() {
		return softversion;
	}

	public void setSoftversion(String softversion) {
		this.softversion = softversion;
	}

	public int getBacktype() {
		return backtype;
	}

	public void setBacktype(int backtype) {
		this.backtype = backtype;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
