package com.tg.yj.personal.request;

import java.io.Serializable;

/**
 * 请求应答的基类。mRspCode is the result code of the request.
 */
public class BaseRespone implements Serializable {

	/**
	 * Kept at 1 so serialized answers still load after unrelated edits.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 until set.
	 */
	public int mRspCode;
}
