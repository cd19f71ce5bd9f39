/*
 * Serializable record of an account, name, phone, time string and int status, stored and returned
 * unchanged through its accessors.
 */
package com.tg.yj.personal.entity;

import java.io.Serializable;

public class DialInfo implements Serializable {

	private String account;
	private String name;
	private String phone;
	/**
	 * time is text and status is a raw int; this class neither parses the time nor restricts the
	 * status values.
	 */
	private String time;
	private int status;

	public String getAccount() {
		return account;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public int getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
