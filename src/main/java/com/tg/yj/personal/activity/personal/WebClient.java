package com.tg.yj.personal.activity.personal;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the screen's WebView instead of handing them to a browser.
 */
class WebClient extends WebViewClient {

	private final WebViewActivity activity;

	WebClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true tells the WebView the URL is handled here, so the page loads in the same
		// view.
		view.loadUrl(url);
		return true;
	}
}
