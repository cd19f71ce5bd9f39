/*
 * Keeps the latest page of shared videos in two static fields that each parseLoginJson call
 * replaces as a whole; callers read them through the getters.
 */
package com.tg.yj.personal.utils;

import com.tg.yj.personal.entity.LiveInfo;
import com.tg.yj.personal.entity.pageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the last page of shared videos read from the web API ("msg" of share/queryVideoList):
 * {"recordList":[{...LiveInfo fields...}], "pageBean":{...}}.
 */
public class LiveInfoListUtils {
	/**
	 * Never null: it starts empty and each parse assigns a fresh list, so a list fetched earlier
	 * keeps its old content.
	 */
	private static List<LiveInfo> liveInfos = new ArrayList<LiveInfo>();
	private static pageBean pageInfo = new pageBean();

	public static List<LiveInfo> getLiveInfos() {
		return liveInfos;
	}

	public static pageBean getPageBean() {
		return pageInfo;
	}

	/** Replaces the held page with the one in json. */
	public static void parseLoginJson(JSONObject json) {
		// Made before parsing, so a reply without recordList leaves an empty list, not the
		// previous page.
		liveInfos = new ArrayList<LiveInfo>();
		JSONArray array = json.optJSONArray("recordList");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				// Entries that are not objects are skipped, so the list can be shorter than the
				// array.
				if (item == null) {
					continue;
				}
				LiveInfo info = new LiveInfo();
				// Missing keys fall back to 0 or empty text, so a half-filled item still yields a
				// LiveInfo.
				info.setId(item.optInt("id"));
				info.setName(item.optString("name"));
				info.setTag(item.optString("tag"));
				info.setImgUrl(item.optString("imgUrl"));
				info.setNodeId(item.optString("nodeId"));
				info.setDescription(item.optString("description"));
				info.setStartTime(item.optString("startTime"));
				info.setType(item.optInt("type"));
				info.setHits(item.optInt("hits"));
				info.setLikes(item.optInt("likes"));
				info.setCollection(item.optInt("collection"));
				info.setLevel(item.optInt("level"));
				info.setShareThumb(item.optString("shareThumb"));
				info.setHLS(item.optString("hls"));
				info.setSourceType(item.optInt("sourceType"));
				info.setCollected(item.optInt("collected"));
				info.setAccNickName(item.optString("accNickName"));
				info.setSourceId(item.optInt("sourceId"));
				liveInfos.add(info);
			}
		}
		JSONObject page = json.optJSONObject("pageBean");
		// Reset as well, so a reply without pageBean gives every page number 0.
		pageInfo = new pageBean();
		if (page != null) {
			pageInfo.setCurrentPage(page.optInt("currentPage"));
			pageInfo.setPageCount(page.optInt("pageCount"));
			pageInfo.setPageSize(page.optInt("pageSize"));
			pageInfo.setRecordCount(page.optInt("recordCount"));
			pageInfo.setBeginPageIndex(page.optInt("beginPageIndex"));
			pageInfo.setEndPageIndex(page.optInt("endPageIndex"));
		}
		LogUtil.i("live info list size " + liveInfos.size());
	}
}
