/*
 * Shows a paged list of videos of share type "1" for the current account, with pull-down to reload
 * from page 1 and pull-up to load the next page. requestVideo sets loadMode and starts
 * QuerySplendidListTask. On a successful reply, that task clears or extends videoList, which is
 * shared with SplendidAdapter, and replaces page with the server's page bean. Both refresh
 * indicators are closed in every case. setClickNum lets a host raise one entry's hit count in
 * place.
 */
package com.tg.yj.personal.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.SplendidAdapter;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.entity.LiveInfo;
import com.tg.yj.personal.entity.pageBean;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.request.VideoListRequest;
import com.tg.yj.personal.utils.LiveInfoListUtils;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.MyListView;
import com.tg.yj.personal.view.PullToRefreshView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplendidFragment extends Fragment implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private PullToRefreshView refreshView;
	private MyListView listView;
	/**
	 * Shared by reference with the adapter, so changes appear only after notifyDataSetChanged.
	 */
	private List videoList = new ArrayList<>();
	private SplendidAdapter adapter;
	private pageBean page = new pageBean();
	private VideoListRequest request;
	// 0 replaces the list with the loaded page, 1 appends to it
	private int loadMode = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_splendid, container, false);
		listView = (MyListView) view.findViewById(R.id.lv_splendid);
		adapter = new SplendidAdapter(getActivity(), videoList);
		listView.setAdapter(adapter);
		refreshView = (PullToRefreshView) view
				.findViewById(R.id.pull_to_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		return view;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// There is no end-of-data check here, so every pull-up sends a request for the next page.
		getMoreVideoList();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getVideoList();
	}

	public void headerRefreshing() {
		refreshView.headerRefreshing();
	}

	public void getVideoList() {
		requestVideo(1);
	}
	
	public void getMoreVideoList() {
		// Example: if the last reply reported current page 4, this asks for page 5 and appends it.
		requestVideo(page.getCurrentPage() + 1);
	}
	
	/**
	 * Increments the hits of only the first entry with a matching id, then redraws whether or not
	 * one was found.
	 */
	public void setClickNum(int videoId) {
		for (int i = 0; i < videoList.size(); i++) {
			if (((LiveInfo)videoList.get(i)).getId() == videoId) {
				((LiveInfo)videoList.get(i)).setHits(((LiveInfo)videoList.get(i)).getHits()+1);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * The parameter page shadows the field, so the stored page size must be read through
	 * this.page.
	 */
	public void requestVideo(int page) {
		if (page == 1) loadMode = 0;
		else loadMode = 1;
        request = new VideoListRequest();
        // Only the account id is set here, not a share account id.
        request.setShareType("1");
        request.setClientId(ToolUtils.getImei(getActivity()));
        request.setAccId(TgApplication.getCurrentUser().getId()+"");
        request.setPageNum(page);
        request.setPageSize(this.page.getPageSize());
		try {
			request.setOrderBy(URLEncoder.encode("[{\"name\":\"1\",\"type\":\"desc\"}]","utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        new QuerySplendidListTask(request).execute();
	}
	
	class QuerySplendidListTask extends AsyncTask<Void, Void, String> {
    	VideoListRequest request;
    	public QuerySplendidListTask(VideoListRequest request) {
    		this.request = request;
    	}
		@Override
		protected String doInBackground(Void... params) {
			return HttpUtil.queryVideoList(request);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					String resultCode = jsonObj.getString("result");
					String errMsg = jsonObj.getString("message");
					if (!resultCode.equals("0")) {
						ToolUtils.showTip(getActivity(), errMsg, true);
					} else {
						 LiveInfoListUtils.parseLoginJson(jsonObj.getJSONObject("msg"));
						 List liveInfos = LiveInfoListUtils.getLiveInfos();
						 // An empty page leaves the existing list in place, even when loadMode
						 // asked for replacement.
						 if (liveInfos.size() > 0) {
							 if (loadMode == 0) videoList.clear();
							 videoList.addAll(liveInfos);
							 adapter.notifyDataSetChanged();
						 }
						 // Replaced only on a successful reply, so a failed load keeps the old
						 // current page and the next pull-up retries the same page.
						 page = LiveInfoListUtils.getPageBean();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Both indicators are closed regardless of which gesture started the load or how the
			// reply turned out.
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
		}
    }

}
