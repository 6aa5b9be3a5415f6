/*
 * Runs a live-preview screen for a network video recorder. It keeps three grid views (one, four
 * and nine tiles) and puts the one matching channelsNum into ll_all_play, or shows a single
 * full-screen surface when isOneChannel is set. Mode switches remove the current grid, add the
 * chosen one, scroll it to a screen and open the video channels that screen covers; reopen,
 * progress and refresh-image calls branch on channelsNum the same way. Channel state comes from
 * Global.currentNVRInfo, whose mNVRChannelsStatus array is read by channel index from 0 to
 * mediaType - 1 for online and recording status. Close, stop and destroy paths walk that array to
 * send stop-record messages, and onStop also logs out when isRun is false and Global.isPreLogin is
 * not set.
 */
package com.zendevo.foscamnvr.view.videolive;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.zendevo.foscamnvr.base.BaseVideoLiveActivity;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.fsenum.EMainSubStream;
import com.zendevo.foscamnvr.fsenum.EMediaType;
import com.zendevo.foscamnvr.fsenum.EOnLine;
import com.zendevo.foscamnvr.fsenum.ERecordStatue;
import com.zendevo.foscamnvr.fsenum.EResolution;
import com.zendevo.foscamnvr.fsenum.ESkip;
import com.zendevo.foscamnvr.fsinterface.OnMoveMultiChannelListener;
import com.zendevo.foscamnvr.sdk.sync.SyncNVRSDKUtil;
import com.zendevo.foscamnvr.util.NVRMath;
import com.prisania.nvrviewer.R;

/**
 * ll_all_play, channelsNum, currChannel, isOneChannel, isRun and the other state used below are
 * not declared here and come from BaseVideoLiveActivity. This class supplies the three grids and
 * the per-mode branching.
 */
public class MyVideoLiveActivity extends BaseVideoLiveActivity implements View.OnClickListener,
		OnMoveMultiChannelListener, VideoPlayControlFragment.IShowRecordDot {
	/**
	 * Used only by the log line in onStop.
	 */
	private static final String TAG = "MyVideoLiveActivity";

	/**
	 * Single-tile grid and the only grid attached to ll_all_play right after creation;
	 * openOneScreenVideo scrolls it to currChannel and opens just that channel.
	 */
	public MultiChannelSurfaceView_1 mMultiChannelSurfaceView_1 = null;
	/**
	 * Four-tile grid, built detached; it enters the layout only when a mode switch or double tap
	 * adds it.
	 */
	public MultiChannelSurfaceView_4 mMultiChannelSurfaceView_4 = null;
	/**
	 * Nine-tile grid, built detached like the four-tile one.
	 */
	public MultiChannelSurfaceView_9 mMultiChannelSurfaceView_9 = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initControl();
	}

	/**
	 * Builds all three grids once, so later mode switches only move views in and out of
	 * ll_all_play. Each grid reports clicks and page moves back to this activity through the two
	 * listener calls.
	 */
	private void initControl() {
		mMultiChannelSurfaceView_1 = new MultiChannelSurfaceView_1(this);
		mMultiChannelSurfaceView_1.setId(R.id.mMultiChannelSurfaceView_1);
		mMultiChannelSurfaceView_1.setOnClickMultiChannelListener(this);
		mMultiChannelSurfaceView_1.setOnMoveMultiChannelListener(this);
		// Only the first tile of the single grid has its overlay views hidden at creation.
		mMultiChannelSurfaceView_1.vsf_play.get(0).setAllViewGONE();
		ll_all_play.addView(mMultiChannelSurfaceView_1);

		mMultiChannelSurfaceView_4 = new MultiChannelSurfaceView_4(this);
		mMultiChannelSurfaceView_4.setId(R.id.mMultiChannelSurfaceView_4);
		mMultiChannelSurfaceView_4.setOnClickMultiChannelListener(this);
		mMultiChannelSurfaceView_4.setOnMoveMultiChannelListener(this);

		mMultiChannelSurfaceView_9 = new MultiChannelSurfaceView_9(this);
		mMultiChannelSurfaceView_9.setId(R.id.mMultiChannelSurfaceView_9);
		mMultiChannelSurfaceView_9.setOnClickMultiChannelListener(this);
		mMultiChannelSurfaceView_9.setOnMoveMultiChannelListener(this);

		// When mVideo_play_control is null, showRecordDot callbacks from it are never wired up.
		if (mVideo_play_control != null) {
			mVideo_play_control.setIShowRecordDot(this);
		}

	};

	@Override
	protected void onResume() {
		// Arriving from the main screen resets to live preview, one channel per screen, grid mode
		// and channel 0.
		if (Global.isSkip == ESkip.MainActivityTo) {
			isPlayBack = false;
			channelsNum = EMediaType.ONE_CHANNELS.getValue();
			isOneChannel = false;
			currChannel = 0;
		}
		// Each built grid is told to refresh its data before the base resume runs.
		if (mMultiChannelSurfaceView_1 != null)
			mMultiChannelSurfaceView_1.notifyDataSetChanged();

		if (mMultiChannelSurfaceView_4 != null)
			mMultiChannelSurfaceView_4.notifyDataSetChanged();

		if (mMultiChannelSurfaceView_9 != null)
			mMultiChannelSurfaceView_9.notifyDataSetChanged();
		super.onResume();
	};

	@Override
	public void openOneScreenVideo() {
		// removeAllViews also detaches whatever grid or full-screen surface was shown before.
		ll_all_play.removeAllViews();
		ll_all_play.addView(mMultiChannelSurfaceView_1);
		mMultiChannelSurfaceView_1.scrollToScreen(currChannel);
		mMultiChannelSurfaceView_1.openMultiVideo(currChannel, currChannel);
	}

	@Override
	public void openFourScreenVideo() {
		ll_all_play.removeAllViews();
		ll_all_play.addView(mMultiChannelSurfaceView_4);
		// Always starts at the first screen and opens channels 0 through 3, whatever mediaType is.
		mMultiChannelSurfaceView_4.scrollToScreen(0);
		mMultiChannelSurfaceView_4.openMultiVideo(0, 3);
	}

	@Override
	public void openNineScreenVideo() {
		ll_all_play.removeAllViews();
		ll_all_play.addView(mMultiChannelSurfaceView_9);
		mMultiChannelSurfaceView_9.scrollToScreen(0);
		// Opens at most nine channels from 0: with mediaType 4 the range is 0..3, and with
		// mediaType 16 it is 0..8.
		if (Global.currentNVRInfo.mediaType < EMediaType.NINE_CHANNELS.getValue()) {
			mMultiChannelSurfaceView_9.openMultiVideo(0, Global.currentNVRInfo.mediaType - 1);
		} else if (Global.currentNVRInfo.mediaType >= EMediaType.NINE_CHANNELS.getValue()) {
			mMultiChannelSurfaceView_9.openMultiVideo(0, EMediaType.NINE_CHANNELS.getValue() - 1);
		}
	}

	@Override
	public void chosePreviewUI() {
		// Any grid that has a parent is removed from ll_all_play first, so the matching grid can
		// be added again below.
		if (mMultiChannelSurfaceView_1.getParent() != null) {
			ll_all_play.removeView(mMultiChannelSurfaceView_1);
		}
		if (mMultiChannelSurfaceView_4.getParent() != null) {
			ll_all_play.removeView(mMultiChannelSurfaceView_4);
		}

		if (mMultiChannelSurfaceView_9.getParent() != null) {
			ll_all_play.removeView(mMultiChannelSurfaceView_9);
		}

		// In full-screen mode each known channelsNum value leads to setCurrChannelPlay, and any
		// other value adds nothing.
		if (isOneChannel) {
			if (channelsNum == EMediaType.ONE_CHANNELS.getValue()) {
				setCurrChannelPlay();
			} else if (channelsNum == EMediaType.FOUR_CHANNELS.getValue()) {
				setCurrChannelPlay();
			} else if (channelsNum == EMediaType.NINE_CHANNELS.getValue()) {
				setCurrChannelPlay();
			}

		} else {
			// The grid is scrolled to the screen index held by rg_index_control_play, so it shows
			// the page the index control points at.
			if (channelsNum == EMediaType.ONE_CHANNELS.getValue()) {
				ll_all_play.addView(mMultiChannelSurfaceView_1);
				mMultiChannelSurfaceView_1.setVisibility(View.VISIBLE);
				mMultiChannelSurfaceView_1.scrollToScreen(rg_index_control_play.getChoseIndex());
			} else if (channelsNum == EMediaType.FOUR_CHANNELS.getValue()) {
				if (mMultiChannelSurfaceView_4.getParent() != null) {
					ll_all_play.removeView(mMultiChannelSurfaceView_4);
				}
				ll_all_play.addView(mMultiChannelSurfaceView_4);
				mMultiChannelSurfaceView_4.setVisibility(View.VISIBLE);
				mMultiChannelSurfaceView_4.scrollToScreen(rg_index_control_play.getChoseIndex());
			} else if (channelsNum == EMediaType.NINE_CHANNELS.getValue()) {
				if (mMultiChannelSurfaceView_9.getParent() != null) {
					ll_all_play.removeView(mMultiChannelSurfaceView_9);
				}
				ll_all_play.addView(mMultiChannelSurfaceView_9);
				mMultiChannelSurfaceView_9.setVisibility(View.VISIBLE);
				mMultiChannelSurfaceView_9.scrollToScreen(rg_index_control_play.getChoseIndex());
			}

		}
	}

	/**
	 * Does nothing in this activity.
	 */
	@Override
	public void chosePlaybackUI() {
	}

	/**
	 * Reopens one channel in the grid matching channelsNum, and only while isRun is set.
	 * tempCurrChannel indexes both mNVRChannelsStatus and that grid's vsf_play list, so it must be
	 * in range for both.
	 */
	@Override
	public void reOpenVideo(final int tempCurrChannel) {
		if (isRun) {
			if (channelsNum == EMediaType.ONE_CHANNELS.getValue()) {
				// An offline channel shows the refresh image with a dev_is_offline tip. An online
				// channel is opened as the one-channel range tempCurrChannel..tempCurrChannel. Any
				// other isOnLine value shows the refresh image with a no_device tip.
				if (Global.currentNVRInfo.mNVRChannelsStatus[tempCurrChannel].isOnLine == EOnLine.OFF_LINE.getValue()) {
					mMultiChannelSurfaceView_1.vsf_play.get(tempCurrChannel).setRefreshImg(
							EMediaType.ONE_CHANNELS.getValue());
					Tip.showBottom(this, R.string.dev_is_offline, 396);
				} else if (Global.currentNVRInfo.mNVRChannelsStatus[tempCurrChannel].isOnLine == EOnLine.ON_LINE
						.getValue()) {
					mMultiChannelSurfaceView_1.openMultiVideo(tempCurrChannel, tempCurrChannel);
				} else {
					mMultiChannelSurfaceView_1.vsf_play.get(tempCurrChannel).setRefreshImg(
							EMediaType.ONE_CHANNELS.getValue());
					Tip.showBottom(this, R.string.no_device, 396);
				}
			} else if (channelsNum == EMediaType.FOUR_CHANNELS.getValue()) {
				if (Global.currentNVRInfo.mNVRChannelsStatus[tempCurrChannel].isOnLine == EOnLine.OFF_LINE.getValue()) {
					mMultiChannelSurfaceView_4.vsf_play.get(tempCurrChannel).setRefreshImg(
							EMediaType.FOUR_CHANNELS.getValue());
					Tip.showBottom(this, R.string.dev_is_offline, 396);
				} else if (Global.currentNVRInfo.mNVRChannelsStatus[tempCurrChannel].isOnLine == EOnLine.ON_LINE
						.getValue()) {
					mMultiChannelSurfaceView_4.openMultiVideo(tempCurrChannel, tempCurrChannel);
				} else {
					mMultiChannelSurfaceView_4.vsf_play.get(tempCurrChannel).setRefreshImg(
							EMediaType.FOUR_CHANNELS.getValue());
					Tip.showBottom(this, R.string.no_device, 396);
				}

			} else if (channelsNum == EMediaType.NINE_CHANNELS.getValue()) {
				if (Global.currentNVRInfo.mNVRChannelsStatus[tempCurrChannel].isOnLine == EOnLine.OFF_LINE.getValue()) {
					mMultiChannelSurfaceView_9.vsf_play.get(tempCurrChannel).setRefreshImg(
							EMediaType.NINE_CHANNELS.getValue());
					Tip.showBottom(this, R.string.dev_is_offline, 396);
				} else if (Global.currentNVRInfo.mNVRChannelsStatus[tempCurrChannel].isOnLine == EOnLine.ON_LINE
						.getValue()) {
					mMultiChannelSurfaceView_9.openMultiVideo(tempCurrChannel, tempCurrChannel);
				} else {
					mMultiChannelSurfaceView_9.vsf_play.get(tempCurrChannel).setRefreshImg(
							EMediaType.NINE_CHANNELS.getValue());
					Tip.showBottom(this, R.string.no_device, 396);
				}
			}
		}
	}

	/**
	 * Like the mode-switch openers but leaves ll_all_play alone. The grid already in place is
	 * scrolled to its first screen and reopened. Nothing happens when isRun is false or
	 * channelsNum matches no mode.
	 */
	@Override
	public void openFirstScreenVideo() {
		if (isRun) {
			if (channelsNum == EMediaType.ONE_CHANNELS.getValue()) {
				mMultiChannelSurfaceView_1.scrollToScreen(0);
				mMultiChannelSurfaceView_1.openMultiVideo(currChannel, currChannel);
			} else if (channelsNum == EMediaType.FOUR_CHANNELS.getValue()) {
				mMultiChannelSurfaceView_4.scrollToScreen(0);
				mMultiChannelSurfaceView_4.openMultiVideo(0, 3);
			} else if (channelsNum == EMediaType.NINE_CHANNELS.getValue()) {
				mMultiChannelSurfaceView_9.scrollToScreen(0);
				if (Global.currentNVRInfo.mediaType < EMediaType.NINE_CHANNELS.getValue()) {
					mMultiChannelSurfaceView_9.openMultiVideo(0, Global.currentNVRInfo.mediaType - 1);
				} else if (Global.currentNVRInfo.mediaType >= EMediaType.NINE_CHANNELS.getValue()) {
					mMultiChannelSurfaceView_9.openMultiVideo(0, EMediaType.NINE_CHANNELS.getValue() - 1);
				}
			}
		}
	}

	/**
	 * Each channel from 0 to mediaType - 1 that is marked recording gets a stop-record message,
	 * its status is set to NO_RECORDING and its dot is hidden in every grid. Because the first
	 * loop already resets the status, the later loops find nothing recording and only hide dots.
	 * mediaType must not exceed the length of mNVRChannelsStatus.
	 */
	@Override
	public void closeAllVideo() {
		if (mMultiChannelSurfaceView_1 != null) {
			for (int i = 0; i < Global.currentNVRInfo.mediaType; i++) {
				if (Global.currentNVRInfo.mNVRChannelsStatus[i].recordStatue == ERecordStatue.IS_RECORDING.getValue()) {
					SyncNVRSDKUtil.sendStopRecordMsg(Global.currentNVRInfo, i, null, null);
				}
				Global.currentNVRInfo.mNVRChannelsStatus[i].recordStatue = ERecordStatue.NO_RECORDING.getValue();
				if (mMultiChannelSurfaceView_1 != null) {
					mMultiChannelSurfaceView_1.setRecordDotVisibility(i, View.INVISIBLE);
				}
			}
		}
		if (mMultiChannelSurfaceView_4 != null) {
			for (int i = 0; i < Global.currentNVRInfo.mediaType; i++) {
				if (Global.currentNVRInfo.mNVRChannelsStatus[i].recordStatue == ERecordStatue.IS_RECORDING.getValue()) {
					SyncNVRSDKUtil.sendStopRecordMsg(Global.currentNVRInfo, i, null, null);
				}
				Global.currentNVRInfo.mNVRChannelsStatus[i].recordStatue = ERecordStatue.NO_RECORDING.getValue();
				if (mMultiChannelSurfaceView_4 != null) {
					mMultiChannelSurfaceView_4.setRecordDotVisibility(i, View.INVISIBLE);
				}
			}
		}
		if (mMultiChannelSurfaceView_9 != null) {
			for (int i = 0; i < Global.currentNVRInfo.mediaType; i++) {
				if (Global.currentNVRInfo.mNVRChannelsStatus[i].recordStatue == ERecordStatue.IS_RECORDING.getValue()) {
					SyncNVRSDKUtil.sendStopRecordMsg(Global.currentNVRInfo, i, null, null);
				}
				if (mMultiChannelSurfaceView_9 != null) {
					mMultiChannelSurfaceView_9.setRecordDotVisibility(i, View.INVISIBLE);
				}
				Global.currentNVRInfo.mNVRChannelsStatus[i].recordStatue = ERecordStatue.NO_RECORDING.getValue();
			}
		}

		// Only the grid matching channelsNum closes its streams, always over the full range
		// 0..mediaType - 1; an unrecognised channelsNum falls back to the single grid.
		if (channelsNum == EMediaType.ONE_CHANNELS.getValue()) {
			if (mMultiChannelSurfaceView_1 != null)
				mMultiChannelSurfaceView_1.closeMultiVideo(0, Global.currentNVRInfo.mediaType - 1);
		} else if (channelsNum == EMediaType.FOUR_CHANNELS.getValue()) {
			if (mMultiChannelSurfaceView_4 != null)
				mMultiChannelSurfaceView_4.closeMultiVideo(0, Global.currentNVRInfo.mediaType - 1);
		} else if (channelsNum == EMediaType.NINE_CHANNELS.getValue()) {
			if (mMultiChannelSurfaceView_9 != null)
				mMultiChannelSurfaceView_9.closeMultiVideo(0, Global.currentNVRInfo.mediaType - 1);
		} else {
			if (mMultiChannelSurfaceView_1 != null)
				mMultiChannelSurfaceView_1.closeMultiVideo(0, Global.currentNVRInfo.mediaType - 1);
		}
		// The full-screen surface stops drawing only when it is the one in use.
		if (vsrl_play_one != null && isOneChannel)
			vsrl_play_one.stopDraw();

	}

	@Override
	protected void onStop() {
		super.onStop();

		// Playback is paused on every stop; the stop-record and logout steps below run only when
		// isRun is false.
		if (mVideoPlayBack != null) {
			mVideoPlayBack.pausePlayBack();
		}
		if (isRun == false) {
			int i = 0;
			// Whether stop-record messages are sent here depends on the single grid existing, not
			// on which grid is shown, and recordStatue is not reset afterwards.
			while (i < Global.currentNVRInfo.mediaType) {
				if (mMultiChannelSurfaceView_1 != null) {
					if (Global.currentNVRInfo.mNVRChannelsStatus[i].recordStatue == ERecordStatue.IS_RECORDING
							.getValue()) {
						SyncNVRSDKUtil.sendStopRecordMsg(Global.currentNVRInfo, i, null, null);
					}
				}
				i++;

			}
			if (isPlayBack) {
				if (vsrl_play_back != null) {
					vsrl_play_back.closePlayBack();
				}
			}
			Logs.i(TAG, "onStop sendLoggoutMsg");
			// Logout is skipped while Global.isPreLogin is set.
			if (!Global.isPreLogin) {
				SyncNVRSDKUtil.sendLoggoutMsg(Global.currentNVRInfo, null);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		int i = 0;
		// Unlike the other stop paths, these stop-record messages pass currHandler, and the stored
		// recordStatue values are left unchanged.
		while (i < Global.currentNVRInfo.mediaType) {

			if (Global.currentNVRInfo.mNVRChannelsStatus[i].recordStatue == ERecordStatue.IS_RECORDING.getValue()) {
				SyncNVRSDKUtil.sendStopRecordMsg(Global.currentNVRInfo, i, currHandler, null);
			}
			i++;
		}

	}

	/**
	 * Restarts video once the layout is in place. In full screen the surface is set up for
	 * currChannel and starts drawing before the open message is sent. Otherwise the shown grid
	 * opens the channel range that screenOfChannels returns for the current screen index.
	 */
	@Override
	public void openFormerVideo() {
		if (isOneChannel) {
			// FLUENT resolution requests the sub stream; every other resolution requests the main
			// stream.
			if (Global.currentNVRInfo.mEResolution == EResolution.FLUENT) {
				vsrl_play_one.init(Global.currentNVRInfo.nvrSDKHandler, currChannel, channelsNum, currHandler);
				vsrl_play_one.startDraw();
				// onDoubleTap converts the channel with NVRMath.powerMethod the same way, so open
				// and close messages carry the same channel value.
				int multiChannel = NVRMath.powerMethod(currChannel);
				Global.currentNVRInfo.sendOpenVideoMsg(multiChannel, EMainSubStream.SUB_STREAM.getValue(), 0, -1, -1,
						currHandler, mISyncNVRSDKAll);
			} else {
				vsrl_play_one.init(Global.currentNVRInfo.nvrSDKHandler, currChannel, channelsNum, currHandler);
				vsrl_play_one.startDraw();
				int multiChannel = NVRMath.powerMethod(currChannel);
				Global.currentNVRInfo.sendOpenVideoMsg(multiChannel, EMainSubStream.MAIN_STREAM.getValue(), 0, -1, -1,
						currHandler, mISyncNVRSDKAll);
			}
		} else {
			if (channelsNum == EMediaType.ONE_CHANNELS.getValue()) {
				if (mMultiChannelSurfaceView_1 != null) {
					int[] fromTo = mMultiChannelSurfaceView_1.screenOfChannels(rg_index_control_play.getChoseIndex(),
							channelsNum);
					mMultiChannelSurfaceView_1.openMultiVideo(fromTo[0], fromTo[1]);
				}
			} else if (channelsNum == EMediaType.FOUR_CHANNELS.getValue()) {
				if (mMultiChannelSurfaceView_4 != null) {
					int[] fromTo = mMultiChannelSurfaceView_4.screenOfChannels(rg_index_control_play.getChoseIndex(),
							channelsNum);
					mMultiChannelSurfaceView_4.openMultiVideo(fromTo[0], fromTo[1]);
				}
			} else if (channelsNum == EMediaType.NINE_CHANNELS.getValue()) {
				if (mMultiChannelSurfaceView_9 != null) {
					int[] fromTo = mMultiChannelSurfaceView_9.screenOfChannels(rg_index_control_play.getChoseIndex(),
							channelsNum);
					mMultiChannelSurfaceView_9.openMultiVideo(fromTo[0], fromTo[1]);
				}
			}
		}
		// Recording control is re-enabled after every reopen, in both modes.
		if (mVideo_play_control != null) {
			mVideo_play_control.setRecodeIsEable();
		}
	}

	/**
	 * Not handled here; the show/hide toggle runs from onDown instead.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		return false;
	}

	/**
	 * Leaves full-screen mode. Recordings are closed, the surface stops and hides its dot, and
	 * that channel's stream is closed. Then the grid for channelsNum is put back at the screen the
	 * index control points to, and openFormerVideo reopens its channels.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (mVideo_play_control != null) {
			mVideo_play_control.closeAllRecode();
		}
		// Cleared before openFormerVideo so that call takes the grid branch rather than reopening
		// the full-screen surface.
		isOneChannel = false;
		vsrl_play_one.stopDraw();
		vsrl_play_one.setRecordDotVisibility(View.INVISIBLE);
		int multiChannel = NVRMath.powerMethod(currChannel);
		Global.currentNVRInfo.sendCloseVideoMsg(multiChannel, null, null);
		ll_all_play.removeAllViews();
		if (channelsNum == EMediaType.ONE_CHANNELS.getValue()) {
			ll_all_play.addView(mMultiChannelSurfaceView_1);
			mMultiChannelSurfaceView_1.scrollToScreen(rg_index_control_play.getChoseIndex());
		} else if (channelsNum == EMediaType.FOUR_CHANNELS.getValue()) {
			ll_all_play.addView(mMultiChannelSurfaceView_4);
			mMultiChannelSurfaceView_4.scrollToScreen(rg_index_control_play.getChoseIndex());
		} else if (channelsNum == EMediaType.NINE_CHANNELS.getValue()) {
			ll_all_play.addView(mMultiChannelSurfaceView_9);
			mMultiChannelSurfaceView_9.scrollToScreen(rg_index_control_play.getChoseIndex());
		}
		// The grid must be attached and scrolled before this call, because openFormerVideo reads
		// the current screen index to choose the channel range.
		openFormerVideo();
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {

		return false;
	}

	/**
	 * Every down event toggles the control views, including the first touch of a double tap.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {

			controlViewShowHide();
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * This callback and the other empty gesture callbacks return false, leaving the event
	 * unconsumed.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	/**
	 * 关闭多通道的视频
	 */
	@Override
	public void closeMultiChannelVideo() {
		// Hides the dot for every channel and closes channels 0..mediaType - 1 in the grid
		// matching channelsNum. Unlike closeAllVideo, it sends no stop-record messages and leaves
		// recordStatue unchanged; an unknown channelsNum closes nothing.
		if (channelsNum == EMediaType.ONE_CHANNELS.getValue()) {
			if (mMultiChannelSurfaceView_1 != null) {
				for (int i = 0; i < Global.currentNVRInfo.mediaType; i++) {
					mMultiChannelSurfaceView_1.setRecordDotVisibility(i, View.INVISIBLE);
				}
				mMultiChannelSurfaceView_1.closeMultiVideo(0, Global.currentNVRInfo.mediaType - 1);
			}
		} else if (channelsNum == EMediaType.FOUR_CHANNELS.getValue()) {

			if (mMultiChannelSurfaceView_4 != null) {
				for (int i = 0; i < Global.currentNVRInfo.mediaType; i++) {
					mMultiChannelSurfaceView_4.setRecordDotVisibility(i, View.INVISIBLE);
				}
				mMultiChannelSurfaceView_4.closeMultiVideo(0, Global.currentNVRInfo.mediaType - 1);
			}

		} else if (channelsNum == EMediaType.NINE_CHANNELS.getValue()) {
			if (mMultiChannelSurfaceView_9 != null) {
				for (int i = 0; i < Global.currentNVRInfo.mediaType; i++) {
					mMultiChannelSurfaceView_9.setRecordDotVisibility(i, View.INVISIBLE);
				}
				mMultiChannelSurfaceView_9.closeMultiVideo(0, Global.currentNVRInfo.mediaType - 1);
			}
		}
	}

	/**
	 * The currChannel parameter shadows the field, so this.currChannel is assigned first and
	 * stopPreChannelRecord runs with the new channel already stored.
	 */
	@Override
	public void onMoveMultiChannel(View v, int currChannel) {
		this.currChannel = currChannel;
		stopPreChannelRecord();
		// The switch has only a default branch, so every view id leads to refreshStatueUI.
		switch (v.getId()) {

		default:
			refreshStatueUI(currChannel);
			break;
		}
	}

	/**
	 * channelsNum and currChannel here are the caller's arguments, which shadow the fields, so the
	 * dot goes on the caller's channel and grid choice. In full-screen mode both are ignored and
	 * only the single surface's dot changes.
	 */
	@Override
	public void showRecordDot(int visibility, int channelsNum, int currChannel) {
		if (isOneChannel) {
			vsrl_play_one.setRecordDotVisibility(visibility);
		} else {
			if (channelsNum == EMediaType.ONE_CHANNELS.getValue()) {
				if (mMultiChannelSurfaceView_1 != null) {
					mMultiChannelSurfaceView_1.setRecordDotVisibility(currChannel, visibility);
				}

			} else if (channelsNum == EMediaType.FOUR_CHANNELS.getValue()) {
				if (mMultiChannelSurfaceView_4 != null) {
					mMultiChannelSurfaceView_4.setRecordDotVisibility(currChannel, visibility);
				}
			} else if (channelsNum == EMediaType.NINE_CHANNELS.getValue()) {
				if (mMultiChannelSurfaceView_9 != null) {
					mMultiChannelSurfaceView_9.setRecordDotVisibility(currChannel, visibility);
				}
			}
		}
	}

	@Override
	public void showMultiProgress() {
		// Full screen shows progress on the single surface; otherwise only the channels of the
		// current screen, as computed by screenOfChannels, show progress.
		if (isOneChannel) {

			vsrl_play_one.showProgress(channelsNum);
		} else {
			if (channelsNum == EMediaType.ONE_CHANNELS.getValue()) {
				if (mMultiChannelSurfaceView_1 != null) {
					int[] fromTo = mMultiChannelSurfaceView_1.screenOfChannels(rg_index_control_play.getChoseIndex(),
							channelsNum);
					mMultiChannelSurfaceView_1.showCurrProgress(fromTo[0], fromTo[1]);
				}
			} else if (channelsNum == EMediaType.FOUR_CHANNELS.getValue()) {
				if (mMultiChannelSurfaceView_4 != null) {
					int[] fromTo = mMultiChannelSurfaceView_4.screenOfChannels(rg_index_control_play.getChoseIndex(),
							channelsNum);
					mMultiChannelSurfaceView_4.showCurrProgress(fromTo[0], fromTo[1]);
				}
			} else if (channelsNum == EMediaType.NINE_CHANNELS.getValue()) {
				if (mMultiChannelSurfaceView_9 != null) {
					int[] fromTo = mMultiChannelSurfaceView_9.screenOfChannels(rg_index_control_play.getChoseIndex(),
							channelsNum);
					mMultiChannelSurfaceView_9.showCurrProgress(fromTo[0], fromTo[1]);
				}
			}

		}
	}

	@Override
	protected void isShowRefreshImg() {

		super.isShowRefreshImg();

		// After the base handling, and only while isRun is set, the tile for the field currChannel
		// in the grid matching channelsNum gets setRefreshImg with that mode's value.
		if (isRun) {
			if (channelsNum == EMediaType.ONE_CHANNELS.getValue()) {
				mMultiChannelSurfaceView_1.vsf_play.get(currChannel).setRefreshImg(EMediaType.ONE_CHANNELS.getValue());
			} else if (channelsNum == EMediaType.FOUR_CHANNELS.getValue()) {
				mMultiChannelSurfaceView_4.vsf_play.get(currChannel).setRefreshImg(EMediaType.FOUR_CHANNELS.getValue());
			} else if (channelsNum == EMediaType.NINE_CHANNELS.getValue()) {
				mMultiChannelSurfaceView_9.vsf_play.get(currChannel).setRefreshImg(EMediaType.NINE_CHANNELS.getValue());
			}
		}

	}

}
