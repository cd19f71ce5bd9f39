/*
 * Lists the accounts bound to a device and lets the user remove the other accounts. onCreate reads
 * the DeviceInfo extra, builds the avatar image options and starts QueryUsersTask. That task runs
 * the HTTP call off the main thread and parses the JSON in onPostExecute. Parsed entries go into
 * the shared users list, which UserAdapter reads. The entry whose account id matches the logged-in
 * user fills the header and hides that row's delete icon. A delete tap records deletePosition
 * before building DeleteUserTask, because the task reads it when it is constructed.
 */
package com.tg.yj.personal.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tg.yj.personal.R;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.entity.DeviceInfo;
import com.tg.yj.personal.entity.DeviceUserInfo;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.request.DeviceUsersRequest;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetUserActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView backButton;
	private TextView titleText;
	private ListView userList;
	
	private UserAdapter userAdapter;
	
	private TextView accountText;	//用户名
	private TextView adminText;	//用户权限
	private DeviceUserInfo currentUserInfo;
	
	private LoadingDialog loadingDialog;
	
	/**
	 * Holds DeviceUserInfo objects and is read by UserAdapter. Entries are added and removed only
	 * in the tasks' onPostExecute, on the main thread.
	 */
	List users = new ArrayList();
	
	private ImageView defaultHead;
	protected DisplayImageOptions options;	//头像
	protected ImageLoader imageLoader;
	
	private DeviceInfo deviceInfo;
	
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_head_title_left);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_head_title_center);
		titleText.setText(getString(R.string.device_set_user));
		userList = (ListView) findViewById(R.id.lv_user);
		defaultHead = (ImageView) findViewById(R.id.iv_default_head);
		
		userAdapter = new UserAdapter(this);
		userList.setAdapter(userAdapter);
		
		accountText = (TextView) findViewById(R.id.tv_account);
		adminText = (TextView) findViewById(R.id.tv_admin);
		// A first value for the header; it is replaced by the server's accountName once the
		// current user is found in the list.
		accountText.setText(TgApplication.getCurrentUser().getAccName());
	}
	
	/**
	 * Ids are sent as strings. The loading dialog shown here is dismissed in handleQueryResult on
	 * every path.
	 */
	private void loadUsers() {
		showDialog(getString(R.string.loading));
		
		DeviceUsersRequest deviceRequest = new DeviceUsersRequest();
		deviceRequest.setDeviceId("" + deviceInfo.getId());
		deviceRequest.setAccId("" + TgApplication.getCurrentUser().getId());
		deviceRequest.setClientId(ToolUtils.getImei(getActivity()));
		
		QueryUsersTask queryTask = new QueryUsersTask(deviceRequest);
		queryTask.execute();
	}
	
	/**
	 * Clearing the reference makes repeated calls do nothing, as when a delete finishes without a
	 * dialog open.
	 */
	public void dissmissDialog() {
		if(loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head_title_left:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_user);
		deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceinfo");
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.iv_default_head)
				.showImageOnFail(R.drawable.iv_default_head).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		imageLoader = ImageLoader.getInstance();
		initViews();
		loadUsers();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void showDialog(String text) {
		loadingDialog = LoadingDialog.getInstance(this, text);
		loadingDialog.show();
	}
	
	/**
	 * doInBackground calls queryUsers on a worker thread, and onPostExecute hands the response to
	 * handleQueryResult on the main thread.
	 */
	class QueryUsersTask extends AsyncTask<Void, Void, String> {
		
		DeviceUsersRequest request;
		
		public QueryUsersTask(DeviceUsersRequest request) {
			this.request = request;
		}
		
		protected String queryUsers(Void... params) {
			return HttpUtil.queryDeviceUsers(request);
		}
		
		protected void handleQueryResult(String jsonString) {
			super.onPostExecute(jsonString);
			dissmissDialog();
			if(jsonString != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String resultCode = jsonObj.getString("result");
					// A result of "0" means msg.recordList holds the users; otherwise the server's
					// message is shown. Any missing key throws JSONException, which is only
					// printed.
					if("0".equals(resultCode)) {	
						
						JSONArray jsonArray = jsonObj.getJSONObject("msg").getJSONArray("recordList");
						for(int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							DeviceUserInfo user = new DeviceUserInfo();
							user.setAccIcon(object.getString("accIcon"));
							user.setAccountId(object.getInt("accountId"));
							user.setDeviceId(object.getInt("deviceId"));
							user.setAccountName(object.getString("accountName"));
							user.setManageAuth(object.getInt("manageAuth"));
							user.setNickName(object.getString("nickName"));
							
							users.add(user);
						}
						
						// The first entry whose accountId equals the logged-in user's id becomes
						// currentUserInfo. If none matches, the header keeps its earlier text.
						for(Iterator it=users.iterator();it.hasNext();){
							DeviceUserInfo user = (DeviceUserInfo)it.next();
					        if(user.getAccountId() == TgApplication.getCurrentUser().getId()) {
								currentUserInfo = user;
								break;
							}
					    }
						
						if(currentUserInfo != null) {
							accountText.setText(currentUserInfo.getAccountName());
							// A manageAuth of 1 shows the admin label; any other value shows the
							// customer label.
							if(currentUserInfo.getManageAuth() == 1) {
								adminText.setText(getString(R.string.set_user_admin));
							} else {
								adminText.setText(getString(R.string.set_user_customer));
							}
						}
						userAdapter.notifyDataSetChanged();
						
						if(currentUserInfo != null) {
							// The options from onCreate show the default head image for an empty
							// URI or a failed load.
							imageLoader.displayImage(currentUserInfo.getAccIcon(), defaultHead, options);
						}
					} else {
						String message = jsonObj.getString("message");
						ToolUtils.showTip(SetUserActivity.this, message, true);
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			} else {
				ToolUtils.showTip(BaseActivity.getActivity(), R.string.no_response);
			}
		}
		
	    
	    @Override
	    protected void onPostExecute(String jsonString) {
	    	handleQueryResult(jsonString);
	    }
	    
		@Override
		protected String doInBackground(Void... params) {
			return queryUsers(params);
		}
	}
	
	/**
	 * Reads the outer users list directly, so notifyDataSetChanged is needed after each change.
	 */
	class UserAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		Context context;
		
		public UserAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			
			// Rows are recycled through a ViewHolder stored in the view's tag, so findViewById
			// runs only when a row is first inflated.
			if(convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_user_type, null);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
				viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.nameText.setText(((DeviceUserInfo)users.get(position)).getAccountName());
			
			if(((DeviceUserInfo)users.get(position)).getManageAuth() == 1) {
				viewHolder.typeText.setText(getString(R.string.set_user_admin));
			} else {
				viewHolder.typeText.setText(getString(R.string.set_user_customer));
			}
			
			// The current user's own row hides its delete icon. INVISIBLE keeps the space so the
			// rows stay aligned. Until the query sets currentUserInfo, every row shows the icon.
			if(currentUserInfo != null && ((DeviceUserInfo)users.get(position)).getAccountId() == currentUserInfo.getAccountId()) {
				viewHolder.deleteButton.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.deleteButton.setVisibility(View.VISIBLE);
			}
			
			// A new listener is attached on each bind and captures the position of this binding.
			viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DeviceUsersRequest deviceRequest = new DeviceUsersRequest();
					deviceRequest.setAccountId(""+((DeviceUserInfo)users.get(position)).getAccountId());
					deviceRequest.setDeviceId("" + deviceInfo.getId());
					deviceRequest.setAccId("" + TgApplication.getCurrentUser().getId());
					deviceRequest.setClientId(ToolUtils.getImei(context));
					// Must be set before the task is constructed, because DeleteUserTask's field
					// initializer reads users.get(deletePosition).
					deletePosition = position;
					
					DeleteUserTask deleteTask = new DeleteUserTask(deviceRequest);
					deleteTask.execute();
				}
			});
			
			return convertView;
		}
	}
	/**
	 * Index of the row whose delete was last tapped, read only by DeleteUserTask's initializer.
	 */
	int deletePosition;
	class ViewHolder {
		private TextView nameText;
		private TextView typeText;
		private ImageView deleteButton;
	}
	
	
	class DeleteUserTask extends AsyncTask<Void, Void, String> {
		
		DeviceUsersRequest request;
		
		/**
		 * The entry is captured when the task is created and later removed with remove(Object)
		 * rather than by index.
		 */
		Object deleteUser = users.get(deletePosition);
		
		public DeleteUserTask(DeviceUsersRequest request) {
			this.request = request;
		}
		
		protected String deleteDevice(Void... params) {
			return HttpUtil.deleteBindDevice(request);
		}
		
		protected void handleDeleteResult(String jsonString) {
			super.onPostExecute(jsonString);
			dissmissDialog();
			if(jsonString != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonString);
					String resultCode = jsonObj.getString("result");
					String message = jsonObj.getString("message");
					// The server message is shown whatever the result. The row is removed only
					// when the result is "0".
					ToolUtils.showTip(BaseActivity.getActivity(), message, true);
					
					if(resultCode.equals("0")) {
						users.remove(deleteUser);
						userAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToolUtils.showTip(BaseActivity.getActivity(), R.string.no_response);
			}
		}
		
	    
	    @Override
	    protected void onPostExecute(String jsonString) {
	    	handleDeleteResult(jsonString);
	    }
	    
		@Override
		protected String doInBackground(Void... params) {
			return deleteDevice(params);
		}
	}
}
