/*
 * Plain holder for one album file: its name, its path and its last-modified time as a long, set
 * and read through unchecked getters and setters.
 */
package com.tg.yj.personal.adapter;

/**
 * A file of the local album.
 */
public class FileInfo {
	private String name;
	private String path;
	private long lastModified;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
}
