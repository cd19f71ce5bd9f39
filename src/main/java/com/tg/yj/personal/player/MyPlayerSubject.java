/*
 * Concrete subject that stores the new play state before notifying, so getPlayState already
 * returns the new value while observers run.
 */
package com.tg.yj.personal.player;

public class MyPlayerSubject  extends AbstractPlayerSubject{
	
	private PlayState playState;

	@Override
	public void playStateChange(PlayState state) {
		//每次状态发生改变时，记得做出通知。
		setPlayState(state);
		notifyPlayStateObservers(state);
	}
	public PlayState getPlayState() {
		return playState;
	}
	public void setPlayState(PlayState playState) {
		this.playState = playState;
	}

}
