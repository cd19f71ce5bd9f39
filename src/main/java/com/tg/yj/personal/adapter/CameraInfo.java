package com.tg.yj.personal.adapter;

import java.io.Serializable;

/**
 * A camera of the account, as the login reply lists it, with its live state.
 */
public class CameraInfo implements Serializable {
	/**
	 * Keep this value while the fields stay compatible; changing it makes stored or passed cameras
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/** Node id of the camera on the platform. */
	private long id;
	/** Channel of the camera. */
	private int cid;
	private String name;
	/**
	 * online and open are kept apart, so a camera can be online but not switched on.
	 */
	private boolean online;
	/** Switched on. */
	private boolean open;
	private boolean cloudStorageOpen;
	private int ptz;
	/** Last frame kept as the camera's thumbnail. */
	private String thumbnailPath;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isCloudStorageOpen() {
		return cloudStorageOpen;
	}

	public void setCloudStorageOpen(boolean cloudStorageOpen) {
		this.cloudStorageOpen = cloudStorageOpen;
	}

	public int getPtz() {
		return ptz;
	}

	public void setPtz(int ptz) {
		this.ptz = ptz;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}
}
