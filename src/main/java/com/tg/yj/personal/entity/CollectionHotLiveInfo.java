/*
 * Mutable bean pairing three text fields with a Drawable and two boolean flags, plus a toString
 * for logging. Values go in through the six-argument constructor or the setters and come out
 * through matching getters; nothing here validates or derives them.
 */
package com.tg.yj.personal.entity;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * Holds a Drawable, which is not Serializable, so the image is transient and is null after
 * deserialization.
 */
public class CollectionHotLiveInfo implements Serializable{
	private String title;// 标题
	private String content;// 副标题
	private String playCount;// 播放次数
	private transient Drawable image;// 图片
	private boolean lable;// 标签
	private boolean zan;// 赞

	public CollectionHotLiveInfo() {
	}

	/**
	 * lable arrives as a boxed Boolean and is unboxed on assignment, so passing null throws
	 * NullPointerException; zan is a primitive and cannot be null.
	 */
	public CollectionHotLiveInfo(String title, String content, String playCount, Drawable image, Boolean lable,
			boolean zan) {
		this.title = title;
		this.content = content;
		this.playCount = playCount;
		this.image = image;
		this.lable = lable;
		this.zan = zan;
	}

	public String getContent() {
		return content;
	}

	public Drawable getImage() {
		return image;
	}

	public String getPlayCount() {
		return playCount;
	}

	public String getTitle() {
		return title;
	}

	public boolean isLable() {
		return lable;
	}

	public boolean isZan() {
		return zan;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImage(Drawable image) {
		this.image = image;
	}

	public void setLable(boolean lable) {
		this.lable = lable;
	}

	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setZan(boolean zan) {
		this.zan = zan;
	}

	@Override
	public String toString() {
		// The image is printed through its own toString, and after deserialization it prints as
		// null.
		return "CollectionHotLiveInfo [title=" + title + ", content=" + content + ", playCount=" + playCount
				+ ", image=" + image + ", isLable=" + lable + ", isZan=" + zan + "]";
	}

}
