/*
 * Sets a password for three flows chosen by an intent extra: registration, password recovery and
 * password change. onCreate binds a LoginHelper to this activity's handler and reads the extras.
 * It then shapes the UI for the flow type. The button validates input and sends one regist request
 * carrying the type. Results arrive as messages on the handler. A successful registration posts
 * EVENT_START_LOGIN, a successful login saves LoginInfo and posts EVENT_GO_TO_MAIN, and a recovery
 * success stores the password and closes the screen. The helper is bound in onStart and unbound
 * and closed in onStop.
 */
package com.tg.yj.personal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.entity.LoginInfo;
import com.tg.yj.personal.utils.LoginHelper;
import com.tg.yj.personal.utils.MD5Util;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tg.yj.personal.utils.ToolUtils;

import java.util.regex.Pattern;

public class SetPassWordActivity extends BaseActivity implements View.OnClickListener {

	public static final int TYPE_REGIST = 0;
	public static final int TYPE_FIND_PSW = 1;
	public static final int TYPE_UPDATE_PSW = 2;
	
	/**
	 * Extra key for the flow type; a missing extra falls back to TYPE_REGIST.
	 */
	public static final String EXART_ACTIVITY_TYPE = "EXART_ACTIVITY_TYPE";
	
	public static final String EXART_VALIDATE_CODE = "EXART_VALIDATE_CODE";
	
	public static final int EVENT_START_LOGIN = 1;
	public static final int EVENT_GO_TO_MAIN = 2;
	
	private ImageView backButton;
	private TextView titleText;
	
	private View oldPswLayout;
	private EditText oldPswInput;
	
	private EditText pswInput;
	private EditText confirmPswInput;
	private View oldPswLine;
	private TextView pswTipText;
	private TextView loginButton;
	
	View registSuccessLayout;
	TextView successText;
	
	String account;
	
	private String oldPassword = "";
	
	/**
	 * Set only when validateInput succeeds. It is later used for the login call and saved as
	 * lately_password.
	 */
	String newPassword = "";
	
	private String validateCode;
	
	LoginHelper loginHelper;
	
	PreferencesHelper preferences;
	
	int activityType = TYPE_REGIST;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LoginHelper.EVENT_LOGIN:
				switch (msg.arg1) {
				case LoginHelper.LOGIN_SUCCESS:
					// Stores the LoginInfo object carried in msg.obj before moving on to the main
					// screen.
					preferences.saveObject(LoginInfo.class, msg.obj);
					handler.sendEmptyMessage(EVENT_GO_TO_MAIN);
					break;
				default:
					break;
				}
				break;
			case LoginHelper.EVENT_REGIST:
				switch (msg.arg1) {
				case LoginHelper.REGIST_SUCCESS:
					handler.sendEmptyMessage(EVENT_START_LOGIN);
					break;
				default:
					break;
				}
				break;
			case LoginHelper.EVENT_SEND_REQUEST_FAILED:
				ToolUtils.showTip(BaseActivity.getActivity(), R.string.no_response);
				break;
			case LoginHelper.EVENT_FIND_PASSWORD:
				switch (msg.arg1) {
				case LoginHelper.FIND_PSW_SUCCESS:
					// Keeping this value as lately_password means a later password change is
					// validated against it.
					preferences.saveString("lately_password", newPassword);
					finish();
					ToolUtils.showTip(BaseActivity.getActivity(), R.string.psw_set_finish);
					break;
				}
				break;
			case EVENT_START_LOGIN:
				loginHelper.login(account, newPassword);
				break;
			case EVENT_GO_TO_MAIN:
				// The saved lately_password is what validateInput compares the old password
				// against in the change flow.
				PreferencesHelper.getInstance(SetPassWordActivity.this).saveString("lately_account", account);
				PreferencesHelper.getInstance(SetPassWordActivity.this).saveString("lately_password", newPassword);
				Intent i = new Intent(SetPassWordActivity.this, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				break;
			case LoginHelper.UPDATE_PSW_FAIL:
				switch (msg.arg1) {
				case LoginHelper.LOGIN_ERROR_NO_ACCOUNT:
					ToolUtils.showTip(BaseActivity.getActivity(), R.string.login_rror_no_account);
					finish();
					break;
				// The failure reason arrives in arg1; these cases only change the tip text and
				// leave the screen open.
				case LoginHelper.UPDATE_PSW_OLD_PASS_FALSE:
					pswTipText.setText(getString(R.string.updata_psw_old_false));
					break;
				case LoginHelper.UPDATE_PSW_IS_EQ_OLD_PASS:
					pswTipText.setText(getString(R.string.tv_psw_tip_4));
					break;
				case LoginHelper.UPDATE_PSW_Fail2:
					pswTipText.setText(getString(R.string.updata_psw_fail));
					break;
				}
			default:
				break;
			}
		}
	};
	
	private void readIntentExtras() {
		account = getIntent().getStringExtra("EXART_ACCOUNT");
		activityType = getIntent().getIntExtra(EXART_ACTIVITY_TYPE, TYPE_REGIST);
		validateCode = getIntent().getStringExtra(EXART_VALIDATE_CODE);
	}
	
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_head_title_left);
		titleText = (TextView) findViewById(R.id.tv_head_title_center);
		oldPswLayout = findViewById(R.id.ll_old_psw_input);
		oldPswLine = findViewById(R.id.line_old_pass_word);
		oldPswInput = (EditText) findViewById(R.id.et_old_pass_word);
		pswInput = (EditText) findViewById(R.id.et_pass_word);
		confirmPswInput = (EditText) findViewById(R.id.et_again_pass_word);
		pswTipText = (TextView) findViewById(R.id.tv_psw_tip);
		loginButton = (TextView) findViewById(R.id.tv_login);
		registSuccessLayout = findViewById(R.id.ll_regist_success);
		successText = (TextView) findViewById(R.id.tv_success);
		
		backButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}
	
	/**
	 * Registration and recovery look the same apart from the title. Only the change flow shows the
	 * old-password row and changes the hints.
	 */
	private void applyActivityType() {
		if(activityType == TYPE_REGIST) {	//注册
			titleText.setText(R.string.resgist);
			loginButton.setText(R.string.sure_set_psw);
			oldPswLayout.setVisibility(View.GONE);
			oldPswLine.setVisibility(View.GONE);
		} else if(activityType == TYPE_FIND_PSW) {	//找回密码
			titleText.setText(R.string.find_psw);
			loginButton.setText(R.string.sure_set_psw);
			oldPswLayout.setVisibility(View.GONE);
			oldPswLine.setVisibility(View.GONE);
		} else {	//修改密码
			titleText.setText(R.string.update_psw);
			loginButton.setText(R.string.sure_set_psw);
			oldPswLayout.setVisibility(View.VISIBLE);
			oldPswLine.setVisibility(View.VISIBLE);
			pswInput.setHint(getResources().getString(R.string.tv_new_psw_tip));
			confirmPswInput.setHint(getResources().getString(R.string.again_psw));
		}
	}
	
	/**
	 * 验证用户输入的信息是否有效
	 */
	private boolean validateInput() {
		// Checks run in order and the first failure sets the tip. Because the digits-only pattern
		// must match the whole string, "abc123" and an empty field both fail there with
		// tv_psw_tip. For example, "12345" then fails the 6–20 length check, and "123456" against
		// "123457" fails the match check with tv_psw_tip_2.
		boolean isInputValid = false;
		
		String psw = pswInput.getText().toString().trim();
		String confirmPsw = confirmPswInput.getText().toString().trim();
		String oldPsw = oldPswInput.getText().toString().trim();
		
		Pattern pattern = Pattern.compile("[0-9]{1,}"); 
		
    	if (!pattern.matcher(psw).matches()) { 
    		pswTipText.setText(R.string.tv_psw_tip);
	    } else if(activityType == TYPE_UPDATE_PSW && (TextUtils.isEmpty(oldPsw) || oldPsw.length() < 6 || oldPsw.length() > 20)) {
	    	pswTipText.setText(R.string.tv_psw_tip);
	    } else if(activityType == TYPE_UPDATE_PSW && !oldPsw.equals(preferences.getString("lately_password"))) {
	    	pswTipText.setText(R.string.tv_psw_tip_3);
	    } else if(TextUtils.isEmpty(psw) || TextUtils.isEmpty(confirmPsw)) {
    		pswTipText.setText(R.string.empty_psw);
    	} else if (TextUtils.isEmpty(psw) || psw.length() < 6 || psw.length() > 20) {
    		pswTipText.setText(R.string.tv_psw_tip);
    	} else if(!psw.equals(confirmPsw)) {
    		pswTipText.setText(R.string.tv_psw_tip_2);
    	} else if(activityType == TYPE_UPDATE_PSW && psw.equals(preferences.getString("lately_password"))) {
    		pswTipText.setText(R.string.tv_psw_tip_4);
    	} else {
    		// Fields are assigned only on this path, so a failed attempt leaves the earlier values
    		// in place.
    		isInputValid = true;
    		newPassword = psw;
    		oldPassword = oldPsw;
    	}
		
		return isInputValid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			if(validateInput()) {
				// Outside the change flow this is the hidden old-password field's trimmed text.
				String password = oldPassword;
				
				// A single call serves all three flows, with activityType passed along with the
				// inputs.
				loginHelper.regist(account, newPassword, validateCode, activityType, password);
			}
			break;
		case R.id.iv_head_title_left:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pass_word);
		
		if(getIntent() == null) {
			finish();
		}
		
		preferences = PreferencesHelper.getInstance(this);
		
		// getInstance keeps the first caller's context and handler; drop a helper left by another screen.
		LoginHelper.closeHelper();
		// The helper reports back through this handler, so the messages above are delivered to
		// this activity.
		loginHelper = LoginHelper.getInstance(this, handler);
		loginHelper.startService();
		
		readIntentExtras();
		initViews();
		applyActivityType();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		loginHelper.bindService();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		loginHelper.unBindService();
		// Closing here pairs with the closeHelper call before getInstance in onCreate.
		LoginHelper.closeHelper();
	}
}
