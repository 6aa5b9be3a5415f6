/*
 * Shows the agreement page of one cloud zone in a WebView, built from the asset path with the zone
 * value. The zone travels in the fragment arguments; when they or the key are missing, the COM
 * zone is used. The back button is passed to the activity's click handler.
 */
package com.zendevo.foscamnvr.view.subview.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendevo.foscamnvr.base.BaseFragment;
import com.zendevo.foscamnvr.fsenum.EFosCloudZone;
import com.prisania.nvrviewer.R;

/**
 * The user agreement of the chosen cloud zone, from the app's assets
 * (protocol/protocol_cn.html or protocol/protocol_com.html).
 */
public class Register_protocol extends BaseFragment implements View.OnClickListener {

	private static final String KEY_ZONE = "zone";

	/**
	 * The framework builds fragments through this constructor; without arguments the page falls
	 * back to the COM zone.
	 */
	public Register_protocol() {
		super();
	}

	public Register_protocol(EFosCloudZone zone) {
		super();
		// Kept in the arguments, so a fragment the framework re-creates keeps it.
		Bundle b = new Bundle();
		b.putString(KEY_ZONE, zone.getValue());
		setArguments(b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.register_protocol, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((RegisterFragmentActivity) getActivity()).resetTagFragment(this, 1);
		getActivity().findViewById(R.id.navigate_left).setOnClickListener(this);
		((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.register_protocol_title);

		String zone = EFosCloudZone.COM.getValue();
		if (getArguments() != null) {
			// Bundle.getString with a default returns that default when the key is absent.
			zone = getArguments().getString(KEY_ZONE, zone);
		}
		WebView wv_protocol = (WebView) getActivity().findViewById(R.id.wv_protocol);
		// The zone value is the file suffix; the COM zone loads protocol/protocol_com.html, as the
		// account test checks.
		wv_protocol.loadUrl("file:///android_asset/protocol/protocol_" + zone + ".html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigate_left:
			((RegisterFragmentActivity) getActivity()).onClick(v);
			break;
		default:
			break;
		}
	}
}
