/*
 * Every click opens AlarmListActivity from the adapter's context with TYPE_ALBUM under
 * EXTRA_ACTIVITY_TYPE.
 */
package com.tg.yj.personal.adapter.album;

import android.content.Intent;
import android.view.View;

import com.tg.yj.personal.activity.AlarmListActivity;

/**
 * The arrow of an alarm recording row: goes to the alarm list.
 */
public class GoToClickListener implements View.OnClickListener {

    private AlarmVideoListAdapter adapter;

    public GoToClickListener(AlarmVideoListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Nothing about the clicked row or its position is read, so every row's arrow opens the
        // same list.
        Intent intent = new Intent(adapter.context, AlarmListActivity.class);
        intent.putExtra(AlarmListActivity.EXTRA_ACTIVITY_TYPE, AlarmListActivity.TYPE_ALBUM);
        adapter.context.startActivity(intent);
    }
}
