package com.tg.yj.personal.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

/**
 * A TabHost whose tabs are support fragments shown in a container view. Unlike a plain fragment tab
 * host it hides the fragment of the tab left and shows the one picked, so each tab keeps its views
 * and state while the user switches.
 */
public class CustomFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	private static final class TabInfo {
		final String tag;
		final Class<?> clss;
		final Bundle args;
		Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	/** Tab content of a fragment tab: an empty view; the fragment lives in the container. */
	private static class DummyTabFactory implements TabHost.TabContentFactory {
		private final Context context;

		DummyTabFactory(Context context) {
			this.context = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(context);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	private Context context;
	private FragmentManager fragmentManager;
	private int containerId;
	private TabHost.OnTabChangeListener onTabChangeListener;
	private TabInfo lastTab;
	private boolean attached;

	public CustomFragmentTabHost(Context context) {
		super(context, null);
	}

	public CustomFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		ensureHierarchy(context);
		super.setup();
		this.context = context;
		this.fragmentManager = manager;
		this.containerId = containerId;
		super.setOnTabChangedListener(this);
	}

	/**
	 * TabHost.setup() needs a TabWidget (android:id/tabs) and a FrameLayout (android:id/tabcontent);
	 * when the layout has none they are made here, with the fragment container under them.
	 */
	private void ensureHierarchy(Context context) {
		if (findViewById(android.R.id.tabs) != null) {
			return;
		}
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		addView(ll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		FrameLayout content = new FrameLayout(context);
		content.setId(android.R.id.tabcontent);
		ll.addView(content, new LinearLayout.LayoutParams(0, 0, 0));

		TabWidget tw = new TabWidget(context);
		tw.setId(android.R.id.tabs);
		tw.setOrientation(TabWidget.HORIZONTAL);
		ll.addView(tw, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0));
	}

	@Override
	public void setOnTabChangedListener(TabHost.OnTabChangeListener l) {
		onTabChangeListener = l;
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new DummyTabFactory(context));
		TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
		if (attached) {
			// A fragment left from a saved state stays hidden until its tab is picked
			info.fragment = fragmentManager.findFragmentByTag(info.tag);
			if (info.fragment != null && !info.fragment.isHidden()) {
				fragmentManager.beginTransaction().hide(info.fragment).commitAllowingStateLoss();
			}
		}
		tabs.add(info);
		addTab(tabSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		String currentTag = getCurrentTabTag();
		FragmentTransaction ft = null;
		for (TabInfo tab : tabs) {
			tab.fragment = fragmentManager.findFragmentByTag(tab.tag);
			if (tab.fragment != null && !tab.fragment.isHidden()) {
				if (tab.tag.equals(currentTag)) {
					lastTab = tab;
				} else {
					if (ft == null) {
						ft = fragmentManager.beginTransaction();
					}
					ft.hide(tab.fragment);
				}
			}
		}
		attached = true;
		ft = doTabChanged(currentTag, ft);
		if (ft != null) {
			ft.commitAllowingStateLoss();
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
	}

	@Override
	public void onTabChanged(String tabId) {
		if (attached) {
			FragmentTransaction ft = doTabChanged(tabId, null);
			if (ft != null) {
				ft.commitAllowingStateLoss();
			}
		}
		if (onTabChangeListener != null) {
			onTabChangeListener.onTabChanged(tabId);
		}
	}

	private FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {
		TabInfo newTab = null;
		for (TabInfo tab : tabs) {
			if (tab.tag.equals(tabId)) {
				newTab = tab;
			}
		}
		if (newTab == null || lastTab == newTab) {
			return ft;
		}
		if (ft == null) {
			ft = fragmentManager.beginTransaction();
		}
		if (lastTab != null && lastTab.fragment != null) {
			ft.hide(lastTab.fragment);
		}
		if (newTab.fragment == null) {
			newTab.fragment = Fragment.instantiate(context, newTab.clss.getName(), newTab.args);
			ft.add(containerId, newTab.fragment, newTab.tag);
		} else {
			ft.show(newTab.fragment);
		}
		lastTab = newTab;
		return ft;
	}
}
