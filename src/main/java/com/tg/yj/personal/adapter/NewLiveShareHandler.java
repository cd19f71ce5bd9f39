package com.tg.yj.personal.adapter;

import android.os.Handler;
import android.os.Message;

import com.tg.yj.personal.entity.LiveInfo;
import com.tg.yj.personal.utils.ToolUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of a collect request (message 456): on success the item last tapped changes its collected
 * state and count; otherwise the server's message is shown.
 */
public class NewLiveShareHandler extends Handler {

	private NewLiveAdapter adapter;

	public NewLiveShareHandler(NewLiveAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 456 || msg.obj == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject((String) msg.obj);
			if ("0".equals(json.optString("result"))) {
				LiveInfo item = (LiveInfo) adapter.items.get(adapter.lastPosition);
				if (item.isCollected() == 1) {
					item.setCollected(0);
					item.setCollection(item.getCollection() - 1);
				} else {
					item.setCollected(1);
					item.setCollection(item.getCollection() + 1);
				}
				adapter.notifyDataSetChanged();
			} else {
				ToolUtils.showTip(adapter.context, json.optString("message"), true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
