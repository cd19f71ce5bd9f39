package com.tg.yj.personal.utils;

import com.tg.yj.personal.adapter.CameraInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the account's cameras, read from the "JSON" object of the login / device-list reply
 * (message 59910): {"ipcinfo":[{"nid":"...","cid":1,"ipcname":"...","online":1,
 * "devicestatus":1,"cloudstate":0,"ptz":0}, ...]}; online/devicestatus/cloudstate 1 = yes.
 */
public class IPCListUtils {
	private static ArrayList<CameraInfo> cameraList = new ArrayList<CameraInfo>();

	public static List<CameraInfo> getCameraList() {
		// Returns the held list itself, so a caller's changes change it.
		return cameraList;
	}

	/** Replaces the list, e.g. with the one saved with the activity's state. */
	public static void setIPCList(ArrayList<CameraInfo> list) {
		// Keeps the given list itself, not a copy.
		cameraList = list;
	}

	/** Forgets the cameras (log out). */
	public static void destroy() {
		cameraList.clear();
	}

	/** The camera with node id nid and channel cid, null when the account has none. */
	public static CameraInfo getCameraInfoById(String nid, int cid) {
		for (CameraInfo ci : cameraList) {
			// The id is a long, so nid must be its plain decimal text: "007" never matches id 7.
			if (String.valueOf(ci.getId()).equals(nid) && ci.getCid() == cid) {
				return ci;
			}
		}
		return null;
	}

	/** Replaces the list with the cameras of the reply. */
	public static void parseLoginJson(JSONObject json) {
		ArrayList<CameraInfo> list = new ArrayList<CameraInfo>();
		// Without an "ipcinfo" array the result is an empty list.
		JSONArray array = json.optJSONArray("ipcinfo");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject item = array.getJSONObject(i);
					IPCinfoSchema schema = new IPCinfoSchema().parseJson(item);
					CameraInfo ci = new CameraInfo();
					// A nid that is not a number throws NumberFormatException, and only that item
					// is skipped.
					ci.setId(Long.parseLong(schema.getNid()));
					// An item without cid counts as channel 1.
					ci.setCid(item.optInt("cid", 1));
					ci.setName(schema.getIpcname());
					ci.setOnline(schema.getOnline() == 1);
					ci.setOpen(schema.getDevicestatus() == 1);
					ci.setCloudStorageOpen(schema.getCloudState() == 1);
					ci.setPtz(schema.getPtz());
					list.add(ci);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseJsonException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		// The held list is replaced only after every item has been read; the old list object is
		// left as it was.
		cameraList = list;
		LogUtil.i("ipc list size " + cameraList.size());
	}
}
