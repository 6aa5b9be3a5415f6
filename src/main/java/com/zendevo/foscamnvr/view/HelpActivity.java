/*
 * Shows a bundled HTML help page in a WebView. It loads the Chinese asset when
 * SystemUtil.isLunarSetting() is true and the English one otherwise, and redoes that choice and
 * the load on every resume. The back button finishes the screen, and the right button counts rapid
 * taps in static fields.
 */
package com.zendevo.foscamnvr.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.zendevo.foscamnvr.base.BaseActivity;
import com.zendevo.foscamnvr.userwidget.ProgressWebView;
import com.zendevo.foscamnvr.util.SystemUtil;
import com.prisania.nvrviewer.R;

/**
 * 帮助
 * 
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Static, so the tap count and times are shared by all instances and survive leaving the
	 * screen.
	 */
	private static int count = 0;
	private static long lastTime = 0l;
	private static long currTime = 0l;

	private ProgressWebView webView = null;
	private String cnUrl="file:///android_asset/help/help_chs.html";
	private String enUrl="file:///android_asset/help/help_enu.html";
	private String currUrl = enUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Checked in onResume rather than onCreate, so a changed setting takes effect when the
		// screen is shown again.
		if (SystemUtil.isLunarSetting()) {
			currUrl=cnUrl;
		}else {
			currUrl=enUrl;
		}
		initControl();
	}

	/**
	 * 初始化控件
	 */
	private void initControl() {
		findViewById(R.id.navigate_left).setOnClickListener(this);
		((TextView) findViewById(R.id.navigate_title)).setText(R.string.local_help);
		findViewById(R.id.navigate_right).setOnClickListener(this);
		webView = (ProgressWebView) findViewById(R.id.help_web_view);
		if (webView!=null) {
			WebSettings webSettings = webView.getSettings();
			// JavaScript is enabled before loadUrl so the page's scripts run on the first load.
			webSettings.setJavaScriptEnabled(true);
			webView.loadUrl(currUrl);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigate_left:
			finish();
			break;
		// The first tap only records its time. Each later tap resets count to 0 after a gap of
		// 1000 ms or more and adds one otherwise: taps at t, t+400 and t+700 leave count at 0, 1,
		// 2, and a tap at t+1800 resets it to 0.
		case R.id.navigate_right:
			// 统计一秒内的连续点击次数
			if (currTime == lastTime) {
				currTime = System.currentTimeMillis();
			}else {
				lastTime = currTime;
				currTime = System.currentTimeMillis();
				if ((lastTime + 1000) <= currTime) {
					count = 0;
				}else {
					count++;
				}
			}
			break;


		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
