/*
 * Hosts four child pages in a ViewPager, with a text tab and underline for each, plus a search
 * button that opens SearchActivity. createFragments fixes the page order: live, splendid, share,
 * collect. Tab clicks move the pager to the same indices. selectPage highlights the tab for a
 * position, records it in currentPosition and starts a refresh on the splendid or share page, or
 * resets the collect page's inner pager. onActivityResult uses currentPosition to pass a returned
 * video id to that page's setClickNum.
 */
package com.tg.yj.personal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.SearchActivity;
import com.tg.yj.personal.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SquareFragment extends Fragment implements View.OnClickListener {
	private ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;
	private LiveFragment liveFragment;
	private SplendidFragment splendidFragment;
	private ShareFragment shareFragment;
	private CollectFragment collectFragment;
	/**
	 * Order of insertion is the page order, so indices here must match those used in onClick and
	 * selectPage.
	 */
	private List fragments = new ArrayList<>();
	private TextView liveTab, splendidTab, shareTab, collectTab;
	private View liveLine, splendidLine, shareLine, collectLine;
	private ImageView searchButton;
	/**
	 * Changed only by selectPage; it starts at 0, so results arriving before any selection go to
	 * the live page.
	 */
	private int currentPosition = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_square, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.id_viewpager);
		liveLine = view.findViewById(R.id.view_live_line);
		splendidLine = view.findViewById(R.id.view_splendid_line);
		shareLine = view.findViewById(R.id.view_share_line);
		collectLine = view.findViewById(R.id.view_collect_line);
		liveTab = (TextView) view.findViewById(R.id.txt_live);
		splendidTab = (TextView) view.findViewById(R.id.txt_splendid);
		shareTab = (TextView) view.findViewById(R.id.txt_share);
		collectTab = (TextView) view.findViewById(R.id.txt_collect);
		liveTab.setOnClickListener(this);
		splendidTab.setOnClickListener(this);
		shareTab.setOnClickListener(this);
		collectTab.setOnClickListener(this);
		searchButton = (ImageView) view.findViewById(R.id.img_search);
		searchButton.setOnClickListener(this);
		createFragments();
		// Uses this fragment's child fragment manager to host the pages.
		pagerAdapter = new SquarePagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// The page-change listener is attached only afterwards, so it is not registered for this
		// initial selection.
		viewPager.setCurrentItem(0);
		viewPager.addOnPageChangeListener(new SquarePageChangeListener(SquareFragment.this));
		return view;
	}

	/**
	 * The null checks stop the list gaining duplicate pages when onCreateView runs again on the
	 * same instance, since the fields outlive the view.
	 */
	private void createFragments() {
		if (liveFragment == null) {
			liveFragment = new LiveFragment();
			fragments.add(liveFragment);
		}
		if (splendidFragment == null) {
			splendidFragment = new SplendidFragment();
			fragments.add(splendidFragment);
		}
		if (shareFragment == null) {
			shareFragment = new ShareFragment();
			fragments.add(shareFragment);
		}
		if (collectFragment == null) {
			collectFragment = new CollectFragment();
			fragments.add(collectFragment);
		}
	}

	
	/**
	 * Position 0 only highlights; 1 and 2 also trigger a header refresh; 3 resets the collect
	 * pager to its first page; any other value leaves every tab unselected.
	 */
	final void selectPage(int position) {
		LogUtil.i("position "+position);
		currentPosition = position;
		resetTabs();
		if (position == 0) {
			liveLine.setVisibility(View.VISIBLE);
			liveTab.setTextColor(getResources().getColor(R.color.white));
		} else if (position == 1) {
			splendidLine.setVisibility(View.VISIBLE);
			splendidTab.setTextColor(getResources().getColor(R.color.white));
			if (splendidFragment != null) splendidFragment.headerRefreshing();
		} else if (position == 2) {
			shareLine.setVisibility(View.VISIBLE);
			shareTab.setTextColor(getResources().getColor(R.color.white));
			if (shareFragment != null) shareFragment.headerRefreshing();
		} else if (position == 3){
			collectLine.setVisibility(View.VISIBLE);
			collectTab.setTextColor(getResources().getColor(R.color.white));
			if (collectFragment != null) collectFragment.setCurrentPager(0);
		}
	}
	
	private void resetTabs() {
		liveLine.setVisibility(View.INVISIBLE);
		splendidLine.setVisibility(View.INVISIBLE);
		shareLine.setVisibility(View.INVISIBLE);
		collectLine.setVisibility(View.INVISIBLE);
		liveTab.setTextColor(getResources().getColor(R.color.title_unselected));
		splendidTab.setTextColor(getResources().getColor(R.color.title_unselected));
		shareTab.setTextColor(getResources().getColor(R.color.title_unselected));
		collectTab.setTextColor(getResources().getColor(R.color.title_unselected));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without result data there is no id to apply.
		if (data == null) {
			return;
		}
		// The id defaults to 0 when the extra is absent, and it goes only to the page matching
		// currentPosition.
		if (currentPosition == 0 && liveFragment != null) {
			liveFragment.setClickNum(data.getIntExtra("id", 0));
		} else if (currentPosition == 1 && splendidFragment != null) {
			splendidFragment.setClickNum(data.getIntExtra("id", 0));
		} else if (currentPosition == 2 && shareFragment != null) {
			shareFragment.setClickNum(data.getIntExtra("id", 0));
		} else if (currentPosition == 3 && collectFragment != null) {
			collectFragment.setClickNum(data.getIntExtra("id", 0));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_live:
			viewPager.setCurrentItem(0);
			break;
		case R.id.txt_splendid:
			viewPager.setCurrentItem(1);
			break;
		case R.id.txt_share:
			viewPager.setCurrentItem(2);
			break;
		case R.id.txt_collect:
			viewPager.setCurrentItem(3);
			break;
		case R.id.img_search:
			startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		default:
			break;
		}
	}
	
	class SquarePagerAdapter extends FragmentPagerAdapter {

		public SquarePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Equals 4 once createFragments has run, one per tab.
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the pre-built instance; FragmentPagerAdapter calls this only when the child
			// manager holds no fragment for that position yet.
			return (Fragment) fragments.get(position);
		}
	}

}
