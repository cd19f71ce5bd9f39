/*
 * Stand-in for the native library that sends the phone's own camera picture to the camera
 * platform (LibES). It keeps its sessions in memory and opens no socket: a login gives a handle,
 * frames sent on a handle are counted, GPS positions are kept.
 */
package com.tg.libes;

import java.util.HashMap;
import java.util.Map;

public class LibES {

	public interface MsgCallBack {
		void onCallback(String jsonStr, int context);
	}

	public interface YuvCallBack {
		void onYuvCallback(int hStream, byte[] buf, int size, int dataType, int type, int num, int width, int height, long pts, int reserve);
	}

	/** Per login handle: frames sent, bytes sent, and the last GPS position. */
	static class Session {
		String user;
		long frames, bytes;
		int[] gps;
		boolean sending;
	}

	private static LibES instance;
	private final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
	private int nextHandle = 1;

	public static synchronized LibES getInstance() {
		if (instance == null) {
			instance = new LibES();
		}
		return instance;
	}

	public static synchronized LibES getExistingInstance() {
		return getInstance();
	}

	public synchronized int TGES_Login(String ip, short port, String user, String pwd, long nodeId,
			MsgCallBack callback, YuvCallBack streamCallback) {
		if (ip == null || ip.length() == 0 || user == null || user.length() == 0) {
			return -1;
		}
		Session s = new Session();
		s.user = user;
		int handle = nextHandle++;
		sessions.put(handle, s);
		return handle;
	}

	public synchronized void TGES_Logout(int handle) {
		sessions.remove(handle);
	}

	public synchronized int TGES_UpdateGpsInfo(int handle, int longitude, int latitude, int height) {
		Session s = sessions.get(handle);
		if (s == null) {
			return -1;
		}
		s.gps = new int[] { longitude, latitude, height };
		return 0;
	}

	public synchronized void TGES_SendRealStream(int handle, byte[] yuv, int length, int width, int height,
			int frameRate, long time) {
		Session s = sessions.get(handle);
		if (s != null && yuv != null && length <= yuv.length) {
			s.sending = true;
			s.frames++;
			s.bytes += length;
		}
	}

	public synchronized void TGES_StopSendRealStream(int handle) {
		Session s = sessions.get(handle);
		if (s != null) {
			s.sending = false;
		}
	}

	public synchronized void destory() {
		sessions.clear();
		instance = null;
	}
}
