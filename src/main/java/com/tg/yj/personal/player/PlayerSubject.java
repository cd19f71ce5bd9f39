/*
 * Generic observer-pattern subject, parameterised by its observer type, with three play states
 * that each hold a Chinese text label returned by getType.
 */
package com.tg.yj.personal.player;

/**
 * pattern:Observer
 * 
 * 
 * @param <T>
 */
public interface PlayerSubject<T> {
	public enum PlayState {
		PLAYING("播放"), PAUSE("暂停"), STOP("停止");
		private String type;

		private PlayState(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}

	public void attach(T observer);

	public void detach(T observer);

	public void notifyPlayStateObservers(PlayState state);

	public void playStateChange(PlayState state);

}
