package com.tg.yj.personal.adapter;

/**
 * Asks for a verification code, sent to a phone number or an e-mail address.
 */
public class GetIdentifyCodeRequest extends BaseRequest {
	private static final long serialVersionUID = 1L;
	/**
	 * Set the phone number or the e-mail, whichever the code should go to.
	 */
	private String phoneNum;
	private String email;

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
