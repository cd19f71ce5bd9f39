/*
 * Lists the .mp4 recordings found in the user's folder on external storage, newest first, each
 * with its time and camera label, and loads their thumbnails in the background. onCreate calls
 * showView, which wires the list listeners and calls getVideoFile. getVideoFile reads and sorts
 * the folder through getFileList, builds the rows in lvi, and starts a thumbnail chain at index 0.
 * Each GetThumbnailRunnable decodes one thumbnail on its own thread and posts the next index to
 * handler, which starts the next worker and refreshes the list, so thumbnails load one after
 * another. A long press toggles edit mode, and the ActionModePopupBar callbacks act on the
 * isChecked flags held in lvi.
 */
package com.tg.yj.personal.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.ActionModePopupBar;
import com.tg.yj.personal.adapter.FileInfo;
import com.tg.yj.personal.adapter.VideoInfo;
import com.tg.yj.personal.utils.ToolUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

// 查看视频文件列表
public class VideoListActivity extends BaseActivity implements ActionModePopupBar.OnPopupModeActionListeners
{
	/**
	 * Message posted by each thumbnail worker; arg1 carries the index of the next row to load.
	 */
	private static final int MSG_WHAT_UPDATE_THUMBNAIL = 0;

	private ImageView iv_back, iv_no_video;
	private TextView tv_title;
	private ListView lv_video;
	private VideoListAdapter adapter;
	/**
	 * File entries from the video folder, sorted newest first, then replaced by the .mp4 subset
	 * that ToolUtils.filterBySuffix returns.
	 */
	private ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
	/**
	 * Rows backing the adapter, so list positions are indexes into it; the delete action replaces
	 * it with a new list rather than editing it.
	 */
	private List<VideoInfo> lvi = new ArrayList<VideoInfo>();
	/**
	 * Collects each row's path in row order while getVideoFile builds lvi.
	 */
	private ArrayList<String> ls = new ArrayList<String>();
	/**
	 * Held in a field so the confirm and cancel listeners built in doDelete can dismiss the dialog
	 * created after them.
	 */
	Dialog d;
	private ActionModePopupBar ampb;
	/**
	 * True while multi-select mode is on: a tap then toggles a row's check instead of playing it,
	 * and getView shows the selection overlay.
	 */
	private boolean isEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);
		initTitle();
		showView();
		// Created after showView; the list listeners only reach ampb on user taps, which come
		// after onCreate returns.
		ampb = new ActionModePopupBar(this);
	}
	
	// 显示视频列表
	private void showView()
	{
		iv_no_video = (ImageView) findViewById(R.id.iv_no_video);
		
		lv_video = (ListView) findViewById(R.id.lv_video_list);
		adapter = new VideoListAdapter();
		lv_video.setAdapter(adapter);
		lv_video.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				 // Positions match lvi indexes because getCount returns lvi.size().
				 VideoInfo vi = lvi.get(position);
				if (isEdit)
				{
					vi.setIsChecked(!vi.getIsChecked());                          
					// The bar is given the recounted number of checked rows after each toggle.
					ampb.changeChecked(getSelectedItem());
					adapter.notifyDataSetChanged();
				}
				else
				{
					File file = new File(vi.getPath());
					Intent intent = new Intent();
					// Opens the file in any app that handles ACTION_VIEW for its MIME type.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					String type = getMIMEType(file);
					intent.setDataAndType(Uri.fromFile(file), type);
					startActivity(intent);
				}
			}
		});
		lv_video.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The long press is the only switch into edit mode and also switches out; leaving
				// does not clear the checks, so earlier selections show again when edit mode
				// returns. Returning true consumes the press so no item click follows.
				if (isEdit)
				{
					isEdit = false;                                    
					adapter.notifyDataSetChanged();                              
					ampb.dismiss();
				}
				else
				{
					isEdit = true;
					adapter.notifyDataSetChanged();
					ampb.show();
				}

				return true;
			}
		});

		getVideoFile();
	}

	@SuppressLint("DefaultLocale") private String getMIMEType(File f)
	{
		String type = "";
		String fName = f.getName();
		String end = fName.substring(fName.lastIndexOf("."), fName.length()).toLowerCase();
		if (end.equals(".mp4"))
		{
			type = "video/*";
		}
		else
		{
			type = "*/*";
		}

		return type;
	}

	public void initTitle()
	{
		iv_back = (ImageView) findViewById(R.id.iv_inner_title_left);
		iv_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		tv_title = (TextView) findViewById(R.id.tv_inner_title_center);
		tv_title.setText(getString(R.string.default_video_name));
	}

	/**
	 * Counts the checked rows; the popup bar shows this number.
	 */
	public int getSelectedItem()
	{
		int count = 0;
		for (int i = 0; i < lvi.size(); i++)
		{
			if (lvi.get(i).getIsChecked())
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Appends one FileInfo per folder entry, folders included, then sorts the whole list. A null
	 * array, which listFiles returns when the path is not a readable directory, leaves fileList
	 * unchanged.
	 */
	private void getFileList(File[] files)
	{
		if (files != null)
		{ // 先遍历文件夹
			if (files.length > 0)
			{
				for (int i = 0; i < files.length; i++)
				{
					File file = files[i];
					FileInfo fileInfo = new FileInfo();
					fileInfo.setName(file.getName());
					fileInfo.setPath(file.getPath());
					fileInfo.setLastModified(file.lastModified());
					fileList.add(fileInfo);
				}
				Collections.sort(fileList, new FileComparator());
			}
		}
	}
	public class FileComparator implements Comparator<FileInfo>
	{
		public int compare(FileInfo file1, FileInfo file2)
		{ // 排序
			// Sorts newest first; two files with equal timestamps compare as equal.
			if (file1.getLastModified() == file2.getLastModified())
			{
				return 0;
			}
			// With timestamps 200 and 100, file1 is newer, so -1 puts it first.
			return (file1.getLastModified() > file2.getLastModified() ? -1 : 1);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Created on the main thread, so row updates and notifyDataSetChanged run there. Each message
	 * starts the worker for the next index, then redraws the rows to show the bitmap just stored.
	 */
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_WHAT_UPDATE_THUMBNAIL:
					getThumbnail(msg.arg1);
					adapter.notifyDataSetChanged();
					break;

				default:
					break;
			}
		}

	};

	public void getVideoFile()
	{
		File f = new File(ToolUtils.getSDPath(this) + ToolUtils.getUserParh(this, true));
		getFileList(f.listFiles());
		fileList = ToolUtils.filterBySuffix(fileList, ".mp4");
		// With no .mp4 files, a placeholder image replaces the list.
		if (fileList.size() <= 0)
		{
			iv_no_video.setVisibility(View.VISIBLE);
			lv_video.setVisibility(View.GONE);
		}
		else 
		{
			// Each file's lastModified is shown in local time, to the second.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (int i = 0; i < fileList.size(); i++)
			{
				VideoInfo vi = new VideoInfo();
				vi.setPath(fileList.get(i).getPath());
				vi.setTime(sdf.format(new Date(fileList.get(i).getLastModified())));
				String path = vi.getPath();
				// The camera label is the text between the last "/" and the last "." with the
				// slash and the recording's time (yyyyMMddHHmmssSSS, as PlayVideoActivity names
				// it) dropped: "/20150101120000123cam1.mp4" gives "cam1". A shorter file name
				// gives an empty label.
				String name = path.substring(path.lastIndexOf("/"), path.lastIndexOf("."));
				vi.setCamera(name.length() >= 18 ? name.substring(18) : "");
				lvi.add(vi);
				ls.add(vi.getPath()); 
			}
			// Starts the chain; every finished worker posts the next index, so only one decode
			// runs at a time.
			getThumbnail(0);
		}
		adapter.notifyDataSetChanged();
	}

	public void getThumbnail(int i)
	{
		// This bound ends the chain: with 3 rows, indexes 0, 1 and 2 start workers, and the
		// message carrying 3 stops.
		if (i < lvi.size())
		{
			new Thread(new GetThumbnailRunnable(i)).start();
		}
	}
	/**
	 * Runs off the main thread; it posts the next index even when the file is gone or the decode
	 * fails, so the chain moves past missing files.
	 */
	class GetThumbnailRunnable implements Runnable
	{

		int i;
		
		public GetThumbnailRunnable(int i)
		{
			this.i = i;
		}
		@Override
		public void run()
		{
			List<VideoInfo> list = lvi;
			if (i < list.size() && new File(list.get(i).getPath()).exists())
			{
				// Decodes a 540 by 360 frame of MINI_KIND through ToolUtils; this is the slow step
				// that needs its own thread.
				Bitmap b = ToolUtils.getVideoThumbnail(list.get(i).getPath(), 540, 360, MediaStore.Video.Thumbnails.MINI_KIND);
				// lvi can be replaced by the delete action while this worker is running, so the
				// item is taken from the list read above.
				if (i < list.size())
				{
					list.get(i).setThumbnail(b);
				}
			}
			// The index is bumped before posting, so arg1 is the next row.
			handler.obtainMessage(MSG_WHAT_UPDATE_THUMBNAIL,++i,0).sendToTarget();
		}

	}

	/**
	 * Draws rows straight from lvi; getItem and getItemId return fixed values, and the click
	 * listeners read lvi themselves.
	 */
	class VideoListAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return lvi.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered; the ViewHolder in the tag
			// avoids repeated findViewById calls.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(VideoListActivity.this).inflate(R.layout.list_item_video, null);
				holder.rl_select = (RelativeLayout) convertView.findViewById(R.id.list_item_rl_select);
				holder.iv_video = (ImageView) convertView.findViewById(R.id.list_item_iv_video);
				holder.tv_camera = (TextView) convertView.findViewById(R.id.list_item_tv_video_camera);
				holder.tv_time = (TextView) convertView.findViewById(R.id.list_item_tv_video_time);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			VideoInfo vi = lvi.get(position);
			// Until the worker for this row has stored a bitmap, the row shows the dark background
			// colour.
			if (vi.getThumbnail() != null)
			{
				holder.iv_video.setImageBitmap(vi.getThumbnail());
			}
			else
			{
				holder.iv_video.setBackgroundColor(getResources().getColor(R.color.dark_bg));
			}
			holder.tv_time.setText(vi.getTime());
			holder.tv_camera.setText(getString(R.string.video_from) + vi.getCamera());

			// The overlay needs both edit mode and a check, so checks kept after leaving edit mode
			// stay hidden.
			if (isEdit && vi.getIsChecked())
			{
				holder.rl_select.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.rl_select.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder
		{
			RelativeLayout rl_select;
			ImageView iv_video;
			TextView tv_time;
			TextView tv_camera;
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Removing the pending update stops the thumbnail chain at the step it would have started
		// next.
		handler.removeMessages(MSG_WHAT_UPDATE_THUMBNAIL);
	}

	@Override
	public void onBackPressed()
	{
		// In edit mode, Back closes the popup bar and leaves the screen open.
		if (isEdit)
		{
			ampb.dismiss();
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void doCancel()
	{
		// Leaves edit mode but keeps the check flags.
		isEdit = false;                                            
		adapter.notifyDataSetChanged();                                       
	}

	@Override
	public void doDelete()
	{
		// The confirm dialog opens only when at least one row is checked; otherwise a tip asks for
		// a selection.
		if (getSelectedItem() > 0)
		{
			View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_delete, null);

			TextView tv_title = (TextView) dialogView.findViewById(R.id.dialog_tv_picture_title);
			tv_title.setText(getString(R.string.delete_title));

			TextView tv_content = (TextView) dialogView.findViewById(R.id.dialog_tv_picture_content);
			tv_content.setText(getString(R.string.delete_video));

			Button btn_confirm = (Button) dialogView.findViewById(R.id.dialog_btn_delete_confirm);
			Button btn_cancel = (Button) dialogView.findViewById(R.id.dialog_btn_delete_cancel);

			btn_confirm.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Builds a new list of the unchecked rows, deleting each checked row's file,
					// then swaps it into lvi; a running thumbnail worker keeps the list reference
					// it read earlier.
					ArrayList<VideoInfo> aii = new ArrayList<VideoInfo>();

					for (int i = 0; i < lvi.size(); i++)
					{
						VideoInfo ii = lvi.get(i);
						if (!ii.getIsChecked())
							aii.add(ii);
						else
							ToolUtils.deleteFile(new File(ii.getPath()));
					}
					lvi = aii;
					if (lvi.size() <= 0)
					{
						// The bar is closed once no rows remain.
						ampb.dismiss();
					}
					adapter.notifyDataSetChanged();
					// Zero, because every checked row was just removed.
					ampb.changeChecked(0);
					d.dismiss();
				}
			});

			btn_cancel.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					d.dismiss();
				}
			});
			// Built after the listeners, so d is set before either button can be tapped.
			d = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog);
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d.setContentView(dialogView);
			d.show();

		}
		else
		{
			ToolUtils.showTip(this, R.string.select_cannot_none);
		}
	}

	@Override
	public void doSelectAll()
	{
		selectAllOrNone(true);
		// All rows are now checked, so the count is the list size.
		ampb.changeChecked(lvi.size());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void doSelectNone()
	{
		selectAllOrNone(false);
		ampb.changeChecked(0);
		adapter.notifyDataSetChanged();
	}

	public void selectAllOrNone(boolean selectAll)
	{
		for (int i = 0; i < lvi.size(); i++)
		{
			lvi.get(i).setIsChecked(selectAll);
		}
	}
}
