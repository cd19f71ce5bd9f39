package com.tg.yj.personal.fragment;

import com.tg.yj.personal.entity.StreamParams;

/**
 * What a playback fragment asks of the screen around it: the stream to play, and the outcome of
 * playing, seeking, recording and the PTZ button.
 */
public interface PlayerController {

	StreamParams getPlayParams();

	/**
	 * Gets the outcome of every play attempt, failures included.
	 */
	void startPlayResult(boolean isSuccess);

	void stopPlayResult();

	void onSeekBarDrag(int progress, int time);

	void showPTZ();

	void switchRecord(boolean type);
}
