/*
 * Base class for request objects. It carries a handle, kept on serialization, plus a callback and
 * loading dialog in transient fields that are dropped when a request is serialized.
 */
package com.tg.yj.personal.adapter;

import android.app.Dialog;

import com.tg.yj.personal.service.PersonManager;

import java.io.Serializable;

/**
 * 父request类。是call命令的基类。 
 */
public class BaseRequest implements Serializable{
	/**
	 * Fixed version id, so serialized requests stay compatible as long as this value is unchanged.
	 */
	private static final long serialVersionUID = 7244570891935767236L;
	private long handle;
	/** Result receiver and loading dialog of the one-argument PersonManager.doXxx(request) calls. */
	private transient PersonManager.RequestCallBack<?> requestCallback;
	/**
	 * Transient like the callback, so a deserialized request comes back with no dialog.
	 */
	private transient Dialog loadingDialog;

	public long getHandle() {
		return handle;
	}

	public void setHandle(long handle) {
		this.handle = handle;
	}

	public PersonManager.RequestCallBack<?> getRequestCallback() {
		return requestCallback;
	}

	public void setRequestCallback(PersonManager.RequestCallBack<?> requestCallback) {
		this.requestCallback = requestCallback;
	}

	public Dialog getLoadingDialog() {
		return loadingDialog;
	}

	public void setLoadingDialog(Dialog loadingDialog) {
		this.loadingDialog = loadingDialog;
	}
	
	
}
