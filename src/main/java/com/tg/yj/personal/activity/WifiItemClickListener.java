package com.tg.yj.personal.activity;

import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.AdapterView;

/**
 * A network picked from the list becomes the SSID to send; the list closes.
 */
class WifiItemClickListener implements AdapterView.OnItemClickListener {
	private SetWifiActivity activity;

	WifiItemClickListener(SetWifiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes scanResults directly, so the list shown must keep the same order as
		// scanResults.
		ScanResult result = (ScanResult) activity.scanResults.get(position);
		activity.ssidEdit.setText(result.SSID);
		// The password typed for the previous network is cleared.
		activity.pwdEdit.setText("");
		activity.wifiListView.setVisibility(View.GONE);
	}
}
