/*
 * Callback for cloud storage query results as JSON.
 */
package com.tg.yj.personal.service;

import org.json.JSONObject;

public interface CloudStoregeCallback extends BaseCallback {
	public void onCloudStorageQuery(JSONObject jsonObj);

}
