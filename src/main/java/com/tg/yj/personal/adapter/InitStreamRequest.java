/*
 * Request bean describing a stream to open: which stream, a smoothness flag, the user, the
 * camera's node id and channel, and for recordings a recording type and a time range. Every value
 * is a plain field with a getter and setter, and none of them are validated here.
 */
package com.tg.yj.personal.adapter;

/**
 * Opens a video stream: live, or a recording of a time range.
 */
public class InitStreamRequest extends BaseRequest {
	private static final long serialVersionUID = 1L;
	/** 0 live, 1 recording */
	private int whatStream;
	private int isNeedSmooth;
	private String userName;
	/** node id of the camera */
	private String nid;
	/** channel */
	private int cid;
	/** recording type */
	private int type;
	/**
	 * Start and end times are kept as strings with no format check, so the caller must supply the
	 * form the receiver expects.
	 */
	private String starttime;
	private String endtime;

	public int getWhatStream() {
		return whatStream;
	}

	public void setWhatStream(int whatStream) {
		this.whatStream = whatStream;
	}

	public int getIsNeedSmooth() {
		return isNeedSmooth;
	}

	public void setIsNeedSmooth(int isNeedSmooth) {
		this.isNeedSmooth = isNeedSmooth;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
}
