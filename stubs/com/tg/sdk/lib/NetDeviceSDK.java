/*
 * Stand-in for the LAN recorder's native client (libNetDeviceSDK), replacing the JNI wrapper
 * src/main/java/com/tg/sdk/lib/NetDeviceSDK.java with the same members. The recorder lives in
 * memory, keyed by the device id the login names; it opens no socket. Its login is admin/admin.
 * It keeps what the calls set (device serial, time, channel configurations, per-channel record
 * plan, network setting) and answers from it; its disk is a fixed DISK_MB, filled by the channels
 * while their recording plan is on (RECORD_KB_PER_SECOND each) and emptied by the cache clear.
 * Arguments are read in the order utils.DeviceManager passes them (login: ip, port, user,
 * password, device id; channel calls: channel first, wait time last).
 */
package com.tg.sdk.lib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class NetDeviceSDK {

	public static final String USER = "admin", PASSWORD = "admin";
	public static final long DISK_MB = 1024 * 1024;
	public static final int RECORD_KB_PER_SECOND = 256;

	/** One recorder: what its clients set. */
	static class Recorder {
		long id;
		String serial = "", time = "", network = "";
		int weekday;
		long usedKb;
		Map<Integer, String> channels = new TreeMap<Integer, String>();
		/** Channel -> second its recording plan was switched on; counted: up to when it is on the disk. */
		Map<Integer, Long> recording = new HashMap<Integer, Long>(), counted = new HashMap<Integer, Long>();
	}

	private static final Map<Long, Recorder> recorders = new HashMap<Long, Recorder>();
	private static final Map<Integer, Recorder> logins = new HashMap<Integer, Recorder>();
	private static final Map<Integer, Integer> plays = new HashMap<Integer, Integer>();
	private static int nextHandle = 1;

	public int NetDevice_Init() {
		return 0;
	}

	public synchronized int NetDevice_Destroy() {
		logins.clear();
		plays.clear();
		return 0;
	}

	/** Reports every recorder this process has logged in to, as {"id","sn"}. */
	public synchronized int NetDevice_FindDevice(FindDeviceCallBack cb, int iTimeout) {
		for (Recorder r : recorders.values()) {
			try {
				cb.onFindDeviceCallback(new JSONObject().put("id", r.id).put("sn", r.serial).toString(), (int) r.id);
			} catch (JSONException e) {
				return -1;
			}
		}
		return recorders.size();
	}

	/** Returns a login handle (> 0), or -1 for a wrong user or password. */
	public synchronized int NetDevice_Login(String ip, short port, String user, String password, long deviceId) {
		if (!USER.equals(user) || !PASSWORD.equals(password)) {
			return -1;
		}
		Recorder r = recorders.get(deviceId);
		if (r == null) {
			r = new Recorder();
			r.id = deviceId;
			recorders.put(deviceId, r);
		}
		int handle = nextHandle++;
		logins.put(handle, r);
		return handle;
	}

	public synchronized int NetDevice_Logout(int handle) {
		return logins.remove(handle) == null ? -1 : 0;
	}

	/** The id of the recorder logged in to. */
	public synchronized int NetDevice_GetDeviceid(int handle) {
		Recorder r = logins.get(handle);
		return r == null ? -1 : (int) r.id;
	}

	public synchronized int NetDevice_SetDeviceid(int handle, String strSn) {
		Recorder r = logins.get(handle);
		if (r == null || strSn == null) {
			return -1;
		}
		r.serial = strSn;
		return 0;
	}

	/** 0 when the channel has a configuration. */
	public synchronized int NetDevice_GetIPCDeviceConfig(int handle, int chn, int waitTime) {
		Recorder r = logins.get(handle);
		return r != null && r.channels.containsKey(chn) ? 0 : -1;
	}

	public synchronized int NetDevice_SetIPCDeviceConfig(int handle, int chn, String strConfig, int waitTime) {
		Recorder r = logins.get(handle);
		if (r == null) {
			return -1;
		}
		r.channels.put(chn, strConfig == null ? "" : strConfig);
		return 0;
	}

	public synchronized int NetDevice_GetDeviceConfig(int handle) {
		return logins.containsKey(handle) ? 0 : -1;
	}

	/** Switches the channel's 24-hour recording plan on (1) or off (0). */
	public synchronized int NetDevice_SetRecordTaskConfig(int handle, int chn, int enable, int waitTime) {
		Recorder r = logins.get(handle);
		if (r == null) {
			return -1;
		}
		used(r);
		if (enable == 1) {
			if (!r.recording.containsKey(chn)) {
				r.recording.put(chn, now());
				r.counted.put(chn, now());
			}
		} else {
			r.recording.remove(chn);
			r.counted.remove(chn);
		}
		return 0;
	}

	public synchronized int NetDevice_SetDeviceConfig(int handle, long cmd, int chn, byte[] buffer, int bufferSize,
			int waitTime) {
		Recorder r = logins.get(handle);
		return r == null || buffer == null || bufferSize > buffer.length ? -1 : 0;
	}

	public synchronized int NetDevice_SetDeviceTime(int handle, String time, int weekday) {
		Recorder r = logins.get(handle);
		if (r == null || time == null || time.length() == 0) {
			return -1;
		}
		r.time = time;
		r.weekday = weekday;
		return 0;
	}

	/** {"total_capacity","free_capacity","disk_serial_num","disk_is_normal"}, capacities in MB. */
	public synchronized String NetDevice_GetStorageInf(int handle) {
		Recorder r = logins.get(handle);
		if (r == null) {
			return "";
		}
		try {
			return new JSONObject().put("total_capacity", String.valueOf(DISK_MB))
					.put("free_capacity", String.valueOf(DISK_MB - used(r) / 1024))
					.put("disk_serial_num", "HD" + r.id).put("disk_is_normal", "1").toString();
		} catch (JSONException e) {
			return "";
		}
	}

	/** {"channels":[{"chn","config","record"}]}. */
	public synchronized String NetDevice_GetDeviceChanInf(int handle) {
		Recorder r = logins.get(handle);
		if (r == null) {
			return "";
		}
		JSONArray list = new JSONArray();
		try {
			for (Map.Entry<Integer, String> c : r.channels.entrySet()) {
				list.put(new JSONObject().put("chn", c.getKey()).put("config", c.getValue())
						.put("record", r.recording.containsKey(c.getKey()) ? 1 : 0));
			}
			return new JSONObject().put("channels", list).toString();
		} catch (JSONException e) {
			return "";
		}
	}

	public synchronized int NetDevice_StartRealPlay(int handle, int chn, int streamType, RealDataCallBack cb, int dataType) {
		return logins.containsKey(handle) ? play(handle) : -1;
	}

	public synchronized int NetDevice_StopRealPlay(int playHandle) {
		return plays.remove(playHandle) == null ? -1 : 0;
	}

	/** Reports, as {"files":[{"id","begin"}]}, the recordings of the channel since its plan went on. */
	public synchronized int NetDevice_FindFile(int handle, int chn, FindFileCallBack cb, long begin, long end, int timeout) {
		Recorder r = logins.get(handle);
		if (r == null) {
			return -1;
		}
		JSONArray files = new JSONArray();
		Long since = r.recording.get(chn);
		try {
			if (since != null && since <= end) {
				files.put(new JSONObject().put("id", since).put("begin", Math.max(since, begin)));
			}
			String msg = new JSONObject().put("files", files).toString();
			cb.onCallback(msg, msg.length());
		} catch (JSONException e) {
			return -1;
		}
		return files.length();
	}

	public synchronized int NetDevice_PlayBackByName(int handle, int chn, long fileId, int streamType, RealDataCallBack cb,
			int dataType) {
		Recorder r = logins.get(handle);
		return r != null && Long.valueOf(fileId).equals(r.recording.get(chn)) ? play(handle) : -1;
	}

	public synchronized int NetDevice_StopPlayBack(int playHandle) {
		return plays.remove(playHandle) == null ? -1 : 0;
	}

	/** The recorder restarts; what was set on it stays. */
	public synchronized int NetDevice_ReBootConfig(int handle, int chn, int waitTime) {
		return logins.containsKey(handle) ? 0 : -1;
	}

	/** Empties the disk. */
	public synchronized int NetDevice_ClearCacheConfig(int handle, int chn, int waitTime) {
		Recorder r = logins.get(handle);
		if (r == null) {
			return -1;
		}
		used(r);
		r.usedKb = 0;
		return 0;
	}

	public synchronized String NetDevice_MutiNerworkGetting(String user, String password, long deviceId) {
		Recorder r = recorders.get(deviceId);
		return r != null && USER.equals(user) && PASSWORD.equals(password) ? r.network : "";
	}

	public synchronized int NetDevice_MutiNerworkSetting(String user, String password, long deviceId, int command,
			String config) {
		Recorder r = recorders.get(deviceId);
		if (r == null || !USER.equals(user) || !PASSWORD.equals(password)) {
			return -1;
		}
		r.network = config == null ? "" : config;
		return 0;
	}

	public static NetDeviceSDK getInstance() {
		synchronized (NetDeviceSDK.class) {
			if (instance == null) {
				instance = new NetDeviceSDK();
			}
			return instance;
		}
	}

	/** Adds what the recording channels wrote since the last count; a full disk is overwritten. */
	private static long used(Recorder r) {
		long now = now();
		for (Map.Entry<Integer, Long> c : r.counted.entrySet()) {
			r.usedKb += (now - c.getValue()) * RECORD_KB_PER_SECOND;
			c.setValue(now);
		}
		r.usedKb = Math.min(r.usedKb, DISK_MB * 1024);
		return r.usedKb;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static int play(int handle) {
		int play = nextHandle++;
		plays.put(play, handle);
		return play;
	}

	public interface FindDeviceCallBack {
		void onFindDeviceCallback(String msg, int DeviceId);
	}

	public interface FindFileCallBack {
		void onCallback(String msg, int nParamLen);
	}

	public interface RealDataCallBack {
		void onCallback(String msg, int nParamLen);
	}

	private static NetDeviceSDK instance = null;
}
