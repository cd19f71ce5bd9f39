/*
 * Queries NTP off the UI thread with a 5-second timeout and posts the server's transmit time,
 * formatted, through the activity's handler into mTranTime and mDeviceTime. The UI is touched only
 * inside posted Runnables. Any exception, including a port that is not a number, posts a "fail"
 * tip instead, and the client is closed either way.
 */
package com.tg.yj.personal.activity.device;

import com.tg.yj.personal.R;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tg.yj.personal.utils.TimeFormat;
import com.tg.yj.personal.utils.ToolUtils;

import java.net.InetAddress;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeInfo;

/**
 * Asks the NTP server for the time and shows it as the time to send to the device. The server is
 * the setting "ntp_server" ("host" or "host:port"; port 123 by default).
 */
public class NtpCheckThread extends Thread {

	public static final String PREF_NTP_SERVER = "ntp_server";

	private TimeSettingActivity activity;

	public NtpCheckThread(TimeSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String server = new PreferencesHelper(activity).getString(PREF_NTP_SERVER, "127.0.0.1");
		int port = NtpV3Packet.NTP_PORT;
		activity.timeClient = new NTPUDPClient();
		activity.timeClient.setDefaultTimeout(5000);
		try {
			int colon = server.lastIndexOf(':');
			// A port is split off only when the last colon is not the first character and is
			// either the only colon or follows "]". For example "host:124" gives host and 124,
			// "[::1]:124" gives "[::1]" and 124, and a bare "::1" keeps port 123.
			if (colon > 0 && (server.indexOf(':') == colon || server.charAt(colon - 1) == ']')) {
				port = Integer.parseInt(server.substring(colon + 1));
				server = server.substring(0, colon);
			}
			TimeInfo info = activity.timeClient.getTime(InetAddress.getByName(server), port);
			final long time = info.getMessage().getTransmitTimeStamp().getTime();
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					activity.mTranTime = TimeFormat.dateTimeLong2String(time);
					activity.mDeviceTime.setText(activity.mTranTime);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					ToolUtils.showTip(activity, R.string.fail);
				}
			});
		} finally {
			activity.timeClient.close();
		}
	}
}
