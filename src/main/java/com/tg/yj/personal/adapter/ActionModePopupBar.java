/*
 * Shows a pair of popup bars over an activity during a selection mode and passes the user's
 * actions to an OnPopupModeActionListeners. The top bar holds cancel, a selection count and a
 * select-all checkbox; the bottom bar holds delete. Views and popups are built lazily on the first
 * show and reused afterwards. The listener is the activity itself if it implements the interface,
 * or one set later. Callers report the current selection size through changeChecked, which relies
 * on show having built the top view.
 */
package com.tg.yj.personal.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.utils.ToolUtils;

/**
 * 弹出编辑操作条 需要编辑的界面都可以传递该类引用
 */
public class ActionModePopupBar {
	private TextView delBtn, cancleBtn, countTxt;
	private CheckBox checkSwitcher;
	private PopupWindow topPop, bottomPop;
	private String selectAllTxt, selectNoneTxt;
	private Activity activity;
	private OnPopupModeActionListeners listeners;
	private LayoutInflater inflater;
	private View topView, bottomView;
	
	public ActionModePopupBar(Activity context){
		activity = context;
		// Uses the activity as the default listener; setOnPopupModeActionListener can replace it
		// later.
		if(context instanceof OnPopupModeActionListeners){
			listeners = (OnPopupModeActionListeners) context;
		}
		inflater = context.getLayoutInflater();
		selectAllTxt = context.getResources().getString(R.string.select_all);
		selectNoneTxt = context.getString(R.string.select_none);
	}
	
	/**
	 * 建立顶部视图
	 */
	@SuppressLint("InflateParams")
	private View establishTopView() {
		
		View view = inflater.inflate(R.layout.pop_edit_top, null);
		cancleBtn = (TextView) view.findViewById(R.id.pop_top_tv_cancel);
		countTxt = (TextView) view.findViewById(R.id.pop_top_tv_title);
		checkSwitcher = (CheckBox) view.findViewById(R.id.pop_top_cbx_select_all);
		
		cancleBtn.setOnClickListener(clickListener);
		
		return view;
	}

	/**
	 * 建立底部视图
	 */
	@SuppressLint("InflateParams")
	private View establishBottomView() {

		View view = inflater.inflate(R.layout.pop_edit_bottom, null);
		delBtn = (TextView) view.findViewById(R.id.pop_bottom_tv_delete);
		
		delBtn.setOnClickListener(clickListener);
		
		return view;
	}
	
	private void resetCheckState(CheckBox cb){
		// Detaching the listener before setChecked(false) keeps the reset from firing
		// doSelectNone; it is reattached afterwards so user taps still reach the listener.
		cb.setOnCheckedChangeListener(null);
		
		cb.setChecked(false);
		cb.setText(selectAllTxt);
		
		cb.setOnCheckedChangeListener(checkedChangeListener);
		countTxt.setText(null);
	}
	
	/**
	 * countTxt exists only after show has built the top view. A count of 0 or less clears the
	 * text; 3 fills the choosed string with 3.
	 */
	public void changeChecked(int count){
		
		if(count<=0){
			countTxt.setText("");
		}else {
			countTxt.setText(activity.getString(R.string.choosed, count));
		}
	}
	
	/** 建立顶部弹出条 */
	private PopupWindow establishTopPopup(){
		// The top view is built once; later popups reuse the same view and its listeners.
		if(topView == null){
			topView = establishTopView();
		}
		PopupWindow popup = new PopupWindow(topView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setAnimationStyle(android.R.style.Animation_Dialog);
		ToolUtils.setPopupWindowTouchModal(popup, false);
		return popup;
	}
	
	private PopupWindow establishBottomPopup(){
		if(bottomView == null){
			bottomView = establishBottomView();
		}
		PopupWindow popup = new PopupWindow(bottomView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setAnimationStyle(android.R.style.Animation_Dialog);
		ToolUtils.setPopupWindowTouchModal(popup, false);
		return popup;
	}
	
	private PopupWindow createPopupWindow(View view){
		PopupWindow popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setAnimationStyle(android.R.style.Animation_Dialog);
		ToolUtils.setPopupWindowTouchModal(popup, false);
		return popup;
	}
	
	/**
	 * Checking relabels the box with the select-none text and asks for select-all; unchecking does
	 * the reverse. Either way, nothing happens beyond the label when no listener is set.
	 */
	private OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				buttonView.setText(selectNoneTxt);
				if(listeners!=null){
					listeners.doSelectAll();
				}
			}else {
				buttonView.setText(selectAllTxt);
				if(listeners!=null){
					listeners.doSelectNone();
				}
			}
		}
	};
	
	public void show(){
		if(topPop == null)topPop = establishTopPopup();
		if(bottomPop == null)bottomPop = establishBottomPopup();
		
		// Any view in the activity's window can anchor showAtLocation, because only its window
		// token is used.
		View focusView = activity.getCurrentFocus();
		// With nothing focused (touch mode, apps targeting API 28+) the window itself gives the token.
		if (focusView == null) {
			focusView = activity.getWindow().getDecorView();
		}
		// Guarded by isShowing, so a repeated show neither stacks popups nor resets the checkbox;
		// the reset happens only when the top bar appears anew.
		if(!topPop.isShowing()){
			resetCheckState(checkSwitcher);
			topPop.showAtLocation(focusView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
		}
		if(!bottomPop.isShowing()){
			bottomPop.showAtLocation(focusView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -50);
		}
	}

	public boolean isShowing(){
		// True only when both popups exist and both are visible; one visible bar alone gives
		// false.
		return (topPop != null && bottomPop != null) && (topPop.isShowing() && bottomPop.isShowing());
	}
	
	/**
	 * Notifies doCancel even when neither popup was showing.
	 */
	public void dismiss(){
		if(topPop != null && topPop.isShowing()){
			topPop.dismiss();
		}
		if(bottomPop != null && bottomPop.isShowing()){
			bottomPop.dismiss();
		}
		if(listeners!=null){
			listeners.doCancel();
		}
	}
	
	/**
	 * true closes the bars without notifying the listener; false behaves exactly like dismiss().
	 */
	public void dismiss(boolean nochecked){
		if(nochecked){// 只关闭弹出条，不通知监听器
			if(topPop != null && topPop.isShowing()){
				topPop.dismiss();
			}
			if(bottomPop != null && bottomPop.isShowing()){
				bottomPop.dismiss();
			}
		}else{
			dismiss();
		}
	}
	
	/**
	 * Only forwards to the listener; the bars stay open until dismissed.
	 */
	public void delete(){
		if(listeners!=null){
			listeners.doDelete();
		}
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cancel runs the full dismiss, so the listener also gets doCancel.
			switch (v.getId()) {
			/** bottom **/
			case R.id.pop_bottom_tv_delete:
				delete();
				break;
			/** top **/
			case R.id.pop_top_tv_cancel:
				dismiss();
				break;
			}
		}
	};
	
	public void setOnPopupModeActionListener(OnPopupModeActionListeners listener) {
		this.listeners = listener;
	}
	

	/**
	 * Callbacks for delete, cancel, select-all and select-none.
	 */
	public interface OnPopupModeActionListeners {
		public void doDelete();
		public void doCancel();
		public void doSelectAll();
		public void doSelectNone();
	}
}
