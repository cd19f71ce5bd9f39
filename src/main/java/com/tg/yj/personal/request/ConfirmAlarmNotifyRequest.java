/*
 * Names the alarm message, by msgId, that is to be marked as handled; msgId stays 0 until setMsgId
 * is called.
 */
package com.tg.yj.personal.request;

import com.tg.yj.personal.adapter.BaseRequest;

/**
 * 确认已处理报警消息
 */
public class ConfirmAlarmNotifyRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;
	private int msgId;

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
}
