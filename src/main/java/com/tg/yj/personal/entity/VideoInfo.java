/*
 * Serializable record of one video's liked and collected flags and the times they were set, all
 * stored as ints with plain accessors. toString reports every field, but two of its labels,
 * IsCollected and LikedTime, are capitalised differently from the field names.
 */
package com.tg.yj.personal.entity;

import java.io.Serializable;

public class VideoInfo implements Serializable{
	
	private int id;
	private int isLiked;
	private int isCollected;
	private int collectedTime;
	private int likedTime;
	
	public int getCollectedTime() {
		return collectedTime;
	}
	public int getId() {
		return id;
	}
	public int getIsCollected() {
		return isCollected;
	}
	public int getIsLiked() {
		return isLiked;
	}
	public int getLikedTime() {
		return likedTime;
	}
	public void setCollectedTime(int collectedTime) {
		this.collectedTime = collectedTime;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIsCollected(int isCollected) {
		this.isCollected = isCollected;
	}
	public void setIsLiked(int isLiked) {
		this.isLiked = isLiked;
	}
	public void setLikedTime(int likedTime) {
		this.likedTime = likedTime;
	}
	@Override
	public String toString() {
		return "VideoInfo [id=" + id + ", isLiked=" + isLiked
				+ ", IsCollected=" + isCollected + ", collectedTime="
				+ collectedTime + ", LikedTime=" + likedTime + "]";
	}
	
	
	
}
