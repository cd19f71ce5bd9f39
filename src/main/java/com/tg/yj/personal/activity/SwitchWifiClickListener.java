package com.tg.yj.personal.activity;

import android.net.wifi.ScanResult;
import android.view.View;

import java.util.List;

/**
 * "Switch Wi-Fi": fills the network list from the last Wi-Fi scan and shows it, or hides it
 * again when it is showing.
 */
class SwitchWifiClickListener implements View.OnClickListener {
	private SetWifiActivity activity;

	SwitchWifiClickListener(SetWifiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.wifiListView.getVisibility() == View.VISIBLE) {
			activity.wifiListView.setVisibility(View.GONE);
			return;
		}
		// startScan is asynchronous, so the list shows the results of the previous scan, not this
		// one.
		activity.wifiManager.startScan();
		activity.scanResults.clear();
		List<ScanResult> results = activity.wifiManager.getScanResults();
		// getScanResults can return null, for example with Wi-Fi off; the list then stays empty.
		if (results != null) {
			activity.scanResults.addAll(results);
		}
		activity.wifiAdapter.notifyDataSetChanged();
		activity.wifiListView.setVisibility(View.VISIBLE);
	}
}
