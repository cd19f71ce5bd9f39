/*
 * Parcelable.Creator that rebuilds a CollectionHotLiveInfo1 through its Parcel constructor and
 * makes typed arrays of it.
 */
package com.tg.yj.personal.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator behind CollectionHotLiveInfo1.CREATOR.
 */
public class CollectionHotLiveInfo1Creator implements Parcelable.Creator<CollectionHotLiveInfo1> {

	@Override
	public CollectionHotLiveInfo1 createFromParcel(Parcel source) {
		// That constructor must read the values in the order they were written.
		return new CollectionHotLiveInfo1(source);
	}

	@Override
	public CollectionHotLiveInfo1[] newArray(int size) {
		return new CollectionHotLiveInfo1[size];
	}
}
