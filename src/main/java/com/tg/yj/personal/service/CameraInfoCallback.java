/*
 * Callback for camera information delivered as a JSON object.
 */
package com.tg.yj.personal.service;

import org.json.JSONObject;

public interface CameraInfoCallback extends BaseCallback {
	public void onGetCameraInfo(JSONObject jsonObj);
}
