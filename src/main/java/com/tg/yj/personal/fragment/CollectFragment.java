/*
 * Hosts two collection pages, hot live and highlights, in one FrameLayout and switches between
 * them with two tab TextViews. onCreateView inflates the layout, wires the tabs and creates each
 * pager once, so the pagers list holds the hot live pager at index 0 and the highlights pager at
 * index 1. Nothing is shown until setCurrentPager runs, which swaps the chosen pager's root view
 * into the container, initializes and refreshes it, and restyles both tabs. setClickNum forwards a
 * count to whichever pager is current.
 */
package com.tg.yj.personal.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.collectpager.BasePager;
import com.tg.yj.personal.collectpager.HotLivePager;
import com.tg.yj.personal.collectpager.WonderfulMomentPager;
import com.tg.yj.personal.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private FrameLayout contentContainer;

    private TextView hotLiveTab, wonderfulTab;

    /**
     * Order matters: onClick and setCurrentPager address the pagers by index 0 and 1.
     */
    private List pagers = new ArrayList();
    private HotLivePager hotLivePager;
    private WonderfulMomentPager wonderfulPager;

    /**
     * Index of the pager shown last, 0 until a tab is chosen.
     */
    private int currentPager = 0;

    private void initViews() {
        hotLiveTab = (TextView) rootView.findViewById(R.id.hot_live);
        hotLiveTab.setOnClickListener(this);
        wonderfulTab = (TextView) rootView.findViewById(R.id.wonderful_moment);
        wonderfulTab.setOnClickListener(this);
        contentContainer = (FrameLayout) rootView
                .findViewById(R.id.collect_content);
    }

    public void initData() {
        LogUtil.i("initData------------");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hot_live:
                setCurrentPager(0);
                break;
            case R.id.wonderful_moment:
                setCurrentPager(1);
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collect, container, false);// fragment_collect.xml

        initViews();
        // The null checks keep existing pagers when the view is recreated, so the pagers list
        // never gets a second entry for the same page.
        if (hotLivePager == null) {
            hotLivePager = new HotLivePager(getActivity());//热门直播 列表
            pagers.add(hotLivePager);
        }
        if (wonderfulPager == null) {
            wonderfulPager = new WonderfulMomentPager(getActivity());//精彩集锦 列表
            pagers.add(wonderfulPager);
        }
        // The container starts empty; a page appears only after setCurrentPager.
        contentContainer.removeAllViews();
        return rootView;
    }

    public void setClickNum(int clickNum) {
        // Does nothing when the matching pager has not been created yet.
        if (currentPager == 0 && hotLivePager != null) {
            hotLivePager.setClickNum(clickNum);
        } else if (currentPager == 1 && wonderfulPager != null) {
            wonderfulPager.setClickNum(clickNum);
        }
    }

    /**
     * position must be 0 or 1; anything else makes pagers.get throw.
     */
    public void setCurrentPager(int position) {
        this.currentPager = position;
        BasePager pager = (BasePager) pagers.get(position);
        contentContainer.removeAllViews();
        // A view can have only one parent, so the pager's root is detached from any former parent
        // before addView; otherwise addView throws IllegalStateException.
        ViewGroup parent = (ViewGroup) pager.mRootView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }

        contentContainer.addView(pager.mRootView);
        pager.initData();

        if (position == 0) {
            hotLivePager.headerRefreshing();
            hotLiveTab.setBackgroundResource(R.drawable.left_press);
            hotLiveTab.setTextColor(getResources().getColor(R.color.white));
            wonderfulTab.setBackgroundResource(R.drawable.right_normal);
            wonderfulTab.setTextColor(getResources().getColor(R.color.color_333));
        }

        if (position == 1) {
            wonderfulPager.headerRefreshing();

            hotLiveTab.setBackgroundResource(R.drawable.left_normal);
            hotLiveTab.setTextColor(getResources().getColor(R.color.color_333));
            wonderfulTab.setBackgroundResource(R.drawable.right_press);
            wonderfulTab.setTextColor(getResources().getColor(R.color.white));
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only passes the hint to the superclass; the visible branch does nothing.
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {

        }
    }
}
