/*
 * Registers an NVREventMsg listener with the GlobalEvent singleton on create, sends that singleton
 * message 15, and posts 100 and 200 to its own logging Handler. The listener writes ability
 * changes onto the button; a tap unregisters it and closes the activity, and onDestroy unregisters
 * it too.
 */
package com.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.daltavia.nvr.sdk.FosEvent_Data;
import com.zendevo.foscamnvr.model.EventAbilityModel;
import com.zendevo.foscamnvr.sdk.GlobalEvent;
import com.zendevo.foscamnvr.sdk.NVREventMsg;
import com.prisania.nvrviewer.R;

public class TestActivity1 extends Activity {
	private Button btn_click_two;

	private Handler currHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				Log.i("test", "处理消息:100 TestActivity1");
				break;
			case 200:
				Log.i("test", "处理消息:200 TestActivity1");
				break;
			}
		};
	};

	NVREventMsg mNVREventMsg = new NVREventMsg() {

		public void onNVREventAbilityCHG(EventAbilityModel mEventAbilityModel,
				FosEvent_Data data) {
			super.onNVREventAbilityCHG(mEventAbilityModel, data);
			Log.i("test", "处理消息:onNVREventAbilityCHG TestActivity1");
			btn_click_two.setText("处理消息:onNVREventAbilityCHG TestActivity1");
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity_1);
		btn_click_two = (Button) findViewById(R.id.btn_click_two);
		btn_click_two.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Removing the listener before finish stops later callbacks from touching this
				// activity's button once it is closing.
				GlobalEvent.getInstance().removeSDKMessage(mNVREventMsg);
				finish();
			}
		});
		// Registration comes after btn_click_two is assigned, so a callback finds the button
		// already set.
		GlobalEvent.getInstance().addSDKMessage(mNVREventMsg);
		GlobalEvent.getInstance().sendEmptyMessage(15);
		// Both messages are only queued here; the Handler logs them after onCreate returns, 100
		// before 200.
		currHandler.sendEmptyMessage(100);
		currHandler.sendEmptyMessage(200);
	}

	@Override
	protected void onDestroy() {
		GlobalEvent.getInstance().removeSDKMessage(mNVREventMsg);
		super.onDestroy();
	}

}
