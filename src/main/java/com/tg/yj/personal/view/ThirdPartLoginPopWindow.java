/*
 * Builds a popup that lists three login platforms, QQ, WeChat and Sina Weibo, as icon-and-label
 * cells in a grid, and shows it anchored at the bottom of the host activity. The constructor
 * creates the window once through createWindow, so show and dismiss only toggle that single
 * window. The caller's item-click listener receives grid positions 0 to 2, which index the
 * parallel arrays icon, label and platformStr in the same order.
 */
package com.tg.yj.personal.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.tg.yj.personal.R;

public class ThirdPartLoginPopWindow {

	private PopupWindow pop_third;

	private ThirdPartLoginAdapter tpa;
	/**
	 * Parallel arrays: index i in platformStr, icon and label describes the same platform, so
	 * reordering one means reordering all three.
	 */
	private String[] platformStr = { QQ.NAME, Wechat.NAME,
			SinaWeibo.NAME };
	private int[] icon = { R.drawable.logo_qq,
			R.drawable.logo_wechat,
			R.drawable.logo_sinaweibo };
	private int[] label = { R.string.QQ,
			R.string.wechat,
			R.string.sinaweibo };

	Activity context;

	public ThirdPartLoginPopWindow(Activity context, AdapterView.OnItemClickListener listener) {
		this.context = context;
		createWindow(listener);
	}

	public void show() {
		// The isShowing check stops a repeated call from showing the window again. The anchor view
		// ll_login must exist in the activity's current layout.
		if (pop_third != null && !pop_third.isShowing()) {
			pop_third.showAtLocation((View) context
					.findViewById(R.id.ll_login),
					Gravity.BOTTOM, 0, 0);
		}
	}

	public void dismiss() {
		if (pop_third != null && pop_third.isShowing()) {
			pop_third.dismiss();
		}
	}

	public void createWindow(AdapterView.OnItemClickListener listener) {
		View view_third = LayoutInflater.from(context).inflate(
				R.layout.pop_third_part_login, null);
		CustomGridView gv_third = (CustomGridView) view_third
				.findViewById(R.id.pop_gv_third_login);
		gv_third.setOnItemClickListener(listener);
		tpa = new ThirdPartLoginAdapter();
		gv_third.setAdapter(tpa);
		pop_third = new PopupWindow(view_third, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pop_third.setOutsideTouchable(true);
		// A non-null background, together with outside-touchable and the focusable flag passed to
		// the constructor, lets a touch outside the popup or the back key close it.
		pop_third.setBackgroundDrawable(new BitmapDrawable());
	}

	class ThirdPartLoginAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The cell count follows icon.length, so label must be at least as long or getView
			// will index past its end.
			return icon.length;
		}

		@Override
		public Object getItem(int position) {
			return label[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					com.tg.yj.personal.R.layout.grid_item_more,
					null);
			ImageView iv_icon = (ImageView) view
					.findViewById(R.id.grid_item_iv_more_icon);
			iv_icon.setImageResource(icon[position]);
			TextView tv_label = (TextView) view
					.findViewById(R.id.grid_item_tv_more_label);
			tv_label.setText(context.getString(label[position]));
			return view;
		}
	}

}
