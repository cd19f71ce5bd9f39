/*
 * Lists videos whose sourceType is 1 in a pull-to-refresh view and loads them a page at a time.
 * Pulling the header fetches page 1 and replaces the contents; pulling the footer fetches the next
 * page and appends it. getVideoList prepares a reused request and runs an AsyncTask. Its
 * onPostExecute parses the reply, keeps matching entries, stores the returned page info and ends
 * both refresh animations whatever the outcome.
 */
package com.tg.yj.personal.collectpager;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.WonderfulMomentAdapter;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.entity.LiveInfo;
import com.tg.yj.personal.entity.pageBean;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.request.VideoListRequest;
import com.tg.yj.personal.utils.LiveInfoListUtils;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.MyListView;
import com.tg.yj.personal.view.PullToRefreshView;
import com.tg.yj.personal.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WonderfulMomentPager extends BasePager implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	public View view;
	private MyListView listView;
	List items;
	WonderfulMomentAdapter adapter;
	/**
	 * True for footer loads and false for header loads. onPostExecute reads it to choose between
	 * appending and replacing.
	 */
	private boolean loadingMore;
	private PullToRefreshView refreshView;
	private VideoListRequest request = new VideoListRequest();
	/**
	 * Starts as a fresh pageBean, so the first page size comes from its defaults until a reply
	 * replaces it.
	 */
	private pageBean pageInfo = new pageBean();

	public WonderfulMomentPager(Activity activity) {
		super(activity);
	}

	@Override
	public View initViews() {
		// Called by BasePager's constructor ahead of this class's field initializers. The fields
		// assigned here carry no initializer, so nothing resets them afterwards.
		view = View.inflate(mActivity, R.layout.fragment_wondermoment, null);
		listView = (MyListView) view.findViewById(R.id.lv_Wonderful_moment);
		refreshView = (PullToRefreshView) view.findViewById(R.id.collect_pull_to_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		items = new ArrayList();
		adapter = new WonderfulMomentAdapter(mActivity, items);
		adapter.setCallBack(new WonderfulMomentPagerCallback(this));
		listView.setAdapter(adapter);
		return view;
	}

	@Override
	public void initData() {
		super.initData();

	}

	public void getVideoList(boolean isLoadMore) {
		if (isLoadMore) {
			// If currentPage is 4 from the last reply, this asks for page 5.
			request.setPageNum(pageInfo.getCurrentPage() + 1);
		} else {
			// 第一页，不需要页码加1
			request.setPageNum(1);
		}
		request.setShareType("2");
		request.setClientId(ToolUtils.getImei(mActivity));
		request.setAccId("" + TgApplication.getCurrentUser().getId());
		try {
			// A one-element JSON array with name "1" and type "desc", URL-encoded; UTF-8 is always
			// available in Java, so the exception cannot occur.
			request.setOrderBy(URLEncoder.encode("[{\"name\":\"1\",\"type\":\"desc\"}]", "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		request.setPageSize(pageInfo.getPageSize());
		// The same request instance is handed to every task and rewritten on each call.
		new WonderfulVideoTask(request).execute();
	}

	class WonderfulVideoTask extends AsyncTask<Void, Integer, String> {

		VideoListRequest request;

		public WonderfulVideoTask(VideoListRequest request) {
			super();
			this.request = request;

		}

		@Override
		protected String doInBackground(Void... params) {
			String result = HttpUtil.queryVideoList(request);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				LogUtil.d("play share device list" + result);
				try {
					JSONObject resultObject = new JSONObject(result);
					String status = resultObject.getString("result");
					// getString throws JSONException when a key is absent; the catch below then
					// leaves the list as it was.
					String message = resultObject.getString("message");
					if (status.equals("0")) {
						// getLiveInfos and getPageBean return what this parse stored, so the order
						// matters.
						LiveInfoListUtils.parseLoginJson(resultObject.getJSONObject("msg"));
						List items = LiveInfoListUtils.getLiveInfos();
						if (items.size() >= 0) {
							if (!loadingMore) {
								WonderfulMomentPager.this.items.clear();
							}
							for (int i = 0; i < items.size(); i++) {
								// Keeps sourceType 1 entries only; other types in the reply are
								// dropped.
								if (((LiveInfo) items.get(i)).getSourceType() == 1) {
									WonderfulMomentPager.this.items.add(items.get(i));
								}
							}
							adapter.notifyDataSetChanged();
							pageInfo = LiveInfoListUtils.getPageBean();
						}

					} else {
						ToolUtils.showTip(mActivity, message, true);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Runs after success, error replies, null results and parse failures alike, so neither
			// indicator is left spinning.
			refreshView.onHeaderRefreshComplete();
			refreshView.onFooterRefreshComplete();
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		loadingMore = true;

		getVideoList(loadingMore);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadingMore = false;

		getVideoList(loadingMore);
	}

	public void headerRefreshing() {
		refreshView.headerRefreshing();
	}

	public void setClickNum(int id) {
		// Finds the first item with this id and raises its hits by one, e.g. 12 to 13, in memory
		// only; the redraw happens whether or not a match was found.
		for (int i = 0; i < items.size(); i++) {
			if (((LiveInfo) items.get(i)).getId() == id) {
				((LiveInfo) items.get(i)).setHits(((LiveInfo) items.get(i)).getHits() + 1);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}
}
