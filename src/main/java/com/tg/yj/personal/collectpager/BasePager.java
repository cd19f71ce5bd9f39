/*
 * Holds the owning activity and a root view that the subclass builds in initViews, which the
 * constructor calls at once; initData is an empty hook.
 */
package com.tg.yj.personal.collectpager;

import android.app.Activity;
import android.view.View;

public abstract class BasePager {
   public Activity mActivity;
	public View mRootView;// 代表不同页面的布局对象
	
	public BasePager(Activity activity){
		mActivity=activity;
		mRootView=initViews();//调用方法初始化视图
	}
	//抽象类，抽象方法
	public abstract View initViews();//子类Pager强制实现
	
	public void initData(){
		
	}
}
