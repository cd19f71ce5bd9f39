package com.tg.yj.personal.alarm;

import com.tg.yj.personal.adapter.BaseRequest;

/**
 * Asks the alarm service for the alarm messages of a user in a time range (from index, at most total).
 */
public class GetAlarmListRequest extends BaseRequest {
	private static final long serialVersionUID = 1L;
	private String username;
	/**
	 * Offset of the first message; total caps how many come back, so it is a page size, not the
	 * number of messages there are.
	 */
	private int index;
	private int total;
	private String start_time;
	private String end_time;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
}
