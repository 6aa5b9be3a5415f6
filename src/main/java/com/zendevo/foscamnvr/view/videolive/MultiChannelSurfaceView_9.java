/*
 * Shows live video with nine channels per page in a ViewPager. Each page is a video_surface_nine
 * layout with nine VideoSurfaceRelativeLayout slots, held in vsf_play at page*9 to page*9+8.
 * initControl inflates the pages and attaches the adapter. notifyDataSetChanged matches the page
 * count to Global.currentNVRInfo.mediaType, tags each used slot with its channel, sets its refresh
 * image and touch handling, and hides the unused slots on the last page.
 */
package com.zendevo.foscamnvr.view.videolive;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.fsenum.EMediaType;
import com.zendevo.foscamnvr.userwidget.VideoSurfaceRelativeLayout;
import com.zendevo.foscamnvr.util.SystemUtil;
import com.prisania.nvrviewer.R;

public class MultiChannelSurfaceView_9 extends BaseMultiChannelSurfaceView {
	private static String TAG = "BaseMultiChannelSurfaceView_9";
	/**
	 * Last page inflated by initControl; each loop pass overwrites it.
	 */
	private View mView = null;

	public MultiChannelSurfaceView_9(Context context) {
		super(context);
	}

	public MultiChannelSurfaceView_9(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initControl() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.multi_channel_surface_view_9, this, true);
		ui_scroll_layout = (ViewPager) findViewById(R.id.ui_scroll_layout_9);
		ui_scroll_layout.setOnPageChangeListener(this);
		super.initControl();
		
		// Page count comes from SystemUtil.calcAllScreen at nine slots per page.
		// notifyDataSetChanged repeats the same call, so pages and slot indexes line up.
		int scrNumber=SystemUtil.calcAllScreen(Global.currentNVRInfo.mediaType, EMediaType.NINE_CHANNELS.getValue());
		for (int i = 0; i < scrNumber; i++) {			
			mView = View.inflate(getContext(),
					R.layout.video_surface_nine, null);
			screenView.add(mView);
			// For example, page 1 has num 9, so its slots hold channels 9 to 17.
			int num=i*9;
			if(mView!=null){
				vsf_play.add(num,(VideoSurfaceRelativeLayout) mView.findViewById(R.id.vsf_play_nine_channels_0));
				vsf_play.add(num+1,(VideoSurfaceRelativeLayout) mView.findViewById(R.id.vsf_play_nine_channels_1));
				vsf_play.add(num+2,(VideoSurfaceRelativeLayout) mView.findViewById(R.id.vsf_play_nine_channels_2));
				vsf_play.add(num+3,(VideoSurfaceRelativeLayout) mView.findViewById(R.id.vsf_play_nine_channels_3));
				vsf_play.add(num+4,(VideoSurfaceRelativeLayout) mView.findViewById(R.id.vsf_play_nine_channels_4));
				vsf_play.add(num+5,(VideoSurfaceRelativeLayout) mView.findViewById(R.id.vsf_play_nine_channels_5));
				vsf_play.add(num+6,(VideoSurfaceRelativeLayout) mView.findViewById(R.id.vsf_play_nine_channels_6));
				vsf_play.add(num+7,(VideoSurfaceRelativeLayout) mView.findViewById(R.id.vsf_play_nine_channels_7));
				vsf_play.add(num+8,(VideoSurfaceRelativeLayout) mView.findViewById(R.id.vsf_play_nine_channels_8));
			}
			
		}
		
		ui_scroll_layout.setAdapter(vpAdapter);
	}

	public void notifyDataSetChanged() {
		int scrNumber=SystemUtil.calcAllScreen(Global.currentNVRInfo.mediaType, EMediaType.NINE_CHANNELS.getValue());
		// Shrinking removes trailing pages from screenView only; vsf_play keeps their slots.
		if(scrNumber<screenView.size()){
			for (int i = screenView.size()-1; i >=scrNumber; i--) {
				screenView.remove(i);
			 
			}
		}else if(scrNumber>screenView.size()){
			for (int i = (screenView.size()); i < scrNumber; i++) {
				View view = View.inflate(getContext(),
						R.layout.video_surface_nine, null);
				screenView.add(view);
				int num=i*9;
				
				if(view!=null){
					vsf_play.add(num,(VideoSurfaceRelativeLayout) view.findViewById(R.id.vsf_play_nine_channels_0));
					vsf_play.add(num+1,(VideoSurfaceRelativeLayout) view.findViewById(R.id.vsf_play_nine_channels_1));
					vsf_play.add(num+2,(VideoSurfaceRelativeLayout) view.findViewById(R.id.vsf_play_nine_channels_2));
					vsf_play.add(num+3,(VideoSurfaceRelativeLayout) view.findViewById(R.id.vsf_play_nine_channels_3));
					vsf_play.add(num+4,(VideoSurfaceRelativeLayout) view.findViewById(R.id.vsf_play_nine_channels_4));
					vsf_play.add(num+5,(VideoSurfaceRelativeLayout) view.findViewById(R.id.vsf_play_nine_channels_5));
					vsf_play.add(num+6,(VideoSurfaceRelativeLayout) view.findViewById(R.id.vsf_play_nine_channels_6));
					vsf_play.add(num+7,(VideoSurfaceRelativeLayout) view.findViewById(R.id.vsf_play_nine_channels_7));
					vsf_play.add(num+8,(VideoSurfaceRelativeLayout) view.findViewById(R.id.vsf_play_nine_channels_8));
				}
				
			}
		}
		// Only slots 0 to mediaType-1 get a tag, the nine-slot refresh image and a touch listener.
		// The tag is how a touch handler learns its channel.
		for (int i = 0; i < Global.currentNVRInfo.mediaType; i++) {
			if(vsf_play.get(i)!=null){
				vsf_play.get(i).setTag(new Integer(i));
				vsf_play.get(i).setRefreshImg(EMediaType.NINE_CHANNELS.getValue());
				vsf_play.get(i).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			}
			vsf_play.get(i).setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						// On touch-down, showRect highlights the touched slot, the channel goes to
						// mOnClickMultiChannelListener, and the activity toggles its controls. The
						// gesture detector sees every event, and returning true keeps the rest of
						// the touch coming to this listener.
						int tempcurrChannel = (Integer) v.getTag();
						showRect(tempcurrChannel);
						if (mOnClickMultiChannelListener != null) {
							mOnClickMultiChannelListener
									.onClickMultiChannel(MultiChannelSurfaceView_9.this,
											tempcurrChannel);
						}
						mBaseVideoLiveActivity.controlViewShowHide();
					}

					gestureDetector.onTouchEvent(event);

					return true;
				}
			});
		}
		
		// Unused slots on the last page are hidden: with 12 channels on 2 pages, slots 12 to 17
		// get setAllViewGONE.
		if(vsf_play!=null &&Global.currentNVRInfo.mediaType<scrNumber*9){
			for (int i = Global.currentNVRInfo.mediaType; i <scrNumber*9; i++) {
				vsf_play.get(i).setAllViewGONE();
			}
		}
		
		
		if (vpAdapter != null) {
			vpAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Highlights the slot at nine times the index from rg_index_control_play. For index 1 that is
	 * slot 9, the first slot of page 1 in the num = page*9 layout.
	 */
	@Override
	public void onPageSelected(int mCurScreen) {
		super.onPageSelected(mCurScreen);
		showRect(EMediaType.NINE_CHANNELS.getValue()*mBaseVideoLiveActivity.rg_index_control_play.getChoseIndex());
	}
}
