/*
 * Builds the main live screen: an auto-scrolling banner, a list of live videos grouped by
 * category, and a category picker that opens the hot-live screen for the chosen type. A header
 * pull runs LiveListTask, which fetches one page of videos for keywords 1 to 4. It splits them
 * into the per-type lists and rebuilds adapterInfos, which the list adapter holds, with one entry
 * per non-empty type. A scroll listener shows a floating category bar and a back-to-top button
 * once the page has scrolled far enough. The checkbox drives an overlay of category choices that
 * the background views and grid clicks close again.
 */
package com.tg.yj.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.HotLiveActivity;
import com.tg.yj.personal.adapter.BannerAdapter;
import com.tg.yj.personal.adapter.LiveAdapter;
import com.tg.yj.personal.entity.LiveAdapterInfo;
import com.tg.yj.personal.entity.LiveInfo;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.request.VideoListRequest;
import com.tg.yj.personal.utils.LiveInfoListUtils;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.CircleFlowIndicator;
import com.tg.yj.personal.view.MyGridView;
import com.tg.yj.personal.view.MyListView;
import com.tg.yj.personal.view.ObservableScrollView;
import com.tg.yj.personal.view.PullToRefreshView;
import com.tg.yj.personal.view.ViewFlow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{
	private LinearLayout scrollContainer;
	private ViewFlow bannerFlow;
	private MyListView liveListView;
	private LiveAdapter liveAdapter;
	private ObservableScrollView scrollView;
	private PullToRefreshView refreshView;
	/**
	 * Checking it shows the category overlay (typeContainer plus the two background views);
	 * unchecking hides them, so code closes the overlay by calling setChecked(false).
	 */
	CheckBox typeCheckBox;
	PopupWindow typePopup;
	private LinearLayout typeLayout;
	TextView typeLabel, petText, entertainmentText, workText, sportText;
	Button topButton;
	LinearLayout typeContainer;
	View bottomBg;
	ImageView topBg;
	private VideoListRequest request;
	/**
	 * allLiveInfos holds the last non-empty response; the four type lists hold its entries of type
	 * 1 to 4 and are the same objects placed in adapterInfos, so clearing them also empties the
	 * adapter's groups.
	 */
	private List allLiveInfos, type1Infos, type2Infos, type3Infos, type4Infos;
	/**
	 * Owned by the adapter as well, so it is cleared and refilled in place, never reassigned.
	 */
	private List adapterInfos;
	/**
	 * typeNames and typeIcons are parallel arrays: index i gives the label and icon of grid cell
	 * i, which opens type i+1.
	 */
	private int[] typeNames = new int[]{R.string.type_pet,R.string.type_food,R.string.type_work,R.string.type_passion,R.string.type_trip,R.string.type_love,R.string.type_lesson,R.string.type_other};
	private int[] typeIcons = new int[]{R.drawable.type_pet,R.drawable.type_food,R.drawable.type_work,R.drawable.type_passion,R.drawable.type_trip,R.drawable.type_love,R.drawable.type_lesson,R.drawable.type_other};
	/**
	 * Stays true until a load succeeds, so each newly created view starts a refresh until then;
	 * after a success, a recreated view shows the data already held.
	 */
	private boolean firstLoad;
	
	/**
	 * All lists are created here, before any view exists, so they outlive view recreation and the
	 * adapter built in onCreateView wraps the existing data.
	 */
	public LiveFragment(){
		allLiveInfos = new ArrayList();
		type1Infos = new ArrayList();
		type2Infos = new ArrayList();
		type3Infos = new ArrayList();
		type4Infos = new ArrayList();
		adapterInfos = new ArrayList();
		firstLoad = true;
	}
	
	//打开热门直播列表
	private void openHotLive(int videoType){
		// The type goes into the intent as an int extra named videoType.
		Intent intent = new Intent(getActivity(), HotLiveActivity.class);
		intent.putExtra("videoType", videoType);
		getActivity().startActivity(intent);
	}
	
	public void getVideoList(){
		request = new VideoListRequest();
		request.setShareType("0");
		request.setSearchType("0");
		// All four main categories are asked for in one request, with a fixed page 1 of size 10;
		// the response is split by type afterwards.
		request.setKeyWord("1,2,3,4");
		request.setClientId(ToolUtils.getImei(getActivity()));
		request.setPageNum(1);
		request.setPageSize(10);
		request.setReturnType("1");
		LiveListTask  task = new LiveListTask (request);
		task.execute();
	}
	
	protected void initPopuptWindow() {

		View popupWindow_view = getActivity().getLayoutInflater()
				.inflate(R.layout.pop_type, null, false);

		// Full width, content height, and focusable, so the popup takes touches while shown.
		typePopup = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		typePopup.setAnimationStyle(R.style.AnimationFade);
		// Shown below the floating category bar.
		typePopup.showAsDropDown(typeLayout);
		
		ColorDrawable cd = new ColorDrawable(0x90000000); 
		typePopup.setBackgroundDrawable(cd);
		// Dims the whole window to 70% opacity while the popup is open.
		WindowManager.LayoutParams lp=getActivity().getWindow().getAttributes();
        lp.alpha=0.7f;
        getActivity().getWindow().setAttributes(lp); 

		// Closing the popup unchecks the checkbox, which also hides the inline overlay.
		typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				typeCheckBox.setChecked(false);
			}
		});
		
		// Any touch on the popup's own view closes it and drops the reference; if it is already
		// gone, the touch is not consumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (typePopup != null && typePopup.isShowing()) {
					typePopup.dismiss();
					typePopup = null;
					return true;
				}
				return false;
			}
		});
		
		GridView gridView = (GridView) popupWindow_view.findViewById(R.id.gv_type);
		TypeGridAdapter typeAdapter = new TypeGridAdapter(getActivity());
		gridView.setAdapter(typeAdapter);
		gridView.setNumColumns(4);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				typeCheckBox.setChecked(false);
				// Grid position is zero-based and types start at 1, so the first cell opens type 1
				// and the eighth opens type 8.
				openHotLive(arg2+1);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping either dim background only closes the overlay, through the checkbox listener.
		case R.id.view_top_bg:
		case R.id.view_bottom_bg:
			typeCheckBox.setChecked(false);
			break;
		// These four shortcuts open types 1 to 4 directly.
		case R.id.tv_pet:
			openHotLive(1);
			break;
		case R.id.tv_entertainment:
			openHotLive(2);
			break;
		case R.id.tv_work:
			openHotLive(3);
			break;
		case R.id.tv_sport:
			openHotLive(4);
			break;
		case R.id.top_btn:
			// Jumps the outer scroll view back to the top; the scroll listener then hides this
			// button again.
			scrollView.scrollTo(0, 0);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the banner can adapt to the new configuration.
		bannerFlow.onConfigurationChanged(newConfig);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_live, container, false);
		bannerFlow = (ViewFlow) view.findViewById(R.id.viewflow);
        bannerFlow.setAdapter(new BannerAdapter(getActivity()));
        // The side buffer is set to the number of banners in BannerAdapter.
        bannerFlow.setmSideBuffer(BannerAdapter.getSize());
        CircleFlowIndicator indic = (CircleFlowIndicator) view.findViewById(R.id.viewflowindic);
        bannerFlow.setFlowIndicator(indic);
        // The banner starts at a large multiple of the banner count.
        bannerFlow.setSelection(BannerAdapter.getSize() * 1000);
        bannerFlow.setTimeSpan(3000);
        
        scrollView = (ObservableScrollView) view.findViewById(R.id.scrollview);
        // Passes the scroll view to the banner so the two can settle who handles touches.
        bannerFlow.setDisallowInterceptTouch(scrollView);
        scrollContainer = (LinearLayout) view.findViewById(R.id.ll_scroll);
        // Giving focus to the scroll container is repeated in onResume and setUserVisibleHint
        // whenever the page comes back into view.
        scrollContainer.setFocusable(true);
        scrollContainer.setFocusableInTouchMode(true);
        scrollContainer.requestFocus();  
        scrollContainer.requestFocusFromTouch();
        
        liveListView = (MyListView) view.findViewById(R.id.lv_live);
        liveAdapter = new LiveAdapter(getActivity(), adapterInfos);
        liveListView.setAdapter(liveAdapter);
        // Sizes the list from its child rows; the list is still empty at this point.
        ToolUtils.setListViewHeightBasedOnChildren(liveListView);
        
        refreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh_view);
        // Only the header listener is set; this screen has no footer paging.
        refreshView.setOnHeaderRefreshListener(this);
        
		typeLayout = (LinearLayout) view.findViewById(R.id.ll_type);
		typeLabel = (TextView) view.findViewById(R.id.tv_type);
		petText = (TextView) view.findViewById(R.id.tv_pet);
		petText.setOnClickListener(this);
		entertainmentText = (TextView) view.findViewById(R.id.tv_entertainment);
		entertainmentText.setOnClickListener(this);
		workText = (TextView) view.findViewById(R.id.tv_work);
		workText.setOnClickListener(this);
		sportText = (TextView) view.findViewById(R.id.tv_sport);
		sportText.setOnClickListener(this);
		typeCheckBox = (CheckBox) view.findViewById(R.id.ckbox_show_type);
		// The views this listener touches are looked up further down in this method, which
		// finishes before any user toggle can happen.
		typeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					bottomBg.setVisibility(View.VISIBLE);
					topBg.setVisibility(View.VISIBLE);
					typeContainer.setVisibility(View.VISIBLE);
				}else{
					bottomBg.setVisibility(View.GONE);
					topBg.setVisibility(View.GONE);
					typeContainer.setVisibility(View.GONE);
				}
			}
		});
		topButton = (Button) view.findViewById(R.id.top_btn);
		topButton.setOnClickListener(this);
		scrollView.setScrollListener(new ObservableScrollView.OnScrollListener() {
			@Override
			public void onScrollChanged(int currentX, int currentY, int oldX,
					int oldY) {
				// Example: at a scroll of 200 the bar and button appear, and at exactly 137 they
				// stay hidden because the test is strict.
				if (currentY > 137) {
					topButton.setVisibility(View.VISIBLE);
					typeLayout.setVisibility(View.VISIBLE);
				} else {
					topButton.setVisibility(View.GONE);
					typeLayout.setVisibility(View.GONE);
				}

			}
		});
		
		// The inline overlay uses its own copy of the type grid, with the same click handling as
		// the popup.
		typeContainer = (LinearLayout) view.findViewById(R.id.ll_show_type);
		MyGridView gridView = (MyGridView) view.findViewById(R.id.gv_type);
		TypeGridAdapter typeAdapter = new TypeGridAdapter(getActivity());
		gridView.setAdapter(typeAdapter);
		gridView.setNumColumns(4);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				typeCheckBox.setChecked(false);
				openHotLive(arg2+1);
			}
		});
		bottomBg = view.findViewById(R.id.view_bottom_bg);
		bottomBg.setOnClickListener(this);
		topBg = (ImageView) view.findViewById(R.id.view_top_bg);
		topBg.setOnClickListener(this);
		// Only the first creation, or any creation before a successful load, triggers a refresh.
		if(firstLoad){
			refreshView.headerRefreshing();
		}
		return view;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getVideoList();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The banner is null if this runs before the view has been created.
		if (bannerFlow != null) {
			bannerFlow.startAutoFlowTimer(); // 启动自动播放
		}
		// Focus is taken back to the container when the fragment resumes.
		if(scrollContainer!=null){
			scrollContainer.setFocusable(true);
	        scrollContainer.setFocusableInTouchMode(true);
	        scrollContainer.requestFocus();  
	        scrollContainer.requestFocusFromTouch();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (bannerFlow != null) {
			// Paired with startAutoFlowTimer in onResume.
			bannerFlow.stopAutoFlowTimer(); // 停止自动播放
		}
	}
	
	class TypeViewHolder {
		private TextView typeText;
		private ImageView typeIcon;
	}
	
	class TypeGridAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public TypeGridAdapter(Context context) {
			super();
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return typeNames.length;
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the label's string resource id, not the text.
			return typeNames[arg0];
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TypeViewHolder holder;
			// 如果缓存convertView为空，则需要创建View
			if(convertView == null) {
				holder = new TypeViewHolder();
				convertView = inflater.inflate(R.layout.item_type, null);
				holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
				holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_type);
				
				convertView.setTag(holder);
			} else {
				holder = (TypeViewHolder) convertView.getTag();
			}
			
			// Sets both label and icon on every bind, so recycled rows never keep the previous
			// position's content.
			holder.typeText.setText(typeNames[position]);
			holder.typeIcon.setImageResource(typeIcons[position]);
			return convertView;
		}

	}
	
	class LiveListTask extends AsyncTask<Void, Void, String> {
		VideoListRequest request;

		public LiveListTask(VideoListRequest request) {
			this.request = request;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			return HttpUtil.queryVideoList(request);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					String authFlag = jsonObj.getString("result");
					String message = jsonObj.getString("message");
					if (authFlag.equals("0")) {// 认证成功
						// Cleared on any successful response, even one with no videos.
						firstLoad = false;
						JSONObject json = jsonObj.getJSONObject("msg");
						LiveInfoListUtils.parseLoginJson(json);
						List liveInfoList = LiveInfoListUtils
								.getLiveInfos();
						// An empty list keeps the previous groups on screen.
						if (liveInfoList.size() > 0) {
							// The lists are cleared before refilling; the same type lists are
							// reused for the groups added below, which now hold only the new data.
							allLiveInfos.clear();
							adapterInfos.clear();
							type1Infos.clear();
							type2Infos.clear();
							type3Infos.clear();
							type4Infos.clear();
							allLiveInfos.addAll(liveInfoList);
							// Entries with a type outside 1 to 4 are kept in allLiveInfos but are
							// not shown. Example: types [2, 1, 2, 5] give type1 one entry, type2
							// two, and type 5 is dropped.
							for(int i = 0; i<allLiveInfos.size(); i++){
								if(((LiveInfo)allLiveInfos.get(i)).getType()==1){
									type1Infos.add(allLiveInfos.get(i));
								}else if(((LiveInfo)allLiveInfos.get(i)).getType()==2){
									type2Infos.add(allLiveInfos.get(i));
								}else if(((LiveInfo)allLiveInfos.get(i)).getType()==3){
									type3Infos.add(allLiveInfos.get(i));
								}else if(((LiveInfo)allLiveInfos.get(i)).getType()==4){
									type4Infos.add(allLiveInfos.get(i));
								}
							}
							
							// Groups are added in fixed order 1 to 4 and only when non-empty, so
							// the example above yields two adapter entries, type 1 then type 2.
							if(type1Infos.size()>0){
								LiveAdapterInfo adapterInfo = new LiveAdapterInfo();
								adapterInfo.setType(1);
								adapterInfo.setLiveInfos(type1Infos);
								adapterInfos.add(adapterInfo);
							}
							if(type2Infos.size()>0){
								LiveAdapterInfo adapterInfo = new LiveAdapterInfo();
								adapterInfo.setType(2);
								adapterInfo.setLiveInfos(type2Infos);
								adapterInfos.add(adapterInfo);
							}
							if(type3Infos.size()>0){
								LiveAdapterInfo adapterInfo = new LiveAdapterInfo();
								adapterInfo.setType(3);
								adapterInfo.setLiveInfos(type3Infos);
								adapterInfos.add(adapterInfo);
							}
							if(type4Infos.size()>0){
								LiveAdapterInfo adapterInfo = new LiveAdapterInfo();
								adapterInfo.setType(4);
								adapterInfo.setLiveInfos(type4Infos);
								adapterInfos.add(adapterInfo);
							}
	                        liveAdapter.notifyDataSetChanged();
						}
					}else {
						ToolUtils.showTip(getActivity(), message, true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Runs on every outcome, including a null result and a parse error.
			refreshView.onHeaderRefreshComplete();
		}
	}
	
	/**
	 * 点击播放时，增加点击量
	 * @param id
	 */
	public void setClickNum(int id){
		// The label lets the inner match leave both loops, so only the first entry with this id,
		// across all groups, gets one more hit; the list is redrawn even when nothing matched.
		outter:
			for(int j = 0; j<adapterInfos.size();j++){
					for(int i = 0; i<((LiveAdapterInfo)adapterInfos.get(j)).getLiveInfos().size();i++){
						if(((LiveInfo)((LiveAdapterInfo)adapterInfos.get(j)).getLiveInfos().get(i)).getId()==id){
							((LiveInfo)((LiveAdapterInfo)adapterInfos.get(j)).getLiveInfos().get(i)).setHits(((LiveInfo)((LiveAdapterInfo)adapterInfos.get(j)).getLiveInfos().get(i)).getHits()+1);
							break outter;
						}
					}
			}
		liveAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(this.getUserVisibleHint()){// 可见时让滚动容器重新获取焦点
			// The container is null before onCreateView has run, and this method can be called
			// before the view exists.
			if(scrollContainer!=null){
				scrollContainer.setFocusable(true);
		        scrollContainer.setFocusableInTouchMode(true);
		        scrollContainer.requestFocus();  
		        scrollContainer.requestFocusFromTouch();
			}
		}
	}
}
