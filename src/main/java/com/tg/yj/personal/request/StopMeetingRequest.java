/*
 * Ends a call, naming it by channel and the other party by user id and name; these are three of
 * the values SendMeetingRespRequest carries.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.adapter.BaseRequest;

/**
 * 结束通话
 */
public class StopMeetingRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;
	private int channel;
	private long userid;
	private String username;

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
