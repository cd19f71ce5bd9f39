package com.tg.yj.personal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.LoginActivity;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.entity.LoginInfo;
import com.tg.yj.personal.entity.UserInfo;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.net.request.RegisterRequest;
import com.tg.yj.personal.view.DialogWhiteBGinCenter;
import com.tg.yj.personal.view.dialog.LoadingDialog;
import com.tg.yj.personal.utils.LogUtil;
import com.tg.yj.personal.service.PersonManager;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;
import com.tg.yj.personal.adapter.LoginRequest;
import com.tg.yj.personal.service.MainCallbackImp;
import com.tg.yj.personal.service.MsgService;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import org.json.JSONObject;

/**
 * 这个用来专门处理登录
 */
public class LoginHelper {
	
	/** The Constant MAXACCOUNTCOUNT. */
	public final static int MAXACCOUNTCOUNT = 5;
	
	/** The Constant EVENT_DO_LOGIN. */
	public final static int EVENT_DO_LOGIN = 1000;
	
	/** The Constant EVENT_LOGIN_SUCCESS. */
	public final static int EVENT_LOGIN_SUCCESS = 1001;
	
	/** The Constant EVENT_REGISTER_RESULT. */
	public final static int EVENT_REGISTER_RESULT = 1003;
	
	/** The Constant EVENT_DISMISS_DIALOG. */
	public final static int EVENT_DISMISS_DIALOG = 1004;
	
	/** The Constant EVENT_SHOW_DIALOG. */
	public final static int EVENT_SHOW_DIALOG = 1005;

	/** Login result for SetPassWordActivity: the EVENT_LOGIN_SUCCESS message, arg1 LOGIN_SUCCESS, obj a LoginInfo. */
	public final static int EVENT_LOGIN = EVENT_LOGIN_SUCCESS;
	public final static int EVENT_REGIST = 1006;
	public final static int EVENT_FIND_PASSWORD = 1007;
	public final static int UPDATE_PSW_FAIL = 1008;
	public final static int EVENT_SEND_REQUEST_FAILED = 1009;

	/** arg1 of the result messages: the web API result codes. */
	public final static int LOGIN_SUCCESS = 0;
	public final static int REGIST_SUCCESS = 0;
	public final static int FIND_PSW_SUCCESS = 0;
	public final static int UPDATE_PSW_OLD_PASS_FALSE = 900;
	public final static int LOGIN_ERROR_NO_ACCOUNT = 902;
	public final static int UPDATE_PSW_IS_EQ_OLD_PASS = 903;
	public final static int UPDATE_PSW_Fail2 = -1;
	
	/** The context. */
	Context context;
	
	/** The handler. */
	Handler handler;
	
	/** The Constant initialZero. */
	private final int initialZero = 0;
	
	/** The Constant initialOne. */
	private final int initialOne = 1;
	
	/** The terminal id. */
	private String terminalId;
	
	/** The account. */
	private String account;
	
	/** The password. */
	private String password;
	
	/** The server address. */
	private String serverAddress = "";
	
	/** The login count. */
	private int loginCount = initialZero;
	
	/** The loading dialog. */
	private LoadingDialog loadingDialog;
	
	/** The preferences. */
	private PreferencesHelper preferences;
	
	/** The msg service. */
	MsgService msgService;
	
	/** 是否取消登录标志. */
	boolean loginCancelled = false;
	
	// 单例
	/** The instance. */
	private static LoginHelper instance;

	// 私有的
	/**
	 * Instantiates a new login helper.
	 *
	 * @param context the context
	 * @param handler the handler
	 */
	private LoginHelper(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
		// Reads the terminal id once, when the singleton is built; a later login reuses it and
		// never reads it again.
		terminalId = ToolUtils.getTerminalId(this.context);
		preferences = PreferencesHelper.getInstance(this.context);
	}
	
	/**
	 * Start login.
	 */
	final void startLogin() {
		showDialog(context.getString(R.string.logining));
		// A login handle above zero means the SDK session already exists, so mode 1 sends the web
		// login at once. Otherwise mode 0 resolves the server address first and posts
		// EVENT_DO_LOGIN so the handler can continue.
		if (PersonManager.getPersonManager().getLoginHandle() > 0) {
			Thread thread = new Thread(new LoginRunnable(initialOne));
			thread.start();
		} else {
			Thread thread = new Thread(new LoginRunnable(initialZero));
			thread.start();
		}
	}

	/**
	 * The web login alone, after a platform login made elsewhere (LoginActivity): sets the current
	 * user and posts EVENT_LOGIN_SUCCESS, or EVENT_DISMISS_DIALOG with the reason.
	 */
	public void webLogin(String account, String password) {
		this.account = account;
		this.password = password;
		new Thread(new LoginRunnable(initialOne)).start();
	}

	/**
	 * 登录线程，发起登录.
	 */
	class LoginRunnable implements Runnable {

		/** The mode. */
		// 0 等待域名解析，1 给服务器发出登录请求
		private int mode = 0;
		
		/**
		 * Instantiates a new login runnable.
		 *
		 * @param mode the mode
		 */
		public LoginRunnable(int mode) {
			this.mode = mode;
		}
		
		@Override
		public void run() {
			// Mode 0 always posts EVENT_DO_LOGIN, even after resolveServerAddress has posted an
			// error. The handler can therefore get both an error message and a login request.
			if (mode == 0) {
				resolveServerAddress();
				handler.sendEmptyMessage(EVENT_DO_LOGIN);
			} else {
				try {
					String webResult = HttpUtil.login(account, password, terminalId);
					// 网络请求出现异常
					if (!TextUtils.isEmpty(webResult)) {
						JSONObject webResultJson = new JSONObject(webResult);
						// A missing "result" becomes -1, which falls through to the generic login
						// error.
						int result = webResultJson.optInt("result", -1);
						LogUtil.e("webResult = " + result);
						// getJSONObject throws when "msg" is absent, so the null check below can
						// never fail; a missing "msg" lands in the catch as erro_login.
						JSONObject msgJson = webResultJson.getJSONObject("msg");						
						if (result == 0
								&& msgJson != null
								&& msgJson.getJSONObject("accountinfo") != null) {
							JSONObject accountinfo = msgJson.getJSONObject("accountinfo");
							parseLoginJson(accountinfo);
						} else if(result == 900){//密码或账号错误
							handler.sendMessage(handler.obtainMessage(EVENT_DISMISS_DIALOG, R.string.erro_account_or_psw_2));
						}else if(result == 902){//登录账号不存在
							handler.sendMessage(handler.obtainMessage(EVENT_DISMISS_DIALOG, R.string.no_user));
						}else{
							handler.sendMessage(handler.obtainMessage(EVENT_DISMISS_DIALOG, R.string.erro_login));
						}
					} else {//处理网络异常
						handler.sendMessage(handler.obtainMessage(EVENT_DISMISS_DIALOG, R.string.erro_network));
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(EVENT_DISMISS_DIALOG, R.string.erro_login));
				}
			}
		}
	}

	/**
	 * 处理服务器地址.
	 */
	private void resolveServerAddress() {
		// An empty address falls back to the stored preference and then to the default host. A
		// non-empty address is used as given.
		serverAddress = getAddress(serverAddress);
		if (ToolUtils.checkIsHostName(serverAddress)) {
			try {
				// A host name is replaced by its numeric address, so the SDK request always gets
				// an IP string. If the lookup fails, the backup host is tried once before an error
				// is posted.
				serverAddress = InetAddress.getByName(serverAddress).getHostAddress();
			} catch (UnknownHostException e) {
				e.printStackTrace();
				try {
					serverAddress = InetAddress.getByName("ipc-backup.videoservice.example").getHostAddress();
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
					handler.sendMessage(handler.obtainMessage(EVENT_DISMISS_DIALOG, R.string.family_errordomain));
				}
			}
		} else if(!ToolUtils.checkIsIp(serverAddress)) {
			handler.sendMessage(handler.obtainMessage(EVENT_DISMISS_DIALOG, R.string.family_erroripaddr));
		}
	}

	/**
	 * Gets the server address.
	 *
	 * @param serverAddress the server address
	 * @return the server address
	 */
	public String getAddress(String serverAddress) {
		if(TextUtils.isEmpty(serverAddress)){
			serverAddress = PreferencesHelper.getInstance(context).getString("login_ip_addr", "");
			if(TextUtils.isEmpty(serverAddress)){
				serverAddress = "ipc.videoservice.example";
			}
		}
		return serverAddress;
	}

	/**
	 * 执行登录 with the stored server address.
	 */
	public void login(String account, String password) {
		login(account, password, "");
	}

	/**
	 * 执行登录.
	 *
	 * @param account the account
	 * @param password the password
	 * @param serverAddress the server address
	 */
	public void login(String account, String password, String serverAddress) {
		// Clears the cancel flag before each new attempt, so a cancel from an earlier try cannot
		// block this one.
		loginCancelled = false;
		this.account = account;
		this.password = password;
		this.serverAddress = serverAddress;
		// Login starts right away only on Wi-Fi. On mobile data the user must first confirm in the
		// dialog.
		if (ToolUtils.isNetworkAvailable(context)) {
			if (!ToolUtils.isWifiConnected(context)) {
				final DialogWhiteBGinCenter tips = new DialogWhiteBGinCenter(context);
				tips.setTitle(R.string.dialog_tip);
				tips.setContentText(R.string.network_no_wifi);
				tips.setButtom1Text(R.string.cancel, new NoWifiCancelListener(this, tips));
				tips.setButtom2Text(R.string.sure, new NoWifiConfirmListener(this, tips));
				tips.showDialog();
			} else {
				startLogin();
			}
		} else {
			handler.sendMessage(handler.obtainMessage(EVENT_DISMISS_DIALOG, R.string.erro_network));
		}
	}
	
	/** The service connection. */
	private ServiceConnection serviceConnection = new LoginServiceConnection(this);

	/** The callback. */
	MainCallbackImp callback = new LoginMainCallback(this);
	
	/**
	 * Request login.
	 */
	public void requestLogin() {
		final LoginRequest req = new LoginRequest();
		req.setServerIP(serverAddress);
		// The SDK port is fixed at 13000, whatever server address is in use.
		req.setServerPort((short) 13000);
		req.setUser(account);
		req.setPwd(password);
		req.setNodeID(ToolUtils.getUniqueId(context));
		req.setLoginType(TGClientSDK.TGLoginType.TGLOGIN_Person.getType());
		req.setRequestCallback(new LoginRequestCallback(this));
		
		// If the service is not bound yet, the request is dropped without any callback or error.
		if(msgService != null){
			msgService.onLoginClick(req);
		}
	}
	
	/**
	 * Close helper.
	 */
	public static void closeHelper() {
		// Drops the singleton so the next getInstance builds a new one with a fresh context and
		// handler.
		instance = null;
	}
	
	/**
	 * Gets the single instance of LoginHelper.
	 *
	 * @param context the context
	 * @param handler the handler
	 * @return single instance of LoginHelper
	 */
	public static LoginHelper getInstance(Context context, Handler handler) {
		// Context and handler are taken only on the first call; later calls get the first instance
		// and ignore their arguments.
		if (instance == null) {
			instance = new LoginHelper(context, handler);
		}
		return instance;
	}
	
	/**
	 * Parses the login json.
	 *
	 * @param accountinfo the accountinfo
	 */
	public void parseLoginJson(JSONObject accountinfo) {
		boolean posted = false;
		try {
			UserInfo userInfo = new UserInfo();
			userInfo.setId(accountinfo.getLong("id"));
			userInfo.setAccount(accountinfo.getString("accName"));
			// The typed password is stored, not a value from the server reply.
			userInfo.setAccPwd(password);
			userInfo.setAccStatus(accountinfo.getInt("accStatus"));
			userInfo.setAccAllowloginnum(accountinfo.getInt("accAllowloginnum"));
			JSONObject accLastlogin = accountinfo.getJSONObject("accLastlogin");
			UserInfo.AccLastlogin lastloginObject = new UserInfo.AccLastlogin();
			lastloginObject.date = accLastlogin.getInt("date");
			lastloginObject.day = accLastlogin.getInt("day");
			lastloginObject.hours = accLastlogin.getInt("hours");
			lastloginObject.minutes = accLastlogin.getInt("minutes");
			lastloginObject.month = accLastlogin.getInt("month");
			lastloginObject.seconds = accLastlogin.getInt("seconds");
			lastloginObject.time = accLastlogin.getInt("time");
			lastloginObject.timezoneOffset = accLastlogin.getInt("timezoneOffset");
			userInfo.setLastloginObject(lastloginObject);
			// The current user is set before EVENT_LOGIN_SUCCESS is posted, so the handler can
			// read it.
			TgApplication.setCurrentUser(userInfo);
			LoginActivity.isLoginSuccess = true;
			LoginActivity.isFistStart = false;
			handler.sendMessage(handler.obtainMessage(EVENT_LOGIN_SUCCESS, LOGIN_SUCCESS, 0, new LoginInfo()));
			posted = true;
			// The context must be an Activity or this cast throws. The throw is caught here only
			// after success has been posted.
			ToolUtils.setAliasAndTags((Activity)context, account);
		} catch (Exception e) {
			e.printStackTrace();
			if (!posted) {
				handler.sendMessage(handler.obtainMessage(EVENT_DISMISS_DIALOG, R.string.erro_login));
			}
		}
	}
	
	/**
	 * Register.
	 *
	 * @param account the account
	 * @param password the password
	 * @param verificationCode the verification code
	 * @param flag the flag
	 * @param validate the validate
	 */
	public void regist(String account, String password, String verificationCode, int flag, String validate) {
		int m_strId = R.string.registering;
		// flag 0 means register, 1 find password, 2 update password. Any other value shows the
		// register text.
		if (flag == 1) {
			m_strId = R.string.find_psw_ing;
		} else if (flag == 2) {
			m_strId = R.string.update_psw_ing;
		}
		handler.sendMessage(handler.obtainMessage(EVENT_SHOW_DIALOG, context.getString(m_strId)));
		registerFlag = flag;
		RegisterTask registerTask = new RegisterTask();
		registerTask.execute(account, password, verificationCode, String.valueOf(flag), validate);
	}
	
	/**
	 * 注册查找密码.
	 */
	class RegisterTask extends AsyncTask<String, Void, String> {
 
		@Override
		protected String doInBackground(String... params) {
			return registerInBackground(params);
		}
		
		/**
		 * Register in background.
		 *
		 * @param params the params
		 * @return the string
		 */
		protected String registerInBackground(String... params) {
			String webResult = "";
			try {
				// 各种操作，并返回服务器返回的结果
				int flag = Integer.parseInt(params[3]);
				if (flag == 0) {
					RegisterRequest registerRequest = new RegisterRequest();
					registerRequest.accPhone = params[0];
					registerRequest.accName = params[0];
					// The nickname is the user string plus five random digits from 10000 to 99999,
					// e.g. 0.5 gives 55000.
					registerRequest.nickName = context.getString(R.string.user) + (int) (Math.random() * 90000 + 10000);
					registerRequest.accPwd = params[1];
					// Server type codes start at one, so flag 0 is sent as type 1.
					registerRequest.type = flag + 1;
					registerRequest.validateCode = params[2];
					registerRequest.accAddr = "";
					registerRequest.clientId = terminalId;
					registerRequest.accDesc = URLEncoder.encode(context.getString(R.string.app_name), "utf-8");
					webResult = HttpUtil.register(registerRequest);
				} else if (flag == 1){
					webResult = HttpUtil.findOrUpdatePSW(params[0], flag + 1, "", params[1], "", terminalId);
				} else if (flag == 2) {
					// If params[4] is empty, no request is sent and an empty result is delivered.
					if (!TextUtils.isEmpty(params[4])) {
						webResult = HttpUtil.findOrUpdatePSW(params[0], 1, params[4], params[1], "", terminalId);
					}
				}
			} catch (Exception e) {
			}
			// Every failure, including a parse or network exception, comes back as an empty
			// string.
			return webResult;
		}
		
		@Override
		protected void onPostExecute(String result) {
			deliverRegisterResult(result);
		}
 
		/**
		 * Deliver register result.
		 *
		 * @param result the result
		 */
		protected void deliverRegisterResult(String result) {
			// The dialog is dismissed before the result is posted, so the handler sees it already
			// closed.
			dismissDialog();
			handler.sendMessage(handler.obtainMessage(EVENT_REGISTER_RESULT, result));
			handler.sendMessage(registerResultMessage(result));
		}
	}

	/** flag of the last regist call: 0 register, 1 find password, 2 update password. */
	private int registerFlag;

	/**
	 * The register / find / update result as the message SetPassWordActivity handles.
	 */
	Message registerResultMessage(String result) {
		if (TextUtils.isEmpty(result)) {
			return handler.obtainMessage(EVENT_SEND_REQUEST_FAILED);
		}
		int code = UPDATE_PSW_Fail2;
		try {
			code = new JSONObject(result).optInt("result", UPDATE_PSW_Fail2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (registerFlag == 0) {
			return handler.obtainMessage(EVENT_REGIST, code, 0, result);
		}
		if (code == 0) {
			return handler.obtainMessage(EVENT_FIND_PASSWORD, FIND_PSW_SUCCESS, 0, result);
		}
		if (code != LOGIN_ERROR_NO_ACCOUNT && code != UPDATE_PSW_OLD_PASS_FALSE && code != UPDATE_PSW_IS_EQ_OLD_PASS) {
			code = UPDATE_PSW_Fail2;
		}
		return handler.obtainMessage(UPDATE_PSW_FAIL, code, 0, result);
	}
	
	/**
	 * Show dialog.
	 *
	 * @param msg the msg
	 */
	public void showDialog(String msg) {
		// Only one dialog at a time; while one is showing, a new message is ignored.
		if(loadingDialog == null){
			loadingDialog = LoadingDialog.getInstance((Activity)context,msg);
			loadingDialog.show();
		}
	}
	
	/**
	 * Dismiss dialog.
	 */
	public void dismissDialog(){
		if(loadingDialog != null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * Start service.
	 */
	public void startService(){
		Intent intent = new Intent(context, MsgService.class);
		context.startService(intent);
	}
	
	/**
	 * Bind service.
	 */
	public void bindService(){
		Intent intent = new Intent(context, MsgService.class);
		boolean isConnect = context.bindService(intent, serviceConnection , Context.BIND_AUTO_CREATE);
		LogUtil.i("isConnect = " + isConnect);
	}
	
	/**
	 * Unbind service.
	 */
	public void unBindService(){
		// 解绑服务
		if(serviceConnection != null){
			context.unbindService(serviceConnection);
		}
	}
}
