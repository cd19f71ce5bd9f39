/*
 * Holds one BaseCallback and offers typed views of it. Each getExisting method casts the callback
 * the first time it matches an interface and caches that cast. setCallback clears all three
 * caches, so the next lookup re-checks the new callback.
 */
package com.tg.yj.personal.service;

public class MsgBridge extends CallbackBridge<BaseCallback>{
	private  LoginCallback myLoginCallback;
	private  MainCallback myMainCallback;
	private  CameraInfoCallback cameraInfoCallback;
	
	public  LoginCallback getExistingLoginCallback(){
		// A callback that does not implement LoginCallback yields null, and that result is not
		// cached, so it is checked again on each call.
		if(myLoginCallback == null && callback != null && callback instanceof LoginCallback){
			myLoginCallback = (LoginCallback)callback;
		}
		return myLoginCallback;
	}
	public  MainCallback getExistingMainCallback(){
		if(myMainCallback == null && callback != null && callback instanceof MainCallback){
			myMainCallback = (MainCallback)callback;
		}
		return myMainCallback;
	}
	public CameraInfoCallback getExistingCameraInfoCallback(){
		if(cameraInfoCallback == null && callback != null && callback instanceof CameraInfoCallback){
			cameraInfoCallback = (CameraInfoCallback)callback;
		}
		return cameraInfoCallback;
	}
	@Override
	public void setCallback(BaseCallback callback) {
		super.setCallback(callback);
		// Caches are cleared after storing, so a null callback makes every getExisting method
		// return null.
		myLoginCallback = null;
		myMainCallback = null;
		cameraInfoCallback = null;	
	}
	
	
	/**
	 * Returns the stored callback as T, or null when none is set.
	 */
	public  <T extends  BaseCallback> T getMyCallback(Class<T> class1 ) {
		if(callback!=null){
			return (T)callback;
		}else{
			return null;
		}
	};
}
