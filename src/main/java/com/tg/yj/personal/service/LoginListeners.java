/*
 * Takes a login request together with the dialog listener that receives its outcome.
 */
package com.tg.yj.personal.service;

import com.tg.yj.personal.adapter.LoginRequest;
import com.tg.yj.personal.adapter.PDialogListener;

public interface LoginListeners {
	public void onLoginClick(LoginRequest req,PDialogListener plistener);
}
