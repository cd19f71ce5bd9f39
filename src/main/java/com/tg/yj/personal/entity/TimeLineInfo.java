/*
 * Serializable entry that pairs a date string with a checked flag and a position. The constructor
 * sets only date and isCheck, so position stays 0 until setPosition is called, and toString leaves
 * position out.
 */
package com.tg.yj.personal.entity;

import java.io.Serializable;

public class TimeLineInfo implements Serializable{
	private String date;
	private boolean isCheck;
	private int position;

	public TimeLineInfo(String date, boolean isCheck) {
		super();
		this.date = date;
		this.isCheck = isCheck;
	}

	public String getDate() {
		return date;
	}

	public int getPosition() {
		return position;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public String toString() {
		return "TimeLineInfo [data=" + date + ", isCheck=" + isCheck + "]";
	}

}
