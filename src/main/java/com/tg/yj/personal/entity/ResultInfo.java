/*
 * Holds an int result code and a message in package-private fields. toString wraps the message in
 * quotes and prints message='null' when it is unset.
 */
package com.tg.yj.personal.entity;

public class ResultInfo {

	int result;
	String message;
	
	
	public String getMessage() {
		return message;
	}
	public int getResult() {
		return result;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setResult(int result) {
		this.result = result;
	}
	@Override
	public String toString() {
		return "ResultInfo{" +
				"result=" + result +
				", message='" + message + '\'' +
				'}';
	}
}
