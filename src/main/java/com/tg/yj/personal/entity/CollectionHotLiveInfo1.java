/*
 * Carries three text fields, an image URL string and two int codes, and can be passed between
 * Android components as a Parcelable or through Java serialization. writeToParcel and the Parcel
 * constructor must stay in step: six values, four strings then two ints, in the same order. Other
 * construction goes through the no-argument or six-argument constructor, then the getters and
 * setters.
 */
package com.tg.yj.personal.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CollectionHotLiveInfo1 implements Parcelable, Serializable {
	private String title;// 标题
	private String content;// 副标题
	private String playCount;// 播放次数

	private String imageUrl;// 图片
	private int lableType;// 标签
	private int zanType;// 赞

	public CollectionHotLiveInfo1() {
	}

	public CollectionHotLiveInfo1(String title, String content, String playCount, String imageUrl, int lableType,
			int zanType) {
		this.title = title;
		this.content = content;
		this.playCount = playCount;
		this.imageUrl = imageUrl;
		this.lableType = lableType;
		this.zanType = zanType;
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them. Changing the order or adding a
	 * field on only one side shifts every later value; for example, swapping the two int writes
	 * would load zanType into lableType.
	 */
	public CollectionHotLiveInfo1(Parcel in) {
		title = in.readString();
		content = in.readString();
		playCount = in.readString();
		imageUrl = in.readString();
		lableType = in.readInt();
		zanType = in.readInt();
	}

	/**
	 * Android looks up this public static CREATOR field to rebuild instances from a Parcel, so it
	 * must keep this name and stay non-null.
	 */
	public static final Creator<CollectionHotLiveInfo1> CREATOR = new CollectionHotLiveInfo1Creator();

	@Override
	public int describeContents() {
		// 0 reports that the parcel holds no file descriptors, which matches the fact that only
		// strings and ints are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(playCount);
		dest.writeString(imageUrl);
		dest.writeInt(lableType);
		dest.writeInt(zanType);
	}

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getLableType() {
		return lableType;
	}

	public String getPlayCount() {
		return playCount;
	}

	public String getTitle() {
		return title;
	}

	public int getZanType() {
		return zanType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLableType(int lableType) {
		this.lableType = lableType;
	}

	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setZanType(int zanType) {
		this.zanType = zanType;
	}

	@Override
	public String toString() {
		return "CollectionHotLiveInfo1 [title=" + title + ", content=" + content + ", playCount=" + playCount
				+ ", imageUrl=" + imageUrl + ", lableType=" + lableType + ", zanType=" + zanType + "]";
	}

}
