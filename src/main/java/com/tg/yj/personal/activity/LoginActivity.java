/*
 * Drives the login screen: it restores the last saved credentials, resolves the server address on
 * a worker thread, and hands a LoginRequest to the bound MsgService, whose LoginCallback results
 * come back through the main-thread handler. Account names are kept in preferences as the 1-based
 * keys account_1 to account_N, with the count under accountcount. checkDiffAcount, addMaxAccount
 * and removeAcount keep that list at most five long, with the newest entry last. A third-party
 * sign-in through ShareSDK first registers the platform user id over HTTP, then runs the same
 * login path with type 2. The service is started in onCreate, bound in onStart and unbound in
 * onStop, and its connection sets the login listener and triggers a one-time auto login.
 */
package com.tg.yj.personal.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.CallBackInterface;
import com.tg.yj.personal.adapter.LoginRequest;
import com.tg.yj.personal.adapter.OptionsAdapter;
import com.tg.yj.personal.adapter.PDialogListener;
import com.tg.yj.personal.service.LoginCallback;
import com.tg.yj.personal.service.LoginListeners;
import com.tg.yj.personal.service.MsgService;
import com.tg.yj.personal.thirdlogin.LoginApi;
import com.tg.yj.personal.thirdlogin.OnLoginListener;
import com.tg.yj.personal.thirdlogin.UserInfo;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.utils.IPCListUtils;
import com.tg.yj.personal.utils.LogUtil;
import com.tg.yj.personal.utils.LoginHelper;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.utils.YDialogUtils;
import com.tg.yj.personal.view.ThirdPartLoginPopWindow;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;
import com.umeng.analytics.MobclickAgent;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements Handler.Callback{
	/**
	 * Cap on remembered accounts; once it is reached, a new account pushes out account_1, the
	 * oldest entry.
	 */
	public static final int MAXACCOUNTCOUNT=5;
	private final static int MSG_DO_LOGIN=0;
	private final static int MSG_REGISTER_RESULT=1;
	
	/**
	 * The dialog message codes are negative so they cannot clash with the login and register codes
	 * 0 and 1.
	 */
	private final static int MSG_SHOW_DIALOG=-2;
	private final static int MSG_DISMISS_DIALOG=-1;
	/**
	 * Set after the first window focus, so initWedget runs only once; the dropdown click also
	 * checks it.
	 */
	private boolean initFinishFlag = false;
	private PopupWindow selectPopupWindow = null;
	/**
	 * Holds account_1..account_N in 0-based order, so list index i maps to preference key
	 * account_(i+1); it is reloaded in onResume, and OptionsAdapter is given this same list.
	 */
	private ArrayList<String> accountArray = new ArrayList<>();
	private OptionsAdapter optionsAdapter = null;

	private static final int REQUEST_REGISTER = 1;

	private LinearLayout ll_account;
	private ImageButton ib_clearUsername;
	private EditText et_username,et_password;
	private ImageButton ib_clearPassword;
	private CheckBox cb_showPassword;
	private ImageView iv_yuanjian_logo,iv_dropdown;
	private ImageView iv_tong_logo;
	private Button btn_register,btn_third_login;
	private EditText et_ipaddress;
	private String str_username, str_password,str_nickname;
	/**
	 * Static, so it outlives this activity within the process: auto login is tried at most once
	 * per process, and a successful login also clears it.
	 */
	public static boolean isFistStart = true;
	private PreferencesHelper Helper;
	/**
	 * Written by GetDomainRunnable on its worker thread and read by requestLogin after
	 * MSG_DO_LOGIN; after resolution it holds a numeric IP, not a host name.
	 */
	String dest_IPAddr = "";
	/**
	 * The current progress dialog; userAccountLogin and showDialog create it, and dismissDialog
	 * closes it and sets it back to null.
	 */
	private PDialogListener pd;
	/**
	 * Order must match the item positions of ThirdPartLoginPopWindow, since popItemListener
	 * indexes this array by position.
	 */
	private String[] platformStr = {QQ.NAME,Wechat.NAME,SinaWeibo.NAME};
	/**
	 * 0 means a manual login, 1 an auto login, and 2 a login right after third-party registration;
	 * getLoginResult2 and showView check for 2.
	 */
	private int type=0;
	private  int accountCount=0;
	private int pwidth=0;
	/**
	 * Counts taps on the first logo; see click_yuanjian_logo.
	 */
	private int clickCount=0;
	public static boolean isLoginSuccess=false;
	public static boolean isExistAlarm=false;
	/**
	 * Set to the MsgService when the service connects and cleared on disconnect; while it is null,
	 * requestLogin sends nothing.
	 */
	private LoginListeners loginListener;
	private MsgService msgService;
	public static long beginTotalBytes=0;//抓包
	
	/**
	 * Runs on the main thread; worker threads post results here so that UI and dialog work stays
	 * on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DO_LOGIN:
				requestLogin();
				
				break;
            case MSG_REGISTER_RESULT:
                dismissDialog();
                // arg1 is the value HttpUtil.register returned; anything other than -1 goes on to
                // log in with the account and password that RegisterThread stored.
                if(msg.arg1 != -1){
                	Helper.put("lately_nickname", str_nickname);
                	userAccountLogin(2);
                } else {
                    ToolUtils.showTip(LoginActivity.this,R.string.register_fail);
                }
                break;
            case MSG_SHOW_DIALOG:
                showDialog((String)msg.obj);
                break;
            case MSG_DISMISS_DIALOG:
                dismissDialog();
                // arg1 carries a string resource id for the tip; 0 dismisses the dialog without a
                // message.
                if(msg.arg1!=0){
                    ToolUtils.showTip(LoginActivity.this,msg.arg1);
                }
                break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed when the screen opens, even though the account field may take
		// focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_login);
		
		Helper=new PreferencesHelper(this);
		
		showView();
		if (getIntent().getBooleanExtra("account_login_in_other_place", false)) {
			ToolUtils.showTip(this, "account_login_in_other_place", false);
		}
		ShareSDK.initSDK(this);
		// The service is started as well as bound, so it keeps running after the onStop unbind
		// until onKeyDown stops it.
		startService(new Intent(this,MsgService.class));
	}

	/**
	 * 网络请求登录
	 */
	public void requestLogin() {
		// Uses the address GetDomainRunnable resolved and the credentials captured by the caller;
		// it runs on the main thread from MSG_DO_LOGIN.
		LoginRequest loginReq = new LoginRequest();
		loginReq.setServerIP(dest_IPAddr);
		
		// The port is fixed; 13000 fits in a short, so the cast keeps its value.
		loginReq.setServerPort((short) 13000);
		loginReq.setUser(str_username);
		loginReq.setPwd(str_password);
		loginReq.setNodeID(ToolUtils.getUniqueId(this));
		loginReq.setLoginType(TGClientSDK.TGLoginType.TGLOGIN_Person.getType());
		if (loginListener!=null) {
			loginListener.onLoginClick(loginReq,pd);
		}
	}
	
	/**
	 * The third tap reveals the address field: clickCount goes 0 to 1 to 2, and a tap at 2 resets
	 * it to 0 and shows et_ipaddress.
	 */
	public void click_yuanjian_logo(View view){
		if(clickCount>=2){
			clickCount=0;
			et_ipaddress.setVisibility(View.VISIBLE);
		}else{
			clickCount++;
		}
	}
	
	/**
	 * Hides the address field again and restarts the tap count, so the next reveal needs three new
	 * taps.
	 */
	public void click_tongguan_logo(View view){
		clickCount=0;
		et_ipaddress.setVisibility(View.GONE);
	}
	
	/**
	 * Clearing the text also triggers the TextWatcher, which would hide the button anyway; it is
	 * hidden here directly as well.
	 */
	public void clear_username(View view){
		et_username.setText("");
		ib_clearUsername.setVisibility(View.GONE);
	}
	
	public void clear_password(View view){
		et_password.setText("");
		ib_clearPassword.setVisibility(View.GONE);
	}
	
	/**
	 * 描述：初始化控件
	 */
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
    private void showView() {
		/** 绑定控件 **/
		iv_yuanjian_logo=(ImageView) findViewById(R.id.yuan_jian_logo_img);
		// The logo backgrounds depend on the language type; see setYuanjianLogo and
		// setTongguanLogo.
		setYuanjianLogo(iv_yuanjian_logo);
		iv_tong_logo=(ImageView) findViewById(R.id.tong_logo_img);
		setTongguanLogo(iv_tong_logo);
		
		/***IP地址****/
		et_ipaddress=(EditText) findViewById(R.id.et_login_ipaddress);
		
		/**账户**/
		ll_account = (LinearLayout) findViewById(R.id.ll_login_account);
		et_username = (EditText)findViewById(R.id.et_login_account);
		ib_clearUsername = (ImageButton) findViewById(R.id.ib_login_clear_account);
		et_username.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Because of trim, a field holding only spaces counts as empty and the clear
				// button stays hidden.
				if(et_username.getText().toString().trim().length()>0){
					ib_clearUsername.setVisibility(View.VISIBLE);
				}else{
					ib_clearUsername.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		/**密码**/
		et_password =(EditText)findViewById(R.id.et_login_password);
		ib_clearPassword = (ImageButton) findViewById(R.id.ib_login_clear_password);
		et_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(et_password.getText().toString().trim().length()>0){
					ib_clearPassword.setVisibility(View.VISIBLE);
				}else{
					ib_clearPassword.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		/**显示密码**/
		cb_showPassword =(CheckBox)findViewById(R.id.cb_login_show_password);
		cb_showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					// Switching the transformation method moves the cursor, so it is put back at
					// the end of the text in both branches.
					et_password.setSelection(et_password.getText().toString().length()); 
				} else {
					et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					et_password.setSelection(et_password.getText().toString().length());
				}
			}
		});
		
		/**下拉**/
		iv_dropdown=(ImageView) findViewById(R.id.iv_login_dropdown_account);
		
		/**初始赋值**/
		if(TextUtils.isEmpty(str_username)){
			// str_username is still null when onCreate runs, so this block restores fields at
			// startup; with no saved accounts, both fields are emptied.
			accountCount=Helper.getInt("accountcount", 0);
			if(accountCount==0){
				et_username.setText("");
				et_password.setText("");
			}else if(type!=2){//注册帐号不赋值
				et_username.setText(Helper.getString("lately_account", ""));
				et_username.setSelection(et_username.getText().toString().trim().length());
				et_password.setText(Helper.getString("lately_password", ""));
				et_password.setSelection(et_password.getText().toString().trim().length());
			}
		}
		
		//登录按钮
		Button login=(Button) findViewById(R.id.btn_login_logbutton);
		// Login checks the network first; on a non-Wi-Fi connection it asks for confirmation
		// before reading the fields, and with no network it only shows a tip.
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean netAvailable=ToolUtils.isNetworkAvailable(LoginActivity.this);
				if(netAvailable){
					if (!ToolUtils.isWifiConnected(LoginActivity.this)) {
						ToolUtils.hideKeyBoard(LoginActivity.this);
						YDialogUtils dialogUtils = YDialogUtils.getYDialogUtils();
						dialogUtils.setTilte("dialog_title");
						dialogUtils.setContentId("family_notwifi");
						dialogUtils.setNegativeButton("cancel",false,null);
						dialogUtils.setPositiveButton("confirm",true,new CallBackInterface() {
							
							@Override
							public void callBack(int resut) {
								// The fields are read inside the confirm callback, so edits made
								// while the dialog was open are used.
								str_username = et_username.getText().toString().trim();
					    		str_password = et_password.getText().toString().trim();
					    		str_nickname=str_username;
					    		if(TextUtils.isEmpty(str_username)||TextUtils.isEmpty(str_password)){
					    			ToolUtils.showTip(LoginActivity.this, "account_or_password_null",false);
					    		}else{
					    			//抓包
					    			beginTotalBytes=ToolUtils.getTotalBytes(LoginActivity.this);
					    			userAccountLogin(0);
					    		}
							}
						});
						dialogUtils.show();
					}else{
						str_username = et_username.getText().toString().trim();
						str_password = et_password.getText().toString().trim();
						str_nickname=str_username;
						if(TextUtils.isEmpty(str_username)||TextUtils.isEmpty(str_password)){
			    			ToolUtils.showTip(LoginActivity.this, "account_or_password_null",false);
			    		}else{
			    			ToolUtils.hideKeyBoard(LoginActivity.this);
			    			userAccountLogin(0);
			    		}
					}
				}else{
					ToolUtils.showTip(LoginActivity.this,"family_networkconnent",false);
				}
			}
		});

			//注册
		btn_register = (Button) findViewById(R.id.btn_login_register);
		// Acts on every ACTION_UP, even one that ends outside the button, and returning true
		// consumes all touch events for this button.
		btn_register.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch ((event.getAction() & MotionEvent.ACTION_MASK)) {
				case MotionEvent.ACTION_UP:
					Intent mIntent = new Intent();
					mIntent.setClass(LoginActivity.this, PhoneRegisterActivity.class);
					// The result comes back in onActivityResult under REQUEST_REGISTER, which
					// fills in the new account and password.
					LoginActivity.this.startActivityForResult(mIntent, REQUEST_REGISTER);
					break;
				}
				return true;
			}
        });

		//第三方登录
		tplp=new ThirdPartLoginPopWindow(this, popItemListener);
		btn_third_login = (Button) findViewById(R.id.btn_login_third);
		btn_third_login.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch ((event.getAction() & MotionEvent.ACTION_MASK)) {
				case MotionEvent.ACTION_UP:
					tplp.show();
					break;
				}
				return true;
			}
        });
		
	}

    private void setYuanjianLogo(ImageView view){
        // Only language types 1 and 2 set a background; any other value leaves the layout's
        // default.
        if(ToolUtils.getLanguageType(this)== 1){
            view.setBackgroundResource(R.drawable.yuanjian_logo);
        }else if(ToolUtils.getLanguageType(this)== 2){
            view.setBackgroundResource(R.drawable.yuanjian_logo);
        }
    }

    private void setTongguanLogo(ImageView view){
        if(ToolUtils.getLanguageType(this)== 1){
            view.setBackgroundResource(R.drawable.tongguan_logo);
        }else if(ToolUtils.getLanguageType(this)== 2){
            view.setBackgroundResource(R.drawable.tongguan_logo_en);
        }
    }
	//登录入口
	private void userAccountLogin(int loginType) {
		// Each login attempt hides the address field again, resets the tap count and replaces pd
		// with a new progress dialog.
		clickCount=0;
		this.type=loginType;
		et_ipaddress.setVisibility(View.GONE);
		pd=new PDialogListener(LoginActivity.this, getString(R.string.logining)){
			@Override
			public void onPostExecute(int choose) {
			}
		};
		// Name resolution needs the network, which Android does not allow on the main thread, so
		// it runs on a new thread that reports back through handler.
		new Thread(new GetDomainRunnable()).start();
	}
	//检查是不是新的帐号
	private boolean checkDiffAcount(String acount) {
		// Returns true if the account is not saved yet; if it is, the account moves to the last
		// slot. Example: [a,b,c] with b: account_2=c, account_3=b, giving [a,c,b] and false.
		boolean isNew=true;
		accountCount=Helper.getInt("accountcount", 0);
		if(accountCount!=0){
			for (int i = 1; i <= accountCount; i++) {
				if(acount.equals(Helper.getString("account_"+i, ""))){
					isNew=false;
					for (int j = i; j < accountCount; j++) {
						Helper.remove("account_"+j);
						Helper.put("account_"+j, Helper.getString("account_"+(j+1), ""));
					}
					Helper.put("account_"+accountCount, acount);
					break;
				}
			}
		}
		return isNew;
	}
	//移除选择的帐户
	private void removeAcount(int index) {
		// index is 1-based. Example: [a,b,c] with index 2: account_2=c, account_3 is removed, and
		// the count becomes 2. Removing the last index only clears and decrements.
		if(index==accountCount){
			clearEditText(index);
		}else{
			clearEditText(index);
			for (int i = index; i < accountCount; i++) {
				Helper.remove("account_"+i);
				Helper.put("account_"+i, Helper.getString("account_"+(i+1), ""));
			}
			Helper.remove("account_"+accountCount);
		}
		accountCount--;
		Helper.put("accountcount",accountCount);
	}
	//删除的帐户为当前输入的帐户时，清除保存的登录信息
	private void clearEditText(int index) {
		// Forgets the saved last credentials only when the account being removed is the one now
		// typed in the account field.
		if(et_username.getText().toString().equals(Helper.getString("account_"+index, ""))){
			Helper.remove("lately_account");
			Helper.remove("lately_password");
		}
	}
	private void addMaxAccount(String acount) {
		// Shifts every slot down by one and puts the new account in slot 5. Example: [a,b,c,d,e]
		// plus f gives [b,c,d,e,f].
		for (int i = 1; i < MAXACCOUNTCOUNT; i++) {
			Helper.remove("account_"+i);
			Helper.put("account_"+i, Helper.getString("account_"+(i+1), ""));
		}
		Helper.put("account_"+MAXACCOUNTCOUNT, acount);
		Helper.put("accountcount",MAXACCOUNTCOUNT);
	}
	private void initAccountArray(){
		accountArray.clear();
        // Also refreshes the accountCount field, which removeAcount relies on.
        accountCount = Helper.getInt("accountcount", 0);
		if(accountCount > 0)
		{
			for(int i = 1;i<=accountCount;i++){
				accountArray.add(Helper.getString("account_"+i,""));
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up accounts added by a login done since the screen was last shown.
		initAccountArray();
	}

	/**
	 * 自动登录
	 */
	public void autoLoginRunnable() {
		// Runs only if the autologin preference is on and this is the first try in the process;
		// the flag is cleared before the network check, so an offline start does not retry.
		boolean isAutoLogin = Helper.getBoolean("autologin", false);
		if (isAutoLogin && isFistStart) {
			isFistStart = false;
			boolean netAvailable=ToolUtils.isNetworkAvailable(this);
			if(netAvailable){
				str_username = Helper.getString("lately_account", "");
				str_password = Helper.getString("lately_password", "");
				str_nickname=str_username;
				// Missing saved credentials end the auto login silently.
				if(TextUtils.isEmpty(str_username)||TextUtils.isEmpty(str_password)){
					
				}else{
					userAccountLogin(1);
				}
			}else{
	            ToolUtils.showTip(this,R.string.family_networkconnent);
			}
			
		}
	}

	private ServiceConnection sc=new ServiceConnection() {
		
		public void onServiceDisconnected(ComponentName name) {
			setMsgCallback(null);
			msgService.removeCallback(null);
		}
		
		public void onServiceConnected(ComponentName name, IBinder service) {
			// After this, requestLogin can reach the service, and login results arrive through
			// actCallback.
			msgService=((MsgService.MyBinder)service).getService();
			msgService.setCallback(actCallback);
			setMsgCallback(msgService);
			// Message 4 on popHandler calls autoLoginRunnable one second after the service
			// connects.
			popHandler.sendEmptyMessageDelayed(4,1000);
		}
	};
	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unbind in onStop; each visible period of the screen holds one binding.
		bindService(new Intent(this,MsgService.class), sc,Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		unbindService(sc);
	}

	/**
	 * 初始化view
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The loop body runs once, because the flag is set inside it; after the first focus, later
		// focus changes do nothing here.
		while (initFinishFlag!=true) {
			initWedget();
			initFinishFlag=true;
		}
	}

	class GetDomainRunnable implements Runnable{

		@Override
		public void run() {
			// An empty address field falls back to the saved login_ip_addr, and then to a built-in
			// default host.
			String address=et_ipaddress.getText().toString();
			//域名或ip
			if(TextUtils.isEmpty(address)){
				dest_IPAddr = Helper.getString("login_ip_addr", "");
				if(TextUtils.isEmpty(dest_IPAddr)){
					dest_IPAddr = "ipc.tongguantech.com";
				}
			}else {
				dest_IPAddr = address;
			}
			// A host name is resolved to its numeric address; a string that is neither a host name
			// nor an IP is rejected with an error tip.
			if(ToolUtils.checkIsHostName(dest_IPAddr)){
				try {
					InetAddress inet = InetAddress.getByName(dest_IPAddr);
					dest_IPAddr = inet.getHostAddress();
				} catch (UnknownHostException e) {
					e.printStackTrace();
                    // obtainMessage puts the string resource id in arg1, which MSG_DISMISS_DIALOG
                    // shows as a tip.
                    handler.obtainMessage(MSG_DISMISS_DIALOG, R.string.family_errordomain,0).sendToTarget();
					return;
				}
			}else if(!ToolUtils.checkIsIp(dest_IPAddr)){
                handler.obtainMessage(MSG_DISMISS_DIALOG, R.string.family_erroripaddr,0).sendToTarget();
				return;
			}
			handler.sendEmptyMessage(MSG_DO_LOGIN);
		}
		
	}
	//登录结果回调
	private LoginCallback actCallback = new LoginCallback() {

		// Both results are posted to handler, so dismissing the dialog and writing preferences
		// happen on the main thread.
		@Override
		public <T> void onLoginSuccess(final T data) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						dismissDialog();
						// The success payload is used as a JSONObject; a JSONException from
						// parsing is only printed, and the dialog has already been closed.
						JSONObject mJsonData=(JSONObject) data;
						getLoginResult2(mJsonData);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}

		@Override
		public void onError(final int errcode) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					dismissDialog();
					// ToolUtils.getErrorInfo turns the error code into user feedback.
					ToolUtils.getErrorInfo(LoginActivity.this, errcode);
				}
			});
		}

		@Override
		public void onAuthorSuccess(JSONObject data) {

		}
	};
	/**
	 * 解析登录结果
	 * @param data
	 * @throws JSONException
	 */
	private void getLoginResult2(JSONObject data) throws  JSONException {
		if (data == null) {
			throw new IllegalArgumentException("参数异常");
		}
		// Both keys are read before result is checked, so a reply missing either one throws
		// JSONException.
		int result = data.getInt("returncode");
		int flag=data.getInt("Flag");
		if(result==0){
			isLoginSuccess=true;
			isFistStart=false;
			// The push alias is the account name in upper case.
			ToolUtils.setAliasAndTags(this,str_username.toUpperCase());
			MobclickAgent.onProfileSignIn(str_username);
			// Flag 1 lets the login go ahead; any other value shows the account-stopped tip and
			// records nothing.
			if(flag==1){
				if(checkDiffAcount(str_username)){
					// A new account is appended while there are fewer than five; at five,
					// addMaxAccount drops the oldest. Example: count 3 becomes 4, with the account
					// saved at account_4.
					if((accountCount+1)>MAXACCOUNTCOUNT){//超过5个的话，那就把最新的信息插入到最后5
						addMaxAccount(str_username);
					}else{//在5个范围内，直接追加
						Helper.put("accountcount", ++accountCount);
						Helper.put("account_"+accountCount, str_username);
					}
				}
				// A third-party login saves only the nickname, so the remembered manual account
				// and password stay as they were.
				if(type==2){
					Helper.put("lately_nickname", str_nickname);
				}else{
					Helper.put("lately_account", str_username);
					Helper.put("lately_nickname", str_nickname);
					Helper.put("lately_password", str_password);
				}
				Helper.put("clear", false);
				// dest_IPAddr was already resolved, so the next login with an empty address field
				// uses this IP without a name lookup.
				Helper.put("login_ip_addr", dest_IPAddr);
				// 解析用户信息

				IPCListUtils.parseLoginJson(data.getJSONObject("JSON"));
				// the web API's current user, for the newer screens
				LoginHelper.closeHelper();
				LoginHelper.getInstance(this, handler).webLogin(str_username, str_password);

				// Opens the main screen; this activity is not finished here.
				Intent mIntent = new Intent();
				mIntent.setClass(LoginActivity.this, MainActivity.class);
				startActivity(mIntent);
			}else{
				ToolUtils.showTip(this,R.string.family_account_stop);
			}
		}else {
			// A non-zero returncode goes to the shared error display.
			ToolUtils.getErrorInfo(LoginActivity.this, result);
		}
	}

	ThirdPartLoginPopWindow tplp;
	/**
	 * Sends the chosen ShareSDK platform through LoginApi; registration and login continue in
	 * onLogin.
	 */
	private void login(String platformName){
		LoginApi api=new LoginApi();
		//设置登录的平台
		api.setPlatform(platformName);
		api.setOnLoginListener(new OnLoginListener() {
			public boolean onLogin(String platName, HashMap<String, Object> res) {
				UserInfo userinfo=new UserInfo();
				Platform platform=ShareSDK.getPlatform(platName);
				// The platform's user id becomes the account name to register, and the platform
				// user name becomes the nickname.
				userinfo.setUserName(platform.getDb().getUserName());
				userinfo.setUserNote(platform.getDb().getUserId());
				str_nickname=userinfo.getUserName();
				handler.obtainMessage(MSG_SHOW_DIALOG, getString(R.string.vertify_regist_info)).sendToTarget();
				// A fixed password is registered along with the platform user id; the thread
				// stores both in str_username and str_password for the login that follows.
				new RegisterThread(userinfo.getUserNote(),"tg123456").start();
				// Drops the platform's stored authorization once its user data has been read.
				platform.removeAccount(true);
				return false;
			}
			public boolean onRegister(UserInfo info) {
				return false;
			}
		});
		api.login(this);
	}

	/**
	 * Closes the popup before starting the third-party login for the tapped position.
	 */
	AdapterView.OnItemClickListener popItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			LogUtil.d("item click");
			tplp.dismiss();
			login(platformStr[position]);
		};
	};

	class RegisterThread extends Thread{
        /**
         * The constructor runs on the calling thread and writes the outer credential fields;
         * MSG_REGISTER_RESULT later logs in with them.
         */
        public RegisterThread(String phone,String password){
            str_username =phone;
            str_password =password;
        }
        public void run(){
            super.run();
            int result = HttpUtil.register(str_username, str_password,"");
            // The registration result goes in arg1 and is read by MSG_REGISTER_RESULT.
            handler.obtainMessage(MSG_REGISTER_RESULT, result,0).sendToTarget();
        }
    }

	private void initWedget() {
		// The layout has measured ll_account by the first focus change, so this width is real; it
		// sizes the popup to match the account row.
		pwidth = ll_account.getWidth();
		iv_dropdown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(initFinishFlag){
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_username.getWindowToken(),0);
					// The 100 ms delay gives the keyboard time to hide before message 3 shows the
					// popup.
					popHandler.sendEmptyMessageDelayed(3,100);
				}
			}
		});
		initPopuWindow();
	}

	/**
	 * The list shows the shared accountArray; the adapter reports selects and deletes back through
	 * popHandler.
	 */
	@SuppressLint({ "InflateParams", "HandlerLeak" })
	private void initPopuWindow(){
		View loginwindow = getLayoutInflater().inflate(R.layout.drop_down_menu,null);

		ListView listView = (ListView)loginwindow.findViewById(R.id.lv_dropDown);
		optionsAdapter = new OptionsAdapter(LoginActivity.this,popHandler,accountArray,true);
		listView.setAdapter(optionsAdapter);

		// Width matches the account row, height is 450 pixels, and focusable is true, so the popup
		// takes key input while shown.
		selectPopupWindow = new PopupWindow(loginwindow,pwidth, 450,true);
		selectPopupWindow.setOutsideTouchable(true);
		// An empty background drawable is set so that outside touches can dismiss the popup.
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Message 1 selects an account, 2 deletes one, 3 shows the dropdown, and 4 starts auto login.
	 */
	@SuppressLint("HandlerLeak")
    private Handler popHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle mBundle = msg.getData();
            switch (msg.what) {

            case 1:
                int selIndex = mBundle.getInt("selectIndex");

                et_username.setText(accountArray.get(selIndex));
                et_username.setSelection(et_username.getText().toString().trim().length());
                selectPopupWindow.dismiss();
                break;
            case 2:
                int delIndex = mBundle.getInt("deleteIndex");
                // Out-of-range indexes are ignored; a valid 0-based index is removed from the list
                // and passed to removeAcount as index+1, its preference slot.
                if(delIndex>=0 && accountArray.size()>delIndex){
                    accountArray.remove(delIndex);
                    removeAcount(delIndex+1);
                    optionsAdapter.notifyDataSetChanged();
                }
                break;
            case 3:
                selectPopupWindow.showAsDropDown(ll_account,0,0);
                break;
            case 4:
            	autoLoginRunnable();
            	break;
            default:
                break;
            }
        }
    };

	@Override
    public boolean handleMessage(Message msg) {
        return false;
    }
	/**
	 * Setting pd to null lets showDialog build a fresh dialog next time.
	 */
	private void dismissDialog() {
		if (pd != null) {
			pd.dismissPD();
			pd = null;
		}
	}

	private void showDialog(String text) {
		// A new dialog is built only when none exists or the current one is no longer showing.
		if (pd == null || !pd.isShowing()) {
			pd = new PDialogListener(this,text) {
				public void onPostExecute(int choose) {
					super.onPostExecute(choose);
				}
			};
		}
	}
	private void setMsgCallback(LoginListeners callback) {
		this.loginListener=callback;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no view consumed reach this method; a press there hides the keyboard.
		InputMethodManager imm = (InputMethodManager) this.
				getSystemService(Context.INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null) {
				if (this.getCurrentFocus().getWindowToken() != null) {
					imm.hideSoftInputFromWindow(this.getCurrentFocus().
							getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		// Both extras are read only on RESULT_OK from the registration screen.
		if(resultCode== RESULT_OK){
			if(requestCode == REQUEST_REGISTER){
				et_username.setText(data.getStringExtra("account"));
				et_password.setText(data.getStringExtra("password"));
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event of Back triggers this, not auto-repeats, and super.onKeyDown
		// still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// the connection is unbound once, in onStop; the stopped service ends with that unbind
			stopService(new Intent(this,MsgService.class));
			exitActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
}
