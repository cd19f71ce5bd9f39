/*
 * Shows the current user's videos of share type "0" as a paged list, reloading from page 1 on
 * pull-down and adding the next page on pull-up. requestVideo builds a VideoListRequest and starts
 * QueryShareListTask. When the reply arrives, that task replaces or extends videoList according to
 * loadMode, updates page and noMoreData, and closes both refresh indicators. videoList is shared
 * with ShareAdapter, so each change is followed by notifyDataSetChanged. For deletion,
 * deleteSelectedVideos reads the adapter's selection flags and sends the chosen ids through
 * DeleteShareTask, which removes those entries on success and always leaves edit mode.
 */
package com.tg.yj.personal.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.ShareAdapter;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareFragment extends Fragment implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{
	private PullToRefreshView refreshView;
	private MyListView listView;
	/**
	 * The adapter holds this same list, so any change here shows only after notifyDataSetChanged.
	 */
	private List videoList = new ArrayList<>();
	ShareAdapter adapter;
	/**
	 * Holds the page state from the last successful reply: its current page drives
	 * getMoreVideoList, and its page size goes out with every request.
	 */
	private pageBean page = new pageBean();
	private VideoListRequest request;
	CheckBox editCheckBox;
	// 0 replaces the list with the loaded page, 1 appends to it
	private int loadMode = 0;
	/**
	 * Set by each page that comes back: true when it is shorter than the page size, which blocks
	 * footer loading until a later full page, e.g. after a header refresh.
	 */
	private boolean noMoreData = false;
	private LinearLayout scrollLayout;
	/**
	 * Entries picked for deletion, kept as objects so DeleteShareTask removes them by equality
	 * rather than by position.
	 */
	private List selectedVideos;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_share, container, false);
		listView = (MyListView) view.findViewById(R.id.lv_share);
		adapter = new ShareAdapter(getActivity(), videoList);
		listView.setAdapter(adapter);
		refreshView = (PullToRefreshView) view
				.findViewById(R.id.pull_to_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		editCheckBox = (CheckBox) view.findViewById(R.id.cb_edit_video);
		scrollLayout = (LinearLayout) view.findViewById(R.id.ll_scroll);
		// Moves focus to the outer layout; setUserVisibleHint repeats this whenever the page
		// becomes visible again.
		scrollLayout.setFocusable(true);
		scrollLayout.setFocusableInTouchMode(true);
		scrollLayout.requestFocus();
		scrollLayout.requestFocusFromTouch();
		editCheckBox.setOnCheckedChangeListener(new ShareEditCheckListener(
				ShareFragment.this));
		return view;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// No request is sent in this case, so the footer indicator has to be closed here or it
		// would stay open.
		if (noMoreData) {
			ToolUtils.showTip(getActivity(), R.string.not_data);
			refreshView.onFooterRefreshComplete();
		}
		else getMoreVideoList();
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
		// Example: after a reply whose current page is 2, this requests page 3 in append mode.
		requestVideo(page.getCurrentPage() + 1);
	}
	
	/**
	 * Scans the list and bumps the hit count of only the first entry whose id matches; the list is
	 * redrawn even when nothing matches.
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

	public void requestVideo(int page) {
		if (page == 1) loadMode = 0;
		else loadMode = 1;
        request = new VideoListRequest();
        request.setShareType("0");
        request.setClientId(ToolUtils.getImei(getActivity()));
        request.setAccId(TgApplication.getCurrentUser().getId()+"");
        request.setShareAccountId(TgApplication.getCurrentUser().getId()+"");
        request.setPageNum(page);
        // The parameter page shadows the field, so this.page is needed to reach the stored page
        // size.
        request.setPageSize(this.page.getPageSize());
		try {
			// The sort spec is a JSON array sent URL-encoded as UTF-8.
			request.setOrderBy(URLEncoder.encode("[{\"name\":\"1\",\"type\":\"desc\"}]","utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        // Each call starts a separate task, and the reply is merged using whatever loadMode holds
        // when it arrives.
        new QueryShareListTask(request).execute();
	}
	
	class QueryShareListTask extends AsyncTask<Void, Void, String> {
    	VideoListRequest request;
    	public QueryShareListTask(VideoListRequest request) {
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
						 // Computed before the emptiness check, so an empty page also sets it;
						 // with a page size of 10, a reply of 4 items gives true.
						 noMoreData = liveInfos.size() < page.getPageSize();
						 // An empty page leaves the list untouched, even on a header refresh that
						 // would otherwise clear it.
						 if (liveInfos.size() > 0) {
							 if (loadMode == 0) videoList.clear();
							 videoList.addAll(liveInfos);
							 adapter.notifyDataSetChanged();
						 }
						 // The server's page bean replaces the local one, so the next footer load
						 // continues from its current page.
						 page = LiveInfoListUtils.getPageBean();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Both indicators are closed whichever one started the load, including after a null
			// reply, an error code or a parse failure.
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
		}
    }

	
	/**
	 * Walks the selection flags by position from 0 and joins the selected ids with commas, e.g.
	 * positions 0 and 2 holding ids 5 and 9 give "5,9".
	 */
	final void deleteSelectedVideos() {
		HashMap<Integer, Boolean> members = adapter.getIsSelected();
		String ids = "";
		int i, count = 0;
		selectedVideos = new ArrayList<>();
		for (i = 0; i < members.size(); i++) {
			if (members.get(i)) {
				if (count == 0) {
					ids += ((LiveInfo)videoList.get(i)).getId();
				} else {
					ids += ","+((LiveInfo)videoList.get(i)).getId();
				}
				count++;
				selectedVideos.add(videoList.get(i));
			}
		}
		new DeleteShareTask(ids).execute();
	}
	
	class DeleteShareTask extends AsyncTask<Void, Void, String> {
		String ids;

		public DeleteShareTask(String ids) {
			this.ids = ids;
		}

		@Override
		protected String doInBackground(Void... params) {
			return HttpUtil.delShareVedio(ids, getActivity());
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A fragment left while the delete was in flight has no activity to show the result on.
			if (getActivity() == null) return;
			if (result != null) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					String resultCode = jsonObj.getString("result");
					String errMsg = jsonObj.getString("message");
					if (!resultCode.equals("0")) {
						ToolUtils.showTip(getActivity(), errMsg, true);
					} else {
						videoList.removeAll(selectedVideos);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Edit mode is left and the checkbox restored whether or not the delete succeeded.
			editCheckBox.setText(getString(R.string.video_edit));
			editCheckBox.setTextColor(getResources().getColor(R.color.color_333));
			adapter.setEdit(false);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			// This hint can arrive before onCreateView has assigned the layout, hence the null
			// check.
			if (scrollLayout != null) {
				scrollLayout.setFocusable(true);
				scrollLayout.setFocusableInTouchMode(true);
				scrollLayout.requestFocus();
				scrollLayout.requestFocusFromTouch();
			}
		}
	}

}
