package com.tg.yj.personal.thirdlogin;

/**
 * The third-party user handed to registration: the platform user name and, as note, its user id.
 */
public class UserInfo {

	/**
	 * Both stay null until set; nothing here checks them.
	 */
	private String userName;
	private String userNote;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserNote() {
		return userNote;
	}

	public void setUserNote(String userNote) {
		this.userNote = userNote;
	}
}
