/*
 * Shows the current user's cloud videos as a date-grouped list that loads page by page and
 * supports selecting videos for deletion. loadFirstPage builds a CloudFileRequest and posts
 * EVENT_GET_LIST_FROM_CLOUD_START, and the handler then starts a FileListThread. That thread's
 * JSON reply comes back as a success or error message; it is parsed, copied by convertToLocalList
 * (which also starts a ThumbnailThread), appended to allFileList and regrouped by date into the
 * adapter. Edit state lives in the static type_edit, and selections live in selectedFileList,
 * which the grid adapter reaches through selectCallback and its static selectAll flag.
 * DeleteFilesThread deletes the selection and reports back through the handler, and finishActivity
 * leaves edit mode, reloading from page one when data changed.
 */
package com.tg.yj.personal.activity.album;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.BaseActivity;
import com.tg.yj.personal.adapter.album.AlbumOderByDateAdapter;
import com.tg.yj.personal.adapter.album.AlbumOderByDateGridViewAdapter;
import com.tg.yj.personal.adapter.album.SelectItemCallback;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.entity.album.CloudFileInfo;
import com.tg.yj.personal.entity.album.CloudFileRequest;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.utils.FileUtils;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.CustomDialog;
import com.tg.yj.personal.view.DialogWhiteBGinBottom;
import com.tg.yj.personal.view.DialogWhiteBGinCenter;
import com.tg.yj.personal.view.MyListView;
import com.tg.yj.personal.view.PullToRefreshView;
import com.tg.yj.personal.utils.LogUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云相册视频
 *
 */
public class AlbumVideoListActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Message codes for handler: START launches a FileListThread, which posts SUCCESS or ERRO;
	 * ThumbnailThread posts THUMBNAIL_SUCCESS; the delete result posts EDIT_FILES.
	 */
	public static final int EVENT_EDIT_FILES = 8;
	public static final int EVENT_GET_LIST_FROM_CLOUD_ERRO = 5;
	public static final int EVENT_GET_LIST_FROM_CLOUD_START = 2;
	public static final int EVENT_GET_LIST_FROM_CLOUD_SUCCESS = 4;
	public static final int EVENT_GET_THUMBNAIL_SUCCESS = 10;
	public static final int EVENT_LOAD_COMPLETE = 6;

	/**
	 * Values of type_edit; TYPE_DELETE and TYPE_ALBUM are both 0, so the same number means delete
	 * mode in type_edit and album mode in activityType.
	 */
	public static final int TYPE_DELETE = 0; 	// 删除
	public static final int TYPE_SHARE = 1;		// 分享
	public static final int TYPE_NORMAL = -1;	// 默认类型
	public static final int TYPE_ALBUM = 0;

	public static final String TAG = AlbumVideoListActivity.class.getSimpleName();
	/**
	 * Static, so it outlives a single instance until onDestroy clears it; convertToLocalList
	 * appends the fileUrl of every fetched record.
	 */
	public static ArrayList pathList = new ArrayList();
	/**
	 * Static edit state; onDestroy resets it and activityType so the next launch starts in normal
	 * album mode.
	 */
	public static int type_edit = TYPE_NORMAL;	// 代表正常还是编辑状态
	public static int activityType = TYPE_ALBUM;	// 对象为 相册 或者 分享相册

	public static final String EXTRA_TYPE_ACTIVITY = "EXTRA_TYPE_ACTIVITY";
	/**
	 * Sent as pageSize on every request; a page that parses to no records sets noMoreData.
	 */
	public static final int PAGE_COUNT = 25; // 每次请求返回的结果最大数量

	DialogWhiteBGinCenter centerDialog; // 处理删除结果的弹框
	DialogWhiteBGinBottom bottomDialog; // 处理编辑结果的弹框
	private Animation showAnimation, hideAnimation; // 编辑栏展示、隐藏动画

	private TextView cancelButton; // 取消按钮
	private ImageView backIcon; // 返回图标
	private TextView editButton; // 编辑按钮
	private TextView deleteButton; // 删除或上传按钮

	private AlbumOderByDateAdapter adapter;

	PullToRefreshView pullView;
	/**
	 * Written by DeleteFilesThread on a background thread, then read on the main thread by the
	 * handler and finishActivity to decide whether to reload from page one.
	 */
	private boolean dataChanged;
	/**
	 * Checked by the handler and by ThumbnailThread so that work queued before onDestroy is
	 * dropped.
	 */
	private boolean destroyed; // 页面已销毁

	List<CloudFileInfo> allFileList = new ArrayList<CloudFileInfo>();
	List<CloudFileInfo> selectedFileList = new ArrayList<CloudFileInfo>(); // 被选择的视频
	CloudFileRequest request;
	boolean noMoreData;
	/**
	 * One-based page index, incremented before each footer request and decremented on error, but
	 * never below 1.
	 */
	int pageNumber;

	/**
	 * 转化服务器返回的结果，同时获取该列表所有的缩略图
	 */
	final List<CloudFileInfo> convertToLocalList(List<CloudFileInfo> orginalList) {
		// 服务器返回的记录结果，有可能没有sd卡的路径，有可能没有缩略图
		List<CloudFileInfo> targetList = new ArrayList<CloudFileInfo>();
		// Each record becomes a new object for the current user, tagged as a cloud video (type 1,
		// fileType "0") with an empty sdPath; type 1 is what makes DeleteFilesThread delete it on
		// the server.
		if (orginalList != null && orginalList.size() > 0) {
			for (CloudFileInfo oldfile : orginalList) {
				CloudFileInfo newfile = new CloudFileInfo();
				newfile.date = oldfile.date;
				newfile.account = TgApplication.getCurrentUser().getAccName();
				newfile.accountId = (int) TgApplication.getCurrentUser().getId();
				newfile.sdPath = "";
				newfile.id = oldfile.id;
				newfile.beginTime = oldfile.beginTime;
				newfile.endTime = oldfile.endTime;
				newfile.fileName = oldfile.fileName;
				newfile.fileType = "0";
				newfile.fileUrl = oldfile.fileUrl;
				newfile.bucketName = oldfile.bucketName;
				newfile.fileSize = oldfile.fileSize;
				newfile.type = 1;
				newfile.thumbnail = null; // 置空
				targetList.add(newfile);
				pathList.add(oldfile.fileUrl);
			}
		}
		// The thumbnail thread fills the thumbnail of these same objects, which are also added to
		// allFileList, so each EVENT_GET_THUMBNAIL_SUCCESS refresh shows them; the thread starts
		// even for an empty list.
		ThumbnailThread thread = new ThumbnailThread(targetList);
		thread.start();
		LogUtil.i("list:" + targetList.size());
		return targetList;
	}

	/**
	 * Wires the title bar, edit controls, list adapter and dialogs; it runs before loadFirstPage
	 * because the handler uses adapter and pullView. In album mode the title is video_look and the
	 * edit button is shown, otherwise the title is video_share and the button is hidden.
	 */
	private void initViews() {
		TextView centerTitle = (TextView) findViewById(R.id.tv_head_title_center);
		if (activityType == TYPE_ALBUM) {
			centerTitle.setText(getResources().getString(R.string.video_look));
		} else {
			centerTitle.setText(getResources().getString(R.string.video_share));
		}
		backIcon = (ImageView) findViewById(R.id.iv_head_title_left);
		backIcon.setOnClickListener(this);

		cancelButton = (TextView) findViewById(R.id.tv_head_title_left);
		cancelButton.setVisibility(View.GONE);
		cancelButton.setText(getResources().getString(R.string.cancel));
		cancelButton.setOnClickListener(this);

		editButton = (TextView) findViewById(R.id.tv_head_title_right);
		if (activityType == TYPE_ALBUM) {
			editButton.setVisibility(View.VISIBLE);
		} else {
			editButton.setVisibility(View.GONE);
		}
		editButton.setText(getResources().getString(R.string.edit));
		editButton.setOnClickListener(this);
		deleteButton = (TextView) findViewById(R.id.tv_delete);
		deleteButton.setOnClickListener(this);
		adapter = new AlbumOderByDateAdapter(this,selectCallback,TAG);
		MyListView list = (MyListView) findViewById(R.id.lv_album);
		View emptyView = findViewById(R.id.ll_no_data);
		ImageView iv = (ImageView) emptyView.findViewById(R.id.iv_tip);
		iv.setImageResource(R.drawable.no_image);
		// With no items, the ll_no_data view with the no_image icon is shown instead of the list.
		list.setEmptyView(emptyView);
		list.setAdapter(adapter);

		pullView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		// Header refresh is disabled; only footer pulls load further pages.
		pullView.setOnHeaderRefreshListener(null);
		pullView.setOnFooterRefreshListener(this);

		centerDialog = new DialogWhiteBGinCenter(this);
		bottomDialog = new DialogWhiteBGinBottom(this);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Messages that arrive after onDestroy are ignored.
			if (destroyed) {
				return;
			}
			switch (msg.what) {
			case EVENT_GET_LIST_FROM_CLOUD_START:
				new FileListThread(request).start();
				break;
			case EVENT_GET_LIST_FROM_CLOUD_SUCCESS:
				String json = (String) msg.obj;
				List<CloudFileInfo> list = parseFileInfoResult(json);
				// An empty page marks the end so onFooterRefresh stops requesting; a reply that
				// fails to parse also yields an empty list here.
				if (list.size() <= 0) {
					noMoreData = true;
				} else {
					noMoreData = false;
				}
				// New records are appended and the whole list is regrouped, so the adapter always
				// receives a map built from every page loaded so far.
				List<CloudFileInfo> temp = convertToLocalList(list);
				allFileList.addAll(temp);
				groupByDate(allFileList);
				adapter.notifyDataSetChanged();
				pullView.onFooterRefreshComplete();
				break;
			case EVENT_GET_LIST_FROM_CLOUD_ERRO:
				// Undoes the increment made for the failed page so that the next footer pull asks
				// for the same page again; page 1 stays at 1.
				if (pageNumber > 1) {
					pageNumber -= 1;
				}
				pullView.onFooterRefreshComplete();
				break;
			case EVENT_LOAD_COMPLETE:
				adapter.notifyDataSetChanged();
				break;
			case EVENT_EDIT_FILES:
				// 编辑之后删除了文件，需要重新组织数据并且显示
				if (dataChanged) {// 有数据改变了才重新组织数据并且显示
					// finishActivity leaves edit mode and, because dataChanged is true, clears
					// allFileList and queues a page-1 reload; the regroup below shows the emptied
					// list until that page arrives.
					finishActivity();
					groupByDate(allFileList);
					adapter.notifyDataSetChanged();
				}
				break;
			case EVENT_GET_THUMBNAIL_SUCCESS:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * The adapter reports taps through this callback; it keeps selectedFileList free of duplicates
	 * and drives selectAll and the edit button's select-all or unselect-all text.
	 */
	SelectItemCallback selectCallback = new SelectItemCallback() {

		@Override
		public void onSelectOne(CloudFileInfo file, boolean isAdd) {
			if (isAdd) {
				if (!selectedFileList.contains(file)) {
					selectedFileList.add(file);
				}
			} else {
				if (selectedFileList.contains(file)) {
					selectedFileList.remove(file);
				}
			}
			// selectAll becomes true once the selection is as large as allFileList, e.g. 3 of 3
			// selected.
			if (selectedFileList.size() < allFileList.size())
				AlbumOderByDateGridViewAdapter.selectAll = false;
			else
				AlbumOderByDateGridViewAdapter.selectAll = true;

			// Deselecting the last selected item leaves edit mode entirely through finishActivity.
			if (selectedFileList.size() == 0) {
				finishActivity();
				return;
			}

			if (selectedFileList.size() >= allFileList.size()) {
				AlbumOderByDateGridViewAdapter.selectAll = true;
				editButton.setText(getResources().getString(R.string.un_select_all));
			} else {
				AlbumOderByDateGridViewAdapter.selectAll = false;
				editButton.setText(getResources().getString(R.string.select_all));
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public boolean isSelected(CloudFileInfo file) {
			return selectedFileList.contains(file);
		}
	};

	/**
	 * Resets to page 1 and builds the request that every later page reuses; after this, only
	 * pageNum is changed.
	 */
	private void loadFirstPage() {
		pageNumber = 1;// 第一页
		request = new CloudFileRequest();
		request.accountId = "" + TgApplication.getCurrentUser().getId();
		request.pageSize = String.valueOf(PAGE_COUNT);
		request.clientId = ToolUtils.getTerminalId(this);
		request.fileType = "0";// 0代表视频
		try {
			// The sort order is a one-entry JSON array with name "2" and type "desc", URL-encoded
			// as UTF-8 into orderBy; if this throws, orderBy stays unset and the request is still
			// sent.
			JSONArray orders = new JSONArray();
			JSONObject date = new JSONObject();
			date.put("name", "2");
			date.put("type", "desc");
			orders.put(date);
			String orderBy = orders.toString();
			orderBy.replaceAll("\"", "%22");
			orderBy = URLEncoder.encode(orderBy, "utf-8");
			request.orderBy = orderBy;
		} catch (Exception e) {
			LogUtil.e("Exception -- " + e.getMessage());
		}

		handler.sendEmptyMessage(EVENT_GET_LIST_FROM_CLOUD_START);
	}

	/**
	 * Buckets files by their date string into a fresh map, keeping list order within each bucket,
	 * and hands the map to the adapter; dates are the part of beginTime before its first space.
	 */
	final void groupByDate(List<CloudFileInfo> allFileList) {
		HashMap<String, List<CloudFileInfo>> allEventHash = new HashMap<String, List<CloudFileInfo>>();
		for (CloudFileInfo image : allFileList) {
			List<CloudFileInfo> list;
			if (allEventHash.get(image.date) == null) {
				list = new ArrayList<CloudFileInfo>();
				list.add(image);
			} else {
				list = allEventHash.get(image.date);
				list.add(image);
			}
			allEventHash.put(image.date, list);
		}
		adapter.setAllImageHash(allEventHash);
	}

	/**
	 * 网络请求
	 *
	 */
	class FileListThread extends Thread {
		CloudFileRequest request;

		public FileListThread(Object object) {
			super();
			request = (CloudFileRequest) object;
		}

		@Override
		public void run() {
			super.run();
			// Blocking HTTP fetch off the main thread; a null or empty reply is posted as ERRO,
			// and anything else is posted as SUCCESS with the JSON string in msg.obj.
			String json = HttpUtil.getCloudFileList(request);
			if (TextUtils.isEmpty(json)) {
				handler.sendEmptyMessage(EVENT_GET_LIST_FROM_CLOUD_ERRO);
			} else {
				handler.sendMessage(handler.obtainMessage(EVENT_GET_LIST_FROM_CLOUD_SUCCESS, json));
			}
		}
	}

	/**
	 * Expects {result, msg:{pageBean:{recordCount}, recordList:[...]}}; result 0 with a positive
	 * recordCount yields one CloudFileInfo per record, and any other result shows the server's
	 * message when present. A missing required key throws JSONException, which is printed and
	 * leaves only the records read before it.
	 */
	protected List<CloudFileInfo> parseFileInfoResult(String json) {
		List<CloudFileInfo> list = new ArrayList<CloudFileInfo>();
		try {
			JSONObject obj = new JSONObject(json);
			if (0 == obj.getInt("result")) {
				JSONObject msg = obj.getJSONObject("msg");
				JSONObject pagebean = msg.getJSONObject("pageBean");
				if (pagebean.getInt("recordCount") > 0) {
					JSONArray files = msg.getJSONArray("recordList");
					if (files != null && files.length() > 0) {
						CloudFileInfo file;
						JSONObject singleObject;
						for (int i = 0; i < files.length(); i++) {
							file = new CloudFileInfo();
							singleObject = files.getJSONObject(i);
							file.id = singleObject.optInt("id");
							file.accountId = singleObject.optInt("accountId");
							file.account = TgApplication.getCurrentUser().getAccName();
							file.beginTime = singleObject.getString("beginTime");
							file.endTime = singleObject.getString("endTime");
							file.fileName = singleObject.getString("fileName");
							// Keeps only what follows the first slash, e.g. "abc/clip.mp4" becomes
							// "clip.mp4".
							if (singleObject.getString("fileName") != null
									&& singleObject.getString("fileName").contains("/")) {
								file.fileName = singleObject.getString("fileName").substring(
										singleObject.getString("fileName").indexOf("/") + 1);
							}
							file.fileSize = singleObject.getDouble("fileSize");
							file.fileUrl = singleObject.getString("fileUrl");
							file.bucketName = singleObject.getString("bucketName");
							file.type = 1;
							// A beginTime of the form "<day> <time>" gives "<day>"; a beginTime
							// without a space makes indexOf return -1, and substring then throws
							// StringIndexOutOfBoundsException, which the JSONException catch does
							// not handle.
							file.date = file.beginTime.substring(0, file.beginTime.indexOf(" "));
							file.fileType = "0";// 默认类型
							file.sdPath = "";
							list.add(file);
						}
					}
				}
			} else {
				if (!obj.isNull("message")) {
					ToolUtils.showTip(getActivity(), obj.getString("message"), true);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	@SuppressWarnings("unchecked")
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_head_title_left:
		case R.id.tv_head_title_left:
			finishActivity();
			break;
		// Shows a confirmation first; the text is delete_tip or upload_tip formatted with the
		// selection count, and confirming shows a non-cancelable progress dialog before
		// DeleteFilesThread starts.
		case R.id.tv_delete:
			int size = selectedFileList.size();
			if (size <= 0) {
				ToolUtils.showTip(getActivity(), R.string.select_tip);
				return;
			}
			int tip = type_edit == TYPE_DELETE ? R.string.delete_tip
					: R.string.upload_tip;
			centerDialog.setTitle(R.string.dialog_tip);
			String tip_str = String.format(getString(tip), size);
			centerDialog.setContentText(tip_str);
			centerDialog.setButtom1Text(R.string.sure,
					new CustomDialog.OnButtonClickListener() {
						public void onButtonClick(View buttonView) {
							centerDialog.dismiss();
							// 开启进度条
							showProgressDialog(getString(R.string.netLoading), false);

							new DeleteFilesThread().start();
						}
					});
			centerDialog.setButtom2Text(R.string.cancel,
					new CustomDialog.OnButtonClickListener() {
						public void onButtonClick(View buttonView) {
							centerDialog.dismiss();
						}
					});
			centerDialog.showDialog();

			break;
		// From normal state this button enters edit mode; in edit mode it toggles between
		// selecting every loaded file and none.
		case R.id.tv_head_title_right:
			// 如果在正常状态下，点击编辑按钮向底部弹窗
			if (type_edit == TYPE_NORMAL) {
				onEditClicked();
				return;
			}

			if (AlbumOderByDateGridViewAdapter.selectAll) { // 如果选中状态为全选
				selectedFileList.clear();

				editButton.setText(getResources().getString(R.string.select_all));
				AlbumOderByDateGridViewAdapter.selectAll = false;
			} else {
				selectedFileList.clear();
				selectedFileList.addAll(allFileList);

				editButton.setText(getResources().getString(R.string.un_select_all));
				AlbumOderByDateGridViewAdapter.selectAll = true;
			}
			adapter.notifyDataSetChanged();
			break;
		}

	}

	/**
	 * 编辑状态时，点击编辑按钮向底部弹出窗口
	 */
	private void onEditClicked() {
		if (type_edit == TYPE_NORMAL) {
			// Switches from normal state to delete mode and slides in the action bar.
			type_edit = TYPE_DELETE;
			setEditView();
		} else {
			// 点击编辑按钮向底部弹出窗口，显示：删除、取消按钮
			bottomDialog.setPositiveButton1(R.string.more_delete, new View.OnClickListener() {
				// 点击删除按钮
				public void onClick(View v) {
					String showText = getString(R.string.delete_tip);
					if (activityType == TYPE_DELETE) {
						showText = getString(R.string.delete_tip);
					}
					int size = selectedFileList.size();
					showText = String.format(showText, size);
					centerDialog.setContentText(showText);
					bottomDialog.dismiss();
					centerDialog.showDialog();
				}
			});
			bottomDialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
				public void onClick(View v) {
					bottomDialog.dismiss();
				}
			});
			bottomDialog.show();
		}
	}

	/**
	 * Shows cancel instead of back, sets the right button to select_all, and slides up the action
	 * button labelled delete or upload according to type_edit; the animation is loaded once and
	 * reused.
	 */
	protected void setEditView() {
		Resources resource = getResources();
		cancelButton.setVisibility(View.VISIBLE);
		backIcon.setVisibility(View.GONE);
		editButton.setText(resource.getString(R.string.select_all));

		String deleteStr = "";
		if (type_edit == TYPE_DELETE)
			deleteStr = resource.getString(R.string.delete);
		else
			deleteStr = resource.getString(R.string.upload);
		deleteButton.setText(deleteStr);

		if (showAnimation == null)
			showAnimation = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
		deleteButton.startAnimation(showAnimation);
		deleteButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 点击返回按钮或者取消按钮时的操作
	 */
	public void finishActivity() {
		// In edit mode this only leaves edit mode; outside edit mode it finishes the activity.
		if (type_edit != TYPE_NORMAL) {// 若是编辑状态，则改为非编辑状态
			type_edit = TYPE_NORMAL;

			// 刷新数据
			if (dataChanged) {
				// After a deletion the list is cleared and redrawn empty, then page 1 is requested
				// again with the existing request.
				allFileList.clear();
				handler.sendEmptyMessage(EVENT_LOAD_COMPLETE);
				pageNumber = 1;
				request.pageNum = String.valueOf(pageNumber);
				handler.sendEmptyMessage(EVENT_GET_LIST_FROM_CLOUD_START);
			} else {
				handler.sendEmptyMessage(EVENT_LOAD_COMPLETE);
			}
			dataChanged = false;

			// Resets the shared selection flag and restores the normal title controls.
			AlbumOderByDateGridViewAdapter.selectAll = false;
			editButton.setText(getResources().getString(R.string.edit));
			cancelButton.setVisibility(View.GONE);
			backIcon.setVisibility(View.VISIBLE);
			if (hideAnimation == null)
				hideAnimation = AnimationUtils.loadAnimation(
						AlbumVideoListActivity.this, R.anim.push_up_out);
			deleteButton.startAnimation(hideAnimation);
			deleteButton.setVisibility(View.GONE);
			selectedFileList.clear();
		} else {
			AlbumVideoListActivity.this.finish();
		}
	}

	/**
	 * 按下物理按键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishActivity();
			return true;
		}
		// Back is handled fully above; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_list);
		activityType = getIntent().getIntExtra(EXTRA_TYPE_ACTIVITY, TYPE_ALBUM);
		initViews();
		loadFirstPage();
	}

	class DeleteFilesThread extends Thread {

		@Override
		public void run() {
			super.run();
			// Only files with type 1 are sent to the server by id. If there are none, the local
			// sdPath copies are deleted and the result is 0. On server code 0, each selected
			// file's local copy is deleted and the file is removed from allFileList, both from
			// this background thread.
			List<Integer> idList = new ArrayList<Integer>();
			for (CloudFileInfo fileinfo : selectedFileList) {
				if (fileinfo.type == 1) {
					idList.add(fileinfo.id);
				}
			}
			int code = -1;
			if (idList.isEmpty()) {
				for (CloudFileInfo fileinfo : selectedFileList) {
					FileUtils.deleteFile(new File(fileinfo.sdPath));
					dataChanged = true;
				}
				code = 0;
				postDeleteResult(code);
				return;
			}
			String imei = ToolUtils.getImei(AlbumVideoListActivity.this);
			code = HttpUtil.deleteCloudFile(idList, imei, "0"); // 默认视频
			if (code == 0) {
				dataChanged = true;
				for (CloudFileInfo fileinfo : selectedFileList) {
					FileUtils.deleteFile(new File(fileinfo.sdPath));
					allFileList.remove(fileinfo);
				}
			}
			postDeleteResult(code);
		}
		/**
		 * Runs on the main thread: closes the progress dialog, picks the success or failure text
		 * by type_edit and code, then posts EVENT_EDIT_FILES so the handler can reload.
		 */
		private void postDeleteResult(final int code) {
			handler.post(new Runnable() {
				public void run() {
					// 关闭进度条
					dismissProgressDialog();
					// 修改界面上的编辑按钮
					setEditView();

					int resultText;
					if (type_edit == TYPE_DELETE) {
						if (code == 0) {
							resultText = R.string.delete__video_success;
						} else {
							resultText = R.string.delete__video_failed;
						}
					} else {
						if (code == 0) {
							resultText = R.string.upload_video_success;
						} else {
							resultText = R.string.upload_video_failed;
						}
					}
					ToolUtils.showTip(getActivity(), resultText);

					handler.sendEmptyMessage(EVENT_EDIT_FILES);
				}
			});
		}
	}

	private class ThumbnailThread extends Thread {
		List<CloudFileInfo> files = new ArrayList<CloudFileInfo>();

		public ThumbnailThread(List<CloudFileInfo> files) {
			this.files = files;
		}

		@Override
		public void run() {
			super.run();
			// Iterates a copy of the list, stops once destroyed is set, and posts one refresh per
			// file processed.
			List<CloudFileInfo> tempList = new ArrayList<CloudFileInfo>();
			tempList.addAll(files);
			for (CloudFileInfo file : tempList) {
				if (destroyed) {
					break;
				}
				// fileType "0" takes a 200x200 frame from the network video at fileUrl; any other
				// type takes a 200x200 image thumbnail from sdPath.
				if (file.fileType.equals("0")) {//视频获取网络截图
					file.thumbnail = ToolUtils.getNetWorkVideoThumbnail(file.fileUrl, 200, 200);
				} else {
					file.thumbnail = ToolUtils.getImageThumbnail(file.sdPath, 200, 200);
				}
				LogUtil.e("获取了一张缩略图 = " + file.thumbnail);
				handler.sendMessage(handler.obtainMessage(EVENT_GET_THUMBNAIL_SUCCESS, file));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting destroyed stops pending messages and the thumbnail loop; the static fields are
		// reset because they are shared across instances.
		destroyed = true;
		type_edit = TYPE_NORMAL;
		activityType = TYPE_ALBUM;
		selectedFileList.clear();
		pathList.clear();
		allFileList.clear();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Requests the next page unless the last one came back empty; pageNumber is raised first,
		// e.g. from 1 to 2, and the error handler lowers it again.
		if (!noMoreData) {
			pageNumber += 1;
			request.pageNum = String.valueOf(pageNumber);
			handler.sendEmptyMessage(EVENT_GET_LIST_FROM_CLOUD_START);
		} else {
			ToolUtils.showTip(getActivity(), R.string.not_data);
			pullView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
	}

	private com.tg.yj.personal.view.dialog.LoadingDialog progressDialog;

	private void showProgressDialog(String message, boolean cancelable) {
		// Any dialog already showing is dismissed first, so only one is referenced at a time.
		dismissProgressDialog();
		progressDialog = com.tg.yj.personal.view.dialog.LoadingDialog.getInstance(this, message);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
