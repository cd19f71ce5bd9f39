/*
 * Bundles eighteen string and int fields and moves them through Android Parcels. writeToParcel
 * writes the fields in one fixed sequence. The Parcel constructor reads them back in that same
 * sequence, and the platform reaches it through CREATOR and LiveInfoCreator when it rebuilds the
 * object. Parcels carry no field names, so the matching read and write order is the only link
 * between the two sides. The no-argument constructor leaves every field null or 0 until the
 * setters run.
 */
package com.tg.yj.personal.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveInfo implements Parcelable {
	private String name;
	private String tag;
	private String imgUrl;
	private String nodeId;
	private String description;
	private String startTime;
	private int type;
	private int hits;
	private int likes;
	private int collection;
	private int level;
	private int id;
	private String shareThumb;
	private String hls;
	
	private int sourceType;
	private int collected;
	
	private String accNickName;
	private int sourceId;

	/**
	 * Reads fields strictly by position. Each readString or readInt here must match the type and
	 * place of the write at the same step in writeToParcel, or every later field is read from the
	 * wrong offset. A new field must be appended at the same point in both methods.
	 */
	public LiveInfo(Parcel parcel) {
		name = parcel.readString();
		tag = parcel.readString();
		imgUrl = parcel.readString();
		nodeId = parcel.readString();
		description = parcel.readString();
		startTime = parcel.readString();
		type = parcel.readInt();
		hits = parcel.readInt();
		likes = parcel.readInt();
		collection = parcel.readInt();
		level = parcel.readInt();
		id = parcel.readInt();
		shareThumb = parcel.readString();
		hls = parcel.readString();
		sourceType = parcel.readInt();
		collected = parcel.readInt();
		accNickName = parcel.readString();
		sourceId = parcel.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(tag);
		dest.writeString(imgUrl);
		dest.writeString(nodeId);
		dest.writeString(description);
		dest.writeString(startTime);
		dest.writeInt(type);
		dest.writeInt(hits);
		dest.writeInt(likes);
		dest.writeInt(collection);
		dest.writeInt(level);
		dest.writeInt(id);
		dest.writeString(shareThumb);
		dest.writeString(hls);
		dest.writeInt(sourceType);
		dest.writeInt(collected);
		dest.writeString(accNickName);
		dest.writeInt(sourceId);
	}

	/**
	 * The platform looks up this public static field named CREATOR to unmarshal the class. It is
	 * declared with the raw Creator type, so callers receive Object and must cast the result to
	 * LiveInfo.
	 */
	public static final Parcelable.Creator CREATOR = new LiveInfoCreator();

	public LiveInfo() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getHits() {
		return hits;
	}

	public void setHits(int hits) {
		this.hits = hits;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public int getCollection() {
		return collection;
	}

	public void setCollection(int collection) {
		this.collection = collection;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getShareThumb() {
		return shareThumb;
	}

	public void setShareThumb(String shareThumb) {
		this.shareThumb = shareThumb;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * Returns the stored int as it is, not a boolean, so any meaning of collected or not collected
	 * is left to the caller.
	 */
	public int isCollected() {
		return collected;
	}

	public void setCollected(int collected) {
		this.collected = collected;
	}

	public String getAccNickName() {
		return accNickName;
	}

	public void setAccNickName(String accNickName) {
		this.accNickName = accNickName;
	}

	public String getHLS() {
		return hls;
	}

	public void setHLS(String hls) {
		this.hls = hls;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

}

/**
 * Factory behind CREATOR. createFromParcel delegates to the Parcel constructor, and newArray
 * builds a real LiveInfo array, so casting the array on the receiving side works.
 */
class LiveInfoCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new LiveInfo(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new LiveInfo[size];
	}

}
