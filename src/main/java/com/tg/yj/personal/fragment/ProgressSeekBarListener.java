package com.tg.yj.personal.fragment;

import android.widget.SeekBar;

import com.tg.yj.personal.request.SeekVodRequest;
import com.tg.yj.personal.service.PersonManager;

/**
 * Dragging the progress bar seeks in the recording; the marks of the drag hold the bar until playback reaches the new place.
 */
public class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	private SDCardFragment fragment;

	public ProgressSeekBarListener(SDCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// seekStart and seekEnd are recorded even when no seek is sent.
		fragment.seekStart = seekBar.getProgress();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		fragment.seekEnd = seekBar.getProgress();
		// Seeks only while playing and with a positive max, which also keeps the percent below
		// from dividing by zero.
		if (fragment.getPlayStatus() == SDCardFragment.PLAYSTATUS_PLAYING && seekBar.getMax() > 0) {
			// The seek is sent by percent of the file, with an empty time.
			SeekVodRequest seekRequest = new SeekVodRequest();
			// Integer percent, truncated: progress 37 of max 120 gives 3700 / 120 = 30.
			seekRequest.setFilePercent(seekBar.getProgress() * 100 / seekBar.getMax());
			seekRequest.setSeekTime("");
			PersonManager.getPersonManager().doSeekVod(seekRequest);
			if (fragment.playerController != null) {
				fragment.playerController.onSeekBarDrag(seekBar.getProgress(), fragment.fileTime);
			}
		}
	}
}
