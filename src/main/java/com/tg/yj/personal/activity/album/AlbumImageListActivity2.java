/*
 * Shows the user's photo album as a day-grouped grid that merges images stored on the device with
 * a paged list fetched from a cloud service, and lets the user delete or upload selected images.
 * List state changes go through the main-thread handler. A cloud fetch runs on a worker thread,
 * and its parsed page sets cloudLoadPending and triggers a local scan that sets syncPending;
 * startSync proceeds only once both flags are set. Syncing downloads cloud images missing locally,
 * merges both lists, posts the result for date grouping and starts a thumbnail thread that reposts
 * the list as thumbnails load. Uploads, successful deletes, broadcasts and finished downloads
 * re-enter the same path by posting scan or fetch messages.
 */
package com.tg.yj.personal.activity.album;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.tg.yj.personal.utils.DownLoadUtil;
import com.tg.yj.personal.utils.DownLoadUtil.DownloadCloudFileCallback;
import com.tg.yj.personal.utils.FileUtils;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.DialogWhiteBGinBottom;
import com.tg.yj.personal.view.DialogWhiteBGinCenter;
import com.tg.yj.personal.view.MyListView;
import com.tg.yj.personal.view.PullToRefreshView;
import com.tg.yj.personal.view.PullToRefreshView.OnHeaderRefreshListener;
import com.tg.yj.personal.utils.LogUtil;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumImageListActivity2 extends BaseActivity implements
		OnClickListener, DownloadCloudFileCallback, OnHeaderRefreshListener,
		com.tg.yj.personal.view.PullToRefreshView.OnFooterRefreshListener {
	
	
	public static final String TAG = AlbumImageListActivity2.class
			.getSimpleName();

	/**
	 * Message codes for the handler; the switch matches the first two by their literal values 1
	 * and 2.
	 */
	public static final int EVENT_GET_LIST_FROM_SD_START = 1;
	public static final int EVENT_GET_LIST_FROM_CLOUD_START = 2;
	public static final int EVENT_GET_LIST_FROM_CLOUD_SUCCESS = 4;
	public static final int EVENT_LOAD_COMPLETE = 6;
	public static final int EVENT_EDIT_FILES = 8;
	/**
	 * Broadcast actions registered in onCreate; DELETE_PIC carries the image path in the "path"
	 * extra.
	 */
	public static final String ACTION_UPDATE_ALBUM = "com.tg.yj.personal.UPDATE_ALBUM";
	public static final String ACTION_DELETE_PIC = "com.tg.yj.personal.DELETE_PIC";
	/**
	 * Turns a local file's last-modified time into the day key used for grouping.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
			Locale.CHINESE);
	PullToRefreshView refreshView;

	public static final int TYPE_DELETE = 0;
	public static final int TYPE_UPLOAD = 1;
	public static final int TYPE_NORMAL = -1;
	/**
	 * Current edit mode, one of the three TYPE_ constants; it is static, so it outlives the
	 * instance, and onDestroy resets it to TYPE_NORMAL.
	 */
	public static int type_edit = TYPE_NORMAL;
	/**
	 * Page size sent with each cloud request; a page shorter than this marks the end of the cloud
	 * list.
	 */
	public static final int PAGE_COUNT = 25; // 每页数据条数
	/**
	 * Local-only entries (type 0) gathered by collectUploadable; upload mode selects only from
	 * these.
	 */
	List uploadableFiles = new ArrayList(); // 可以上传的文件
	List selectedItems = new ArrayList(); // 选中的文件
	private ActionReceiver updateReceiver;
	/** 本地图片路径 */
	public static ArrayList pathList = new ArrayList();
	/**
	 * Holds only the most recently fetched cloud page, because the success case clears it before
	 * adding.
	 */
	List cloudFiles = new ArrayList(); // 云端文件
	/**
	 * Starts as the scanned device images, but the load-complete case replaces it with whatever
	 * list was posted, which after a sync is the merged cloud-plus-local list.
	 */
	List localFiles = new ArrayList(); // 本地文件
	CloudFileRequest request;
	/**
	 * Maps a day string to its entries; rebuilt by groupByDate and read by collectUploadable.
	 */
	private HashMap imagesByDate;
	private Animation showAnimation;
	private Animation hideAnimation;
	DialogWhiteBGinCenter centerDialog;
	DialogWhiteBGinBottom bottomDialog;
	boolean noMoreData;
	/**
	 * 1-based cloud page number, reset by prepareRequest and advanced by footer pulls.
	 */
	int pageNum;
	/**
	 * These two flags gate startSync: it runs only when both are set and then clears both, so one
	 * sync runs per pair of cloud result and local scan.
	 */
	boolean cloudLoadPending = false;
	boolean syncPending = false;
	/**
	 * Tips are shown only while this is true, so results that arrive in the background are not
	 * shown.
	 */
	boolean resumed = true;
	/**
	 * Set in onDestroy and read by ThumbnailThread on its own thread to stop early.
	 */
	private boolean destroyed;

	/** headview */
	private ImageView headLeftIcon;
	private TextView headLeftText;
	private TextView headRightText;

	private TextView deleteButton;
	private AlbumOderByDateAdapter adapter;
	/**
	 * Set by worker threads after an upload or delete succeeds; finishActivity uses it to choose
	 * between a full reload and a plain resync.
	 */
	private boolean dataChanged; // 数据是否已更新
	/**
	 * Created in a field initializer on the main thread, so it uses that thread's looper; worker
	 * threads only post messages or runnables to it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@SuppressWarnings({ "unused", "unchecked" })
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Local scan: rescan the device and mark the local side ready. startSync does nothing
			// until the cloud side is ready too.
			case 1:
				showProgressDialog(false);
				// 读取本地图片后尝试与云端列表同步
				localFiles = scanLocalImages();
				syncPending = true;
				startSync();
				break;
			// Cloud fetch: request page pageNum on a worker thread. The dialog opened here is
			// closed by the load-complete case.
			case 2:
				showProgressDialog(false);
				request.pageNum = String.valueOf(pageNum);
				CloudListThread cloudListThread = new CloudListThread(request);
				cloudListThread.start();
				break;
			case EVENT_GET_LIST_FROM_CLOUD_SUCCESS:
				LogUtil.e("已加载第 " + pageNum + " 页图片");
				List filesFromCloud = parseFileInfoResult((String) msg.obj);
				cloudFiles.clear();
				if (filesFromCloud.size() > 0) {
					cloudFiles.addAll(filesFromCloud);
					// Example: a full page of 25 may have more after it, so the footer stays
					// enabled; a page of 10 was the last one, so the footer is disabled.
					if (filesFromCloud.size() < PAGE_COUNT) { // 已加载完全部图片
						noMoreData = true;
						refreshView.setEnableFooter(false); // 禁用尾部
					} else { // 仍有更多图片可供加载
						noMoreData = false;
						refreshView.setEnableFooter(true); // 启用尾部
					}
				} else { // 无更多图片
					noMoreData = true;
					refreshView.setEnableFooter(false); // 禁用尾部
				}
				// Mark the cloud side ready and rescan the device, which sets syncPending and lets
				// startSync run.
				cloudLoadPending = true;
				handler.sendEmptyMessage(EVENT_GET_LIST_FROM_SD_START);
				break;
			case EVENT_LOAD_COMPLETE:
				closeProgressDialog();
				// The posted list becomes localFiles. startSync usually returns at once here,
				// because it clears both flags before posting this message.
				localFiles = (List) msg.obj;
				startSync();
				groupByDate(localFiles);
				// Ends any footer-pull state, whether or not a pull was running.
				refreshView.onFooterRefreshComplete();
				break;

			// Expects msg.obj to be a two-element list: the edited file infos first, then the ids
			// that failed.
			case EVENT_EDIT_FILES:
				List targetList = (List) msg.obj;
				List fileInfoList = (List) ((List) msg.obj).get(0);
				List failedIds = (List) ((List) msg.obj).get(1);
				if (fileInfoList != null && fileInfoList.size() == 1) {
					cloudFiles.remove(fileInfoList.get(0));
					localFiles.removeAll(targetList);
					CloudFileInfo remoteFileInfo = (CloudFileInfo) targetList
							.get(0);
					LogUtil.d("######## fileName = "
							+ remoteFileInfo.getFileName());
					List tempRemoteFiles = new ArrayList();
					tempRemoteFiles.addAll(cloudFiles);
					for (int i = 0; i < tempRemoteFiles.size(); i++) {
						if (((CloudFileInfo) tempRemoteFiles.get(i))
								.getFileName().equals(
										remoteFileInfo.getFileName())) {
							cloudFiles.remove(i);
						}
					}
					targetList.removeAll(cloudFiles);
				} else {
					// Several files: drop them from the cloud list, then remove from the local
					// list only those whose id did not fail.
					cloudFiles.removeAll(fileInfoList);
					for (Iterator it = targetList.iterator(); it.hasNext();) {
						if (failedIds.contains(((CloudFileInfo) it.next())
								.getId()))
							it.remove();
					}

					localFiles.removeAll(targetList);
				}

				// With the cloud side already marked ready, the next local scan syncs straight
				// away against the updated cloud list.
				cloudLoadPending = true;
				handler.sendEmptyMessage(EVENT_GET_LIST_FROM_SD_START);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Switches the header and bottom button into edit mode. The button text follows type_edit, so
	 * callers set type_edit first.
	 */
	protected void setEditView() {
		headLeftText.setVisibility(View.VISIBLE);
		headLeftIcon.setVisibility(View.GONE);
		headRightText
				.setText(getResources().getString(R.string.select_all));
		if (type_edit == TYPE_DELETE) {
			deleteButton
					.setText(getResources().getString(R.string.delete));
		} else {
			deleteButton
					.setText(getResources().getString(R.string.upload));
		}

		// Animations are loaded once and reused on later calls.
		if (showAnimation == null)
			showAnimation = AnimationUtils.loadAnimation(this,
					R.anim.push_up_in);
		deleteButton.startAnimation(showAnimation);
		deleteButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Parses one cloud page response into entries. On a non-zero result it shows the server
	 * message if one is present; on malformed JSON it logs the error. In both cases it returns an
	 * empty list, not null.
	 */
	protected List parseFileInfoResult(String result) {
		List cloudfiles = new ArrayList();
		try {
			JSONObject object = new JSONObject(result);
			if (object.getInt("result") == 0) {
				JSONObject obj = object.getJSONObject("msg");
				JSONObject pageBean = obj.getJSONObject("pageBean");
				if (pageBean.getInt("recordCount") > 0) {
					JSONArray jsonArray = obj.getJSONArray("recordList");
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							CloudFileInfo info = new CloudFileInfo();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							info.id = jsonObject.optInt("id");
							info.accountId = jsonObject.optInt("accountId");
							info.account = TgApplication.getCurrentUser()
									.getAccName();
							info.beginTime = jsonObject.optString("beginTime");
							info.endTime = jsonObject.optString("endTime");
							info.fileName = jsonObject.optString("fileName");
							// Keeps only what follows the first slash, e.g. "dir/tg_1.jpg" becomes
							// "tg_1.jpg", so cloud names line up with local file names.
							if (jsonObject.optString("fileName") != null
									&& jsonObject.optString("fileName")
											.contains("/"))
								info.fileName = jsonObject.optString("fileName")
										.substring(
												jsonObject.optString("fileName")
														.indexOf("/") + 1);
							info.fileSize = jsonObject.optDouble("fileSize");
							info.fileUrl = jsonObject.optString("fileUrl");
							info.bucketName = jsonObject.optString("bucketName");
							// type 1 marks a cloud entry and type 0 a local one; DeleteThread and
							// collectUploadable branch on this.
							info.type = 1;
							// The day key is the part of beginTime before its first space.
							info.date = info.beginTime.substring(0,
									info.beginTime.indexOf(" "));
							info.fileType = "1";
							// fileType "1" makes the equals check false, so this uses
							// getUserPath(this, false), the same directory that scanLocalImages
							// lists.
							info.sdPath = FileUtils.getUserPath(this,
									info.fileType.equals("0"))
									+ "/" + info.fileName;
							cloudfiles.add(info);
						}
					}
				}
			} else {
				if (!object.isNull("message"))
					showTextTip(object.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cloudfiles;
	}

	/**
	 * 开始文件同步
	 */
	final void startSync() {
		// Both the local scan and the cloud page must have arrived; whichever arrives first just
		// returns here.
		if (!syncPending)
			return;

		if (!cloudLoadPending)
			return;

		// The flags are cleared before posting, so the load-complete message, which calls
		// startSync again, does not repeat the sync.
		syncPending = false;
		cloudLoadPending = false;

		List downloadInfos = new ArrayList();

		// Nothing on either side: post an empty list so the grid shows its empty view.
		if (localFiles.isEmpty() && cloudFiles.isEmpty()) {
			handler.sendMessage(handler.obtainMessage(EVENT_LOAD_COMPLETE,
					cloudFiles));
		} else if (localFiles.isEmpty() && !cloudFiles.isEmpty()) {
			// Cloud only: download every cloud entry and show the cloud list meanwhile. This
			// branch starts no thumbnail thread.
			downloadInfos.addAll(cloudFiles);
			if (downloadInfos.size() > 0) {
				showProgressDialog(false,
						getResources().getString(R.string.sync_file));
				new DownLoadUtil.DownloadCloudFileTask(
						AlbumImageListActivity2.this, this)
						.execute(downloadInfos);
			}

			handler.sendMessage(handler.obtainMessage(EVENT_LOAD_COMPLETE,
					cloudFiles));
		} else if (cloudFiles.isEmpty() && !localFiles.isEmpty()) {
			// Local only: show the local list and load its thumbnails.
			handler.sendMessage(handler.obtainMessage(EVENT_LOAD_COMPLETE,
					localFiles));
			new ThumbnailThread(localFiles).start();
		} else {

			// Both present: download cloud entries that are not found locally, with contains using
			// CloudFileInfo.equals. Example: cloud {A, B} and local {B, C} downloads A and shows
			// A, B, C.
			for (Iterator it = cloudFiles.iterator(); it.hasNext();) {
				CloudFileInfo cloudFileInfo = (CloudFileInfo) it.next();
				if (!localFiles.contains(cloudFileInfo)) {
					downloadInfos.add(cloudFileInfo);
					LogUtil.i("Start download file ：" + cloudFileInfo.fileName);
				}
			}
			if (downloadInfos.size() > 0) {
				LogUtil.e("downloadInfos.size() = " + downloadInfos.size());
				showProgressDialog(false,
						getResources().getString(R.string.sync_file));
				new DownLoadUtil.DownloadCloudFileTask(
						AlbumImageListActivity2.this, this)
						.execute(downloadInfos);
			}

			// The merged list puts cloud entries first, then adds each local entry not already
			// present.
			List allFiles = new ArrayList();
			allFiles.addAll(cloudFiles);
			for (Iterator it1 = localFiles.iterator(); it1.hasNext();) {
				Object localFile = it1.next();
				if (!allFiles.contains(localFile))
					allFiles.add(localFile);
			}
			handler.sendMessage(handler.obtainMessage(EVENT_LOAD_COMPLETE,
					allFiles));
			new ThumbnailThread(allFiles).start();
		}
	}

	private void showResTip(int i) {
		if (resumed)
			ToolUtils.showTip(this, i);
	}

	private void showTextTip(String str) {
		if (resumed)
			ToolUtils.showTip(this, str, true);
	}

	/**
	 * 将列表按天分组，并交给适配器显示
	 * 
	 * @param infos
	 */
	private void groupByDate(List infos) {
		// A fresh map is built on each call, so days with no entries left disappear. Entries keep
		// the input order within a day.
		imagesByDate = new HashMap();
		for (Iterator it = infos.iterator(); it.hasNext();) {
			ArrayList tempList;
			CloudFileInfo pic = (CloudFileInfo) it.next();
			if (imagesByDate.get(pic.date) == null) {
				tempList = new ArrayList();
				tempList.add(pic);
			} else {
				tempList = (ArrayList) imagesByDate.get(pic.date);
				tempList.add(pic);
			}
			imagesByDate.put(pic.date, tempList);
		}
		// Hands the whole map to the adapter for display.
		adapter.setAllImageHash(imagesByDate);
	}

	/**
	 * 初始化view 获取view 
	 */
	private void initViews() {
		
		((TextView) findViewById(R.id.tv_head_title_center)).setText(getResources().getString(R.string.pic_look));
		headLeftIcon = (ImageView) findViewById(R.id.iv_head_title_left);
		headLeftIcon.setOnClickListener(this);

		headLeftText =  (TextView) findViewById(R.id.tv_head_title_left);
		headLeftText.setVisibility(View.GONE);
		headLeftText.setText(this.getResources().getString(
				R.string.cancel));
		headLeftText.setOnClickListener(this);

		headRightText = (TextView) findViewById(R.id.tv_head_title_right);
		headRightText.setVisibility(View.VISIBLE);
		headRightText.setText(this.getResources().getString(
				R.string.edit));
		headRightText.setOnClickListener(this);

		deleteButton = (TextView) findViewById(R.id.tv_delete);	
		deleteButton.setOnClickListener(this);
		
		adapter = new AlbumOderByDateAdapter(this, selectCallback, TAG);
		MyListView listView = (MyListView) findViewById(R.id.lv_album);
		View noDatalinlayout = findViewById(R.id.ll_no_data);
		ImageView iv_tip = (ImageView) noDatalinlayout.findViewById(R.id.iv_tip);
		iv_tip.setImageResource(R.drawable.no_image);
		// The no-data layout with its image appears while the adapter is empty.
		listView.setEmptyView(noDatalinlayout);
		listView.setAdapter(adapter);
		refreshView = (PullToRefreshView)findViewById(R.id.pull_to_refresh_view);
		// No header listener is set; only footer pulls, which load the next page, reach this
		// activity.
		refreshView.setOnHeaderRefreshListener(null);
		refreshView.setOnFooterRefreshListener(this);
		
		centerDialog = new DialogWhiteBGinCenter(this);
		bottomDialog = new DialogWhiteBGinBottom(this);
	}

	final List scanLocalImages() {
		List imageList = new ArrayList();
		try {
			File[] files = new File(FileUtils.getUserPath(this, false))
					.listFiles();
			if ((files != null) && (files.length > 0)) {
				// Walks the directory listing from its last element to its first.
				for (int i = files.length - 1; i >= 0; i--) {
					File file = files[i];
					// Matches by case-sensitive path suffix, so only names ending exactly in
					// ".jpg" or ".bmp" pass.
					boolean isImage = (file.getAbsolutePath().endsWith(".jpg")
							|| file.getAbsolutePath().endsWith(".bmp") ? true
							: false);

					if (isImage) {
						// Only file names containing "tg_" are kept.
						if (!file.getName().contains("tg_"))
							continue;

						Date lastDate = new Date(file.lastModified());
						String date = dateFormat.format(lastDate);
						CloudFileInfo info = new CloudFileInfo();
						info.account = TgApplication.getCurrentUser()
								.getAccName();
						info.accountId = (int) TgApplication.getCurrentUser()
								.getId();
						info.date = date;
						info.sdPath = file.getPath();
						info.fileName = file.getName();
						info.fileType = "1";
						// type 0 marks the entry as local, which makes it uploadable.
						info.type = 0;
						imageList.add(info);

						pathList.add(file.getPath());
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends the scan, and the entries collected so far are still returned.
			LogUtil.e("Exception --- " + e.getMessage());
		}
		LogUtil.i("imageList:" + imageList.size());
		return imageList;
	}

	/**
	 * 收集可以执行操作的文件
	 */
	final void collectUploadable() {
		// Cleared first, and left empty if nothing has been grouped yet.
		uploadableFiles.clear();
		if (imagesByDate == null)
			return;

		for (Iterator localIterator = imagesByDate.entrySet().iterator(); localIterator
				.hasNext();) {
			ArrayList fileList = (ArrayList) ((Map.Entry) localIterator.next())
					.getValue();
			for (Iterator fileListIt = fileList.iterator(); fileListIt
					.hasNext();) {
				CloudFileInfo file = (CloudFileInfo) fileListIt.next();
				if (file.type == 0)
					uploadableFiles.add(file);
			}
		}
	}

	/**
	 * 当点击列表和选择事件时，传递的callback对象，主要是使headview的左右两侧的状态发生变化。
	 */
	SelectItemCallback selectCallback = new SelectItemCallback() {

		// Delete mode toggles any file directly. Upload mode ignores files that are not uploadable
		// and sends the rest through operation: an empty choseList makes operation add the file,
		// while selectedItems, which contains it, makes operation remove it.
		@Override
		public void onSelectOne(CloudFileInfo file, boolean isAdd) {
			if (type_edit == TYPE_DELETE) {
				if (isAdd)
					selectedItems.add(file);
				else
					selectedItems.remove(file);
			} else if (uploadableFiles.indexOf(file) >= 0)
				operation(uploadableFiles.indexOf(file), isAdd ? new ArrayList() : selectedItems);
		}

		@Override
		public boolean isSelected(CloudFileInfo file) {
			return selectedItems.contains(file);
		}

		@Override
		public void init() {
			// Switches to delete mode with an empty selection and resets the pull state.
			refreshView.initPull();
			type_edit = TYPE_DELETE;
			selectedItems.clear();
			setEditView();
		}

		@Override
		public void operation(int position, List choseList) {
			// Toggles the uploadable file at position, using choseList to decide whether it is
			// already chosen.
			if (choseList.contains(uploadableFiles.get(position))) {
				selectedItems.remove(uploadableFiles.get(position));
			} else {
				selectedItems.add(uploadableFiles.get(position));
			}

			int i = 0;
			// A selection as large as localFiles counts as all selected, e.g. 3 of 3 shows
			// "unselect all". After a sync, localFiles is the merged list.
			if (selectedItems.size() == localFiles.size()) {
				headRightText.setText(getResources().getString(
						R.string.un_select_all));
				AlbumOderByDateGridViewAdapter.selectAll = true;
			} else {
				// Otherwise the label reads "unselect all" if choseList holds any uploadable file,
				// and "select all" if not.
				for (Iterator localIterator = choseList.iterator(); localIterator
						.hasNext();) {
					Object item = localIterator.next();
					if (uploadableFiles.contains(item)) {
						i = 1;
						break;
					}
				}
				if (i == 0) {
					headRightText.setText(getResources().getString(
							R.string.select_all));
				} else {
					headRightText.setText(getResources().getString(
							R.string.un_select_all));
				}
			}
		}
	};

	/**
	 * 
	 * 显示编辑选项
	 */
	private void showOperationMenu() {
		bottomDialog.setPositiveButton1(R.string.more_delete, new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Delete option: enter delete mode with nothing selected and redraw the grid.
				type_edit = TYPE_DELETE;
				setEditView();
				selectedItems.clear();  
				bottomDialog.dismiss();
				AlbumOderByDateGridViewAdapter.selectAll = false;
				adapter.notifyDataSetChanged();
			}
			
		});
		bottomDialog.setPositiveButton2(R.string.more_upload, new OnClickListener() {

					@Override
					public void onClick(View v) {
							// Upload option: gather the local-only files. If there are none, show
							// a tip and leave edit mode at once.
							AlbumOderByDateGridViewAdapter.selectAll = false;
							selectedItems.clear();
							type_edit = TYPE_UPLOAD;
							collectUploadable();
							if (type_edit == TYPE_UPLOAD) {
								if (uploadableFiles.size() == 0) {
									AlbumOderByDateGridViewAdapter.selectAll = false;
									showResTip(R.string.select_tip_2);
									finishActivity();
									return;
								}
							}
							setEditView();
							bottomDialog.dismiss();
							adapter.notifyDataSetChanged();
					}
				});
		
		bottomDialog.setCancelButton(R.string.cancel, new OnClickListener(){

			@Override
			public void onClick(View v) {
				bottomDialog.dismiss();
			}
		});
		bottomDialog.show();
	}

	/**
	 * Uploads each file in turn on a worker thread and counts successes and failures in the shared
	 * fields, then posts a summary and a cloud refetch to the main thread.
	 */
	class UploadThread extends Thread {
		List items;

		public UploadThread(List list) {
			items = list;
		}

		@Override
		public void run() {
			super.run();
			uploadedCount = 0;

			for (int i = 0; i < items.size(); i++) {
				CloudFileInfo info = (CloudFileInfo) items.get(i);
				// The third argument is the device IMEI with the file's index appended; for index
				// 2 it is the IMEI followed by "2".
				int res = HttpUtil.uploadCloudFileList(TgApplication
						.getCurrentUser().getId(), "",
						ToolUtils.getImei(AlbumImageListActivity2.this) + i,
						1, info);
				if (res == 0) {
					uploadedCount++;
					dataChanged = true;
				} else {
					failedCount++;
				}
			}
			// UI work is posted back to the handler's thread.
			handler.post(new Runnable() {

				@Override
				public void run() {
					closeProgressDialog();
					showTextTip(getString(R.string.upload_result, uploadedCount, failedCount));
					handler.sendEmptyMessage(EVENT_GET_LIST_FROM_CLOUD_START);
				}
			});
		}
	}

	/**
	 * Written by UploadThread and read in the posted summary; the confirm click sets both to zero
	 * before each upload run.
	 */
	int uploadedCount = 0;
	int failedCount = 0;

	/**
	 * Deletes the given entries: cloud entries through one server request, local files on disk.
	 */
	class DeleteThread extends Thread {
		List files = new ArrayList();

		
		public DeleteThread(List list) {
			files = list;
		}
		
		/**
		 * Runs on the handler's thread. Success refetches the cloud list; failure only shows a
		 * tip.
		 */
		private void postResult(final int res) {
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					closeProgressDialog();
					if (res == 0) {
						showTextTip(getString(R.string.delete_finish));
						handler.sendEmptyMessage(EVENT_GET_LIST_FROM_CLOUD_START);
					} else {
						showTextTip(getString(R.string.delete_fail));
					}
				}
			});
		}

		@Override
		public void run() {
			super.run();
			List fileList = new ArrayList();
			for (Iterator all = files.iterator(); all.hasNext();) {
				CloudFileInfo info = (CloudFileInfo) all.next();
				// Collect the ids of cloud entries only.
				if (info.type == 1) {
					fileList.add(Integer.valueOf(info.id));
				}
			}
			// No cloud entries: delete the files on disk and report success without a server call.
			if (fileList.isEmpty()) {
				for (Iterator all = files.iterator(); all.hasNext();) {
					CloudFileInfo info = (CloudFileInfo) all.next();
					FileUtils.deleteFile(new File(info.sdPath));
					dataChanged = true;
				}
				postResult(0);
			} else {
				// At least one cloud entry: delete all cloud ids in one request. Only a result of
				// 0 also removes the disk copies of every given entry; otherwise nothing is
				// deleted locally.
				int res = HttpUtil.deleteCloudFile(fileList,
						ToolUtils.getImei(AlbumImageListActivity2.this), "1");
				if (res == 0) {
					dataChanged = true;
					for (Iterator all = files.iterator(); all.hasNext();) {
						CloudFileInfo info = (CloudFileInfo) all.next();
						FileUtils.deleteFile(new File(info.sdPath));
					}
				}
				postResult(res);
			}
		}

	}

	/**
	 * 系统头部leftLayout的点击事件，切换编辑状态
	 * 获取键盘返回键事件
	 * 重置状态
	 */
	public void finishActivity() {
		// In edit mode this only leaves the mode; in normal mode it closes the screen.
		if (type_edit != TYPE_NORMAL) {

			if (type_edit == TYPE_UPLOAD)
				uploadableFiles.clear();

			type_edit = TYPE_NORMAL;
			
			// If data changed, do a full reload (local scan, then cloud fetch). If not, set both
			// flags and rerun the sync on the lists already held.
			if (dataChanged) {
				handler.sendEmptyMessage(EVENT_GET_LIST_FROM_SD_START);
				handler.sendEmptyMessage(EVENT_GET_LIST_FROM_CLOUD_START);
			} else {
				cloudLoadPending = true;
				syncPending = true;
				startSync();
			}
			dataChanged = false;
			
			AlbumOderByDateGridViewAdapter.selectAll = false;
			headRightText.setText(getResources().getString(R.string.edit));
			headLeftText.setVisibility(View.GONE);
			headLeftIcon.setVisibility(View.VISIBLE);
			if (hideAnimation == null)
				hideAnimation = AnimationUtils.loadAnimation(this,
						R.anim.push_up_out);
			deleteButton.startAnimation(hideAnimation);
			deleteButton.setVisibility(View.GONE);
			selectedItems.clear();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon and the cancel text share the same exit handling.
		case R.id.iv_head_title_left:
		case R.id.tv_head_title_left:
			finishActivity();
			break;
		case R.id.tv_head_title_right:
			// Normal mode opens the operation menu; edit mode toggles select-all, using the shared
			// selectAll flag as the current state.
			if (type_edit == TYPE_NORMAL) {
				showOperationMenu();
			} else {
				if (AlbumOderByDateGridViewAdapter.selectAll == true) {
					selectedItems.clear();
					headRightText.setText(getResources().getString(
							R.string.select_all));
					AlbumOderByDateGridViewAdapter.selectAll = false;
				} else {
					selectedItems.clear();
					// Upload mode selects only uploadable files; delete mode selects the union of
					// cloud and local entries, without duplicates.
					if (type_edit == TYPE_UPLOAD) {
						selectedItems.addAll(uploadableFiles);
					} else {
						selectedItems.addAll(cloudFiles);
						for (Iterator it = localFiles.iterator(); it.hasNext();) {
							Object localFile = it.next();
							if (!selectedItems.contains(localFile))
								selectedItems.add(localFile);
						}
					}
					headRightText.setText(getResources().getString(
							R.string.un_select_all));
					AlbumOderByDateGridViewAdapter.selectAll = true;
				}
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.tv_delete:
			// Asks for confirmation with the count filled into the tip, e.g. 3 selected puts 3
			// into the string.
			int selectedItemCount = selectedItems.size();
			if (selectedItemCount > 0) {
				int res_id;
				if (type_edit == TYPE_DELETE) {
					res_id = R.string.delete_tip;
				} else {
					res_id = R.string.upload_tip;
				}
				centerDialog.setTitle(R.string.dialog_tip);
				centerDialog.setContentText(String.format(getString(res_id),selectedItemCount));
				centerDialog.setButtom1Text(R.string.sure,new OnClickListener() {

							@Override
							public void onClick(View v) {
								centerDialog.dismiss();
								if (type_edit == TYPE_DELETE) {
									showProgressDialog(false,
											getString(R.string.loading));
									// The workers get copies because selectedItems is cleared
									// right after they start.
									DeleteThread deleteThread = new DeleteThread(
											new ArrayList(selectedItems));
									deleteThread.start();
								} else {
									uploadedCount = 0;
									failedCount = 0;
									showProgressDialog(false,
											getString(R.string.loading));
									UploadThread uploadThread = new UploadThread(
											new ArrayList(selectedItems));
									uploadThread.start();
								}
								selectedItems.clear();
							}
						});
						
				centerDialog.setButtom2Text(R.string.cancel,new OnClickListener() {

							@Override
							public void onClick(View v) {
								centerDialog.dismiss();
							}
						});
				centerDialog.showDialog();
			} else {
				showResTip(type_edit == TYPE_DELETE ? R.string.select_tip
						: R.string.select_tip_2);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Loads 200x200 thumbnails for a copy of the list and reposts that copy as load-complete after
	 * each one, so the grid fills in step by step. It stops early once the activity is destroyed.
	 */
	private class ThumbnailThread extends Thread {

		List items = new ArrayList();

		public ThumbnailThread(List list) {
			items = list;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			super.run();
			List tempList = new ArrayList();
			tempList.addAll(items);
			for (Iterator getIterator = tempList.iterator(); getIterator
					.hasNext();) {
				CloudFileInfo info = (CloudFileInfo) getIterator.next();

				if (destroyed)
					break;

				// fileType "0" entries take a thumbnail from their URL; all others take it from
				// the file at sdPath.
				if (info.fileType.equals("0")) {
					info.thumbnail = ToolUtils.getNetWorkVideoThumbnail(
							info.fileUrl, 200, 200);

				} else {
					info.thumbnail = ToolUtils.getImageThumbnail(info.sdPath,
							200, 200);
				}
				LogUtil.e("获取了一张缩略图 = " + info.thumbnail);
				// Each repost also replaces localFiles with this copy and regroups it.
				handler.sendMessage(handler.obtainMessage(
						EVENT_LOAD_COMPLETE, tempList));
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_list);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_UPDATE_ALBUM);
		filter.addAction(ACTION_DELETE_PIC);

		updateReceiver = new ActionReceiver();
		// From API 33 the receiver is registered as not exported, so other apps cannot deliver
		// these actions to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(updateReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(updateReceiver, filter);
		}
		// Views are set up before prepareRequest, because the queued messages use refreshView and
		// the adapter.
		initViews();
		prepareRequest();

	}

	/**
	 * Starts on page 1 and queues a local scan, then a cloud fetch. Both run after onCreate
	 * returns, and by then request is filled in.
	 */
	private void prepareRequest() {
		pageNum = 1;
		handler.sendEmptyMessage(EVENT_GET_LIST_FROM_SD_START);
		request = new CloudFileRequest();
		request.accountId = TgApplication.getCurrentUser().getId() + "";
		request.pageSize = String.valueOf(PAGE_COUNT);
		request.clientId = ToolUtils.getTerminalId(this);
		request.fileType = "1";
		try {
			// Builds the sort spec as a one-entry descending JSON array, then URL-encodes it as
			// UTF-8.
			JSONArray array = new JSONArray();
			JSONObject object = new JSONObject();
			object.put("name", "2");
			object.put("type", "desc");
			array.put(object);
			String orderBy = array.toString();
			orderBy.replaceAll("\"", "%22");
			String orderByStr = URLEncoder.encode(orderBy, "utf-8");
			request.orderBy = orderByStr;
		} catch (Exception e) {
			// If building or encoding fails, orderBy stays unset and the fetch still goes ahead.
			LogUtil.e("Exception -- " + e.getMessage());
		}
		handler.sendEmptyMessage(EVENT_GET_LIST_FROM_CLOUD_START);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops running thumbnail threads and resets the static mode and path list so a new
		// instance starts clean.
		destroyed = true;
		type_edit = TYPE_NORMAL;
		selectedItems.clear();
		pathList.clear();
		unregisterReceiver(updateReceiver);
	}

	/**
	 * Fetches one page on a worker thread and passes the raw response to the handler, which parses
	 * it on the main thread.
	 */
	class CloudListThread extends Thread {
		CloudFileRequest request;

		public CloudListThread(CloudFileRequest request) {
			this.request = request;
		}

		@Override
		public void run() {
			super.run();
			String result = HttpUtil.getCloudFileList(request);
			handler.sendMessage(handler.obtainMessage(
					EVENT_GET_LIST_FROM_CLOUD_SUCCESS, result));

		}
	}

	private class ActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Album update: full reload of both sides.
			if (ACTION_UPDATE_ALBUM.equals(action)) {
				showProgressDialog(false);
				handler.sendEmptyMessage(EVENT_GET_LIST_FROM_SD_START);
				handler.sendEmptyMessage(EVENT_GET_LIST_FROM_CLOUD_START);
			} else if (ACTION_DELETE_PIC.equals(action)) {
				// Deletes one image: collect the local entries at this path plus the cloud entries
				// with the same file name, and delete them together.
				String path = intent.getStringExtra("path");
				List localFileInfos = new ArrayList();
				String localFileName = "";
				for (Iterator it = localFiles.iterator(); it.hasNext();) {
					CloudFileInfo localFileInfo = (CloudFileInfo) it.next();
					if (localFileInfo.sdPath.equals(path)) {
						localFileInfos.add(localFileInfo);
						localFileName = localFileInfo.getFileName();
					}
				}
				for (Iterator it1 = cloudFiles.iterator(); it1.hasNext();) {
					CloudFileInfo cloudFileInfo = (CloudFileInfo) it1.next();
					if (cloudFileInfo.getFileName().equals(localFileName)) {
						localFileInfos.add(cloudFileInfo);
					}
				}
				DeleteThread deleteThread = new DeleteThread(localFileInfos);
				deleteThread.start();
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// More pages remain: fetch the next one. cloudLoadPending is set here and again by the
		// success case.
		if (!noMoreData) {
			pageNum++;
			request.pageNum = String.valueOf(pageNum);
			cloudLoadPending = true;
			handler.sendEmptyMessage(EVENT_GET_LIST_FROM_CLOUD_START);
		} else {
			// No more pages: show a tip and end the pull at once.
			showResTip(R.string.not_data);
			refreshView.onFooterRefreshComplete();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	public void onDownloadStart(int progress) {
		LogUtil.i("child_count:" + progress);
	}

	@Override
	public void onDownloadProgress(int progress) {
		LogUtil.i("child_progress:" + progress);
		LogUtil.d("已同步" + progress + "个文件！");
	}

	@Override
	public void onDownloadEnd(List downloadInfos) {
		// A null list returns without touching the dialog; an empty list closes it; a non-empty
		// list shows a success tip and reloads both sides.
		if (downloadInfos == null)
			return;

		if (downloadInfos.size() != 0) {
			showResTip(R.string.sync_success);
			handler.sendEmptyMessage(EVENT_GET_LIST_FROM_SD_START);
			handler.sendEmptyMessage(EVENT_GET_LIST_FROM_CLOUD_START);
		} else {
			closeProgressDialog();
		}
	}

	private com.tg.yj.personal.view.dialog.LoadingDialog progressDialog;

	private void showProgressDialog(boolean cancelable) {
		showProgressDialog(cancelable, null);
	}

	private void showProgressDialog(boolean cancelable, String message) {
		// Closes any earlier dialog first, so only one is tracked at a time.
		closeProgressDialog();
		progressDialog = com.tg.yj.personal.view.dialog.LoadingDialog.getInstance(this, message);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	private void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The reference is cleared even when the dialog was not showing, so the next show creates
		// a new one.
		progressDialog = null;
	}
}
