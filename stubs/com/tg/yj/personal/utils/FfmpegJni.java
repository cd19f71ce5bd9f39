/*
 * Stand-in for the oldest screens' native library (FfmpegJni): the hotspot camera, its identify
 * service and alarm service, and the stream decoder. Everything is kept in memory and no socket
 * is opened; the camera and the services are on this machine, so a call that names another
 * address than a loopback one is unreachable (NETWORK_ERROR). Users registered with the camera, its Wi-Fi setting, bound cameras, names, switches
 * and feedback are kept from the calls; a started stream is "connected" (state 1) and draws a
 * colour-bar test picture of WIDTH x HEIGHT; its sound is silence at 8000 Hz mono, paced in
 * 20 ms blocks. Result codes are those of utils.ReturnCode.
 */
package com.tg.yj.personal.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FfmpegJni {
	public static final int WIDTH = 320, HEIGHT = 240, SAMPLE_RATE = 8000, CHANNELS = 1;
	private static FfmpegJni ffmpegJni;

	/** User -> password, as registered with the camera or the platform. */
	private final Map<String, String> users = new HashMap<String, String>();
	/** Camera device id -> name of the cameras bound to a user. */
	private final Map<String, String> cameras = new HashMap<String, String>();
	/** Node ids of cameras switched off. */
	private final List<String> switchedOff = new ArrayList<String>();
	private final List<String[]> feedback = new ArrayList<String[]>();
	private String wifiSsid = "", wifiPwd = "", loggedIn = "";
	private volatile int socketState = 0;
	private volatile boolean audioOn;

	public static synchronized FfmpegJni getffmpegJni() {
		if (ffmpegJni == null) {
			ffmpegJni = new FfmpegJni();
		}
		return ffmpegJni;
	}

	public synchronized int sendidentifyCode(String ip, int port, String phone, String email) {
		if (!isHere(ip)) {
			return ReturnCode.NETWORK_ERROR;
		}
		return isEmpty(phone) && isEmpty(email) ? ReturnCode.USERNAME_ERROR : ReturnCode.SUCCESS;
	}

	public synchronized int getIPCTcsReq(String ip, int isHostName, int port, String user, String pwd, int type,
			String version) {
		if (!isHere(ip)) {
			return ReturnCode.NETWORK_ERROR;
		}
		return pwd != null && pwd.equals(users.get(user)) ? ReturnCode.SUCCESS : ReturnCode.LOGIN_FAIL;
	}

	public synchronized int personClientLoginReq(int nodeType, int accountType, String nodeId) {
		if (isEmpty(nodeId)) {
			return ReturnCode.LOGIN_FAIL;
		}
		loggedIn = nodeId;
		return ReturnCode.SUCCESS;
	}

	public synchronized void logoutNodeReq(String account) {
		if (account != null && account.equals(loggedIn)) {
			loggedIn = "";
		}
		socketState = 0;
	}

	public synchronized int userRegisterReq(String nickname, String pwd, String phone, String email, int loginNum) {
		if (isEmpty(nickname) || isEmpty(pwd)) {
			return ReturnCode.USERNAME_ERROR;
		}
		if (users.containsKey(nickname)) {
			return ReturnCode.SAME_USENAME;
		}
		users.put(nickname, pwd);
		return ReturnCode.SUCCESS;
	}

	/** Gives the hotspot camera the Wi-Fi network it is to join. */
	public synchronized int ipcIdentifyWifiinfoReq(String ip, int port, String ssid, String pwd) {
		if (!isHere(ip)) {
			return ReturnCode.NETWORK_ERROR;
		}
		if (isEmpty(ssid)) {
			return ReturnCode.DECIPHERING_FAIL;
		}
		wifiSsid = ssid;
		wifiPwd = pwd == null ? "" : pwd;
		return ReturnCode.SUCCESS;
	}

	public synchronized int ipcIdentifyIilegalReq(String ip, int port) {
		return isHere(ip) ? ReturnCode.SUCCESS : ReturnCode.NETWORK_ERROR;
	}

	public synchronized int ipcIdentifyRegisterReq(String userId, String pwd, String camName) {
		if (users.containsKey(userId)) {
			return ReturnCode.IPC_IDENTIFY_USER_EXISTS;
		}
		users.put(userId, pwd);
		return ReturnCode.SUCCESS;
	}

	public synchronized int ipcIdentifyBindCamReq(String userId, String pwd, String camName) {
		if (pwd == null || !pwd.equals(users.get(userId))) {
			return ReturnCode.LOGIN_FAIL;
		}
		loggedIn = userId;
		return ReturnCode.SUCCESS;
	}

	public synchronized int IPCIdentifyCheckDevidReq(String devId, int checkFrom) {
		return isEmpty(devId) ? ReturnCode.IPC_IDENTIFY_ILLEGAL_DEV : ReturnCode.SUCCESS;
	}

	public synchronized int ipcBindCamReq(String devId, int userId, String camName) {
		if (isEmpty(devId)) {
			return ReturnCode.IPC_IDENTIFY_ILLEGAL_DEV;
		}
		if (cameras.containsKey(devId)) {
			return ReturnCode.IPC_IDENTIFY_BINDCAM_ALREADY;
		}
		cameras.put(devId, camName);
		return ReturnCode.SUCCESS;
	}

	public synchronized int refreshIPCListReq(int userId) {
		return ReturnCode.SUCCESS;
	}

	/** No camera raises alarms here, so the alarm service has none to give. */
	public synchronized int getAlarmmsgReq(String ip, int port, String user, int index, int total, String start,
			String end) {
		return isHere(ip) ? ReturnCode.SUCCESS : ReturnCode.NETWORK_ERROR;
	}

	public synchronized int setStatusmsgReq(String id) {
		return isEmpty(id) ? ReturnCode.DECIPHERING_FAIL : ReturnCode.SUCCESS;
	}

	public synchronized int clientReNameCamReq(String user, String nid, int cid, String camName) {
		if (isEmpty(camName)) {
			return ReturnCode.USERNAME_ERROR;
		}
		cameras.put(nid, camName);
		return ReturnCode.SUCCESS;
	}

	public synchronized int sendSwitchcamReq(int userId, int turnOff, String nodeId) {
		switchedOff.remove(nodeId);
		if (turnOff == 1) {
			switchedOff.add(nodeId);
		}
		return ReturnCode.SUCCESS;
	}

	public synchronized int sendFeedbackReq(int userId, String time, String softVersion, int backType, String content) {
		if (isEmpty(content)) {
			return ReturnCode.DECIPHERING_FAIL;
		}
		feedback.add(new String[] { String.valueOf(userId), time, softVersion, String.valueOf(backType), content });
		return ReturnCode.SUCCESS;
	}

	/** Connects the stream of camera nid; a camera switched off gives no stream. */
	public synchronized int InitStream(int whatStream, int isNeedSmooth, String user, String nid, int cid, int type,
			String startTime, String endTime) {
		if (switchedOff.contains(nid)) {
			socketState = 3;
			return ReturnCode.NETWORK_ERROR;
		}
		socketState = 1;
		return ReturnCode.SUCCESS;
	}

	/** 0 connecting, 1 connected, 2 connection lost, 3 no stream, 4 a friend's camera. */
	public int getSocketIsConnect() {
		return socketState;
	}

	/** Draws the test picture into the bitmap; returns the pixels drawn, 0 when not connected. */
	public int drawFrame(Bitmap bitmap) {
		if (socketState != 1 || bitmap == null || bitmap.isRecycled()) {
			return 0;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] bars = { 0xFFFFFFFF, 0xFFFFFF00, 0xFF00FFFF, 0xFF00FF00, 0xFFFF00FF, 0xFFFF0000, 0xFF0000FF, 0xFF000000 };
		int[] px = new int[w * h];
		for (int i = 0; i < px.length; i++) {
			px[i] = bars[(i % w) * bars.length / w];
		}
		bitmap.setPixels(px, 0, w, 0, 0, w, h);
		return px.length;
	}

	public int getFrameWidth() {
		return socketState == 1 ? WIDTH : 0;
	}

	public int getFrameHeight() {
		return socketState == 1 ? HEIGHT : 0;
	}

	public void setAudioSwitch() {
		audioOn = true;
	}

	public int getAudioSamplerate() {
		return SAMPLE_RATE;
	}

	public int getAudioChannels() {
		return CHANNELS;
	}

	/** 20 ms of 16-bit silence while the stream and its sound are on. */
	public int getAudioBuf(byte[] buf, int len) {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			return 0;
		}
		if (!audioOn || socketState != 1) {
			return 0;
		}
		int size = Math.min(len, SAMPLE_RATE * CHANNELS * 2 / 50);
		java.util.Arrays.fill(buf, 0, size, (byte) 0);
		return size;
	}

	public void freeAllAudio() {
		audioOn = false;
	}

	/** A loopback address (this machine). */
	private static boolean isHere(String ip) {
		return ip != null && (ip.startsWith("127.") || ip.equals("::1") || ip.equals("localhost"));
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
