package com.tg.yj.personal.entity;

import java.io.Serializable;

/**
 * The result of a login, as LoginHelper hands it over; kept by PreferencesHelper.saveObject.
 */
public class LoginInfo implements Serializable {
	/**
	 * Kept at 1 so saved objects still read back after compatible changes.
	 */
	private static final long serialVersionUID = 1L;
}
