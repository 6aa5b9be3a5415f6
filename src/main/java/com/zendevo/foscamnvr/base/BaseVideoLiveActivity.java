/*
 * Runs the live-view and playback screen for the currently selected recorder held in
 * Global.currentNVRInfo, and leaves drawing the individual channels to the calls it makes such as
 * openFormerVideo and closeAllVideo. The lifecycle methods register an SDK event listener, log in
 * or reuse an existing login, then reopen live video or playback. Leaving through back or the left
 * navigation button clears isRun, and onStop, onRestart and onDestroy read that flag to decide
 * whether to log out, stop recordings or re-register the listener. Login replies fan out into
 * device-info, per-channel IPC-list and kit-model queries, whose answers are gathered in channel
 * bitmasks. Buttons swap fragments into one control frame, and in landscape that frame can be
 * dragged and fades out after five seconds.
 */
package com.zendevo.foscamnvr.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavia.nvr.sdk.FosEvent_Data;
import com.zendevo.foscamnvr.common.Constant;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.LogLevelSet;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.common.ObservationHandler;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.db.DBHelper;
import com.zendevo.foscamnvr.fsenum.EFosCloudZone;
import com.zendevo.foscamnvr.fsenum.EMainSubStream;
import com.zendevo.foscamnvr.fsenum.EMediaType;
import com.zendevo.foscamnvr.fsenum.EOnLine;
import com.zendevo.foscamnvr.fsenum.ERecordStatue;
import com.zendevo.foscamnvr.fsenum.EResolution;
import com.zendevo.foscamnvr.fsenum.ESkip;
import com.zendevo.foscamnvr.fsenum.ESnapType;
import com.zendevo.foscamnvr.fsenum.EUpgradeStatue;
import com.zendevo.foscamnvr.fsinterface.IVideoLive;
import com.zendevo.foscamnvr.fsinterface.OnClickMultiChannelListener;
import com.zendevo.foscamnvr.model.Account;
import com.zendevo.foscamnvr.model.CGICmdList;
import com.zendevo.foscamnvr.model.DevInfoModel;
import com.zendevo.foscamnvr.model.EventAbilityModel;
import com.zendevo.foscamnvr.model.IPCListModel;
import com.zendevo.foscamnvr.model.NVRChannelsStatus;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.sdk.GetNVREventThread;
import com.zendevo.foscamnvr.sdk.GlobalEvent;
import com.zendevo.foscamnvr.sdk.NVREventMsg;
import com.zendevo.foscamnvr.sdk.SendCGICmdThread;
import com.zendevo.foscamnvr.sdk.sync.ISyncNVRSDKAll;
import com.zendevo.foscamnvr.sdk.sync.SyncNVRSDKUtil;
import com.zendevo.foscamnvr.userwidget.IndexControlRadioGroup;
import com.zendevo.foscamnvr.userwidget.PassWordInput;
import com.zendevo.foscamnvr.userwidget.VideoSurfacePBRelativeLayout;
import com.zendevo.foscamnvr.userwidget.VideoSurfaceRelativeLayout;
import com.zendevo.foscamnvr.util.CodeCipher;
import com.zendevo.foscamnvr.util.DisplayUtil;
import com.zendevo.foscamnvr.util.NVRMath;
import com.zendevo.foscamnvr.util.ParseNVRReturn;
import com.zendevo.foscamnvr.util.SharedPreferenceUtils;
import com.zendevo.foscamnvr.util.SystemUtil;
import com.zendevo.foscamnvr.util.UpgradeUtil;
import com.zendevo.foscamnvr.view.MainActivity;
import com.zendevo.foscamnvr.view.proxy.VideoPlayBackProxy;
import com.zendevo.foscamnvr.view.subview.set.PrisaNiaSetActivity;
import com.zendevo.foscamnvr.view.videolive.CruiseControlFragment;
import com.zendevo.foscamnvr.view.videolive.HDSDBtnControlFragment;
import com.zendevo.foscamnvr.view.videolive.MirrFlipControlFragment;
import com.zendevo.foscamnvr.view.videolive.MultiChannelControlFragment;
import com.zendevo.foscamnvr.view.videolive.PTZControlFragment;
import com.zendevo.foscamnvr.view.videolive.PlaybackSearchFragment;
import com.zendevo.foscamnvr.view.videolive.VideoPlayControlFragment;
import com.prisania.nvrviewer.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Base for the live-view activities; also receives taps on the multi-channel grid and playback
 * time resets through the interfaces it implements.
 */
public abstract class BaseVideoLiveActivity extends BaseActivity implements
		View.OnClickListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
		VideoSurfacePBRelativeLayout.OnPlayerResetTime, IVideoLive,
		OnClickMultiChannelListener {
	private static final String TAG = "BaseVideoLiveActivity";
	protected TextView navigate_title = null;
	//controll bar
	protected FrameLayout ic_navigation_bar = null;
	//chose
	protected LinearLayout ll_video_live_preview_playback = null;
	public FrameLayout fl_video_play_control = null;
	
	protected TextView tv_video_live_preview = null;
	protected TextView tv_video_live_playback = null;
	
	protected TextView tv_one_screen = null;
	protected TextView tv_four_screen = null;
	protected TextView tv_nine_screen = null;
	
	/**
	 * Raw screen coordinates of the last touch on the control frame, used by mOnTouchListener to
	 * turn each move into a delta; reset to 0 when returning to portrait.
	 */
	public int lastX = 0;
	public  int lastY = 0;
	/**
	 * Size of the control frame set by setVideoPlayControl; the drag listener rebuilds its layout
	 * params with these same dimensions.
	 */
	public int vWidth = 0;
	public int vHeight = 0;
	
	public LinearLayout ll_all_play = null;
	
	public RelativeLayout ll_play_back_video = null;
	public VideoSurfacePBRelativeLayout vsrl_play_back = null;
	
	/**
	 * How many panes the live grid shows (one, four or nine); the screen buttons only re-layout
	 * when the chosen count differs from this value.
	 */
	public int channelsNum = EMediaType.ONE_CHANNELS.getValue();
	/**
	 * Index of the selected channel, used to index mNVRChannelsStatus, ptFlag and zoomFlag; every
	 * layout change resets it to 0.
	 */
	public int currChannel = 0;
	
	public VideoSurfaceRelativeLayout vsrl_play_one = null;
	
	/**
	 * False only after the user leaves via back or the left navigation button; it is saved across
	 * recreation and decides the cleanup done in onStop, onRestart and onDestroy.
	 */
	public boolean isRun = true;
	/**
	 * True between onResume and onPause; most login-failure tips are only shown while it is set.
	 */
	private boolean  isShow = true;
	/**
	 * True while a single channel is zoomed in from a multi-pane grid by double tap; it lets HD/SD
	 * switching through even though channelsNum is above one.
	 */
	public boolean isOneChannel = false;
	
	public boolean isPlayBack = false;
	
	/**
	 * Bitmask of channels whose IPC-list reply has arrived, one bit per channel number; reset to 0
	 * at each login result.
	 */
	private int FLAG_GET_IPC_LIST =0;
	/**
	 * Set once the kit IPC model reply arrives; cleared on each login result so stale replies from
	 * an earlier login don't count.
	 */
	private boolean isGetKitIPCModModel = false;
	public IndexControlRadioGroup rg_index_control_play = null;
	
	private GetNVREventThread mGetEventThread = null;
	public VideoPlayControlFragment mVideo_play_control = null;
	public HDSDBtnControlFragment mHDSDBtnFragment = null;
	public MirrFlipControlFragment mMirrFlipFragment = null;
	public PTZControlFragment mPTZFragment = null;
	public CruiseControlFragment mCruiseFragment = null;
	public MultiChannelControlFragment mMultiChannelFragment = null;
	public PlaybackSearchFragment mPlaybackSearchFragment = null; 
	
	public VideoPlayBackProxy mVideoPlayBack = null;
	
	/**
	 * Bundle key under which isRun survives activity recreation.
	 */
	protected static final String KEY_IS_RUN = "key_is_run";
	private ImageView img_reddot = null;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// isRun is stored so a recreated activity knows whether the user had already left this
		// screen.
		super.onSaveInstanceState(outState);
		Logs.i("BaseVideoLiveActivity" , "onSaveInstanceState isRun==" + isRun);
		outState.putBoolean(KEY_IS_RUN, this.isRun);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Restored before super.onCreate so the flag is in place before any fragment or listener
		// setup reads it.
		if (savedInstanceState != null) {
			this.isRun = savedInstanceState.getBoolean(KEY_IS_RUN);
			Logs.i("BaseVideoLiveActivity" , "onCreate isRun==" + isRun);
		}
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_video_live_activity);
		// The event listener is registered here and removed when the user leaves through back
		// or the left navigation button, or when the activity is destroyed.
		GlobalEvent.getInstance().addSDKMessage(mNVREventMsg);
		// Event fetching starts right after registration, so the listener receives the first
		// events.
		GlobalEvent.getInstance().beginGetEvent(Global.currentNVRInfo);
		initBaseControl();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back to the front after back or the left navigation button took the listener away.
		if (!isRun) {
			GlobalEvent.getInstance().addSDKMessage(mNVREventMsg);
			GlobalEvent.getInstance().beginGetEvent(Global.currentNVRInfo);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resolution is stored per device under a key built from Constant.ERESOLUTION plus the
		// MAC, defaulting to FLUENT when nothing was saved.
		int tmpResolution = SharedPreferenceUtils.getInt(BaseVideoLiveActivity.this, "" + Constant.ERESOLUTION + Global.currentNVRInfo.mac, EResolution.FLUENT.getValue());
		Global.currentNVRInfo.mEResolution = EResolution.getEValue(tmpResolution);
		
		isRun =true;
		isShow =true;
		//init NVRChannelsStatus
		for (int i = 0; i < Global.MAX_CHANNELS; i++) {
			if (Global.currentNVRInfo.mNVRChannelsStatus[i] == null) {
				Global.currentNVRInfo.mNVRChannelsStatus[i] = new NVRChannelsStatus();
				Global.currentNVRInfo.mNVRChannelsStatus[i].setDefaultStatus();
			}
		}
		
		// Arriving fresh from the main list resets to a single-pane live view on channel 0, drops
		// a zoomed-in view and reselects the preview tab.
		if (Global.isSkip == ESkip.MainActivityTo) {
			isPlayBack = false;
			
			channelsNum = EMediaType.ONE_CHANNELS.getValue();
			isOneChannel = false;
			
			rg_index_control_play.choseIndex(0);
			currChannel = 0;
			if (vsrl_play_one != null) {
				if (vsrl_play_one.getParent() != null) {
					ll_all_play.removeView(vsrl_play_one);
				}
			}
			choseBasePreviewUI();
			chosePreviewUI();
		}
		// Marking the screen as the last one visited means a later resume, for example returning
		// from the settings screen, keeps the current layout instead of resetting it.
		Global.isSkip = ESkip.BaseVideoLiveActivity;
		Global.currentNVRInfo.startVideoThread();
		
		Logs.i("BaseVideoLiveActivity" , "onResume isRun==" + isRun);
		
		LogLevelSet.getInstance().startCalc(BaseVideoLiveActivity.this);
		
		if (Global.currentNVRInfo != null && Global.currentNVRInfo.productType != null) {
			navigate_title.setText(Global.currentNVRInfo.devName);
		}
		try {
			this.showMultiProgress();
			// The check and the listener registration are done under the same lock, so a login
			// finishing in between can't be missed.
			synchronized (Global.currentNVRInfo.isSendLoginMsg) {
				// Already logged in and the login message already handled: the success path runs
				// at once and video reopens without a new login.
				if (Global.currentNVRInfo.isLogined() && Global.currentNVRInfo.isSendLoginMsg.intValue() == 1) {
					Logs.i("SyncAssignThread", "Global.currentNVRInfo.isSendLoginMsg ==1");
					loginReturn(0);
					if (isPlayBack) {
						mVideoPlayBack.resumeOpenPlayBack();
					} else {
						openFormerVideo();
					}
				} else {
					Logs.i("SyncAssignThread", "Global.currentNVRInfo.isSendLoginMsg ==0");
					if (Global.currentNVRInfo.currHandler == null) {
						Global.currentNVRInfo.currHandler = new ObservationHandler();
					}
					// The listener reopens video only if the screen has not been paused meanwhile,
					// since onPause has already closed all video.
					Global.currentNVRInfo.addOnLoginResult(new ObservationHandler.OnLoginResult() {
						@Override
						public void onLoginResult(int re) {
							loginReturn(re);
							if (!isOnPause) {
								if (isPlayBack) {
									mVideoPlayBack.resumeOpenPlayBack();
								} else {
									openFormerVideo();
								}
							}
						}
					});
					// A recorder logged out on leaving is logged in again; the listener gets the result.
					SyncNVRSDKUtil.sendLoginMsg(Global.currentNVRInfo, Global.currentNVRInfo.currHandler);
				}
			}
			if (rg_index_control_play != null) {
				rg_index_control_play.showAmount(channelsNum , Global.currentNVRInfo.mediaType);
			}
			// The red dot shows when either the camera or the recorder upgrade status is
			// IS_UPGRADE, and is hidden otherwise.
			if (Global.currentNVRInfo.mEIPCUpgradeStatue != EUpgradeStatue.IS_UPGRADE 
					&& Global.currentNVRInfo.mENVRUpgradeStatue != EUpgradeStatue.IS_UPGRADE) {
				img_reddot.setVisibility(View.GONE);
			} else {
				img_reddot.setVisibility(View.VISIBLE);
			}
			// Applies the full-screen or portrait layout for the current orientation, because
			// orientation may have changed while the screen was away.
			configurationChanged();
		} catch (Exception e) {
			Logs.i("BaseVideoLiveActivity", "Exception:" + e.getMessage());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isShow = false;
		// Video is closed on every pause, whichever way the user leaves, so streams don't keep
		// decoding off screen.
		closeAllVideo();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Global.currentNVRInfo.stopVideoThread();
		Global.mSearchRecord.isSearch = false;
		Logs.i("BaseVideoLiveActivity", "onStop isRun==" + isRun);
		// A running event thread is ended and dropped so the next start creates a fresh one.
		if (mGetEventThread != null) {
			mGetEventThread.endGetEvent();
			mGetEventThread = null;
		}
		if (isPlayBack) {
			if (vsrl_play_back != null) {
				vsrl_play_back.closePlayBack();
			}
		}
		
		// Only when the user really left this screen are recordings closed and, unless a pre-login
		// is kept, the recorder logged out; a trip to a child activity keeps the session.
		if (!isRun) {
    		if (mVideo_play_control != null) {
    			mVideo_play_control.closeAllRecode();
    		}
    		
    		if (!Global.isPreLogin) {
    			SyncNVRSDKUtil.sendLoggoutMsg(Global.currentNVRInfo, null);
    		}
    	}
		
		LogLevelSet.getInstance().stopCalc();
	}

	@Override
	public void onBackPressed() {
		// Clearing isRun first tells onStop to close recordings and log out once this screen is
		// hidden.
		this.isRun = false;
		Logs.i("BaseVideoLiveActivity" , "onBackPressed isRun==false");
		
		GlobalEvent.getInstance().endGetEvent();
		GlobalEvent.getInstance().removeSDKMessage(mNVREventMsg);
		
		Intent t = new Intent(BaseVideoLiveActivity.this, MainActivity.class);
		// REORDER_TO_FRONT brings an existing main activity forward instead of starting a new one,
		// so this activity is not finished here.
		t.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(t);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (Global.mSearchRecord != null) {
			Global.mSearchRecord.clearData();
		}
		// With isRun still true the back path never ran, so the listener removal, playback closing
		// and logout it would have triggered are done here instead.
		if (isRun) {
    		GlobalEvent.getInstance().removeSDKMessage(mNVREventMsg);
    		if (isPlayBack) {
    			if (vsrl_play_back != null) {
    				vsrl_play_back.closePlayBack();
    				isPlayBack = false;
    			}
    		}
    		if (!Global.isPreLogin) {
    			SyncNVRSDKUtil.sendLoggoutMsg(Global.currentNVRInfo, null);
    		}
    	}
	}
	
	/**
	 * Receives recorder events for as long as it is registered with GlobalEvent between entering
	 * and leaving this screen.
	 */
	private NVREventMsg mNVREventMsg = new NVREventMsg() {
		@Override
		public void onNVREventAbilityCHG(EventAbilityModel mEventAbilityModel,FosEvent_Data data) {
			// Each ability-change event sets the bit for its channel; because it is an OR,
			// repeated events for one channel count once. For example, events for channels 0, 1, 2
			// and 3 give 1|2|4|8 = 15.
			Flag_ABILITY_CHG |= 1 << mEventAbilityModel.chn;
			
			// The follow-up runs only once the mask equals powerMethod(mediaType) - 1; only then
			// is PTZ availability refreshed for the selected channel.
			if (Flag_ABILITY_CHG == NVRMath.powerMethod(Global.currentNVRInfo.mediaType) - 1) {
				if (mVideo_play_control != null) {
            		mVideo_play_control.setPtzIsAble(currChannel);
				}
				//判断多通道都收到了回应
				if (isGetKitIPCModModel) {
					//获得设备信息和IPCModel
					if (FLAG_GET_IPC_LIST == NVRMath.powerMethod(Global.currentNVRInfo.mediaType) - 1) {
						// If the selected channel is not online once every channel has reported,
						// the refresh-image hook runs.
						if (Global.currentNVRInfo.mNVRChannelsStatus[currChannel].isOnLine != EOnLine.ON_LINE.getValue()) {
							isShowRefreshImg();
						}
						if (UpgradeUtil.isSupportIPCUpgrade(Global.currentNVRInfo)) {
							if (Global.currentNVRInfo.mEIPCUpgradeStatue == EUpgradeStatue.NO_GET_UPGRADE) {
							}
						}
					}
				}
			}
		}

		@Override
		public void onNVREventRecordErrorResolutionChange(FosEvent_Data data) {
			// When the selected channel is recording and the recorder signals a resolution change,
			// the recording is stopped and a new one started.
			if(data != null && data.data != null && mVideo_play_control != null) {
				if(Global.currentNVRInfo.mNVRChannelsStatus[currChannel].recordStatue == ERecordStatue.IS_RECORDING.getValue()) {
					mVideo_play_control.stopRecord(currChannel, null);
					mVideo_play_control.startRecord(null);
				}
			}
		}
	};
	
	private  GestureDetector gestureDetector = null;
	/**
	 * Attaches gesture detection to the single-pane view so the activity's tap and double-tap
	 * callbacks receive its touches.
	 */
	public  void oneChannelOnClick() {

		// A new detector is built on every call, so repeated calls replace the earlier one rather
		// than stacking listeners.
		gestureDetector = new GestureDetector(vsrl_play_one.getContext(),
				this);
		gestureDetector.setOnDoubleTapListener(this);
		vsrl_play_one.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				// Returning true claims the whole touch sequence, which the detector needs in
				// order to see the second tap of a double tap.
				return true;
			}
		});
	}
	
	/**
	 * Binds the views and creates the fragments and playback proxy once, in onCreate; the null
	 * checks keep existing instances if this ever runs again.
	 */
	private void initBaseControl() {
		findViewById(R.id.navigate_left).setOnClickListener(this);
		findViewById(R.id.navigate_right).setVisibility(View.VISIBLE);
		findViewById(R.id.navigate_right).setOnClickListener(this);
		navigate_title = (TextView) findViewById(R.id.navigate_title);
		this.navigate_title.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each press on the title is passed to LogLevelSet; returning false lets the title
				// handle the touch as usual.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					LogLevelSet.getInstance().setLevel(BaseVideoLiveActivity.this, true);
				}
				return false;
			}
		});
		
		this.img_reddot = (ImageView) findViewById(R.id.img_reddot);
		
		this.ic_navigation_bar = (FrameLayout) findViewById(R.id.ic_navigation_bar);
		
		this.ll_video_live_preview_playback = (LinearLayout) findViewById(R.id.ll_video_live_preview_playback);
		
		ImageView imgv_navigate_right = (ImageView) findViewById(R.id.imgv_navigate_right);
		imgv_navigate_right.setImageResource(R.drawable.sel_bg_navigate_nvr_set);
		
		this.ll_all_play = (LinearLayout) findViewById(R.id.ll_all_play);
		
		this.ll_play_back_video = (RelativeLayout) findViewById(R.id.ll_play_back_video);
		
		this.fl_video_play_control = (FrameLayout) findViewById(R.id.fl_video_play_control);
		
		// The control frame's size is set before its first fragment is shown.
		setVideoPlayControl();
		
		this.tv_video_live_preview = (TextView) findViewById(R.id.tv_video_live_preview);
		this.tv_video_live_playback = (TextView) findViewById(R.id.tv_video_live_playback);
		this.tv_video_live_preview.setOnClickListener(this);
		this.tv_video_live_playback.setOnClickListener(this);
		
		if (mVideo_play_control == null) {
			mVideo_play_control = new VideoPlayControlFragment();
		}
		SystemUtil.showFragment(this, R.id.fl_video_play_control, mVideo_play_control, true);
		// Lets the control frame be dragged in landscape.
		this.fl_video_play_control.setOnTouchListener(mOnTouchListener);
		
		this.rg_index_control_play = (IndexControlRadioGroup) findViewById(R.id.rg_index_control_play);
		
		// The single-pane view is created in code rather than from the layout; it is only attached
		// to ll_all_play when a channel is zoomed in.
		this.vsrl_play_one = new VideoSurfaceRelativeLayout(BaseVideoLiveActivity.this);
		
		vsrl_play_back = (VideoSurfacePBRelativeLayout) findViewById(R.id.vsrl_play_back);
		if (mPlaybackSearchFragment == null) {
			mPlaybackSearchFragment = new PlaybackSearchFragment();
		}
		
		
		if (mVideoPlayBack == null) {
			// The proxy drives playback on vsrl_play_back and works with the search fragment that
			// becomes the control panel in playback mode.
			mVideoPlayBack = new VideoPlayBackProxy(BaseVideoLiveActivity.this, vsrl_play_back, mPlaybackSearchFragment);
		}
		
		this.isPlayBack = false;
	}
	
	/**
	 * Handles a login result code: 0 starts the follow-up queries; 4, 3, 15 or 13 and any other
	 * value each give a tip, and only 15 or 13 also log out and ask for credentials.
	 */
	private void loginReturn(int _result) {
		// Both collection flags restart so replies counted for an earlier login don't complete
		// this one.
		isGetKitIPCModModel = false;
		FLAG_GET_IPC_LIST =0;
		if (_result == 0) {
			// 登录成功
			Global.es.submit(new SendCGICmdThread(Global.currentNVRInfo, CGICmdList.getDevInfoCmd(),
					new SendCGICmdThread.OnCGIResult() {
						@Override
						public void onCGIResult(int re, String mQCMsgData) {
							getDevInfo(mQCMsgData);
						}
					}));
			// One IPC-list query per channel, 0 to mediaType - 1; each reply sets that channel's
			// bit in FLAG_GET_IPC_LIST.
			for (int i = 0; i < Global.currentNVRInfo.mediaType; i++) {
				Global.es.submit(new SendCGICmdThread(Global.currentNVRInfo, CGICmdList.getIPCListCmd(i),
						new SendCGICmdThread.OnCGIResult() {
							@Override
							public void onCGIResult(int re, String mQCMsgData) {
								getIPCListResult(mQCMsgData);
							}
						}));
			}
			Global.es.submit(new SendCGICmdThread(Global.currentNVRInfo, CGICmdList.GetKitIPCModCmd(),
					new SendCGICmdThread.OnCGIResult() {
						@Override
						public void onCGIResult(int re, String mQCMsgData) {
							getKitIPCModModel(mQCMsgData);
						}
					}));
		} else if (_result == 4) {
			if (isShow) {
				Tip.showBottom(BaseVideoLiveActivity.this, R.string.access_deny, 396);
			}
		} else if (_result == 3) {
			if (isShow) {
				Tip.showBottom(BaseVideoLiveActivity.this, R.string.exceed_max_user, 396);
			}
		} else if (_result == 15 || _result == 13) {
			Tip.showBottom(BaseVideoLiveActivity.this, R.string.user_pwd_is_error, 396);
			SyncNVRSDKUtil.sendLoggoutMsg(Global.currentNVRInfo, null);
			currHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					userPwdError();
				}
			}, 2000);
		} else {
			if (isShow) {
				Tip.showBottom(BaseVideoLiveActivity.this, R.string.login_fail, 396);
			}
		}
	}
	/**
	 * Bitmask of channels whose ability-change event has arrived, filled by mNVREventMsg.
	 */
	private int Flag_ABILITY_CHG = 0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_one_screen:
			// One and four panes set hardware decoding on; the nine-pane branch turns it off for a
			// single device model and on for all others.
			Global.isHardware =true;
			// In landscape any button press restarts the 5000 ms timer that fades the control
			// frame.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mHideHandler.removeCallbacks(mHideRunnable);
				mHideHandler.postDelayed(mHideRunnable, 5000);
			}
			if (channelsNum != EMediaType.ONE_CHANNELS.getValue()) {
				// initScreen reads the screen buttons from mMultiChannelFragment's view, so these
				// cases rely on that fragment having been created by the rl_multi_channel branch.
				initScreen();
				choseOneScreenUI();
				openOneScreenVideo();
			}
			break;
		case R.id.tv_four_screen:
			Global.isHardware =true;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mHideHandler.removeCallbacks(mHideRunnable);
				mHideHandler.postDelayed(mHideRunnable, 5000);
			}
			if (channelsNum != EMediaType.FOUR_CHANNELS.getValue()) {
				initScreen();
				choseFourScreenUI();
				openFourScreenVideo();
			}
			break;
		case R.id.tv_nine_screen:
			if(Build.MODEL.equals("SM-G9200")) {
				Global.isHardware =false;
			} else {
				Global.isHardware =true;
			}
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mHideHandler.removeCallbacks(mHideRunnable);
				mHideHandler.postDelayed(mHideRunnable, 5000);
			}
			if (channelsNum != EMediaType.NINE_CHANNELS.getValue()) {
				initScreen();
				choseNineScreenUI();
				openNineScreenVideo();
			}
			break;
		case R.id.tv_video_live_preview:
			if (isPlayBack) {
				choseBasePreviewUI();
				chosePreviewUI();
			}
			break;
		case R.id.tv_video_live_playback:
			if (!isPlayBack) {
				choseBasePlaybackUI();
				chosePlaybackUI();
			}
			break;
		case R.id.navigate_left:
			// Same exit path as onBackPressed: mark leaving, stop events, remove the listener and
			// bring the main activity forward.
			this.isRun = false;
			GlobalEvent.getInstance().endGetEvent();
			GlobalEvent.getInstance().removeSDKMessage(mNVREventMsg);
			Intent t = new Intent(BaseVideoLiveActivity.this, MainActivity.class);
			t.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(t);
			break;
		case R.id.navigate_right:
			startActivity(new Intent(BaseVideoLiveActivity.this,PrisaNiaSetActivity.class));
			break;
		case R.id.iv_hd_sd_btn_control_close:
		case R.id.iv_hd_sd_control_close:
		case R.id.iv_mirr_flip_control_close:
		case R.id.iv_ptz_control_close:
		case R.id.iv_cruise_control_close:
		// Each close button in a sub-panel returns the frame to the main play-control fragment.
		case R.id.iv_screen_control_close:
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mHideHandler.removeCallbacks(mHideRunnable);
				mHideHandler.postDelayed(mHideRunnable, 5000);
			}
			SystemUtil.showFragment(this, R.id.fl_video_play_control, mVideo_play_control, true);
			break;
		case R.id.rl_hd:
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mHideHandler.removeCallbacks(mHideRunnable);
				mHideHandler.postDelayed(mHideRunnable, 5000);
			}
			if (Global.currentNVRInfo.isLogined()) {
				// Stream quality can't be changed while several panes are shown, unless one
				// channel has been zoomed in by double tap.
				if (channelsNum > EMediaType.ONE_CHANNELS.getValue() && !isOneChannel) {
					Tip.showBottom(BaseVideoLiveActivity.this, R.string.not_adjusts_hd_sd, 396);
				} else {
					if(mHDSDBtnFragment == null) {
						mHDSDBtnFragment = new HDSDBtnControlFragment();
					}
					SystemUtil.showFragment(this, R.id.fl_video_play_control, mHDSDBtnFragment, true);
				}
			} else {
				Tip.showBottom(this , R.string.video_live_is_playing, 396);
			}
			break;
		case R.id.rl_mirr_flip:
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mHideHandler.removeCallbacks(mHideRunnable);
				mHideHandler.postDelayed(mHideRunnable, 5000);
			}
			if (Global.currentNVRInfo.isLogined()) {
				if(mMirrFlipFragment == null) {
					mMirrFlipFragment = new MirrFlipControlFragment();
				}
				SystemUtil.showFragment(this, R.id.fl_video_play_control, mMirrFlipFragment, true);
			} else {
				Tip.showBottom(this , R.string.video_live_is_playing, 396);
			}
			break;
		case R.id.rl_ptz:
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mHideHandler.removeCallbacks(mHideRunnable);
				mHideHandler.postDelayed(mHideRunnable, 5000);
			}
			if (Global.currentNVRInfo.isLogined()) {
				// PTZ is offered if the channel supports either pan/tilt or zoom; the tip only
				// appears when both flags are 0.
				if(Global.currentNVRInfo.ptFlag[currChannel] ==0 && Global.currentNVRInfo.zoomFlag[currChannel] == 0) {
					Tip.showBottom(this , R.string.no_support_function, 396);
				} else {
					if(mPTZFragment == null) {
						mPTZFragment = new PTZControlFragment();
					}
					SystemUtil.showFragment(this, R.id.fl_video_play_control, mPTZFragment, true);
				}
			} else {
				Tip.showBottom(this , R.string.video_live_is_playing, 396);
			}
			break;
		case R.id.rl_cruise:
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mHideHandler.removeCallbacks(mHideRunnable);
				mHideHandler.postDelayed(mHideRunnable, 5000);
			}
			if (Global.currentNVRInfo.isLogined()) {
				// Cruise needs pan/tilt; zoom alone is not enough.
				if(Global.currentNVRInfo.ptFlag[currChannel] ==0) {
					Tip.showBottom(this , R.string.no_support_function, 396);
				} else {
					if(mCruiseFragment == null) {
						mCruiseFragment = new CruiseControlFragment();
					}
					SystemUtil.showFragment(this, R.id.fl_video_play_control, mCruiseFragment, true);
				}
			} else {
				Tip.showBottom(this , R.string.video_live_is_playing, 396);
			}
			break;
		case R.id.rl_multi_channel:
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mHideHandler.removeCallbacks(mHideRunnable);
				mHideHandler.postDelayed(mHideRunnable, 5000);
			}
			if (Global.currentNVRInfo.isLogined()) {
				if(mMultiChannelFragment == null) {
					mMultiChannelFragment = new MultiChannelControlFragment();
				}
				SystemUtil.showFragment(this, R.id.fl_video_play_control, mMultiChannelFragment, true);
			} else {
				Tip.showBottom(this , R.string.video_live_is_playing, 396);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Caches the three screen buttons from the multi-channel panel so the chose*ScreenUI methods
	 * can swap their icons.
	 */
	private void initScreen() {
		tv_one_screen = (TextView) mMultiChannelFragment.vMultiChannelView.findViewById(R.id.tv_one_screen);
		tv_four_screen = (TextView) mMultiChannelFragment.vMultiChannelView.findViewById(R.id.tv_four_screen);
		tv_nine_screen = (TextView) mMultiChannelFragment.vMultiChannelView.findViewById(R.id.tv_nine_screen);
	}
	
	// 选择1通道画面
	private void choseOneScreenUI() {
		// Video and recordings are closed before channelsNum changes, so they are torn down under
		// the old layout.
		isOneChannel = false;
		
		closeAllVideo();
		if (mVideo_play_control != null) {
			mVideo_play_control.closeAllRecode();
		}
		channelsNum = EMediaType.ONE_CHANNELS.getValue();
		
		// Only portrait sets a fixed height; in landscape the grid keeps its full-screen size.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setPortraitVideoPlaySize();
		}

		rg_index_control_play.showAmount(EMediaType.ONE_CHANNELS.getValue() , Global.currentNVRInfo.mediaType);
		rg_index_control_play.choseIndex(0);
		currChannel = 0;
		
		// The selected button gets its highlighted icon and the other two their normal icons.
		if (tv_one_screen != null) {
			tv_one_screen.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.one_screen_seleced, 0, 0);
		}

		if (tv_four_screen != null) {
			tv_four_screen.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.full_screen_nor, 0, 0);	
		}
		if (tv_nine_screen != null) {
			tv_nine_screen.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.nine_screen_nor, 0, 0);
		}
		if (mVideo_play_control != null) {
			mVideo_play_control.setRecodeIsEable();
			// Channel 0 is passed directly because currChannel was just reset to 0.
			mVideo_play_control.setPtzIsAble(0);
		}
	}
	// 选择四分屏画面
	private void choseFourScreenUI() {
		isOneChannel = false;
		
		closeAllVideo();
		if (mVideo_play_control != null) {
			mVideo_play_control.closeAllRecode();
		}
		channelsNum = EMediaType.FOUR_CHANNELS.getValue();
		
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setPortraitVideoPlaySize();
		}

		rg_index_control_play.showAmount(EMediaType.FOUR_CHANNELS.getValue() , Global.currentNVRInfo.mediaType);
		rg_index_control_play.choseIndex(0);
		currChannel = 0;
		
		tv_one_screen.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.one_screen_nor, 0, 0);	
		tv_four_screen.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.full_screen_selected, 0, 0);	
		tv_nine_screen.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.nine_screen_nor, 0, 0);
		if (mVideo_play_control != null) {
			mVideo_play_control.setRecodeIsEable();
			mVideo_play_control.setPtzIsAble(currChannel);
		}
	}
	// 选择9分屏画面
	private void choseNineScreenUI() {
		isOneChannel = false;
		
		closeAllVideo();
		if (mVideo_play_control != null) {
			mVideo_play_control.closeAllRecode();
		}
		channelsNum = EMediaType.NINE_CHANNELS.getValue();
		
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setPortraitVideoPlaySize();
		}
		rg_index_control_play.showAmount(EMediaType.NINE_CHANNELS.getValue() , Global.currentNVRInfo.mediaType);
		rg_index_control_play.choseIndex(0);
		currChannel = 0;
		
		tv_one_screen.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.one_screen_nor, 0, 0);	
		tv_four_screen.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.full_screen_nor, 0, 0);	
		tv_nine_screen.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.nine_screen_selected, 0, 0);	
		if (mVideo_play_control != null) {
			mVideo_play_control.setRecodeIsEable();
			mVideo_play_control.setPtzIsAble(currChannel);
		}
	}
	
	/**
	 * Switches the tab to live preview: the control frame goes back to a full-width bar at the
	 * bottom holding the play-control fragment, the grid returns and the playback container is
	 * emptied.
	 */
	private void choseBasePreviewUI() {
		tv_video_live_preview.setBackgroundResource(R.drawable.video_tabmenu_left_selected);
		tv_video_live_preview.setTextColor(getResources().getColor(R.color.text_white));
		tv_video_live_playback.setBackgroundResource(R.drawable.video_tabmenu_right_nor);
		tv_video_live_playback.setTextColor(getResources().getColor(R.color.bg_main));
		
		if (mVideo_play_control == null) {
			mVideo_play_control = new VideoPlayControlFragment();
		}
		
		int tmpHeight = getResources().getDimensionPixelOffset(R.dimen.video_live_play_control_height);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Global.screenWidth, tmpHeight);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		fl_video_play_control.setLayoutParams(lp);
		SystemUtil.showFragment(this, R.id.fl_video_play_control, mVideo_play_control, true);
		ll_all_play.setVisibility(View.VISIBLE);
		rg_index_control_play.setVisibility(View.VISIBLE);
		ll_play_back_video.setVisibility(View.GONE);
		ll_play_back_video.removeAllViews();
		// Leaving playback closes it and reopens the previous live video; isPlayBack is cleared
		// last, after both have run.
		if (isPlayBack) {
			mVideoPlayBack.closePlayBack();
			openFormerVideo();
			isPlayBack = false;
		}
	}
	
	/**
	 * Switches to playback, but only when logged in; otherwise a tip is shown and nothing changes.
	 */
	private void choseBasePlaybackUI() {
		// Any earlier record search is marked as not running before the search panel is shown.
		Global.mSearchRecord.isSearch = false;
		if (!(Global.currentNVRInfo.isLogined())) {
			Tip.showBottom(this , R.string.is_logining, 396);
		} else {
			this.isPlayBack = true;
			this.tv_video_live_preview.setBackgroundResource(R.drawable.video_tabmenu_left_nor);
			this.tv_video_live_preview.setTextColor(getResources().getColor(R.color.bg_main));
			tv_video_live_playback.setBackgroundResource(R.drawable.video_tabmenu_right_selected);
			tv_video_live_playback.setTextColor(getResources().getColor(R.color.text_white));
			
			if (mPlaybackSearchFragment == null) {
				mPlaybackSearchFragment = new PlaybackSearchFragment();
			}
			// In playback the control frame fills the space under the player, 24 dp below it, and
			// holds the search fragment.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Global.screenWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.topMargin = DisplayUtil.dip2px(BaseVideoLiveActivity.this , 24);
			lp.addRule(RelativeLayout.BELOW, R.id.ll_play_back_video);
			fl_video_play_control.setLayoutParams(lp);
			SystemUtil.showFragment(this, R.id.fl_video_play_control, mPlaybackSearchFragment, true);
			
			ll_all_play.setVisibility(View.GONE);
			// The live grid is emptied so its views stop drawing while playback owns the screen.
			ll_all_play.removeAllViews();
			
			rg_index_control_play.setVisibility(View.GONE);
			
			ll_play_back_video.setVisibility(View.VISIBLE);
			ll_play_back_video.removeAllViews();
			ll_play_back_video.addView(vsrl_play_back);
			vsrl_play_back.setVisibility(View.VISIBLE);
			// Live video is closed before playback resumes, so both don't stream at once.
			closeAllVideo();
			if (isPlayBack) {
				mVideoPlayBack.resumeOpenPlayBack();
			}
		}
	}
	
	/**
	 * Handles one channel's IPC-list reply; replies without the getIPCList marker are ignored.
	 */
	private void getIPCListResult(String mQCMsgData) {
		if (mQCMsgData == null || !(mQCMsgData.contains("getIPCList"))) {
			return;
		}
		IPCListModel mIPCListModel = ParseNVRReturn.cgiIPCList(mQCMsgData);
		if (mIPCListModel != null) {
			FLAG_GET_IPC_LIST |= 1 << mIPCListModel.chnnl;
			// A disabled channel is marked NO_DEVICE whatever status it reports; an enabled one
			// takes the reported status.
			if (mIPCListModel.isEnable == 0) {
				Global.currentNVRInfo.mNVRChannelsStatus[mIPCListModel.chnnl].isOnLine = EOnLine.NO_DEVICE.getValue();
			} else {
				Global.currentNVRInfo.mNVRChannelsStatus[mIPCListModel.chnnl].isOnLine = mIPCListModel.status;
			}
			Global.currentNVRInfo.appver[mIPCListModel.chnnl] =mIPCListModel.appver;
			Global.currentNVRInfo.sysver[mIPCListModel.chnnl] =mIPCListModel.sysver;
		}
		if (isGetKitIPCModModel) {
			if (FLAG_GET_IPC_LIST == NVRMath.powerMethod(Global.currentNVRInfo.mediaType) - 1) {
				if(UpgradeUtil.isSupportIPCUpgrade(Global.currentNVRInfo)) {
					if (Global.currentNVRInfo.mEIPCUpgradeStatue == EUpgradeStatue.NO_GET_UPGRADE) {

					}
				}
			}
		}
	}
	
	/**
	 * Handles the device-info reply; replies without the getDevInfo marker are ignored.
	 */
	private void getDevInfo(String mQCMsgData) {
		if (mQCMsgData == null || !(mQCMsgData.contains("getDevInfo"))) {
			return;
		}
		Logs.i(TAG, "EventID.NVR_CGI_INFO:" + "getDevInfo");
		DevInfoModel devInfo = ParseNVRReturn.cgiDevInfo(mQCMsgData);
		if (devInfo != null) {
			Logs.i(TAG, "get dev info succ");
			// Only in the CN cloud zone does a changed device name replace the local name, be
			// written to the tab_nvrinfo table and update the title.
			if ((Account.getInstance().getZone() == EFosCloudZone.CN)) {
				if (devInfo.devName != null && !devInfo.devName.equals(Global.currentNVRInfo.devName)) {
					Global.currentNVRInfo.devName = devInfo.devName;
					DBHelper db = DBHelper.getInstance(BaseVideoLiveActivity.this);
					db.updateDevName(devInfo.devName, Global.currentNVRInfo, "tab_nvrinfo");
					if (Global.currentNVRInfo.devName != null) {
						navigate_title.setText(Global.currentNVRInfo.devName);
					}
				}
			} 
			// Firmware and hardware versions are stored in every zone.
			Global.currentNVRInfo.firmwareVersion = devInfo.firmwareVersion;
			Global.currentNVRInfo.hardwareVersion = devInfo.hardwareVersion;
			 String tmpFwVersion = Global.currentNVRInfo.hardwareVersion + "_" + Global.currentNVRInfo.firmwareVersion;
		}
	}
	
	/**
	 * Stores the parsed kit IPC model and marks it received; replies without the GetKitIPCMod
	 * marker are ignored.
	 */
	private void getKitIPCModModel(String mQCMsgData) {
		if (mQCMsgData == null || !(mQCMsgData.contains("GetKitIPCMod"))) {
			return;
		}
		isGetKitIPCModModel = true;
		Global.currentNVRInfo.mKitIPCModModel = ParseNVRReturn.CGIGetKitIPCModPara(mQCMsgData);
		if (UpgradeUtil.isSupportIPCUpgrade(Global.currentNVRInfo) && FLAG_GET_IPC_LIST == NVRMath.powerMethod(Global.currentNVRInfo.mediaType) - 1) {
		}
	}
	
	public void setRedDotVisibility(int Visibility) {
		this.img_reddot.setVisibility(Visibility);
	}
	
	/**
	 * Handles messages posted to this activity, including login results sent with this handler by
	 * the credential popup.
	 */
	public MyBaseHandler currHandler = new MyBaseHandler(this) {
		@Override
		public void handleMessage(Message msg, final Activity tActivity) {
			super.handleMessage(msg, tActivity);
			BaseVideoLiveActivity mWeakActivity = (BaseVideoLiveActivity) tActivity;
			switch (msg.what) {
			/**login result**/
			case MessageCode.NVR_LOGIN:
				loginReturn(msg.arg1);
				// Same as the login listener in onResume: video reopens only if the screen is not
				// paused.
				if (!isOnPause) {
					if (isPlayBack) {
						mVideoPlayBack.resumeOpenPlayBack();
					} else {
						openFormerVideo();
					}
				}
				break;
				
			case MessageCode.DRAW_FIRST_BITMAP_SUCC:
				// The first frame has been drawn, so the single-pane loading indicator is removed.
				mWeakActivity.vsrl_play_one.hideProgress();
				break;
				
			// new NVR firmware available
			case MessageCode.GET_UPGRADE_FIRMWARE_SUCC:
				mWeakActivity.setRedDotVisibility(View.VISIBLE);
				// A new recorder firmware was found: the red dot shows and the download URI and
				// version from the message bundle are kept.
				Global.currentNVRInfo.mENVRUpgradeStatue = EUpgradeStatue.IS_UPGRADE;
				Global.currentNVRInfo.mNVRFirmwareModel.downloadUri = msg.getData().getString("downloadUri");
				Global.currentNVRInfo.mNVRFirmwareModel.version = msg.getData().getString("version");
				Logs.i(TAG ,"downloadUri==" + Global.currentNVRInfo.mNVRFirmwareModel.downloadUri + ",version==" + Global.currentNVRInfo.mNVRFirmwareModel.version);
				break;
				
			case MessageCode.GET_UPGRADE_FIRMWARE_FAIL:
			case MessageCode.CLOUD_FAILED:
				Global.currentNVRInfo.mENVRUpgradeStatue = EUpgradeStatue.NO_UPGRADE;
				break;
				
			case MessageCode.MSG_SEEK_PLAYBACK:
				// Any seek result other than -256 shows the drag-failed tip.
				if(msg.arg1 != -256) {
					Tip.showBottom(BaseVideoLiveActivity.this,R.string.drag_fail, 396);
				}
				break;
				
			case MessageCode.MSG_CHANDE_SCREEN:
				if (mWeakActivity.mVideo_play_control != null) {
					mWeakActivity.mVideo_play_control.closeAllRecode();
				}
				mWeakActivity.mVideo_play_control.setRecodeIsEable();
				break;
				
			case MessageCode.MSG_CHANDE_RESOLUTION:
				// The resolution is only applied when the HD/SD panel exists; with no panel the
				// message is dropped and mEResolution stays unchanged.
				if (mWeakActivity.mHDSDBtnFragment != null) {
					Global.currentNVRInfo.mEResolution = EResolution.getEValue(msg.arg1);
					mWeakActivity.mHDSDBtnFragment.setHDSDUI(EResolution.getEValue(msg.arg1));
				}
				break;
				
			case MessageCode.MSG_GET_SNAP_PICTURE:
				if (mWeakActivity.mVideo_play_control != null) {
					mWeakActivity.mVideo_play_control.savePicture(ESnapType.getEValue(msg.arg1));
				}
				break;
				
			default:
				break;
			}
		}
	};
	
	private PopupWindow pwEdit = null;
	private View username_pwd = null;
	/**
	 * Shows a popup asking for the recorder's user name and password after a credential error.
	 */
	private void userPwdError() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		username_pwd = inflater.inflate(R.layout.username_pwd, null, true);
		float xs = this.getResources().getDisplayMetrics().density;
		// Width is 300 dp turned into pixels, for example 600 px at a density of 2.0.
		int w = (int) (300.f * xs);
		// Any popup still open is dismissed first so only one exists.
		if (pwEdit != null) {
			pwEdit.dismiss();
		}
		pwEdit = new PopupWindow(username_pwd, w, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pwEdit.setAnimationStyle(R.style.AnimFade);

		pwEdit.showAtLocation(username_pwd, Gravity.CENTER, 0, 0);
		username_pwd.findViewById(R.id.tv_username_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					
					String _ipcuser  = ((EditText) username_pwd.findViewById(R.id.et_username_user)).getText().toString();
					String _pwd  = ((PassWordInput) username_pwd.findViewById(R.id.et_username_pwd)).et_password_input.getText().toString();
					
					NVRInfo t = Global.currentNVRInfo.clone();
					t.user = _ipcuser;
					t.pwd = _pwd;
					DBHelper db =DBHelper.getInstance(BaseVideoLiveActivity.this);
		            // The new credentials are saved encrypted in the tab_nvrinfo row whose mac
		            // column matches the encrypted MAC.
		            db.execSQL("update tab_nvrinfo set user='" + CodeCipher.encrypt(_ipcuser) + "',"
							+ "pwd='" + CodeCipher.encrypt(_pwd) + "' where mac='" + CodeCipher.encrypt(Global.currentNVRInfo.mac) + "'");

					Global.currentNVRInfo.user = _ipcuser;
					Global.currentNVRInfo.pwd = _pwd;
					// Logging in again with currHandler sends the result to the NVR_LOGIN case,
					// which repeats the result handling and reopens video.
					SyncNVRSDKUtil.sendLoginMsg(Global.currentNVRInfo, currHandler);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The popup is closed and the field cleared whether or not the save and login
					// succeeded.
					if (pwEdit != null) {
						pwEdit.dismiss();
					}
					pwEdit = null;
				}
			}
		});
		((PassWordInput) username_pwd.findViewById(R.id.et_username_pwd)).setPasswordInput(R.string.password);
		username_pwd.findViewById(R.id.tv_username_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pwEdit != null) {
					pwEdit.dismiss();
				}
				pwEdit = null;
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The layout is applied first, then in landscape the control frame fades in and its 5000
		// ms auto-hide is scheduled.
		configurationChanged();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			animShow(fl_video_play_control);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
				&& fl_video_play_control != null) {
			// In portrait the control frame stays visible, so any pending hide is cancelled.
			mHideHandler.removeCallbacks(mHideRunnable);
			fl_video_play_control.removeCallbacks(mHideRunnable);
			fl_video_play_control.setVisibility(View.VISIBLE);
		}
		
		super.onConfigurationChanged(newConfig);
	}

	
	/**
	 * Applies the layout for the current orientation; called from onResume and on every
	 * configuration change.
	 */
	private void configurationChanged() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape is full screen: the navigation bar and tab row are hidden and both play
			// containers fill the parent.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			ic_navigation_bar.setVisibility(View.GONE);
			ll_video_live_preview_playback.setVisibility(View.GONE);
			mVideoPlayBack.setPlayPauseUIVisible();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			ll_all_play.setLayoutParams(lp);
			ll_play_back_video.setLayoutParams(lp);
			if (vsrl_play_back != null && vsrl_play_back.vsv_video_play_pb != null && isPlayBack) {
				// While in playback, the player's position is refreshed four times, at 128, 256,
				// 512 and 1024 ms after the change.
				updateSize(128, true);
				updateSize(256, true);
				updateSize(512, true);
				updateSize(1024,true);
			}
			
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes();   
			// Clears only the full-screen bit and leaves the other window flags as they are.
			attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);   
			getWindow().setAttributes(attrs);   
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			// The drag origin is reset because in portrait the control frame returns to its fixed
			// spot.
			this.lastX =0;
			this.lastY =0;
			ic_navigation_bar.setVisibility(View.VISIBLE);
			ll_video_live_preview_playback.setVisibility(View.VISIBLE);
			setPortraitVideoPlaySize();
			setVideoPlayControl();
			if (isPlayBack) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Global.screenWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
				lp.topMargin = DisplayUtil.dip2px(this , 24);
				lp.addRule(RelativeLayout.BELOW,R.id.ll_play_back_video);
				fl_video_play_control.setLayoutParams(lp);
				SystemUtil.showFragment(this, R.id.fl_video_play_control, mPlaybackSearchFragment, true);
			}
			// In portrait the playback position is only refreshed when playback is not playing.
			if (vsrl_play_back != null && vsrl_play_back.vsv_video_play_pb != null) {
				if(!vsrl_play_back.isPlay && isPlayBack) {
					updateSize(128, false);
					updateSize(256, false);
					updateSize(512, false);
					updateSize(1024,false);
				}
			}
		}
	}
	/**
	 * Sizes the play containers under the tab row for portrait, keeping each pane 16:9 with
	 * divider lines between panes.
	 */
	protected void setPortraitVideoPlaySize() {
		
		int playWidth = DisplayUtil.getScreenWidth(BaseVideoLiveActivity.this);
		// For a 1080 px wide screen a single pane is 1080 * 9 / 16 = 607.5, cut to 607 px.
		int playHeight = (int) (playWidth * 9.0f / 16.0f);
		if (channelsNum == EMediaType.ONE_CHANNELS.getValue()) {
			playHeight = (int) (playWidth * 9.0f / 16.0f);
		} else if (channelsNum == EMediaType.FOUR_CHANNELS.getValue()) {
			int septalLine = getResources().getDimensionPixelSize(R.dimen.septal_line_big);
			// Two panes per row share the width less one divider; with 1080 px and a 4 px divider,
			// (1076 / 2) * 9 / 16 * 2 + 4 = 609 px.
			playHeight = (int) ((playWidth - septalLine) / 2.0f * 9.0f / 16.0f * 2.0f + septalLine);
		} else if (channelsNum == EMediaType.NINE_CHANNELS.getValue()){
			int septalLine = getResources().getDimensionPixelSize(R.dimen.septal_line_big);
			// Three panes per row less two dividers; with 1080 px and 4 px dividers, (1072 / 3) *
			// 9 / 16 * 3 + 8 = 611 px.
			playHeight = (int) ((playWidth - 2*septalLine) / 3.0f * 9.0f / 16.0f * 3.0f + 2*septalLine);
		} else {
			playHeight = (int) (playWidth * 9.0f / 16.0f);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(playWidth, playHeight);
		lp.topMargin = (int) getResources().getDimension(R.dimen.video_live_chose_interval_play);
		lp.addRule(RelativeLayout.BELOW,R.id.ll_video_live_preview_playback);
		ll_all_play.setLayoutParams(lp);
		ll_play_back_video.setLayoutParams(lp);
	}
	
	/**
	 * Places the control frame as a full-width bar of fixed height at the bottom, and keeps its
	 * size in vWidth and vHeight for the drag listener.
	 */
	private void setVideoPlayControl() {
		vWidth = Global.screenWidth;
		vHeight =(int) getResources().getDimension(R.dimen.video_live_play_control_height);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(vWidth, vHeight);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		fl_video_play_control.setLayoutParams(lp);
	}
	/**
	 * Refreshes the playback player's position once, after the given delay in milliseconds.
	 */
	private void updateSize(int time , final boolean isfullScreen) {
		Timer timer = new Timer();  
		TimerTask task = new TimerTask() {  
            @Override  
            public void run() {  
				// The timer runs on its own thread, so the view refresh is posted to the UI
				// thread.
				BaseVideoLiveActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						 vsrl_play_back.vsv_video_play_pb.refreshPosition(isfullScreen);
					}
                });
            }
        };  
        // Each call creates its own Timer with one task, so the four calls in configurationChanged
        // run independently.
        timer.schedule(task, time);
	}

	/**
	 * Lets the control frame be dragged in landscape; in portrait touches are ignored.
	 */
	public View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX =(int) event.getRawX();
					lastY =(int) event.getRawY();
					break;		
				
				case MotionEvent.ACTION_MOVE:
					int dx =(int) event.getRawX() - lastX;
			        // Deltas are measured from the previous event, so the frame follows the finger
			        // step by step.
			        int dy = (int) event.getRawY() - lastY ;
			        	
			        int left = v.getLeft() + dx;
			        int top = v.getTop() + dy;
			        // screenHeight is used as the landscape width; for example with 1920, left 100
			        // and width 1080 the right margin is 740.
			        int right = Global.screenHeight - left - v.getWidth();
			        	
			        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(vWidth, vHeight);
			        lp.leftMargin = left;
			        lp.topMargin = top;
			        lp.rightMargin = right;
			        v.setLayoutParams(lp);
			        lastX = (int) event.getRawX();
			        lastY = (int) event.getRawY();
					break;
				}
			}
			// Returning false leaves the touch for the frame's children as well.
			return false;
		}
	};
	
	/**
	 * Fades a view out over 500 ms and marks it GONE at once; the animation plays from the call
	 * onward.
	 */
	private void animHide(View v) {
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(500);
		v.setAnimation(animation);
		v.setVisibility(View.GONE);
	}

	/**
	 * Fades a view in over 500 ms and restarts the 5000 ms auto-hide.
	 */
	private void animShow(View v) {
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(500);
		v.setAnimation(animation);
		v.setVisibility(View.VISIBLE);
		mHideHandler.removeCallbacks(mHideRunnable);
		mHideHandler.postDelayed(mHideRunnable, 5000);
	}
	
	/**
	 * Toggles the control frame in landscape and forces it visible in portrait; it does nothing
	 * during playback.
	 */
	public void controlViewShowHide() {
		if(fl_video_play_control != null && !isPlayBack) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (fl_video_play_control.getVisibility() ==View.VISIBLE) {
					animHide(fl_video_play_control);
				} else {
					animShow(fl_video_play_control);
				}
			} else {
				mHideHandler.removeCallbacks(mHideRunnable);
				fl_video_play_control.removeCallbacks(mHideRunnable);
				fl_video_play_control.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * The handler that runs the auto-hide of the control frame.
	 */
	public Handler mHideHandler = new Handler();
	public Runnable mHideRunnable = new Runnable() {
		public void run() {
			animHide(fl_video_play_control);
		}
	};
	
	/**
	 * Callback passed to the open-video calls; it has no action on the result.
	 */
	protected ISyncNVRSDKAll mISyncNVRSDKAll = new ISyncNVRSDKAll() {
		@Override
		public void onOpenVideo(int re, int channel) {
		}
	};
	
	/**
	 * Brings every panel that has been created up to date for the given channel; panels never
	 * opened are skipped.
	 */
	public void refreshStatueUI(int mChannel) {
		if (mVideo_play_control != null) {
			mVideo_play_control.showRecordStatue();
		}
		if(mMirrFlipFragment != null) {
			mMirrFlipFragment.getMirrorFlipConfig();
		}
		
		if(mPTZFragment != null) {
			mPTZFragment.isSupportPTZUI(mChannel);
			mPTZFragment.isSupportZoomUI(mChannel);
		}
		if(mCruiseFragment != null) {
			mCruiseFragment.isSupportCruiseUI(mChannel);
		}
		if(mHDSDBtnFragment != null) {
			mHDSDBtnFragment.setHDSDUI(Global.currentNVRInfo.mEResolution);
		}
	}
	
	/** 录制停止并保存录像 **/
	protected void stopPreChannelRecord() {
		// Each channel up to mediaType that is recording is stopped, and every one is then marked
		// not recording, whether or not a stop was needed.
		for (int i = 0; i < Global.currentNVRInfo.mediaType; i++) {
			if (Global.currentNVRInfo.mNVRChannelsStatus[i].recordStatue == ERecordStatue.IS_RECORDING.getValue()) {
				if (mVideo_play_control != null) {
					mVideo_play_control.stopRecord(i , null);
				}
			}
			Global.currentNVRInfo.mNVRChannelsStatus[i].recordStatue = ERecordStatue.NO_RECORDING.getValue();
		}
	}
	
	/**
	 * Zooms the grid into the selected channel alone, 16:9 under the tab row in portrait or full
	 * screen in landscape.
	 */
	protected void setCurrChannelPlay() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			ll_all_play.setLayoutParams(lp);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			int scWidth = DisplayUtil.getScreenWidth(BaseVideoLiveActivity.this);
			int scHeight = (int) (scWidth * 9.0f / 16.0f);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(scWidth, scHeight);
			lp.addRule(RelativeLayout.BELOW,R.id.ll_video_live_preview_playback);
			lp.topMargin = getResources().getDimensionPixelSize(R.dimen.video_live_chose_interval_play);
			ll_all_play.setLayoutParams(lp);
		}
		
		//录制停止并保存录像
		stopPreChannelRecord();
		// Recordings are stopped before the grid's streams are closed and its views removed.
		closeMultiChannelVideo();
		
		ll_all_play.removeAllViews();
		ll_all_play.addView(vsrl_play_one);
		oneChannelOnClick();
	
		// Set before opening so HD/SD switching is allowed while zoomed in.
		isOneChannel = true;
		vsrl_play_one.showProgress(EMediaType.ONE_CHANNELS.getValue());
		
		if (Global.currentNVRInfo.mNVRChannelsStatus[currChannel].isOnLine == EOnLine.ON_LINE.getValue()) {
			// FLUENT opens the sub stream; any other resolution opens the main stream. The drawing
			// view is started before the open message is sent.
			if(Global.currentNVRInfo.mEResolution == EResolution.FLUENT) {
				Logs.i(TAG, "OpenVideo channels " + currChannel + " succ===");
				vsrl_play_one.init(Global.currentNVRInfo.nvrSDKHandler, currChannel, channelsNum, currHandler);
				Logs.i(TAG, "startDraw channels " + currChannel);
				vsrl_play_one.startDraw();
				Global.currentNVRInfo.sendOpenVideoMsg(NVRMath.powerMethod(currChannel), EMainSubStream.SUB_STREAM.getValue(), 0, -1 ,-1,currHandler,mISyncNVRSDKAll);
			} else {
				Logs.i(TAG, "OpenVideo channels " + currChannel + " succ===");
				vsrl_play_one.init(Global.currentNVRInfo.nvrSDKHandler, currChannel, channelsNum, currHandler);
				Logs.i(TAG, "startDraw channels " + currChannel);
				vsrl_play_one.startDraw();
				Global.currentNVRInfo.sendOpenVideoMsg(NVRMath.powerMethod(currChannel), EMainSubStream.MAIN_STREAM.getValue(), 0, -1 ,-1,currHandler,mISyncNVRSDKAll);
			}
		} else {
			Tip.showBottom(BaseVideoLiveActivity.this, R.string.dev_is_offline, 396);
		}
		if (mVideo_play_control != null) {
			mVideo_play_control.setPtzIsAble(currChannel);
		}
		// A NO_DEVICE channel gets a tip of its own, besides the offline tip given above.
		if(Global.currentNVRInfo.mNVRChannelsStatus[currChannel].isOnLine == EOnLine.NO_DEVICE.getValue()) {
			Tip.showBottom(BaseVideoLiveActivity.this, R.string.no_device, 396);
		}
	}
	
	@Override
	public void onClickMultiChannel(View v , int currChannel) {
		// A single tap only changes the selection and refreshes the panels; video stays as it is.
		this.currChannel = currChannel;
		refreshStatueUI(currChannel);
	}
	
	@Override
	public void onDoubleClickMultiChannel(View v, int currChannel) {
		this.currChannel = currChannel;
		// A double tap zooms in only from a multi-pane grid; on a single pane it just selects.
		if(this.channelsNum != EMediaType.ONE_CHANNELS.getValue()) {
			setCurrChannelPlay();
		}
		refreshStatueUI(currChannel);
	}
	
	@Override
	public void onClickRefresh(View v , final int currChannel) {
		// Asks the recorder again for this channel's state and reopens its video if a valid reply
		// comes back.
		Global.es.submit(new SendCGICmdThread(Global.currentNVRInfo, CGICmdList.getIPCListCmd(currChannel),
				new SendCGICmdThread.OnCGIResult() {
					@Override
					public void onCGIResult(int re, String mQCMsgData) {
						// Without a login, or when the reply can't be parsed, the refresh image
						// comes back and an offline tip shows.
						if (!Global.currentNVRInfo.isLogined()) {
							isShowRefreshImg();
							Tip.showBottom(BaseVideoLiveActivity.this, R.string.dev_is_offline, 396);
						} else {
							IPCListModel mIPCListModel = ParseNVRReturn.cgiIPCList(mQCMsgData);
							if (mIPCListModel != null) {
								if (mIPCListModel.isEnable == 0) {
									Global.currentNVRInfo.mNVRChannelsStatus[mIPCListModel.chnnl].isOnLine = EOnLine.NO_DEVICE.getValue();
								} else {
									Global.currentNVRInfo.mNVRChannelsStatus[mIPCListModel.chnnl].isOnLine = mIPCListModel.status;
								}
								Global.currentNVRInfo.appver[mIPCListModel.chnnl] =mIPCListModel.appver;
								Global.currentNVRInfo.sysver[mIPCListModel.chnnl] =mIPCListModel.sysver;
								// The reply's own chnnl sets the status, but the reopen uses the
								// channel that was tapped.
								reOpenVideo(currChannel);
							}else {
								isShowRefreshImg();
								Tip.showBottom(BaseVideoLiveActivity.this, R.string.dev_is_offline, 396);
							}
						}
					}
				}));
	}
	/**
	 * Does nothing in this class; being protected, it can be overridden to show a refresh image.
	 */
	protected void isShowRefreshImg() {
		
	}
}
