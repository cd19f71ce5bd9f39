package com.tg.yj.personal.ipc;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Joins the phone to a given Wi-Fi network (e.g. the camera's hotspot).
 */
public class WifiAdmin {

	/** Security of the network to join. */
	public enum WifiCipherType {
		WIFICIPHER_NOPASS, WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_INVALID
	}

	private static WifiAdmin wifiAdmin;

	private Context appContext;
	public WifiManager wifiManager;

	private WifiAdmin(Context context) {
		// Only the application context is held, so an activity passed in is not kept alive by the
		// singleton.
		appContext = context.getApplicationContext();
		wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
	}

	/** The admin of the application that context belongs to. */
	public static synchronized WifiAdmin getWifiAdmin(Context context) {
		// Rebuilt when called with another application context; otherwise the one instance is
		// shared.
		if (wifiAdmin == null || wifiAdmin.appContext != context.getApplicationContext()) {
			wifiAdmin = new WifiAdmin(context);
		}
		return wifiAdmin;
	}

	/**
	 * Switches Wi-Fi on (waiting up to 10 s for it), then joins the network SSID with the
	 * password and security given. Blocks: call it off the main thread.
	 */
	public void Connect(String SSID, String password, WifiCipherType type) {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		// Polls every 100 ms, at most 100 times, so up to 10 s; if Wi-Fi is still off it carries
		// on anyway.
		for (int i = 0; i < 100 && wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt abandons the connect without joining.
				return;
			}
		}
		WifiConfiguration config = createWifiInfo(SSID, password, type);
		// WIFICIPHER_INVALID yields no configuration, and nothing is changed.
		if (config == null) {
			return;
		}
		WifiConfiguration existing = isExsits(SSID);
		// An old saved entry for the same SSID is removed first so the new password and security
		// take effect.
		if (existing != null) {
			wifiManager.removeNetwork(existing.networkId);
		}
		int netId = wifiManager.addNetwork(config);
		// true disables the other saved networks so the phone joins this one.
		wifiManager.enableNetwork(netId, true);
		wifiManager.saveConfiguration();
		wifiManager.reconnect();
	}

	/** The saved configuration of the network SSID, null when there is none. */
	private WifiConfiguration isExsits(String SSID) {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				// Saved SSIDs carry quotes, e.g. MyCam is stored as "MyCam", so the name is quoted
				// before comparing.
				if (("\"" + SSID + "\"").equals(config.SSID)) {
					return config;
				}
			}
		}
		return null;
	}

	private WifiConfiguration createWifiInfo(String SSID, String password, WifiCipherType type) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + SSID + "\"";
		switch (type) {
		case WIFICIPHER_NOPASS:
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			break;
		case WIFICIPHER_WEP:
			config.hiddenSSID = true;
			// Quoted keys are read as text rather than hex, as for the WPA passphrase below.
			config.wepKeys[0] = "\"" + password + "\"";
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
			break;
		case WIFICIPHER_WPA:
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.status = WifiConfiguration.Status.ENABLED;
			break;
		default:
			return null;
		}
		return config;
	}
}
