/*
 * Serializable value object for one shared-video listing with thirteen fields. It is filled either
 * all at once by the full constructor, or piece by piece through the setters after the empty
 * constructor. Getters and setters only copy values, and nothing checks ranges, nulls or whether
 * fields agree with each other. toString prints every field for logging.
 */
package com.tg.yj.personal.entity;

import java.io.Serializable;

public class QueryVideoListInfo implements Serializable{

	private int id;
	private String shareType;
	private String deviceNode;
	private String fileId;
	private String vedioType;
	private String shareTags;
	private String shareName;
	private String shareStarttime;
	private String shareDesc;
	/**
	 * sharePv, shareLikeCount, shareCollection and shareLevel are plain ints with no bounds, so
	 * negative or overflowed counts pass through unchanged.
	 */
	private int sharePv;
	private int shareLikeCount;
	private int shareCollection;
	private int shareLevel;
	/**
	 * Leaves the strings null and the counters 0, so toString on a fresh object shows "null" for
	 * each string field.
	 */
	public QueryVideoListInfo() {
		super();
	}
	/**
	 * Takes all thirteen values by position. Neighbouring parameters often share a type, so
	 * swapped arguments still compile, for example shareTags passed where shareName is expected.
	 */
	public QueryVideoListInfo(int id, String shareType, String deviceNode,
			String fileId, String vedioType, String shareTags,
			String shareName, String shareStarttime, String shareDesc,
			int sharePv, int shareLikeCount, int shareCollection, int shareLevel) {
		super();
		this.id = id;
		this.shareType = shareType;
		this.deviceNode = deviceNode;
		this.fileId = fileId;
		this.vedioType = vedioType;
		this.shareTags = shareTags;
		this.shareName = shareName;
		this.shareStarttime = shareStarttime;
		this.shareDesc = shareDesc;
		this.sharePv = sharePv;
		this.shareLikeCount = shareLikeCount;
		this.shareCollection = shareCollection;
		this.shareLevel = shareLevel;
	}
	public String getDeviceNode() {
		return deviceNode;
	}
	public String getFileId() {
		return fileId;
	}
	public int getId() {
		return id;
	}
	public int getShareCollection() {
		return shareCollection;
	}
	public String getShareDesc() {
		return shareDesc;
	}
	public int getShareLevel() {
		return shareLevel;
	}
	public int getShareLikeCount() {
		return shareLikeCount;
	}
	public String getShareName() {
		return shareName;
	}
	public int getSharePv() {
		return sharePv;
	}
	public String getShareStarttime() {
		return shareStarttime;
	}
	public String getShareTags() {
		return shareTags;
	}
	public String getShareType() {
		return shareType;
	}
	public String getVedioType() {
		return vedioType;
	}
	public void setDeviceNode(String deviceNode) {
		this.deviceNode = deviceNode;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setShareCollection(int shareCollection) {
		this.shareCollection = shareCollection;
	}
	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}
	public void setShareLevel(int shareLevel) {
		this.shareLevel = shareLevel;
	}
	public void setShareLikeCount(int shareLikeCount) {
		this.shareLikeCount = shareLikeCount;
	}
	public void setShareName(String shareName) {
		this.shareName = shareName;
	}
	public void setSharePv(int sharePv) {
		this.sharePv = sharePv;
	}
	public void setShareStarttime(String shareStarttime) {
		this.shareStarttime = shareStarttime;
	}
	public void setShareTags(String shareTags) {
		this.shareTags = shareTags;
	}
	public void setShareType(String shareType) {
		this.shareType = shareType;
	}
	public void setVedioType(String vedioType) {
		this.vedioType = vedioType;
	}
	@Override
	public String toString() {
		// Lists the fields in declaration order, and a null string prints as "null".
		return "QueryVideoListInfo [id=" + id + ", shareType=" + shareType
				+ ", deviceNode=" + deviceNode + ", fileId=" + fileId
				+ ", vedioType=" + vedioType + ", shareTags=" + shareTags
				+ ", shareName=" + shareName + ", shareStarttime="
				+ shareStarttime + ", shareDesc=" + shareDesc + ", sharePv="
				+ sharePv + ", shareLikeCount=" + shareLikeCount
				+ ", shareCollection=" + shareCollection + ", shareLevel="
				+ shareLevel + "]";
	}

	
}
