/*
 * Gives screens one entry point for native requests: each public method wraps its request and
 * listener in a new asyncTask tagged with a module code, then starts it. The task calls the
 * matching FfmpegJni method on a background thread, keeps the int it returns, and hands that int
 * to the listener's onPostExecute. The module code is the only link between a request and its
 * native call. Each public method therefore pairs one request type with one code, and the switch
 * casts the request back to that type. The manager holds no state of its own besides the shared
 * singleton.
 */
package com.tg.yj.personal.adapter;

import android.os.AsyncTask;

import com.tg.yj.personal.utils.FfmpegJni;

/**
 * 家人管理(家庭拥有者)
 * 
 */
public class FamilyManager {
	/**
	 * Module codes pick the switch case in asyncTask and must stay unique. Adding a request needs
	 * a code, a public method that uses it, and a matching case.
	 */
	private static final int IDENTIFYCODE = 1;//获取验证码
	public static final int TCS_MODULE = 2;//获取tcs地址
	public static final int LOGIN_MODULE = 3;//登陆客户端模块
	public static final int PLAY_MODULE = 4;//初始化流数据
	public static final int RENAME_MODULE = 5;//重命名设备名称
	public static final int SWITCHCAM_MODULE = 6;//设备远程开关
	public static final int FEEDBACK_MODULE = 7;//用户意见反馈
	public static final int USERREG_MODULE = 8;//用户注册
	public static final int IPC_WIFI_MODULE = 9;//设置IPC wifi SSID 密码
	public static final int IPC_CHECK_MODULE = 10;//ipc检测
    public static final int IPC_BINDCAM_MODULE = 11;//IPC 添加到用户中
    public static final int REFRESH_IPC_MODULE = 12;//刷新IPC列表
	// 初始化FamilyManager
	private static FamilyManager familyManager = null;

	/**
	 * Lazy singleton with no lock. Calling it first from two threads could build two managers.
	 */
	public static FamilyManager getFamilyManager() {
		if (familyManager == null)
			familyManager = new FamilyManager();
		return familyManager;
	}
	
	/**
	 * 获取验证码
	 * @param request
	 * @param listener
	 */
	public void getIdentifyCodeReq(GetIdentifyCodeRequest request, PDialogListener listener) {
		// AsyncTask.execute must be called on the UI thread, and a task instance can run only
		// once, so every call builds a fresh task instead of reusing one.
		asyncTask async = new asyncTask(IDENTIFYCODE, request, listener);
		async.execute();
	}
	
	/**
	 * 获取tcs地址
	 * @param request
	 * @param listener
	 */
	public void getIPCTcsReq(GetIPCTcsRequest request, PDialogListener listener) {
		asyncTask async = new asyncTask(TCS_MODULE, request, listener);
		async.execute();
	}
	
	/**
	 * 客户端登陆接口
	 * @param request
	 * @param listener
	 */
	public void personClientLoginReq(PersonClientLoginRequest request, PDialogListener listener) {
		asyncTask async = new asyncTask(LOGIN_MODULE, request, listener);
		async.execute();
	}

	/**
	 * 播放视频
	 * 
	 * @param request
	 * @param listener
	 */
	public void playVideoStream(InitStreamRequest request, PDialogListener listener) {
		asyncTask async = new asyncTask(PLAY_MODULE, request, listener);
		async.execute();
	}
	
	/**
	 * 设备重命名
	 * @param request
	 * @param listener
	 */
	public void renameCamName(renameCamNameRequest request, PDialogListener listener) {
		asyncTask async = new asyncTask(RENAME_MODULE, request, listener);
		async.execute();
	}
	
	/**
	 * 发送远程开关指令
	 * 
	 * @param request
	 * @param listener
	 */
	public void sendSwichCam(SwitchCamRequest request, PDialogListener listener) {
		asyncTask async = new asyncTask(SWITCHCAM_MODULE, request, listener);
		async.execute();
	}
	
	/**
	 * 发送意见反馈
	 * 
	 * @param request
	 * @param listener
	 */
	public void sendFeedBack(FeedBackRequest request, PDialogListener listener) {
		asyncTask async = new asyncTask(FEEDBACK_MODULE, request, listener);
		async.execute();
	}
	
	/**
	 * 客户端注册
	 * 
	 * @param request
	 * @param listener
	 */
	public void userRegisetrReq(UserRegisterRequest request, PDialogListener listener) {
		asyncTask async = new asyncTask(USERREG_MODULE, request, listener);
		async.execute();
	}
	
	/**
	 * 客户端设置IPC WIFI SSID PWD
	 * @param request
	 * @param listener
	 */
	public void sendWifiInfoToIPC(WifiInfoRequest request, PDialogListener listener) {
		asyncTask async = new asyncTask(IPC_WIFI_MODULE, request, listener);
		async.execute();
	}
	
	/**
	 * 设备是否存在
	 * 
	 * @param request
	 * @param listener
	 */
	public void checkDevIDReq(CheckDevidRequest request, PDialogListener listener) {
		asyncTask async = new asyncTask(IPC_CHECK_MODULE, request, listener);
		async.execute();
	}
	
    /**
     * 将IPC添加到用户节点中
     *
     * @param request
     * @param listener
     */
    public void bindCamIPCReq(BindCamRequest request, PDialogListener listener) {
        asyncTask async = new asyncTask(IPC_BINDCAM_MODULE, request, listener);
        async.execute();
    }

    /**
     * 刷新IPC列表
     *
     * @param request
     * @param listener
     */
    public void refreshIPCListReq(RefreshIPClISTRequest request, PDialogListener listener) {
        asyncTask async = new asyncTask(REFRESH_IPC_MODULE, request, listener);
        async.execute();
    }

	/**
	 * Runs one native request per module code off the UI thread. It then passes its own result to
	 * the listener on the UI thread, so overlapping requests each report their own result.
	 */
	private class asyncTask extends AsyncTask<Void, Void, Void> {
		private int module;
		/**
		 * Held as the base type. doInBackground casts it to the subtype that matches module, so
		 * passing a request of another subtype with that code would throw ClassCastException on
		 * the background thread.
		 */
		private BaseRequest request;
		private PDialogListener listener;
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask makes the background
		 * write visible to the UI-thread read.
		 */
		private int result;

		public asyncTask(int module, BaseRequest request,
				PDialogListener listener) {
			this.module = module;
			this.request = request;
			this.listener = listener;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Each case casts the request, reads its getters in the order the native method takes
			// its parameters, and stores the returned int in result.
			switch (module) {

			case IDENTIFYCODE:
				GetIdentifyCodeRequest getDevCode = (GetIdentifyCodeRequest) request;
				// Sent to the identify service's address setting, not to any address taken from the
				// request.
				result = FfmpegJni.getffmpegJni().sendidentifyCode(com.tg.yj.personal.ipc.IPCConstants.IPC_SERVICE_IP, com.tg.yj.personal.ipc.IPCConstants.IPC_SERVICE_PORT, getDevCode.getPhoneNum(), getDevCode.getEmail());
				break;
				
			case TCS_MODULE:
				GetIPCTcsRequest getIPCTcsReq = (GetIPCTcsRequest)request;
				// The 3 is fixed for every TCS request; only the other arguments come from the
				// request.
				result = FfmpegJni.getffmpegJni().getIPCTcsReq(getIPCTcsReq.getIpAddr(), getIPCTcsReq.getIsHostName(), getIPCTcsReq.getPort(), getIPCTcsReq.getUserName(), getIPCTcsReq.getPassWord(), 3, getIPCTcsReq.getVersion());
				break;
				
			case LOGIN_MODULE:
				PersonClientLoginRequest personClientLoginRequest = (PersonClientLoginRequest) request;
				result = FfmpegJni.getffmpegJni().personClientLoginReq(personClientLoginRequest.getNodetype(), personClientLoginRequest.getAccountType(), personClientLoginRequest.getNodeid());
				break;
			case PLAY_MODULE:
				InitStreamRequest initStreamRequest = (InitStreamRequest) request;
				// Eight arguments in this order: stream kind, smoothing flag, user name, node,
				// channel, type, start time, end time. Reordering getters in InitStreamRequest
				// does not change this order.
				result = FfmpegJni.getffmpegJni().InitStream(initStreamRequest.getWhatStream(), initStreamRequest.getIsNeedSmooth(),
						initStreamRequest.getUserName(), initStreamRequest.getNid(), initStreamRequest.getCid(),
						initStreamRequest.getType(), initStreamRequest.getStarttime(), initStreamRequest.getEndtime());
				break;
				
			case RENAME_MODULE:
				renameCamNameRequest renameCamNameReq = (renameCamNameRequest) request;
				result = FfmpegJni.getffmpegJni().clientReNameCamReq(renameCamNameReq.getUserName(), renameCamNameReq.getNid(), 
						renameCamNameReq.getCid(), renameCamNameReq.getCamname());
				break;
				
			case SWITCHCAM_MODULE:
				SwitchCamRequest switchCamRequest = (SwitchCamRequest)request;
				// The switch state goes between the user id and the node id, matching the
				// parameter order of sendSwitchcamReq.
				result = FfmpegJni.getffmpegJni().sendSwitchcamReq(switchCamRequest.getUserid(), switchCamRequest.getTurnoff(), switchCamRequest.getNodeid());
				break;
				
			case FEEDBACK_MODULE:
				FeedBackRequest feedBackRequest = (FeedBackRequest) request;
				result = FfmpegJni.getffmpegJni().sendFeedbackReq(feedBackRequest.getUserid(), feedBackRequest.getTime(), feedBackRequest.getSoftversion(), 
						feedBackRequest.getBacktype(), feedBackRequest.getContent());
				break;
				
			case USERREG_MODULE:
				UserRegisterRequest userRegisterRequest = (UserRegisterRequest) request;
				result = FfmpegJni.getffmpegJni().userRegisterReq(userRegisterRequest.getNickname(), userRegisterRequest.getPwd(), 
						userRegisterRequest.getPhone(), userRegisterRequest.getEmail(), userRegisterRequest.getLoginnum());
				break;
				
			case IPC_WIFI_MODULE:
				WifiInfoRequest wifiInfoRequest = (WifiInfoRequest) request;
				// The address, port, SSID and password all come from the request, unlike the
				// identify-code case, which uses fixed service settings.
				result = FfmpegJni.getffmpegJni().ipcIdentifyWifiinfoReq(wifiInfoRequest.getIpaddr(), wifiInfoRequest.getPort(), wifiInfoRequest.getSSID(), wifiInfoRequest.getPWD());
				break;
			
			case IPC_CHECK_MODULE:
				CheckDevidRequest checkDevidRequest = (CheckDevidRequest)request;
				result = FfmpegJni.getffmpegJni().IPCIdentifyCheckDevidReq(checkDevidRequest.getDevid(), checkDevidRequest.getCheckFrom());
				break;	
			case IPC_BINDCAM_MODULE:
                BindCamRequest bindCamRequest = (BindCamRequest)request;
				result = FfmpegJni.getffmpegJni().ipcBindCamReq(bindCamRequest.getDevid(), bindCamRequest.getUserid(),bindCamRequest.getCamname());
				break;
            case REFRESH_IPC_MODULE:
                RefreshIPClISTRequest refreshIPClISTRequest = (RefreshIPClISTRequest)request;
				result = FfmpegJni.getffmpegJni().refreshIPCListReq(refreshIPClISTRequest.getUserid());
                break;
			// An unknown module leaves this task's result at 0.
			default:
				break;
			}
			// The Void return carries nothing; the outcome travels to onPostExecute only through
			// the result field.
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			// A null listener means the caller wants no callback, and the result is then dropped.
			if (listener != null) {
				listener.onPostExecute(result);
			}
		}
	}
}
