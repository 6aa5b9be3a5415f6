/*
 * Live NVR preview screen that shows video in a one-, four- or nine-channel grid, or in a separate
 * single-channel view (vsrl_play_one) when isOneChannel is set. The three grid views are built
 * once in initControl and swapped in and out of ll_all_play according to channelsNum, with the
 * page taken from rg_index_control_play. The open, close, progress and record-dot methods all
 * branch the same way: single view first, then one of the three grids. Channel status, resolution
 * and the SDK handle come from Global.currentNVRInfo, and onDestroy sends stop-record messages for
 * channels still recording.
 */
package com.zendevo.foscamnvr.view.videoliverecode;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.zendevo.foscamnvr.base.BaseVideoLiveActivity;
import com.zendevo.foscamnvr.common.Constant;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.fsenum.EMainSubStream;
import com.zendevo.foscamnvr.fsenum.EMediaType;
import com.zendevo.foscamnvr.fsenum.EOnLine;
import com.zendevo.foscamnvr.fsenum.ERecordStatue;
import com.zendevo.foscamnvr.fsenum.EResolution;
import com.zendevo.foscamnvr.fsinterface.OnMoveMultiChannelListener;
import com.zendevo.foscamnvr.sdk.sync.SyncNVRSDKUtil;
import com.zendevo.foscamnvr.util.NVRMath;
import com.zendevo.foscamnvr.view.videolive.MultiChannelSurfaceView_1;
import com.zendevo.foscamnvr.view.videolive.VideoPlayControlFragment;
import com.prisania.nvrviewer.R;

/**
 * Registers as the move listener of every grid and as the record-dot callback of the play control
 * fragment, so page swipes and recording changes reach this activity.
 */
public class MyVideoLiveRecodeActivity extends BaseVideoLiveActivity implements OnMoveMultiChannelListener,VideoPlayControlFragment.IShowRecordDot{
	/**
	 * Created once in initControl and reused; at most one of these three grids should be attached
	 * to ll_all_play at a time.
	 */
	public MultiChannelSurfaceView_1 mMultiChannelSurfaceView_1=null;
	public MultiRecodeSurfaceView_4 mMultiRecodeSurfaceView_4=null;
	public MultiRecodeSurfaceView_9 mMultiRecodeSurfaceView_9=null;
	
	/**
	 * Position passed to setRecordDotVisibility in the four and nine layouts; this class only
	 * reads it, so it stays 0 unless set from outside.
	 */
	public int currLocation=0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate because it adds a view to ll_all_play and reads
		// mVideo_play_control, both fields of the base activity.
		initControl();
	}
	
	/**
	 * Builds all three grids up front, but only the one-channel grid is attached here. The ids let
	 * onMoveMultiChannel tell the views apart with v.getId().
	 */
	private void initControl(){
		mMultiChannelSurfaceView_1=new MultiChannelSurfaceView_1(MyVideoLiveRecodeActivity.this);
		mMultiChannelSurfaceView_1.setId(R.id.mMultiChannelSurfaceView_1);
		mMultiChannelSurfaceView_1.setOnMoveMultiChannelListener(this);
		mMultiChannelSurfaceView_1.setOnClickMultiChannelListener(this);
		ll_all_play.addView(mMultiChannelSurfaceView_1);
		
		// Not attached yet; openFourScreenVideo, chosePreviewUI or onDoubleTap adds it when
		// channelsNum selects four channels.
		mMultiRecodeSurfaceView_4=new MultiRecodeSurfaceView_4(MyVideoLiveRecodeActivity.this);
		mMultiRecodeSurfaceView_4.setId(R.id.mMultiRecodeSurfaceView_4);
		mMultiRecodeSurfaceView_4.setOnMoveMultiChannelListener(this);
		mMultiRecodeSurfaceView_4.setOnClickMultiChannelListener(this);
		
		mMultiRecodeSurfaceView_9=new MultiRecodeSurfaceView_9(MyVideoLiveRecodeActivity.this);
		mMultiRecodeSurfaceView_9.setId(R.id.mMultiRecodeSurfaceView_9);
		mMultiRecodeSurfaceView_9.setOnMoveMultiChannelListener(this);
		mMultiRecodeSurfaceView_9.setOnClickMultiChannelListener(this);
		
		if(mVideo_play_control!=null){
			mVideo_play_control.setIShowRecordDot(this);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Any touch-down toggles the control overlay; returning false leaves the event unclaimed.
		if(e.getAction()==MotionEvent.ACTION_DOWN){
			controlViewShowHide();
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	/**
	 * Leaves the single-channel view: stops recordings, clears isOneChannel, hides the single
	 * view's dot and reattaches the grid for channelsNum at the chosen page. isOneChannel must be
	 * false before openFormerVideo, or it would reopen the single view instead of the grid.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if(mVideo_play_control!=null){
			mVideo_play_control.closeAllRecode();
		}
		isOneChannel=false;
		ll_all_play.removeAllViews();
		vsrl_play_one.setRecordDotVisibility(View.INVISIBLE);
		// If channelsNum matches none of the three layouts, the container is left empty.
		if(channelsNum==EMediaType.ONE_CHANNELS.getValue()){
			ll_all_play.addView(mMultiChannelSurfaceView_1);
			mMultiChannelSurfaceView_1.scrollToScreen(rg_index_control_play.getChoseIndex());
		}else if(channelsNum==EMediaType.FOUR_CHANNELS.getValue()){
			ll_all_play.addView(mMultiRecodeSurfaceView_4);
			mMultiRecodeSurfaceView_4.scrollToScreen(rg_index_control_play.getChoseIndex());
		}else if(channelsNum==EMediaType.NINE_CHANNELS.getValue()){
			ll_all_play.addView(mMultiRecodeSurfaceView_9);
			mMultiRecodeSurfaceView_9.scrollToScreen(rg_index_control_play.getChoseIndex());
		}
		openFormerVideo();
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	/**
	 * Opens page 0 of the current layout, but only while isRun is set; for the one-channel grid
	 * page 0 and channel 0 coincide, hence (0,0).
	 */
	@Override
	public void openFirstScreenVideo() {
		if(isRun){
			if(channelsNum==EMediaType.ONE_CHANNELS.getValue()){
				mMultiChannelSurfaceView_1.scrollToScreen(0);
				mMultiChannelSurfaceView_1.openMultiVideo(0,0);
			}else if(channelsNum==EMediaType.FOUR_CHANNELS.getValue()){
				mMultiRecodeSurfaceView_4.scrollToScreen(0);
				mMultiRecodeSurfaceView_4.openMultiVideo(0,EMediaType.FOUR_CHANNELS.getValue(), Global.currentNVRInfo.mEResolution);
			}else if(channelsNum==EMediaType.NINE_CHANNELS.getValue()){
				mMultiRecodeSurfaceView_9.scrollToScreen(0);
				mMultiRecodeSurfaceView_9.openMultiVideo(0, EMediaType.NINE_CHANNELS.getValue(), Global.currentNVRInfo.mEResolution);
			}
		}
	}

	/**
	 * Reopens one channel after a failure, chosen by its isOnLine state: off line shows the
	 * refresh image and an offline tip, on line reopens, any other value shows the refresh image
	 * and a no-device tip.
	 */
	@Override
	public void reOpenVideo(int tempCurrChannel) {
		if(isRun){
			if(channelsNum==EMediaType.ONE_CHANNELS.getValue()){
				if(Global.currentNVRInfo.mNVRChannelsStatus[tempCurrChannel].isOnLine==EOnLine.OFF_LINE.getValue()){
					mMultiChannelSurfaceView_1.vsf_play.get(tempCurrChannel).setRefreshImg(EMediaType.ONE_CHANNELS.getValue());
					Tip.showBottom(this, R.string.dev_is_offline, 396);
				}else if(Global.currentNVRInfo.mNVRChannelsStatus[tempCurrChannel].isOnLine==EOnLine.ON_LINE.getValue()){
					mMultiChannelSurfaceView_1.openMultiVideo(tempCurrChannel,tempCurrChannel);
				}else{
					mMultiChannelSurfaceView_1.vsf_play.get(tempCurrChannel).setRefreshImg(EMediaType.ONE_CHANNELS.getValue());
					Tip.showBottom(this, R.string.no_device, 396);
				}
			}else if(channelsNum==EMediaType.FOUR_CHANNELS.getValue()){
				if(Global.currentNVRInfo.mNVRChannelsStatus[tempCurrChannel].isOnLine==EOnLine.OFF_LINE.getValue()){
					mMultiRecodeSurfaceView_4.play_cover_four_channels[tempCurrChannel].setRefreshImg(EMediaType.FOUR_CHANNELS.getValue());
					Tip.showBottom(this, R.string.dev_is_offline, 396);
				}else if(Global.currentNVRInfo.mNVRChannelsStatus[tempCurrChannel].isOnLine==EOnLine.ON_LINE.getValue()){
					// The page holding the channel comes from integer division: channel 6 gives
					// page 6/4 = 1.
					mMultiRecodeSurfaceView_4.openMultiVideo(tempCurrChannel/4, EMediaType.FOUR_CHANNELS.getValue(), Global.currentNVRInfo.mEResolution);
				}else{
					mMultiRecodeSurfaceView_4.play_cover_four_channels[tempCurrChannel].setRefreshImg(EMediaType.FOUR_CHANNELS.getValue());
					Tip.showBottom(this, R.string.no_device, 396);
				}
			}else if(channelsNum==EMediaType.NINE_CHANNELS.getValue()){
				if(Global.currentNVRInfo.mNVRChannelsStatus[tempCurrChannel].isOnLine==EOnLine.OFF_LINE.getValue()){
					mMultiRecodeSurfaceView_9.play_cover_nine_channels[tempCurrChannel].setRefreshImg(EMediaType.NINE_CHANNELS.getValue());
					Tip.showBottom(this, R.string.dev_is_offline, 396);
				}else if(Global.currentNVRInfo.mNVRChannelsStatus[tempCurrChannel].isOnLine==EOnLine.ON_LINE.getValue()){
					// Channel 10 gives page 10/9 = 1, the second nine-channel page.
					mMultiRecodeSurfaceView_9.openMultiVideo(tempCurrChannel/9, EMediaType.NINE_CHANNELS.getValue(), Global.currentNVRInfo.mEResolution);
				}else{
					mMultiRecodeSurfaceView_9.play_cover_nine_channels[tempCurrChannel].setRefreshImg(EMediaType.NINE_CHANNELS.getValue());
					Tip.showBottom(this, R.string.no_device, 396);
				}
			}
		}
	}

	/**
	 * Unlike openFirstScreenVideo this ignores isRun and first clears the container, so it also
	 * switches layout.
	 */
	@Override
	public void openOneScreenVideo() {
		ll_all_play.removeAllViews();
		ll_all_play.addView(mMultiChannelSurfaceView_1);
		mMultiChannelSurfaceView_1.scrollToScreen(0);
		mMultiChannelSurfaceView_1.openMultiVideo(0,0);
	}

	@Override
	public void openFourScreenVideo() {
		ll_all_play.removeAllViews();
		ll_all_play.addView(mMultiRecodeSurfaceView_4);
		mMultiRecodeSurfaceView_4.scrollToScreen(0);
		// The four and nine grids are told their per-page channel count before opening; the
		// one-channel grid is not.
		mMultiRecodeSurfaceView_4.setCurrentViewHoldChannels(EMediaType.FOUR_CHANNELS);
		mMultiRecodeSurfaceView_4.openMultiVideo(0,EMediaType.FOUR_CHANNELS.getValue(), Global.currentNVRInfo.mEResolution);
	}

	@Override
	public void openNineScreenVideo() {
		ll_all_play.removeAllViews();
		ll_all_play.addView(mMultiRecodeSurfaceView_9);
		mMultiRecodeSurfaceView_9.scrollToScreen(0);
		mMultiRecodeSurfaceView_9.setCurrentViewHoldChannels(EMediaType.NINE_CHANNELS);
		mMultiRecodeSurfaceView_9.openMultiVideo(0, EMediaType.NINE_CHANNELS.getValue(), Global.currentNVRInfo.mEResolution);
	}

	/**
	 * Detaches every grid first, because addView fails on a view that already has a parent, then
	 * attaches and shows the grid for channelsNum at the chosen page.
	 */
	@Override
	public void chosePreviewUI() {
		if(mMultiChannelSurfaceView_1.getParent()!=null){
			ll_all_play.removeView(mMultiChannelSurfaceView_1);
		}
		if(mMultiRecodeSurfaceView_4.getParent()!=null){
			ll_all_play.removeView(mMultiRecodeSurfaceView_4);
		}
		if(mMultiRecodeSurfaceView_9.getParent()!=null){
			ll_all_play.removeView(mMultiRecodeSurfaceView_9);
		}
		if(channelsNum==EMediaType.ONE_CHANNELS.getValue()){
			if(mMultiChannelSurfaceView_1.getParent()!=null){
				ll_all_play.removeView(mMultiChannelSurfaceView_1);
			}
			ll_all_play.addView(mMultiChannelSurfaceView_1);
			mMultiChannelSurfaceView_1.setVisibility(View.VISIBLE);
			mMultiChannelSurfaceView_1.scrollToScreen(rg_index_control_play.getChoseIndex());
		}else if(channelsNum==EMediaType.FOUR_CHANNELS.getValue()){
			if(mMultiRecodeSurfaceView_4.getParent()!=null){
				ll_all_play.removeView(mMultiRecodeSurfaceView_4);
			}
			ll_all_play.addView(mMultiRecodeSurfaceView_4);
			mMultiRecodeSurfaceView_4.setVisibility(View.VISIBLE);
			mMultiRecodeSurfaceView_4.scrollToScreen(rg_index_control_play.getChoseIndex());
		}else if(channelsNum==EMediaType.NINE_CHANNELS.getValue()){
			if(mMultiRecodeSurfaceView_9.getParent()!=null){
				ll_all_play.removeView(mMultiRecodeSurfaceView_9);
			}
			ll_all_play.addView(mMultiRecodeSurfaceView_9);
			mMultiRecodeSurfaceView_9.setVisibility(View.VISIBLE);
			mMultiRecodeSurfaceView_9.scrollToScreen(rg_index_control_play.getChoseIndex());
		}
	}

	/**
	 * Preview-only screen, so switching to the playback UI does nothing here.
	 */
	@Override
	public void chosePlaybackUI() {
	}

	/**
	 * Reopens whatever the current mode shows. In single-channel mode the surface is initialised
	 * and drawing starts before the open message is sent. The FLUENT resolution requests the sub
	 * stream, and any other resolution requests the main stream.
	 */
	@Override
	public void openFormerVideo() {
		if(isOneChannel){
			if(Global.currentNVRInfo.mEResolution==EResolution.FLUENT){
				vsrl_play_one.init(Global.currentNVRInfo.nvrSDKHandler, currChannel, channelsNum, currHandler);
				vsrl_play_one.startDraw();
				// The channel index passed to the open message goes through NVRMath.powerMethod,
				// not currChannel directly; the single view's init above still takes currChannel.
				int multiChannel=NVRMath.powerMethod(currChannel);
				Global.currentNVRInfo.sendOpenVideoMsg(multiChannel, EMainSubStream.SUB_STREAM.getValue(), 0, -1, -1, currHandler, mISyncNVRSDKAll);
			}else{
				vsrl_play_one.init(Global.currentNVRInfo.nvrSDKHandler, currChannel, channelsNum, currHandler);
				vsrl_play_one.startDraw();
				int multiChannel=NVRMath.powerMethod(currChannel);
				Global.currentNVRInfo.sendOpenVideoMsg(multiChannel, EMainSubStream.MAIN_STREAM.getValue(), 0, -1, -1, currHandler, mISyncNVRSDKAll);
			}
		}else{
			// In grid mode the chosen index is a page; in the one-channel grid a page is one
			// channel, so it is passed as both from and to.
			if(channelsNum==EMediaType.ONE_CHANNELS.getValue()){
				if(mMultiChannelSurfaceView_1!=null){
					mMultiChannelSurfaceView_1.openMultiVideo(rg_index_control_play.getChoseIndex(),rg_index_control_play.getChoseIndex());
				}
			}else if(channelsNum==EMediaType.FOUR_CHANNELS.getValue()){
				if(mMultiRecodeSurfaceView_4!=null){
					mMultiRecodeSurfaceView_4.openMultiVideo(rg_index_control_play.getChoseIndex(), EMediaType.FOUR_CHANNELS.getValue(), Global.currentNVRInfo.mEResolution);
				}
			}else if(channelsNum==EMediaType.NINE_CHANNELS.getValue()){
				if(mMultiRecodeSurfaceView_9!=null){
					mMultiRecodeSurfaceView_9.openMultiVideo(rg_index_control_play.getChoseIndex(), EMediaType.NINE_CHANNELS.getValue(), Global.currentNVRInfo.mEResolution);
				}
			}
		}
	}

	/**
	 * The one-channel grid closes the range 0 to mediaType-1, for example 0..7 when mediaType is
	 * 8, since any page may have been opened. Drawing on the single view is stopped too.
	 */
	@Override
	public void closeAllVideo() {
		if(channelsNum==EMediaType.ONE_CHANNELS.getValue()){
			mMultiChannelSurfaceView_1.closeMultiVideo(0, Global.currentNVRInfo.mediaType-1);
		}else if(channelsNum==EMediaType.FOUR_CHANNELS.getValue()){
			mMultiRecodeSurfaceView_4.closeAllVideo();
		}else if(channelsNum==EMediaType.NINE_CHANNELS.getValue()){
			mMultiRecodeSurfaceView_9.closeAllVideo();
		}
		if(vsrl_play_one!=null){
			vsrl_play_one.stopDraw();
		}
		
	}

	/**
	 * Same closing as closeAllVideo but with null checks, and vsrl_play_one keeps drawing.
	 */
	@Override
	public void closeMultiChannelVideo() {
		if(channelsNum==EMediaType.ONE_CHANNELS.getValue()){
			if(mMultiChannelSurfaceView_1!=null){
				mMultiChannelSurfaceView_1.closeMultiVideo(0, Global.currentNVRInfo.mediaType-1);
			}
		}else if(channelsNum==EMediaType.FOUR_CHANNELS.getValue()){
			if(mMultiRecodeSurfaceView_4!=null){
				mMultiRecodeSurfaceView_4.closeAllVideo();
			}
		}else if(channelsNum==EMediaType.NINE_CHANNELS.getValue()){
			if(mMultiRecodeSurfaceView_9!=null){
				mMultiRecodeSurfaceView_9.closeAllVideo();
			}
		}
	}

	/**
	 * The parameter shadows the field, hence this.currChannel. Recording of the previous channel
	 * is stopped before the status UI is refreshed for the new one.
	 */
	@Override
	public void onMoveMultiChannel(View v, int currChannel) {
		this.currChannel = currChannel;
		stopPreChannelRecord();
		// Every case falls through to default, so any view id leads to the same refresh.
		switch (v.getId()) {
		case R.id.mMultiChannelSurfaceView_1:
		case R.id.mMultiRecodeSurfaceView_4:
		case R.id.mMultiRecodeSurfaceView_9:
		default:
			refreshStatueUI(currChannel);
			break;
		}
		
	}

	/**
	 * The channelsNum and currChannel parameters shadow the fields, so the layout is chosen from
	 * the caller's values. The four and nine grids place the dot at currLocation, not at
	 * currChannel.
	 */
	@Override
	public void showRecordDot(int visibility, int channelsNum, int currChannel) {
		if(isOneChannel){
			vsrl_play_one.setRecordDotVisibility(visibility);
		}else{
			if(channelsNum==EMediaType.ONE_CHANNELS.getValue()){
				if(mMultiChannelSurfaceView_1!=null){
					mMultiChannelSurfaceView_1.setRecordDotVisibility(currChannel, visibility);
				}
			}else if(channelsNum==EMediaType.FOUR_CHANNELS.getValue()){
				if(mMultiRecodeSurfaceView_4!=null){
					mMultiRecodeSurfaceView_4.setRecordDotVisibility(currLocation, visibility);
				}
			}else if(channelsNum==EMediaType.NINE_CHANNELS.getValue()){
				if(mMultiRecodeSurfaceView_9!=null){
					mMultiRecodeSurfaceView_9.setRecordDotVisibility(currLocation, visibility);
				}
			}
		}
	}
	
	
	/**
	 * Walks the first mediaType entries of mNVRChannelsStatus and sends one stop-record message
	 * per recording channel, each passing Constant.MAXCHANNEL rather than the loop index; three
	 * recording channels send three messages.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		for(int i=0;i<Global.currentNVRInfo.mediaType;i++){
			if(Global.currentNVRInfo.mNVRChannelsStatus[i].recordStatue==ERecordStatue.IS_RECORDING.getValue()){
				SyncNVRSDKUtil.sendStopRecordMsg(Global.currentNVRInfo, Constant.MAXCHANNEL, currHandler, null);
			}
		}
	}
	
	/**
	 * The one-channel grid turns the chosen page into a from/to channel pair with
	 * screenOfChannels; the four and nine grids take the page and their channel count directly.
	 */
	@Override
	public void showMultiProgress() {
		if(isOneChannel){
			vsrl_play_one.showProgress(channelsNum);
		}else{
			if(channelsNum==EMediaType.ONE_CHANNELS.getValue()){
				if(mMultiChannelSurfaceView_1!=null){
					int[] fromTo=mMultiChannelSurfaceView_1.screenOfChannels(rg_index_control_play.getChoseIndex(), channelsNum);
					mMultiChannelSurfaceView_1.showCurrProgress(fromTo[0], fromTo[1]);
				}
			}else if(channelsNum==EMediaType.FOUR_CHANNELS.getValue()){
				if(mMultiRecodeSurfaceView_4!=null){
					mMultiRecodeSurfaceView_4.showCurrProgress(rg_index_control_play.getChoseIndex(), EMediaType.FOUR_CHANNELS.getValue());
				}
			}else if(channelsNum==EMediaType.NINE_CHANNELS.getValue()){
				if(mMultiRecodeSurfaceView_9!=null){
					mMultiRecodeSurfaceView_9.showCurrProgress(rg_index_control_play.getChoseIndex(), EMediaType.NINE_CHANNELS.getValue());
				}
			}
		}
	}
	
	/**
	 * After the base behaviour, only the one-channel grid also gets the refresh image on
	 * currChannel, and only while isRun is set.
	 */
	@Override
	protected void isShowRefreshImg() {
		super.isShowRefreshImg();
		if(isRun){
			if(channelsNum==EMediaType.ONE_CHANNELS.getValue()){
				mMultiChannelSurfaceView_1.vsf_play.get(currChannel).setRefreshImg(EMediaType.ONE_CHANNELS.getValue());
			}
		}
	}
}
