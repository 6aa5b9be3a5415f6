/*
 * Connects a playback surface view to the playback search fragment. It registers itself as the
 * view's play, pause, state, position and record-over listener, and keeps the last reported state
 * in isPlayStatue, which then decides whether pause, resume and seek requests go ahead. Position
 * updates and end-of-record events are passed on to the fragment, which moves its timeline or
 * moves to the next record. Opening playback reads static fields on the fragment (record map,
 * exact and current play times, frame time), so these must be set before resumeOpenPlayBack is
 * called.
 */
package com.zendevo.foscamnvr.view.proxy;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

import com.daltavia.nvr.sdk.RecordNode;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.fsenum.EPlayBackState;
import com.zendevo.foscamnvr.userwidget.VideoSurfacePBRelativeLayout;
import com.zendevo.foscamnvr.util.DateAndTimeUtils;
import com.zendevo.foscamnvr.view.videolive.PlaybackSearchFragment;
import com.prisania.nvrviewer.R;

public class VideoPlayBackProxy implements VideoSurfacePBRelativeLayout.OnClickPlayListener , VideoSurfacePBRelativeLayout.OnClickPauseListener ,VideoSurfacePBRelativeLayout.OnPlayBackStateChange,VideoSurfacePBRelativeLayout.OnPlayerPositionChange,SeekBar.OnSeekBarChangeListener,VideoSurfacePBRelativeLayout.OnPlayerCurrentRecodeOver
{

	private VideoSurfacePBRelativeLayout vsrl_play_back = null;
	
	private PlaybackSearchFragment mPlaybackSearchFragment = null;
	
    /**
     * True after the pause button is used; the play button and the open/hide paths clear it. While
     * it is true, resumePlayBack does not resume.
     */
    public boolean isManualPause = false;
    
    /**
     * Holds the last state value from onPlayBackStateChange. It starts as not-started, so pausing
     * does nothing and the play/pause button stays hidden until the view reports a state.
     */
    protected int isPlayStatue = EPlayBackState.NO_START_PLAY.getValue();
    
    private Activity mActivity = null;
    
	/**
	 * Seek target worked out in onStopTrackingTouch from the current record's bounds and the bar
	 * position.
	 */
	protected int mSeekStartTime;

	/**
	 * Only the view listeners are registered here; the seek bar listener is not registered in this
	 * constructor.
	 */
	public VideoPlayBackProxy(Activity activity, VideoSurfacePBRelativeLayout vsrl_play_back,PlaybackSearchFragment playbackSearchFragment) {
		this.mActivity  = activity;
		this.vsrl_play_back = vsrl_play_back;
		mPlaybackSearchFragment = playbackSearchFragment;
		vsrl_play_back.setOnClickPlayListener(this);
		vsrl_play_back.setOnClickPauseListener(this);
		vsrl_play_back.setOnPlayBackStateChange(this);
		
		vsrl_play_back.setOnPlayerPositionChange(this);
		
		vsrl_play_back.setOnPlayCurrentRecodeOver(this);
	}
	
	/**
	 * 暂停
	 */
	public void pausePlayBack()
	{
		// Pause is passed to the view only in one of the three playing states; in any other state
		// the call is skipped.
		if (this.isPlayStatue == EPlayBackState.IS_PLAYING.getValue() 
				|| this.isPlayStatue == EPlayBackState.RESUME_PLAY_SUCC.getValue()
				|| this.isPlayStatue == EPlayBackState.START_PLAY_SUCC.getValue()) {
			vsrl_play_back.pausePlayBack();
		}
	}
	
	/**
	 * 关闭
	 */
	public void closePlayBack()
	{
		if (vsrl_play_back != null) {
			vsrl_play_back.closePlayBack();
		}
	}
	
	/**
	 * 继续 回放
	 */
	public void resumePlayBack()
	{
		// Resumes only when playback is not offline, no search is running and records exist, and
		// only from a successful pause that the user did not ask for.
		if (!Global.mSearchRecord.isPlayBackOffLine 
				&& !Global.mSearchRecord.isSearch 
				&& PlaybackSearchFragment.RECOED_MAP != null 
				&& PlaybackSearchFragment.RECOED_MAP.size() > 0) {
			if (this.isPlayStatue == EPlayBackState.PAUSE_PLAY_SUCC.getValue() && isManualPause == false) 
			{
				vsrl_play_back.resumePlayBack();
			}
		}
	}
	
	
	/**
	 * 打开回放
	 */
	public void resumeOpenPlayBack()
	{
		if(Global.mSearchRecord !=null
				&& Global.mSearchRecord.search_record_date !=null
				&& PlaybackSearchFragment.RECOED_MAP != null 
				&& PlaybackSearchFragment.RECOED_MAP.size() > 0){
			vsrl_play_back.hideProgress();
			vsrl_play_back.showProgress();
					
			// Start time choice: PLAYEXACTLYVALUE by default; when CURRENTPLAYTIME is positive, a
			// positive exact value still wins, otherwise CURRENTPLAYTIME is used. For example,
			// exact 0 and current 3600 gives 3600. A positive frameTime below overrides both.
			long playTime = PlaybackSearchFragment.PLAYEXACTLYVALUE;
			if (PlaybackSearchFragment.CURRENTPLAYTIME >0) 
			{
				playTime = (PlaybackSearchFragment.PLAYEXACTLYVALUE > 0)?PlaybackSearchFragment.PLAYEXACTLYVALUE:PlaybackSearchFragment.CURRENTPLAYTIME ;
			}
			if(PlaybackSearchFragment.frameTime > 0)
			{
				vsrl_play_back.openPlayBack(PlaybackSearchFragment.frameTime);
				// The time is formatted to a string and parsed back into seconds to place the
				// timeline at the opened position.
				String time = DateAndTimeUtils.stringForTime(PlaybackSearchFragment.frameTime);
				mPlaybackSearchFragment.timeline.updatePosition((int)DateAndTimeUtils.timeToSecond(time));
			}else{
				vsrl_play_back.openPlayBack(playTime);
				String time = DateAndTimeUtils.stringForTime(playTime);
				mPlaybackSearchFragment.timeline.updatePosition((int)DateAndTimeUtils.timeToSecond(time));
			}
			// Opening again clears a user pause and hides the play icon, so a later resume is not
			// blocked.
			if (isManualPause) 
			{
				isManualPause = false;
				if (vsrl_play_back.iv_playback_playpause != null) 
				{
					vsrl_play_back.iv_playback_playpause.setImageResource(R.drawable.playback_play);
					vsrl_play_back.iv_playback_playpause.setVisibility(View.GONE);
				}
			}
		}
	}
	
	public void openPlayBack(long intervalTime)
	{
		if (vsrl_play_back != null) 
		{
			vsrl_play_back.openPlayBack(intervalTime);
		}
	}
	
	public void setPlayPauseUIVisible()
	{
		// The button is shown only once the view has reported some state.
		if(isPlayStatue !=  EPlayBackState.NO_START_PLAY.getValue() )
		{
			vsrl_play_back.iv_playback_playpause.setVisibility(View.VISIBLE);
			vsrl_play_back.animShowPlayPause(vsrl_play_back.iv_playback_playpause);
		}
	}
	
	public void setPlayPauseUIGONE()
	{
		if (isManualPause) 
		{
			isManualPause = false;
			if (vsrl_play_back.iv_playback_playpause != null) 
			{
				vsrl_play_back.iv_playback_playpause.setImageResource(R.drawable.playback_play);
				vsrl_play_back.iv_playback_playpause.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public  void onClickPlayListener() 
	{
		isManualPause = false;
	}
	
	@Override
	public  void onClickPauseListener() 
	{
		isManualPause = true;
	}

	
	@Override
	public void onPlayBackStateChange(int intValue) 
	{
		isPlayStatue = intValue;
	}
	
	@Override
	public void onPositionChange(boolean isMustRefreash, long currentTime) {
		 mPlaybackSearchFragment.updateTimeLine(isMustRefreash,currentTime);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		// With no record date chosen and nothing playing, a prompt to select a record is shown.
		// The else branch also shows the prompt and stops when not playing, so a seek only happens
		// during playback.
		if (Global.mSearchRecord.search_record_date == null && isPlayStatue != EPlayBackState.IS_PLAYING.getValue() 
				&& isPlayStatue != EPlayBackState.RESUME_PLAY_SUCC.getValue()
				&& isPlayStatue != EPlayBackState.START_PLAY_SUCC.getValue()) {
			Tip.showBottom(mActivity, R.string.select_record, 396);
		}else{
			if (isPlayStatue != EPlayBackState.IS_PLAYING.getValue() 
					&& isPlayStatue != EPlayBackState.RESUME_PLAY_SUCC.getValue()
					&& isPlayStatue != EPlayBackState.START_PLAY_SUCC.getValue()) {
				Tip.showBottom(mActivity, R.string.select_record, 396);
				return;
			}
			int mStartTime = PlaybackSearchFragment.CURRENTPLAYNODE.tmStart;
			int mEndTime = PlaybackSearchFragment.CURRENTPLAYNODE.tmEnd ;
			
			if (mStartTime > 0) {
				// Progress is treated as a percentage of the record's span, using integer
				// division. For example, start 1000, end 4600 and progress 25 give
				// 3600*25/100+1000 = 1900. A start of zero or less skips the seek.
				mSeekStartTime = (mEndTime - mStartTime)*(progress)/100 + mStartTime;
				// Only the timeline is refreshed, with a forced update.
				mPlaybackSearchFragment.updateTimeLine(true,mSeekStartTime);
			}
		}
	}

	@Override
	public void onPlayNextRecode(RecordNode RecodeNode) 
	{
		// The finished record is passed to the fragment, which chooses the next record to play.
		mPlaybackSearchFragment.getNextNode(RecodeNode);
	}
}
