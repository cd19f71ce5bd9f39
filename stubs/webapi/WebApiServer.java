// Stand-in for the outside web API server (/TGWebAPI/service/...) that net.HttpUtil and
// net.BaseHttpUtil call, and for the cloud-storage task server (/ModifyTask). A small in-memory
// replacement on the JDK's HTTP server, bound to a free loopback port; only the endpoints the app
// calls. Replies are the JSON the app parses: {result, message, msg, datas}.
// The camera-platform stand-in (TGClientSDK) is the same platform: it checks passwords here, and
// the cameras, their accounts and their alarm records are its own, which this server reads and
// changes; a device's id here is the camera's node id there.
package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class WebApiServer {

	/** Key of the plainTexts HMAC-SHA1 signature; the same placeholder the client holds. */
	public static String hmacKey = "YOUR_HMAC_KEY";

	private static HttpServer server;
	private static int lastPort;
	private static int nextId = 1;

	private static final Map<String, JSONObject> accounts = new LinkedHashMap<>();   // by accName
	private static final Map<Integer, JSONObject> shares = new LinkedHashMap<>();
	private static final Set<String> likes = new HashSet<>(), collects = new HashSet<>(); // "acc:share"
	private static final Map<Integer, JSONObject> cloudFiles = new LinkedHashMap<>();
	private static final Map<String, byte[]> files = new HashMap<>();
	private static final Map<String, JSONArray> tasks = new HashMap<>();              // "DeviceID/CamID"
	private static final List<JSONObject> feedbacks = new ArrayList<>();

	/** Starts the server (once) on a free loopback port; returns its base URL, e.g. http://127.0.0.1:40123. */
	public static synchronized String start() throws java.io.IOException {
		if (server == null) {
			InetAddress lo = InetAddress.getLoopbackAddress();
			try {
				server = HttpServer.create(new InetSocketAddress(lo, lastPort), 0);
			} catch (java.io.IOException e) {
				server = HttpServer.create(new InetSocketAddress(lo, 0), 0);
			}
			server.createContext("/", WebApiServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "webapi");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			lastPort = server.getAddress().getPort();
		}
		return "http://" + hostPort();
	}

	/** host:port of the running server, the form Constants.WSIP takes. */
	public static String hostPort() {
		return server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** A file a camera stored in the account's cloud (fileType "0" video, "1" picture); returns its id. */
	public static synchronized int addCloudFile(long accountId, long deviceId, String fileType, String name, byte[] data, String beginTime) {
		int id = nextId++;
		cloudFiles.put(id, obj("id", id, "accountId", accountId, "deviceId", deviceId, "fileType", fileType, "fileName", name,
				"fileSize", data.length, "fileUrl", saveFile("http://" + hostPort(), name, data), "bucketName", "cloud",
				"fileDesc", "", "beginTime", beginTime, "endTime", beginTime, "createTime", now()));
		return id;
	}

	/**
	 * For the camera-platform stand-in, which shares this account store: null when the web API
	 * has no such account, else whether the plain password is the account's (stored as MD5).
	 */
	public static synchronized Boolean checkPassword(String accName, String plainPwd) {
		JSONObject a = accounts.get(accName);
		if (a == null) {
			return null;
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(String.valueOf(plainPwd).getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString().equalsIgnoreCase(a.optString("accPwd"));
		} catch (Exception e) {
			return false;
		}
	}

	public static synchronized List<JSONObject> feedbacks() {
		return new ArrayList<>(feedbacks);
	}

	// ---------------------------------------------------------------- HTTP plumbing

	private static void handle(HttpExchange ex) throws java.io.IOException {
		String path = ex.getRequestURI().getPath();
		byte[] reply;
		String type = "application/json;charset=UTF-8";
		try {
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> upload = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data")) {
				parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9), p, upload);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), p);
			}
			if (path.startsWith("/TGWebAPI/files/")) {
				synchronized (WebApiServer.class) {
					reply = files.get(path.substring(16));
				}
				type = "application/octet-stream";
				if (reply == null) {
					ex.sendResponseHeaders(404, -1);
					ex.close();
					return;
				}
			} else {
				Object r;
				synchronized (TGClientSDK.getInstance()) {   // the platform's lock first, as its login takes them
					synchronized (WebApiServer.class) {
						r = dispatch(path.replace("/TGWebAPI/service/", ""), p, upload, base(ex));
					}
				}
				reply = r.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			reply = fail(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, reply.length);
		OutputStream os = ex.getResponseBody();
		os.write(reply);
		os.close();
	}

	private static String base(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return "http://" + (host != null ? host : hostPort());
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			bos.write(b, 0, n);
		}
		return bos.toByteArray();
	}

	private static void parseForm(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(kv.substring(0, i), decode(kv.substring(i + 1)));
			}
		}
	}

	private static String decode(String v) {
		try {
			return URLDecoder.decode(v, "UTF-8");
		} catch (Exception e) {
			return v;   // the client sends some values unescaped
		}
	}

	/** Parts are "--boundary\n" + headers + "\n\n" + data + "\n"; text before the first boundary is preamble. */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> upload) {
		String s = new String(body, StandardCharsets.ISO_8859_1);
		String delim = "--" + boundary;
		for (String part : s.split(java.util.regex.Pattern.quote(delim))) {
			int h = part.indexOf("\n\n");
			if (h < 0 || !part.contains("name=\"")) {
				continue;
			}
			String head = part.substring(0, h);
			String data = part.substring(h + 2);
			if (data.endsWith("\n")) {
				data = data.substring(0, data.length() - 1);
			}
			if (data.endsWith("\r")) {
				data = data.substring(0, data.length() - 1);
			}
			String name = head.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=\"")) {
				p.put(name + ".filename", head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
				upload.put(name, bytes);
			} else {
				p.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	// ---------------------------------------------------------------- replies

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) {
				o.put((String) kv[i], kv[i + 1]);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return o;
	}

	private static JSONObject ok(Object msg) {
		return obj("result", 0, "message", "success", "msg", msg);
	}

	private static JSONObject fail(int code, String message) {
		return obj("result", code, "message", message, "msg", message);
	}

	/** A page of records with the pageBean the list screens read. */
	private static JSONObject page(List<JSONObject> all, Map<String, String> p) {
		int size = num(p.get("pageSize"), 0), pageNum = Math.max(1, num(p.get("pageNum"), 1));
		if (size <= 0) {
			size = Math.max(1, all.size());
		}
		int count = all.size(), pages = (count + size - 1) / size;
		JSONArray list = new JSONArray();
		for (int i = (pageNum - 1) * size; i < Math.min(count, pageNum * size); i++) {
			list.put(all.get(i));
		}
		return obj("recordList", list, "pageBean", obj("currentPage", pageNum, "pageCount", pages, "pageSize", size,
				"recordCount", count, "beginPageIndex", 1, "endPageIndex", Math.max(1, pages)));
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty() || "null".equals(s);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** plainTexts must be the HMAC-SHA1 (hex) of the named parameters (or literal 'text') joined. */
	private static boolean signed(Map<String, String> p, String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			sb.append(part.startsWith("'") ? part.substring(1) : String.valueOf(p.get(part)));
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(hmacKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString().equals(p.get("plainTexts"));
		} catch (Exception e) {
			return false;
		}
	}

	private static String saveFile(String base, String name, byte[] data) {
		String key = (nextId++) + "_" + (empty(name) ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
		files.put(key, data);
		return base + "/TGWebAPI/files/" + key;
	}

	private static JSONObject accountById(String id) {
		for (JSONObject a : accounts.values()) {
			if (String.valueOf(a.optLong("id")).equals(id)) {
				return a;
			}
		}
		return null;
	}

	private static JSONObject shareView(JSONObject s, String accId) throws Exception {
		JSONObject v = new JSONObject(s.toString());
		String key = accId + ":" + s.getInt("id");
		v.put("isCollected", collects.contains(key) ? 2 : 1);   // video info: 2 = collected
		v.put("collected", collects.contains(key) ? 1 : 0);     // lists: 1 = collected
		v.put("isLiked", likes.contains(key) ? 1 : 0);
		// the names the lists read (LiveInfo)
		v.put("name", s.optString("shareName"));
		v.put("tag", s.optString("shareTags"));
		v.put("description", s.optString("shareDesc"));
		v.put("startTime", s.optString("shareStarttime"));
		v.put("hits", s.optInt("sharePv"));
		v.put("likes", s.optInt("shareLikeCount"));
		v.put("collection", s.optInt("shareCollection"));
		v.put("level", s.optInt("shareLevel"));
		return v;
	}

	// ---------------------------------------------------------------- endpoints

	private static Object dispatch(String ep, Map<String, String> p, Map<String, byte[]> up, String base) throws Exception {
		switch (ep) {
		case "account/login": {
			if (!signed(p, "accName", "accPwd")) return fail(101, "signature error");
			JSONObject a = accounts.get(p.get("accName"));
			// the login reply's msg is an object whatever the result: LoginHelper reads it before the result
			if (a == null) return fail(902, "account does not exist").put("msg", new JSONObject());
			if (!a.getString("accPwd").equalsIgnoreCase(p.get("accPwd"))) return fail(900, "wrong account or password").put("msg", new JSONObject());
			Calendar c = Calendar.getInstance();
			a.put("accLastlogin", obj("date", c.get(Calendar.DAY_OF_MONTH), "day", c.get(Calendar.DAY_OF_WEEK) - 1,
					"hours", c.get(Calendar.HOUR_OF_DAY), "minutes", c.get(Calendar.MINUTE), "month", c.get(Calendar.MONTH),
					"seconds", c.get(Calendar.SECOND), "time", c.getTimeInMillis(), "timezoneOffset",
					-c.get(Calendar.ZONE_OFFSET) / 60000, "year", c.get(Calendar.YEAR) - 1900));
			JSONObject info = new JSONObject(a.toString());
			info.remove("accPwd");
			return ok(obj("accountinfo", info));
		}
		case "account/registerAccount": {
			if (!signed(p, "accName", "accPwd")) return fail(101, "signature error");
			String name = p.get("accName");
			if (empty(name) || empty(p.get("accPwd"))) return fail(2, "account or password empty");
			if (accounts.containsKey(name)) return fail(1, "account already registered");
			int id = nextId++;
			accounts.put(name, obj("id", id, "accName", name, "accPwd", p.get("accPwd"), "accStatus", 1,
					"accAllowloginnum", 5, "accLastlogin", "", "accPhone", empty(p.get("accPhone")) ? "" : p.get("accPhone"),
					"accEmail", empty(p.get("accEmail")) ? "" : p.get("accEmail"), "accAddr", empty(p.get("accAddr")) ? "" : p.get("accAddr"),
					"accDesc", empty(p.get("accDesc")) ? "" : p.get("accDesc"), "accNickName", name, "accAge", 0, "accSex", 0,
					"accIcon", "", "accLevel", 1, "accExpiredate", "", "childAccNum", 0, "maxAccNum", 5, "maxDeviceNum", 32,
					"currDeviceNum", 0, "maxCamNum", 32));
			return ok(obj("id", id));
		}
		case "account/updateOrForgetPwd": {
			if (!signed(p, "accName", "type")) return fail(101, "signature error");
			JSONObject a = accounts.get(p.get("accName"));
			if (a == null) return fail(902, "account does not exist");
			String pwdNew = p.get("accPwdNew");
			if (num(p.get("type"), 0) == 1) {   // change: the old password must match
				if (!a.getString("accPwd").equalsIgnoreCase(p.get("accPwd"))) return fail(900, "old password is wrong");
				if (a.getString("accPwd").equalsIgnoreCase(pwdNew)) return fail(903, "new password equals the old one");
			}
			a.put("accPwd", pwdNew);
			return ok("success");
		}
		case "account/getAccountInfo": {
			if (!signed(p, "accountId", "'tgandroid")) return fail(101, "signature error");
			JSONObject a = accountById(p.get("accountId"));
			if (a == null) return fail(902, "account does not exist");
			JSONObject info = new JSONObject(a.toString());
			info.remove("accPwd");
			info.put("currDeviceNum", devices(a).size());
			return ok(info);
		}
		case "account/updateAccount": {
			if (!signed(p, "accId")) return fail(101, "signature error");
			JSONObject a = accountById(p.get("accId"));
			if (a == null) return fail(902, "account does not exist");
			if (!empty(p.get("nickName"))) a.put("accNickName", p.get("nickName"));
			if (!empty(p.get("sex"))) a.put("accSex", num(p.get("sex"), 0));
			if (!empty(p.get("age"))) a.put("accAge", num(p.get("age"), 0));
			if (!empty(p.get("accPhone"))) a.put("accPhone", p.get("accPhone"));
			if (!empty(p.get("accEmail"))) a.put("accEmail", p.get("accEmail"));
			if (!empty(p.get("accPwdNew"))) a.put("accPwd", p.get("accPwdNew"));
			return ok("success");
		}
		case "account/sendFeedback": {
			if (!signed(p, "accountId", "type")) return fail(101, "signature error");
			feedbacks.add(new JSONObject(p));
			return ok("success");
		}
		case "upload/updateAccHead": {
			if (!signed(p, "accountId", "'tgandroid")) return fail(101, "signature error");
			JSONObject a = accountById(p.get("accountId"));
			if (a == null || up.get("file") == null) return fail(2, "no account or no file");
			a.put("accIcon", saveFile(base, p.get("file.filename"), up.get("file")));
			return ok(a.getString("accIcon"));
		}
		case "upload/saveCloudFile": {
			if (!signed(p, "type", "accountId")) return fail(101, "signature error");
			if (up.get("file") == null) return fail(2, "no file");
			int id = nextId++;
			String t = empty(p.get("timestamp")) ? now() : p.get("timestamp");
			if (t.matches("\\d{10,}")) {   // the client sends the picture's time in milliseconds
				t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(t)));
			}
			cloudFiles.put(id, obj("id", id, "accountId", num(p.get("accountId"), 0), "deviceId", num(p.get("deviceId"), 0),
					"fileType", p.get("type"), "fileName", p.get("file.filename"), "fileSize", up.get("file").length,
					"fileUrl", saveFile(base, p.get("file.filename"), up.get("file")), "bucketName", "cloud",
					"fileDesc", empty(p.get("fileDesc")) ? "" : p.get("fileDesc"), "beginTime", t, "endTime", t, "createTime", now()));
			return ok(obj("id", id));
		}
		case "cloudFile/getCloudFileList": {
			if (!signed(p, "fileId", "accountId")) return fail(101, "signature error");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject f : cloudFiles.values()) {
				if ((empty(p.get("accountId")) || p.get("accountId").equals(f.optString("accountId")))
						&& (empty(p.get("fileType")) || p.get("fileType").equals(f.optString("fileType")))
						&& (empty(p.get("fileId")) || p.get("fileId").equals(f.optString("id")))
						&& (empty(p.get("deviceId")) || "0".equals(p.get("deviceId")) || p.get("deviceId").equals(f.optString("deviceId")))
						&& (empty(p.get("beginTime")) || f.optString("beginTime").compareTo(p.get("beginTime")) >= 0)
						&& (empty(p.get("endTime")) || f.optString("beginTime").compareTo(p.get("endTime")) <= 0)) {
					l.add(f);
				}
			}
			Collections.reverse(l);   // newest first
			return ok(page(l, p));
		}
		case "cloudFile/deleteCloudFile": {
			if (!signed(p, "cloudFileIds", "type")) return fail(101, "signature error");
			int n = 0;
			for (String id : p.get("cloudFileIds").split(",")) {
				JSONObject gone = cloudFiles.remove(num(id, -1));
				if (gone != null) {
					n++;
					String url = gone.optString("fileUrl");
					files.remove(url.substring(url.indexOf("/TGWebAPI/files/") + 16));   // the stored file goes too
				}
			}
			return n > 0 ? ok(n) : fail(2, "no such file");
		}
		case "upload/saveShareVideo": {
			if (!signed(p, "type", "sourceType")) return fail(101, "signature error");
			JSONObject a = accountById(p.get("accountId"));
			int id = nextId++;
			byte[] f = up.get("file");
			String url = f != null && f.length > 0 ? saveFile(base, p.get("file.filename"), f) : "";
			// the video: a device's live stream, or the shared cloud file
			boolean live = num(p.get("sourceType"), 0) == 0;
			JSONObject file = cloudFiles.get(num(p.get("fileId"), -1));
			String video = live ? base + "/TGWebAPI/hls/" + num(p.get("deviceId"), 0) + "/index.m3u8" : file == null ? "" : file.optString("fileUrl");
			shares.put(id, obj("id", id, "type", num(p.get("shareType"), 0), "shareType", p.get("shareType"),
					"sourceType", num(p.get("sourceType"), 0), "sourceId", num(p.get(live ? "deviceId" : "fileId"), 0),
					"deviceNode", empty(p.get("deviceId")) ? "" : p.get("deviceId"), "fileId", empty(p.get("fileId")) ? "" : p.get("fileId"),
					"shareName", empty(p.get("shareName")) ? "" : p.get("shareName"), "shareTags", empty(p.get("shareTags")) ? "" : p.get("shareTags"),
					"shareDesc", empty(p.get("shareDesc")) ? "" : p.get("shareDesc"), "shareStatus", num(p.get("shareStatus"), 1),
					"shareTo", num(p.get("shareTo"), 0), "expired", num(p.get("expired"), 0), "shareStarttime", now(),
					"accountId", num(p.get("accountId"), 0), "accNickName", a == null ? "" : a.optString("accNickName"),
					"sharePv", 0, "shareLikeCount", 0, "shareCollection", 0, "shareLevel", 0, "vedioType", "0",
					"shareUrl", video, "hls", video, "shareThumb", url));
			return ok(obj("id", id));
		}
		case "share/queryVideoList": {
			if (!signed(p, "shareType", "searchType")) return fail(101, "signature error");
			String acc = p.get("accId"), kw = p.get("keyWord"), owner = p.get("shareAccountId");
			int shareType = num(p.get("shareType"), 0), searchType = num(p.get("searchType"), 0);
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject s : shares.values()) {
				boolean live = s.getInt("sourceType") == 0;
				if (shareType == 0 && !live || shareType == 1 && live
						|| shareType == 2 && !collects.contains(acc + ":" + s.getInt("id"))) continue;
				if (!empty(owner) && !owner.equals(s.optString("accountId"))) continue;
				if (!empty(p.get("shareId")) && !p.get("shareId").equals(s.optString("id"))) continue;
				if (!empty(p.get("deviceId")) && !p.get("deviceId").equals(s.optString("deviceNode"))) continue;
				if (!empty(kw)) {
					if (searchType == 3) {
						if (!(s.optString("shareName") + " " + s.optString("shareTags") + " " + s.optString("shareDesc")).contains(kw)) continue;
					} else if (!("," + kw + ",").contains("," + s.optInt("type") + ",")) {
						continue;
					}
				}
				l.add(shareView(s, acc));
			}
			String order = p.get("orderBy");
			final String key = order != null && order.contains("\"2\"") ? "sharePv" : "id";
			Collections.sort(l, (x, y) -> Integer.compare(y.optInt(key), x.optInt(key)));
			return ok(page(l, p));
		}
		case "share/queryVideoInfo": {
			if (!signed(p, "shareId", "accountId")) return fail(101, "signature error");
			JSONObject s = shares.get(num(p.get("shareId"), -1));
			return s == null ? fail(2, "share does not exist") : ok(shareView(s, p.get("accountId")));
		}
		case "share/operaShareVideo": {
			if (!signed(p, "type", "shareType")) return fail(101, "signature error");
			JSONObject s = shares.get(num(p.get("shareId"), -1));
			if (s == null) return fail(2, "share does not exist");
			String key = p.get("accountId") + ":" + s.getInt("id");
			switch (num(p.get("type"), 0)) {
			case 1:   // like
				if (likes.add(key)) s.put("shareLikeCount", s.getInt("shareLikeCount") + 1);
				break;
			case 2:   // view
				s.put("sharePv", s.getInt("sharePv") + 1);
				break;
			case 3:   // collect
				if (collects.add(key)) s.put("shareCollection", s.getInt("shareCollection") + 1);
				break;
			case 4:   // uncollect
				if (collects.remove(key)) s.put("shareCollection", s.getInt("shareCollection") - 1);
				break;
			default:
				return fail(2, "unknown operation");
			}
			return ok(shareView(s, p.get("accountId")));
		}
		case "share/delShareVideo": {
			if (!signed(p, "shareIds", "'tgandroid")) return fail(101, "signature error");
			int n = 0;
			for (String id : p.get("shareIds").split(",")) {
				if (shares.remove(num(id, -1)) != null) n++;
			}
			return n > 0 ? ok(n) : fail(2, "share does not exist");
		}
		case "share/shareWeixin": {
			if (!signed(p, "deviceId", "accountId")) return fail(101, "signature error");
			JSONObject d = devices().get(num(p.get("deviceId"), -1));
			if (d == null) return fail(2, "device does not exist");
			JSONObject r = ok("success");
			r.put("datas", base + "/TGWebAPI/hls/" + d.getInt("id") + "/index.m3u8?expired=" + p.get("expired"));
			return r;
		}
		case "device/queryDeviceInfoList": {
			if (!signed(p, "deviceNodeid", "serialNum")) return fail(101, "signature error");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject d : devices(accountById(p.get("accId")))) {
				if (empty(p.get("deviceType")) || p.get("deviceType").equals(d.optString("deviceType"))) l.add(d);
			}
			return ok(page(l, p));
		}
		case "device/queryDeviceUsers": {
			if (!signed(p, "deviceId", "accId")) return fail(101, "signature error");
			List<JSONObject> l = new ArrayList<>();
			List<String> users = TGClientSDK.users(num(p.get("deviceId"), -1));
			for (String name : users) {
				JSONObject a = accounts.get(name);
				if (a != null) {
					l.add(obj("accountId", a.getInt("id"), "deviceId", num(p.get("deviceId"), -1), "accountName", name, "manageAuth",
							name.equals(users.get(0)) ? 1 : 0, "nickName", a.optString("accNickName"), "accIcon", a.optString("accIcon")));
				}
			}
			return ok(page(l, p));
		}
		case "device/deleteBindDevice": {
			if (!signed(p, "accId", "deviceIds")) return fail(101, "signature error");
			int n = 0;
			// accountId names another user of the device to remove; else accId unbinds itself
			JSONObject who = accountById(empty(p.get("accountId")) ? p.get("accId") : p.get("accountId"));
			for (String ds : p.get("deviceIds").split(",")) {
				if (who != null && TGClientSDK.unbind(who.getString("accName"), num(ds, -1))) n++;
			}
			return n > 0 ? ok("success") : fail(2, "device is not bound to this account");
		}
		case "device/getDeviceStatus": {
			if (!signed(p, "deviceNum", "type")) return fail(101, "signature error");
			JSONArray r = new JSONArray();
			for (JSONObject d : devices().values()) {
				if (d.optString("id").equals(p.get("deviceNum")) || d.optString("serialNum").equals(p.get("deviceNum"))) {
					r.put(obj("deviceNum", p.get("deviceNum"), "status", "yes".equals(d.optString("isOnline")) && d.optInt("deviceSwitch") == 1 ? "1" : "0"));
				}
			}
			if (r.length() == 0) {   // a device the platform does not know is not online
				r.put(obj("deviceNum", p.get("deviceNum"), "status", "0"));
			}
			return ok(r);
		}
		case "alarm/getAlarmInfo": {
			if (!signed(p, "accountName", "handlePerson")) return fail(101, "signature error");
			JSONObject a = empty(p.get("accountName")) ? accountById(p.get("currentPersonId")) : accounts.get(p.get("accountName"));
			List<JSONObject> l = new ArrayList<>();
			Map<Integer, JSONObject> devices = devices();
			for (JSONObject pa : TGClientSDK.alarms(a == null ? "" : a.getString("accName"))) {
				JSONObject d = devices.get(pa.getInt("nid"));
				JSONObject al = obj("id", pa.getInt("id"), "deviceId", pa.getInt("nid"), "serialNum", d == null ? "" : d.getString("serialNum"),
						"deviceName", pa.optString("context"), "deviceNodeid", pa.getInt("nid") + "_" + pa.getInt("cid"), "alarmTime", pa.getString("time"),
						"alarmDuration", "0", "alarmType", pa.getInt("type"), "alarmStatus", 0, "alarmContext", pa.optString("context"), "fileSize", 0,
						"alarmLevel", 1, "lastPushtime", pa.getString("time"), "handlePersonId", 0, "handlePersonName", "", "remark", "");
				if ((empty(p.get("deviceId")) || p.get("deviceId").equals(al.optString("deviceId")))
						&& (empty(p.get("alarmStatus")) || p.get("alarmStatus").equals(al.optString("alarmStatus")))
						&& (empty(p.get("createBeginTime")) || al.getString("alarmTime").compareTo(p.get("createBeginTime")) >= 0)
						&& (empty(p.get("createEndTime")) || al.getString("alarmTime").compareTo(p.get("createEndTime")) <= 0)) {
					l.add(al);
				}
			}
			Collections.reverse(l);
			return ok(page(l, p));
		}
		case "alarm/deleteAlarm": {
			if (!signed(p, "alarmIds", "'tgandroid")) return fail(101, "signature error");
			int n = 0;
			for (String id : p.get("alarmIds").split(",")) {
				if (TGClientSDK.deleteAlarm(num(id, -1))) n++;
			}
			return n > 0 ? ok(n) : fail(2, "alarm does not exist");
		}
		case "/ModifyTask": {
			if (!signed(p, "'tgandroid", "taskdata")) return obj("affectedRows", 0, "message", "signature error");
			JSONObject t = new JSONObject(p.get("taskdata"));
			String key = t.optString("DeviceID") + "/" + t.optString("CamID");
			JSONArray list = t.optJSONArray("tasklist");
			int rows;
			if (list == null || list.length() == 0) {
				rows = tasks.remove(key) != null ? 1 : 0;
			} else {
				tasks.put(key, list);
				rows = 1;
			}
			return obj("affectedRows", rows);
		}
		default:
			return fail(404, "no such service: " + ep);
		}
	}

	/** The platform's cameras as the web API's devices, by id (the node id). */
	private static Map<Integer, JSONObject> devices() throws Exception {
		Map<Integer, JSONObject> m = new LinkedHashMap<>();
		JSONArray cams = TGClientSDK.cameras();
		for (int i = 0; i < cams.length(); i++) {
			JSONObject c = cams.getJSONObject(i);
			int id = c.getInt("nid");
			m.put(id, obj("id", id, "deviceNodeid", id + "_" + c.getInt("cid"), "serialNum", c.getString("serial"), "deviceType", 1,
					"deviceName", c.optString("ipcname"), "deviceSwitch", c.getInt("devicestatus"), "isOnline", c.getInt("online") == 1 ? "yes" : "no",
					"icloudSwitch", c.getInt("cloudstate"), "bindNum", TGClientSDK.users(id).size()));
		}
		return m;
	}

	/** The devices bound to the account. */
	private static List<JSONObject> devices(JSONObject acc) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject d : devices().values()) {
			if (acc != null && TGClientSDK.users(d.getInt("id")).contains(acc.getString("accName"))) l.add(d);
		}
		return l;
	}

	/** Current cloud-recording schedule of a camera (null when none). */
	public static synchronized JSONArray task(String deviceId, String camId) {
		return tasks.get(deviceId + "/" + camId);
	}
}
