/*
 * Lists the cloud recordings of one camera, taken from the "ipc_id" extra, and opens playback of a
 * chosen file. Binding to MsgService registers a callback, and the first connection requests
 * today's recordings through PersonManager. Results arrive on that callback, are posted to the UI
 * thread, are parsed into lcvi and are shown by CloudVideoAdapter. The search button opens a date
 * picker, and a picked date queries that whole day through the same callback path. onStop unbinds
 * and onResume binds again, and only the first connection runs a query.
 */
package com.tg.yj.personal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.CloudVideoInfo;
import com.tg.yj.personal.adapter.PDialogListener;
import com.tg.yj.personal.request.CloudStorageRequest;
import com.tg.yj.personal.service.MainCallback;
import com.tg.yj.personal.service.MsgService;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.LogUtil;
import com.tg.yj.personal.utils.ToolUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * 云存储页面
 * 
 * */

public class CloudVideoActivity extends BaseActivity {

	/**
	 * Camera id from the "ipc_id" intent extra, 0 when it is absent; it goes into every query and
	 * is passed on to playback.
	 */
	long ipcId;

	private ImageView iv_no_clode_img;
	/**
	 * Backs both the adapter and the item click. Each result replaces the field rather than
	 * clearing it, and the adapter reads the field on every call, so it sees the new list.
	 */
	List<CloudVideoInfo> lcvi = new ArrayList<CloudVideoInfo>();
	ListView lv_cloudVideo;
	ImageView iv_back;
	TextView tv_title;
	TextView tv_right;
	CloudVideoAdapter cva;
	Date d;
	/**
	 * True only until the first onStop, so only the first service connection loads today's list.
	 * Later reconnects keep whatever list is already shown.
	 */
	private boolean isBindService = true;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}

	};

	int cameraId;

	private MainCallback serviceMsgCallback = new MainCallback() {

		@Override
		public void onStartRealPlaySuccess(final JSONObject jb) {
		}

		@Override
		public void onError(final int errcode) {
			// Dismisses the shared progress dialog before showing the error, so a failed query
			// does not leave it spinning.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					dismissProcessDialog();
					ToolUtils.getErrorInfo(CloudVideoActivity.this, errcode);
				}

			});
		}

		@Override
		public void onGetCameraInfo(JSONObject jb) {

		}

		@Override
		public void onRefreshDeviceList() {

		}

		@Override
		public void onCloudStorageQuery(final JSONObject jb) {
			// Today's query and a date query both end here, and each result replaces the whole
			// list.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					dismissProcessDialog();
					queryResultforCloud(jb);
				}
			});
		}

		@Override
		public void onQueryAlarmRecordsSuccess(JSONObject jb) {
		}

	};

	MsgService msgService;
	/**
	 * The callback is registered only once the binder arrives, so today's list is asked for then
	 * (on the first connection only), not before.
	 */
	private ServiceConnection sc = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			msgService.removeCallback(null);
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder and service are kept so the callback stays registered for as long as the
			// binding lasts.
			binder = (MsgService.MyBinder) service;
			msgService = ((MsgService.MyBinder) service).getService();
			msgService.setCallback(serviceMsgCallback);
			if (isBindService) {
				getCloudVideoList();
			}
		}
	};
	private TextView list_item_cloud_video_day;
	MsgService.MyBinder binder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_cloud_video);
		// Defaults to 0 when the extra is missing, and the queries then run with id 0.
		ipcId = getIntent().getLongExtra("ipc_id", 0);
		initTitle();
		iv_no_clode_img = (ImageView) findViewById(R.id.iv_no_cloud_img);
		lv_cloudVideo = (ListView) findViewById(R.id.lv_cloud_video);
		list_item_cloud_video_day = (TextView) findViewById(R.id.list_item_cloud_video_day);
		lv_cloudVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(CloudVideoActivity.this,
						CloudplayActivity.class);
				intent.putExtra("ipc_id", ipcId);
				// The position indexes lcvi directly, which works because the adapter's rows map
				// one-to-one onto that list.
				intent.putExtra("file_id", lcvi.get(position).getId());
				intent.putExtra("ipc_name",
						getString(R.string.cloud_storage));
				intent.putExtra("cloud_playback",
						getString(R.string.cloud_storage));
				intent.putExtra("play_type",
						getString(R.string.cloud_storage));
				startActivity(intent);

			}

		});
		cva = new CloudVideoAdapter();
		lv_cloudVideo.setAdapter(cva);
		// Binding happens after the adapter is attached, because a connection can lead to
		// queryResultforCloud, which notifies cva.
		bindService(new Intent(this, MsgService.class), sc,
				Context.BIND_AUTO_CREATE);

	}

	public void initTitle() {
		iv_back = (ImageView) findViewById(R.id.iv_inner_title_left);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_inner_title_center);
		tv_title.setText(getString(R.string.cloud_video));
		tv_right = (TextView) findViewById(R.id.tv_inner_title_right);
		tv_right.setVisibility(View.VISIBLE);

		Drawable drawable = getResources().getDrawable(
				R.drawable.selector_btn_search);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_right.setCompoundDrawables(null, null, drawable, null);

		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent nintent = new Intent(CloudVideoActivity.this,
						CaldroidSampleActivity.class);
				// Request code 0; onActivityResult expects result code 6 with a "DATE" extra back
				// from this screen.
				CloudVideoActivity.this.startActivityForResult(nintent, 0);

			}
		});

	}

	private PDialogListener mPDialog;

	/**
	 * The first string is sent as the begin time and the second as the end time. onActivityResult
	 * passes start of day and then end of day.
	 */
	private void cloudStoregeQuery(PDialogListener pd, String et, String st) {

		CloudStorageRequest csr = new CloudStorageRequest();
		// The round trip through a String gives back the same long value.
		String nid = "" + ipcId;
		csr.setIpcId(Long.parseLong(nid));
		csr.setCameraId(1);
		csr.setBeginTime(et);
		csr.setEndTime(st);
		csr.setRecordType(1);
		csr.setType(0);

		PersonManager.getPersonManager().doCloudStorageQuery(csr, pd);
	}

	public void getCloudVideoList() {
		if (ToolUtils.isNetworkAvailable(this)) {
			CloudStorageRequest csr = new CloudStorageRequest();
			String nid = "" + ipcId;
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			Calendar c = Calendar.getInstance(Locale.getDefault());
			csr.setIpcId(Long.parseLong(nid));
			csr.setCameraId(1);
			// The end time is now. The same Calendar is then moved back to midnight for the begin
			// time, so at 14:25:07 the range is 00:00:00 to 14:25:07 of the same day.
			csr.setEndTime(sdf.format(c.getTime()));

			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			csr.setBeginTime(sdf.format(c.getTime()));
			csr.setRecordType(1);
			csr.setType(0);
			// Created once and reused for later queries, including the date query in
			// onActivityResult. It is dismissed by dismissProcessDialog, not by onPostExecute.
			if (mPDialog == null) {
				// the dialog is dismissed by the service callbacks instead
				mPDialog = new PDialogListener(this) {
					@Override
					public void onPostExecute(int result) {
					}
				};
			}
			PersonManager.getPersonManager().doCloudStorageQuery(csr,
					mPDialog);

		} else {

			Toast.makeText(this,
					getString(R.string.family_networkconnent),
					Toast.LENGTH_SHORT).show();

		}
	}

	private void queryResultforCloud(JSONObject jb) {
		if (jb == null) {
			ToolUtils.showTip(this, R.string.get_cloud_exception);
			return;
		}
		// A fresh list is started before parsing. If a JSONException occurs partway, the entries
		// parsed so far stay in it and the adapter is still notified.
		lcvi = new ArrayList<CloudVideoInfo>();
		JSONObject jo;
		JSONArray ja;
		// A null result shows the exception tip and leaves the current list and views as they
		// were.
		LogUtil.i(jb.toString());
		try {
			ja = jb.getJSONArray("fileList");

			// Every element must hold int fields "fileid", "filesize" and "recordtype" and string
			// fields "starttime" and "endtime". A missing key or a missing "fileList" throws and
			// ends parsing at that point.
			for (int i = 0; i < ja.length(); i++) {
				jo = ja.getJSONObject(i);
				CloudVideoInfo cvi = new CloudVideoInfo();
				cvi.setId(jo.getInt("fileid"));
				cvi.setSize(jo.getInt("filesize"));
				cvi.setType(jo.getInt("recordtype"));
				cvi.setStartTime(jo.getString("starttime"));
				cvi.setEndTime(jo.getString("endtime"));
				lcvi.add(cvi);
			}
			cva.notifyDataSetChanged();
		} catch (JSONException e1) {
			e1.printStackTrace();
			cva.notifyDataSetChanged();
		}
		// An empty list, including one left empty by an early parse failure, hides the day header
		// and shows the placeholder image.
		if (lcvi.size() <= 0) {
			ToolUtils.showTip(CloudVideoActivity.this,
					R.string.no_cloud_data);
			list_item_cloud_video_day.setVisibility(View.GONE);
			iv_no_clode_img.setVisibility(View.VISIBLE);
		} else {
			list_item_cloud_video_day.setVisibility(View.VISIBLE);
			iv_no_clode_img.setVisibility(View.GONE);
		}

	}

	private void dismissProcessDialog() {
		if (mPDialog != null) {
			mPDialog.dismissPD();
		}
	}

	/**
	 * Reads lcvi on every call, so a notifyDataSetChanged after the field is replaced is enough to
	 * show new data.
	 */
	class CloudVideoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lcvi.size();
		}

		@Override
		public Object getItem(int index) {
			return lcvi.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CloudVideoActivity.this).inflate(
						R.layout.list_item_cloud_video, null);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.list_item_cloud_video_time);
				holder.tv_size = (TextView) convertView
						.findViewById(R.id.list_item_cloud_video_size);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The day header is one TextView outside the list. Each bind overwrites it with the
			// first ten characters of that row's start time, the "yyyy-MM-dd" part, so it shows
			// the day of the last row bound.
			list_item_cloud_video_day.setText(lcvi.get(position).getStartTime()
					.substring(0, 10));
			list_item_cloud_video_day.setVisibility(View.VISIBLE);

			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date start;
			String _txt = "";
			try {
				start = sdf.parse(lcvi.get(position).getStartTime());

				long between_time = sdf.parse(lcvi.get(position).getEndTime())
						.getTime() - start.getTime();
				long hour = between_time / (1000 * 60 * 60);
				// The duration is split into whole hours, minutes and seconds. For example,
				// 10:00:00 to 11:05:30 is 3,930,000 ms, which gives hour 1, min 65−60 = 5 and s
				// 3930−3600−300 = 30.
				long min = between_time / (1000 * 60) - 60 * hour;
				long s = between_time / 1000 - 60 * 60 * hour - 60 * min;
				// substring(10, 19) is the space and "HH:mm:ss" after the date. If either time
				// fails to parse, the time text stays empty while the size is still shown.
				_txt = getString(R.string.clout_item_txt1, lcvi.get(position)
						.getStartTime().substring(10, 19), hour, min, s);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			holder.tv_time.setText(_txt);
			holder.tv_size.setText(getString(R.string.file_size)
					+ ToolUtils.FormetFileSize(lcvi.get(position).getSize()));
			return convertView;

		}

		private String time;

		class ViewHolder {
			public TextView tv_time, tv_size;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binds again only after an onStop has unbound. The first onResume after onCreate skips
		// this, so the service is not bound twice.
		if (!isBindService) {
			bindService(new Intent(this, MsgService.class), sc,
					Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cleared before unbinding, so the reconnect in onResume registers the callback without
		// running another query.
		isBindService = false;
		unbindService(sc);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Request code 4 with RESULT_OK only shows the cloud exception tip, through the null
			// branch of queryResultforCloud.
			if (requestCode == 4) {
				queryResultforCloud(null);
			}
		} else if (requestCode == 0 && resultCode == 6) {
			// Result code 6 carries the picked Date. It is turned into a full-day range from
			// 00:00:00 to 23:59:59 of that day, and the answer replaces the list through
			// onCloudStorageQuery.
			Date dt = (Date) data.getExtras().getSerializable("DATE");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String date = sdf.format(dt);
			cloudStoregeQuery(mPDialog, date + " 00:00:00", date + " 23:59:59");
		}

	}
}
