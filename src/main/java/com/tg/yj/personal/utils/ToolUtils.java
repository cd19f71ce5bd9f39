package com.tg.yj.personal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.BaseActivity;
import com.tg.yj.personal.adapter.FileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * App-wide helpers: tips, network state, device ids, local media folders, thumbnails, formatting.
 */
public class ToolUtils {

	/** Root folder of the app's pictures and recordings on the external storage. */
	private static final String APP_FOLDER = "/TGPersonal";

	/**
	 * One shared Toast, so a new tip replaces the one on screen instead of queuing behind it.
	 */
	private static Toast toast;

	/** Shows a string resource as a short tip, replacing the tip on screen. */
	public static void showTip(Context context, int resId) {
		showTip(context, context.getString(resId), true);
	}

	/**
	 * Shows a tip. With isText the message is shown as it is; otherwise it is the name of a string
	 * resource (e.g. "family_networkconnent").
	 */
	public static void showTip(Context context, String message, boolean isText) {
		String text = message;
		if (!isText) {
			// An unknown resource name gives 0, and then the name itself is shown as the text.
			int resId = context.getResources().getIdentifier(message, "string", context.getPackageName());
			if (resId != 0) {
				text = context.getString(resId);
			}
		}
		if (toast != null) {
			toast.cancel();
		}
		// The application context is used so that the static Toast does not hold on to an
		// Activity.
		toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}

	/** Removes the tip on screen, if any. */
	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	/** Shows the text for an error code of the platform. */
	public static void getErrorInfo(Context context, int errcode) {
		// 900 and 902 have their own messages and negative codes count as network errors. Any
		// other code shows "fail (code)".
		switch (errcode) {
		case 900:
			showTip(context, R.string.erro_account_or_psw_2);
			break;
		case 902:
			showTip(context, R.string.no_user);
			break;
		default:
			if (errcode < 0) {
				showTip(context, R.string.erro_network);
			} else {
				showTip(context, context.getString(R.string.fail) + " (" + errcode + ")", true);
			}
			break;
		}
	}

	/** Resource id of R.&lt;groupName&gt;.&lt;resName&gt;, 0 when there is none. */
	public static int findIdByResName(Activity activity, String groupName, String resName) {
		return activity.getResources().getIdentifier(resName, groupName, activity.getPackageName());
	}

	/** Mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhone(String phone) {
		// The second digit must be 3 to 9, followed by exactly 9 more digits. A leading "+" or a
		// country code does not match.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only the active network is checked, so Wi-Fi that is connected but not the active
		// network gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** The phone's IMEI; the device's unique id when the IMEI cannot be read. */
	public static String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can throw without the phone-state permission and gives null on devices
			// without telephony. Both cases fall through to getUniqueId.
			imei = tm.getDeviceId();
		} catch (Exception e) {
			// no permission or no telephony
		}
		if (TextUtils.isEmpty(imei)) {
			imei = getUniqueId(context);
		}
		return imei;
	}

	/** Id of this terminal towards the web API (the phone's IMEI). */
	public static String getTerminalId(Context context) {
		return getImei(context);
	}

	/**
	 * Id of this installation towards the platform: the Android id, or a random id kept in the
	 * preferences when the system has none.
	 */
	public static String getUniqueId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// When the system has no Android id, a 32-hex-character UUID is generated once and stored,
		// so later calls return the same id.
		if (TextUtils.isEmpty(id)) {
			PreferencesHelper helper = PreferencesHelper.getInstance(context);
			id = helper.getString("unique_id");
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
				helper.put("unique_id", id);
			}
		}
		return id;
	}

	/** Bytes received by this app since boot. */
	public static long getTotalBytes(Context context) {
		long bytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid);
		// UNSUPPORTED is -1; it is reported as 0 so that readings can be subtracted.
		return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
	}

	/** Blacks out the video view and shows the string resource named resName over it. */
	public static void showBlackBG(TextView textView, View surfaceView, String resName) {
		Context context = textView.getContext();
		surfaceView.setBackgroundColor(Color.BLACK);
		int resId = context.getResources().getIdentifier(resName, "string", context.getPackageName());
		// When no string resource has that name, resName itself is shown.
		if (resId != 0) {
			textView.setText(resId);
		} else {
			textView.setText(resName);
		}
		textView.setVisibility(View.VISIBLE);
	}

	/** Size in bytes as B/KB/MB/GB text. */
	public static String FormetFileSize(long size) {
		// "#.00" always gives two decimals: 1536 gives "1.50KB" and 1048576 gives "1.00MB".
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "MB";
		} else {
			return df.format((double) size / 1073741824) + "GB";
		}
	}

	/** Picture that a network video shows at its start, scaled to width x height. */
	public static Bitmap getNetWorkVideoThumbnail(String url, int width, int height) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(url, new HashMap<String, String>());
			bitmap = retriever.getFrameAtTime();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Released in finally, even when reading the frame throws.
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bitmap != null) {
			// OPTIONS_RECYCLE_INPUT recycles the full-size frame, so only the returned bitmap may
			// be used afterwards.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}

	/** The picture at imagePath, decoded small and cut to width x height. */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass reads only the picture's size into options; no pixels are decoded.
		BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		int beWidth = width > 0 ? options.outWidth / width : 1;
		int beHeight = height > 0 ? options.outHeight / height : 1;
		// The smaller ratio keeps the decoded picture at least as large as the target on both
		// sides. A 4000x3000 file for 200x200 gives min(20, 15) = 15, which the decoder may round
		// down to a power of two.
		int be = Math.min(beWidth, beHeight);
		// A ratio of 0 (target larger than the picture, or an unreadable file with outWidth -1)
		// becomes 1.
		options.inSampleSize = be <= 0 ? 1 : be;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		if (bitmap != null) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}

	/** Thumbnail of a local video (kind: MediaStore.Video.Thumbnails.MINI_KIND or MICRO_KIND). */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (bitmap != null) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}

	/** Index of the entry whose file name is fileName, 0 when none is. */
	public static int getfilePostion(ArrayList<String> fileList, String fileName) {
		for (int i = 0; i < fileList.size(); i++) {
			// Only the name part of each path is compared, not the folder.
			if (new File(fileList.get(i)).getName().equals(fileName)) {
				return i;
			}
		}
		// A miss also returns 0, the same result as a match on the first entry.
		return 0;
	}

	/** Deletes a file, or a folder with everything in it. */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			// listFiles gives null on an I/O error or without permission. In that case the folder
			// is not emptied.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		// Children are removed first because File.delete removes only empty folders. A failed
		// delete is not reported.
		file.delete();
	}

	/** Root of the external storage (the app's files folder when none is mounted). */
	public static String getSDPath(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * Folder of the logged-in user's recordings (isVideo) or pictures, relative to getSDPath.
	 */
	public static String getUserParh(Context context, boolean isVideo) {
		// The folder depends on the account saved as "lately_account". The path starts with "/",
		// so getSDPath + path joins without adding a separator.
		String account = PreferencesHelper.getInstance(context).getString("lately_account", "");
		return APP_FOLDER + "/" + account + (isVideo ? "/video" : "/image");
	}

	/** Creates the folder path (relative to getSDPath) with its parents. */
	public static void mkDirs(Context context, String path) {
		File dir = new File(getSDPath(context) + path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** Keeps the files whose name ends with suffix. */
	public static ArrayList<FileInfo> filterBySuffix(ArrayList<FileInfo> files, String suffix) {
		ArrayList<FileInfo> result = new ArrayList<FileInfo>();
		for (FileInfo file : files) {
			// Only the path is lower-cased, so the suffix must be given in lower case, e.g.
			// ".mp4".
			if (file.getPath() != null && file.getPath().toLowerCase(Locale.getDefault()).endsWith(suffix)) {
				result.add(file);
			}
		}
		return result;
	}

	/** Simple name of the activity on screen, null when none is. */
	public static String getTopActivity(Context context) {
		Activity top = BaseActivity.getActivity();
		return top == null ? null : top.getClass().getSimpleName();
	}

	public static void hideKeyBoard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** 1 for Chinese, 2 for any other language. */
	public static int getLanguageType(Context context) {
		String language = context.getResources().getConfiguration().locale.getLanguage();
		// Only the language is compared, so every Chinese region gives 1.
		return "zh".equals(language) ? 1 : 2;
	}

	/** A host name (contains a letter), as opposed to a numeric address. */
	public static boolean checkIsHostName(String address) {
		return address != null && address.matches("^(?=.*[a-zA-Z])[a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?(\\.[a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?)*$");
	}

	/** A dotted IPv4 address. */
	public static boolean checkIsIp(String address) {
		return address != null
				&& address.matches("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
	}

	/** Registers the push alias of the logged-in account. */
	public static void setAliasAndTags(Activity activity, String alias) {
		// The push service of this build keeps no alias: nothing to register.
		LogUtil.i("push alias " + alias);
	}

	/** Now, as yyyy-MM-dd HH:mm:ss. */
	public static String getNowTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}

	public static boolean isIntentAvailable(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/** Milliseconds as HH:mm:ss. */
	public static String formatMiliTime(long millis) {
		// Hours do not wrap at 24: 90000000 ms gives "25:00:00".
		long seconds = millis / 1000;
		return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/** Milliseconds as mm:ss, or HH:mm:ss from one hour on. */
	public static String formatTime(long millis) {
		long seconds = millis / 1000;
		if (seconds >= 3600) {
			return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
		}
		return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** File name for a new picture: the time down to the millisecond. */
	public static String getImageName() {
		// Two pictures taken within the same millisecond get the same name.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
	}

	/**
	 * File name of a picture of the newer screens: "tg_" and the time in milliseconds, the form the
	 * album lists ("tg_" names) and sorts and uploads by (the digits after the "_").
	 */
	public static String getImageName(Context context) {
		return "tg_" + System.currentTimeMillis();
	}

	/**
	 * A count for display: as it is below 10000, else in units of 10000 ("万") with the given
	 * number of decimals.
	 */
	public static String conversion(int count, int decimals) {
		if (count < 10000) {
			return String.valueOf(count);
		}
		// 12345 with 1 decimal gives "1.2万". String.format rounds half up, so 15000 with 0
		// decimals gives "2万".
		return String.format(Locale.getDefault(), "%." + decimals + "f", count / 10000.0) + "万";
	}

	/** When something happened, relative to now ("刚刚", "5分钟前", ...), or the date. */
	public static String format(Date date) {
		// A date in the future gives a negative delta and shows as "刚刚". Anything 30 days or older
		// shows as yyyy-MM-dd.
		long delta = System.currentTimeMillis() - date.getTime();
		long minute = 60 * 1000L;
		long hour = 60 * minute;
		long day = 24 * hour;
		if (delta < minute) {
			return "刚刚";
		} else if (delta < hour) {
			return delta / minute + "分钟前";
		} else if (delta < day) {
			return delta / hour + "小时前";
		} else if (delta < 30 * day) {
			return delta / day + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
	}

	/** Height of the status bar, from the window's visible frame. */
	public static int getStatusHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int height = frame.top;
		// frame.top can be 0 before layout or in full screen, so the system dimension is used
		// instead.
		if (height == 0) {
			height = getStatusBarHeight(activity);
		}
		return height;
	}

	/** Height of the status bar, from the system dimension. */
	public static int getStatusBarHeight(Activity activity) {
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
	}

	/** Makes a list inside a scroll view as tall as all its rows. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED in both directions, so each row is measured at its
			// natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n-1 dividers: 3 rows of 100 px with 2 px dividers give 304.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/** Makes a grid inside a scroll view as tall as all its rows. */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		// getNumColumns can be AUTO_FIT (-1) before layout, so it is clamped to 1.
		int columns = Math.max(gridView.getNumColumns(), 1);
		int totalHeight = 0;
		// Only the first item of each row is measured and stands for the whole row. 7 items in 3
		// columns measure items 0, 3 and 6.
		for (int i = 0; i < adapter.getCount(); i += columns) {
			View item = adapter.getView(i, null, gridView);
			item.measure(0, 0);
			// Vertical spacing is added for every row, including the last one.
			totalHeight += item.getMeasuredHeight() + gridView.getVerticalSpacing();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}

	/** Whether touches outside the popup go to the popup (modal) or to the window below. */
	public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
		popupWindow.setTouchModal(touchModal);
	}

	/** IPv4 address of this device on its Wi-Fi network, as Android's Wi-Fi service reports it (none when not connected). */
	public static List<String> getLocalIpAddress() {
		List<String> addresses = new ArrayList<String>();
		android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) com.tg.yj.personal.app.TgApplication.getContext()
				.getSystemService(Context.WIFI_SERVICE);
		// The address comes as an int in network byte order, lowest byte first.
		int ip = wifi.getConnectionInfo().getIpAddress();
		// 0 means there is no address, for example when Wi-Fi is not connected.
		if (ip != 0) {
			addresses.add((ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24));
		}
		return addresses;
	}

	/** Bytes as hexadecimal text, 16 to a line. */
	public static String asHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			// "& 0xff" prints negative bytes as two digits (-1 as "FF"). A line break replaces the
			// space after every 16th byte.
			sb.append(String.format("%02X", data[i] & 0xff));
			sb.append((i + 1) % 16 == 0 ? '\n' : ' ');
		}
		return sb.toString();
	}

	/**
	 * Saves a picture of camera cid into the user's picture folder and tells the media scanner.
	 */
	public static void savePic(Activity activity, Bitmap bitmap, String cid) {
		mkDirs(activity, getUserParh(activity, false));
		// The name is the millisecond timestamp followed directly by cid.
		File file = new File(getSDPath(activity) + getUserParh(activity, false) + "/" + getImageName() + cid + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			// The scanner broadcast lets the gallery list the file. It is sent only when writing
			// did not throw.
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, android.net.Uri.fromFile(file)));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Screen density (pixels per dp). */
	public static float getDensity(Activity activity) {
		return activity.getResources().getDisplayMetrics().density;
	}
}
