/*
 * Keeps a set of observers and passes each play state it is given to every one of them; callers
 * such as MyPlayerSubject decide when to notify.
 */
package com.tg.yj.personal.player;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class AbstractPlayerSubject  implements PlayerSubject<PlayerObserver>{
	/**
	 * A HashSet, so attaching the same observer twice keeps one entry, and the notification order
	 * is unspecified.
	 */
	Set<PlayerObserver> observers = new HashSet<PlayerObserver>();
	@Override
	public void attach(PlayerObserver observer) {
		observers.add(observer);
	}

	@Override
	public void detach(PlayerObserver observer) {
		observers.remove(observer);
	}

	@Override
	public void notifyPlayStateObservers(PlayState state) {
		if (!observers.isEmpty()) {
			Iterator<PlayerObserver> iter = observers.iterator();
			while (iter.hasNext()) {
				PlayerObserver observer = iter.next();
				observer.playStateChanged(state);
			}
		}

	}

}
