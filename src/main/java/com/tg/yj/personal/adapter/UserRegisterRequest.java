/*
 * Request bean for registering an account: nickname, password, phone, e-mail and a login count,
 * each in a plain field with a getter and setter and no validation. The fixed serialVersionUID
 * keeps serialized copies compatible while the fields stay unchanged.
 */
package com.tg.yj.personal.adapter;

/**
 * Registers a user account.
 */
public class UserRegisterRequest extends BaseRequest {
	private static final long serialVersionUID = 1L;
	private String nickname;
	private String pwd;
	private String phone;
	private String email;
	/** how many clients may be logged in at once */
	private int loginnum;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getLoginnum() {
		return loginnum;
	}

	public void setLoginnum(int loginnum) {
		this.loginnum = loginnum;
	}
}
