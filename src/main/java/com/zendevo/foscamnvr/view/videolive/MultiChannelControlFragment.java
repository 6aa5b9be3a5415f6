/*
 * Builds a panel with a close control and one-, four- and nine-view layout options, and marks the
 * option that matches the hosting activity's channelsNum. onCreateView inflates the layout, and
 * initControl routes every click straight to the activity, so the fragment handles no clicks
 * itself. onResume then calls showMultiChannel to set the icons. The host must be a
 * BaseVideoLiveActivity, or the cast in initControl throws ClassCastException.
 */
package com.zendevo.foscamnvr.view.videolive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevo.foscamnvr.base.BaseFragment;
import com.zendevo.foscamnvr.base.BaseVideoLiveActivity;
import com.zendevo.foscamnvr.fsenum.EMediaType;
import com.prisania.nvrviewer.R;

public class MultiChannelControlFragment extends BaseFragment {
	private static final String TAG = "MultiChannelControlFragment";
	/**
	 * Root view returned from onCreateView; it stays null until that has run.
	 */
	public View vMultiChannelView = null;
	private TextView tv_one_screen = null;
	private TextView tv_four_screen = null;
	private TextView tv_nine_screen = null;

	/**
	 * Host activity, set in initControl; it is the click listener for all four controls and the
	 * source of channelsNum.
	 */
	private BaseVideoLiveActivity mBaseVideoLiveActivity = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vMultiChannelView = inflater.inflate(
				R.layout.multi_channel_control_fragment, container, false);

		initControl();
		return vMultiChannelView;
	}

	private void initControl() {
		mBaseVideoLiveActivity = (BaseVideoLiveActivity) getActivity();
		vMultiChannelView.findViewById(R.id.iv_screen_control_close)
				.setOnClickListener(mBaseVideoLiveActivity);
		tv_one_screen = (TextView) vMultiChannelView
				.findViewById(R.id.tv_one_screen);
		tv_four_screen = (TextView) vMultiChannelView
				.findViewById(R.id.tv_four_screen);
		tv_nine_screen = (TextView) vMultiChannelView
				.findViewById(R.id.tv_nine_screen);
		tv_one_screen.setOnClickListener(mBaseVideoLiveActivity);
		tv_four_screen.setOnClickListener(mBaseVideoLiveActivity);
		tv_nine_screen.setOnClickListener(mBaseVideoLiveActivity);
	}

	@Override
	public void onResume() {
		super.onResume();
		showMultiChannel();
	}
	
	/**
	 * One icon gets its selected drawable and the other two are reset to normal, so calling this
	 * again after channelsNum changes moves the highlight. If channelsNum matches none of the
	 * three values, the icons stay as they were. Call it only after onCreateView, which sets
	 * mBaseVideoLiveActivity and the text views. The isAdded check skips the update while the
	 * fragment is not attached to an activity.
	 */
	public void showMultiChannel(){			
		if (mBaseVideoLiveActivity.channelsNum == EMediaType.ONE_CHANNELS.getValue()) {
			if (isAdded()) {
				tv_one_screen.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.one_screen_seleced, 0, 0);
				tv_four_screen.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.full_screen_nor, 0, 0);
				tv_nine_screen.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.nine_screen_nor, 0, 0);
			}
		} else if (mBaseVideoLiveActivity.channelsNum == EMediaType.FOUR_CHANNELS.getValue()) {
			if (isAdded()) {

				tv_one_screen.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.one_screen_nor, 0, 0);
				tv_four_screen.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.full_screen_selected, 0, 0);
				tv_nine_screen.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.nine_screen_nor, 0, 0);
			}

		} else if (mBaseVideoLiveActivity.channelsNum == EMediaType.NINE_CHANNELS.getValue()) {

			if (isAdded()) {

				tv_one_screen.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.one_screen_nor, 0, 0);
				tv_four_screen.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.full_screen_nor, 0, 0);
				tv_nine_screen.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.nine_screen_selected, 0, 0);
			}

		}
	}
}
