/*
 * Lists the Wi-Fi networks the device has scanned so the user can pick one to set up a camera. On
 * creation the layout is inflated by resource name, then init turns Wi-Fi on if needed and reads
 * the scan results, re-running itself once a second behind a spinner until at least one result
 * appears. Named results fill two parallel lists of SSIDs and signal levels that MyAdapter draws.
 * Tapping a row opens WifiConnectActivity with the chosen SSID and the whole name list. The static
 * oldIPCProcess flag is set true on a pick and false on either way back to MipcaActivityCapture.
 */
package com.tg.yj.personal.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tg.yj.personal.utils.ResourceUtils;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.activity.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择热点
 */
public class WifiListActivity extends BaseActivity {

	private WifiManager wifiManager;
	/**
	 * Raw scan results; after init it refers to the list returned by getScanResults.
	 */
	private List<ScanResult> list = new ArrayList<ScanResult>();
	/**
	 * wifiName and wifiLevel are parallel: index i in each describes the same network, but only
	 * results with a non-empty SSID are added, so these indexes need not match those of list.
	 */
	private ArrayList<String> wifiName = new ArrayList<String>();
	private ArrayList<Integer> wifiLevel = new ArrayList<Integer>();
	
	/**
	 * Static, so other screens can read it: true after a network is picked here, false after the
	 * user backs out to the scanner screen.
	 */
	public static boolean oldIPCProcess = false;
	/**
	 * Null while no spinner exists; dismissProgress sets it back to null so a later empty poll can
	 * create a new one.
	 */
	private ProgressDialog YProgressDlg;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showView();
		init();
	}
	
	void showView(){
		View rootView =  getLayoutInflater().inflate(ToolUtils.findIdByResName(this, "layout", "family_wifi_list_activity"), null);
		setContentView(rootView);
		
		TextView common_title = (TextView) rootView.findViewById(ResourceUtils.parseIdByResName("common_title_text"));
		common_title.setText(ResourceUtils.parseStringByResName("family_setting_ipc"));
		
		ImageButton common_back = (ImageButton)rootView.findViewById(ResourceUtils.parseIdByResName("common_back"));
		common_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				oldIPCProcess = false;
				Intent it = new Intent(WifiListActivity.this,MipcaActivityCapture.class);
				WifiListActivity.this.startActivity(it);
				WifiListActivity.this.finish();
			}
		});	
	}
	
	private void init() {
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// If Wi-Fi cannot be enabled, only a toast is shown and no list or polling is set up.
		if(!OpenWifi()){// 打开Wifi
			Toast.makeText(this, ToolUtils.findIdByResName(this,"string", "family_not_wifi"), Toast.LENGTH_SHORT).show();
		}else{
			list.clear();
			/** 获得Wifi列表 **/
			list = wifiManager.getScanResults();
			// Polls once a second, without holding the UI thread, until the scan returns at least
			// one result or the screen is left.
			if(list.size() <= 0){
				// Skips starting another spinner on later empty polls when one already exists.
				if(YProgressDlg == null){
					showProgress();
				}
				// The Handler is created on the UI thread, so the retry runs there too; the
				// isFinishing check stops polling once the screen is closing.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!isFinishing()){
							init();
						}
					}
				}, 1000);
				return;
			}
			
			if(list.size()>0){
				dismissProgress();
			}
			
			// Blank SSIDs are dropped; for results [A, "", B], wifiName becomes [A, B] and
			// wifiLevel holds the levels of A and B.
			for (int i = 0; i < list.size(); i++) {
				if(!TextUtils.isEmpty(list.get(i).SSID)){
					wifiName.add(list.get(i).SSID);
					wifiLevel.add(list.get(i).level);
				}
			}
			// The adapter reads wifiName and wifiLevel whenever it draws a row, so they must be
			// filled before this point.
			ListView listView = (ListView) findViewById(ToolUtils.findIdByResName(this,"id", "wifilistview"));
			listView.setAdapter(new MyAdapter(WifiListActivity.this));
			listView.setOnItemClickListener(new WIFIListButtonClickListener());
		}
	}
	
	/**
	 * Returns true when Wi-Fi is already on; otherwise returns whatever setWifiEnabled reports.
	 */
	private boolean OpenWifi() {
		boolean bRet = true;
		if (!wifiManager.isWifiEnabled()) {
			bRet = wifiManager.setWifiEnabled(true);
		}
		return bRet;
	}

	/** ListView的具体实现 **/
	public class MyAdapter extends BaseAdapter{
		LayoutInflater inflater ;
		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// Row count follows wifiName, so only named networks get rows.
			return wifiName.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the ScanResult.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row view is inflated on every call; convertView is not reused.
			View view = inflater.inflate(ToolUtils.findIdByResName(WifiListActivity.this,"layout","family_item_wifi_list"), null);
			TextView textView = (TextView) view.findViewById(ToolUtils.findIdByResName(WifiListActivity.this,"id", "textView"));
			textView.setText(wifiName.get(position));
			ImageView imageView = (ImageView) view.findViewById(ToolUtils.findIdByResName(WifiListActivity.this,"id","imageView"));
			// ScanResult levels are negative dBm, so the absolute value grows as the signal
			// weakens: -75 gives 75, which exceeds 70 and shows unlock_1, and -45 gives 45, which
			// falls to the else branch and shows unlock_4. Both bands above 70 use the same icon.
			if (Math.abs(wifiLevel.get(position)) > 80) {
				imageView.setImageDrawable(getResources().getDrawable(ToolUtils.findIdByResName(WifiListActivity.this,"drawable","family_wifi_unlock_1")));
			} else if (Math.abs(wifiLevel.get(position)) > 70) {
				imageView.setImageDrawable(getResources().getDrawable(ToolUtils.findIdByResName(WifiListActivity.this,"drawable","family_wifi_unlock_1")));
			} else if (Math.abs(wifiLevel.get(position)) > 60) {
				imageView.setImageDrawable(getResources().getDrawable(ToolUtils.findIdByResName(WifiListActivity.this,"drawable","family_wifi_unlock_2")));
			} else if (Math.abs(wifiLevel.get(position)) > 50) {
				imageView.setImageDrawable(getResources().getDrawable(ToolUtils.findIdByResName(WifiListActivity.this,"drawable","family_wifi_unlock_3")));
			} else {
				imageView.setImageDrawable(getResources().getDrawable(ToolUtils.findIdByResName(WifiListActivity.this,"drawable","family_wifi_unlock_4")));
			}
			return view;
		}
	}
	
	private final class WIFIListButtonClickListener implements ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// position indexes wifiName directly because the adapter counts rows from that list.
			oldIPCProcess = true;
			Intent it = new Intent(WifiListActivity.this, WifiConnectActivity.class);
			it.putExtra("jumpto", "aplistmodel"); // 直接从wifi 选择界面返回来的
			it.putExtra("ssid",wifiName.get(position));
			it.putStringArrayListExtra("wifiname", wifiName);
			WifiListActivity.this.startActivity(it);
		}
	}
	
	private void showProgress(){
		// The dialog is created and shown on its own thread with a prepared Looper.
		new Thread(){
			public void run() {
				// The dialog is built on this worker thread, so a Looper must be prepared first.
				// Looper.loop then blocks here to process that dialog's messages.
				Looper.prepare();
				if (YProgressDlg == null) {
					YProgressDlg = new ProgressDialog(WifiListActivity.this); 
					YProgressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
					YProgressDlg.setMessage(getText(ToolUtils.findIdByResName(WifiListActivity.this,"string", "family_ipc_wifi_listing"))); 
					YProgressDlg.setIndeterminate(false); 
					YProgressDlg.setCancelable(false); 
				} 
				YProgressDlg.show();
				Looper.loop();
			}
	   }.start();
	}
	
	/**
	 * Safe to call when no dialog exists; clearing the field lets showProgress build a new one
	 * later.
	 */
	private void dismissProgress(){
		if(YProgressDlg !=null){
			YProgressDlg.dismiss(); 
			YProgressDlg = null; 
			
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first, non-repeated back press. It returns to the scanner screen the
		// same way the title back button does, and still passes the event to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
			oldIPCProcess = false;
			Intent it = new Intent(WifiListActivity.this,MipcaActivityCapture.class);
			this.startActivity(it);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
