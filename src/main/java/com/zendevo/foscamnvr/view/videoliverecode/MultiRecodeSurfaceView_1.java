/*
 * Builds the single-channel recording playback pager, with one page per screen holding a video
 * surface and a one-channel cover. The four- and nine-channel cover arrays are sized here but
 * filled only on the first request for that grid, through isOneChannelsInflate. A touch on any
 * cover maps the cover's array index to a slot on the current page, looks up the channel in
 * getShowChId, and stores it in the activity's currChannel and currLocation. The listener is then
 * told, and the controls are toggled. initControl must set the pager and screenChannels before
 * super.initControl, and must compute scrNumber before any array is sized.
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

public class MultiRecodeSurfaceView_1 extends BaseMultiRecodeSurfaceView {

	public MultiRecodeSurfaceView_1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiRecodeSurfaceView_1(Context context) {
		super(context);
	}

	/**
	 * Number of pager pages, from SystemUtil.calcAllScreen at one channel per page; it sizes the
	 * four- and nine-cover arrays at 4 and 9 slots per page.
	 */
	private int scrNumber;

	@Override
	public void initControl() {
		long zTimeStart = System.currentTimeMillis();
		LayoutInflater.from(getContext()).inflate(
				R.layout.multi_recode_surface_view_1, this, true);

		// The pager, its page listener and screenChannels are set up before super.initControl()
		// runs.
		ui_scroll_layout_recode = (ViewPager) findViewById(R.id.ui_scroll_layout_recode_1);
		ui_scroll_layout_recode.setOnPageChangeListener(this);
		screenChannels = EMediaType.ONE_CHANNELS.getValue();

		super.initControl();

		// The base arrays vsv_video_play_recode, mViewHoldFourNineChannels and
		// play_cover_one_channels are indexed up to scrNumber - 1 below, so they must hold at
		// least scrNumber entries.
		scrNumber = SystemUtil.calcAllScreen(Global.currentNVRInfo.mediaType,
				EMediaType.ONE_CHANNELS.getValue());

		// Elements stay null here; isOneChannelsInflate tests element 0 for null to detect the
		// first switch to a four- or nine-channel grid.
		play_cover_four_channels = new VideoSurfaceCoverView[EMediaType.FOUR_CHANNELS
				.getValue() * scrNumber];
		play_cover_nine_channels = new VideoSurfaceCoverView[EMediaType.NINE_CHANNELS
				.getValue() * scrNumber];

		for (int i = 0; i < scrNumber; i++) {
			View mView = View.inflate(getContext(),
					R.layout.video_surface_one_four_nine_recode, null);

			// Pages are added in loop order, so screenView index i is pager page i and holder i.
			screenView.add(mView);

			vsv_video_play_recode[i] = (VideoSurfaceView) mView
					.findViewById(R.id.vsrl_four_nine_recode_temp_0);
			mViewHoldFourNineChannels[i].cover_all_one_channels = (VideoSurfaceCoverView) mView
					.findViewById(R.id.cover_one_channels_temp_0);

			mViewHoldFourNineChannels[i].setChannels(EMediaType.ONE_CHANNELS);

			play_cover_one_channels[i] = new VideoSurfaceCoverView(getContext());
			play_cover_one_channels[i] = (VideoSurfaceCoverView) mView
					.findViewById(R.id.cover_one_channels_temp_0);

		}

		// The adapter is attached only after every page is in screenView.
		ui_scroll_layout_recode.setAdapter(vpAdapter);
		setChannelClick(play_cover_one_channels);

		long zEndTime = System.currentTimeMillis();
		Logs.e("test", "one screen waster time==" + (zEndTime - zTimeStart)
				);
	}

	/**
	 * Tags each cover with its index in the given array and installs its touch handling; the loop
	 * stops at the first null element, so only a filled prefix gets listeners.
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
						// While screenChannels is one, channel selection is skipped and the tap
						// only toggles the controls.
						if (screenChannels != EMediaType.ONE_CHANNELS.getValue()) {
							int tempcurrChannel = (Integer) v.getTag();
							// The tag is a global index across pages; subtracting the page offset
							// gives the slot on this page, e.g. tag 6 on page 1 of a four-grid
							// gives 6 - 1*4 = 2.
							int tempcurrLocation = tempcurrChannel - mCurScreen
									* screenChannels;
							int[] tmpShowChId = getShowChId();

							// The slot must fall inside getShowChId() and map to a channel id in
							// [0, mediaType); otherwise nothing is selected, but the controls
							// still toggle.
							if (tempcurrLocation >= 0
									&& tempcurrLocation < tmpShowChId.length
									&& tmpShowChId[tempcurrLocation] >= 0
									&& tmpShowChId[tempcurrLocation] < Global.currentNVRInfo.mediaType) {
								mBaseVideoLiveActivity.currChannel = tmpShowChId[tempcurrLocation];
								((MyVideoLiveRecodeActivity) mBaseVideoLiveActivity).currLocation = tempcurrLocation;

								if (screenChannels != EMediaType.ONE_CHANNELS
										.getValue()) {
									showRect(tempcurrChannel);
								}

								if (null != mOnClickMultiChannelListener) {
									mOnClickMultiChannelListener
											.onClickMultiChannel(
													MultiRecodeSurfaceView_1.this,
													mBaseVideoLiveActivity.currChannel);
								}
							}
						}

						mBaseVideoLiveActivity.controlViewShowHide();
					}
					// Every event goes to the gesture detector, and returning true consumes it.
					gestureDetector.onTouchEvent(event);
					return true;
				}
			});
		}


	}

	@Override
	public void onPageSelected(int position) {
		// Swiping resets the view to one channel per page and restores that page's holder before
		// the base handling runs.
		screenChannels = EMediaType.ONE_CHANNELS.getValue();

		// Guards against a position beyond the holder array or an empty holder slot.
		if (position < mViewHoldFourNineChannels.length
				&& mViewHoldFourNineChannels[position] != null) {
			mViewHoldFourNineChannels[position]
					.setChannels(EMediaType.ONE_CHANNELS);
		}

		super.onPageSelected(position);
	}

	@Override
	protected void isOneChannelsInflate(EMediaType tmpEMediaType) {
		super.isOneChannelsInflate(tmpEMediaType);
		int i;
		if (play_cover_four_channels[0] == null
				&& tmpEMediaType == EMediaType.FOUR_CHANNELS) {
			for (i = 0; i < scrNumber; i++) {
				View mView = screenView.get(i);

				((View) mView.findViewById(R.id.vs_all_cover_four_channels))
						.setVisibility(View.VISIBLE);
				// Stores the page's four-grid container in its holder.
				mViewHoldFourNineChannels[i].ll_all_four_channels = (LinearLayout) mView
						.findViewById(R.id.ll_all_cover_four_channels);
				// Page i owns slots i*4 to i*4+3, e.g. page 2 uses 8..11.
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
			}

			// Wires the newly filled array; each cover's tag becomes its global slot index.
			setChannelClick(play_cover_four_channels);

		}

		if (play_cover_nine_channels[0] == null
				&& tmpEMediaType == EMediaType.NINE_CHANNELS) {
			for (i = 0; i < scrNumber; i++) {
				View mView = screenView.get(i);
				((View) mView.findViewById(R.id.vs_all_cover_nine_channels))
						.setVisibility(View.VISIBLE);
				mViewHoldFourNineChannels[i].ll_all_nine_channels = (LinearLayout) mView
						.findViewById(R.id.ll_all_cover_nine_channels);
				// Page i owns nine-grid slots i*9 to i*9+8, e.g. page 1 uses 9..17.
				int num = i * 9;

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

			// Gives the nine-grid covers their tags and touch handlers now that every slot is
			// filled.
			setChannelClick(play_cover_nine_channels);
		}

	}

}
