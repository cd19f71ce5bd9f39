/*
 * Shows the system settings screen: cache size, a per-account message checkbox, version name and
 * links to rating, account security and update checking. onCreate must resolve cacheDir before
 * loadData, which sums both cache folders and reads the stored flag, and loadData must run before
 * initView, which shows those values. initView wires the views and calls refreshCacheSize to show
 * the total or a no-cache label. Taps reach onClick, which opens the store page, the password
 * screen or the update intent, raises the clear-cache confirmation, or finishes.
 */
package com.tg.yj.personal.activity.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.BaseActivity;
import com.tg.yj.personal.activity.SetPassWordActivity;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.utils.FileUtils;
import com.tg.yj.personal.utils.GetUri;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.DialogWhiteBGinCenter;

import java.io.File;

/**
 * 系统设置
 */
public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {
    @SuppressLint("HandlerLeak")
	private Handler handler = new HandlerCallback(this);
	/**
	 * Starting state of the message checkbox, read per account in loadData; true when nothing has
	 * been stored for this account.
	 */
	boolean openSystemNitifi;
	PreferencesHelper prefs;
	
	/**
	 * cacheDir is assigned in onCreate before loadData reads it; account comes from the current
	 * user and is used both in the preference key and as an extra for the password screen.
	 */
	String cacheDir, account;
	private TextView cacheSizeText;
	/**
	 * Combined size of the user cache folder and the app's external cache folder; refreshCacheSize
	 * only tests whether it is above zero.
	 */
	long fileSize;
	DialogWhiteBGinCenter dialog;
	private View clearCacheView;

	private void loadData(){
		fileSize = FileUtils.getFolderSize(new File(cacheDir));
		fileSize += FileUtils.getFolderSize(getExternalCacheDir());
		prefs = new PreferencesHelper(SystemSettingActivity.this);
		account = TgApplication.getCurrentUser().getAccount();
		// Key is the prefix plus the account, so account "u1" reads "open_nitifi_u1" and each
		// account keeps its own setting.
		openSystemNitifi = prefs.getBoolean("open_nitifi_" + account, true);
		Log.e("test","openSystemNitifi = "+openSystemNitifi);

	}
	
	private void initView() {
		
		ImageView leftImag = (ImageView) findViewById(R.id.iv_head_title_left);
		TextView centerTitle = (TextView) findViewById(R.id.tv_head_title_center);
		centerTitle.setText(R.string.system_setting);
		leftImag.setOnClickListener(this);

		TextView tvVersion = (TextView) findViewById(R.id.tv_version);
		tvVersion.setText(ToolUtils.getVersionName(this));

        CheckBox cbRecMessage = (CheckBox) findViewById(R.id.cb_message);
        cbRecMessage.setChecked(openSystemNitifi);
        
		cbRecMessage.setOnCheckedChangeListener(new CheckChangeListener(this));
		ImageView ivGoAppEvaluation = (ImageView) findViewById(R.id.iv_go_app_evaluation);
		ImageView ivGoAccountSecurity = (ImageView) findViewById(R.id.iv_go_account_security);
		ImageView ivGoCheckAndUpdate = (ImageView) findViewById(R.id.iv_go_check_and_update);
		ivGoAppEvaluation.setOnClickListener(this);
		ivGoAccountSecurity.setOnClickListener(this);
		ivGoCheckAndUpdate.setOnClickListener(this);
		
		clearCacheView = findViewById(R.id.ll_clear_cache);
		cacheSizeText=(TextView) findViewById(R.id.tv_cache_size);
		clearCacheView.setOnClickListener(this);
		
		// Must come after clearCacheView and cacheSizeText are looked up, since refreshCacheSize
		// writes to both.
		refreshCacheSize();
		
		// One dialog instance is built here and reused by every showClearCacheDialog call.
		dialog=new DialogWhiteBGinCenter(this);
	}
	
	/**
	 * With a size of zero the row is made unclickable, so the confirmation dialog cannot be opened
	 * for an empty cache; any positive size is shown through FileUtils.getFormatSize.
	 */
	final void refreshCacheSize(){
		if(fileSize>0){
			clearCacheView.setClickable(true);
			cacheSizeText.setText(FileUtils.getFormatSize(fileSize));
		}else{
			clearCacheView.setClickable(false);
			cacheSizeText.setText(R.string.no_cache);
		}
	}

	/**
	 * Title, text and both button listeners are set again on each call; each listener is given
	 * this activity.
	 */
	private void showClearCacheDialog(){
		dialog.setTitle(R.string.dialog_tip);
    	dialog.setContentText(R.string.clear_cache_tip);
    	dialog.setButtom1Text(R.string.sure, new ClearCacheConfirmListener(this));
    	dialog.setButtom2Text(R.string.cancel, new ClearCacheCancelListener(this));
    	dialog.showDialog();
	}

    public static final int EVENT_CHECK_FAIL = 1;
    public static final int EVENT_CHECK_SUCCESS = 0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_go_app_evaluation:
			// Opens this app's page via the market scheme; the intent is started only when
			// ToolUtils.isIntentAvailable returns true, otherwise the tap does nothing.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (ToolUtils.isIntentAvailable(this, intent)) {
				startActivity(intent);
			}
			break;
		case R.id.iv_go_account_security:
			Intent accountIntent = new Intent(this, SetPassWordActivity.class);
			// Sends type 2 and the current account to SetPassWordActivity under these exact extra
			// keys.
			accountIntent.putExtra("EXART_ACTIVITY_TYPE", 2);
			accountIntent.putExtra("EXART_ACCOUNT", account);
			startActivity(accountIntent);
			break;
		case R.id.iv_go_check_and_update:
			Intent versionIntent = GetUri.getIntent(this);
			// The update intent is started only when GetUri.judge returns false.
			if(!GetUri.judge(this, versionIntent))
					startActivity(versionIntent);
			break;
		case R.id.ll_clear_cache:
			showClearCacheDialog();
			break;
		case R.id.iv_head_title_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_setting);
		// Order matters: cacheDir is read by loadData, and loadData fills the fields initView
		// displays.
		cacheDir=FileUtils.getUserCacheParh(this);
		loadData();
		initView();
	}

	
}
