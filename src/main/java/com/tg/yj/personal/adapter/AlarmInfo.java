/*
 * Plain holder of one alarm message, with getters and setters that check nothing, so each field is
 * null, 0 or false until set.
 */
package com.tg.yj.personal.adapter;

/**
 * An alarm message of a camera (info tab); check = selected, expand = details shown.
 */
public class AlarmInfo {
	private String id;
	private String nid;
	private int cid;
	private boolean read;
	/**
	 * The time is kept as a string exactly as given; nothing here parses it or checks its format.
	 */
	private String time;
	/**
	 * A raw int; this class defines no meaning for its values.
	 */
	private int type;
	private String title;
	/**
	 * The expand and select states are kept on the message itself rather than in the view that
	 * shows it.
	 */
	private boolean expand;
	private boolean check;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
