/*
 * Holds one recording of the local album as plain properties: file path, title, time text, camera
 * name, a thumbnail Bitmap and a checked flag, each only stored and returned by its setter and
 * getter.
 */
package com.tg.yj.personal.adapter;

import android.graphics.Bitmap;

/**
 * A recording of the local album.
 */
public class VideoInfo {
	private String path;
	private String title;
	private String time;
	private String camera;
	/**
	 * The Bitmap itself is referenced here, so it stays in memory while this object is reachable.
	 */
	private Bitmap thumbnail;
	/**
	 * Selection flag of the row, false until set.
	 */
	private boolean isChecked;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCamera() {
		return camera;
	}

	public void setCamera(String camera) {
		this.camera = camera;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
