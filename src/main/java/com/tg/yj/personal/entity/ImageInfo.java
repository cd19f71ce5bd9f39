/*
 * Non-serializable holder of an image path, an in-memory Bitmap, a selection flag and two time
 * values. lastModifyTime and date are set independently, so nothing keeps the date text consistent
 * with the long timestamp.
 */
package com.tg.yj.personal.entity;

import android.graphics.Bitmap;

public class ImageInfo {
	private boolean check;
	private String path;
	private Bitmap image;
	private long lastModifyTime;
	private String date;
	public String getDate() {
		return date;
	}
	public Bitmap getImage() {
		return image;
	}
	public long getLastModifyTime() {
		return lastModifyTime;
	}
	public String getPath() {
		return path;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setImage(Bitmap image) {
		this.image = image;
	}
	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}
	public void setPath(String path) {
		this.path = path;
	}

}
