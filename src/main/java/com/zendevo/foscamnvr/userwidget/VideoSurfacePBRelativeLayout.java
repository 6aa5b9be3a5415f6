/*
 * Hosts the playback video surface with a rotating loading icon and a play/pause button, and
 * drives one recorded-video playback session through the global NVR info. openPlayBack sets up the
 * surface, starts drawing with the spinner showing and sends an open request; replies come back on
 * currHandler, and the first drawn bitmap hides the spinner and reports IS_PLAYING. Tapping the
 * surface shows or hides the play/pause button, which fades out again after five seconds; tapping
 * the button pauses drawing or resumes it from time 0. Frame callbacks publish each frame's time,
 * and the finish callback closes playback and blocks the tap toggle. playStatue, isPlay and
 * isAllRecodePlayFinish are the shared state every transition updates.
 */
package com.zendevo.foscamnvr.userwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltavia.nvr.sdk.FrameData;
import com.daltavia.nvr.sdk.RecordNode;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.fsenum.EPlayBackState;
import com.zendevo.foscamnvr.fsinterface.OnFrameDataChangeListener;
import com.zendevo.foscamnvr.view.videolive.PlaybackSearchFragment;
import com.prisania.nvrviewer.R;

public class VideoSurfacePBRelativeLayout extends RelativeLayout implements
		View.OnTouchListener, OnFrameDataChangeListener{
	private static final String TAG = "VideoSurfacePBRelativeLayout";
	
	public VideoSurfaceViewPB vsv_video_play_pb = null;
    public ImageView img_loading_pb = null;
	/**
	 * Loaded lazily in showProgress and set back to null in hideProgress, so each new show loads a
	 * fresh rotation.
	 */
	private Animation mAnim = null;
	/**
	 * Shows playback_play while playing and playback_pause while paused; starts GONE.
	 */
	public ImageView iv_playback_playpause;   //对播放器进行暂停和播放
	
	/**
	 * Last EPlayBackState value; it is only read to pass it to mOnPlayBackStateChange.
	 */
	private int playStatue = EPlayBackState.NO_START_PLAY.getValue();
	private Context context;
	private LinearInterpolator li; // 速度控制器
	private OnClickPauseListener mOnClickPauseListener = null;
	private OnClickPlayListener mOnClickPlayListener = null;
	private OnPlayBackStateChange mOnPlayBackStateChange = null;
	private OnPlayerPositionChange mOnPositionChange = null;
	private OnPlayerCurrentRecodeOver mOnPalyerCurrentRecodeOver = null;
	/**
	 * Chooses the branch of the button click; only pausePlayBack sets it to false.
	 */
	public boolean isPlay = true;  //当前是否在播放的状态
	/**
	 * While true, taps on the surface never reveal the play/pause button; cleared by openPlayBack
	 * and both resume paths.
	 */
	private boolean isAllRecodePlayFinish = false;   //判断是否已经播放完录像了
	
	/**
	 * Created on the constructing thread and used only to schedule and cancel mHideRunnable.
	 */
	private Handler mHideHandler = new Handler();     //播放器隐藏的handler
	
	/**
	 * 5 * 1000 = 5000 ms that the button stays up after a tap before it fades.
	 */
	private static final int CONTROL_SHOW_TIME = 5 * 1000;
	
    private long startTime; 
	private long endTime;
	
	/**
	 * initControl uses its own parameter, so it can run before the context field is stored.
	 */
	public VideoSurfacePBRelativeLayout(Context context) {
		super(context);
		initControl(context);
		this.context = context;
	}

	public VideoSurfacePBRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initControl(context);
		this.context = context;
	}

	public VideoSurfacePBRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initControl(context);
		this.context = context;
	}

	/**
	 * Inflates the layout into this view, hides both overlays, and registers this object as the
	 * surface's touch and frame listener so onTouch, onFrameDataChange and onFrameDataFinish are
	 * called here.
	 */
	private void initControl(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.video_surface_fraglayout_pb, this);
		vsv_video_play_pb = (VideoSurfaceViewPB) findViewById(R.id.vsv_video_play_pb);
        img_loading_pb = (ImageView) findViewById(R.id.img_loading_pb);
        img_loading_pb.setVisibility(View.GONE);
        iv_playback_playpause = (ImageView)findViewById(R.id.iv_playback_playpause);
        iv_playback_playpause.setVisibility(View.GONE);
        iv_playback_playpause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// While playing, a click pauses and then notifies the pause listener; otherwise it
				// resumes, hides the button and notifies the play listener.
				if (isPlay) {
					pausePlayBack();
					if (null!=mOnClickPauseListener) {
						mOnClickPauseListener.onClickPauseListener();
					}
				}else {
					resumePlayBack();
					setPlayPauseINVISIBLE();
					if (null!=mOnClickPlayListener) {
						mOnClickPlayListener.onClickPlayListener();
					}
				}
			}
		});
        vsv_video_play_pb.setOnTouchListener(this);
        vsv_video_play_pb.setOnFrameDataChangeListener(this);
	}
	
	//暂停回调
	public interface OnClickPauseListener {
		public void onClickPauseListener();
	}
	public void setOnClickPauseListener(OnClickPauseListener mOnClickPauseListener) {
		this.mOnClickPauseListener = mOnClickPauseListener;
	}
	
	//播放回调
	public interface OnClickPlayListener {
		public void onClickPlayListener();
	}
	public void setOnClickPlayListener(OnClickPlayListener mOnClickPlayListener) {
		this.mOnClickPlayListener = mOnClickPlayListener;
	}
	
	//设置播放器状态的改变
	public interface OnPlayBackStateChange { 
		public void onPlayBackStateChange(int state);
	}
	public void setOnPlayBackStateChange(OnPlayBackStateChange mOnPlayBackStateChange) {
		this.mOnPlayBackStateChange = mOnPlayBackStateChange;
	}
	
	//设置进度
	public interface OnPlayerPositionChange {
		/**
		 * This class always passes mustRefreash, which it keeps at false.
		 */
		public void onPositionChange(boolean mustRefresh, long videoCurrntTime);
	}
	public void setOnPlayerPositionChange(OnPlayerPositionChange mOnPositionChange) {
		this.mOnPositionChange = mOnPositionChange;
	}

	public interface OnPlayerResetTime {
	}
	public interface OnPlayerCurrentRecodeOver {
		public void onPlayNextRecode(RecordNode mRecordNode);
	}
	public void setOnPlayCurrentRecodeOver(OnPlayerCurrentRecodeOver mOnPalyerCurrentRecodeOver) {
		this.mOnPalyerCurrentRecodeOver = mOnPalyerCurrentRecodeOver;
	}
	
	
	/**
	 * The spinner stays up until currHandler receives PLAY_BACK_DRAW_FIRST_BITMAP_SUCC and calls
	 * hideProgress.
	 */
	public void startDraw(){
		showProgress();
		if (null != vsv_video_play_pb) {
			vsv_video_play_pb.startDraw();
		}
	}

	/**
	 * isPause is true only from pausePlayBack; the close paths pass false.
	 */
	public void stopDraw(boolean isPause) {
		if (null != vsv_video_play_pb) {
			vsv_video_play_pb.stopDraw(isPause);
		}
	}
	
	// 开始查询显示进度条
	public void showProgress() {
		// Cancels any pending auto-hide so it cannot fade the button while the spinner is up.
		if (mHideHandler!=null) {
			 mHideHandler.removeCallbacks(mHideRunnable);
		}
		setPlayPauseINVISIBLE();
		// Starts only when the spinner is GONE, so repeated calls do not restart the rotation.
		if (img_loading_pb != null && img_loading_pb.getVisibility() == View.GONE) {
			img_loading_pb.setVisibility(View.VISIBLE);
			img_loading_pb.setImageResource(R.drawable.loading_one_loading);
			if (mAnim == null) {
				mAnim = AnimationUtils.loadAnimation(context,
						R.anim.rotate_loading_progress);
			}
			if (li == null) {
				li = new LinearInterpolator();
			}
			mAnim.setInterpolator(li);
			img_loading_pb.startAnimation(mAnim);
		}
	}

	/**
	 * Acts only when the spinner is VISIBLE; clearing mAnim and li makes the next showProgress
	 * build them again.
	 */
	public void hideProgress() {
		setPlayPauseINVISIBLE();
		if (img_loading_pb != null && img_loading_pb.getVisibility() == View.VISIBLE) {
			img_loading_pb.setVisibility(View.GONE);
			img_loading_pb.clearAnimation();
			mAnim = null;
			li = null;
		}
	}
	
	/**
	 * Uses GONE, while the timed fade in animHidePlayPause leaves the view INVISIBLE, keeping its
	 * layout space.
	 */
	public void setPlayPauseINVISIBLE(){
		if (iv_playback_playpause!=null) {
			iv_playback_playpause.setVisibility(View.GONE);
		}
	}
	
	//隐藏播放的状态
    public void animHidePlayPause(View v){
    	AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(500);
		v.setAnimation(animation);
		v.setVisibility(View.INVISIBLE);
    }
    //展示播放的状态
    public void animShowPlayPause(View v){
    	// No button while the spinner is up; after showing, any earlier pending hide is replaced
    	// by one 5000 ms later.
    	if (null==img_loading_pb||img_loading_pb.getVisibility()== View.VISIBLE) {
			return;
		} 
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(500);
		v.setAnimation(animation);
		v.setVisibility(View.VISIBLE);
		mHideHandler.removeCallbacks(mHideRunnable);
		mHideHandler.postDelayed(mHideRunnable, CONTROL_SHOW_TIME);
    }
    
    public Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			animHidePlayPause(iv_playback_playpause);
		}
	};
	
	public void setIsAllRecodePlayFinish(boolean isAllRecodePlayFinish) {
		this.isAllRecodePlayFinish = isAllRecodePlayFinish;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler currHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MessageCode.PLAY_BACK_DRAW_FIRST_BITMAP_SUCC: {
				// 开启播放视频
				playStatue = EPlayBackState.IS_PLAYING.getValue();
				if(null!=mOnPlayBackStateChange){
					mOnPlayBackStateChange.onPlayBackStateChange(playStatue);
				}
				hideProgress();
				// A first drawn frame also clears the global offline flag for playback.
				Global.mSearchRecord.isPlayBackOffLine = false;
			}
				break;
			case MessageCode.MSG_CLOSE_PLAYBACK: {
				// 关闭视频
				int closeRe = msg.arg1;
				if (closeRe == 0) {
					playStatue = EPlayBackState.CLOSE_PLAY_SUCC.getValue();
					if(null!=mOnPlayBackStateChange){
						mOnPlayBackStateChange.onPlayBackStateChange(playStatue);
					}
				}else {
					playStatue = EPlayBackState.CLOSE_PLAY_FAIL.getValue();
					if(null!=mOnPlayBackStateChange){
						mOnPlayBackStateChange.onPlayBackStateChange(playStatue);
					}
				}
				// 停止视频
				stopDraw(false);
			}
				break;
			case MessageCode.MSG_RESUME_PLAYBACK: {
				// 打开视频
				isAllRecodePlayFinish = false;
				int resumeRe = msg.arg1;
				Logs.i(TAG, "startDraw PlayBack channel=="+Global.mSearchRecord.search_record_channel);
				// Only -256 counts as success: the surface is set up again at the Bundle's
				// "intervalTime" and drawing restarts; any other value reports RESUME_PLAY_FAIL
				// and leaves drawing untouched.
				if (resumeRe == -256) {
					init(Global.currentNVRInfo.nvrSDKHandler,msg.getData().getLong("intervalTime"), Global.mSearchRecord.search_record_channel, 0);
					startDraw();
					playStatue = EPlayBackState.RESUME_PLAY_SUCC.getValue();
					if(null!=mOnPlayBackStateChange){
						mOnPlayBackStateChange.onPlayBackStateChange(playStatue);
					}
					isPlay = true;
					if (null!=iv_playback_playpause) {
						iv_playback_playpause.setImageResource(R.drawable.playback_play);
					}
				}else {
					playStatue = EPlayBackState.RESUME_PLAY_FAIL.getValue();
					if(null!=mOnPlayBackStateChange){
						mOnPlayBackStateChange.onPlayBackStateChange(playStatue);
					}
				}
				
			}
				break;
			default:
				break;
			}

		};
	};

	private boolean mustRefreash = false;
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts only on ACTION_DOWN on the surface while the spinner is not showing and playback
		// has not finished; returning false leaves the event unconsumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN && v.getId() == R.id.vsv_video_play_pb) {
            if (img_loading_pb.getVisibility() == View.GONE || img_loading_pb.getVisibility()==View.INVISIBLE) {
            	if (!isAllRecodePlayFinish) {
					if (iv_playback_playpause.getVisibility()!=View.VISIBLE) {
						animShowPlayPause(iv_playback_playpause);
					}else {
						animHidePlayPause(iv_playback_playpause);
					}
				}
			}
        }
        return false;
	}
	
	/**
	 * timeSpanSecond is not passed on; the surface gets the SDK handle, start time, channel and
	 * currHandler.
	 */
	public void init(int nvrSDKHandler, long playTime,int nvrChannel,long timeSpanSecond){
		if (null != vsv_video_play_pb) {
			vsv_video_play_pb.init(nvrSDKHandler, playTime, nvrChannel,currHandler);
		}
	}
	/**
	 * 回放播放失败的展示
	 */
	public void openPlaybackFail(){
		// Marks playback finished so taps cannot reveal the button, and resets the icon to
		// playback_play.
		Tip.show(context, R.string.open_play_back_fail);
		hideProgress(); 
		isPlay = true; 
		isAllRecodePlayFinish = true;
		iv_playback_playpause.setVisibility(View.GONE);
		iv_playback_playpause.setImageResource(R.drawable.playback_play);
	}
	
	@Override
	public void onFrameDataChange(FrameData videoData) {
		// Integer division truncates: a frame time of 1234567 becomes 1234.
		PlaybackSearchFragment.frameTime = videoData.time/1000;
		if (null!=mOnPositionChange) {
			mOnPositionChange.onPositionChange(mustRefreash, PlaybackSearchFragment.frameTime);
		}
	}
	
	@Override
	public void onFrameDataFinish() {
		recodePlayAllFinish();
	}

	/**
	 * Closing first stops drawing; the flags then match a fresh, not-yet-playing state with the
	 * button hidden.
	 */
	public void recodePlayAllFinish(){
		closePlayBack();
		isPlay = true; 
		isAllRecodePlayFinish = true;
		if (iv_playback_playpause!=null) {
			iv_playback_playpause.setVisibility(View.GONE);
			iv_playback_playpause.setImageResource(R.drawable.playback_play);
		}
	}
	
	/**
	 * Sets up and starts the surface, reports START_PLAY_SUCC, notifies the play listener and
	 * resets the flags, then asks the current NVR to open intervalTime on the searched channel
	 * with replies going to currHandler; Global.currentNVRInfo must be set.
	 */
	public void openPlayBack(long intervalTime){
		init(Global.currentNVRInfo.nvrSDKHandler, intervalTime, Global.mSearchRecord.search_record_channel, 0);
		startDraw();
		playStatue = EPlayBackState.START_PLAY_SUCC.getValue();
		if(null!=mOnPlayBackStateChange){
			mOnPlayBackStateChange.onPlayBackStateChange(playStatue);
		}
		if(null!=mOnClickPlayListener){
			mOnClickPlayListener.onClickPlayListener();
		}
		isPlay = true;
		isAllRecodePlayFinish = false;
		iv_playback_playpause.setVisibility(View.GONE);
		iv_playback_playpause.setImageResource(R.drawable.playback_play);
		Global.currentNVRInfo.sendOpenPlayBackMsg(Global.currentNVRInfo,
				Global.mSearchRecord.search_record_channel,
				intervalTime, currHandler,
				null);
	}
	
	/**
	 * Stops drawing before requesting the close; the MSG_CLOSE_PLAYBACK reply calls
	 * stopDraw(false) again.
	 */
	public void closePlayBack(){
		stopDraw(false);
		Global.currentNVRInfo.sendClosePlaybackMsg(Global.currentNVRInfo,
				currHandler, null);
	}
	
	public void resumePlayBack(){
		int resumeTime = 0;
		resumePlayBackResult(resumeTime);
	}
	
	/**
	 * Sets up the surface at play time 0, starts drawing and reports RESUME_PLAY_SUCC right away;
	 * no request goes to the NVR and no reply is awaited.
	 */
	private void resumePlayBackResult(int intervalTime){
		isAllRecodePlayFinish = false;
		Logs.i(TAG, "startDraw PlayBack channel=="+Global.mSearchRecord.search_record_channel);
		init(Global.currentNVRInfo.nvrSDKHandler,0, Global.mSearchRecord.search_record_channel, 0);
		startDraw();
		playStatue = EPlayBackState.RESUME_PLAY_SUCC.getValue();
		if(null!=mOnPlayBackStateChange){
			mOnPlayBackStateChange.onPlayBackStateChange(playStatue);
		}
		isPlay = true;
		if (null!=iv_playback_playpause) {
			iv_playback_playpause.setImageResource(R.drawable.playback_play);
		}
	}
	
	/**
	 * stopDraw(true) marks this stop as a pause for the surface.
	 */
	public void pausePlayBack(){
		playStatue = EPlayBackState.PAUSE_PLAY_SUCC.getValue();
		if(null!=mOnPlayBackStateChange){
			mOnPlayBackStateChange.onPlayBackStateChange(playStatue);
		}
		isPlay = false;
		//切换暂停的状态
		if (null!=iv_playback_playpause) {
			iv_playback_playpause.setImageResource(R.drawable.playback_pause);
		}
		stopDraw(true);
	}
	
  /**
   * SurfaceView applies setZOrderMediaOverlay only if called before its window is attached.
   */
  public void setZOrderOnTop(){
  	if (null!=vsv_video_play_pb) {
  		vsv_video_play_pb.setZOrderMediaOverlay(true);
		}
  }
}
