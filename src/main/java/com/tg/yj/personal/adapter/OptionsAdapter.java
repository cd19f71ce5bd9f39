/*
 * Each row is built in code as a weighted text view plus a delete icon and reused through a
 * ViewHolder kept in the view's tag. The list is held by reference, not copied. Every bind
 * attaches fresh click listeners that capture that bind's position, so a recycled row reports its
 * current index. Taps never act directly: they post messages that the handler receives later on
 * its own thread.
 */
package com.tg.yj.personal.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the remembered-accounts drop-down of the login screen. A tap on a row sends message 1
 * with "selectIndex", a tap on its delete mark message 2 with "deleteIndex" to the handler.
 */
public class OptionsAdapter extends BaseAdapter {
	private Activity activity;
	private Handler handler;
	private ArrayList<String> list;
	private boolean showDelete;

	public OptionsAdapter(Activity activity, Handler handler, ArrayList<String> list, boolean showDelete) {
		this.activity = activity;
		this.handler = handler;
		this.list = list;
		this.showDelete = showDelete;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an account when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			// 10 dp in pixels, e.g. 20 px at density 2.0.
			int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
			row.setPadding(padding, padding, padding, padding);
			holder = new ViewHolder();
			holder.textView = new TextView(activity);
			// Weight 1 with zero width lets the text take the remaining width, while the icon
			// keeps its own size.
			row.addView(holder.textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			holder.deleteView = new ImageView(activity);
			holder.deleteView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
			row.addView(holder.deleteView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			convertView = row;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(list.get(position));
		// Set on every bind, because a recycled row keeps whatever visibility it had before.
		holder.deleteView.setVisibility(showDelete ? View.VISIBLE : View.GONE);
		// Replacing the listeners on each bind stops a recycled row from reporting the position it
		// had earlier.
		holder.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendIndex(1, "selectIndex", position);
			}
		});
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendIndex(2, "deleteIndex", position);
			}
		});
		return convertView;
	}

	private void sendIndex(int what, String key, int position) {
		// obtainMessage takes a pooled Message already aimed at this handler.
		Message msg = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putInt(key, position);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	class ViewHolder {
		TextView textView;
		ImageView deleteView;
	}
}
