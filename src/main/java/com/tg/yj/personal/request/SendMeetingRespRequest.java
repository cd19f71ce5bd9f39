/*
 * Answers an incoming call with the channel, the other party's user id and name, an int context
 * and a status. The status uses the codes in the class comment, and every value is sent as set.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.adapter.BaseRequest;

/**
 * 应答通话请求
 * status: 0 accept, 1 refuse, 2 busy, 3 video, 4 voice.
 */
public class SendMeetingRespRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;
	private int channel;
	private int status;
	private long userid;
	private String username;
	/**
	 * context is only stored and returned as set; this class gives it no meaning.
	 */
	private int context;

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public int getContext() {
		return context;
	}

	public void setContext(int context) {
		this.context = context;
	}
}
