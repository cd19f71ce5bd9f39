/*
 * Title-bar screen that hosts ChannelAndDeviceListFragment in either channel or device mode,
 * picked from the EXTRA_ACTIVITY_TYPE intent extra. onCreate injects views, reads the mode, sets
 * up the title bar, and then swaps the fragment into content_view. Only in channel mode is the
 * right title button shown and given a click listener; tapping it opens a popup with two actions.
 */
package com.tg.yj.personal.activity.device;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.BaseActivity;
import com.tg.yj.personal.inject.InjectManager;
import com.tg.yj.personal.inject.InjectView;
import com.tg.yj.personal.view.dialog.AddPopupWindow;

public class ChannelListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Values for EXTRA_ACTIVITY_TYPE; any value other than TYPE_ACTIVITY_CHANNEL is treated as the
	 * device list.
	 */
	public static final int TYPE_ACTIVITY_CHANNEL = 0;
	public static final int TYPE_ACTIVITY_DEVICE = 1;

	public final static String EXTRA_ACTIVITY_TYPE = "EXTRA_ACTIVITY_TYPE";

	// title
	@InjectView(R.id.iv_head_title_left)
	ImageView backButton;
	@InjectView(R.id.tv_head_title_center)
	TextView titleView;

	@InjectView(R.id.iv_head_title_right)
	ImageView addButton;
	/**
	 * Created in initFragment; its two buttons are assigned again on every add-button tap, just
	 * before it is shown.
	 */
	AddPopupWindow addPopupWindow;

	// content
	ChannelAndDeviceListFragment listFragment;

	// type
	private int listType = TYPE_ACTIVITY_CHANNEL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);
		InjectManager.getInstance().injectView(this);

		listType = getIntent().getIntExtra(EXTRA_ACTIVITY_TYPE, TYPE_ACTIVITY_CHANNEL);

		initTitleBar();
		initFragment();
	}

	private void initTitleBar() {
		backButton.setOnClickListener(this);
		if (listType == TYPE_ACTIVITY_CHANNEL) {
			titleView.setText(R.string.set_channel);
			addButton.setOnClickListener(this);
			addButton.setImageResource(R.drawable.add_device);
			addButton.setVisibility(View.VISIBLE);
		} else {
			titleView.setText(R.string.device_list);
		}
	}

	private void initFragment() {
		addPopupWindow = new AddPopupWindow(this);
		if (listType == TYPE_ACTIVITY_CHANNEL) {
			// The activity mode is mapped onto the fragment's own type constants, which have the
			// same values, 0 and 1.
			listFragment = new ChannelAndDeviceListFragment(ChannelAndDeviceListFragment.TYPE_FRAGMENT_CHANNEL);
		} else {
			listFragment = new ChannelAndDeviceListFragment(ChannelAndDeviceListFragment.TYPE_FRAGMENT_DEVICE);
		}
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// replace removes whatever fragment already sits in content_view; commitAllowingStateLoss
		// commits even after state has been saved, in which case the change can be lost when state
		// is restored.
		fragmentTransaction.replace(R.id.content_view, listFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_head_title_left:
			finish();
			break;
		case R.id.iv_head_title_right:
			addPopupWindow.setButton01("新增", new AddButtonListener(this));
			addPopupWindow.setButton02("搜索", new SearchButtonListener(this));
			addPopupWindow.showPopWindow(addButton);
			break;
		}
	}

}
