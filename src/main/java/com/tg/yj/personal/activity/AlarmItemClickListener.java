package com.tg.yj.personal.activity;

import android.view.View;
import android.widget.AdapterView;

import com.tg.yj.personal.entity.EventReminderInfo;

/**
 * In edit mode a tap on an event checks or unchecks it for deletion; otherwise it does nothing.
 */
public class AlarmItemClickListener implements AdapterView.OnItemClickListener {

	private AlarmListActivity activity;

	public AlarmItemClickListener(AlarmListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// type_edit is static, so every alarm list shares the same mode.
		if (AlarmListActivity.type_edit == AlarmListActivity.TYPE_NORMAL) {
			return;
		}
		EventReminderInfo info = (EventReminderInfo) activity.alarmInfos.get(position);
		boolean checked = !info.isCheck();
		info.setCheck(checked);
		// The item's flag and checkedStates are kept in step, so checkedStates must be as long as
		// alarmInfos.
		activity.checkedStates.set(position, checked);
		activity.adapter.notifyDataSetChanged();
	}
}
