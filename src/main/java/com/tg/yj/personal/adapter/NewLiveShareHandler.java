package com.tg.yj.personal.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import com.tg.yj.personal.entity.LiveInfo;
import com.tg.yj.personal.utils.ToolUtils;

import java.util.List;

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
		onCollectReply(msg, adapter.items, adapter.lastPosition, adapter.context, adapter);
	}

	/** The collect reply of a list of LiveInfo items whose item at lastPosition was tapped. */
	static void onCollectReply(Message msg, List items, int lastPosition, Context context, BaseAdapter adapter) {
		// Other messages and empty replies are ignored.
		if (msg.what != 456 || msg.obj == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject((String) msg.obj);
			// Result "0" is success; a missing result reads as "" and counts as a failure.
			if ("0".equals(json.optString("result"))) {
				// This is the item at lastPosition when the reply arrives, not when the request
				// was sent.
				LiveInfo item = (LiveInfo) items.get(lastPosition);
				// Toggles the local state and keeps the count in step: going from 1 to 0 lowers
				// the count by one.
				if (item.isCollected() == 1) {
					item.setCollected(0);
					item.setCollection(item.getCollection() - 1);
				} else {
					item.setCollected(1);
					item.setCollection(item.getCollection() + 1);
				}
				adapter.notifyDataSetChanged();
			} else {
				ToolUtils.showTip(context, json.optString("message"), true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
