/*
 * Settings screen with a back button and a wifi-only toggle. The toggle starts from
 * Global.sp_isWifiOnly, and each change is written to the "zendevo_nvr" preferences under
 * "wifi_only" and mirrored into Global.sp_isWifiOnly.
 */
package com.zendevo.foscamnvr.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zendevo.foscamnvr.base.BaseActivity;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.userwidget.ToggleButtonView;
import com.prisania.nvrviewer.R;

/**
 * 设置应用
 * 
 */
public class AppSetActivity extends BaseActivity implements
		View.OnClickListener, ToggleButtonView.OnCheckedChangeListener {

	/**
	 * 是否仅在wifi下连接的开关
	 */

	private ToggleButtonView tb_wifi_connect = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_set_activity);
		initControl();
	}

	/**
	 * 初始化控件
	 */
	private void initControl() {
		findViewById(R.id.navigate_left).setOnClickListener(this);
		((TextView) findViewById(R.id.navigate_title)).setText(R.string.app_settings);
		tb_wifi_connect = (ToggleButtonView) findViewById(R.id.tb_wifi_connect);
		tb_wifi_connect.setOnCheckedChangeListener(this);
		if (Global.sp_isWifiOnly) {
			tb_wifi_connect.setToggleChecked(true);
		} else {
			tb_wifi_connect.setToggleChecked(false);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigate_left:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(View buttonView, boolean isChecked) {
		// Mode 0 is Context.MODE_PRIVATE. The preference write and the global update are done
		// together so both hold the same value.
		SharedPreferences sp = AppSetActivity.this.getSharedPreferences(
				"zendevo_nvr", 0);
		SharedPreferences.Editor editor = sp.edit();
		switch (buttonView.getId()) {
		case R.id.tb_wifi_connect:
			if (isChecked) {
				editor.putBoolean("wifi_only", true);
				Global.sp_isWifiOnly = true;
			} else {
				editor.putBoolean("wifi_only", false);
				Global.sp_isWifiOnly = false;
			}
			break;
		default:
			break;
		}
		// commit writes synchronously and its boolean result is ignored; it also runs for
		// unmatched ids, where the editor holds no changes.
		editor.commit();

	}
}
