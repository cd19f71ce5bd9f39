package com.tg.yj.personal.alarm;

import com.tg.yj.personal.adapter.BaseRequest;

/**
 * Asks the platform for the alarm messages of a time range, a page at a time (from startIndex, at most limit).
 */
public class AlarmNotifyRequest extends BaseRequest {
	private static final long serialVersionUID = 1L;
	/**
	 * Offset of the first message of the page; the next page starts at startIndex + limit, e.g. 0,
	 * 20, 40 with limit 20.
	 */
	private int startIndex;
	private int limit;
	private String startTime;
	private String endTime;

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
