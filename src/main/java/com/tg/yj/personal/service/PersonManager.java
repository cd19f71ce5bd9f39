/*
 * Runs camera-client SDK calls off the UI thread and hands each integer result to a
 * PDialogListener on the main thread. Each public do method picks a fixed module code and starts a
 * NetTask, an AsyncTask whose doInBackground switches on that code to one SDK call. A live-stream
 * start runs on a TaskWorker thread instead, so a later stop can interrupt it. All tasks share
 * this singleton's loginHandle, playHandle and last result. Most calls pass loginHandle, so a
 * login needs to have run for them to carry a session. Snapshot, record, seek and stop calls act
 * on playHandle, so they follow a stream start.
 */
package com.tg.yj.personal.service;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.tg.yj.personal.adapter.BaseRequest;
import com.tg.yj.personal.adapter.LoginRequest;
import com.tg.yj.personal.adapter.PDialogListener;
import com.tg.yj.personal.adapter.RealStreamRequest;
import com.tg.yj.personal.alarm.AlarmNotifyRequest;
import com.tg.yj.personal.request.CloudStorageRequest;
import com.tg.yj.personal.request.CloudSwitchRequest;
import com.tg.yj.personal.request.CloudVodFileRequest;
import com.tg.yj.personal.request.CloudVodTimeRequest;
import com.tg.yj.personal.request.BaseRespone;
import com.tg.yj.personal.request.ConfirmAlarmNotifyRequest;
import com.tg.yj.personal.request.DelDeviceRequest;
import com.tg.yj.personal.request.DeviceRequest;
import com.tg.yj.personal.request.FeedBackRequest;
import com.tg.yj.personal.request.GetCameraInfoRequest;
import com.tg.yj.personal.request.LogoutRequest;
import com.tg.yj.personal.request.PTZControlRequest;
import com.tg.yj.personal.request.SeekVodRequest;
import com.tg.yj.personal.request.SendMeetingRespRequest;
import com.tg.yj.personal.request.SetIPCDeviceConfigRequest;
import com.tg.yj.personal.request.SetOnlineNumRequest;
import com.tg.yj.personal.request.SnapshotRequest;
import com.tg.yj.personal.request.StartRecordRequest;
import com.tg.yj.personal.request.StartVodPlayRequest;
import com.tg.yj.personal.request.StopCloudVodRequest;
import com.tg.yj.personal.request.StopMeetingRequest;
import com.tg.yj.personal.request.StopRealPlayRequest;
import com.tg.yj.personal.request.StopVodPlayRequest;
import com.tg.yj.personal.request.SwitchCameraRequest;
import com.tg.yj.personal.utils.LogUtil;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;

import java.util.Locale;

/**
 * 执行任务业务类
 */
public class PersonManager {
	NetTask task;
	/**
	 * Module code of logout. doLogout and the doInBackground switch must use the same value, since
	 * that code is the only link between a do method and its SDK call.
	 */
	static public final int REQ_LOGOUT = 0x100001;// 登出
	/**
	 * Last SDK result of any task, written by NetTask and TaskWorker threads alike. TaskWorker.run
	 * starts from it, so a worker with an unmatched module code reports the previous task's
	 * result.
	 */
	private int result = 0;

	/**
	 * Set by loginTask to the value returned by TGClient_AsyncLogin, and passed as the session
	 * handle to every later SDK call; -1 until a login has run and after a logout.
	 */
	private int loginHandle = -1;
	/**
	 * Set from the return of a live, playback or cloud start, and read by snapshot, record, seek
	 * and stop calls. A live stop resets it to 0 on a 0 result; a playback stop always resets it
	 * to -1.
	 */
	private int playHandle = -1;
	/**
	 * Bound to the main looper so TaskWorker results reach listeners on the UI thread, as
	 * AsyncTask does for NetTask.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Most recent live-stream thread, kept so doStopRealStream can interrupt a start that is still
	 * in progress.
	 */
	TaskWorker worker;

	/**
	 * Returns the shared instance, creating it when the field is found null. All handles live on
	 * this instance, so callers reach them through it.
	 */
	public static PersonManager getPersonManager() {
		if (personManager == null) {
			synchronized (PersonManager.class) {
				personManager = new PersonManager();
			}
		}
		return personManager;
	}

	public static PersonManager personManager = null;

	private PersonManager() {
	}

	/**
	 * The listener gets the value that loginTask also stores as loginHandle for every later task.
	 */
	public void doLogin(BaseRequest request, PDialogListener listener) {
		new NetTask(59909, request, listener)
				.execute();
	}

	public void doGetCameraInfo(BaseRequest request, PDialogListener listener) {
		new NetTask(
				8289, request,
				listener).execute();
	}

	public void doStartPTZControl(BaseRequest request, PDialogListener listener) {
		new NetTask(
				8305, request,
				listener).execute();
	}

	public void doStopPTZControl(BaseRequest request, PDialogListener listener) {
		new NetTask(8306, request,
				listener).execute();
	}

	public void doLogout(BaseRequest request, PDialogListener listener) {

		new NetTask(REQ_LOGOUT, request, listener).execute();
	}

	/**
	 * Runs the live start on its own thread rather than an AsyncTask so doStopRealStream can
	 * interrupt it. Each call replaces the worker reference with the new thread.
	 */
	public void doPlayRealStream(BaseRequest request, PDialogListener listener) {

		worker=new TaskWorker(59917, request, listener);
		worker.start();
	}

	/**
	 * Stops live play in two steps. It first interrupts a start still running, so that worker
	 * stops its own stream instead of storing its handle. It then queues the SDK stop for the
	 * current playHandle.
	 */
	public void doStopRealStream(BaseRequest request, PDialogListener listener) {
		/* 中断上一个实况流任务的线程 */
		if(worker!=null&&worker.isAlive()&&!worker.isInterrupted()){
			worker.interrupt();
			try {
				// Waits at most 100 ms for the worker to finish. An interruption of this wait is
				// ignored and the stop goes ahead.
				worker.join(100);
			} catch (InterruptedException e) {
	
			}
			// The reference is dropped only when the worker still reports its interrupt flag.
			// Otherwise it is kept and the failure is logged; the stop task runs either way.
			if(worker.isInterrupted()){
				LogUtil.i("NetTask", "上一个请求任务未执行完，被中断成功");
				worker=null;
			}else {
				LogUtil.i("NetTask", "上一个请求任务未执行完，任务中断失败");
			}
		}
		// This stop takes the manager lock, as the worker's handle check does. If the worker
		// stored its handle first, this stops it; if the interrupt came first, the worker stops
		// its own stream. Either way the new stream ends.
		new NetTask(
				40968,
				request,
				listener).execute();
	}

	public void doGetAlarmList(BaseRequest request, PDialogListener listener) {

		new NetTask(
				8276,
				request,
				listener).execute();
	}

	public void doStartRecord(BaseRequest request, PDialogListener listener) {

		new NetTask(
				40965,
				request,
				listener).execute();

	}

	public void doStopRecord(BaseRequest request, PDialogListener listener) {

		new NetTask(
				40967,
				request,
				listener).execute();

	}
	public void doSetOnlineNum(BaseRequest request, PDialogListener listener) {
		new NetTask(
				40961,
				request,
				listener).execute();	
	}

	public void doSwitchCamera(BaseRequest request, PDialogListener listener) {

		new NetTask(
				59913,
				request,
				listener).execute();

	}

	public void doSnapshot(BaseRequest request, PDialogListener listener) {

		new NetTask(
				40963,
				request,
				listener).execute();

	}

	/**
	 * The playback start replaces playHandle, so a later doStopVodPlay, doSnapshot or doSeekVod
	 * acts on this playback.
	 */
	public void doStartVodPlay(BaseRequest request, PDialogListener listener) {

		new NetTask(
				40969,
				request,
				listener).execute();
	}

	public void doStopVodPlay(BaseRequest request, PDialogListener listener) {

		new NetTask(
				40970,
				request,
				listener).execute();
	}

	public void doFeedback(BaseRequest request, PDialogListener listener) {
		new NetTask(
				59915,
				request,
				listener).execute();
	}


	public void doCloudStorageQuery(BaseRequest request, PDialogListener listener) {
		new NetTask(
				8332,
				request,listener)
		.execute();
	}

	public void doSetCloud(BaseRequest request, PDialogListener listener) {
		new NetTask(40971,request,
				listener)
		.execute();
	}


	public void doCloudVodFile(BaseRequest request, PDialogListener listener) {
		new NetTask(40974,request,
				listener)
		.execute();
	}

	public void doCloudVodTime(BaseRequest request, PDialogListener listener) {
		new NetTask(40975,request,
				listener)
		.execute();
	}

	public void doStopCloudVod(BaseRequest request, PDialogListener listener) {
		new NetTask(40976,request,
				listener)
		.execute();
	}

	public void doSeekVod(BaseRequest request, PDialogListener listener) {
		new NetTask(40977,request,
				listener)
		.execute();
	}

	public void doAddUserDevice(BaseRequest request, PDialogListener listener) {
		new NetTask(40978, request, listener).execute();
	}

	public void doModifyDeviceName(BaseRequest request, PDialogListener listener) {
		new NetTask(40979, request, listener).execute();
	}

	public void doDelUserDevice(BaseRequest request, PDialogListener listener) {
		new NetTask(40980, request, listener).execute();
	}

	/**
	 * Any BaseRequest works here, because refreshDevicelist reads only loginHandle.
	 */
	public void doRefreshDeviceList(BaseRequest request, PDialogListener listener) {
		new NetTask(40981, request, listener).execute();	
	}

	public void doConfirmAlarmProcessed(BaseRequest request, PDialogListener listener) {
		new NetTask(40982, request, listener).execute();	

	}
	/*
	 * One-argument forms: the result goes to the callback and loading dialog the request carries
	 * (BaseRequest.setRequestCallback / setLoadingDialog).
	 */
	public void doLogout(BaseRequest request) {
		// listenerOf runs here, before the task starts, so the request's loading dialog is already
		// showing while the task is queued.
		doLogout(request, listenerOf(request));
	}

	public void doStartRecord(BaseRequest request) {
		doStartRecord(request, listenerOf(request));
	}

	public void doStopRecord(BaseRequest request) {
		doStopRecord(request, listenerOf(request));
	}

	public void doSnapshot(BaseRequest request) {
		doSnapshot(request, listenerOf(request));
	}

	public void doFeedback(BaseRequest request) {
		doFeedback(request, listenerOf(request));
	}

	public void doSeekVod(BaseRequest request) {
		doSeekVod(request, listenerOf(request));
	}

	public void doAddUserDevice(BaseRequest request) {
		doAddUserDevice(request, listenerOf(request));
	}

	public void doModifyDeviceName(BaseRequest request) {
		doModifyDeviceName(request, listenerOf(request));
	}

	public void doSendMeetingResp(BaseRequest request) {
		new NetTask(59919, request, listenerOf(request)).execute();
	}

	/** 发起通话: status 3 video, 4 voice; the far end's answer comes back as 59924. */
	public void doSendMeetingReq(BaseRequest request) {
		new NetTask(59923, request, listenerOf(request)).execute();
	}

	public void doStopMeetingReq(BaseRequest request) {
		new NetTask(59921, request, listenerOf(request)).execute();
	}

	public void doSetIPCDeviceConfigReq(BaseRequest request) {
		new NetTask(40983, request, listenerOf(request)).execute();
	}

	/**
	 * Listener of a one-argument call: shows the request's loading dialog while the call runs,
	 * then hands the result to the request's callback. No request, no listener.
	 */
	static PDialogListener listenerOf(final BaseRequest request) {
		if (request == null) {
			return null;
		}
		if (request.getLoadingDialog() != null) {
			request.getLoadingDialog().show();
		}
		return new PDialogListener() {
			@Override
			public void onPostExecute(int result) {
				super.onPostExecute(result);
				// This runs on the main thread, since both NetTask.onPostExecute and TaskWorker's
				// post call listeners there, so the dialog is dismissed on the UI thread.
				if (request.getLoadingDialog() != null) {
					request.getLoadingDialog().dismiss();
				}
				if (request.getRequestCallback() != null) {
					request.getRequestCallback().onRequestCompleted(new RequestMessage(result));
				}
			}
		};
	}

	/**
	 * Callback a request carries; T is the answer type its receiver expects.
	 */
	public interface RequestCallBack<T> {
		void onRequestCompleted(RequestMessage requestMessage);
	}

	/**
	 * Result of a request: mRspCode is the SDK result, ErrorCode.PPS_SUCCESS on success.
	 */
	public static class RequestMessage extends BaseRespone {
		private static final long serialVersionUID = 1L;

		public RequestMessage(int rspCode) {
			mRspCode = rspCode;
		}
	}

	public int getLoginHandle() {
		return loginHandle;
	}

	/**
	 * Private, so only loginTask and logoutTask change the session handle.
	 */
	private void setLoginHandle(int loginHandle) {
		this.loginHandle = loginHandle;
	}

	public int getPlayHandle() {
		return playHandle;
	}

	/**
	 * Public, so code outside the tasks can also replace the handle that snapshot, record, seek
	 * and stop calls use.
	 */
	public void setPlayHandle(int playHandle) {
		this.playHandle = playHandle;
	}

	/**
	 * Thread form of a task, used for the live start. Its result is posted through mainHandler.
	 * Its interrupt flag tells playRealStreamTask whether a stop came in during the SDK call.
	 */
	class TaskWorker extends Thread {

		private int module;
		private BaseRequest request;
		private PDialogListener listener;
		private static final String TAG = "NetTask";

		public TaskWorker(int module, BaseRequest request,
				PDialogListener listener) {
			this.module = module;
			this.request = request;
			this.listener = listener;
		}

		@Override
		public void run() {
			// Starts from the shared result, so a module code other than the two below posts
			// whatever the last task left there.
			int res = result;
			switch (module) {
			case 59917:// 播放实时流
				RealStreamRequest rsr = (RealStreamRequest) request;
				res = playRealStreamTask(rsr);
				// Also stored in the shared field, as NetTask does with every result.
				result = res;
				break;


			case 40968:// 停止播放
				StopRealPlayRequest spr = (StopRealPlayRequest) request;
				res = stopRealStreamTask(spr);
				result = res;
				break;
			default:
				break;
			}

			final int posted = res;
			synchronized (mainHandler) {
				if (listener != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// This delivers the value this worker computed, so another task
							// finishing in between does not change the value delivered.
							listener.onPostExecute(posted);
						}
					});

				}
			}

		}

		public int playRealStreamTask(RealStreamRequest req) {
			final Locale _locale=Locale.getDefault();
			LogUtil.d(TAG,String.format(_locale, "请求直播流==>%s",Thread.currentThread().getName()));
			// The interrupt from doStopRealStream is checked only after this call returns, in the
			// locked block below.
			int res = TGClientSDK.getInstance().TGClient_StartRealPlay(
					req.getLoginHandle(), req.getIpcNid(), req.getChanleId(),
					req.getDecCallback(), req.getYucCallback(),
					req.getNofityCB(), req.getContext());
			// Unless a stop was requested meanwhile, playHandle is taken straight from the SDK
			// return value, including a failure code, so callers must check the result before
			// they use the handle.
			synchronized (PersonManager.this) {
				// Example: a stop arrives while the start is in progress and sets the flag. The
				// new stream's handle res is stopped here and playHandle keeps its previous value,
				// so doStopRealStream's task stops only the old handle.
				if (isInterrupted()) {
					TGClientSDK.getInstance().TGClient_StopRealPlay(req.getLoginHandle(), res);
				} else {
					setPlayHandle(res);
				}
			}
			LogUtil.d(TAG,String.format(_locale, "请求直播流==>%s 请求句柄==>%d", Thread.currentThread().getName(),res));
			return res;
		}

		/**
		 * doStopRealStream uses NetTask's version, which holds the manager lock. This one runs
		 * only for a worker created with module 40968.
		 */
		private int stopRealStreamTask(StopRealPlayRequest req) {
			int res = TGClientSDK.getInstance().TGClient_StopRealPlay(
					loginHandle, playHandle);
			LogUtil.e(TAG,String.format(Locale.getDefault(), "停止播放==>%d 结果==>%d", playHandle,res));
			// Only a 0 result clears the handle; any other result leaves playHandle in place.
			if (res == 0) {
				playHandle = 0;
			}
			return res;
		}

	}

	/**
	 * One SDK call per instance. doInBackground runs it on a background thread by module code, and
	 * onPostExecute hands the result to the listener on the main thread. An AsyncTask can be
	 * executed only once, so every do method builds a new one.
	 */
	private class NetTask extends AsyncTask<Void, Void, Integer> {
		private int module;
		private BaseRequest request;
		private PDialogListener listener;
		private static final String TAG = "NetTask";

		public NetTask(int module, BaseRequest request, PDialogListener listener) {
			this.module = module;
			this.request = request;
			this.listener = listener;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Each branch casts request to the type its module expects. A request of the wrong
			// type for the code throws ClassCastException on the background thread.
			switch (module) {
			case 59909:// 登录
				LoginRequest lr = (LoginRequest) request;
				result = loginTask(lr);
				break;
			case 8289:// 获取摄像机信息
				GetCameraInfoRequest gcir = (GetCameraInfoRequest) request;
				result = getCameraInfoTask(gcir);
				break;
			case 8305:// 开始PTZ控制
				PTZControlRequest pcr1 = (PTZControlRequest) request;
				result = startPTZTask(pcr1);
				LogUtil.i("start PTZ result: " + result);
				break;
			case 8306:// 停止PTZ控制
				LogUtil.i("stop PTZ result: " + result);
				PTZControlRequest pcr2 = (PTZControlRequest) request;
				result = stopPTZTask(pcr2);
				break;
			case REQ_LOGOUT:// 登出
				LogoutRequest lrt = (LogoutRequest) request;
				result = logoutTask(lrt);
				break;
			case 59917:// 播放实时流
				RealStreamRequest rsr = (RealStreamRequest) request;
				// NetTask can also run the live start, but without the interrupt check;
				// doPlayRealStream sends this code to TaskWorker instead.
				result = playRealStreamTask(rsr);
				break;
			case 8276:// 获取报警列表
				AlarmNotifyRequest anr = (AlarmNotifyRequest) request;
				result = getAlarmListTask(anr);
				break;
			case 40965://开始录像
				StartRecordRequest src=(StartRecordRequest) request;
				result=startRecordTask(src);
				break;
			case 40967://停止录像
				StartRecordRequest srr=(StartRecordRequest)request;
				result=stopRecordTask(srr);
				break;

			// Reached from doStopRealStream after it has interrupted any running worker.
			case 40968:// 停止播放
				StopRealPlayRequest spr = (StopRealPlayRequest) request;
				result = stopRealStreamTask(spr);
				break;
			case 59913:// 切换摄像机视角
				SwitchCameraRequest scr = (SwitchCameraRequest) request;
				result = switchcameraTask(scr);
				break;
			case 40961://设置在线人数
				SetOnlineNumRequest son= (SetOnlineNumRequest) request;	
				result=setOnlineTask(son);
				break;
			case 8332://查询云存储信息
				CloudStorageRequest crt= (CloudStorageRequest) request;
				result=cloudStoregeQueryTask(crt);
				break;
			case 40963:// 抓拍
				SnapshotRequest shr = (SnapshotRequest) request;
				result = snapshotTask(shr);
				break;
			case 40971:// 设置云存储
				CloudSwitchRequest csr = (CloudSwitchRequest) request;
				result = cloudSetCloudTask(csr);
				break;
			case 40969:// 开始回放
				StartVodPlayRequest svpr = (StartVodPlayRequest) request;
				result = startVodPlayTask(svpr);
				break;
			case 40970:// 停止回放
				StopVodPlayRequest svp = (StopVodPlayRequest) request;
				result = stopVodPlayTask(svp);
				break;
			case 59915:// 意见反馈
				FeedBackRequest fbr = (FeedBackRequest) request;
				result = feedbackTask(fbr);
				break;
			case 40974:// 播放云视频文件
				CloudVodFileRequest cfr = (CloudVodFileRequest) request;
				result = cloudVodFileTask(cfr);
				break;
			case 40975:// 按时间播放云视频
				CloudVodTimeRequest ctr = (CloudVodTimeRequest) request;
				result = cloudVodTimeTask(ctr);
				break;
			case 40976:// 停止播放云视频
				StopCloudVodRequest scpr = (StopCloudVodRequest) request;
				result=stopCloudVodTask(scpr);
				break;
			case 40977://进度
				SeekVodRequest seek= (SeekVodRequest) request;
				result=seekVodTask(seek);
				break;
			case 40978:// 添加设备
				DeviceRequest dr = (DeviceRequest) request;
				result = addDeviceTask(dr);
				break;
			case 40979:// 修改设备名称
				DeviceRequest mr = (DeviceRequest) request;
				result = modifyDeviceTask(mr);
				break;
			case 40980:// 删除设备
				DelDeviceRequest ddr = (DelDeviceRequest) request;
				result=delDeviceTask(ddr);
				break;
			case 40981://刷新设备列表
				result=refreshDevicelist(request);
				break;
			case 40982://确认已处理报警消息
				ConfirmAlarmNotifyRequest car=(ConfirmAlarmNotifyRequest) request;
				result=alarmprocessConfirmTask(car);
				break;
			case 59919:// 应答通话请求
				SendMeetingRespRequest smr = (SendMeetingRespRequest) request;
				result = sendMeetingRespTask(smr);
				break;
			case 59923:// 发起通话
				SendMeetingRespRequest smq = (SendMeetingRespRequest) request;
				// Built inline. The call request reuses SendMeetingRespRequest and passes
				// username, channel, status and context, but no user id as the response does.
				result = TGClientSDK.getInstance().TGClient_SendMeetingReq(loginHandle,
						smq.getUsername(), smq.getChannel(), smq.getStatus(), smq.getContext());
				break;
			case 59921:// 结束通话
				StopMeetingRequest stm = (StopMeetingRequest) request;
				result = stopMeetingTask(stm);
				break;
			case 40983:// 设置通道配置
				SetIPCDeviceConfigRequest sic = (SetIPCDeviceConfigRequest) request;
				result = setIPCDeviceConfigTask(sic);
				break;
			// Unknown codes leave result unchanged, so the listener gets the previous task's
			// value.
			default:
				break;
			}

			// Returns the shared field, not a local, so the value is whatever result holds when
			// this line runs.
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// A null listener, as listenerOf gives for a null request, means the result is
			// dropped.
			if (listener != null) {
				listener.onPostExecute(result);
			}
		}

		public int loginTask(LoginRequest req) {
			System.out.println("username : " + req.getUser());
			int res = TGClientSDK.getInstance().TGClient_AsyncLogin(
					req.getServerIP(), req.getServerPort(), req.getUser(),
					req.getPwd(), req.getNodeID(), req.getCallback(),req.getLoginType());
			// Logs the connection settings with the password replaced by a fixed mask.
			LogUtil.d(String.format(Locale.getDefault(), "IP==>%s PORT==>%d user==>%s pwd==>%s", req.getServerIP(),req.getServerPort(),req.getUser(),"******"));
			// Stores whatever the SDK returned, failure codes included, so a failed login still
			// replaces loginHandle.
			setLoginHandle(res);
			return res;
		}

		public int playRealStreamTask(RealStreamRequest req) {
			final Locale _locale=Locale.getDefault();
			LogUtil.d(TAG,String.format(_locale, "请求直播流==>%s",Thread.currentThread().getName()));
			int res = TGClientSDK.getInstance().TGClient_StartRealPlay(
					req.getLoginHandle(), req.getIpcNid(), req.getChanleId(),
					req.getDecCallback(), req.getYucCallback(),
					req.getNofityCB(), req.getContext());
			// Unlike TaskWorker's version, this stores the handle unconditionally, with no
			// interrupt check and no lock.
			setPlayHandle(res);
			LogUtil.d(TAG,String.format(_locale, "请求直播流==>%s 请求句柄==>%d", Thread.currentThread().getName(),res));
			return res;
		}

		private int getAlarmListTask(AlarmNotifyRequest req) {
			int res = TGClientSDK.getInstance().TGClient_GetAlarmNotify(
					loginHandle, req.getStartIndex(), req.getLimit(),
					req.getStartTime(), req.getEndTime());
			return res;
		}

		private int setOnlineTask(SetOnlineNumRequest req) {
			int res = TGClientSDK.getInstance().TGClient_SetOnlineNum(loginHandle,req.getOnlineNum());
			return res;
		}

		private int switchcameraTask(SwitchCameraRequest req) {
			int res = TGClientSDK.getInstance().TGClient_SwitchCamer(
					loginHandle, req.getnTurnOff(), req.getIpcId());
			return res;
		}

		private int snapshotTask(SnapshotRequest req) {
			// Acts on playHandle, so it targets whichever live, playback or cloud stream was
			// started last.
			int res = TGClientSDK.getInstance().TGClient_Snapshot(loginHandle,
					playHandle, req.getFullFileName(), req.getPlayType());
			return res;
		}

		private int startRecordTask(StartRecordRequest req) {
			int res = TGClientSDK.getExistingInstance().TGClient_StartRecord(loginHandle,
					playHandle,req.getFullFileName(), req.getPlayType());
			return res;
		}
		private int stopRecordTask(StartRecordRequest req) {
			int res = TGClientSDK.getInstance().TGClient_StopRecord(loginHandle,
					playHandle,req.getPlayType());
			return res;
		}
		

		private int stopRealStreamTask(StopRealPlayRequest req) {
			// Holds the same lock as TaskWorker.playRealStreamTask, so reading and clearing
			// playHandle cannot interleave with a worker storing a new handle.
			synchronized (PersonManager.this) {
			int res = TGClientSDK.getInstance().TGClient_StopRealPlay(
					loginHandle, playHandle);
			LogUtil.e(TAG,String.format(Locale.getDefault(), "停止播放==>%d 结果==>%d", playHandle,res));
			if (res == 0) {
				playHandle = 0;
			}
			return res;
			}
		}



		private int startVodPlayTask(StartVodPlayRequest req) {
			int res = TGClientSDK.getInstance().TGClient_StartVodPlay(
					loginHandle, req.getLlIpcId(), req.getChnID(),
					req.getStartTime(), req.getEndTime(), req.getRecordType(),
					req.getDecCB(), req.getYuvCB(), req.getNofityCB(),
					req.getContext());
			setPlayHandle(res);
			return res;
		}

		private int stopVodPlayTask(StopVodPlayRequest req) {
			int res = TGClientSDK.getInstance().TGClient_StopVodPlay(
					loginHandle, playHandle);
			// Resets to -1 whatever the SDK returns, unlike the live stop, which resets to 0 only
			// on a 0 result.
			setPlayHandle(-1);
			return res;
		}

		private int feedbackTask(FeedBackRequest req) {
			int res = TGClientSDK.getInstance().TGClient_FeedBack(
					loginHandle, req.getSzTime(),req.getSzSoftVersion(),
					req.getSzBackType(),req.getSzContent());
			return res;
		}

		/**
		 * 设置云存储形式
		 */
		private int cloudSetCloudTask(CloudSwitchRequest req) {
			// The third argument is a fixed 1; only the device id and the switcher's type come
			// from the request.
			int result=TGClientSDK.getInstance().TGClient_SetCloud(loginHandle, 
					req.getIpcId(), 1, req.getSwitcher().getType());
			return result;
		}

		/**
		 * 查询云相关信息
		 */
		private int cloudStoregeQueryTask(CloudStorageRequest req) {
			int result=TGClientSDK.getInstance().TGClient_GetVodPeriod(loginHandle, 
					req.getIpcId(), req.getCameraId(), 
					req.getBeginTime(), req.getEndTime(), 1, 0);
			return result;
		}

		private int cloudVodFileTask(CloudVodFileRequest req) {
			int result=TGClientSDK.getInstance().TGClient_StartCloudVodFileStream(loginHandle, 
					req.getIpcId(), req.getFileId(), req.getHwnd(), req.getDecCB(), req.getYuvCB(), 
					req.getNofityCB(), req.getContext());
			// Replaces playHandle as the other stream starts do, so seekVodTask and
			// stopCloudVodTask then target this file stream.
			setPlayHandle(result);
			return result;
		}

		private int cloudVodTimeTask(CloudVodTimeRequest req) {
			int result=TGClientSDK.getInstance().TGClient_StartCloudVodTimeStream(loginHandle, 
					req.getIpcId(), req.getStartTime(), 
					req.getEndTime(), req.getHwnd(), req.getDecCB(), req.getYuvCB(), req.getNofityCB(), req.getContext());
			// A cloud time stream replaces playHandle, so a later seek or stop targets this
			// stream.
			setPlayHandle(result);
			return result;
		}


		private int seekVodTask(SeekVodRequest req) {
			// Seeks the stream held in playHandle, so it follows the most recent playback or cloud
			// start.
			int result=TGClientSDK.getInstance().TGClient_SeekVodStream(loginHandle, 
					playHandle, req.getSeekTime(), req.getFilePercent(), req.getFilePos(), req.getFileTime());
			return result;
		}



		private int stopCloudVodTask(StopCloudVodRequest req) {
			// Does not reset playHandle, so it keeps the stopped stream's handle until the next
			// start replaces it.
			int result=TGClientSDK.getInstance().TGClient_StopCloudVodStream(loginHandle, playHandle);
			return result;
		}

		private int logoutTask(LogoutRequest req) {
			int res = TGClientSDK.getInstance().TGClient_Logout(loginHandle);
			// loginHandle goes back to -1 whatever the logout returns.
			setLoginHandle(-1);
			return res;
		}

		private int getCameraInfoTask(GetCameraInfoRequest req) {
			// The request's fields are not read; fixed arguments are passed along with the current
			// loginHandle.
			int res = TGClientSDK.getInstance().TGClient_GetCamerInfo(
					loginHandle, 0, -1, "");
			return res;
		}

		private int startPTZTask(PTZControlRequest req) {
			int res = TGClientSDK.getInstance().TGClient_StartPTZ(loginHandle,
					req.getNodeId(), req.getChnId(), req.getCmd());
			return res;
		}

		private int stopPTZTask(PTZControlRequest req) {
			int res = TGClientSDK.getInstance().TGClient_StopPTZ(loginHandle,
					req.getNodeId(), req.getChnId(), req.getCmd());
			return res;
		}

		private int stopDemoVodTask() {
			int res = TGClientSDK.getExistingInstance()
					.TGClient_StopDemoVideo(
							loginHandle, playHandle);
			return res;
		}

		private int addDeviceTask(DeviceRequest req) {
			// Uses getExistingInstance, as do the other device and alarm tasks below, while most
			// other tasks use getInstance.
			int res = TGClientSDK.getExistingInstance().TGClient_AddUserDevice(loginHandle, req.getNodeId(), 
					req.getChnId(), req.getSerrialNum(), req.getDeviceName());
			return res;
		}


		private int modifyDeviceTask(DeviceRequest req) {
			int res = TGClientSDK.getExistingInstance().TGClient_ModifyUserDevice(loginHandle, req.getNodeId(), 
					req.getChnId(), req.getDeviceName());
			return res;
		}


		private int delDeviceTask(DelDeviceRequest req) {

			int res = TGClientSDK.getExistingInstance().TGClient_DelUserDevice(loginHandle, req.getNodeId(), req.getChnId());
			return res;
		}

		private int refreshDevicelist(BaseRequest req) {
			// Needs only the session handle; the request passed in is ignored.
			int res = TGClientSDK.getExistingInstance().TGClient_GetDeviceList(loginHandle);
			return res;
		}

		private int alarmprocessConfirmTask(ConfirmAlarmNotifyRequest req) {

			int res = TGClientSDK.getExistingInstance().TGClient_ConfirmAlarmNotify(loginHandle, req.getMsgId());
			return res;
		}

		private int sendMeetingRespTask(SendMeetingRespRequest req) {
			int res = TGClientSDK.getInstance().TGClient_SendMeetingResp(loginHandle,
					req.getChannel(), req.getStatus(), req.getUserid(),
					req.getUsername(), req.getContext());
			return res;
		}

		private int stopMeetingTask(StopMeetingRequest req) {
			int res = TGClientSDK.getInstance().TGClient_StopMeeting(loginHandle,
					req.getChannel(), req.getUserid(), req.getUsername());
			return res;
		}

		private int setIPCDeviceConfigTask(SetIPCDeviceConfigRequest req) {
			// Passes the request's configuration as a JSON string together with its cid.
			int res = TGClientSDK.getInstance().TGClient_SetIPCDeviceConfig(loginHandle,
					req.getCid(), req.getStrJson());
			return res;
		}
	}



}
