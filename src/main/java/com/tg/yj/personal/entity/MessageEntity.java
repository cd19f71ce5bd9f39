/*
 * Plain Serializable holder whose public fields are read and written directly.
 */
package com.tg.yj.personal.entity;

import java.io.Serializable;

public class MessageEntity implements Serializable {

    public long msgId;

	public String account;

	public String title;

	public String content;

	public String time;
	public int isRead;

}
