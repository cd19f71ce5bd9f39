/*
 * Stores one callback of type T and forwards error codes to it, ignoring errors while no callback
 * is set.
 */
package com.tg.yj.personal.service;

public abstract class CallbackBridge<T extends BaseCallback>{
	protected T callback;
	
	protected void onError(int errcode){
		if(callback != null){
			callback.onError(errcode);
		}
	}
	public T getCallback() {
		return callback;
	}

	public void setCallback(T callback){
		this.callback = callback;
	}
}
