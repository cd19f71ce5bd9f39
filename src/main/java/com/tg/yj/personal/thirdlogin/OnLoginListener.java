/*
 * Callbacks for a login result map keyed by platform name and for registering with a UserInfo.
 */
package com.tg.yj.personal.thirdlogin;

import java.util.HashMap;

public interface OnLoginListener {
    boolean onLogin(String platform, HashMap<String, Object> res);
    boolean onRegister(UserInfo info);
}
