package com.dorsalio.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorsalio.app.build.Build;

/**
 * A web view of the app's own web pages. Paths are relative to the web host. Links open inside
 * the view, with JavaScript on; the session cookies are shared with the app's requests (App sets
 * up the cookie handler).
 */
public class InternalWebView extends WebView {

	public InternalWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
	}

	/**
	 * Loads e.g. "/info/usage" from the web host.
	 */
	public void loadPath(String path) {
		loadUrl(Build.INSTANCE.getWebPrefix() + path);
	}
}
