/*
 * Pairs a raw List with an int type; setLiveInfos stores the caller's list reference, so later
 * changes to that list show here.
 */
package com.tg.yj.personal.entity;

import java.util.List;

public class LiveAdapterInfo {

	List liveInfos;

	int type;

	public List getLiveInfos() {
		return liveInfos;
	}

	public int getType() {
		return type;
	}

	public void setLiveInfos(List liveInfos) {
		this.liveInfos = liveInfos;
	}

	public void setType(int type) {
		this.type = type;
	}
}
