/*
 * Each row gets its own listener holding the adapter and the row index. A click reads the event at
 * that index and opens PlayAlarmActivity from the adapter's owning activity, passing the event
 * under EXTRA_ALARM_INFO.
 */
package com.tg.yj.personal.activity;

import android.content.Intent;
import android.view.View;

import com.tg.yj.personal.entity.EventReminderInfo;

/**
 * Play icon of an event: opens the player of that event's recording.
 */
public class AlarmPlayClickListener implements View.OnClickListener {

	private AlarmListActivity.DateAdapter adapter;
	private int position;

	public AlarmPlayClickListener(AlarmListActivity.DateAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		AlarmListActivity activity = adapter.getOwner();
		EventReminderInfo info = (EventReminderInfo) adapter.getItem(position);
		Intent intent = new Intent(activity, PlayAlarmActivity.class);
		intent.putExtra(PlayAlarmActivity.EXTRA_ALARM_INFO, info);
		activity.startActivity(intent);
	}
}
