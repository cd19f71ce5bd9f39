/*
 * Runs a two-tab screen that swaps a communicate fragment and a friend-list fragment in the
 * dial_content container. showCommunicate and showFriendList create each fragment once and reuse
 * it, recolor the tab labels, and slide a cursor image by cursorOffset, but only when moving away
 * from the other tab. currentTab starts at -1, so the first call from initView sets the tab
 * without animating. The popup menus of both fragments are dismissed on every tab switch and by
 * the back key, and closed on destroy. Any activity result reloads the friend list.
 */
package com.tg.yj.personal.activity.personal;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.BaseActivity;
import com.tg.yj.personal.fragment.CommunicateFragment;
import com.tg.yj.personal.fragment.FriendListFragment2;

/**
 * 视频通话
 */

public class TvConversationActivity extends BaseActivity implements View.OnClickListener {

	private TextView communicateTab,friendListTab;
	private FriendListFragment2 friendListFragment;
	private CommunicateFragment communicateFragment;
	ImageView cursorView;
	
	/**
	 * Horizontal distance in pixels the cursor slides between tabs; none of these methods assign
	 * it, and while it is 0 the animation moves nothing.
	 */
	int cursorOffset;
	
	private void initView(){
		ImageView centerImag = (ImageView) findViewById(R.id.iv_head_title_left);
		centerImag.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_head_title_center);
		tvTitle.setText(getResources().getString(R.string.tv_communication));
		TextView rightOperation=(TextView) findViewById(R.id.tv_head_title_right);
		rightOperation.setText(getResources().getString(R.string.add_frend));
		rightOperation.setVisibility(View.VISIBLE);
		rightOperation.setOnClickListener(this);
		communicateTab=(TextView) findViewById(R.id.txt_communicate);
		communicateTab.setOnClickListener(this);
		friendListTab=(TextView) findViewById(R.id.txt_frend_list);
		friendListTab.setOnClickListener(this);
		cursorView=(ImageView) findViewById(R.id.iv_cursor);
		// The layout listener is registered with this activity before the first tab is shown.
		cursorView.getViewTreeObserver().addOnGlobalLayoutListener(new CursorLayoutListener(this));
		showCommunicate();
	}
	
	Animation cursorAnimation=null;
	/**
	 * 0 is the communicate tab, 1 the friend list, -1 none yet.
	 */
	private int currentTab = -1;
	/**
	 * 显示通话页
	 */
	private void showCommunicate() {
		if (currentTab == 1) {
			// Slides from cursorOffset back to 0, so an offset of 240 moves the cursor 240 pixels
			// left over 300 ms.
			cursorAnimation = new TranslateAnimation(cursorOffset, 0, 0, 0);
			cursorAnimation.setFillAfter(true);// True:图片停止在动画结束位置
			cursorAnimation.setDuration(300);
			cursorView.startAnimation(cursorAnimation);
		}
		currentTab = 0;
		menuWindowDismiss();
		communicateTab.setTextColor(getResources().getColor(R.color.theme_color));
		friendListTab.setTextColor(getResources().getColor(R.color.gray_e5));

		// The same instance is put back on every switch; replace takes the other fragment out of
		// the container.
		if(communicateFragment==null) communicateFragment=new CommunicateFragment();
		FragmentManager fm=getActivity().getFragmentManager();
		FragmentTransaction ft=fm.beginTransaction();
		ft.replace(R.id.dial_content, communicateFragment);
		ft.commit();
	}

	/**
	 * 显示好友列表页
	 */
	private void showFriendList() {
		if (currentTab == 0) {
			// Mirror of the communicate case: slides from 0 out to cursorOffset.
			cursorAnimation = new TranslateAnimation(0, cursorOffset, 0, 0);
			cursorAnimation.setFillAfter(true);// True:图片停止在动画结束位置
			cursorAnimation.setDuration(300);
			cursorView.startAnimation(cursorAnimation);
		}
		currentTab = 1;
		menuWindowDismiss();
		communicateTab.setTextColor(getResources().getColor(R.color.gray_e5));
		friendListTab.setTextColor(getResources().getColor(R.color.theme_color));
	
		if(friendListFragment==null) friendListFragment=new FriendListFragment2();
		FragmentManager fm=getActivity().getFragmentManager();
		FragmentTransaction ft=fm.beginTransaction();
		ft.replace(R.id.dial_content, friendListFragment);
		ft.commit();
	}
	
	/**
	 * Calls setPhoneFocus on whichever fragments have been created so far.
	 */
	public void disableShowSoft(Context context){
		if(communicateFragment!=null)communicateFragment.setPhoneFocus();
		if(friendListFragment!=null)friendListFragment.setPhoneFocus();
	}

	/**
	 * Null checks allow either fragment, or its menu window, not to exist yet.
	 */
	public void menuWindowDismiss() {
		if(communicateFragment!=null&&communicateFragment.getMenuWindow()!=null && communicateFragment.getMenuWindow().isShowing())
			communicateFragment.getMenuWindow().dismiss();
		if(friendListFragment!=null&&friendListFragment.getMenuWindow()!=null && friendListFragment.getMenuWindow().isShowing())
			friendListFragment.getMenuWindow().dismiss();
	}
	
	/**
	 * Reloads the friend list if it has been created; the framework callback below calls it
	 * whatever the request or result code.
	 */
	public void onActivityResult(){
		if(friendListFragment!=null)friendListFragment.refreshData();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onActivityResult();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_communicate:
			showCommunicate();
			break;
		case R.id.txt_frend_list:
			showFriendList();
			break;
		case R.id.tv_head_title_right:
			Intent addIntent=new Intent(this, AddContactActivity.class);
			// Request code 2 is not checked when the result comes back.
			startActivityForResult(addIntent, 2);
			break;
		case R.id.iv_head_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tv_conversition_list);
		initView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes each created fragment's window after the activity's own teardown.
		if(friendListFragment!=null)friendListFragment.closeWindow();
		if(communicateFragment!=null)communicateFragment.closeWindow();
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// Back closes an open friend-list menu first, else an open communicate menu; in both
			// cases super is skipped, so that press does not close the activity. Only when no menu
			// is showing does default back handling run.
			if(friendListFragment!=null&&friendListFragment.getMenuWindow()!=null && friendListFragment.getMenuWindow().isShowing())
				friendListFragment.getMenuWindow().dismiss();
			else if(communicateFragment!=null&&communicateFragment.getMenuWindow()!=null && communicateFragment.getMenuWindow().isShowing())
				communicateFragment.getMenuWindow().dismiss();
			else return super.onKeyUp(keyCode, event);
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}
}
