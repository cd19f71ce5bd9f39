/*
 * Shows one device's cloud recordings for a single chosen day as a pull-to-refresh list with
 * thumbnails. onCreateView sets the day window to today, binds the adapter to fileList and puts
 * the refresh view into its header state, and the header and footer callbacks then call
 * loadFileList. loadFileList fills the shared cloudFileRequest and runs FileListTask, which parses
 * the reply, replaces or extends fileList and allFiles according to loadMore, stores the paging
 * data in pageInfo and starts ThumbnailTask to fetch preview images. Picking a date in the popup
 * moves the window to that day and refreshes again. Tapping a row opens the recording's URL in
 * PlayURLVideoActivity.
 */
package com.tg.yj.personal.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.PlayURLVideoActivity;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.entity.album.CloudFileInfo;
import com.tg.yj.personal.entity.album.CloudFileRequest;
import com.tg.yj.personal.entity.pageBean;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.utils.DensityUtils;
import com.tg.yj.personal.utils.TimeFormat;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.MyListView;
import com.tg.yj.personal.view.PullToRefreshView;
import com.tg.yj.personal.view.TimePopupWindow;
import com.tg.yj.personal.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudStrogeFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener{
    
    private MyListView listView;
    private PullToRefreshView refreshView;
    /**
     * Date in "yyyy-MM-dd" form, taken once in onCreateView and used to build the first time
     * window.
     */
    private String today;
    private View rootView;

    /**
     * Date picker opened from timeText; its listener rewrites beginTime and endTime.
     */
    TimePopupWindow timePopup;

	/**
	 * Rows the adapter shows; allFiles is cleared and filled in step with it, so both hold the
	 * same records. Both lists are created in onCreateView, so no load may start before that.
	 */
	List fileList;
    List allFiles;
	
	FileAdapter fileAdapter;
	String deviceId;
	/**
	 * One request object reused for every load; loadFileList overwrites each of its fields before
	 * every call.
	 */
	protected CloudFileRequest cloudFileRequest = new CloudFileRequest();
	private int screenWidth = 0;
	private int screenHeight = 0; 
    //加入分页信息
	private pageBean pageInfo = new pageBean();
	
    //是否加载下一页
 	boolean loadMore;
 	/**
 	 * Window bounds as "yyyy-MM-dd HH:mm:ss" strings, always one day from 00:00:01 to 23:59:59.
 	 */
 	String beginTime ;
 	String endTime ;
    
 	/**
 	 * Holder of the row most recently bound by getView, kept as a fragment field rather than a
 	 * local.
 	 */
 	ViewHolder viewHolder = null;
 	
    TextView timeText;
    /**
     * 加载云端录像列表，more为true时加载下一页
     */
    final void loadFileList(boolean more){
    	  // Example: if the last reply reported currentPage 2, a footer load requests page "3"; a
    	  // header load always asks for "1". The page size sent back is the one the server last
    	  // reported.
    	  if(more){
			   cloudFileRequest.pageNum =   (pageInfo.getCurrentPage() + 1) +"";
		  }else{
			   cloudFileRequest.pageNum =   "1";
		  }
	      cloudFileRequest.accountId = String.valueOf(TgApplication.getCurrentUser().getId());
	      cloudFileRequest.deviceId = deviceId;
	      LogUtil.i("deviceId :\u3000" + deviceId);
	      cloudFileRequest.fileType = "0";
	      cloudFileRequest.fileCategory = "2";
	      cloudFileRequest.beginTime =  beginTime;
	      cloudFileRequest.endTime = endTime;
	      cloudFileRequest.pageSize = pageInfo.getPageSize() + "";
	      cloudFileRequest.clientId = ToolUtils.getTerminalId(getActivity());
	  	  // The sort spec is a JSON array sent URL-encoded in UTF-8; if encoding fails the
	  	  // exception is only printed and orderBy keeps its earlier value.
	  	  try {
	  		  cloudFileRequest.orderBy = URLEncoder.encode("[{\"name\":\"2\",\"type\":\"desc\"}]","utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} 
	  	// The task runs asynchronously, so this method returns before any data arrives.
	  	FileListTask shareList = new FileListTask(cloudFileRequest);
	  	shareList.execute();
    }
    
    /**
     * Puts the pull-to-refresh view into its header-refreshing state; onCreateView and the date
     * listener use this rather than calling loadFileList themselves.
     */
    public void headerRefreshing(){
    	refreshView.headerRefreshing();
    }
    
  
	@Override
    public void onFooterRefresh(PullToRefreshView view) {
		// Pulling up fetches the next page and appends it to the current rows.
		loadMore = true;
		loadFileList( loadMore);
    }
    
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pulling down restarts from page one and replaces the current rows.
		loadMore = false;
		loadFileList(loadMore);
	}
	/**
	 * 加载云端文件列表
	 *
	 */
	class FileListTask extends AsyncTask<Void,Void,String>{
		CloudFileRequest request;
		public FileListTask(CloudFileRequest r){
			request = r;
		}
		@Override
		protected String doInBackground(Void... arg0) {

			return HttpUtil.getCloudFileList(request);
		}
		@Override
		protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A null reply skips all parsing, but both refresh indicators are still closed
				// below.
				if(result != null){
					LogUtil.d("play share device list"+ result);
					JSONObject sharedObj;
					try {
						sharedObj = new JSONObject(result);

	        			String ret = sharedObj.getString("result");
	        			String msg = sharedObj.getString("message");

	        			// Only a result of "0" is parsed; any other value shows the server's
	        			// message as a tip and leaves the list as it was.
	        			if(ret.equals("0") )
	        			{
	        				JSONObject jobj2 = sharedObj.getJSONObject("msg");
	        				JSONArray  ary   = jobj2.optJSONArray("recordList");

	        				// Without a recordList the rows and pageInfo stay unchanged.
	        				if (null != ary) {
	        					// Clearing happens only here, after a usable reply, so a failed
	        					// header refresh keeps the old rows on screen.
	        					if(!loadMore){
	        						fileList.clear();
	        						 allFiles.clear();
	        					}
	        					for(int i = 0; i < ary.length(); i++){ //ary(获取的当前页的信息)
	        						JSONObject fileInfo = ary.getJSONObject(i);
	        						CloudFileInfo file = new CloudFileInfo();
	        						file.fileName =  fileInfo.optString("fileName");
	        						file.fileSize = fileInfo.optDouble("fileSize");
	        						file.fileUrl = fileInfo.optString("fileUrl");
	        						file.setBegintime(fileInfo.optString("beginTime"));
	        						file.setEndtime(fileInfo.optString("endTime"));
	        						file.setId(fileInfo.optInt("id"));
	        						allFiles.add(file);
	        						fileList.add(file);

	        					} 

	        					// Thumbnails are fetched after the rows are shown, so new rows
	        					// first appear with the default icon.
	        					fileAdapter.setFiles(fileList);
	        					fileAdapter.notifyDataSetChanged();

	        					ThumbnailTask task = new ThumbnailTask();
	        					task.execute();

        						// getJSONObject throws if pageBean is missing; the catch below
        						// then leaves pageInfo at its previous value even though the rows
        						// were already updated.
        						JSONObject pageBeanObj = jobj2.getJSONObject("pageBean");
        						 if(pageBeanObj != null){
	    	        					pageInfo = new pageBean();
	    	        					pageInfo.setCurrentPage(pageBeanObj.optInt("currentPage"));
	    	        					pageInfo.setPageCount(pageBeanObj.optInt("pageCount"));
	    	        					pageInfo.setPageSize(pageBeanObj.optInt("pageSize"));
	    	        					pageInfo.setRecordCount(pageBeanObj.optInt("recordCount"));
	    	        					pageInfo.setBeginPageIndex(pageBeanObj.optInt("beginPageIndex"));
	    	        					pageInfo.setEndPageIndex(pageBeanObj.optInt("endPageIndex"));
	    	        				}
	        				}
	        			}else{
							ToolUtils.showTip(getActivity(), msg,true);
	        			}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			// Both indicators are closed whichever one started the load.
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
		}	
	}
    
	/**
	 * 后台加载录像缩略图，完成后刷新列表
	 */
	class ThumbnailTask extends AsyncTask<Void,Void,String>{

		@Override
		protected String doInBackground(Void... arg0) {

			for(int i=0; i < allFiles.size(); i++ ){
				((CloudFileInfo)fileList.get(i)).thumbnail = ToolUtils.getNetWorkVideoThumbnail(((CloudFileInfo)fileList.get(i)).fileUrl, 200, 200);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
				super.onPostExecute(result);
				fileAdapter.notifyDataSetChanged();
		}
	} 
	
	/**
	 * Adapter over a list it holds by reference, so changes FileListTask makes to fileList show
	 * after notifyDataSetChanged; item ids are just positions.
	 */
	class FileAdapter extends BaseAdapter{
        private List files;
		
		public void setFiles(List files){
			this.files = files;
		}
		
		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override 
		public View getView(final int position, View contentView, ViewGroup arg2) {
			CloudFileInfo videoFile = (CloudFileInfo) files.get(position);
			// Recycled rows reuse the holder stored in the view's tag, so findViewById runs only
			// when a row is first inflated.
			if (contentView == null) {
				viewHolder = new ViewHolder();
				contentView = LayoutInflater.from(getActivity()).inflate(R.layout.item_cloudstroge_fragment, arg2, false);
				viewHolder.dateText = (TextView) contentView.findViewById(R.id.back_date);
				viewHolder.durationText = (TextView) contentView.findViewById(R.id.play_total_time);
				viewHolder.verticalLine = (View) contentView.findViewById(R.id.back_v_line);
				viewHolder.titleLayout = (RelativeLayout) contentView.findViewById(R.id.back_rl_title);
				viewHolder.thumbnailView = (ImageView) contentView.findViewById(R.id.back_image);
				viewHolder.playButton = (ImageView) contentView.findViewById(R.id.back_paly);
				viewHolder.circleView = (ImageView) contentView.findViewById(R.id.back_circle);
				contentView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) contentView.getTag();
			}
			RelativeLayout.LayoutParams vLineLayoutParams = (RelativeLayout.LayoutParams) viewHolder.verticalLine
					.getLayoutParams();

			// The timeline line on the first row starts 9dp lower than on the others, so it does
			// not stick out above the first entry.
			if (position == 0) {
				vLineLayoutParams.topMargin = DensityUtils.dp2px(
						getActivity(), 9.0F);
			} else {
				vLineLayoutParams.topMargin = 0;
			}

			// The line is stretched from the row's title block to the bottom of its content block.
			vLineLayoutParams.addRule(RelativeLayout.ALIGN_TOP,
					R.id.back_rl_title);
			vLineLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,
					R.id.back_rl_content);
			viewHolder.verticalLine.setLayoutParams(vLineLayoutParams);

			// Characters 11 to 18 of a "yyyy-MM-dd HH:mm:ss" begin time are the HH:mm:ss part, so
			// begin times must be at least 19 characters long.
			viewHolder.dateText.setText(videoFile.getBegintime().subSequence(11, 19));
			viewHolder.durationText.setText(TimeFormat.getTimeSubtraction(videoFile.getEndtime(), videoFile.getBegintime()));
			// thumbnail stays null until ThumbnailTask fills it in.
			if(videoFile.thumbnail == null){
				viewHolder.thumbnailView.setImageDrawable(getResources().getDrawable(R.drawable.video_normal_icon));
			}else{
				LogUtil.i("image-----"+ (position));
				viewHolder.thumbnailView.setImageBitmap(videoFile.thumbnail);
			}
			
			return contentView;
		}
		
	}
	/**
	 * Cached child views of one row layout, stored as the row's tag.
	 */
	class ViewHolder {
		ImageView circleView;
		TextView dateText;// 开始时间
		TextView durationText;// 时长
		View verticalLine;// 竖线
		RelativeLayout titleLayout;
		ImageView thumbnailView;
		ImageView playButton;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_cloud_stroge, container, false);

        listView = (MyListView) rootView.findViewById(R.id.lv);
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.pull_to_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        timeText = (TextView) rootView.findViewById(R.id.tv_time);
        
        // The first window covers today from 00:00:01 to 23:59:59.
        today = TimeFormat.formatDate("yyyy-MM-dd", new Date());
        endTime = today+ " 23:59:59";
    	LogUtil.e("endTime----"+ endTime + "  nowDate : " + today);
        beginTime = today + " 00:00:01";
        timeText.setText(today);
        Bundle args = getArguments();
        // The fragment must be created with an arguments Bundle; a missing "deviceId" falls back
        // to 1, and the value is kept as text and parsed back to long on item click.
        deviceId = String.valueOf(args.getLong("deviceId",1));
        
     // 尺寸
     		DisplayMetrics dm = new DisplayMetrics();
     		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
     		screenWidth = dm.widthPixels;
     		screenHeight = dm.heightPixels;
     		 // The lists must exist before headerRefreshing and before the adapter is given
     		 // fileList.
     		 allFiles=new ArrayList();
     		 fileList=new ArrayList();
     		headerRefreshing();
     		timePopup = new TimePopupWindow(getActivity(), TimePopupWindow.Type.YEAR_MONTH_DAY);
     		// 选择日期后查询当天的云端录像
     		timePopup.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

     			@Override
     			public void onTimeSelect(String timeString) {
     				// An empty selection from the picker leaves the window unchanged.
     				if (timeString.equals("")) {
     					return;
     				}else{
     					timeText.setText(timeString);
     					beginTime = timeString + " 00:00:01";
     					endTime = timeString + " 23:59:59";
     					LogUtil.e("endTime----"+ endTime + "  nowDate : " + today);
     					headerRefreshing();
     				}
     			}
     		});
     		fileAdapter = new FileAdapter();
     		fileAdapter.setFiles(fileList);
     		listView.setAdapter(fileAdapter);
     		
     		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
     			@Override
     			public void onItemClick(AdapterView<?> arg0, View view,
     					int position, long id) {
     				// The player gets the recording URL plus the device id and file id.
     				CloudFileInfo file = (CloudFileInfo) arg0.getItemAtPosition(position);
     				startActivity(new Intent(getActivity(), PlayURLVideoActivity.class).putExtra(PlayURLVideoActivity.EXTRA_VIDEO_PATH, file.fileUrl)
     						.putExtra("deviceId", Long.parseLong(deviceId)).putExtra("fileId", file.id));
     			}
     			   	
     		});
     		
     		
     		timeText.setOnClickListener(new View.OnClickListener() {
     			
     			@Override
     			public void onClick(View v) {
     				// The picker is anchored to the bottom of the hosting activity's
     				// fragment_cloudstroge view and opens at the current date.
     				timePopup.showAtLocation(getActivity().findViewById(R.id.fragment_cloudstroge),
     						Gravity.BOTTOM, 0, 0, new Date());
     			}
     		});

        return rootView;
    }

}
