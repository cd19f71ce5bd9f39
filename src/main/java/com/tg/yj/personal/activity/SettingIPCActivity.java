/*
 * Builds its view from resources looked up by name, fills a list with the Wi-Fi names passed in,
 * and copies a tapped name into the SSID field. On send it hands that name and the typed password
 * to IPCManager as one IPCWifiInfoRequest. The send button stays disabled from the request until
 * its reply. A reply of 0 closes the screen; any other reply leaves it open for another try.
 */
package com.tg.yj.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tg.yj.personal.adapter.PDialogListener;
import com.tg.yj.personal.ipc.IPCManager;
import com.tg.yj.personal.ipc.IPCWifiInfoRequest;
import com.tg.yj.personal.utils.ResourceUtils;
import com.tg.yj.personal.utils.ToolUtils;

import java.util.ArrayList;

/**
 * Hotspot setup, last step: the phone is on the camera's hotspot; the user picks the home Wi-Fi
 * (from the names scanned before, extra "wifiname") and its password, which are sent to the
 * camera so that it joins that network.
 */
public class SettingIPCActivity extends BaseActivity {
	/**
	 * Starts empty so that the list shows no rows when the caller passes no names.
	 */
	private ArrayList<String> wifiListArray = new ArrayList<String>();
	private TextView ssidText;
	private EditText pwdEdit;
	private Button sendButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showView();
	}

	private void showView() {
		// Layout, ids and strings are all resolved by resource name through ResourceUtils, not
		// through R.
		ViewGroup rootView = (ViewGroup) getLayoutInflater().inflate(
				ResourceUtils.parseLayoutByResName("family_setting_ipc_activity"), null);
		setContentView(rootView);
		TextView common_title = (TextView) rootView.findViewById(ResourceUtils.parseIdByResName("common_title_text"));
		common_title.setText(ResourceUtils.parseStringByResName("family_setting_ipc"));
		ImageButton common_back = (ImageButton) rootView.findViewById(ResourceUtils.parseIdByResName("common_back"));
		common_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Bundle extras = getIntent().getExtras();
		// Replaces the empty default only when the extra exists; the adapter below is built on
		// whichever list results.
		if (extras != null && extras.getStringArrayList("wifiname") != null) {
			wifiListArray = extras.getStringArrayList("wifiname");
		}
		ssidText = (TextView) rootView.findViewById(ResourceUtils.parseIdByResName("ipc_wifi_ssid"));
		pwdEdit = (EditText) rootView.findViewById(ResourceUtils.parseIdByResName("ipc_wifi_pwd"));
		ListView wifiList = (ListView) rootView.findViewById(ResourceUtils.parseIdByResName("ipc_wifi_list"));
		wifiList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, wifiListArray));
		wifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The SSID field is a TextView, so tapping a row is the only way to fill it.
				ssidText.setText(wifiListArray.get(position));
			}
		});
		sendButton = (Button) rootView.findViewById(ResourceUtils.parseIdByResName("ipc_wifi_send"));
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendWifiInfo();
			}
		});
	}

	private void sendWifiInfo() {
		String ssid = ssidText.getText().toString();
		// If no row has been tapped yet the field is empty, and the request is not sent.
		if (ssid.length() == 0) {
			ToolUtils.showTip(this, "family_choose_wifi", false);
			return;
		}
		IPCWifiInfoRequest request = new IPCWifiInfoRequest();
		request.setSsid(ssid);
		request.setPwd(pwdEdit.getText().toString());
		// Disabled until the reply, so a second tap cannot send a second request while one is
		// pending.
		sendButton.setEnabled(false);
		IPCManager.getIPCManager().ipcWifiInfoRequest(request, new PDialogListener() {
			@Override
			public void onPostExecute(int result) {
				// Re-enabled on every result, so a failed send can be retried.
				sendButton.setEnabled(true);
				if (result == 0) {
					ToolUtils.showTip(SettingIPCActivity.this, "family_setting_ipc_success", false);
					finish();
				} else {
					ToolUtils.showTip(SettingIPCActivity.this, "family_setting_ipc_fail", false);
				}
			}
		});
	}
}
