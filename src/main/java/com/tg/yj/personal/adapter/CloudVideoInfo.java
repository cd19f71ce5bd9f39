/*
 * Plain holder of one cloud recording's id, size, type and start and end time, with no checks.
 */
package com.tg.yj.personal.adapter;

/**
 * A recording kept in the cloud storage of a camera.
 */
public class CloudVideoInfo {
	private int id;
	private int size;
	private int type;
	/**
	 * Start and end are kept as given strings; nothing here parses them or checks that start comes
	 * before end.
	 */
	private String startTime;
	private String endTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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
