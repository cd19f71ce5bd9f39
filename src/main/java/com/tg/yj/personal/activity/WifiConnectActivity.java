/*
 * Joins a Wi-Fi network and waits for the connection, animating a progress image, then opens the
 * next setup screen. The "jumpto" extra picks the mode: "aplistmodel" joins the open network named
 * in "ssid", "apmodel" takes the network and password from a scanned "result" string, and any
 * other value uses the "ssid" and "pwd" extras with WPA. Tapping the button disconnects the
 * current Wi-Fi, logs out the stored account, and posts message 2, which starts the connect on a
 * worker thread and schedules message 1. Message 1 checks once a second until the connection is up
 * or connectTimeOut runs out.
 */
package com.tg.yj.personal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.ipc.WifiAdmin;
import com.tg.yj.personal.utils.FfmpegJni;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tg.yj.personal.utils.ResourceUtils;
import com.tg.yj.personal.utils.ToolUtils;

import java.util.ArrayList;

public class WifiConnectActivity extends BaseActivity {

	private ImageView imageconnect;
	private Button apconnect;
	private ArrayList<String> wifiListArray = new ArrayList<String>();	
	private String SSID="";
	private String PWD="";
	/**
	 * Animation frame number, cycling through 1 to 4.
	 */
	private int showImageCount=1;
	/**
	 * Remaining one-second checks before the attempt is given up.
	 */
	private int connectTimeOut=CONNECTTIMEOUT;
	/**
	 * Mode taken from the "jumpto" extra; empty when the intent has no extras.
	 */
	private String jumpto="";
	private static final int CONNECTTIMEOUT = 16;
	private PreferencesHelper Helper;
	 @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		 public void handleMessage(Message msg) {
 				switch (msg.what) {
				case 1:
					// Counts down first: starting at 16, the sixteenth check without a connection
					// reaches 0 and reports failure.
					connectTimeOut--;
					if (ToolUtils.isWifiConnected(WifiConnectActivity.this)) {
						showImageCount=1;
						connectTimeOut=CONNECTTIMEOUT;							
						// Both AP modes continue to SettingIPCActivity with the network name list;
						// any other mode goes to ReNameActivity with the SSID.
						if (jumpto.equalsIgnoreCase("apmodel")||jumpto.equalsIgnoreCase("aplistmodel"))
						{
							Intent it=new Intent(WifiConnectActivity.this,SettingIPCActivity.class);
							it.putStringArrayListExtra("wifiname", wifiListArray);
							WifiConnectActivity.this.startActivity(it);
						}
						else{
							Intent it =new Intent(WifiConnectActivity.this,ReNameActivity.class);																
							it.putExtra("jumpto", "camname");
							it.putExtra("ssid", SSID);
							WifiConnectActivity.this.startActivity(it);
						}											
						// The button is re-enabled before finish, after the tap disabled it.
						apconnect.setClickable(true);
						apconnect.setEnabled(true);			
						WifiConnectActivity.this.finish();
					}
					else{
						if (connectTimeOut>0)
						{
							showImageCount+=1;
							// The frame goes 4 to 5, which wraps to 1, so the frames run 2, 3, 4,
							// 1, 2.
							if (showImageCount>=5)
							{
								showImageCount=1;
							}		
							imageconnect.setBackgroundResource(ResourceUtils.parseDrawableByResName("family_connect"+showImageCount));
							mHandler.sendEmptyMessageDelayed(1, 1000);
						}
						else{
							 // Resetting both counters lets another tap run a full countdown from
							 // frame 1.
							 showImageCount=1;		
							 connectTimeOut=CONNECTTIMEOUT;
							 imageconnect.setBackgroundResource(ResourceUtils.parseDrawableByResName("family_connect_failed"));
							 if (jumpto.equalsIgnoreCase("apmodel")||jumpto.equalsIgnoreCase("aplistmodel"))
							 {										
								 ToolUtils.showTip(WifiConnectActivity.this, "family_connect_ap_fail",false);
							 }
							 else{
								 ToolUtils.showTip(WifiConnectActivity.this, "family_connect_wifi_fail",false);
							 }
							 apconnect.setClickable(true);
							 apconnect.setEnabled(true);
						}
					}
					
					break;
				case 2:
					imageconnect.setBackgroundResource(ResourceUtils.parseDrawableByResName("family_connect"+showImageCount));
					new Thread(){
						public void run() {	
							// The AP list mode joins the named network with no password; every
							// other mode joins with WPA and PWD.
							if (jumpto.equalsIgnoreCase("aplistmodel"))
							{
								WifiAdmin.getWifiAdmin(WifiConnectActivity.this).Connect(SSID, "", WifiAdmin.WifiCipherType.WIFICIPHER_NOPASS);
							}else{
								WifiAdmin.getWifiAdmin(WifiConnectActivity.this).Connect(SSID, PWD, WifiAdmin.WifiCipherType.WIFICIPHER_WPA);
							}																																				
						};
					}.start();
					// The first connection check runs one second after the connect starts.
					mHandler.sendEmptyMessageDelayed(1, 1000);
					break;										
				}
			}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Helper=new PreferencesHelper(this);
		showImageCount=1;
		connectTimeOut=CONNECTTIMEOUT;
		showView();

	}
	@Override
	protected void onDestroy() {
		// Dropping pending messages stops the one-second loop and any queued connect start once
		// the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	private void showView() {
		ViewGroup rootView = (ViewGroup) this.getLayoutInflater().inflate(
				ResourceUtils.parseLayoutByResName("family_wifi_connect_activity"), null);				
		setContentView(rootView);		
		TextView common_title = (TextView) rootView.findViewById(ResourceUtils.parseIdByResName("common_title_text"));
		ImageButton common_back = (ImageButton) rootView.findViewById(ResourceUtils.parseIdByResName("common_back"));
		common_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WifiConnectActivity.this.finish();
			}
		});
		
		imageconnect=(ImageView)rootView.findViewById(ResourceUtils.parseIdByResName("image12343"));
		apconnect=(Button)rootView.findViewById(ResourceUtils.parseIdByResName("connect"));
		
		Bundle extras = getIntent().getExtras();
		if (extras!=null)
		{
			jumpto=extras.getString("jumpto");
			if (jumpto.equalsIgnoreCase("aplistmodel"))
			{
				wifiListArray=extras.getStringArrayList("wifiname");
				SSID=extras.getString("ssid");
				common_title.setText(ResourceUtils.parseStringByResName("family_setting_dev1"));
				apconnect.setText(ResourceUtils.parseStringByResName("family_connect_ap"));
				imageconnect.setBackgroundResource(ResourceUtils.parseDrawableByResName("family_connect"+showImageCount));
			}
			else if (jumpto.equalsIgnoreCase("apmodel")) {
				wifiListArray=extras.getStringArrayList("wifiname");
				String  str= extras.getString("result");
			    // "result" must look like "uuid&ssid&password", for example "abc&Cam&1234". A code
			    // with fewer parts is refused and the screen closes.
			    String str1[]=str.split("&");  
			    if (str1.length < 3) {
			        ToolUtils.showTip(this, ResourceUtils.parseStringByResName("tip_param_error"));
			        finish();
			        return;
			    }
			    // The first field is stored under "ipc_uuid" for later screens.
			    Helper.put("ipc_uuid", str1[0]);  
			    SSID=str1[1];
			    PWD=str1[2];				  
			    common_title.setText(ResourceUtils.parseStringByResName("family_setting_dev1"));
			    apconnect.setText(ResourceUtils.parseStringByResName("family_connect_ap"));
			    imageconnect.setBackgroundResource(ResourceUtils.parseDrawableByResName("family_connect"+showImageCount));		     
				}
			else {			
				SSID=extras.getString("ssid");
				PWD=extras.getString("pwd");			  
			    common_title.setText(ResourceUtils.parseStringByResName("family_setting_dev3"));
			    apconnect.setText(ResourceUtils.parseStringByResName("family_connect_wifi"));
			    imageconnect.setBackgroundResource(ResourceUtils.parseDrawableByResName("family_connect"+showImageCount));		       
			}
			
		}
		
		apconnect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current network is dropped before the new connect starts; logoutNodeReq gets
				// the "lately_account" preference, or an empty string when none is stored.
				WifiAdmin.getWifiAdmin(WifiConnectActivity.this).wifiManager.disconnect();
				FfmpegJni
				.getffmpegJni().logoutNodeReq(Helper.getString("lately_account",""));
				// The connect starts from the handler 10 ms later, and the button stays disabled
				// until success or timeout re-enables it.
				mHandler.sendEmptyMessageDelayed(2, 10);			
				apconnect.setClickable(false);
				apconnect.setEnabled(false);
			}
		});
					
	}

}
