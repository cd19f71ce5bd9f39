package com.tg.yj.personal.activity;

import android.view.View;

import com.tg.yj.personal.entity.EventReminderInfo;

/**
 * Delete icon of an event: marks that one event and sends its id to the delete request, whose
 * answer removes the marked rows.
 */
public class AlarmDeleteClickListener implements View.OnClickListener {

	private AlarmListActivity.DateAdapter adapter;
	private int position;

	public AlarmDeleteClickListener(AlarmListActivity.DateAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		AlarmListActivity activity = adapter.getOwner();
		EventReminderInfo info = (EventReminderInfo) adapter.getItem(position);
		// The row is marked in both the item and checkedStates, so the delete answer finds it
		// among the marked rows.
		info.setCheck(true);
		activity.checkedStates.set(position, true);
		// The id goes as a decimal string, e.g. 42 becomes "42".
		activity.new DeleteAlarmInfoThread("" + info.getId()).execute();
	}
}
