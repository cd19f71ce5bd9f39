/*
 * Feeds a list view with message rows from a list handed in through setList, showing title,
 * content, a formatted time and an unread marker. A row is inflated only when no convertView is
 * offered. Its ViewHolder is kept in the view's tag, so reusing the row skips the findViewById
 * lookups.
 */
package com.tg.yj.personal.adapter.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.entity.MessageEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 消息列表适配器
 */
public class MessageListAdapter extends BaseAdapter {

	/**
	 * Minute precision: the seconds and milliseconds of the stored time are dropped from the shown
	 * text.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);
	private Context context;
	private List entities;

	public MessageListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Reports zero rows until setList has supplied a list.
		return entities == null ? 0 : entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities == null ? null : (MessageEntity) entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_view_message, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageEntity entity = (MessageEntity) entities.get(position);
		holder.titleView.setText(entity.title);
		holder.contentView.setText(entity.content);
		// time must hold epoch milliseconds as a decimal string; any other text makes parseLong
		// throw NumberFormatException.
		Date date = new Date(Long.parseLong(entity.time));
		holder.dateView.setText(dateFormat.format(date));
		// Only isRead equal to 0 shows the marker; every other value hides it, and GONE also frees
		// its space.
		if (entity.isRead == 0) {
			holder.readIcon.setVisibility(View.VISIBLE);
		} else {
			holder.readIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setList(List entities) {
		this.entities = entities;
		// The list is kept by reference, so later changes to it need another notifyDataSetChanged
		// to reach the screen.
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		TextView titleView;
		TextView dateView;
		TextView contentView;
		ImageView readIcon;

		public ViewHolder(View v) {
			titleView = (TextView) v.findViewById(R.id.tv_message_title);
			dateView = (TextView) v.findViewById(R.id.tv_message_date);
			contentView = (TextView) v.findViewById(R.id.tv_message_content);
			readIcon = (ImageView) v.findViewById(R.id.img_read);
		}
	}

}
