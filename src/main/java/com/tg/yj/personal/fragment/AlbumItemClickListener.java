/*
 * Turns the position of a tapped album cell into an Intent and starts it from the fragment. The
 * alarm list and the video list each get an extra naming the album as caller; the picture list
 * gets none.
 */
package com.tg.yj.personal.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tg.yj.personal.activity.AlarmListActivity;
import com.tg.yj.personal.activity.album.AlbumImageListActivity2;
import com.tg.yj.personal.activity.album.AlbumVideoListActivity;

/**
 * The album's cells: 0 opens the alarms, 1 the pictures, 2 the videos.
 */
public class AlbumItemClickListener implements AdapterView.OnItemClickListener {

	private AlbumFragment fragment;

	public AlbumItemClickListener(AlbumFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		switch (position) {
		case 0:
			intent = new Intent(fragment.getActivity(), AlarmListActivity.class);
			intent.putExtra(AlarmListActivity.EXTRA_ACTIVITY_TYPE, AlarmListActivity.TYPE_ALBUM);
			break;
		case 1:
			intent = new Intent(fragment.getActivity(), AlbumImageListActivity2.class);
			break;
		case 2:
			intent = new Intent(fragment.getActivity(), AlbumVideoListActivity.class);
			intent.putExtra(AlbumVideoListActivity.EXTRA_TYPE_ACTIVITY, AlbumVideoListActivity.TYPE_ALBUM);
			break;
		// Other positions return here, so intent is always assigned before it is used below.
		default:
			return;
		}
		fragment.startActivity(intent);
	}
}
