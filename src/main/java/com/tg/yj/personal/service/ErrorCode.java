package com.tg.yj.personal.service;

/**
 * 请求结果码
 */
public class ErrorCode {

	/** 成功 */
	public static final int PPS_SUCCESS = 0;
}
