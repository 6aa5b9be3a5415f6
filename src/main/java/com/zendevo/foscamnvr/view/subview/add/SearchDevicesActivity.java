/*
 * Runs a LAN device discovery when the screen opens and again each time the right navigation
 * button is tapped, then shows either an empty panel or a list of the nodes found. searchDev shows
 * a progress indicator and resets searchNum. It then hands a callback to
 * SyncNVRSDKUtil.sendDiscoveryMsg. That callback's onDiscovery stores the returned node array and
 * count, switches the panels and hides the progress.
 */
package com.zendevo.foscamnvr.view.subview.add;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltavia.nvr.sdk.NVR_Node;
import com.zendevo.foscamnvr.adapter.SearchDevicesAdapter;
import com.zendevo.foscamnvr.base.BaseActivity;
import com.zendevo.foscamnvr.sdk.sync.ISyncNVRSDKAll;
import com.zendevo.foscamnvr.sdk.sync.SyncNVRSDKUtil;
import com.prisania.nvrviewer.R;

public class SearchDevicesActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "SearchDevicesActivity";
	private ListView lv_dev_list;

	private SearchDevicesAdapter searchDevicesAdapter;
	/**
	 * Node array and count from the latest onDiscovery call; the two are passed together to a new
	 * adapter.
	 */
	private NVR_Node[]searchNodeArray;
	private Integer searchNum;
	
	private static final int SEARCH_FINISH=20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_devices_activity);

		initControl();
	}
	
	private void initControl() {
		findViewById(R.id.navigate_left).setOnClickListener(this);
		((TextView)findViewById(R.id.navigate_title)).setText(R.string.search_devices);
		
		lv_dev_list=(ListView)findViewById(R.id.lv_dev_list);
		findViewById(R.id.navigate_right).setOnClickListener(this);
		searchDev();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigate_left:
			finish();
			break;
		case R.id.navigate_right:
			searchDev();
			break;
		default:
			break;
		}
	}
	
	private void searchDev(){

		showProgress(R.string.search_devices_is_searching, false);
		// Reset to -1 before each search so the count from the previous search is not kept; this
		// value is also passed to sendDiscoveryMsg.
		searchNum=-1;
		SyncNVRSDKUtil.sendDiscoveryMsg(SEARCH_FINISH,searchNum, 500, currHandler,new ISyncNVRSDKAll(){
			@Override
			public void onDiscovery(int re, Integer outCount,NVR_Node[] tSearchNodeArray) {
				super.onDiscovery(re, outCount, tSearchNodeArray);
				
				searchNodeArray=tSearchNodeArray;
				searchNum=outCount;
				

				// The refresh button becomes visible once any result arrives, whichever panel is
				// then shown.
				findViewById(R.id.navigate_right).setVisibility(View.VISIBLE);
				// A count of zero shows the no-device panel and hides the list and its header. Any
				// other count shows both and builds a fresh adapter over the returned array.
				if(searchNum==0){	
					findViewById(R.id.ll_no_device).setVisibility(View.VISIBLE);	
					findViewById(R.id.ll_devices_in_lan).setVisibility(View.GONE);	
					lv_dev_list.setVisibility(View.GONE);
				} else {
					findViewById(R.id.ll_no_device).setVisibility(View.GONE);
					findViewById(R.id.ll_devices_in_lan).setVisibility(View.VISIBLE);	
					lv_dev_list.setVisibility(View.VISIBLE);

					searchDevicesAdapter=new SearchDevicesAdapter(SearchDevicesActivity.this,searchNodeArray,searchNum);
					lv_dev_list.setAdapter(searchDevicesAdapter);
				}
				hideProgress();
				
			}
		});
		
	}
	
	/**
	 * Passed to sendDiscoveryMsg; its switch has no cases, so every message just goes on to the
	 * base Handler.
	 */
	private Handler currHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			}
			super.handleMessage(msg);
		}
	};

}
