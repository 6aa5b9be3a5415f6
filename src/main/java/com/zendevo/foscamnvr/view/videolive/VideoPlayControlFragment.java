/*
 * Drives the control bar shown over live video: it inflates the buttons, handles talk, snapshot
 * and record taps itself, and routes HD, mirror/flip, PTZ, cruise and multi-channel taps to the
 * hosting BaseVideoLiveActivity. Most state lives outside the fragment, in Global.currentNVRInfo's
 * per-channel status array and in the activity's currChannel, channelsNum and isOneChannel fields,
 * which each action reads before choosing a path. Record starts and stops go through
 * SyncNVRSDKUtil with mISyncNVRSDKAll as the listener, whose results update recordStatue, the
 * record icon and the optional IShowRecordDot. Snapshots are requested from the activity's surface
 * views; savePicture then writes Global.snapBitmap using paths that snapBitmap or startRecord
 * stored, so those must run first. In landscape the bar can be dragged by touching any of its
 * buttons.
 */
package com.zendevo.foscamnvr.view.videolive;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltavia.nvr.sdk.ScreenSplitInfo;
import com.zendevo.foscamnvr.base.BaseFragment;
import com.zendevo.foscamnvr.base.BaseVideoLiveActivity;
import com.zendevo.foscamnvr.common.AppInfo;
import com.zendevo.foscamnvr.common.Constant;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.fsenum.EMediaType;
import com.zendevo.foscamnvr.fsenum.EOnLine;
import com.zendevo.foscamnvr.fsenum.ERecordStatue;
import com.zendevo.foscamnvr.fsenum.ESnapType;
import com.zendevo.foscamnvr.model.NVRChannelsStatus;
import com.zendevo.foscamnvr.sdk.AudioThread;
import com.zendevo.foscamnvr.sdk.sync.ISyncNVRSDKAll;
import com.zendevo.foscamnvr.sdk.sync.SyncNVRSDKUtil;
import com.zendevo.foscamnvr.util.DateAndTimeUtils;
import com.zendevo.foscamnvr.util.FileUtil;
import com.zendevo.foscamnvr.util.NVRMath;
import com.zendevo.foscamnvr.view.videoliverecode.MyVideoLiveRecodeActivity;
import com.prisania.nvrviewer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Must be attached to a BaseVideoLiveActivity, since initControl casts getActivity() to that type
 * and uses the activity as the click listener for half the buttons.
 */
public class VideoPlayControlFragment extends BaseFragment implements OnClickListener {
	private static final String TAG = "VideoPlayControlFragment";
	/**
	 * 控件：对讲
	 */
	public View mVideoPlayView;
	public RelativeLayout rl_talk_speak = null;
	private ImageView iv_talk_speak;

	/**
	 * 音源
	 */
	private AudioThread mAudioThread = null;

	/**
	 * 控件：抓拍
	 */
	public RelativeLayout rl_snap = null;

	/**
	 * 声音控件
	 */
	private MediaPlayer mediaPlayer = null;

	/**
	 * 控件：录像
	 */
	public RelativeLayout rl_record = null;

	/**
	 * 控件：高清
	 */
	public RelativeLayout rl_hd = null;
	/**
	 * 控件：高清标志
	 */
	public ImageView iv_hd = null;

	/**
	 * 控件：镜像、翻转
	 */
	public RelativeLayout rl_mirr_flip = null;

	/**
	 * 控件：PTZ云镜
	 */
	public RelativeLayout rl_ptz = null;
	private ImageView iv_ptz;

	/**
	 * 控件：巡航
	 */
	public RelativeLayout rl_cruise = null;
	public ImageView iv_cruise = null;
	public RelativeLayout rl_multi_channel = null;
	/**
	 * 请使用BaseVideoLiveActivity面向接口编程
	 * 拥有的接口方法会规定子类也需要实现的抽象方法
	 */
	private BaseVideoLiveActivity mBaseVideoLiveActivity = null;

	/**
	 * 显示录像按钮图片状态
	 */
	private ImageView iv_record = null;
	/**
	 * Optional listener for the recording indicator; every call site checks it for null, and it
	 * receives statue 0 when the current channel is recording and 4 when it is not.
	 */
	private IShowRecordDot mIShowRecordDot;
	/**
	 * Date-and-time base name set by snapBitmap and joined to snapPath by savePicture for SNAP
	 * images.
	 */
	private String fileName;
	/**
	 * Set by startRecord only when a start command is sent; startNewRecode clears it first, and
	 * savePicture appends ".jpg" to it for RECORD snapshots.
	 */
	private String recordPath = null;
	/**
	 * 某通道是否打开音频
	 */
	private boolean isOpenAudio = false;// 默认不打开喇叭

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mVideoPlayView = inflater.inflate(
				R.layout.video_play_control_fragment, container, false);
		initControl();
		return mVideoPlayView;
	}

	/**
	 * 方法简述：初始化控件<br>
	 * 功能详细描述：
	 */
	private void initControl() {
		// The cast throws ClassCastException for any other host; the setOnClickListener calls
		// below compile only because BaseVideoLiveActivity is an OnClickListener.
		mBaseVideoLiveActivity = (BaseVideoLiveActivity) getActivity();
		rl_talk_speak = (RelativeLayout) mVideoPlayView
				.findViewById(R.id.rl_talk_speak);
		rl_snap = (RelativeLayout) mVideoPlayView.findViewById(R.id.rl_snap);
		rl_record = (RelativeLayout) mVideoPlayView
				.findViewById(R.id.rl_record);
		iv_record = (ImageView) mVideoPlayView.findViewById(R.id.iv_record);
		rl_hd = (RelativeLayout) mVideoPlayView.findViewById(R.id.rl_hd);
		iv_hd = (ImageView) mVideoPlayView.findViewById(R.id.iv_hd);
		rl_mirr_flip = (RelativeLayout) mVideoPlayView
				.findViewById(R.id.rl_mirr_flip);
		rl_ptz = (RelativeLayout) mVideoPlayView.findViewById(R.id.rl_ptz);
		iv_ptz = (ImageView) mVideoPlayView.findViewById(R.id.iv_ptz);
		rl_cruise = (RelativeLayout) mVideoPlayView
				.findViewById(R.id.rl_cruise);
		iv_cruise = (ImageView) mVideoPlayView.findViewById(R.id.iv_cruise);
		rl_multi_channel = (RelativeLayout) mVideoPlayView.findViewById(R.id.rl_multi_channel);
		// 对讲、抓拍、录像由本fragment处理，其余由activity处理
		OnClickListener mOnClickListener = this;
		rl_talk_speak.setOnClickListener(mOnClickListener);
		rl_snap.setOnClickListener(mOnClickListener);
		rl_record.setOnClickListener(mOnClickListener);
		rl_hd.setOnClickListener(mBaseVideoLiveActivity);
		rl_mirr_flip.setOnClickListener(mBaseVideoLiveActivity);
		rl_ptz.setOnClickListener(mBaseVideoLiveActivity);
		rl_cruise.setOnClickListener(mBaseVideoLiveActivity);
		rl_multi_channel.setOnClickListener(mBaseVideoLiveActivity);

		// Every button also carries the drag listener; it returns false, so the click listeners
		// above still receive the tap.
		rl_talk_speak.setOnTouchListener(mOnTouchListener);
		rl_snap.setOnTouchListener(mOnTouchListener);
		rl_record.setOnTouchListener(mOnTouchListener);
		rl_hd.setOnTouchListener(mOnTouchListener);
		rl_mirr_flip.setOnTouchListener(mOnTouchListener);
		rl_ptz.setOnTouchListener(mOnTouchListener);
		rl_cruise.setOnTouchListener(mOnTouchListener);
		rl_multi_channel.setOnTouchListener(mOnTouchListener);

		iv_talk_speak = (ImageView) mVideoPlayView.findViewById(R.id.iv_talk_speak);
	}

	/**
	 * 横屏时拖动控制栏
	 */
	private OnTouchListener mOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Dragging works only in landscape; in portrait the event passes straight through. The
			// last raw position is stored on the activity, so it persists between events and is
			// shared by all buttons.
			if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((BaseVideoLiveActivity) getActivity()).lastX = (int) event.getRawX();
						((BaseVideoLiveActivity) getActivity()).lastY = (int) event.getRawY();
						break;
					case MotionEvent.ACTION_MOVE:
						// Moves the bar by the finger's travel since the last event. Example: left
						// 100, top 50, dx 20 and dy -10 give left 120 and top 40; with
						// Global.screenHeight 1920 and bar width 600 the right margin becomes 1920
						// - 120 - 600 = 1200.
						int dx = (int) event.getRawX() - mBaseVideoLiveActivity.lastX;
						int dy = (int) event.getRawY() - mBaseVideoLiveActivity.lastY;

						int left = mBaseVideoLiveActivity.fl_video_play_control.getLeft() + dx;
						int top = mBaseVideoLiveActivity.fl_video_play_control.getTop() + dy;
						int right = Global.screenHeight - left - mBaseVideoLiveActivity.fl_video_play_control.getWidth();

						// A fresh LayoutParams sized vWidth by vHeight replaces the old one on
						// every move, so only the three margins set below carry over.
						android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(mBaseVideoLiveActivity.vWidth, mBaseVideoLiveActivity.vHeight);


						lp.leftMargin = left;
						lp.topMargin = top;
						lp.rightMargin = right;

						mBaseVideoLiveActivity.fl_video_play_control.setLayoutParams(lp);
						// The reference point advances to the current position so the next MOVE
						// applies only the new delta, not the total travel since DOWN.
						mBaseVideoLiveActivity.lastX = (int) event.getRawX();
						mBaseVideoLiveActivity.lastY = (int) event.getRawY();
						break;
					default:
						break;
				}
			}
			return false;
		}
	};

	/**
	 * 当前的handler
	 */
	private Handler currHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			super.handleMessage(msg);
		}
	};
	private Object mObject = new Object();
	/**
	 * SDK result listener shared by every start and stop request made here; a result of 0 means
	 * success, and the status it writes belongs to the activity's currChannel.
	 */
	private ISyncNVRSDKAll mISyncNVRSDKAll = new ISyncNVRSDKAll() {
		@Override
		public void onStartRecord(int re) {
			// On success the channel becomes IS_RECORDING, the indicator gets statue 0 and the
			// icon switches; on any other code the channel is forced back to NO_RECORDING and a
			// failure tip is shown.
			if (re == 0) {
				Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].recordStatue = ERecordStatue.IS_RECORDING
						.getValue();
				if (mIShowRecordDot != null) {
					mIShowRecordDot.showRecordDot(
							0,
							mBaseVideoLiveActivity.channelsNum,
							mBaseVideoLiveActivity.currChannel);
				}
				if (iv_record != null)
					iv_record.setImageResource(R.drawable.sel_bg_recording);
			} else {
				if (iv_record != null)
					iv_record.setImageResource(R.drawable.sel_bg_no_record);
				Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].recordStatue = ERecordStatue.NO_RECORDING
						.getValue();
				showTipBottom(R.string.start_record_fail);
			}
		}

		@Override
		public void onStopRecord(int re) {
			Logs.d(TAG, "停止录像接口调用成功：  " + re);
			// Only success changes the status and indicator; a failed stop leaves the channel
			// marked recording, so the next tap on the button sends another stop.
			if (re == 0) {
				Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].recordStatue = ERecordStatue.NO_RECORDING
						.getValue();
				if (mIShowRecordDot != null) {
					mIShowRecordDot.showRecordDot(
							4,
							mBaseVideoLiveActivity.channelsNum,
							mBaseVideoLiveActivity.currChannel);

				}
				// The icon goes back to not-recording only when the stop succeeded, matching
				// recordStatue.
				if (iv_record != null)
					iv_record.setImageResource(R.drawable.sel_bg_no_record);
			} else {
				showTipBottom(R.string.stop_record_fail);
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Brings the record icon, indicator, record/HD enable state and cruise icon in line with
		// the status held in Global each time the fragment starts.
		showRecordStatue();
		setRecodeIsEable();
		setPtzIsAble(mBaseVideoLiveActivity.currChannel);
	}

	@Override
	public void onClick(View v) {
		// Each of the three actions first restarts the activity's 5-second auto-hide timer in
		// landscape, then runs its guard checks in order and stops at the first failure with a
		// bottom tip.
		switch (v.getId()) {
			case R.id.rl_talk_speak:// 对讲
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
					//5秒隐藏控制view
					mBaseVideoLiveActivity.mHideHandler.removeCallbacks(mBaseVideoLiveActivity.mHideRunnable);
					mBaseVideoLiveActivity.mHideHandler.postDelayed(mBaseVideoLiveActivity.mHideRunnable, 5 * 1000);//延迟5秒发送消息
				}
				//无线路，不允许做同步操作(对讲)
				if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.NO_DEVICE
						.getValue()) {
					showTipBottom(R.string.no_device);
					return;
				}
				// 未登陆或在播视频状态下不可做对讲操作
				if (!Global.currentNVRInfo.isLogined()) {
					showTipBottom(R.string.video_live_is_playing);
					return;
				}
				// After passing the device and login checks, talk only shows the coming-soon tip;
				// no audio is opened from here.
				showTipBottom(R.string.coming_soon);
				break;
			case R.id.rl_snap:// 抓拍
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
					//5秒隐藏控制view
					mBaseVideoLiveActivity.mHideHandler.removeCallbacks(mBaseVideoLiveActivity.mHideRunnable);
					mBaseVideoLiveActivity.mHideHandler.postDelayed(mBaseVideoLiveActivity.mHideRunnable, 5 * 1000);//延迟5秒发送消息
				}
				//无线路，不允许做同步操作(抓拍)
				if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.NO_DEVICE
						.getValue()) {
					showTipBottom(R.string.no_device);
					return;
				}
				// 未登陆或在播视频状态下不可做抓拍操作
				if (!Global.currentNVRInfo.isLogined()) {
					showTipBottom(R.string.video_live_is_playing);
					return;
				}
				// 检查设备必须是在线状态
				if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine != EOnLine.ON_LINE
						.getValue()) {
					showTipBottom(R.string.dev_is_offline);
					return;
				}
				snapBitmap();
				break;
			case R.id.rl_record:// 录像
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
					//5秒隐藏控制view
					mBaseVideoLiveActivity.mHideHandler.removeCallbacks(mBaseVideoLiveActivity.mHideRunnable);
					mBaseVideoLiveActivity.mHideHandler.postDelayed(mBaseVideoLiveActivity.mHideRunnable, 5 * 1000);//延迟5秒发送消息
				}
				//无线路，不允许做同步操作(录像)
				if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.NO_DEVICE
						.getValue()) {
					showTipBottom(R.string.no_device);
					return;
				}
				// 未登陆或在播视频状态下不可做录像操作
				if (!Global.currentNVRInfo.isLogined()) {
					showTipBottom(R.string.video_live_is_playing);
					return;
				}
				// 未装SDCard不可做录像操作
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					showTipBottom(R.string.live_video_not_find_sdcard);
					return;
				}

				// 检测SD剩余空间，空间小于250M时不可录像
				long sdSize = AppInfo.getSDSize();
				// The limit is 250 * 1024 * 1024 = 262,144,000, computed in int arithmetic well
				// below Integer.MAX_VALUE and widened to long for the comparison.
				if (sdSize < 250 * 1024 * 1024) {
					showTipBottom(R.string.live_video_not_enough_sdsize);
					return;
				}
				// 检查设备必须是在线状态
				if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine != EOnLine.ON_LINE
						.getValue()) {
					showTipBottom(R.string.dev_is_offline);
					return;
				}

				// Recording is refused while a multi-channel layout is shown with no single window
				// selected; only a one-channel layout or a single-window view can record from this
				// button.
				if(mBaseVideoLiveActivity.channelsNum > EMediaType.ONE_CHANNELS.getValue() && !mBaseVideoLiveActivity.isOneChannel){
					Tip.showBottom(mBaseVideoLiveActivity, R.string.not_adjusts_record, 396);
					return;
				}
				// The tap toggles: a recording channel is stopped and an idle one started; a
				// recordStatue matching neither value does nothing.
				if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].recordStatue == ERecordStatue.IS_RECORDING
						.getValue()) {
					// A stop within 3 seconds of a start from this button is refused with a tip.
					if (isShortThreeMiniRecord) {
						showTipBottom(R.string.record_time_limit);
						return;
					}
					stopRecord(mBaseVideoLiveActivity.currChannel, currHandler);
				} else if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].recordStatue == ERecordStatue.NO_RECORDING
						.getValue()) {
					// The flag is raised before the start request so an immediate second tap
					// cannot stop it; the Global.es task clears it after 3000 ms whether or not
					// the start succeeded.
					isShortThreeMiniRecord = true;
					startNewRecode();
					// 开始录像后3秒内不允许停止
					Global.es.submit(new Runnable() {

						@Override
						public void run() {
							SystemClock.sleep(3000);
							isShortThreeMiniRecord = false;
						}
					});
				}
				break;
			default:
				break;
		}
	}

	/**
	 * True for about 3 seconds after a record start from this button, written on the UI thread and
	 * cleared on a Global.es worker thread.
	 */
	private boolean isShortThreeMiniRecord;


    /**
	 * 方法简述： 云台时需要判断是否支持<br>
	 * 功能详细描述：
	 */
	public void setPtzIsAble(int channel) {
		// Only the cruise icon changes here: a ptFlag entry of 0 for the channel shows the
		// disabled cruise image, any other value the selectable one. channel must be a valid index
		// into ptFlag.
		if (Global.currentNVRInfo != null) {
			if (iv_cruise != null) {
				if (Global.currentNVRInfo.ptFlag[channel] == 0) {
					iv_cruise.setImageResource(R.drawable.ipc_cruise_disabled);
				} else {
					iv_cruise.setImageResource(R.drawable.sel_bg_cruise);
				}
			}
		}
	}

	/**
	 * 方法简述： 录像时需要判断是否支持<br>
	 * 功能详细描述：
	 */
	public void setRecodeIsEable() {
		// In a multi-channel layout with no single window chosen, the record and HD icons are
		// greyed and disabled; otherwise the record icon mirrors the current channel's
		// recordStatue, a null entry counting as not recording, and both are enabled again.
		if (iv_record != null && mBaseVideoLiveActivity != null) {
			if ( !mBaseVideoLiveActivity.isOneChannel && mBaseVideoLiveActivity.channelsNum != EMediaType.ONE_CHANNELS.getValue()) {
				iv_record.setImageResource(R.drawable.ipc_vedio_disabled);
				iv_record.setEnabled(false);
				iv_hd.setImageResource(R.drawable.ipc_hd_disabled);
				iv_hd.setEnabled(false);
			} else {
				if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel] != null
						&& Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].recordStatue == ERecordStatue.IS_RECORDING
						.getValue()) {
					if (iv_record != null) {
						iv_record.setImageResource(R.drawable.sel_bg_recording);
					}
				} else {
					iv_record
							.setImageResource(R.drawable.sel_bg_no_record);
				}
				iv_record.setEnabled(true);
				iv_hd.setImageResource(R.drawable.sel_bg_hd);
				iv_hd.setEnabled(true);
			}
		}
	}

	private void openAudio() {
		// The audio thread is built and initialised once and reused; each call starts it, and
		// after closeAudio the next call builds a new one for the then current channel.
		if (mAudioThread == null) {
			mAudioThread = new AudioThread(Global.currentNVRInfo.nvrSDKHandler,
					mBaseVideoLiveActivity.currChannel, currHandler);
			mAudioThread.isPlayAudio = true;
			mAudioThread.init();
		}
		mAudioThread.start();

	}

	private void closeAudio() {
		if (mAudioThread != null) {
			// Clears the play flag, stops the thread and forgets it; with no thread open the call
			// does nothing.
			mAudioThread.isPlayAudio = false;
			mAudioThread.StopRun();
			mAudioThread = null;
		}
	}

	// 抓拍bitmap，保存到SD卡
	private String snapPath = "";

	public void snapBitmap() {
		// Each snapshot takes a name from the current date and time and a directory for the NVR
		// and channel, created if missing; savePicture reads both later.
		fileName = DateAndTimeUtils.getCurrDateTime();
		snapPath = FileUtil.getSnapPath(Global.currentNVRInfo,mBaseVideoLiveActivity.currChannel);
		File myCapture = new File(snapPath);
		if (!myCapture.exists()) {
			myCapture.mkdirs();
		}
		// The surface view is only asked to capture here; the file is written when savePicture
		// runs. The shutter sound plays right after the request.
		snapPicture(true, ESnapType.SNAP);
		playSoundPool();

	}

	/**
	 * 保存图片
	 */

	public void savePicture(ESnapType mSnapType) {

		// Does nothing when no frame is waiting in Global.snapBitmap. SNAP images go to snapPath +
		// fileName + ".jpg", every other type to recordPath + ".jpg".
		if (Global.snapBitmap != null ) {
			File myCaptureFile = null;
			FileOutputStream fos = null;
			try {
				if (mSnapType == ESnapType.SNAP) {
					myCaptureFile = new File(snapPath + fileName + ".jpg");
				} else {
					myCaptureFile = new File(recordPath + ".jpg");
				}

				myCaptureFile.createNewFile();
				fos = new FileOutputStream(myCaptureFile);
				// The shared lock is created the first time it is needed and then held while the
				// frame is cropped and compressed, so other code synchronizing on Global.snapLock
				// waits meanwhile.
				if(Global.snapLock ==null){
					Global.snapLock = new Object();
				}
				Bitmap mBitmap = Global.snapBitmap;
				synchronized (Global.snapLock) {
					// In the record activity's multi-window view the frame is split into tiles and
					// only the one at currLocation is kept; every other host saves the whole
					// frame.
					if (mBaseVideoLiveActivity instanceof MyVideoLiveRecodeActivity
							&& !mBaseVideoLiveActivity.isOneChannel) {
						mBitmap = cutBitmapAccordChannel(Global.snapBitmap, ((MyVideoLiveRecodeActivity)mBaseVideoLiveActivity).currLocation);
					}
					if (mBitmap != null) {
						// JPEG at quality 100; if the crop returned null nothing is written and
						// the created file stays empty.
						mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					}
				}
				fos.flush();
				fos.close();
				// After writing, the global frame is recycled and cleared so the next capture
				// starts fresh, and a separate crop is recycled as well; when no crop was made
				// mBitmap is the same object and the isRecycled check skips a second recycle.
				if (Global.snapBitmap != null && !Global.snapBitmap.isRecycled()){
					Global.snapBitmap.recycle();
					Global.snapBitmap = null;
				}
				if(mBitmap != null && !mBitmap.isRecycled()){
					mBitmap.recycle();
				}

				// Only user snapshots show the success tip; record snapshots are saved without
				// one.
				if (mSnapType == ESnapType.SNAP) {
					showTipBottom(R.string.snap_succ);

				}
			} catch (IOException e) {
				// On an IO failure the stream is closed if it was opened; Global.snapBitmap is
				// left as it is on this path.
				e.printStackTrace();
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns null for a null frame or a missing activity, the whole frame when the shown layout
	 * is not a 4 or 9 split or currLocation lies outside the grid, and otherwise a new bitmap
	 * holding one tile.
	 */
	private Bitmap cutBitmapAccordChannel(Bitmap bitmap, int currLocation) {
		Logs.d(TAG, "cut bitmap == null：  " + (bitmap==null));
		Bitmap mBitmap = null;
		if(bitmap == null || mBaseVideoLiveActivity==null){
			return mBitmap;
		}
		mBitmap = bitmap;
		//实际播放的窗口数量
		int runningCount = 1;
		// The grid size comes from how many windows the surface view is actually showing, not from
		// channelsNum alone; any other channelsNum keeps runningCount at 1, so no crop is made.
		if(mBaseVideoLiveActivity.channelsNum == EMediaType.FOUR_CHANNELS.getValue()){
			runningCount = ((MyVideoLiveRecodeActivity)mBaseVideoLiveActivity).mMultiRecodeSurfaceView_4.getScreenChannels();
		} else if (mBaseVideoLiveActivity.channelsNum == EMediaType.NINE_CHANNELS.getValue()){
			runningCount = ((MyVideoLiveRecodeActivity)mBaseVideoLiveActivity).mMultiRecodeSurfaceView_9.getScreenChannels();
		}
		Logs.d(TAG, "cut currChannel：  " + currLocation);
		Logs.d(TAG, "cut 实际显示的几分屏：  " + runningCount);
		//bitmap 的宽高
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// Tiles are w/2 by h/2, numbered left to right, top to bottom. Example: a 1920x1080 frame
		// and location 3 give the tile at x 960, y 540, size 960x540.
		if(runningCount == EMediaType.FOUR_CHANNELS.getValue()){
			// 0	1
			// 2	3
			if(currLocation == 0 ){
				mBitmap = Bitmap.createBitmap(bitmap, 0, 0, w / 2, h / 2,
						null, false);
			} else if(currLocation == 1 ){
				mBitmap = Bitmap.createBitmap(bitmap, w / 2, 0, w / 2, h / 2,
						null, false);
			} else if(currLocation == 2 ){
				mBitmap = Bitmap.createBitmap(bitmap, 0, h / 2, w / 2, h / 2,
						null, false);
			} else if(currLocation == 3 ){
				mBitmap = Bitmap.createBitmap(bitmap, w / 2, h / 2, w / 2, h / 2,
						null, false);
			}
		} else if(runningCount == EMediaType.NINE_CHANNELS.getValue()){

			// 0	1	2
			// 3	4	5
			// 6	7	8
			if(currLocation == 0 ){
				mBitmap = Bitmap.createBitmap(bitmap, 0, 0, w / 3, h / 3,
						null, false);
			} else if(currLocation == 1 ){
				mBitmap = Bitmap.createBitmap(bitmap, w / 3, 0, w / 3, h / 3,
						null, false);
			} else if(currLocation == 2 ){
				mBitmap = Bitmap.createBitmap(bitmap, w *2 /3, 0, w / 3, h / 3,
						null, false);
			} else if(currLocation == 3 ){
				mBitmap = Bitmap.createBitmap(bitmap, 0, h / 3, w / 3, h / 3,
						null, false);
			} else if(currLocation == 4 ){
				mBitmap = Bitmap.createBitmap(bitmap, w / 3, h / 3, w / 3, h / 3,
						null, false);
			}  else if(currLocation == 5 ){
				// For the nine grid each tile is w/3 by h/3; multiplying before dividing gives the
				// third column's x, e.g. 1920 * 2 / 3 = 1280, so location 5 of a 1920x1080 frame
				// is at x 1280, y 360, size 640x360.
				mBitmap = Bitmap.createBitmap(bitmap, w * 2 / 3, h / 3, w / 3, h / 3,
						null, false);
			} else if(currLocation == 6 ){
				mBitmap = Bitmap.createBitmap(bitmap, 0, h * 2 / 3, w / 3, h / 3,
						null, false);
			} else if(currLocation == 7 ){
				mBitmap = Bitmap.createBitmap(bitmap, w / 3 , h * 2 / 3, w / 3, h / 3,
						null, false);
			}  else if(currLocation == 8 ){
				mBitmap = Bitmap.createBitmap(bitmap, w * 2 / 3, h * 2 / 3, w / 3, h / 3,
						null, false);
			}
		}
		return mBitmap;
	}

	/**
	 * 播放声音
	 */

	private void playSoundPool() {
		// A new player is created for every snapshot on the music stream and releases itself when
		// the sound finishes.
		mediaPlayer = MediaPlayer.create(getActivity(), R.raw.takepicture);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.start();
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}

	// 快照
	private void snapPicture(boolean isSnap, ESnapType mESnapType) {
		// Chooses the surface view holding the current image: vsrl_play_one whenever isOneChannel
		// is set, otherwise the multi-channel view matching channelsNum; if none matches, nothing
		// is requested. Live views receive currChannel, while the record activity's four and nine
		// views take no channel and savePicture later crops their frame by currLocation.
		if (mBaseVideoLiveActivity != null) {
			if (mBaseVideoLiveActivity instanceof MyVideoLiveActivity) { // 单通道播放
				if (mBaseVideoLiveActivity.isOneChannel) {
					mBaseVideoLiveActivity.vsrl_play_one.setSnapPicture(
							isSnap, mESnapType);
				} else {
					if (mBaseVideoLiveActivity.channelsNum == EMediaType.ONE_CHANNELS.getValue()) {
						((MyVideoLiveActivity) mBaseVideoLiveActivity).mMultiChannelSurfaceView_1
								.setSnapPicture(
										mBaseVideoLiveActivity.currChannel,
										isSnap, mESnapType);
					} else if (mBaseVideoLiveActivity.channelsNum == EMediaType.FOUR_CHANNELS.getValue()) {
						((MyVideoLiveActivity) mBaseVideoLiveActivity).mMultiChannelSurfaceView_4
								.setSnapPicture(
										mBaseVideoLiveActivity.currChannel,
										isSnap, mESnapType);
					} else if (mBaseVideoLiveActivity.channelsNum == EMediaType.NINE_CHANNELS.getValue()) {
						((MyVideoLiveActivity) mBaseVideoLiveActivity).mMultiChannelSurfaceView_9
								.setSnapPicture(
										mBaseVideoLiveActivity.currChannel,
										isSnap, mESnapType);
					}
				}
			} else if (mBaseVideoLiveActivity instanceof MyVideoLiveRecodeActivity) {
				if (mBaseVideoLiveActivity.isOneChannel) {
					mBaseVideoLiveActivity.vsrl_play_one.setSnapPicture(
							isSnap, mESnapType);
				} else {
					if (mBaseVideoLiveActivity.channelsNum == EMediaType.ONE_CHANNELS.getValue()) {
						((MyVideoLiveRecodeActivity) mBaseVideoLiveActivity).mMultiChannelSurfaceView_1
								.setSnapPicture(
										mBaseVideoLiveActivity.currChannel,
										isSnap, mESnapType);
					} else if (mBaseVideoLiveActivity.channelsNum == EMediaType.FOUR_CHANNELS.getValue()) {
						((MyVideoLiveRecodeActivity) mBaseVideoLiveActivity).mMultiRecodeSurfaceView_4
								.setSnapPicture(isSnap, mESnapType);
					} else if (mBaseVideoLiveActivity.channelsNum == EMediaType.NINE_CHANNELS.getValue()) {
						((MyVideoLiveRecodeActivity) mBaseVideoLiveActivity).mMultiRecodeSurfaceView_9
								.setSnapPicture(isSnap, mESnapType);
					}
				}
			}
		}
	}

	private boolean isChannelRecoding(){
		boolean result = false;
		// Returns true at the first of the first mediaType channels marked IS_RECORDING, false
		// otherwise.
		for(int i =0; i<Global.currentNVRInfo.mediaType; i++){
			if (Global.currentNVRInfo.mNVRChannelsStatus[i].recordStatue == ERecordStatue.IS_RECORDING.getValue()) {
				result = true;
				break;
			}
		}
		return result;
	}

	private void startNewRecode() {
		// Keeps the screen on once a recording is started from here.
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 多通道录像时，先停止MaxChannel通道上的录像
		if(mBaseVideoLiveActivity instanceof MyVideoLiveRecodeActivity){
			// In the record activity, a single stop on Constant.MAXCHANNEL is sent if any channel
			// is marked recording, before the new start.
			for(int i=0; i<Global.currentNVRInfo.mediaType; i++){
				if (Global.currentNVRInfo.mNVRChannelsStatus[i].recordStatue == ERecordStatue.IS_RECORDING.getValue()) {
					SyncNVRSDKUtil.sendStopRecordMsg(Global.currentNVRInfo,
							Constant.MAXCHANNEL, currHandler, mISyncNVRSDKAll);
					break;
				}
			}

		}
		// Cleared before startRecord so that a non-null value afterwards means a start command was
		// sent; only then is a RECORD snapshot requested, which savePicture stores as recordPath +
		// ".jpg".
		recordPath = null;
		startRecord(currHandler);
		if (recordPath != null) {
			snapPicture(true, ESnapType.RECORD);
		}
	}
	/**
	 * 方法简述：通道录像方法<br>
	 * 功能详细描述：
	 *
	 * @param currHandler
	 */
	public void startRecord(Handler currHandler) {
		// Live activity: records the selected channel directly. Record activity: the same for a
		// one-channel layout or a selected single window, but a 4 or 9 split is recorded as a
		// whole through Constant.MAXCHANNEL. Any other host sends nothing and leaves recordPath
		// unset.
		if (mBaseVideoLiveActivity != null) {
			if (mBaseVideoLiveActivity instanceof MyVideoLiveActivity) { // 单通道播放
				recordPath = FileUtil.getRecordPath(Global.currentNVRInfo,mBaseVideoLiveActivity.currChannel);

				SyncNVRSDKUtil.sendStartRecordCmdMsg(Global.currentNVRInfo,
						mBaseVideoLiveActivity.currChannel, recordPath, currHandler, mISyncNVRSDKAll);
			} else if (mBaseVideoLiveActivity instanceof MyVideoLiveRecodeActivity) {
				// screenType is set to 1 for the four split and 2 for the nine split to match the
				// device's screen_type; when channelsNum is neither, -1 and a null split info
				// remain and the start goes ahead without the check.
				int currScreen = 0;
				int screenType = -1;
				ScreenSplitInfo tmpScreenSplitInfo = null;
				if (mBaseVideoLiveActivity.channelsNum == EMediaType.ONE_CHANNELS.getValue() || mBaseVideoLiveActivity.isOneChannel) {
					recordPath = FileUtil.getRecordPath(Global.currentNVRInfo,mBaseVideoLiveActivity.currChannel);
					SyncNVRSDKUtil.sendStartRecordCmdMsg(Global.currentNVRInfo,
							mBaseVideoLiveActivity.currChannel, recordPath, currHandler,
							mISyncNVRSDKAll);
				} else {
					if(mBaseVideoLiveActivity.channelsNum == EMediaType.FOUR_CHANNELS.getValue()){
						currScreen = ((MyVideoLiveRecodeActivity)mBaseVideoLiveActivity).mMultiRecodeSurfaceView_4.getCurrScreenIndex();
						tmpScreenSplitInfo = ((MyVideoLiveRecodeActivity)mBaseVideoLiveActivity).mMultiRecodeSurfaceView_4.getScreenSplitInfo();
						screenType = 1;
					}else if(mBaseVideoLiveActivity.channelsNum == EMediaType.NINE_CHANNELS.getValue()){
						currScreen = ((MyVideoLiveRecodeActivity)mBaseVideoLiveActivity).mMultiRecodeSurfaceView_9.getCurrScreenIndex();
						tmpScreenSplitInfo = ((MyVideoLiveRecodeActivity)mBaseVideoLiveActivity).mMultiRecodeSurfaceView_9.getScreenSplitInfo();
						screenType = 2;
					}

					// 当前分屏与设备上的分屏不一致时，说明有其他用户在操作
					int tmp_ch_bit = NVRMath.multiBinary(mBaseVideoLiveActivity.channelsNum*currScreen, (currScreen+1)*mBaseVideoLiveActivity.channelsNum -1);
					if(tmpScreenSplitInfo!=null && (tmpScreenSplitInfo.ch_bit != tmp_ch_bit || tmpScreenSplitInfo.screen_type != screenType)){
						Tip.showBottom(mBaseVideoLiveActivity, R.string.user_is_operating, 396);
					} else {
						// 多通道录像时，利用MaxChannel通道，开启录像
						recordPath = FileUtil.getRecordPath(Global.currentNVRInfo ,mBaseVideoLiveActivity.currChannel);
						Logs.d(TAG, "重编码录像channel---------------  "
								+ Constant.MAXCHANNEL);
						Logs.d(TAG, "重编码录像recordPath---------------  "
								+ recordPath);
						SyncNVRSDKUtil.sendStartRecordCmdMsg(Global.currentNVRInfo,
								Constant.MAXCHANNEL, recordPath, currHandler,
								mISyncNVRSDKAll);
					}
				}

			}
		}

	}

	/**
	 * 方法简述：通道停止录像方法,包含单通道和多通道录像<br>
	 * 功能详细描述：
	 */
	public void closeAllRecode() {
		if (mBaseVideoLiveActivity instanceof MyVideoLiveActivity) { // 单通道播放
			// Each recording channel among the first mediaType gets its own stop; null status
			// slots are filled first so the status check cannot dereference null.
			for (int i = 0; i < Global.currentNVRInfo.mediaType; i++) {
				if (Global.currentNVRInfo.mNVRChannelsStatus[i] == null)
					Global.currentNVRInfo.mNVRChannelsStatus[i] = new NVRChannelsStatus();
				if (Global.currentNVRInfo.mNVRChannelsStatus[i].recordStatue == ERecordStatue.IS_RECORDING
						.getValue()) {
					SyncNVRSDKUtil.sendStopRecordMsg(Global.currentNVRInfo, i,
							currHandler, mISyncNVRSDKAll);
				}
			}
		} else if (mBaseVideoLiveActivity instanceof MyVideoLiveRecodeActivity) {
			if (mBaseVideoLiveActivity.channelsNum == EMediaType.ONE_CHANNELS.getValue() || mBaseVideoLiveActivity.isOneChannel) {
				for (int i = 0; i < Global.currentNVRInfo.mediaType; i++) {
					if (Global.currentNVRInfo.mNVRChannelsStatus[i] == null)
						Global.currentNVRInfo.mNVRChannelsStatus[i] = new NVRChannelsStatus();
					if (Global.currentNVRInfo.mNVRChannelsStatus[i].recordStatue == ERecordStatue.IS_RECORDING
							.getValue()) {
						SyncNVRSDKUtil.sendStopRecordMsg(Global.currentNVRInfo,
								i, currHandler, mISyncNVRSDKAll);
					}
				}
			} else { // 多通道录像时，利用MaxChannel通道，停止录像[仅有一个录像]
				// A multi-window recording runs on Constant.MAXCHANNEL, so one stop is sent once
				// any channel is found recording.
				for (int i = 0; i < Global.currentNVRInfo.mediaType; i++) {
					if (Global.currentNVRInfo.mNVRChannelsStatus[i] == null)
						Global.currentNVRInfo.mNVRChannelsStatus[i] = new NVRChannelsStatus();
					if (Global.currentNVRInfo.mNVRChannelsStatus[i].recordStatue == ERecordStatue.IS_RECORDING
							.getValue()) {
						SyncNVRSDKUtil.sendStopRecordMsg(Global.currentNVRInfo,
								Constant.MAXCHANNEL,
								currHandler, mISyncNVRSDKAll);
						break;
					}
				}
			}
		}

		// The indicator, icon and every status slot are reset right away, without waiting for the
		// stop replies from mISyncNVRSDKAll.
		if (mIShowRecordDot != null) {
			mIShowRecordDot.showRecordDot(
					4,
					mBaseVideoLiveActivity.channelsNum,
					mBaseVideoLiveActivity.currChannel);
		}
		if (iv_record != null) {
			iv_record.setImageResource(R.drawable.sel_bg_no_record);
		}
		// This pass runs over the whole array length, not only mediaType, so slots past mediaType
		// are also created and set to NO_RECORDING.
		for (int i = 0; i < Global.currentNVRInfo.mNVRChannelsStatus.length; i++) {
			if (Global.currentNVRInfo.mNVRChannelsStatus[i] == null)
				Global.currentNVRInfo.mNVRChannelsStatus[i] = new NVRChannelsStatus();
			if (Global.currentNVRInfo.mNVRChannelsStatus[i] != null) {

				Global.currentNVRInfo.mNVRChannelsStatus[i].recordStatue = ERecordStatue.NO_RECORDING.getValue();
			}
		}
	}

	/**
	 * 方法简述：通道停止录像方法,包含单通道和多通道录像<br>
	 * 功能详细描述：
	 *
	 * @param currChannel
	 * @param currHandler
	 */
	public void stopRecord(int currChannel, Handler currHandler) {
		// Follows startRecord's routing: a per-channel stop for the live activity and for single
		// layouts in the record activity, one stop on Constant.MAXCHANNEL for a multi-window
		// split. The currHandler parameter shadows the field of the same name.
		if (mBaseVideoLiveActivity instanceof MyVideoLiveActivity) { // 单通道播放
			SyncNVRSDKUtil.sendStopRecordMsg(Global.currentNVRInfo,
					currChannel, currHandler, mISyncNVRSDKAll);
		} else if (mBaseVideoLiveActivity instanceof MyVideoLiveRecodeActivity) {
			if (mBaseVideoLiveActivity.channelsNum == EMediaType.ONE_CHANNELS.getValue() || mBaseVideoLiveActivity.isOneChannel) {
				SyncNVRSDKUtil.sendStopRecordMsg(Global.currentNVRInfo,
						currChannel, currHandler, mISyncNVRSDKAll);
			} else { // 多通道录像时，利用MaxChannel通道，停止录像
				SyncNVRSDKUtil.sendStopRecordMsg(Global.currentNVRInfo,
						Constant.MAXCHANNEL, currHandler, mISyncNVRSDKAll);
			}
		}
	}

	public void showRecordStatue() {
		if (mBaseVideoLiveActivity != null) {
			// The record icon and indicator stay untouched when the status array or the current
			// channel's entry is null; isAdded guards the icon update while the fragment is not
			// attached.
			if (Global.currentNVRInfo.mNVRChannelsStatus != null
					&& Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel] != null) {
				if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].recordStatue== ERecordStatue.IS_RECORDING
						.getValue()) {
					if (isAdded())
						iv_record.setImageResource(R.drawable.sel_bg_recording);
					if (mIShowRecordDot != null) {
						mIShowRecordDot.showRecordDot(
								0,
								mBaseVideoLiveActivity.channelsNum,
								mBaseVideoLiveActivity.currChannel);

					}
				} else if (Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].recordStatue == ERecordStatue.NO_RECORDING
						.getValue()) {
					if (isAdded())
						iv_record.setImageResource(R.drawable.sel_bg_no_record);
					if (mIShowRecordDot != null) {
						mIShowRecordDot.showRecordDot(
								4,
								mBaseVideoLiveActivity.channelsNum,
								mBaseVideoLiveActivity.currChannel);
					}
				}
			}
			// The cruise icon and the record/HD enable state are refreshed afterwards, and in a
			// multi-window view setRecodeIsEable replaces the icon set above with the disabled
			// image.
			if (mBaseVideoLiveActivity != null) {
				setPtzIsAble(mBaseVideoLiveActivity.currChannel);
			}
			setRecodeIsEable();
		}
	}

	/**
	 * May be left unset or set to null; every use checks for null first.
	 */
	public void setIShowRecordDot(IShowRecordDot mIShowRecordDot) {
		this.mIShowRecordDot = mIShowRecordDot;
	}

	/**
	 * Receives the indicator state: this class passes 0 while the current channel records and 4
	 * when it does not, together with the activity's channelsNum and currChannel.
	 */
	public interface IShowRecordDot {
		public void showRecordDot(int recordStatue, int channelsNum,
								  int currChannel);
	}

}
