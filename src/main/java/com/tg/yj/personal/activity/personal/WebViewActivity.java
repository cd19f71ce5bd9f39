/*
 * Shows a web page whose address and header title come from intent extras. onCreate reads the
 * extras and then sets up the WebView: JavaScript on, pinch zoom on with on-screen zoom buttons
 * hidden where the API allows, wide viewport and overview mode. The WebClient is attached before
 * loadUrl.
 */
package com.tg.yj.personal.activity.personal;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.BaseActivity;
import com.tg.yj.personal.utils.LogUtil;

public class WebViewActivity extends BaseActivity {
	
	

	/**
	 * Extra keys callers must use to pass the page address and the header title.
	 */
	public static final String EXTRA_WEB_URL = "EXTRA_WEB_URL";
	public static final String EXTRA_TITLE = "EXTRA_TITLE";
	
	private String url, title;
	
	/**
	 * Built at field initialization with this activity and attached to the WebView in initWebView.
	 */
	private WebViewClient webViewClient = new WebClient(WebViewActivity.this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		readIntent();
		initWebView();
	}

    private void readIntent() {
    	url = getIntent().getStringExtra(EXTRA_WEB_URL);
    	title = getIntent().getStringExtra(EXTRA_TITLE);
    	LogUtil.e("web_url = "+url);
    }
    
    /**
     * setDisplayZoomControls exists only from Honeycomb on, so the call sits here behind the
     * annotations and is reached only through the version check below.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	private void setZoomControls(WebSettings settings, boolean showControls) {
    	settings.setDisplayZoomControls(showControls);
    }
    
    @SuppressLint("SetJavaScriptEnabled") 
    private void initWebView() {
    	TextView tvTitle = (TextView) findViewById(R.id.tv_head_title_center);
    	tvTitle.setText(title);
    	
    	ImageView ivBack = (ImageView) findViewById(R.id.iv_head_title_left);
    	ivBack.setOnClickListener(new BackClickListener(this));
    	
    	WebView wv = (WebView)findViewById(R.id.webview);
    	WebSettings webSettings = wv.getSettings();
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setSupportZoom(true);
	    webSettings.setBuiltInZoomControls(true);
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
	    	setZoomControls(webSettings, false);
	    }
	    // Together with overview mode, a wide page is laid out at its own width and first shown
	    // zoomed out to fit the screen.
	    webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
	    wv.setWebViewClient(webViewClient);
	    // Loaded after the client is set, so this first load is handled by it.
	    wv.loadUrl(url);
    }
}
