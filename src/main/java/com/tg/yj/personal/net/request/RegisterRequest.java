/*
 * Registration input held in public fields that callers assign directly; type is an int for the
 * verification method, and handle is inherited.
 */
package com.tg.yj.personal.net.request;

/** 注册 **/
public class RegisterRequest extends BaseRequest{

	/**
	 * 用户账号
	 */
	public String accName;
	/**
	 * 用户密码
	 */
	public String accPwd;
	/**
	 * 用户名称
	 */
	public String nickName;
	/**
	 * 用户发送验证码的电话号码
	 */
	public String accPhone;
	/**
	 * 用户输入的验证码	 */
	public String validateCode;

	public 	String			clientId;


	public String accEmail;

	public int type;//验证方式

	public String accAddr;
	public String accDesc;
}
