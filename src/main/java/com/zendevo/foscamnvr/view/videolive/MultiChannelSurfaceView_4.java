/*
 * Shows live video with four channels per page in a ViewPager. Each page is a video_surface_four
 * layout holding four VideoSurfaceRelativeLayout slots, and the slots of page p sit in vsf_play at
 * p*4 to p*4+3, so a slot's index is its channel. initControl builds the pages.
 * notifyDataSetChanged matches the page count to Global.currentNVRInfo.mediaType, tags each used
 * slot, attaches touch handling and hides the slots beyond the channel count. This class attaches
 * touch handling only in notifyDataSetChanged, so surfaces respond only after it has run.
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

public class MultiChannelSurfaceView_4 extends BaseMultiChannelSurfaceView {
	private static String TAG = "BaseMultiChannelSurfaceView_4";

	public MultiChannelSurfaceView_4(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiChannelSurfaceView_4(Context context) {
		super(context);
	}

	@Override
	protected void initControl() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.multi_channel_surface_view_4, this, true);
		ui_scroll_layout = (ViewPager) findViewById(R.id.ui_scroll_layout_4);
		ui_scroll_layout.setOnPageChangeListener(this);
		super.initControl();
		// Page count comes from SystemUtil.calcAllScreen at four slots per page.
		// notifyDataSetChanged repeats the same call, so pages and slot indexes stay aligned.
		int scrNumber=SystemUtil.calcAllScreen(Global.currentNVRInfo.mediaType, EMediaType.FOUR_CHANNELS.getValue());
		for (int i = 0; i < scrNumber; i++) {
			View view1 = View.inflate(getContext(),
					R.layout.video_surface_four, null);
			
			 
			screenView.add(view1);
			// For example, page 2 has num 8, and its slots hold channels 8 to 11.
			int num=i*4;
			vsf_play.add(num,(VideoSurfaceRelativeLayout) view1.findViewById(R.id.vsrl_four_channels_temp_0));
			vsf_play.add(num+1,(VideoSurfaceRelativeLayout) view1.findViewById(R.id.vsrl_four_channels_temp_1));
			vsf_play.add(num+2,(VideoSurfaceRelativeLayout) view1.findViewById(R.id.vsrl_four_channels_temp_2));
			vsf_play.add(num+3,(VideoSurfaceRelativeLayout) view1.findViewById(R.id.vsrl_four_channels_temp_3));
		}
		ui_scroll_layout.setAdapter(vpAdapter);
	}

	public void notifyDataSetChanged() {
		int scrNumber=SystemUtil.calcAllScreen(Global.currentNVRInfo.mediaType, EMediaType.FOUR_CHANNELS.getValue());
		// Shrinking removes trailing pages only; their slots stay in vsf_play.
		if(scrNumber<screenView.size()){
			for (int i = screenView.size()-1; i >=scrNumber; i--) {
				screenView.remove(i);
			 
			}
		}else if(scrNumber>screenView.size()){
			for (int i = (screenView.size()); i < scrNumber; i++) {
				int num=i*4;
				View view = View.inflate(getContext(),
						R.layout.video_surface_four, null);
				screenView.add(view);
				
				// set replaces a slot left in vsf_play by an earlier shrink, and add appends a new
				// one. Shrinking 3 pages to 1 and then growing to 2 keeps 12 slots, so the new
				// page's slots overwrite indexes 4 to 7.
				if(num<vsf_play.size()){
					vsf_play.set(num, (VideoSurfaceRelativeLayout) view.findViewById(R.id.vsrl_four_channels_temp_0));
				}else{
					vsf_play.add(num, (VideoSurfaceRelativeLayout) view.findViewById(R.id.vsrl_four_channels_temp_0));
				}
				
				if(num+1<vsf_play.size()){
					vsf_play.set(num+1, (VideoSurfaceRelativeLayout) view.findViewById(R.id.vsrl_four_channels_temp_1));
				}else{
					vsf_play.add(num+1, (VideoSurfaceRelativeLayout) view.findViewById(R.id.vsrl_four_channels_temp_1));
				}
				if(num+2<vsf_play.size()){
					vsf_play.set(num+2, (VideoSurfaceRelativeLayout) view.findViewById(R.id.vsrl_four_channels_temp_2));
				}else{
					vsf_play.add(num+2, (VideoSurfaceRelativeLayout) view.findViewById(R.id.vsrl_four_channels_temp_2));
				}
				
				if(num+3<vsf_play.size()){
					vsf_play.set(num+3, (VideoSurfaceRelativeLayout) view.findViewById(R.id.vsrl_four_channels_temp_3));
				}else{
					vsf_play.add(num+3, (VideoSurfaceRelativeLayout) view.findViewById(R.id.vsrl_four_channels_temp_3));
				}
			}
		}
		for (int i = 0; i < Global.currentNVRInfo.mediaType; i++) {
			if( vsf_play.get(i)!=null){
				vsf_play.get(i).setTag(new Integer(i));
				vsf_play.get(i).setRefreshImg(EMediaType.FOUR_CHANNELS.getValue());	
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

						try {

							int tempcurrChannel = (Integer) v.getTag();
							// showRect highlights the touched slot before the listener and the
							// control toggle run. The catch prints any exception, so the gesture
							// detector below still receives the event.
							showRect(tempcurrChannel);
							if (mOnClickMultiChannelListener != null) {
								mOnClickMultiChannelListener
										.onClickMultiChannel(MultiChannelSurfaceView_4.this,
												tempcurrChannel);
							}
							mBaseVideoLiveActivity.controlViewShowHide();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					gestureDetector.onTouchEvent(event);

					return true;
				}
			});
		}
		// Slots past the last channel on the final page are hidden: with 6 channels on 2 pages,
		// slots 6 and 7 get setAllViewGONE.
		if(vsf_play!=null &&Global.currentNVRInfo.mediaType<scrNumber*4){
			for (int i = Global.currentNVRInfo.mediaType; i <scrNumber*4; i++) {
				if( vsf_play.get(i)!=null)
					vsf_play.get(i).setAllViewGONE();
			}
		}
		
		
		if (vpAdapter != null) {
			vpAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Highlights the slot at four times the index from rg_index_control_play. For index 2 that is
	 * slot 8, the first slot of page 2 in the num = page*4 layout.
	 */
	@Override
	public void onPageSelected(int mCurScreen) {
		super.onPageSelected(mCurScreen);
		
		showRect(EMediaType.FOUR_CHANNELS.getValue()*mBaseVideoLiveActivity.rg_index_control_play.getChoseIndex());
	}
}
