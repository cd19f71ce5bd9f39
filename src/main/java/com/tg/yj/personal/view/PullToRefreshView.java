package com.tg.yj.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tg.yj.personal.R;

/**
 * A vertical LinearLayout around one list or scroll view. Pulling down while the content is at its
 * top shows a header and, when released far enough, calls the header listener; pulling up while the
 * content is at its end does the same with a footer. The owner calls onHeaderRefreshComplete /
 * onFooterRefreshComplete when the load is done.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL_DOWN = 1;
	private static final int STATE_PULL_UP = 2;
	private static final int STATE_HEADER_REFRESHING = 3;
	private static final int STATE_FOOTER_REFRESHING = 4;

	private View headerView;
	private View footerView;
	private int headerHeight;
	private int footerHeight;
	private int touchSlop;
	private int lastMotionY;
	private int downY;
	private int state = STATE_IDLE;
	private boolean enableFooter = true;

	private OnHeaderRefreshListener headerRefreshListener;
	private OnFooterRefreshListener footerRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		float density = getResources().getDisplayMetrics().density;
		headerHeight = (int) (50 * density);
		footerHeight = headerHeight;
		headerView = makeBar();
		footerView = makeBar();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		params.topMargin = -headerHeight;
		addView(headerView, 0, params);
	}

	private View makeBar() {
		LinearLayout bar = new LinearLayout(getContext());
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		ProgressBar progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		bar.addView(progress);
		TextView text = new TextView(getContext());
		text.setText(R.string.loading);
		text.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
		bar.addView(text);
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Built in code (no inflation): the footer still has to go last
		if (footerView.getParent() == null) {
			addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerRefreshListener = listener;
	}

	public void setEnableFooter(boolean enable) {
		enableFooter = enable;
	}

	/**
	 * Back to the start: header and footer hidden, nothing refreshing.
	 */
	public void initPull() {
		state = STATE_IDLE;
		setHeaderTopMargin(-headerHeight);
	}

	/**
	 * Shows the header as refreshing and calls the header listener, as if the user had pulled.
	 */
	public void headerRefreshing() {
		state = STATE_HEADER_REFRESHING;
		setHeaderTopMargin(0);
		if (headerRefreshListener != null) {
			headerRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		state = STATE_FOOTER_REFRESHING;
		setHeaderTopMargin(-headerHeight - footerHeight);
		if (footerRefreshListener != null) {
			footerRefreshListener.onFooterRefresh(this);
		}
	}

	public void onHeaderRefreshComplete() {
		if (state == STATE_HEADER_REFRESHING || state == STATE_PULL_DOWN) {
			state = STATE_IDLE;
		}
		setHeaderTopMargin(-headerHeight);
	}

	public void onFooterRefreshComplete() {
		if (state == STATE_FOOTER_REFRESHING || state == STATE_PULL_UP) {
			state = STATE_IDLE;
		}
		setHeaderTopMargin(-headerHeight);
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
		invalidate();
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	/**
	 * The list or scroll view the user scrolls: the first child that is neither header nor footer.
	 */
	private View getContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headerView && child != footerView) {
				return child;
			}
		}
		return null;
	}

	private boolean isContentAtTop(View content) {
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			if (list.getChildCount() == 0) {
				return true;
			}
			return list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		if (content instanceof ScrollView) {
			return content.getScrollY() == 0;
		}
		return true;
	}

	private boolean isContentAtBottom(View content) {
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			int count = list.getChildCount();
			if (count == 0) {
				return true;
			}
			return list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		if (content instanceof ScrollView) {
			View child = ((ScrollView) content).getChildAt(0);
			return child == null || child.getMeasuredHeight() <= content.getScrollY() + content.getHeight();
		}
		return true;
	}

	private boolean isRefreshing() {
		return state == STATE_HEADER_REFRESHING || state == STATE_FOOTER_REFRESHING;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			lastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - downY;
			if (isRefreshing() || Math.abs(deltaY) < touchSlop) {
				break;
			}
			View content = getContentView();
			if (deltaY > 0 && headerRefreshListener != null && isContentAtTop(content)) {
				state = STATE_PULL_DOWN;
				lastMotionY = y;
				return true;
			}
			if (deltaY < 0 && enableFooter && footerRefreshListener != null && isContentAtBottom(content)) {
				state = STATE_PULL_UP;
				lastMotionY = y;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isRefreshing()) {
			return super.onTouchEvent(event);
		}
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - lastMotionY;
			lastMotionY = y;
			// Half of the finger movement, so the pull feels heavier than a scroll
			int margin = getHeaderTopMargin() + deltaY / 2;
			if (state == STATE_PULL_DOWN) {
				setHeaderTopMargin(Math.max(margin, -headerHeight));
			} else if (state == STATE_PULL_UP) {
				setHeaderTopMargin(Math.min(margin, -headerHeight));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (state == STATE_PULL_DOWN) {
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					initPull();
				}
			} else if (state == STATE_PULL_UP) {
				if (topMargin <= -headerHeight - footerHeight) {
					footerRefreshing();
				} else {
					initPull();
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
