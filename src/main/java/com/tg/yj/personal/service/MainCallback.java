/*
 * Main-screen callback: four handlers take a JSON object, onRefreshDeviceList takes nothing, and
 * errors arrive through onError.
 */
package com.tg.yj.personal.service;

import org.json.JSONObject;

public interface MainCallback extends BaseCallback {

	public void onQueryAlarmRecordsSuccess(JSONObject jsonObj);

	public void onStartRealPlaySuccess(JSONObject jsonObj);

	public void onGetCameraInfo(JSONObject jsonObj);

	public void onCloudStorageQuery(JSONObject jsonObj);

	public void onRefreshDeviceList();

}
