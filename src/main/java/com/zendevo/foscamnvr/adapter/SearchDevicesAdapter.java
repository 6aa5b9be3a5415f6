/*
 * Lists the first count recorder nodes from discovery, each row showing name, ip:port and uid.
 * Tapping a row stores its node in the static searchNode and starts ManualDdnsIPActivity with
 * ADD_NVR_LAN as the addNVRType extra.
 */
package com.zendevo.foscamnvr.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltavia.nvr.sdk.NVR_Node;
import com.zendevo.foscamnvr.fsenum.EAddNVRType;
import com.zendevo.foscamnvr.view.subview.add.ManualDdnsIPActivity;
import com.prisania.nvrviewer.R;

/**
 * The recorders found on the LAN. A tap opens ManualDdnsIPActivity filled in from the node.
 */
public class SearchDevicesAdapter extends BaseAdapter {

	/** The node tapped last, read by ManualDdnsIPActivity. */
	public static NVR_Node searchNode = null;

	private Activity mActivity;
	private NVR_Node[] mNodes;
	/** Discovery fills only the first count slots of the array. */
	private int mCount;

	public SearchDevicesAdapter(Activity activity, NVR_Node[] nodes, Integer count) {
		mActivity = activity;
		mNodes = nodes;
		// Only positions below this count are shown, even when the array is longer.
		mCount = count;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return mNodes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old click listener until it is replaced below, so every call
		// sets a new one for the current position.
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.search_devices_adapter, null);
		}
		NVR_Node node = mNodes[position];
		((TextView) convertView.findViewById(R.id.tv_dev_name)).setText(node.name);
		((TextView) convertView.findViewById(R.id.tv_dev_ip_port)).setText(node.ip + ":" + node.port);
		((TextView) convertView.findViewById(R.id.tv_dev_uid)).setText(node.uid);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before startActivity so the new screen finds the node when it starts.
				searchNode = mNodes[position];
				Intent intent = new Intent(mActivity, ManualDdnsIPActivity.class);
				intent.putExtra("addNVRType", EAddNVRType.ADD_NVR_LAN);
				mActivity.startActivity(intent);
			}
		});
		return convertView;
	}
}
