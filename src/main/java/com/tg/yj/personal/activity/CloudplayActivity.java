/*
 * Plays one cloud-stored file as a video-on-demand stream, on top of the shared PlayVideoActivity
 * screen. The activity registers itself as the playback listener. When the base class calls
 * onPlayback, it builds stream parameters from the "file_id" and "ipc_id" extras and the last
 * signed-in account, then starts PlayVideoUtil.
 */
package com.tg.yj.personal.activity;

import android.os.Bundle;
import android.view.View;

import com.tg.yj.personal.adapter.CallBackInterface;
import com.tg.yj.personal.adapter.InitStreamParams;
import com.tg.yj.personal.utils.LogUtil;
import com.tg.yj.personal.utils.PlayVideoUtil;
import com.tg.yj.personal.utils.ToolUtils;

/**
 * 
 * 
 * 云存储回放页面
 * 
 * */

public class CloudplayActivity extends PlayVideoActivity implements
		PlayVideoActivity.OnPlaybackListeners {

	private long ipcId;

	private int fileId;
	String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the values are in place while the base class's onCreate
		// runs.
		playback = false;
		playtype = 2;
		super.onCreate(savedInstanceState);
		ll_menu_progress.setVisibility(View.VISIBLE);
		fileId = getIntent().getIntExtra("file_id", -1);
		ipcId = getIntent().getLongExtra("ipc_id", 0);
		title = getIntent().getStringExtra("ipc_name");
		setPlaybackCallback(this);

		if (btn_history_video.getVisibility() == View.VISIBLE) {
			btn_history_video.setVisibility(View.INVISIBLE);
		}
	}

	private void initVodStream(String userid, int fileid, long ipcid) {
		if (ToolUtils.isNetworkAvailable(this)) {
			InitStreamParams isp = new InitStreamParams();
			isp.setActivity(this);
			isp.setSurface(surfaceView);
			isp.setImageControl(imageControl);
			isp.setTextview(tv_videoStatus);
			isp.setLoadng(iv_loading);
			isp.setLoadText(tv_loadText);
			isp.setWhatStream(1);
			isp.setUserid(userid);
			isp.setNid(String.valueOf(ipcid));
			isp.setCid(1);
			isp.setType(1);
			isp.setStarttime("");
			isp.setEndtime("");
			isp.setFileId(fileid);
			LogUtil.i("initVodStream");
			PlayVideoUtil.getInstance().init(isp, new CallBackInterface() {
				@Override
				public void callBack(int result) {
					// Result -7 is ignored. Result 0 records the current byte total and
					// reschedules message 3 one second later, replacing any one already queued.
					if (result == -7) {
						return;
					} else if (result == 0) {
						currentSpeed = ToolUtils
								.getTotalBytes(CloudplayActivity.this);
						mHandler.removeMessages(3);
						mHandler.sendEmptyMessageDelayed(3, 1000);
					}
				}

			}, 2);

			// Message 3 is queued once here whatever the callback later reports.
			mHandler.sendEmptyMessageDelayed(3, 1000);
		} else {
			ToolUtils.showBlackBG(tv_videoStatus, surfaceView,
					"networkconnent");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPlayback() {
		// The user id is the stored "lately_account" value, or an empty string when none is
		// stored.
		String _userid = helper.getString(
				"lately_account", "");
		LogUtil.i("onPlayback");
		initVodStream(_userid, fileId, ipcId);
	}

}
