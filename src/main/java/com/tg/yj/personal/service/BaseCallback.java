/*
 * Root of every callback interface here, with one error-code handler.
 */
package com.tg.yj.personal.service;

public interface BaseCallback {
	public void onError(int errcode);
}
