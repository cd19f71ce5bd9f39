/*
 * Stand-in for the camera platform's native client library (TGClientSDK): the platform server
 * (port 13000) and the cameras behind it, kept in memory in this process. It opens no socket.
 *
 * State (static, lives as long as the process): accounts (created by their first login, then
 * bound to that password), bound devices (serial, node id, channel, name, owner, camera on/off,
 * cloud switch and the periods it was on), alarms per account, feedback, online-login number.
 * Answers come back through the MsgCallBack given at login as {"errCode","msgType","data"}:
 *   59910 login / device list  data:[{"returncode","Flag","JSON":{"ipcinfo":[{"nid","cid","ipcname",
 *         "online","devicestatus","cloudstate","ptz","serial","owner"}]}}]  (returncode 900 = wrong
 *         password; Flag 0 = the account was stopped by the platform's operator, see stopAccount)
 *   8290  camera state         data:{"ipcinfo":[{"nid","cid","online","devicestatus"}]}
 *   8277  alarms               data:{"total","data":[{"id","nid","cid","flag","time","type","context"}]}
 *   8333  cloud recordings     data:{"fileList":[{"fileid","starttime","endtime","filesize","recordtype"}]}
 *   59918 live play started    data:{"nid","cid","handle"}
 *   59920 / 59922 / 59924  TV calls: incoming call, far end hung up, answer to our call (see the
 *         MSG_ constants).
 * Where alarms and recordings come from: binding a camera (TGClient_AddUserDevice) makes it report
 * one alarm record to the binding account ("device added", type 1); switching a camera on or off
 * adds one more (type 2); alarmAt: an alarm the camera raised at a given time (type 3). Cloud
 * recordings are the spans during which the camera's cloud switch was on, cut into files of
 * FILE_SECONDS (addCloudSpan: a span the camera recorded earlier). A bound camera is online until
 * setOnline says otherwise. camera(serial) tells what the camera is doing:
 * its PTZ move (the command while moving, 0 when still) and the span of its recording in play.
 * Live and recorded play feed a colour-bar test picture (I420) to the YuvCallBack from a thread
 * until stopped; a snapshot writes that picture as a BMP, a recording writes the frames as Y4M.
 * The far end of a TV call is a terminal of the platform: it answers a call with farEndAnswer
 * (-1 = accept in the call's own kind), is busy while a call with it is up, and can call in or hang
 * up through callFrom / hangUpFrom. Each terminal has a node id ("userid"); while a call with it is
 * up, live play of that node feeds its picture (the far video).
 * The web API stand-in (webapi.WebApiServer) is the same platform: the platform checks passwords
 * with it (checkPassword), and it keeps no cameras of its own: it reads and changes the cameras,
 * their accounts (the owner first) and the alarm records here (cameras, users, unbind, alarms,
 * deleteAlarm). A camera's node id is its device id on the web API.
 */
package com.tongguan.yuanjian.family.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TGClientSDK {

	public interface MsgCallBack {
		void onCallback(String jsonStr, int context);
	}

	public interface DecCallBack {
		void onDecCallback(int hStream, byte[] buf, int size, int dataType, int type, int num, int width, int height, long pts, int reserve);
	}

	public interface YuvCallBack {
		void onYuvCallback(int hStream, byte[] buf, int size, int dataType, int type, int num, int width, int height, long pts, int reserve);
	}

	public interface TGNotify {
		void onCallback(int handle, String key, int value, int context);
	}

	public enum TGLoginType {
		TGLOGIN_Person(1);
		private final int type;
		TGLoginType(int type) { this.type = type; }
		public int getType() { return type; }
	}

	public enum CloudSwitcher {
		OFF(0), ON(1);
		private final int type;
		CloudSwitcher(int type) { this.type = type; }
		public int getType() { return type; }
	}

	/** A TV calls this account: data {"username","channel","userid","context","status"} (status 3 video, 4 voice). */
	public static final int MSG_MEETING_REQUEST = 59920;
	/** The TV ended the call: data {"username","channel","userid","context"}. */
	public static final int MSG_MEETING_STOP = 59922;
	/** Answer of the called TV: data {"username","channel","userid","status"} (status 0-6). */
	public static final int MSG_DIAL_RESULT = 59924;

	public static final int WRONG_PASSWORD = 900;
	public static final int FILE_SECONDS = 600;
	public static final int WIDTH = 320, HEIGHT = 240, FPS = 10;
	/** The called TV's answer; -1 = it accepts with the kind the call asked for (3 video, 4 voice). */
	public static volatile int farEndAnswer = -1;

	static class Device {
		long nid; int cid; String serial, name, owner;
		boolean open = true, cloud, online = true;
		int ptz;
		String vodStart, vodEnd;
		List<long[]> cloudSpans = new ArrayList<long[]>();
	}

	static class Account {
		String pwd; int onlineNum = 1;
		List<Long> devices = new ArrayList<Long>();
		List<JSONObject> alarms = new ArrayList<JSONObject>();
		List<String[]> feedback = new ArrayList<String[]>();
	}

	static class Session {
		String user; MsgCallBack cb;
		Map<String, Integer> meetings = new HashMap<String, Integer>();
	}

	private static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private static final java.util.Set<String> stoppedAccounts = new java.util.HashSet<String>();
	private static final Map<Long, Device> devices = new LinkedHashMap<Long, Device>();
	private static final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
	private static final Map<Integer, Stream> streams = new HashMap<Integer, Stream>();
	private static final Map<Integer, String> channelConfig = new HashMap<Integer, String>();
	/** Node ids of the TV terminals, by their number. */
	private static final Map<String, Long> terminals = new HashMap<String, Long>();
	private static int nextHandle = 1, nextAlarm = 1;
	private static long nextNid = 100001;
	static final byte[] FRAME = testPicture();

	private static TGClientSDK instance;
	private static final ExecutorService platform = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "platform");
			t.setDaemon(true);
			return t;
		}
	});

	public static synchronized TGClientSDK getInstance() {
		if (instance == null) {
			instance = new TGClientSDK();
		}
		return instance;
	}

	public static TGClientSDK getExistingInstance() {
		return getInstance();
	}

	public void TGClient_Init() {
	}

	/** The client goes away: its sessions and streams end; the platform's data stays. */
	public synchronized void TGClient_Destroy() {
		for (Stream s : streams.values()) {
			s.finish();
		}
		streams.clear();
		sessions.clear();
	}

	public synchronized int TGClient_AsyncLogin(String ip, int port, String user, String pwd, String nodeId,
			MsgCallBack cb, int loginType) {
		if (ip == null || ip.length() == 0 || user == null || user.length() == 0) {
			return -1;
		}
		Account acc = accounts.get(user);
		if (acc == null) {
			acc = new Account();
			acc.pwd = pwd;
			accounts.put(user, acc);
		}
		// the platform and its web API share their accounts: one the web API knows takes its password
		Boolean web = webapi.WebApiServer.checkPassword(user, pwd);
		int handle = nextHandle++;
		JSONObject data = new JSONObject();
		try {
			if (web != null ? !web : !acc.pwd.equals(pwd)) {
				data.put("returncode", WRONG_PASSWORD);
				data.put("Flag", 0);
			} else if (stoppedAccounts.contains(user)) {
				data.put("returncode", 0);
				data.put("Flag", 0);
			} else {
				Session s = new Session();
				s.user = user;
				s.cb = cb;
				sessions.put(handle, s);
				data.put("returncode", 0);
				data.put("Flag", 1);
				data.put("JSON", deviceList(acc, user));
			}
		} catch (JSONException e) {
			return -1;
		}
		send(cb, 0, 59910, new JSONArray().put(data));
		return handle;
	}

	public synchronized int TGClient_Logout(int loginHandle) {
		Session s = sessions.remove(loginHandle);
		if (s == null) {
			return -1;
		}
		stopStreams(loginHandle);
		return 0;
	}

	public synchronized int TGClient_SetOnlineNum(int loginHandle, int num) {
		Account acc = account(loginHandle);
		if (acc == null) {
			return -1;
		}
		acc.onlineNum = num;
		return 0;
	}

	public synchronized int TGClient_GetDeviceList(int loginHandle) {
		Session s = sessions.get(loginHandle);
		if (s == null) {
			return -1;
		}
		try {
			JSONObject data = new JSONObject().put("returncode", 0).put("Flag", 1)
					.put("JSON", deviceList(accounts.get(s.user), s.user));
			send(s.cb, 0, 59910, new JSONArray().put(data));
		} catch (JSONException e) {
			return -1;
		}
		return 0;
	}

	/** ipcId 0 and chn -1 ask for every camera of the account. */
	public synchronized int TGClient_GetCamerInfo(int loginHandle, long ipcId, int chn, String serial) {
		Session s = sessions.get(loginHandle);
		if (s == null) {
			return -1;
		}
		JSONArray list = new JSONArray();
		try {
			for (Long nid : accounts.get(s.user).devices) {
				Device d = devices.get(nid);
				if ((ipcId == 0 || ipcId == d.nid) && (chn == -1 || chn == d.cid)) {
					list.put(new JSONObject().put("nid", d.nid).put("cid", d.cid).put("online", d.online ? 1 : 0)
							.put("devicestatus", d.open ? 1 : 0));
				}
			}
			send(s.cb, 0, 8290, new JSONObject().put("ipcinfo", list));
		} catch (JSONException e) {
			return -1;
		}
		return 0;
	}

	/**
	 * Adds the camera with this serial to the account: 0 bound as owner, 1 no such user (not
	 * logged in), 2 no such device (serial not letters and digits), 3 already bound to this
	 * account, 4 bound, but another account owns it.
	 */
	public synchronized int TGClient_AddUserDevice(int loginHandle, long nodeId, int chn, String serial, String name) {
		Session s = sessions.get(loginHandle);
		if (s == null) {
			return 1;
		}
		if (serial == null || !serial.matches("[A-Za-z0-9]+")) {
			return 2;
		}
		Account acc = accounts.get(s.user);
		Device d = null;
		for (Device o : devices.values()) {
			if (o.serial.equalsIgnoreCase(serial)) {
				d = o;
			}
		}
		if (d != null && acc.devices.contains(d.nid)) {
			return 3;
		}
		if (d == null) {
			d = new Device();
			d.nid = nextNid++;
			d.cid = chn;
			d.serial = serial;
			d.name = name;
			d.owner = s.user;
			devices.put(d.nid, d);
		}
		acc.devices.add(d.nid);
		addAlarm(acc, d, 1, format(System.currentTimeMillis() / 1000));
		return d.owner.equals(s.user) ? 0 : 4;
	}

	/** 0 renamed, 4 not the owner, -1 not bound. */
	public synchronized int TGClient_ModifyUserDevice(int loginHandle, long nodeId, int chn, String name) {
		Device d = device(loginHandle, nodeId);
		if (d == null) {
			return -1;
		}
		if (!d.owner.equals(sessions.get(loginHandle).user)) {
			return 4;
		}
		d.name = name;
		return 0;
	}

	public synchronized int TGClient_DelUserDevice(int loginHandle, long nodeId, int chn) {
		Session s = sessions.get(loginHandle);
		return s != null && unbind(s.user, nodeId) ? 0 : -1;
	}

	public synchronized int TGClient_SwitchCamer(int loginHandle, int nTurnOff, long ipcId) {
		Device d = device(loginHandle, ipcId);
		if (d == null) {
			return -1;
		}
		if (d.open != (nTurnOff == 0)) {
			d.open = nTurnOff == 0;
			addAlarm(account(loginHandle), d, 2, format(System.currentTimeMillis() / 1000));
		}
		return 0;
	}

	public synchronized int TGClient_SetCloud(int loginHandle, long ipcId, int chn, int type) {
		Device d = device(loginHandle, ipcId);
		if (d == null) {
			return -1;
		}
		boolean on = type == CloudSwitcher.ON.getType();
		long now = System.currentTimeMillis() / 1000;
		if (on && !d.cloud) {
			d.cloudSpans.add(new long[] { now, 0 });
		} else if (!on && d.cloud) {
			d.cloudSpans.get(d.cloudSpans.size() - 1)[1] = now;
		}
		d.cloud = on;
		return 0;
	}

	/** Pages are numbered from 1; a limit outside 1..100 means pages of 20. */
	public synchronized int TGClient_GetAlarmNotify(int loginHandle, int startIndex, int limit, String start, String end) {
		Session s = sessions.get(loginHandle);
		if (s == null) {
			return -1;
		}
		long from = seconds(start), to = seconds(end);
		List<JSONObject> hits = new ArrayList<JSONObject>();
		for (JSONObject a : accounts.get(s.user).alarms) {
			long t = seconds(a.optString("time"));
			if (t >= from && (to == 0 || t <= to)) {
				hits.add(0, a);
			}
		}
		int size = (limit > 0 && limit <= 100) ? limit : 20;
		JSONArray page = new JSONArray();
		for (int i = (Math.max(startIndex, 1) - 1) * size; i < hits.size() && page.length() < size; i++) {
			page.put(hits.get(i));
		}
		try {
			send(s.cb, 0, 8277, new JSONObject().put("total", hits.size()).put("data", page));
		} catch (JSONException e) {
			return -1;
		}
		return 0;
	}

	public synchronized int TGClient_ConfirmAlarmNotify(int loginHandle, int msgId) {
		Account acc = account(loginHandle);
		if (acc == null) {
			return -1;
		}
		for (JSONObject a : acc.alarms) {
			if (a.optInt("id") == msgId) {
				try {
					a.put("flag", 0);
				} catch (JSONException e) {
					return -1;
				}
				return 0;
			}
		}
		return -1;
	}

	/** Cloud files of the camera between begin and end; the file id is its start in epoch seconds. */
	public synchronized int TGClient_GetVodPeriod(int loginHandle, long ipcId, int cameraId, String begin, String end,
			int recordType, int type) {
		Device d = device(loginHandle, ipcId);
		if (d == null) {
			return -1;
		}
		long from = seconds(begin), to = seconds(end), now = System.currentTimeMillis() / 1000;
		JSONArray files = new JSONArray();
		try {
			for (long[] span : d.cloudSpans) {
				long stop = span[1] == 0 ? now : span[1];
				for (long t = span[0]; t < stop; t += FILE_SECONDS) {
					long e = Math.min(t + FILE_SECONDS, stop);
					if (e >= from && t <= to) {
						files.put(new JSONObject().put("fileid", (int) t).put("starttime", format(t))
								.put("endtime", format(e)).put("filesize", (int) (e - t) * 65536).put("recordtype", recordType));
					}
				}
			}
			send(sessions.get(loginHandle).cb, 0, 8333, new JSONObject().put("fileList", files));
		} catch (JSONException e) {
			return -1;
		}
		return 0;
	}

	/** Returns the stream handle, -7 when the account has no such camera, 0 when it is switched off. */
	public synchronized int TGClient_StartRealPlay(int loginHandle, long ipcId, int chn, DecCallBack dec, YuvCallBack yuv,
			TGNotify notify, int context) {
		Device d = device(loginHandle, ipcId);
		if (d == null && !inCallWith(loginHandle, ipcId)) {
			return -7;
		}
		if (d != null && !d.open) {
			return 0;
		}
		int handle = play(loginHandle, 0, yuv, notify, context);
		try {
			send(sessions.get(loginHandle).cb, 0, 59918,
					new JSONObject().put("nid", ipcId).put("cid", chn).put("handle", handle));
		} catch (JSONException e) {
			// the stream runs all the same
		}
		return handle;
	}

	/** The camera's own recording from start to end. */
	public synchronized int TGClient_StartVodPlay(int loginHandle, long ipcId, int chn, String start, String end,
			int recordType, DecCallBack dec, YuvCallBack yuv, TGNotify notify, int context) {
		long from = seconds(start), to = seconds(end);
		Device d = device(loginHandle, ipcId);
		if (d == null || from == 0 || to <= from) {
			return -7;
		}
		d.vodStart = start;
		d.vodEnd = end;
		return play(loginHandle, (int) (to - from), yuv, notify, context);
	}

	public synchronized int TGClient_StartCloudVodFileStream(int loginHandle, long ipcId, int fileId, int hwnd,
			DecCallBack dec, YuvCallBack yuv, TGNotify notify, int context) {
		Device d = device(loginHandle, ipcId);
		if (d == null) {
			return -7;
		}
		long now = System.currentTimeMillis() / 1000;
		for (long[] span : d.cloudSpans) {
			long stop = span[1] == 0 ? now : span[1];
			if (fileId >= span[0] && fileId < stop && (fileId - span[0]) % FILE_SECONDS == 0) {
				return play(loginHandle, (int) Math.min(FILE_SECONDS, stop - fileId), yuv, notify, context);
			}
		}
		return -7;
	}

	public synchronized int TGClient_StartCloudVodTimeStream(int loginHandle, long ipcId, String start, String end,
			int hwnd, DecCallBack dec, YuvCallBack yuv, TGNotify notify, int context) {
		long from = seconds(start), to = seconds(end);
		if (device(loginHandle, ipcId) == null || from == 0 || to <= from) {
			return -7;
		}
		return play(loginHandle, (int) (to - from), yuv, notify, context);
	}

	/** Moves a recorded stream to filePercent of its length. */
	public synchronized int TGClient_SeekVodStream(int loginHandle, int playHandle, String seekTime, int filePercent,
			int filePos, int fileTime) {
		Stream s = streams.get(playHandle);
		if (s == null || s.length == 0) {
			return -1;
		}
		s.pos = s.length * filePercent / 100;
		return 0;
	}

	public int TGClient_StopRealPlay(int loginHandle, int playHandle) {
		return stop(playHandle);
	}

	public int TGClient_StopVodPlay(int loginHandle, int playHandle) {
		return stop(playHandle);
	}

	public int TGClient_StopCloudVodStream(int loginHandle, int playHandle) {
		return stop(playHandle);
	}

	public int TGClient_StopDemoVideo(int loginHandle, int playHandle) {
		return stop(playHandle);
	}

	/** Writes the picture on show as a 24-bit BMP. */
	public synchronized int TGClient_Snapshot(int loginHandle, int playHandle, String path, int playType) {
		if (!streams.containsKey(playHandle)) {
			return -1;
		}
		byte[] px = rgbTestPicture();
		int row = WIDTH * 3, size = 54 + row * HEIGHT;
		byte[] bmp = new byte[size];
		bmp[0] = 'B';
		bmp[1] = 'M';
		le(bmp, 2, size);
		le(bmp, 10, 54);
		le(bmp, 14, 40);
		le(bmp, 18, WIDTH);
		le(bmp, 22, HEIGHT);
		bmp[26] = 1;
		bmp[28] = 24;
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				int src = ((HEIGHT - 1 - y) * WIDTH + x) * 3, dst = 54 + y * row + x * 3;
				bmp[dst] = px[src + 2];
				bmp[dst + 1] = px[src + 1];
				bmp[dst + 2] = px[src];
			}
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			out.write(bmp);
			out.close();
		} catch (IOException e) {
			return -1;
		}
		return 0;
	}

	/** Records the stream's frames into path as a YUV4MPEG2 (Y4M) video until TGClient_StopRecord. */
	public synchronized int TGClient_StartRecord(int loginHandle, int playHandle, String path, int playType) {
		Stream s = streams.get(playHandle);
		if (s == null || s.record != null) {
			return -1;
		}
		try {
			OutputStream out = new FileOutputStream(path);
			out.write(("YUV4MPEG2 W" + WIDTH + " H" + HEIGHT + " F" + FPS + ":1 Ip A1:1 C420jpeg\n").getBytes("US-ASCII"));
			s.setRecord(out);
		} catch (IOException e) {
			return -1;
		}
		return 0;
	}

	public synchronized int TGClient_StopRecord(int loginHandle, int playHandle, int playType) {
		Stream s = streams.get(playHandle);
		return s != null && s.closeRecord() ? 0 : -1;
	}

	public synchronized int TGClient_StartPTZ(int loginHandle, long nodeId, int chn, int cmd) {
		Device d = device(loginHandle, nodeId);
		if (d == null) {
			return -1;
		}
		d.ptz = cmd;
		return 0;
	}

	public synchronized int TGClient_StopPTZ(int loginHandle, long nodeId, int chn, int cmd) {
		Device d = device(loginHandle, nodeId);
		if (d == null) {
			return -1;
		}
		d.ptz = 0;
		return 0;
	}

	public synchronized int TGClient_FeedBack(int loginHandle, String time, String version, String type, String content) {
		Account acc = account(loginHandle);
		if (acc == null || content == null || content.length() == 0) {
			return -1;
		}
		acc.feedback.add(new String[] { time, version, type, content });
		return 0;
	}

	/** Keeps the configuration (JSON) of a recorder channel. */
	public synchronized int TGClient_SetIPCDeviceConfig(int loginHandle, int cid, String json) {
		if (!sessions.containsKey(loginHandle)) {
			return -1;
		}
		channelConfig.put(cid, json);
		return 0;
	}

	/** Calls the TV terminal `username`; its answer comes back as MSG_DIAL_RESULT. type 3 video, 4 voice. */
	public synchronized int TGClient_SendMeetingReq(int loginHandle, String username, int channel, int type, int context) {
		Session s = sessions.get(loginHandle);
		if (s == null) {
			return -1;
		}
		int status;
		if (username == null || username.length() == 0) {
			status = 6;
		} else if (s.meetings.containsKey(username)) {
			status = 2;
		} else {
			status = farEndAnswer >= 0 ? farEndAnswer : type;
		}
		if (status == 0 || status == 3 || status == 4) {
			s.meetings.put(username, status);
		}
		meetingMessage(s, MSG_DIAL_RESULT, username, channel, "status", status);
		return 0;
	}

	/** Answers a call from a TV: 0, 3 and 4 take it, any other status turns it down. */
	public synchronized int TGClient_SendMeetingResp(int loginHandle, int channel, int status, long userId,
			String username, int context) {
		Session s = sessions.get(loginHandle);
		if (s == null) {
			return -1;
		}
		if (status == 0 || status == 3 || status == 4) {
			s.meetings.put(username, status);
		}
		return 0;
	}

	public synchronized int TGClient_StopMeeting(int loginHandle, int channel, long userId, String username) {
		Session s = sessions.get(loginHandle);
		if (s == null) {
			return -1;
		}
		return s.meetings.remove(username) == null ? -1 : 0;
	}

	/** The platform's operator stops the account: its logins answer Flag 0 from now on. */
	public static void stopAccount(String user) {
		synchronized (getInstance()) {
			stoppedAccounts.add(user);
		}
	}

	/** Feedback the account sent to the platform: {time, version, type, content} each. */
	public static List<String[]> feedback(String user) {
		synchronized (getInstance()) {
			Account acc = accounts.get(user);
			return acc == null ? new ArrayList<String[]>() : new ArrayList<String[]>(acc.feedback);
		}
	}

	/** The camera with this serial goes offline or comes back. */
	public static void setOnline(String serial, boolean online) {
		synchronized (getInstance()) {
			bySerial(serial).online = online;
		}
	}

	/** The camera recorded to the cloud from `from` to `to` (epoch seconds). */
	public static void addCloudSpan(String serial, long from, long to) {
		synchronized (getInstance()) {
			bySerial(serial).cloudSpans.add(new long[] { from, to });
		}
	}

	/** What the camera is doing: {"nid","ipcname","online","devicestatus","cloudstate","ptz","vodstart","vodend"}. */
	public static JSONObject camera(String serial) {
		synchronized (getInstance()) {
			Device d = bySerial(serial);
			try {
				return d == null ? null : new JSONObject().put("nid", d.nid).put("ipcname", d.name).put("online", d.online ? 1 : 0)
						.put("devicestatus", d.open ? 1 : 0).put("cloudstate", d.cloud ? 1 : 0).put("ptz", d.ptz)
						.put("vodstart", d.vodStart).put("vodend", d.vodEnd);
			} catch (JSONException e) {
				return null;
			}
		}
	}

	/** The camera with this serial raised an alarm (type 3) at time ("yyyy-MM-dd HH:mm:ss"): each account bound to it gets it. */
	public static void alarmAt(String serial, String time) {
		synchronized (getInstance()) {
			Device d = bySerial(serial);
			for (Account a : accounts.values()) {
				if (a.devices.contains(d.nid)) {
					addAlarm(a, d, 3, time);
				}
			}
		}
	}

	/** Unbinds the camera from the account; when its owner unbinds it, it leaves every account. False when not bound. */
	public static boolean unbind(String user, long nid) {
		synchronized (getInstance()) {
			Account acc = accounts.get(user);
			if (acc == null || !acc.devices.contains(nid)) {
				return false;
			}
			if (devices.get(nid).owner.equals(user)) {
				for (Account a : accounts.values()) {
					a.devices.remove(Long.valueOf(nid));
				}
				devices.remove(nid);
			} else {
				acc.devices.remove(Long.valueOf(nid));
			}
			return true;
		}
	}

	/** Every camera, as the device list gives it. */
	public static JSONArray cameras() {
		synchronized (getInstance()) {
			JSONArray all = new JSONArray();
			try {
				for (Device d : devices.values()) {
					all.put(info(d));
				}
			} catch (JSONException e) {
				// no more
			}
			return all;
		}
	}

	/** The accounts bound to the camera, its owner first; none when there is no such camera. */
	public static List<String> users(long nid) {
		synchronized (getInstance()) {
			List<String> users = new ArrayList<String>();
			Device d = devices.get(nid);
			for (Map.Entry<String, Account> a : accounts.entrySet()) {
				if (a.getValue().devices.contains(nid)) {
					users.add(a.getKey().equals(d.owner) ? 0 : users.size(), a.getKey());
				}
			}
			return users;
		}
	}

	/** The account's alarm records (as message 8277 gives them), oldest first. */
	public static List<JSONObject> alarms(String user) {
		synchronized (getInstance()) {
			Account acc = accounts.get(user);
			return acc == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(acc.alarms);
		}
	}

	/** Deletes the alarm record with this id; false when there is none. */
	public static boolean deleteAlarm(int id) {
		synchronized (getInstance()) {
			for (Account a : accounts.values()) {
				for (JSONObject al : a.alarms) {
					if (al.optInt("id") == id) {
						return a.alarms.remove(al);
					}
				}
			}
			return false;
		}
	}

	private static Device bySerial(String serial) {
		for (Device d : devices.values()) {
			if (d.serial.equalsIgnoreCase(serial)) {
				return d;
			}
		}
		return null;
	}

	/** The TV terminal `username` calls every logged-in session with a video call. */
	public static void callFrom(String username, int channel) {
		callFrom(username, channel, 3);
	}

	/** The TV terminal `username` calls every logged-in session: kind 3 video, 4 voice. */
	public static void callFrom(String username, int channel, int kind) {
		synchronized (getInstance()) {
			for (Session s : sessions.values()) {
				meetingMessage(s, MSG_MEETING_REQUEST, username, channel, "status", kind);
			}
		}
	}

	/** The node id of the TV terminal `username`. */
	public static long terminal(String username) {
		synchronized (getInstance()) {
			Long id = terminals.get(username);
			if (id == null) {
				id = 9000000L + terminals.size();
				terminals.put(username, id);
			}
			return id;
		}
	}

	private static boolean inCallWith(int loginHandle, long nodeId) {
		Session s = sessions.get(loginHandle);
		if (s != null) {
			for (String username : s.meetings.keySet()) {
				if (terminal(username) == nodeId) {
					return true;
				}
			}
		}
		return false;
	}

	/** The TV terminal `username` hangs up. */
	public static void hangUpFrom(String username, int channel) {
		synchronized (getInstance()) {
			for (Session s : sessions.values()) {
				if (s.meetings.remove(username) != null) {
					meetingMessage(s, MSG_MEETING_STOP, username, channel, "context", 0);
				}
			}
		}
	}

	private static void meetingMessage(Session s, int msgType, String username, int channel, String key, int value) {
		try {
			send(s.cb, 0, msgType, new JSONObject().put("username", username).put("channel", channel)
					.put("userid", terminal(username)).put("context", 0).put(key, value));
		} catch (JSONException e) {
			// nothing to send
		}
	}

	private static JSONObject deviceList(Account acc, String user) throws JSONException {
		JSONArray list = new JSONArray();
		for (Long nid : acc.devices) {
			list.put(info(devices.get(nid)).put("owner", devices.get(nid).owner.equals(user) ? 1 : 0));
		}
		return new JSONObject().put("ipcinfo", list);
	}

	private static JSONObject info(Device d) throws JSONException {
		return new JSONObject().put("nid", String.valueOf(d.nid)).put("cid", d.cid).put("ipcname", d.name)
				.put("online", d.online ? 1 : 0).put("devicestatus", d.open ? 1 : 0).put("cloudstate", d.cloud ? 1 : 0).put("ptz", 1)
				.put("serial", d.serial);
	}

	private static void addAlarm(Account acc, Device d, int type, String time) {
		try {
			acc.alarms.add(new JSONObject().put("id", nextAlarm++).put("nid", d.nid).put("cid", d.cid).put("flag", 1)
					.put("time", time).put("type", type).put("context", d.name));
		} catch (JSONException e) {
			// no record
		}
	}

	private static Account account(int loginHandle) {
		Session s = sessions.get(loginHandle);
		return s == null ? null : accounts.get(s.user);
	}

	/** The camera ipcId when it is bound to the session's account. */
	private static Device device(int loginHandle, long ipcId) {
		Account acc = account(loginHandle);
		return acc != null && acc.devices.contains(ipcId) ? devices.get(ipcId) : null;
	}

	private static void send(final MsgCallBack cb, int errCode, int msgType, Object data) {
		if (cb == null) {
			return;
		}
		final String json;
		try {
			json = new JSONObject().put("errCode", errCode).put("msgType", msgType).put("data", data).toString();
		} catch (JSONException e) {
			return;
		}
		platform.execute(new Runnable() {
			public void run() {
				cb.onCallback(json, 0);
			}
		});
	}

	private static int play(int loginHandle, int length, YuvCallBack yuv, TGNotify notify, int context) {
		Stream s = new Stream(nextHandle++, loginHandle, length, yuv, notify, context);
		streams.put(s.handle, s);
		s.start();
		return s.handle;
	}

	private synchronized int stop(int playHandle) {
		Stream s = streams.remove(playHandle);
		if (s == null) {
			return -1;
		}
		s.finish();
		return 0;
	}

	private static void stopStreams(int loginHandle) {
		for (Integer h : new ArrayList<Integer>(streams.keySet())) {
			if (streams.get(h).login == loginHandle) {
				streams.remove(h).finish();
			}
		}
	}

	private static String format(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** "yyyy-MM-dd HH:mm:ss" in epoch seconds; 0 when empty or unreadable. */
	private static long seconds(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime() / 1000;
		} catch (ParseException e) {
			return 0;
		} catch (NullPointerException e) {
			return 0;
		}
	}

	private static void le(byte[] b, int at, int v) {
		for (int i = 0; i < 4; i++) {
			b[at + i] = (byte) (v >> (8 * i));
		}
	}

	/** Eight vertical colour bars (white, yellow, cyan, green, magenta, red, blue, black), RGB. */
	static byte[] rgbTestPicture() {
		int[] bars = { 0xFFFFFF, 0xFFFF00, 0x00FFFF, 0x00FF00, 0xFF00FF, 0xFF0000, 0x0000FF, 0x000000 };
		byte[] px = new byte[WIDTH * HEIGHT * 3];
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				int c = bars[x * bars.length / WIDTH], i = (y * WIDTH + x) * 3;
				px[i] = (byte) (c >> 16);
				px[i + 1] = (byte) (c >> 8);
				px[i + 2] = (byte) c;
			}
		}
		return px;
	}

	/** The test picture as I420: the Y plane, then U and V at half size (BT.601). */
	static byte[] testPicture() {
		byte[] rgb = rgbTestPicture();
		byte[] yuv = new byte[WIDTH * HEIGHT * 3 / 2];
		int uAt = WIDTH * HEIGHT, vAt = uAt + uAt / 4;
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				int i = (y * WIDTH + x) * 3;
				int r = rgb[i] & 0xFF, g = rgb[i + 1] & 0xFF, b = rgb[i + 2] & 0xFF;
				yuv[y * WIDTH + x] = (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
				if (y % 2 == 0 && x % 2 == 0) {
					int c = (y / 2) * (WIDTH / 2) + x / 2;
					yuv[uAt + c] = (byte) Math.max(0, Math.min(255, Math.round(-0.169 * r - 0.331 * g + 0.5 * b + 128)));
					yuv[vAt + c] = (byte) Math.max(0, Math.min(255, Math.round(0.5 * r - 0.419 * g - 0.081 * b + 128)));
				}
			}
		}
		return yuv;
	}

	/**
	 * One stream: FPS frames a second to the YuvCallBack. A recorded one (length > 0 seconds)
	 * reports "file_time" first, then "play_file_time" every second, and "play_finished" at its end.
	 */
	static class Stream extends Thread {
		final int handle, login, length, context;
		final YuvCallBack yuv;
		final TGNotify notify;
		volatile int pos;
		volatile boolean running = true;
		volatile OutputStream record;

		Stream(int handle, int login, int length, YuvCallBack yuv, TGNotify notify, int context) {
			super("stream-" + handle);
			setDaemon(true);
			this.handle = handle;
			this.login = login;
			this.length = length;
			this.yuv = yuv;
			this.notify = notify;
			this.context = context;
		}

		@Override
		public void run() {
			notify("file_time", length);
			for (long frame = 0; running; frame++) {
				if (yuv != null) {
					yuv.onYuvCallback(handle, FRAME, FRAME.length, 100, 0, 0, WIDTH, HEIGHT, frame * 1000 / FPS, 0);
				}
				synchronized (this) {
					if (record != null) {
						try {
							record.write("FRAME\n".getBytes("US-ASCII"));
							record.write(FRAME);
						} catch (IOException e) {
							closeRecord();
						}
					}
				}
				try {
					Thread.sleep(1000 / FPS);
				} catch (InterruptedException e) {
					break;
				}
				if (frame % FPS == FPS - 1) {
					if (length == 0) {
						notify("play_time", (int) (frame / FPS) + 1);
					} else if (++pos >= length) {
						notify("play_file_time", length);
						notify("play_finished", 1);
						break;
					} else {
						notify("play_file_time", pos);
					}
				}
			}
			closeRecord();
		}

		private void notify(String key, int value) {
			if (notify != null && (length > 0 || !"file_time".equals(key))) {
				notify.onCallback(handle, key, value, context);
			}
		}

		synchronized void setRecord(OutputStream out) {
			record = out;
		}

		synchronized boolean closeRecord() {
			if (record == null) {
				return false;
			}
			try {
				record.close();
			} catch (IOException e) {
				return false;
			} finally {
				record = null;
			}
			return true;
		}

		void finish() {
			running = false;
			interrupt();
			closeRecord();
		}
	}
}
