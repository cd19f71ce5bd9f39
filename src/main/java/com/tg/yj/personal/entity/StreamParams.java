/*
 * Carries the parameters of one playback request as plain mutable fields, next to int constants
 * for play outcomes. The class only stores values: nothing ties status to the PLAY_STATUS
 * constants, and nothing validates starttime against endtime.
 */
package com.tg.yj.personal.entity;

public class StreamParams {

	/** 播放状态：失败 */
	public static final int PLAY_STATUS_NONENET = 1;
	/** 播放状态：不在线 */
	public static final int PLAY_STATUS_OFFLINE = 2;
	/** 播放状态：已关闭 */
	public static final int PLAY_STATUS_CLOSED = 3;
	/** 播放状态：无法监控该时段 */
	public static final int PLAY_STATUS_NONETIME = 4;
	/** 播放状态：参数错误 */
	public static final int PLAY_STATUS_PARAMERROR = 5;
	/** 播放状态：成功 */
	public static final int PLAY_STATUS_SUCCESS = 0;
	/** 播放状态：其他 */
	public static final int PLAY_STATUS_OTHER = 6;
	
	/**
	 * Among the PLAY_STATUS codes above, 0 means success and 1 through 6 are separate non-success
	 * outcomes.
	 */
	private String name;
	/**
	 * nid is a long while cid and fileId are ints, so any copy of nid needs a 64-bit variable to
	 * avoid truncation.
	 */
	private long nid;
	private int cid;
	private int fileId;
	/**
	 * starttime and endtime are plain strings; their format and order are not checked here.
	 */
	private String starttime;
	private String endtime;
	private int playType;
	private int status;// 直播状态
	private int recordType;

	public int getCid() {
		return cid;
	}

	public String getEndtime() {
		return endtime;
	}

	public int getFileId() {
		return fileId;
	}

	public String getName() {
		return name;
	}

	public long getNid() {
		return nid;
	}

	public int getPlayType() {
		return playType;
	}

	public int getRecordType() {
		return recordType;
	}

	public String getStarttime() {
		return starttime;
	}

	public int getStatus() {
		return status;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNid(long nid) {
		this.nid = nid;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
