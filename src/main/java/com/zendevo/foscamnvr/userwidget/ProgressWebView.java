/*
 * A WebView that adds a horizontal ProgressBar as a child and drives it from WebChromeClient
 * progress. The bar is shown while progress is under 100 and hidden at 100.
 */
package com.zendevo.foscamnvr.userwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top while a page loads. Links open in the view.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	private ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// 3 dp rounded to pixels, so density 2.75 gives 8.25 + 0.5, which truncates to 8 px.
		int height = (int) (3 * getResources().getDisplayMetrics().density + 0.5f);
		// AbsoluteLayout params place the bar at x 0, y 0, across the full width.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
		addView(progressbar);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this view
				// instead of handing it elsewhere.
				view.loadUrl(url);
				return true;
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress >= 100) {
					progressbar.setVisibility(View.GONE);
				} else {
					progressbar.setVisibility(View.VISIBLE);
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
