/*
 * Shows a paged list of alarm records for one device, grouped by day, and offers an edit mode to
 * select and delete records on the server. A header refresh resets pageNum to 1 and requests data;
 * a footer refresh asks for the next page unless the last page came back short. GetAlarmInfoThread
 * parses the JSON reply into EventReminderInfo objects, replaces or appends them, sorts them with
 * DateComparator and notifies DateAdapter. alarmInfos and checkedStates are parallel lists indexed
 * by list position. Edit mode is tracked by the static type_edit, while editing marks select-all.
 */
package com.tg.yj.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tg.yj.personal.R;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.entity.EventReminderInfo;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.request.AlarmInfoRequest;
import com.tg.yj.personal.utils.TimeFormat;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.MyListView;
import com.tg.yj.personal.view.PullToRefreshView;
import com.tg.yj.personal.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmListActivity extends BaseActivity implements
		View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
	private MyListView listView;
	private PullToRefreshView refreshView;
	DateAdapter adapter;
	EventReminderInfo.DateComparator dateComparator;
	private TextView titleCenter, rightText, leftText;
	private ImageView leftIcon;
	private Button deleteButton;
	private AlarmInfoRequest request = new AlarmInfoRequest();
	/**
	 * Holds EventReminderInfo objects in display order. It is cleared, appended to and pruned
	 * together with checkedStates so both lists stay the same length.
	 */
	List alarmInfos = new ArrayList();
	/**
	 * One Boolean per alarmInfos entry at the same index. The delete success handler removes
	 * entries by these flags.
	 */
	List checkedStates = new ArrayList();
	/**
	 * True only while select-all is active. It chooses what the right title button does next, and
	 * in getView it hides the delete icons and disables play.
	 */
	private boolean editing;
	/**
	 * Set when a page returns fewer than PAGE_SIZE records and cleared by a header refresh; while
	 * it is set, a footer refresh requests nothing.
	 */
	private boolean noMoreData;
	private int deviceId;
	public static final int EVENT_UPDATE_LIST = 0;
	public static final int TYPE_NORMAL = -1;
	public static final int TYPE_EVENT = 0;
	/**
	 * Has the same value as TYPE_EVENT, so the two cannot be told apart; this class only ever
	 * compares type_edit against TYPE_NORMAL.
	 */
	public static final int TYPE_DELETE = 0;
	public static final int TYPE_ALBUM = 1;
	/**
	 * Static, so the edit state outlives this instance and is shared by every instance of the
	 * activity; onCreate and finishActivity reset it.
	 */
	public static int type_edit = TYPE_NORMAL;
	public static final String ACTION_NOTIFI_MESSAGE = "com.tg.yj.admin.NOTIFI_MESSAGE";
	/**
	 * Caches the views of one item_time_line row, so findViewById runs only when a row is
	 * inflated, not when it is reused.
	 */
	public class ViewHolder {
		RelativeLayout titleLayout;
		TextView dateText;
		ImageView checkIcon, playIcon, deleteIcon, contentIcon;
		View line;
	}

	public static final String EXTRA_ACTIVITY_TYPE = "EXTRA_ACTIVITY_TYPE";
	public static final String EXTRA_DEVICE_ID = "EXTRA_DEVICE_ID";
	private String selectedIds = "";
	private String imei;
	/**
	 * 1-based page index sent with each request.
	 */
	private int pageNum = 1;
	public static final int PAGE_SIZE = 10;
	/**
	 * 0 shows the event reminder title; any other value shows the alarm title.
	 */
	private int activityType = 0;
	
	/**
	 * Absent extras default to 0. The imei read here is sent as the client id on both the list
	 * request and the delete request.
	 */
	private void readIntent(){
		 Intent intent = getIntent();
		      activityType = intent.getIntExtra(EXTRA_ACTIVITY_TYPE, 0);
		      deviceId = intent.getIntExtra(EXTRA_DEVICE_ID, 0);
		      LogUtil.i("event  deviceId : " + deviceId);
		      imei = ToolUtils.getImei(this);
	}
	
	/**
	 * Reuses the single request object, overwriting its paging fields each time, and runs the
	 * fetch on an AsyncTask; the reply is handled in GetAlarmInfoThread.onPostExecute.
	 */
	private void requestAlarmInfo(){
		LogUtil.i("currentPage----" + pageNum);
		request.setCurrentPersonId((int) TgApplication.getCurrentUser().getId());
		request.setDeviceId(deviceId);
		request.setPageNum(String.valueOf(pageNum));
		request.setPageSize(String.valueOf(PAGE_SIZE));
		request.setClientId(imei);
		new GetAlarmInfoThread(request).execute();
	}

	private void initViews() {
		listView = (MyListView) findViewById(R.id.lv_list);
		refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		deleteButton = (Button) findViewById(R.id.delete);
		leftIcon = (ImageView) findViewById(R.id.iv_head_title_left);
		rightText = (TextView) findViewById(R.id.tv_head_title_right);
		titleCenter = (TextView) findViewById(R.id.tv_head_title_center);
		if(activityType == 0){
			titleCenter.setText(getString(R.string.event_reminder));
		}
		else{
			titleCenter.setText(getString(R.string.alarm_look));
		}
		rightText.setText(getString(R.string.tv_edit));
		leftIcon.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		titleCenter.setVisibility(View.VISIBLE);
		leftText = (TextView) findViewById(R.id.tv_head_title_left);
		leftText.setVisibility(View.GONE);
		leftText.setText(getResources().getString(R.string.cancel));
		leftText.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		leftIcon.setOnClickListener(this);
		rightText.setOnClickListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AlarmItemClickListener(this));
	}

	/**
	 * Joins the ids of checked entries into a comma-separated string; for example, checked ids 5
	 * and 9 give "5,9". If nothing is checked, the string stays empty, a toast is shown and no
	 * request is sent.
	 */
	private void deleteSelected() {
		int count = 0;
		selectedIds = "";
		for (int i = 0; i < alarmInfos.size(); i++) {
			if (((EventReminderInfo) alarmInfos.get(i)).isCheck()) {
				if (count == 0)
					selectedIds = ""
							+ ((EventReminderInfo) alarmInfos.get(i)).getId();
				else
					selectedIds = selectedIds
							+ ","
							+ ((EventReminderInfo) alarmInfos.get(i)).getId();
				count++;
			}
		}
		if (TextUtils.isEmpty(selectedIds)) {
			Toast.makeText(AlarmListActivity.this, "没有选中要删除的警报", Toast.LENGTH_SHORT).show();
		} else {
			new DeleteAlarmInfoThread(selectedIds).execute();
		}
	}

	/**
	 * Multiplies by the display density, so the argument is treated as dp and the result is in
	 * pixels, rounded half up. For example, density 2.0 and 9 give 9*2+0.5 = 18.5, which becomes
	 * 18.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue * scale + 0.5f);
	}

	public class DateAdapter extends BaseAdapter {

		AlarmListActivity getOwner() {
			return AlarmListActivity.this;
		}

		@Override
		public int getCount() {
			return alarmInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return alarmInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Draws a timeline row. A row shows a date header only when the first 10 characters of its
		 * alarmTime (the yyyy-MM-dd part) differ from those of the previous row. The header text
		 * is characters 5 to 10 (month-day), or the "today" string for a first row dated today.
		 * Any alarmTime shorter than 10 characters makes subSequence throw.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			final EventReminderInfo eventReminderInfo = (EventReminderInfo) alarmInfos
					.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.item_time_line, parent, false);
				holder.dateText = (TextView) convertView
						.findViewById(R.id.txt_date_time);
				holder.contentIcon = (ImageView) convertView
						.findViewById(R.id.txt_date_content);
				holder.checkIcon = (ImageView) convertView
						.findViewById(R.id.check);
				holder.playIcon = (ImageView) convertView
						.findViewById(R.id.paly);
				holder.deleteIcon = (ImageView) convertView
						.findViewById(R.id.item_delete);
				holder.line = (View) convertView.findViewById(R.id.v_line);
				holder.titleLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Listeners are rebuilt on every bind because a recycled convertView may have served
			// another position, and the old listeners would carry that position.
			holder.playIcon.setOnClickListener(new AlarmPlayClickListener(this,position));
			holder.deleteIcon.setOnClickListener(new AlarmDeleteClickListener(this,position));
			// These are the line view's own layout params, changed in place. addRule replaces an
			// earlier anchor for the same verb, so each branch sets both ALIGN_TOP and
			// ALIGN_BOTTOM, and a recycled row keeps no stale alignment.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.line
					.getLayoutParams();
			if (position == 0) {
				holder.titleLayout.setVisibility(View.VISIBLE);

				if (((EventReminderInfo) alarmInfos.get(0)).getAlarmTime()
						.subSequence(0, 10)
						.equals(TimeFormat.formatDate("yyyy-MM-dd", new Date())))
					holder.dateText.setText(getResources()
							.getString(R.string.today));
				else
					holder.dateText.setText(((EventReminderInfo) alarmInfos
							.get(0)).getAlarmTime().subSequence(5, 10));
				// Only the first row gets this top margin, 9 dp converted to pixels; the other
				// branches set 0, because a recycled row may still carry it.
				params.topMargin = px2dip(getApplicationContext(), 9);
				params.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_title);
				params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.txt_date_content);
			} else {
				if (((EventReminderInfo) alarmInfos.get(position))
						.getAlarmTime().subSequence(0, 10).equals(
								((EventReminderInfo) alarmInfos.get(position - 1)).getAlarmTime().subSequence(0, 10))) {
					holder.titleLayout.setVisibility(View.GONE);
					params.addRule(RelativeLayout.ALIGN_TOP, R.id.txt_date_content);
					params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.txt_date_content);
					params.topMargin = 0;
				} else {
					holder.titleLayout.setVisibility(View.VISIBLE);
					holder.dateText.setText(((EventReminderInfo) alarmInfos.get(position)).getAlarmTime().subSequence(5, 10));
					params.addRule(RelativeLayout.ALIGN_TOP, R.id.rl_title);
					params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.txt_date_content);
					params.topMargin = 0;
				}
			}
			if (!editing) {
				holder.deleteIcon.setVisibility(View.VISIBLE);
				holder.playIcon.setEnabled(true);
			} else {
				holder.deleteIcon.setVisibility(View.GONE);
				holder.playIcon.setEnabled(false);
			}
			if (eventReminderInfo.isCheck()) {
				holder.checkIcon.setVisibility(View.VISIBLE);
			} else {
				holder.checkIcon.setVisibility(View.GONE);
			}
			holder.line.setLayoutParams(params);
			return convertView;
		}
	}

	/**
	 * Shared by the back key and both left title controls. In edit mode it leaves edit mode,
	 * unchecks every entry and restores the title bar; otherwise it closes the activity.
	 */
	public void finishActivity() {
		if (type_edit != TYPE_NORMAL) {
			editing = false;
			type_edit = TYPE_NORMAL;
			deleteButton.setVisibility(View.GONE);
			leftText.setVisibility(View.GONE);
			leftIcon.setVisibility(View.VISIBLE);
			rightText.setText(getString(R.string.edit));
			for (int i = 0; i < checkedStates.size(); i++) {
				checkedStates.set(i, false);
				((EventReminderInfo) alarmInfos.get(i)).setCheck(false);
			}
			adapter.notifyDataSetChanged();
		} else {
			finish();
		}
	}

	/**
	 * The HTTP delete runs in doInBackground; the result is applied in onPostExecute, which
	 * AsyncTask runs on the main thread.
	 */
	protected class DeleteAlarmInfoThread extends
			AsyncTask<Void, Void, String> {
		String ids;

		public DeleteAlarmInfoThread(String ids) {
			this.ids = ids;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			return HttpUtil.deleteAlarmInfo(ids, imei);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A null result changes nothing, and a JSONException is only printed, so the list
				// and edit state stay as they were.
				if (result != null) {
					JSONObject json = new JSONObject(result);
					String resultCode = json.getString("result");
					String message = json.getString("message");
					// A result code of "0" means success; any other code shows the server's
					// message.
					if (!resultCode.equals("0")) {
						ToolUtils.showTip(AlarmListActivity.this.getApplicationContext(), message, true);
					} else {
						if (checkedStates.size() > 0) {
							// i is not advanced after a removal because the next entry shifts into
							// index i. For example, flags [true,false,true] lose index 0, giving
							// [false,true]; then i=0 is false, i becomes 1, and that entry is
							// removed, leaving [false].
							int i = 0;
							while (i < checkedStates.size()) {
								if ((Boolean) checkedStates.get(i)) {
									checkedStates.remove(i);
									alarmInfos.remove(i);
								} else {
									i++;
								}
							}
						}
						type_edit = TYPE_NORMAL;
						deleteButton.setVisibility(View.GONE);
						leftText.setVisibility(View.GONE);
						leftIcon.setVisibility(View.VISIBLE);
						rightText.setText(getString(R.string.edit));
						adapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
	}

	public void headerRefreshing() {
		refreshView.headerRefreshing();
	}

	/**
	 * The right title button cycles through the modes: normal → edit (shows cancel and delete) →
	 * select all (editing true) → unselect all (editing false) → select all again, staying in edit
	 * mode.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_head_title_right:
			if (type_edit == TYPE_NORMAL) {
				leftText.setVisibility(View.VISIBLE);
				leftIcon.setVisibility(View.GONE);
				LogUtil.e("--进入编辑状态--");
				type_edit = TYPE_EVENT;
				rightText.setText(getString(R.string.selectAll));
				editing = false;
				deleteButton.setVisibility(View.VISIBLE);
			} else {
				if (!editing) {
					LogUtil.e("--进入全选状态--");
					LogUtil.i("play selelctall eventReminderInfos : "
							+ alarmInfos.size() + ", delList :"
							+ checkedStates.size());
					rightText.setText(getString(R.string.un_select_all));
					editing = true;
					for (int i = 0; i < checkedStates.size(); i++) {
						checkedStates.set(i, true);
						((EventReminderInfo) alarmInfos.get(i)).setCheck(true);
					}
					adapter.notifyDataSetChanged();
				} else {
					LogUtil.e("--退出全选状态--");
					editing = false;
					rightText.setText(getString(R.string.selectAll));
					deleteButton.setVisibility(View.VISIBLE);
					for (int i = 0; i < checkedStates.size(); i++) {
						checkedStates.set(i, false);
						((EventReminderInfo) alarmInfos.get(i))
								.setCheck(false);
					}

					adapter.notifyDataSetChanged();
				}
			}

			break;
		case R.id.tv_head_title_left:
		case R.id.iv_head_title_left:
			finishActivity();
			break;
		case R.id.delete:
			// Cleared before deleting so that, once the reply arrives, rows show their delete
			// icons and working play buttons again.
			editing = false;
			deleteSelected();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset here because type_edit is static and could still hold the edit state of an earlier
		// instance.
		type_edit = TYPE_NORMAL;
		setContentView(R.layout.event_reminder);
		readIntent();
		initViews();
		dateComparator = new EventReminderInfo.DateComparator();
		adapter = new DateAdapter();
		// The first load starts through the refresh view rather than a direct requestAlarmInfo
		// call.
		headerRefreshing();

	}

	protected class GetAlarmInfoThread extends
			AsyncTask<Void, Void, String> {
		AlarmInfoRequest request;

		public GetAlarmInfoThread(AlarmInfoRequest request) {
			this.request = request;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			return HttpUtil.getAlarmInfo(request);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (result != null) {
					JSONObject json = null;
					json = new JSONObject(result);
					String resultCode = json.getString("result");
					String message = json.getString("message");
					if (!resultCode.equals("0")) {
						ToolUtils.showTip(AlarmListActivity.this.getApplicationContext(), message, true);
					} else {
						// optJSONArray returns null when msg has no recordList, and then the list
						// is left unchanged.
						JSONArray jsonMsgArray = json.getJSONObject("msg").optJSONArray("recordList");
						if (jsonMsgArray != null) {
							// Page 1 replaces the list; later pages are appended.
							if (pageNum == 1) {
								alarmInfos.clear();
								checkedStates.clear();
							}
							for(int i = 0; i < jsonMsgArray.length(); i++){
								JSONObject jsonObject = jsonMsgArray.getJSONObject(i);
								EventReminderInfo eventReminderInfo = new EventReminderInfo();
								eventReminderInfo.setId(jsonObject.optInt("id"));
								eventReminderInfo.setAccountId(jsonObject.optInt("accountId"));
								eventReminderInfo.setDeviceId(jsonObject.optInt("deviceId"));
								// getString and getInt throw when a key is missing, which abandons
								// the rest of the page, including the sort and the adapter update;
								// optInt and optString fall back to 0 or "".
								eventReminderInfo.setSerialNum(jsonObject.getString("serialNum"));
								eventReminderInfo.setDeviceName(jsonObject.getString("deviceName"));
								eventReminderInfo.setAlarmTime(jsonObject.getString("alarmTime"));
								eventReminderInfo.setAlarmDuration(jsonObject.getString("alarmDuration"));
								eventReminderInfo.setAlarmType(jsonObject.getInt("alarmType"));
								eventReminderInfo.setAlarmStatus(jsonObject.optInt("alarmStatus"));
								eventReminderInfo.setAlarmContext(jsonObject.getString("alarmContext"));
								eventReminderInfo.setFileSize(jsonObject.optInt("fileSize"));
								eventReminderInfo.setAlarmLevel(jsonObject.optInt("alarmLevel"));
								eventReminderInfo.setLastPushtime(jsonObject.getString("lastPushtime"));
								eventReminderInfo.setHandlePersonId(jsonObject.optInt("handlePersonId"));
								eventReminderInfo.setHandlePersonName(jsonObject.getString("handlePersonName"));
								eventReminderInfo.setRemark(jsonObject.getString("remark"));
								eventReminderInfo.setDeviceNodeid(jsonObject.optString("deviceNodeid"));
								// deviceNodeid of the form "a_b" is split into ipcid and cid; any
								// other shape leaves both unset, and parsing stops at a non-numeric
								// part.
								if(eventReminderInfo.getDeviceNodeid() != null){
		    						String[] s = eventReminderInfo.getDeviceNodeid().split("_");
		    						if(s.length == 2){
		    							try {
		    								eventReminderInfo.setIpcid(Long.valueOf(s[0]));
		    								eventReminderInfo.setCid(Integer.valueOf(s[1]));
		    							} catch (NumberFormatException e) {
		    							}
		    						}
		    					}
								alarmInfos.add(eventReminderInfo);
								checkedStates.add(false);
							}
							// a short page means the server has nothing further
							if(jsonMsgArray.length() < PAGE_SIZE)
								noMoreData = true;
							// Sorting reorders only alarmInfos, so checkedStates is rebuilt from
							// each entry's own check flag to keep the indexes matched.
							Collections.sort(alarmInfos, dateComparator);
							for (int j = 0; j < alarmInfos.size(); j++) {
								checkedStates.set(j, ((EventReminderInfo) alarmInfos.get(j)).isCheck());
							}
							listView.setAdapter(adapter);
							LogUtil.i("eventReminderInfos---" + alarmInfos.size());
							adapter.notifyDataSetChanged();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Both indicators are completed whichever refresh started the request, including after
			// a failed or unparsable reply.
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
			// Runs even when the request failed, so an empty list after an error also shows this
			// tip.
			if(alarmInfos.size() == 0){
				ToolUtils.showTip(AlarmListActivity.this, "暂无警报消息", true);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			return true;
		}
		// Back is consumed here; finishActivity decides whether to leave edit mode or close.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if(!noMoreData){
			// Advanced before the request so the next page is appended.
			pageNum ++;
			requestAlarmInfo();
		}else{
			ToolUtils.showTip(getActivity(), R.string.not_data);
			refreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pageNum = 1;
		noMoreData = false;
		requestAlarmInfo();
	}
}
