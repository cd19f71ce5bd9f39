/*
 * Login success takes data of any type; authorization success takes JSON.
 */
package com.tg.yj.personal.service;

import org.json.JSONObject;

public interface LoginCallback extends BaseCallback {
	public <T> void onLoginSuccess(T data);
	public void onAuthorSuccess(JSONObject jsonObj);
}
