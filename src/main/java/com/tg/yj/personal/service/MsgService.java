/*
 * Runs as an Android bound service that starts TGClientSDK in onCreate and destroys it in
 * onDestroy. It turns the SDK's JSON messages into calls on whichever screen callback is
 * registered. A client binds, gets the service through the binder, registers a callback with
 * setCallback and logs in through onLoginClick, which attaches msgCallback to the request.
 * msgCallback parses each message and routes successes by msgType to the bridge's typed callbacks
 * or to onCallMessage. Errors go to onError. The static flags isUserLogin and isRefresh decide who
 * receives a login-type result.
 */
package com.tg.yj.personal.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.tg.yj.personal.adapter.LoginRequest;
import com.tg.yj.personal.adapter.PDialogListener;
import com.tg.yj.personal.utils.IPCListUtils;
import com.tg.yj.personal.utils.LogUtil;
import com.tg.yj.personal.utils.NetReceiver;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgService extends Service implements LoginListeners{
	public static final int REQUEST_GET_CLOUD_VIDEO = 12;
	/** Call (meeting) messages from the SDK, handed to a registered MainCallbackImp. */
	public static final int MSG_MEETING_REQUEST = 59920;
	public static final int MSG_DIAL_STOP = 59922;
	public static final int MSG_DIAL_OUT_RESULT = 59924;
	public static final int MSG_USER_STATUS_UPDATE = 59926;
	public static final int MSG_VIDEO_QUALITY = 59928;
	public static final int MSG_TO_SPEAKER = 59930;
	public static final int MSG_PLAY_FAIL = 59932;
	public static final int MSG_USER_OUTLINE = 59934;
	
	private static final String TAG = "Msg-Service";
	
	private boolean mRestart = false;
	/**
	 * Set by onLoginClick and cleared by the first login-type message, success or error, so one
	 * pending flag delivers one login result.
	 */
	public static boolean  isUserLogin = false;
	/**
	 * Public and static so any class can request a device-list refresh; the next login-type
	 * success clears it and refreshes a registered MainCallback.
	 */
	public static boolean isRefresh = false;

	private MainListeners mainActivityListeners;
	@Override
	public void onCreate() {
		super.onCreate();
		// Registration here is paired with unregisterReceiver in onDestroy.
		if (netReceiver == null) {
			netReceiver = new NetReceiver();
		}
		registerReceiver(netReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		// msgCallback's success path uses the bridge directly, so it must exist before SDK
		// messages arrive.
		myBridge = new MsgBridge();
		TGClientSDK.getInstance().TGClient_Init();
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks Android to recreate the service after it is killed; the intent is
		// never read, so a restart with a null intent needs no handling.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every client gets the same MsgBinder, which is also a MyBinder, so either cast reaches
		// this service.
		return binder;
	}

	public class MyBinder extends Binder {
		public MsgService getService() {
			return MsgService.this;
		}
	}

	/** The binder under the name the newer screens cast to. */
	public class MsgBinder extends MyBinder {
	}

	private MsgBridge myBridge;
	
	public void setCallback(BaseCallback callback){
		
		// Each call replaces the previous callback and clears the bridge's cached typed views.
		if(myBridge == null){
			myBridge = new MsgBridge();
		}
		myBridge.setCallback(callback);
	}
	
	public void removeCallback(BaseCallback callback){
		// Clears whichever callback is registered, so SDK messages reach no screen until
		// setCallback is called again.
		myBridge.setCallback(null);
	}

	public void releaseCallback(){
		removeCallback(null);
	}
	
	
	private final IBinder binder = new MsgBinder();
	
	private  NetReceiver netReceiver;

	@Override
	public void onLoginClick(LoginRequest req, PDialogListener plistener) {
		// The flag is set before doLogin so the login result is routed to the LoginCallback;
		// msgCallback is attached so the SDK's replies come back here.
		isUserLogin = true;
		req.setCallback(msgCallback);
		PersonManager.getPersonManager().doLogin(req,
				plistener);
	}

	/**
	 * Login whose result goes to the callback and loading dialog the request carries: PPS_SUCCESS
	 * when the SDK gave a session handle, else its error code.
	 */
	public void onLoginClick(LoginRequest req) {
		// Example: result 7 becomes PPS_SUCCESS, while 0 or -2 passes through unchanged, so 0 does
		// not count as success.
		final PDialogListener listener = PersonManager.listenerOf(req);
		onLoginClick(req, new PDialogListener() {
			@Override
			public void onPostExecute(int result) {
				listener.onPostExecute(result > 0 ? ErrorCode.PPS_SUCCESS : result);
			}
		});
	}
	
	public MainListeners getMainActionListener(){
		// Created once on first request and reused afterwards.
		if(mainActivityListeners == null){
			mainActivityListeners = new MainListenerImpl();
		}
		return mainActivityListeners;
	}
	@Override
	public void onDestroy() {
		// Stops the SDK, then drops the connectivity receiver, before the framework's own
		// teardown.
		TGClientSDK.getInstance().TGClient_Destroy();
		LogUtil.d("服务已停止");
		if (netReceiver != null) {
			unregisterReceiver(netReceiver);
		}
		super.onDestroy();
	}
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Call messages reach the screen only when its callback is a MainCallbackImp. The call screens
	 * touch their views from these callbacks, so they run on the main thread.
	 */
	private void onCallMessage(final int msgType, JSONObject response) {
		// Missing fields in the broadcast fall back to org.json defaults: empty string or 0.
		JSONObject call = response.optJSONObject("data");
		if (msgType == MSG_MEETING_REQUEST && call != null) {
			// an incoming call: CommandReceiver opens the incoming-call screen
			sendBroadcast(new Intent("action_receive_call_request").setPackage(getPackageName())
					.putExtra("username", call.optString("username")).putExtra("userid", call.optLong("userid"))
					.putExtra("channel", call.optInt("channel")).putExtra("context", call.optInt("context"))
					.putExtra("status", call.optInt("status")));
		}
		// The broadcast above is sent even with no MainCallbackImp registered; only the direct
		// callback is skipped.
		if (!(myBridge.getCallback() instanceof MainCallbackImp)) {
			return;
		}
		// Captured now, so a later setCallback does not redirect a message already posted.
		final MainCallbackImp callback = (MainCallbackImp) myBridge.getCallback();
		final JSONObject data = response.optJSONObject("data");
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Four types pass data, four pass nothing; any other type does nothing.
				switch (msgType) {
				case MSG_MEETING_REQUEST:
					callback.sendMeetingResponse(data);
					break;
				case MSG_DIAL_STOP:
					callback.getDialStopResult();
					break;
				case MSG_DIAL_OUT_RESULT:
					callback.getDialOutResult(data);
					break;
				case MSG_USER_STATUS_UPDATE:
					callback.getUserStatusUpdateResult(data);
					break;
				case MSG_VIDEO_QUALITY:
					callback.getVideoQualityResponse(data);
					break;
				case MSG_TO_SPEAKER:
					callback.getToSpeakerResponse();
					break;
				case MSG_PLAY_FAIL:
					callback.getPlayFailResponse();
					break;
				case MSG_USER_OUTLINE:
					callback.getUserOutlineResponse();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * One instance is attached to every login request, so all SDK replies share this routing.
	 */
	private TGClientSDK.MsgCallBack msgCallback = new TGClientSDK.MsgCallBack() {
		@Override
		public void onCallback(String jsonStr, int context) {
			try {
				LogUtil.i(jsonStr);
				// Empty input is ignored; malformed JSON or a missing errCode or msgType throws
				// JSONException, which is only printed, dropping that message.
				if (!TextUtils.isEmpty(jsonStr)) {
					JSONObject response = new JSONObject(jsonStr);
					JSONObject data;
					int errCode = response.getInt("errCode");
					if (errCode == 0) {
						int msgType = response.getInt("msgType");
						switch (msgType) {
						// Treated as the login result. The refresh branch runs before the login
						// branch, and both can handle one message. Only the first array element is
						// read.
						case 59910:
							JSONArray arrayObject = response.getJSONArray("data");
							LogUtil.i("PROTOCOL_LOGIN_RES login isRefresh "+isRefresh);
							if(isRefresh){
								isRefresh = false;
								if(myBridge.getExistingMainCallback()!=null){
									LogUtil.i("getExistingMainCallback ");
									// The device list is rebuilt from the first element's JSON
									// object before the screen is told to refresh.
									IPCListUtils.parseLoginJson(arrayObject.getJSONObject(0).getJSONObject("JSON"));
									myBridge.getExistingMainCallback().onRefreshDeviceList();
								}
							}
							if(isUserLogin){
								isUserLogin = false;
								if(myBridge.getExistingLoginCallback()!=null){
									myBridge.getExistingLoginCallback().onLoginSuccess(
											arrayObject.getJSONObject(0));
								}
							}
							break;
						// These results go only to a MainCallback; with none registered they are
						// dropped.
						case 8277:
							data  = response.getJSONObject("data");
							if(myBridge.getExistingMainCallback()!=null){
								myBridge.getExistingMainCallback().onQueryAlarmRecordsSuccess(data);
							}
							break;
						case 59918:
							data  = response.getJSONObject("data");
							if(myBridge.getExistingMainCallback()!=null){
								myBridge.getExistingMainCallback().onStartRealPlaySuccess(data);
							}
							break;
						case 8290:
							data  = response.getJSONObject("data");
							if(myBridge.getExistingMainCallback()!=null){
								myBridge.getExistingMainCallback().onGetCameraInfo(data);
							}
							break;
						case 8333:
							data  = response.getJSONObject("data");
							if(myBridge.getExistingMainCallback()!=null){
								myBridge.getExistingMainCallback().onCloudStorageQuery(data);
							}
							break;
						default:
							// Any other success type, including the call message constants, goes
							// to onCallMessage.
							onCallMessage(msgType, response);
							break;
						}
					} else {
						// Login-type errors reach onError only while a login is pending, and
						// clearing the flag keeps a later one from being reported.
						if (myBridge != null) {
							int msgType = response.getInt("msgType");
							if(msgType == 59910){
								if(isUserLogin){
									isUserLogin = false;
									myBridge.onError(errCode);
								
									
								}
							}else if(msgType == 59927||msgType == 8223){
								// errors for these message types are not reported
							}else{
								// The bridge forwards to the callback only if one is set.
								myBridge.onError(errCode);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
