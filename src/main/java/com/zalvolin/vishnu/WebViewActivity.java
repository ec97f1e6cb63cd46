/*
 * Shows the page named by the "url" extra in a WebView that is the activity's whole content.
 */
package com.zalvolin.vishnu;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the extra "url" in a WebView. The WebViewClient keeps the links it follows inside the app.
 */
public class WebViewActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Built in code with no layout, so MoreActivityTest finds it as the first child of
		// android.R.id.content.
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
