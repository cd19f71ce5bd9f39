/*
 * Contract for objects that a subject calls with each new play state.
 */
package com.tg.yj.personal.player;

public interface PlayerObserver{

	public void playStateChanged(PlayerSubject.PlayState state);
}
