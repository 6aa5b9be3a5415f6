/*
 * Builds the four-channel recording playback pager. Every page inflates its one-, four- and
 * nine-channel covers up front, so no lazy filling is needed. Touching a cover converts the
 * cover's array index into a slot on the current page and selects the matching channel from
 * getShowChId. It then highlights the cover, notifies the listener and toggles the controls.
 * Selecting a page resets the layout to four channels and highlights that page's first slot after
 * the base handling.
 */
package com.zendevo.foscamnvr.view.videoliverecode;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.fsenum.EMediaType;
import com.zendevo.foscamnvr.userwidget.VideoSurfaceCoverView;
import com.zendevo.foscamnvr.userwidget.VideoSurfaceView;
import com.zendevo.foscamnvr.util.SystemUtil;
import com.prisania.nvrviewer.R;

public class MultiRecodeSurfaceView_4 extends BaseMultiRecodeSurfaceView {

	public MultiRecodeSurfaceView_4(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiRecodeSurfaceView_4(Context context) {
		super(context);
	}

	/**
	 * Page count from SystemUtil.calcAllScreen at four channels per page; the four- and nine-cover
	 * arrays get 4 and 9 slots per page.
	 */
	private int scrNumber;

	@Override
	public void initControl() {
		long zTimeStart = System.currentTimeMillis();
		LayoutInflater.from(getContext()).inflate(
				R.layout.multi_recode_surface_view_4, this, true);

		ui_scroll_layout_recode = (ViewPager) findViewById(R.id.ui_scroll_layout_recode_4);
		ui_scroll_layout_recode.setOnPageChangeListener(this);
		// The four-channel mode is set before super.initControl() runs.
		screenChannels = EMediaType.FOUR_CHANNELS.getValue();

		super.initControl();

		scrNumber = SystemUtil.calcAllScreen(Global.currentNVRInfo.mediaType,
				EMediaType.FOUR_CHANNELS.getValue());

		play_cover_four_channels = new VideoSurfaceCoverView[EMediaType.FOUR_CHANNELS
				.getValue() * scrNumber];
		play_cover_nine_channels = new VideoSurfaceCoverView[EMediaType.NINE_CHANNELS
				.getValue() * scrNumber];

		for (int i = 0; i < scrNumber; i++) {
			View mView = View.inflate(getContext(),
					R.layout.video_surface_four_nine_recode, null);

			screenView.add(mView);

			vsv_video_play_recode[i] = (VideoSurfaceView) mView
					.findViewById(R.id.vsrl_four_nine_recode_temp_0);
			// Each page's holder gets all three cover groups, so it can switch grids without
			// inflating more views.
			mViewHoldFourNineChannels[i].cover_all_one_channels = (VideoSurfaceCoverView) mView
					.findViewById(R.id.cover_one_channels_temp_0);

			mViewHoldFourNineChannels[i].ll_all_four_channels = (LinearLayout) mView
					.findViewById(R.id.ll_all_cover_four_channels);
			mViewHoldFourNineChannels[i].ll_all_nine_channels = (LinearLayout) mView
					.findViewById(R.id.ll_all_cover_nine_channels);

			mViewHoldFourNineChannels[i]
					.setChannels(EMediaType.FOUR_CHANNELS);

			play_cover_one_channels[i] = new VideoSurfaceCoverView(getContext());
			play_cover_one_channels[i] = (VideoSurfaceCoverView) mView
					.findViewById(R.id.cover_one_channels_temp_0);

			// Four-grid slots for page i run from i*4 to i*4+3, e.g. page 1 uses 4..7.
			int num = i * 4;
			for (int j = num; j <= num + 3; j++) {
				play_cover_four_channels[j] = new VideoSurfaceCoverView(
						getContext());
			}

			play_cover_four_channels[num] = (VideoSurfaceCoverView) mView
					.findViewById(R.id.cover_four_channels_temp_0);
			play_cover_four_channels[num + 1] = (VideoSurfaceCoverView) mView
					.findViewById(R.id.cover_four_channels_temp_1);
			play_cover_four_channels[num + 2] = (VideoSurfaceCoverView) mView
					.findViewById(R.id.cover_four_channels_temp_2);
			play_cover_four_channels[num + 3] = (VideoSurfaceCoverView) mView
					.findViewById(R.id.cover_four_channels_temp_3);

			// The same page i uses nine-grid slots i*9 to i*9+8.
			num = i * 9;

			for (int j = num; j <= num + 8; j++) {
				play_cover_nine_channels[j] = new VideoSurfaceCoverView(
						getContext());
			}

			play_cover_nine_channels[num] = (VideoSurfaceCoverView) mView
					.findViewById(R.id.cover_nine_channels_temp_0);
			play_cover_nine_channels[num + 1] = (VideoSurfaceCoverView) mView
					.findViewById(R.id.cover_nine_channels_temp_1);
			play_cover_nine_channels[num + 2] = (VideoSurfaceCoverView) mView
					.findViewById(R.id.cover_nine_channels_temp_2);
			play_cover_nine_channels[num + 3] = (VideoSurfaceCoverView) mView
					.findViewById(R.id.cover_nine_channels_temp_3);
			play_cover_nine_channels[num + 4] = (VideoSurfaceCoverView) mView
					.findViewById(R.id.cover_nine_channels_temp_4);
			play_cover_nine_channels[num + 5] = (VideoSurfaceCoverView) mView
					.findViewById(R.id.cover_nine_channels_temp_5);
			play_cover_nine_channels[num + 6] = (VideoSurfaceCoverView) mView
					.findViewById(R.id.cover_nine_channels_temp_6);
			play_cover_nine_channels[num + 7] = (VideoSurfaceCoverView) mView
					.findViewById(R.id.cover_nine_channels_temp_7);
			play_cover_nine_channels[num + 8] = (VideoSurfaceCoverView) mView
					.findViewById(R.id.cover_nine_channels_temp_8);
		}

		// The adapter is attached after all pages are in screenView.
		ui_scroll_layout_recode.setAdapter(vpAdapter);

		// All three arrays are wired at once; each array's tags restart from zero.
		setChannelClick(play_cover_one_channels);
		setChannelClick(play_cover_four_channels);
		setChannelClick(play_cover_nine_channels);

		long zEndTime = System.currentTimeMillis();
		Logs.e("test", "four screen waster time==" + (zEndTime - zTimeStart)
				);

	}

	/**
	 * Tags each cover with its array index and installs touch handling; stops at the first null
	 * element.
	 */
	private void setChannelClick(final VideoSurfaceCoverView[] cover_channels) {
		for (int i = 0; i < cover_channels.length; i++) {
			if (cover_channels[i] == null) {
				break;
			}
			cover_channels[i].setTag(new Integer(i));
			cover_channels[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			cover_channels[i].setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						int tempcurrChannel = (Integer) v.getTag();
						// Slot on the current page, e.g. tag 9 on page 2 of a four-grid gives 9 -
						// 2*4 = 1.
						int tempcurrLocation = tempcurrChannel - mCurScreen
								* screenChannels;

						int[] tmpShowChId = getShowChId();

						// Only a slot inside getShowChId() that holds a channel id in [0,
						// mediaType) updates the selection.
						if (tempcurrLocation >= 0
								&& tempcurrLocation < tmpShowChId.length
								&& tmpShowChId[tempcurrLocation] >= 0
								&& tmpShowChId[tempcurrLocation] < Global.currentNVRInfo.mediaType) {
							mBaseVideoLiveActivity.currChannel = tmpShowChId[tempcurrLocation];
							((MyVideoLiveRecodeActivity) mBaseVideoLiveActivity).currLocation = tempcurrLocation;

							// The highlight is drawn only when more than one channel shares the
							// page.
							if (screenChannels != EMediaType.ONE_CHANNELS
									.getValue()) {
								showRect(tempcurrChannel);
							}

							if (null != mOnClickMultiChannelListener) {
								mOnClickMultiChannelListener
										.onClickMultiChannel(
												MultiRecodeSurfaceView_4.this,
												mBaseVideoLiveActivity.currChannel);
							}
						}

						mBaseVideoLiveActivity.controlViewShowHide();

					}
					// Every event also reaches the gesture detector; returning true consumes it.
					gestureDetector.onTouchEvent(event);
					return true;
				}

			});
		}

	}

	@Override
	public void onPageSelected(int position) {
		// Swiping always returns to the four-channel grid for the selected page.
		screenChannels = EMediaType.FOUR_CHANNELS.getValue();
		if (position < mViewHoldFourNineChannels.length
				&& mViewHoldFourNineChannels[position] != null) {
			mViewHoldFourNineChannels[position]
					.setChannels(EMediaType.FOUR_CHANNELS);
		}

		super.onPageSelected(position);
		// Runs after the base handling and highlights the first slot of the current page, e.g.
		// page 2 gives showRect(8).
		showRect(getCurrScreenIndex()
				* EMediaType.FOUR_CHANNELS.getValue());
	}

}
