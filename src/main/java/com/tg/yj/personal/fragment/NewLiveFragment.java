/*
 * Shows one category of live videos in a two-column grid and loads them page by page with
 * pull-to-refresh. It is built the same way as the hot-live list but asks for a different sort
 * order. A header pull reloads page 1 and a footer pull asks for the page after the one last
 * reported. NewLiveVideoListTask fetches each page in the background and merges it on the UI
 * thread into liveInfos, the list shared with the adapter. loadMode is set per request and read
 * when the response arrives, and it chooses between replacing and appending.
 */
package com.tg.yj.personal.fragment;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.NewLiveAdapter;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.entity.LiveInfo;
import com.tg.yj.personal.entity.pageBean;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.request.VideoListRequest;
import com.tg.yj.personal.utils.LiveInfoListUtils;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.MyGridView;
import com.tg.yj.personal.view.PullToRefreshView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewLiveFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{
	private MyGridView gridView;
	private NewLiveAdapter adapter;
	private PullToRefreshView refreshView;
	/**
	 * The adapter wraps this same list, so it is only mutated in place and followed by
	 * notifyDataSetChanged.
	 */
	private List liveInfos = new ArrayList();
	/**
	 * Updated from each successful response; its current page and page size shape the next
	 * request.
	 */
	private pageBean pageInfo = new pageBean();
	private VideoListRequest request;
	/**
	 * 0 for a first-page reload that replaces the list, 1 for a later page that is appended.
	 */
	private int loadMode = 0;
	private String videoType;
	
	private void loadFirstPage(){
		getVideoList(1);
	}
	
	public void getMoreVideoList(){
		// Example: after page 4 was reported, a footer pull requests page 5 in append mode.
		int currentPage = pageInfo.getCurrentPage();
		getVideoList(currentPage+1);
	}
	
	public void getVideoList(int pageNum){
		if(pageNum==1){
			loadMode = 0;
		}else{
			loadMode = 1;
		}
		request = new VideoListRequest();
		request.setShareType("0");
		request.setSearchType("0");
		// The keyword is the category string taken from the arguments in onCreateView.
		request.setKeyWord(videoType);
		request.setClientId(ToolUtils.getImei(getActivity()));
		request.setAccId(TgApplication.getCurrentUser().getId()+"");
		request.setPageNum(pageNum);
		request.setPageSize(pageInfo.getPageSize());
		try {
			// Same URL-encoded JSON sort spec as the hot-live list, except that the name value
			// here is "1".
			request.setOrderBy(URLEncoder.encode("[{\"name\":\"1\",\"type\":\"desc\"}]","utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		NewLiveVideoListTask  task = new NewLiveVideoListTask (request);
		task.execute();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_live, container, false);
		gridView = (MyGridView) view.findViewById(R.id.lv_new_live);
		adapter = new NewLiveAdapter(getActivity(), liveInfos);
		gridView.setAdapter(adapter);
		gridView.setNumColumns(2);
		refreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		// Must be read before headerRefreshing on the next line, since the load it leads to uses
		// this value as the keyword.
		videoType = getArguments().getString("videoType");
		refreshView.headerRefreshing();
		return view;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		getMoreVideoList();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadFirstPage();
	}

	/**
	 * 点击播放时，增加点击量
	 * @param id
	 */
	public void setClickNum(int id){
			// Only the first item with a matching id gets one more hit; the grid is redrawn
			// whether or not a match was found.
			for(int i = 0; i<liveInfos.size();i++){
				if(((LiveInfo)liveInfos.get(i)).getId()==id){
					((LiveInfo)liveInfos.get(i)).setHits(((LiveInfo)liveInfos.get(i)).getHits()+1);
					break;
				}
			}
		adapter.notifyDataSetChanged();
	}
	
	
	class NewLiveVideoListTask extends AsyncTask<Void, Void, String> {
		VideoListRequest request;

		public NewLiveVideoListTask(VideoListRequest request) {
			this.request = request;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			return HttpUtil.queryVideoList(request);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result goes straight to stopping the refresh indicators.
			if (result != null) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					String authFlag = jsonObj.getString("result");
					String message = jsonObj.getString("message");
					if (authFlag.equals("0")) {// 认证成功
						JSONObject json = jsonObj.getJSONObject("msg");
						LiveInfoListUtils.parseLoginJson(json);
						List liveInfoList = LiveInfoListUtils
								.getLiveInfos();
						// An empty page changes nothing on screen, even on reload, but paging info
						// is still replaced below.
						if (liveInfoList.size() > 0) {
							if(loadMode==0){
								liveInfos.clear();
							}
							liveInfos.addAll(liveInfoList);
	                        adapter.notifyDataSetChanged();
						}
						pageInfo = LiveInfoListUtils.getPageBean();
					}else {
						// On a non-zero result, the server's message is shown to the user instead.
						ToolUtils.showTip(getActivity(), message, true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Both indicators are stopped, so neither stays spinning whichever pull started the
			// load.
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
		}
	}
}
