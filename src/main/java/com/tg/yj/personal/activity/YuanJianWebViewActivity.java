/*
 * Shows the web page whose address is the string resource yuanjian_website in a WebView with
 * JavaScript and zoom enabled, fitted to the screen width. The title's back image closes the
 * screen.
 */
package com.tg.yj.personal.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;

/** 
 * 元件商城
 */
@SuppressLint("SetJavaScriptEnabled") 
public class YuanJianWebViewActivity extends BaseActivity {

	private ImageView back_img;
	private TextView text_title;
	private WebView wView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuanjian_webview_activity);

		back_img = (ImageView) findViewById(R.id.iv_inner_title_left);
		text_title = (TextView) findViewById(R.id.tv_inner_title_center);
		text_title.setText(R.string.more_mall);

		wView = (WebView) findViewById(R.id.webview);
		WebSettings ws = wView.getSettings();
		// 设置WebView属性,运行执行js脚本
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		
		// 隐藏控制按钮
		if(Build.VERSION.SDK_INT >= 11){
			// setDisplayZoomControls exists only from API 11, so it is reached through a
			// @TargetApi helper behind the SDK check; this hides the on-screen zoom buttons while
			// pinch zoom still works.
			setWhetherDisplayZoomControls(ws,false);
		}
		
		// 大小自适应屏幕
		ws.setUseWideViewPort(true);  
		ws.setLoadWithOverviewMode(true);
		// 加载需要显示的网页
		wView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 覆盖shouldOverrideUrlLoading 方法
				view.loadUrl(url);
				// Loading the URL in the same view and returning true keeps link navigation inside
				// this WebView instead of passing it to another app.
				return true;
			}
			
		});
		
		wView.loadUrl(getString(R.string.yuanjian_website));

		back_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@TargetApi(11)
	private void setWhetherDisplayZoomControls(WebSettings ws,boolean display){
		ws.setDisplayZoomControls(display);  
	}
}
