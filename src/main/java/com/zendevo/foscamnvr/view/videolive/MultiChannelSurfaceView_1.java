/*
 * Shows live video with one channel per page in a ViewPager. Each channel gets its own
 * VideoSurfaceRelativeLayout, stored in vsf_play at its channel index and added as a page to
 * screenView, which vpAdapter serves. Touching a surface reports its channel, read back from the
 * view tag, and toggles the activity's controls. notifyDataSetChanged resizes the pages to
 * Global.currentNVRInfo.mediaType.
 */
package com.zendevo.foscamnvr.view.videolive;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.userwidget.VideoSurfaceRelativeLayout;
import com.prisania.nvrviewer.R;

public class MultiChannelSurfaceView_1 extends BaseMultiChannelSurfaceView {
	private static String TAG = "BaseMultiChannelSurfaceView_1";

	public MultiChannelSurfaceView_1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiChannelSurfaceView_1(Context context) {
		super(context);
	}

	@Override
	protected void initControl() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.multi_channel_surface_view_1, this, true);
		ui_scroll_layout = (ViewPager) findViewById(R.id.ui_scroll_layout_1);
		ui_scroll_layout.setOnPageChangeListener(this);
		super.initControl();
		// One surface per channel: with mediaType 4, surfaces 0 to 3 get tags 0 to 3 and become
		// pages 0 to 3. The adapter is attached only after the loop, so the pager starts with
		// every page.
		for (int i = 0; i < Global.currentNVRInfo.mediaType; i++) {
			vsf_play.add(i, new VideoSurfaceRelativeLayout(getContext()));
			vsf_play.get(i).setTag(new Integer(i));
			vsf_play.get(i).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});

			vsf_play.get(i).setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						 
						int tempcurrChannel = (Integer) v.getTag();

						if (mOnClickMultiChannelListener != null) {
							mOnClickMultiChannelListener.onClickMultiChannel(
									MultiChannelSurfaceView_1.this,
									tempcurrChannel);
						}
						mBaseVideoLiveActivity.controlViewShowHide();
					}

					// Every event, not only ACTION_DOWN, goes to the gesture detector, and
					// returning true consumes it so the rest of the touch reaches this listener.
					gestureDetector.onTouchEvent(event);

					return true;
				}
			});
			screenView.add(vsf_play.get(i));
		}
		ui_scroll_layout.setAdapter(vpAdapter);
	}

	public void notifyDataSetChanged() {
		// Shrinking only drops pages from screenView; vsf_play keeps the surfaces. Going from 8 to
		// 4 channels removes surfaces 7 down to 4 from the pages.
		if(screenView.size()>Global.currentNVRInfo.mediaType){
			for (int i = vsf_play.size()-1; i >=Global.currentNVRInfo.mediaType; i--) {
				screenView.remove(vsf_play.get(i));
		 
			}
		}else if(screenView.size()<Global.currentNVRInfo.mediaType){
			 
			// Creation starts at the end of vsf_play, so surfaces kept from a shrink are reused.
			// Going back from 4 to 8 creates nothing, and going on to 12 creates surfaces 8 to 11.
			for (int i = vsf_play.size(); i < Global.currentNVRInfo.mediaType; i++) {
				if(i<vsf_play.size()){
					vsf_play.set(i, new VideoSurfaceRelativeLayout(getContext()));
				}else{
					vsf_play.add(i, new VideoSurfaceRelativeLayout(getContext()));
				}
				
				vsf_play.get(i).setTag(new Integer(i));
				vsf_play.get(i).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

				vsf_play.get(i).setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							 
							int tempcurrChannel = (Integer) v.getTag();

							if (mOnClickMultiChannelListener != null) {
								mOnClickMultiChannelListener
										.onClickMultiChannel(MultiChannelSurfaceView_1.this,
												tempcurrChannel);
							}
							mBaseVideoLiveActivity.controlViewShowHide();
	
						}

						gestureDetector.onTouchEvent(event);

						return true;
					}
				});
			}
			// Rebuilt in channel order, so page i shows channel i.
			screenView.clear();
			for (int i = 0; i < Global.currentNVRInfo.mediaType; i++) {
				
					screenView.add(vsf_play.get(i));
			 
			}
		}
		if (vpAdapter != null) {
			vpAdapter.notifyDataSetChanged();
		}
	}
	
}
