/*
 * Runs device operations through a native SDK, one after another, on behalf of screens. Each
 * public do method wraps the request with a numeric operation code in a RequestTask. Tasks queue
 * on one shared background thread, where runRequest switches on the code, casts the request to the
 * matching type and calls the SDK. The login and play handles live in this singleton between
 * tasks, so login comes before calls that use loginHandle and a stream starts before it is
 * stopped. Each outcome goes to the listener on the main thread as a ResultInfo.
 */
package com.tg.yj.personal.utils;

import android.os.AsyncTask;

import com.tg.sdk.lib.NetDeviceSDK;
import com.tg.yj.personal.entity.ResultInfo;
import com.tg.yj.personal.net.request.BaseRequest;
import com.tg.yj.personal.request.DeviceClearCacheConfigRequest;
import com.tg.yj.personal.request.DeviceFindFileRequest;
import com.tg.yj.personal.request.DeviceGetChannalInfoRequest;
import com.tg.yj.personal.request.DeviceGetConfigRequest;
import com.tg.yj.personal.request.DeviceGetDeviceIdRequest;
import com.tg.yj.personal.request.DeviceGetIPCDeviceConfigRequest;
import com.tg.yj.personal.request.DeviceGetStorageInfRequest;
import com.tg.yj.personal.request.DeviceLoginRequest;
import com.tg.yj.personal.request.DeviceLogoutRequest;
import com.tg.yj.personal.request.DeviceMutiNerworkGettingRequest;
import com.tg.yj.personal.request.DeviceMutiNerworkSettingRequest;
import com.tg.yj.personal.request.DeviceReBootConfigRequest;
import com.tg.yj.personal.request.DeviceSearchRequest;
import com.tg.yj.personal.request.DeviceSetConfigRequest;
import com.tg.yj.personal.request.DeviceSetDeviceIdRequest;
import com.tg.yj.personal.request.DeviceSetDeviceTimeRequest;
import com.tg.yj.personal.request.DeviceSetIPCDeviceConfigRequest;
import com.tg.yj.personal.request.DeviceSetRecordTaskConfigRequest;
import com.tg.yj.personal.request.DeviceStartHistoryVideoRequest;
import com.tg.yj.personal.request.DeviceStartLiveVideoRequest;
import com.tg.yj.personal.request.DeviceStopHistoryVideoRequest;
import com.tg.yj.personal.request.DeviceStopLiveVideoRequest;
import com.tg.yj.personal.utils.LogUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DeviceManager {

	/**
	 * Result fields on the singleton, reset at the start of every task. Tasks never overlap in the
	 * background step because the executor has one thread.
	 */
	private String resultMessage;
	private int resultCode;

	private ResultInfo resultInfo;

	/** 当前设备登入句柄 **/
	private int loginHandle = 0;

	/**
	 * Handle of the current live or history stream. A start call sets it, and it is replaced by
	 * whatever a stop call returns.
	 */
	private int playHandle = 0;

	public static DeviceManager deviceManager = null;

	/**
	 * 保证多个异步任务按照顺序执行，只需要一个单线程即可
	 **/
	private static Executor executor = Executors.newSingleThreadExecutor();

	private DeviceManager() {

	}
	/**
	 * Request codes map to operations in runRequest, and the request passed must be of the type
	 * that code is cast to, or the cast fails on the background thread. Here 60180 expects a
	 * DeviceClearCacheConfigRequest.
	 */
	public void doClearCacheConfig(BaseRequest request, PDialogListener listener) {
		new RequestTask(60180, request, listener)
				.execute();
	}
	/**
	 * Channel info comes back as text in the message while the result code stays -1. The same
	 * holds for 60175 and 60182.
	 */
	public void doDeviceFindChannal(BaseRequest request, PDialogListener listener) {
		new RequestTask(60164, request, listener)
				.execute();
	}

	public void doDeviceFindDevice(BaseRequest request, PDialogListener listener) {
		new RequestTask(60161, request, listener)
				.execute();
	}

	public void doDeviceFindFile(BaseRequest request, PDialogListener listener) {
		new RequestTask(60167, request, listener).execute();
	}

	public void doDeviceGetConfig(BaseRequest request, PDialogListener listener) {
		new RequestTask(60173, request, listener).execute();
	}

	public void doDeviceGetDeviceId(BaseRequest request, PDialogListener listener) {
		new RequestTask(60171, request, listener)
				.execute();
	}

	/**
	 * After this task runs, loginHandle holds the SDK's login result, and later queued tasks use
	 * it.
	 */
	public void doDeviceLogin(BaseRequest request, PDialogListener listener) {
		new RequestTask(60162, request, listener).execute();
	}

	public void doDeviceLogout(BaseRequest request, PDialogListener listener) {
		new RequestTask(60163, request, listener).execute();
	}

		
	public void doDeviceSetConfig(BaseRequest request, PDialogListener listener) {
		new RequestTask(60172, request, listener).execute();
	}
	
	public void doDeviceSetDeviceId(BaseRequest request, PDialogListener listener) {
		new RequestTask(60170, request, listener)
				.execute();
	}

	public void doDeviceStartHistoryStream(BaseRequest request, PDialogListener listener) {
		new RequestTask(60168, request, listener)
				.execute();
	}

	public void doDeviceStartLiveStream(BaseRequest request, PDialogListener listener) {
		new RequestTask(60165, request, listener)
				.execute();
	}

	/**
	 * Stops a history stream (60169), whereas doDeviceStopRealStream stops a live one (60166).
	 */
	public void doDeviceStopPlayVideo(BaseRequest request, PDialogListener listener) {
		new RequestTask(60169, request, listener)
				.execute();
	}

	public void doDeviceStopRealStream(BaseRequest request, PDialogListener listener) {
		new RequestTask(60166, request, listener).execute();
	}

	public void doGetIPCDeviceConfig(BaseRequest request, PDialogListener listener) {
		new RequestTask(60176, request, listener).execute();
	}
	public void doGetStorageInf(BaseRequest request, PDialogListener listener) {
		new RequestTask(60182, request, listener).execute();
	}

	public void doMutiNerworkGetting(BaseRequest request, PDialogListener listener) {
		new RequestTask(60175, request, listener).execute();
	}

	public void doMutiNerworkSetting(BaseRequest request, PDialogListener listener) {
		new RequestTask(60174, request, listener).execute();
	}

	public void doReBootConfig(BaseRequest request, PDialogListener listener) {
		new RequestTask(60179, request, listener).execute();
	}

	public void doSetDeviceTime(BaseRequest request, PDialogListener listener) {
		new RequestTask(60181, request, listener).execute();
	}
	public void doSetIPCDeviceConfig(BaseRequest request, PDialogListener listener) {
		new RequestTask(60177, request, listener).execute();
	}
	
	public void doSetRecordTaskConfig(BaseRequest request, PDialogListener listener) {
		new RequestTask(60178, request, listener).execute();
	}
	/**
	 * The first call initializes the SDK before creating the instance, and later calls return that
	 * same object.
	 */
	public static DeviceManager getDeviceManager() {
		if (deviceManager == null) {
			synchronized (DeviceManager.class) {
				NetDeviceSDK.getInstance().NetDevice_Init();
				deviceManager = new DeviceManager();
			}
		}
		return deviceManager;
	}

	/**
	 * Inner non-static task, so its helpers read and write the manager's handles and result fields
	 * directly.
	 */
	private class RequestTask extends AsyncTask<Void, Void, ResultInfo> {

		private PDialogListener listener;
		private BaseRequest request;
		private int requestCode;

		public RequestTask(int requestCode, BaseRequest request,
				PDialogListener listener) {
			this.requestCode = requestCode;
			this.request = request;
			this.listener = listener;
		}

		/**
		 * Each helper stores its SDK return value in resultCode and also returns it, and
		 * runRequest then assigns that same value again.
		 */
		private int clearCacheConfig(DeviceClearCacheConfigRequest request) {
			resultCode = NetDeviceSDK.getInstance().NetDevice_ClearCacheConfig(loginHandle, request.getChn(), request.getWaittime());
			return resultCode;
		}
		
		private int findFile(DeviceFindFileRequest request) {
			resultCode = NetDeviceSDK.getInstance().NetDevice_FindFile(
					loginHandle, request.getChannal(), request.getCallback(),request.getStartTime(),request.getEndTime(),request.getContext());
			return resultCode;
		}

		private int getConfig(DeviceGetConfigRequest request) {
			resultCode = NetDeviceSDK.getInstance().NetDevice_GetDeviceConfig(loginHandle);
			return resultCode;
		}
		private int getDeviceId(DeviceGetDeviceIdRequest request) {
			resultCode = NetDeviceSDK.getInstance().NetDevice_GetDeviceid(loginHandle);
			return resultCode;
		}
		private int getIpcDeviceConfig(DeviceGetIPCDeviceConfigRequest request) {
			resultCode = NetDeviceSDK.getInstance().NetDevice_GetIPCDeviceConfig(loginHandle, request.getChn(), request.getWaittime());
			return resultCode;
		}
		/**
		 * The cast keeps the low 16 bits of the port, so 40000 is passed as -25536. The SDK's
		 * return value becomes both loginHandle and the result code.
		 */
		private int login(DeviceLoginRequest request) {
			loginHandle = NetDeviceSDK.getInstance().NetDevice_Login(
					request.getDeviceIP(), (short) request.getDevicePort(),
					request.getUser(), request.getPwd(), request.getNodeID());
			return loginHandle;
		}

		/**
		 * The SDK's logout result is ignored. The handle is cleared and 0 is always reported.
		 */
		private int logout(DeviceLogoutRequest request) {
			NetDeviceSDK.getInstance().NetDevice_Logout(loginHandle);
			loginHandle = 0;
			return loginHandle;
		}

	
		

		/**
		 * Multi-network calls take user name, password and device id directly instead of
		 * loginHandle.
		 */
		private int setMutiNetwork(DeviceMutiNerworkSettingRequest request) {
			resultCode = NetDeviceSDK.getInstance().NetDevice_MutiNerworkSetting(request.getUserName(),
					request.getPassword(), request.getDeviceid(), request.getDwCommand(), request.getSetconfig());
			return resultCode;
		}
		
		private int reboot(DeviceReBootConfigRequest request) {
			resultCode = NetDeviceSDK.getInstance().NetDevice_ReBootConfig(loginHandle,request.getChn() , request.getWaittime());
			return resultCode;
		}
		
		/**
		 * Search does not use loginHandle, so it can run before any login.
		 */
		private int search(DeviceSearchRequest request) {
			resultCode = NetDeviceSDK.getInstance().NetDevice_FindDevice(
					request.getCb(), 0);
			return resultCode;
		}
		
		private int setConfig(DeviceSetConfigRequest request) {
			resultCode = NetDeviceSDK.getInstance().NetDevice_SetDeviceConfig(loginHandle, request.getCmd(), 
					request.getChannal(),request.getBuffer(), request.getBufferSize(), 
					request.getWaitTime());
			return resultCode;
		}
		private int setDeviceId(DeviceSetDeviceIdRequest request) {
			resultCode = NetDeviceSDK.getInstance().NetDevice_SetDeviceid(loginHandle, request.getId());
			return resultCode;
		}
		private int setDeviceTime(DeviceSetDeviceTimeRequest request) {
			resultCode = NetDeviceSDK.getInstance().NetDevice_SetDeviceTime(
					loginHandle, request.getTime(), request.getWeekday());
            LogUtil.e("deviceSetDeviceTime result:  " + resultCode);
			return resultCode;
		}
		

		private int setIpcDeviceConfig(DeviceSetIPCDeviceConfigRequest request) {
			resultCode = NetDeviceSDK.getInstance().NetDevice_SetIPCDeviceConfig(loginHandle, request.getChn(), request.getStrJson(), request.getWaittime());
			return resultCode;
		}
		
		private int setRecordTaskConfig(DeviceSetRecordTaskConfigRequest request) {
			resultCode = NetDeviceSDK.getInstance().NetDevice_SetRecordTaskConfig(loginHandle, request.getChn(), request.getTurn(), request.getWaittim());
			return resultCode;
		}
		/**
		 * The returned handle replaces playHandle, so a live stream's handle held before is no
		 * longer kept.
		 */
		private int startHistoryVideo(DeviceStartHistoryVideoRequest request) {
			playHandle = NetDeviceSDK.getInstance().NetDevice_PlayBackByName(
					loginHandle,request.getChannal(),request.getFileId(),request.getStreamtype(), request.getCallback(),request.getContext());
			return playHandle;
		}

		private int startLiveVideo(DeviceStartLiveVideoRequest request) {
			playHandle = NetDeviceSDK.getInstance().NetDevice_StartRealPlay(
					loginHandle, request.getChanleId(),
					request.getStreamType(), request.getCallback(), 0);
			return playHandle;
		}

		/**
		 * Unlike stopLiveVideo, this calls the SDK even when playHandle is 0. Its return value
		 * becomes both the new handle and the result.
		 */
		private int stopHistoryVideo(DeviceStopHistoryVideoRequest request) {
			playHandle = NetDeviceSDK.getInstance().NetDevice_StopPlayBack(
					playHandle);
			return playHandle;
		}

	

		private int stopLiveVideo(DeviceStopLiveVideoRequest request) {
			// Skips the SDK when no stream was started or the last stop already returned 0.
			if (playHandle != 0) {
				playHandle = NetDeviceSDK.getInstance().NetDevice_StopRealPlay(playHandle);
			}
			return playHandle;
		}


		/**
		 * Returns text rather than a code, and runRequest carries it in the ResultInfo message.
		 */
		private String getChannelInfo(DeviceGetChannalInfoRequest request) {
			resultMessage = NetDeviceSDK.getInstance().NetDevice_GetDeviceChanInf(
					loginHandle);
			return resultMessage;
		}
		private String getStorageInfo(DeviceGetStorageInfRequest request) {
			resultMessage = NetDeviceSDK.getInstance().NetDevice_GetStorageInf(
					loginHandle);
			return resultMessage;
		}

		private String getMutiNetwork(DeviceMutiNerworkGettingRequest request) {
			resultMessage = NetDeviceSDK.getInstance().NetDevice_MutiNerworkGetting(request.getUserName(), request.getPassword(),
					request.getDeviceid());
			return resultMessage;
		}

		@Override
		protected void onPostExecute(ResultInfo result) {
			deliverResult(result);
		}

		/**
		 * Runs on the executor thread. A code with no case falls to default and reports -1 with an
		 * empty message.
		 */
		protected ResultInfo runRequest(Void... params) {
			// A new ResultInfo per task, so a listener keeps its own object even after later tasks
			// run.
			resultInfo = new ResultInfo();
			// These defaults stand when a case sets only the message or no case matches.
			resultCode = -1;
			resultMessage = "";
			switch (requestCode) {
			case 60161:
				DeviceSearchRequest deviceSearchRequest = (DeviceSearchRequest)request;
				resultCode = search(deviceSearchRequest);
				break;
			case 60162:
				DeviceLoginRequest deviceLoginRequest = (DeviceLoginRequest)request;
				resultCode = login(deviceLoginRequest);
				break;
			case 60163:
				DeviceLogoutRequest deviceLogoutRequest = (DeviceLogoutRequest)request;
				resultCode = logout(deviceLogoutRequest);
				break;
			case 60164:
				DeviceGetChannalInfoRequest deviceGetChannalInfoRequest = (DeviceGetChannalInfoRequest) request;
				resultMessage = getChannelInfo(deviceGetChannalInfoRequest);
				break;
			case 60165:
				DeviceStartLiveVideoRequest deviceLiveVideoRequest = (DeviceStartLiveVideoRequest) request;
				resultCode = startLiveVideo(deviceLiveVideoRequest);
				break;
			case 60166:
				DeviceStopLiveVideoRequest deviceStopLiveVideoRequest = (DeviceStopLiveVideoRequest) request;
				resultCode = stopLiveVideo(deviceStopLiveVideoRequest);
				break;
			case 60167:
				DeviceFindFileRequest deviceFindFileRequest = (DeviceFindFileRequest) request;
				resultCode = findFile(deviceFindFileRequest);
				break;
			case 60168:
				DeviceStartHistoryVideoRequest deviceStartHistoryVideoRequest = (DeviceStartHistoryVideoRequest) request;
				resultCode = startHistoryVideo(deviceStartHistoryVideoRequest);
				break;
			case 60169:
				DeviceStopHistoryVideoRequest deviceStopHistoryVideoRequest = (DeviceStopHistoryVideoRequest) request;
				resultCode = stopHistoryVideo(deviceStopHistoryVideoRequest);
				break;
			case 60170:
				DeviceSetDeviceIdRequest deviceSetDeviceIdRequest = (DeviceSetDeviceIdRequest) request;
				resultCode = setDeviceId(deviceSetDeviceIdRequest);
				break;
			case 60171:
				DeviceGetDeviceIdRequest deviceGetDeviceIdRequest = (DeviceGetDeviceIdRequest) request;
				resultCode = getDeviceId(deviceGetDeviceIdRequest);
				break;
			case 60172:
				DeviceSetConfigRequest deviceSetConfigRequest = (DeviceSetConfigRequest) request;
				resultCode = setConfig(deviceSetConfigRequest);
				break;
			case 60173:
				DeviceGetConfigRequest deviceGetConfigRequest = (DeviceGetConfigRequest) request;
				resultCode = getConfig(deviceGetConfigRequest);
				break;
			case 60174:
				DeviceMutiNerworkSettingRequest deviceMutiNerworkSettingRequest = (DeviceMutiNerworkSettingRequest) request;
				resultCode = setMutiNetwork(deviceMutiNerworkSettingRequest);
				break;
			case 60175:
				DeviceMutiNerworkGettingRequest deviceMutiNerworkGettingRequest = (DeviceMutiNerworkGettingRequest) request;
				resultMessage= getMutiNetwork(deviceMutiNerworkGettingRequest);
				break;
			case 60176:
				DeviceGetIPCDeviceConfigRequest deviceGetIPCDeviceConfigRequest = (DeviceGetIPCDeviceConfigRequest) request;
				resultCode= getIpcDeviceConfig(deviceGetIPCDeviceConfigRequest);
				break;
			case 60177:
				DeviceSetIPCDeviceConfigRequest deviceSetIPCDeviceConfigRequest = (DeviceSetIPCDeviceConfigRequest) request;
				resultCode= setIpcDeviceConfig(deviceSetIPCDeviceConfigRequest);
				break;
			case 60178:
				DeviceSetRecordTaskConfigRequest deviceSetRecordTaskConfigRequest = (DeviceSetRecordTaskConfigRequest) request;
				resultCode= setRecordTaskConfig(deviceSetRecordTaskConfigRequest);
				break;
			case 60179:
				DeviceReBootConfigRequest deviceReBootConfigRequest = (DeviceReBootConfigRequest) request;
				resultCode= reboot(deviceReBootConfigRequest);
				break;
			case 60180:
				DeviceClearCacheConfigRequest deviceClearCacheConfigRequest = (DeviceClearCacheConfigRequest) request;
				resultCode= clearCacheConfig(deviceClearCacheConfigRequest);
				break;
			case 60181:
				DeviceSetDeviceTimeRequest deviceSetDeviceTimeRequest = (DeviceSetDeviceTimeRequest) request;
				resultCode= setDeviceTime(deviceSetDeviceTimeRequest);
				break;
				
			case 60182:
				DeviceGetStorageInfRequest deviceGetStorageInfRequest = (DeviceGetStorageInfRequest) request;
				resultMessage= getStorageInfo(deviceGetStorageInfRequest);
				LogUtil.e("message---1---"+resultMessage);
				break;
			default:
				break;
			}
			// Both fields are always set, so a listener reads the code for action requests and the
			// message for text ones.
			resultInfo.setResult(resultCode);
			resultInfo.setMessage(resultMessage);
			return resultInfo;
		}

		/**
		 * Overloads AsyncTask's final execute and sends the task to the single-thread executor, so
		 * tasks run strictly in the order they were queued.
		 */
		public void execute() {
			executeOnExecutor(executor, new Void[0]);
		}

		/**
		 * Called from onPostExecute on the main thread. The base onPostExecute does nothing, and a
		 * null listener simply drops the result.
		 */
		protected void deliverResult(ResultInfo resultModel) {
			super.onPostExecute(resultModel);
			if (listener != null) {
				listener.onPostExecute(resultModel);
			}
		}

		/**
		 * Background step, which delegates to runRequest and returns its ResultInfo for
		 * onPostExecute.
		 */
		@Override
		protected ResultInfo doInBackground(Void... params) {
			return runRequest(params);
		}
	}
}
