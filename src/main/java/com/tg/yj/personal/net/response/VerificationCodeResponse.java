/*
 * Reply with an int result, a message and a nested Data holding validateCode and accName; Data is
 * an inner, non-static class.
 */
package com.tg.yj.personal.net.response;

public class VerificationCodeResponse extends BaseResponse{

	public class Data{
		/**
		 * 生成的验证码
		 */
		public String validateCode;
		public String accName;
	}

	public int result;
	public String	message;

	public Data data;
}
