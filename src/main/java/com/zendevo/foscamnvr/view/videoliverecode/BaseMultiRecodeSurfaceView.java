/*
 * Shows an NVR's live video as pages of a ViewPager inside a FrameLayout, each page holding one,
 * four or nine cells drawn by VideoSurfaceView objects and overlaid by VideoSurfaceCoverView
 * covers that carry selection rectangles, progress, channel labels, refresh images and record
 * dots. Selecting a page runs onPageSelected, which closes all video and reopens the new page's
 * channels through openMultiVideo; open and close requests go through Global.currentNVRInfo with
 * currHandler as the reply target. currHandler hides progress once the first frame is drawn,
 * rebuilds the layout when a screen split arrives and passes snapshot and resolution messages on
 * to the activity. Methods share mCurScreen, screenChannels and mScreenSplitInfo, plus the
 * activity's currChannel, channelsNum and isOneChannel fields. The hosting Context must be a
 * BaseVideoLiveActivity, and several methods also cast it to MyVideoLiveRecodeActivity.
 */
package com.zendevo.foscamnvr.view.videoliverecode;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.daltavia.nvr.sdk.ScreenSplitInfo;
import com.zendevo.foscamnvr.base.BaseVideoLiveActivity;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.fsenum.EMainSubStream;
import com.zendevo.foscamnvr.fsenum.EMediaType;
import com.zendevo.foscamnvr.fsenum.EResolution;
import com.zendevo.foscamnvr.fsenum.ESnapType;
import com.zendevo.foscamnvr.fsinterface.OnClickMultiChannelListener;
import com.zendevo.foscamnvr.fsinterface.OnMoveMultiChannelListener;
import com.zendevo.foscamnvr.sdk.sync.ISyncNVRSDKAll;
import com.zendevo.foscamnvr.userwidget.VideoSurfaceCoverView;
import com.zendevo.foscamnvr.userwidget.VideoSurfaceView;
import com.zendevo.foscamnvr.util.NVRMath;
import com.prisania.nvrviewer.R;

import java.util.ArrayList;

/**
 * Video play mScreen display information for one,four and nine screens
 */
public class BaseMultiRecodeSurfaceView extends FrameLayout implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, ViewPager.OnPageChangeListener {
	private static final String TAG = "BaseMultiRecodeSurfaceView";
	/**
	 * The current Activity
	 */
	protected BaseVideoLiveActivity mBaseVideoLiveActivity = null;

	/**
	 * A cover display the screen, for one, four, and nine screens;
	 */
	public VideoSurfaceCoverView[] play_cover_one_channels = null;
	public VideoSurfaceCoverView[] play_cover_four_channels = null;
	public VideoSurfaceCoverView[] play_cover_nine_channels = null;

	/**
	 * Surfaces created in initControl, one per slot up to mediaType, and indexed by page number
	 * (mCurScreen, or indexScreen in stopDraw).
	 */
	public VideoSurfaceView[] vsv_video_play_recode = null;

	/**
	 * Page Display
	 */
	public ArrayList<View> screenView = new ArrayList<View>();
	/**
	 * Pager holding the screens
	 */
	protected ViewPager ui_scroll_layout_recode = null;

	protected GestureDetector gestureDetector = null;
	/**
	 * Index of the page on screen; set in onPageSelected and used to pick the surface and to
	 * offset cover indices by page number times cells per page.
	 */
	protected int mCurScreen = 0;
	/**
	 * Cell count of the current page's layout, compared against EMediaType values; written by
	 * openMultiVideo, showCurrProgress, setCurrentViewHoldChannels and a MSG_CHANDE_SCREEN
	 * message.
	 */
	protected int screenChannels;
	/**
	 * One holder per page that switches which of the one, four or nine cell containers is visible.
	 */
	protected ViewHoldFourNineChannels[] mViewHoldFourNineChannels;
	/**
	 * Channel labels, respectively: 01, 02 ....
	 */
	private int[] chIDStr = { R.string.ch01, R.string.ch02, R.string.ch03, R.string.ch04, R.string.ch05, R.string.ch06, R.string.ch07, R.string.ch08, R.string.ch09 };
	/**
	 * Last split reported by MSG_CHANDE_SCREEN; set back to null whenever a page is opened or
	 * selected, which makes getShowChId fall back to the page's own channel range.
	 */
	private ScreenSplitInfo mScreenSplitInfo = null;
	private OnMoveMultiChannelListener mMoveMultiChannelListener;
	protected OnClickMultiChannelListener mOnClickMultiChannelListener;

	/**
	 * Both constructors run initControl, so Global.currentNVRInfo must already be set and the
	 * Context must be a BaseVideoLiveActivity when the view is built.
	 */
	public BaseMultiRecodeSurfaceView(Context context) {
		super(context);
		initControl();
	}

	public BaseMultiRecodeSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initControl();
	}

	/**
	 * initialization
	 */
	public void initControl() {
		// The cast throws ClassCastException if the view is created with any other kind of
		// Context.
		mBaseVideoLiveActivity = (BaseVideoLiveActivity) getContext();
		gestureDetector = new GestureDetector(getContext(), this);
		// Array sizes come from mediaType read once here; a later change to mediaType does not
		// resize them.
		vsv_video_play_recode = new VideoSurfaceView[Global.currentNVRInfo.mediaType];
		play_cover_one_channels = new VideoSurfaceCoverView[Global.currentNVRInfo.mediaType];
		for (int i = 0; i < Global.currentNVRInfo.mediaType; i++) {
			vsv_video_play_recode[i] = new VideoSurfaceView(getContext());
		}
		mViewHoldFourNineChannels = new ViewHoldFourNineChannels[Global.currentNVRInfo.mediaType];
		for (int i = 0; i < Global.currentNVRInfo.mediaType; i++) {
			mViewHoldFourNineChannels[i] = new ViewHoldFourNineChannels();
		}
	}

	public void setOnMoveMultiChannelListener(OnMoveMultiChannelListener mMoveMultiChannelListener) {
		this.mMoveMultiChannelListener = mMoveMultiChannelListener;
	}

	public void setOnClickMultiChannelListener(OnClickMultiChannelListener mOnClickMultiChannelListener) {
		this.mOnClickMultiChannelListener = mOnClickMultiChannelListener;
	}

	/**
	 * @category Sliding screen ;
	 * @param screenNum
	 *            Screen number;
	 */
	public void scrollToScreen(int screenNum) {
		// In one-cell layout the current channel and highlight are left as they are and only the
		// pager moves.
		if (screenChannels != EMediaType.ONE_CHANNELS.getValue()) {
			// With channelsNum 4 and screenNum 1 this yields channels 4 to 7, so currChannel
			// becomes 4 and showRect highlights cover index 4.
			int[] fromToChannels = screenOfChannels(screenNum, mBaseVideoLiveActivity.channelsNum);
			mBaseVideoLiveActivity.currChannel = fromToChannels[0];
			((MyVideoLiveRecodeActivity) mBaseVideoLiveActivity).currLocation = fromToChannels[0];
			// After this block currLocation is 0, the position inside the page of the first cell.
			if (mBaseVideoLiveActivity instanceof MyVideoLiveRecodeActivity) {
				((MyVideoLiveRecodeActivity) mBaseVideoLiveActivity).currLocation = 0;
			}
			showRect(mBaseVideoLiveActivity.channelsNum * screenNum);
		}
		// If this view is the pager's page listener, a real page change then runs onPageSelected,
		// which closes and reopens video.
		ui_scroll_layout_recode.setCurrentItem(screenNum);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	/**
	 * Reports the activity's current channel rather than the tapped cell, since the event position
	 * is not read; returns false so the event is not consumed.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (mOnClickMultiChannelListener != null) {
			mOnClickMultiChannelListener.onDoubleClickMultiChannel(this, mBaseVideoLiveActivity.currChannel);
		}
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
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
	 * @param index
	 *            Current selection
	 * @category Display the current selected area;
	 */
	protected void showRect(int index) {
		// Clears every highlight first, so at most one cover across the three arrays shows a
		// rectangle afterwards.
		noShowAllRect();
		if (screenChannels == EMediaType.ONE_CHANNELS.getValue()) {
			if (play_cover_one_channels[index] != null && index < play_cover_one_channels.length) {
				play_cover_one_channels[index].setRectVisiable(true);
			}
		} else if (screenChannels == EMediaType.FOUR_CHANNELS.getValue()) {
			if (play_cover_four_channels[index] != null && index < play_cover_four_channels.length) {
				play_cover_four_channels[index].setRectVisiable(true);
			}
		} else if (screenChannels == EMediaType.NINE_CHANNELS.getValue()) {
			if (play_cover_nine_channels[index] != null && index < play_cover_nine_channels.length) {
				play_cover_nine_channels[index].setRectVisiable(true);
			}
		}
		// The play control is told which index is now selected so it can enable or disable PTZ; it
		// is skipped when the control does not exist.
		if (mBaseVideoLiveActivity.mVideo_play_control != null) {
			mBaseVideoLiveActivity.mVideo_play_control.setPtzIsAble(index);
		}
	}

	/**
	 * Reads the length of all three cover arrays, so each must be assigned before this runs; null
	 * entries are skipped.
	 */
	protected void noShowAllRect() {
		for (int i = 0; i < play_cover_one_channels.length; i++) {
			if (play_cover_one_channels[i] != null) {
				play_cover_one_channels[i].setRectVisiable(false);
			}
		}
		for (int i = 0; i < play_cover_four_channels.length; i++) {
			if (play_cover_four_channels[i] != null) {
				play_cover_four_channels[i].setRectVisiable(false);
			}
		}
		for (int i = 0; i < play_cover_nine_channels.length; i++) {
			if (play_cover_nine_channels[i] != null) {
				play_cover_nine_channels[i].setRectVisiable(false);
			}
		}
	}

	/**
	 * Open the video of a screen; four-channel screens are grouped as 0-3, 4-7 ..., nine-channel screens as 0-8, 9-17 ...;
	 * 
	 * @param indexScreen
	 *            current Multi-screen number (0 ~ N) ;
	 * @category open vedio surface;
	 */
	public void openMultiVideo(int indexScreen, int channelNum, EResolution mEResolution) {
		// Stored first because the progress loop at the end and later currHandler messages depend
		// on it.
		screenChannels = channelNum;
		// Dropping the old split makes getShowChId report this page's default channel range until
		// a new split message arrives.
		mScreenSplitInfo = null;
		int[] fromToChannels = new int[2];
		if (mBaseVideoLiveActivity.isOneChannel) {
			fromToChannels[0] = fromToChannels[1] = mBaseVideoLiveActivity.currChannel;
		} else {
			fromToChannels = screenOfChannels(indexScreen, channelNum);
		}
		// The first and last channel are combined by NVRMath.multiBinary into the channel value
		// sent with the open request.
		int multiChannel = NVRMath.multiBinary(fromToChannels[0], fromToChannels[1]);
		// 说明现在是切单
		if (mBaseVideoLiveActivity.isOneChannel) {
			// In single-channel mode the surface gets mediaType as its channel argument and screen
			// type 0, the code isScreenType gives for one cell.
			int tmpMultiChannel = NVRMath.multiBinary(mBaseVideoLiveActivity.currChannel, mBaseVideoLiveActivity.currChannel);
			vsv_video_play_recode[mCurScreen].init(Global.currentNVRInfo.nvrSDKHandler, Global.currentNVRInfo.mediaType, currHandler, tmpMultiChannel, isScreenType(EMediaType.ONE_CHANNELS.getValue()));
		} else {
			// The surface's second channel value spans the whole page, mCurScreen*channelsNum to
			// (mCurScreen+1)*channelsNum-1, without clamping to mediaType; page 2 with four per
			// page gives 8 to 11.
			int tmpMultiChannel = NVRMath.multiBinary(mCurScreen * mBaseVideoLiveActivity.channelsNum, (mCurScreen + 1) * mBaseVideoLiveActivity.channelsNum - 1);
			vsv_video_play_recode[mCurScreen].init(Global.currentNVRInfo.nvrSDKHandler, multiChannel, currHandler, tmpMultiChannel, isScreenType(mBaseVideoLiveActivity.channelsNum));
		}
		// The page number is handed to the surface and returned on failure, so the callback stops
		// drawing on exactly the surface that failed.
		vsv_video_play_recode[mCurScreen].setOnOpenFail(new Integer(mCurScreen), new VideoSurfaceView.OnOpenFail() {
			@Override
			public void onOpenFail(Integer iNum) {
				if (iNum != null) {
					vsv_video_play_recode[iNum].stopDraw();
				}
			}
		});
		vsv_video_play_recode[mCurScreen].startDraw();
		// The main stream is requested; replies and draw events reach currHandler, where
		// DRAW_FIRST_BITMAP_SUCC hides the progress shown below.
		Global.currentNVRInfo.sendOpenVideoMsg(multiChannel, EMainSubStream.MAIN_STREAM.getValue(), 1, mEResolution.getValue(), channelNum, currHandler, mISyncNVRSDKAll);
		if (mBaseVideoLiveActivity.isOneChannel) {
			if (play_cover_one_channels[indexScreen] != null && mBaseVideoLiveActivity.currChannel < play_cover_one_channels.length) {
				play_cover_one_channels[indexScreen].showProgress(EMediaType.ONE_CHANNELS.getValue());
			}
		} else {
			// Shows progress on each cover in the page's channel range in the array that matches
			// the layout; four per page on page 1 covers indices 4 to 7.
			for (int i = fromToChannels[0]; i <= fromToChannels[1]; i++) {
				if (screenChannels == EMediaType.ONE_CHANNELS.getValue()) {
					if (play_cover_one_channels[i] != null && i < play_cover_one_channels.length) {
						play_cover_one_channels[i].showProgress(EMediaType.ONE_CHANNELS.getValue());
					}
				} else if (screenChannels == EMediaType.FOUR_CHANNELS.getValue()) {
					if (play_cover_four_channels[i] != null && i < play_cover_four_channels.length) {
						play_cover_four_channels[i].showProgress(EMediaType.FOUR_CHANNELS.getValue());
					}
				} else if (screenChannels == EMediaType.NINE_CHANNELS.getValue()) {
					if (play_cover_nine_channels[i] != null && i < play_cover_nine_channels.length) {
						play_cover_nine_channels[i].showProgress(EMediaType.NINE_CHANNELS.getValue());
					}
				}
			}
		}
	}

	/**
	 * Display only the current location of the progress of the loading ui
	 * 
	 * @param indexScreen
	 * @param channelNum
	 */
	public void showCurrProgress(int indexScreen, int channelNum) {
		// Same range and progress steps as openMultiVideo but with no surface setup and no
		// request, so it only redraws the loading state.
		screenChannels = channelNum;
		mScreenSplitInfo = null;
		int[] fromToChannels = new int[2];
		if (mBaseVideoLiveActivity.isOneChannel) {
			fromToChannels[0] = fromToChannels[1] = mBaseVideoLiveActivity.currChannel;
		} else {
			fromToChannels = screenOfChannels(indexScreen, channelNum);
		}
		if (mBaseVideoLiveActivity.isOneChannel) {
			if (play_cover_one_channels[indexScreen] != null && mBaseVideoLiveActivity.currChannel < play_cover_one_channels.length) {
				play_cover_one_channels[indexScreen].showProgress(EMediaType.ONE_CHANNELS.getValue());
			}
		} else {
			for (int i = fromToChannels[0]; i <= fromToChannels[1]; i++) {
				if (screenChannels == EMediaType.ONE_CHANNELS.getValue()) {
					if (play_cover_one_channels[i] != null && i < play_cover_one_channels.length) {
						play_cover_one_channels[i].showProgress(EMediaType.ONE_CHANNELS.getValue());
					}
				} else if (screenChannels == EMediaType.FOUR_CHANNELS.getValue()) {
					if (play_cover_four_channels[i] != null && i < play_cover_four_channels.length) {
						play_cover_four_channels[i].showProgress(EMediaType.FOUR_CHANNELS.getValue());
					}
				} else if (screenChannels == EMediaType.NINE_CHANNELS.getValue()) {
					if (play_cover_nine_channels[i] != null && i < play_cover_nine_channels.length) {
						play_cover_nine_channels[i].showProgress(EMediaType.NINE_CHANNELS.getValue());
					}
				}
			}
		}
	}

	/**
	 * 获取当前屏幕的位置
	 * 
	 * @return
	 */
	public int getCurrScreenIndex() {
		return mCurScreen;
	}

	/**
	 * @category Get the current screen mScreen controls
	 * @return control
	 */
	public VideoSurfaceCoverView getCurrVideoSurfaceCoverView() {
		// One-cell layout uses the page number as index; four and nine use page times cells plus
		// currChannel, so four cells, page 1, currChannel 2 gives index 6.
		VideoSurfaceCoverView view = null;
		int num = 0;
		// an index out of range falls through to the next case
		switch (screenChannels) {
		// Values of screenChannels other than 1, 4 and 9 go straight to default and return null; a
		// failed range check in the last case also ends there with null.
		case 1:
			num = mCurScreen;
			if (num >= 0 && num < play_cover_one_channels.length) {
				view = play_cover_one_channels[num];
				break;
			}
		case 4:
			num = mCurScreen * EMediaType.FOUR_CHANNELS.getValue();
			num = num + mBaseVideoLiveActivity.currChannel;
			if (num >= 0 && num < play_cover_four_channels.length) {
				view = play_cover_four_channels[num];
				break;
			}
		case 9:
			num = mCurScreen * EMediaType.NINE_CHANNELS.getValue();
			num = num + mBaseVideoLiveActivity.currChannel;
			if (num >= 0 && num < play_cover_nine_channels.length) {
				view = play_cover_nine_channels[num];
				break;
			}
		default:
			view = null;
			break;
		}
		return view;
	}

	/**
	 * 关闭播放 当前页
	 * 
	 * @param indexScreen
	 *            close current Multi-screen number paream channelNum
	 */
	public void closeMultiVideo(int indexScreen, int channelNum) {
		// Drawing stops before the close request; the range is computed the same way as in
		// openMultiVideo, so the same channel value is closed.
		stopDraw(indexScreen, channelNum);
		int[] fromToChannels = new int[2];
		if (mBaseVideoLiveActivity.isOneChannel) {
			fromToChannels[0] = fromToChannels[1] = mBaseVideoLiveActivity.currChannel;
		} else {
			fromToChannels = screenOfChannels(indexScreen, channelNum);
		}
		int multiChannel = NVRMath.multiBinary(fromToChannels[0], fromToChannels[1]);
		Global.currentNVRInfo.sendCloseVideoMsg(multiChannel, currHandler, mISyncNVRSDKAll);
	}

	public void stopDraw(int indexScreen, int channelNum) {
		// indexScreen selects the surface; channelNum is not read.
		vsv_video_play_recode[indexScreen].stopDraw();
	}

	/**
	 * 停止画图 并关闭所有通道视频
	 */
	public void closeAllVideo() {
		hideAllRecordDot();// 隐藏所有录像显示图标
		stopAllDraw();
		// Unlike closeMultiVideo, the channel value comes only from mediaType through
		// NVRMath.powerMethod and not from a page range.
		int multiChannel = NVRMath.powerMethod(Global.currentNVRInfo.mediaType) - 1;
		Global.currentNVRInfo.sendCloseVideoMsg(multiChannel, currHandler, mISyncNVRSDKAll);
	}

	/**
	 * 停止画图
	 */
	public void stopAllDraw() {
		for (int i = 0; i < vsv_video_play_recode.length; i++) {
			if (vsv_video_play_recode[i] != null) {
				vsv_video_play_recode[i].stopDraw();
			}
		}
	}

	/**
	 * 判断是几路画面类型
	 * 
	 * @param channelNum
	 * @return
	 */
	private int isScreenType(int channelNum) {
		// Turns a cell count into the screen type code that ScreenSplitInfo.screen_type is
		// compared with: 1 gives 0, 4 gives 1, 9 gives 2, and any other count also gives 0.
		int screenType = 0;
		if (channelNum == EMediaType.ONE_CHANNELS.getValue()) {
			screenType = 0;
		} else if (channelNum == EMediaType.FOUR_CHANNELS.getValue()) {
			screenType = 1;
		} else if (channelNum == EMediaType.NINE_CHANNELS.getValue()) {
			screenType = 2;
		}
		return screenType;
	}

	/**
	 * @param chIndex
	 *            Location, such as: 0 shows the first mScreen ;
	 * @param channelsNum
	 *            Number of channels;
	 * @return Returns the array, first digit from the first channel, 0,1,2,3 if the screen is four
	 * @category Calculation formula multiplication example, screen of four: the first screen is from 0 to 3, then the second mScreen=4,5,6,7;
	 */
	public int[] screenOfChannels(int chIndex, int channelsNum) {
		int[] fromToChannels = new int[2];
		// First channel of the page: page index times channels per page, so page 1 with four per
		// page starts at 4 and runs to 7.
		fromToChannels[0] = chIndex * channelsNum;
		int tempTo = (chIndex) * channelsNum + (channelsNum - 1);
		// Only the last channel is clamped to mediaType - 1, so with mediaType 9, four per page
		// and chIndex 2 the range is 8 to 8; a chIndex past the last page gives a start greater
		// than the end, and loops over it do nothing.
		if (tempTo > Global.currentNVRInfo.mediaType - 1) {
			fromToChannels[1] = Global.currentNVRInfo.mediaType - 1;
		} else {
			fromToChannels[1] = tempTo;
		}
		Logs.i(TAG, "screenOfChannels:" + "==from=" + fromToChannels[0] + "=to==" + fromToChannels[1]);
		return fromToChannels;
	}

	/**
	 * Hook for subclasses to bring up the four-channel or nine-channel layout when switching from one channel;
	 * 
	 * @param tmpEMediaType
	 *            To bring up the layout;
	 */
	protected void isOneChannelsInflate(EMediaType tmpEMediaType) {
	}

	public int[] getShowChId() {
		int[] chID;
		// In single-channel mode only the current channel is reported.
		if (mBaseVideoLiveActivity.isOneChannel) {
			chID = new int[] { mBaseVideoLiveActivity.currChannel };
		} else {
			// Without a split message the page's own range is listed in order, for example {4, 5,
			// 6, 7} for page 1 with four per page.
			if (mScreenSplitInfo == null) {
				int[] tmpfromTo = screenOfChannels(mCurScreen, mBaseVideoLiveActivity.channelsNum);
				int[] allChId = new int[tmpfromTo[1] - tmpfromTo[0] + 1];
				int i = 0;
				for (int j = tmpfromTo[0]; i < allChId.length; i++, j++) {
					allChId[i] = j;
				}
				return allChId;
			} else {
				// After a split, the channels are decoded from ch_bit by NVRMath.getBinaryChannel
				// for the current layout size.
				chID = NVRMath.getBinaryChannel(screenChannels, mScreenSplitInfo.ch_bit);
			}
		}

		return chID;
	}

	/**
	 * 得到当前切几路
	 * 
	 * @return
	 */
	public int getScreenChannels() {
		return screenChannels;
	}

	public ScreenSplitInfo getScreenSplitInfo() {
		return mScreenSplitInfo;
	}

	/**
	 * 显示这1路或4路 或9路 通道id 名称
	 */
	private void showChId(ScreenSplitInfo tmpScreenSplitInfo) {
		// Each decoded value indexes chIDStr, which holds nine labels, so values must lie between
		// 0 and 8; negative values mark cells that get no label.
		int[] chID = NVRMath.getBinaryChannel(screenChannels, tmpScreenSplitInfo.ch_bit);
		int currScreen = mCurScreen;
		// The first reported channel becomes current and currLocation returns to the first cell,
		// which matches the highlight placed below.
		mBaseVideoLiveActivity.currChannel = chID[0];
		((MyVideoLiveRecodeActivity) mBaseVideoLiveActivity).currLocation = 0;
		if (screenChannels == EMediaType.ONE_CHANNELS.getValue()) {
			if (chID[0] >= 0) {
				play_cover_one_channels[currScreen].setChIdVisibility(chIDStr[chID[0]], View.VISIBLE);
			}
		} else if (screenChannels == EMediaType.FOUR_CHANNELS.getValue()) {
			// i walks the four cells of the current page and j the reported channels, stopping at
			// whichever runs out first; page 1 walks cells 4 to 7.
			for (int i = currScreen * 4, j = 0; i <= (currScreen * 4 + 3) && j < chID.length; i++, j++) {
				// The offset inside the page must stay below mediaType, so cells beyond that count
				// keep no label.
				if (chID[j] >= 0 && i - currScreen * 4 < Global.currentNVRInfo.mediaType) {
					play_cover_four_channels[i].setChIdVisibility(chIDStr[chID[j]], View.VISIBLE);
				}
			}
			// The highlight moves to the page's first cell, the cell whose channel is now
			// currChannel.
			noShowAllRect();
			play_cover_four_channels[currScreen * 4].setRectVisiable(true);
		} else if (screenChannels == EMediaType.NINE_CHANNELS.getValue()) {
			// Same walk for nine cells; page 1 walks cells 9 to 17.
			for (int i = currScreen * 9, j = 0; i <= (currScreen * 9 + 8) && j < chID.length; i++, j++) {
				if (chID[j] >= 0 && i - currScreen * 9 < Global.currentNVRInfo.mediaType) {
					play_cover_nine_channels[i].setChIdVisibility(chIDStr[chID[j]], View.VISIBLE);
				}
			}
			noShowAllRect();
			play_cover_nine_channels[currScreen * 9].setRectVisiable(true);
		}
	}

	/**
	 * 隐藏这1路或4路 或9路 通道id 名称
	 */
	private void hideChId(ScreenSplitInfo tmpScreenSplitInfo) {
		// Clears the labels on every cell of the page without null checks, so every slot of the
		// current page must hold a cover; the split argument is not read.
		int currScreen = mCurScreen;
		if (screenChannels == EMediaType.ONE_CHANNELS.getValue()) {
			play_cover_one_channels[currScreen].setChIdVisibility(-1, View.GONE);
		} else if (screenChannels == EMediaType.FOUR_CHANNELS.getValue()) {
			for (int i = currScreen * 4; i <= (currScreen * 4 + 3); i++) {
				play_cover_four_channels[i].setChIdVisibility(-1, View.GONE);
			}
		} else if (screenChannels == EMediaType.NINE_CHANNELS.getValue()) {
			for (int i = currScreen * 9; i <= (currScreen * 9 + 8); i++) {
				play_cover_nine_channels[i].setChIdVisibility(-1, View.GONE);
			}
		}
	}

	/**
	 * 隐藏所有progress 通知情况
	 */
	private void hideAllProgress() {
		// Removes the progress and the label from every cell of the current page; currHandler
		// calls this before it decides whether to redraw labels for a split.
		int currScreen = mCurScreen;
		if (screenChannels == EMediaType.ONE_CHANNELS.getValue()) {
			play_cover_one_channels[currScreen].hideProgress();
			play_cover_one_channels[currScreen].setChIdVisibility(-1, View.GONE);
		} else if (screenChannels == EMediaType.FOUR_CHANNELS.getValue()) {
			for (int i = currScreen * 4; i <= (currScreen * 4 + 3); i++) {
				play_cover_four_channels[i].hideProgress();
				play_cover_four_channels[i].setChIdVisibility(-1, View.GONE);
			}
		} else if (screenChannels == EMediaType.NINE_CHANNELS.getValue()) {
			for (int i = currScreen * 9; i <= (currScreen * 9 + 8); i++) {
				play_cover_nine_channels[i].hideProgress();
				play_cover_nine_channels[i].setChIdVisibility(-1, View.GONE);
			}
		}
	}

	/**
	 * 单路 四路 九路 画面
	 * 
	 * @param play_cover_channels
	 * @param mChannels
	 */
	private void openVideoFail(VideoSurfaceCoverView[] play_cover_channels, int[] mChannels) {
		// Covers inside mChannels[0] to mChannels[1] show a refresh image that setImgOnClick makes
		// clickable; all others are hidden completely.
		for (int i = 0; i < play_cover_channels.length; i++) {
			if (play_cover_channels[i] != null) {
				if (i >= mChannels[0] && i <= mChannels[1]) {
					if (play_cover_channels[i] != null) {
						play_cover_channels[i].setRefreshImg(mBaseVideoLiveActivity.channelsNum);
						setImgOnClick(i);
					}
				} else {
					play_cover_channels[i].setAllViewGONE();
				}
			}
		}
	}

	private void setImgOnClick(int index) {
		// The refresh image is wired in each of the three arrays that has a cover at index, and
		// the index is stored as the view's tag.
		if (index < play_cover_one_channels.length) {
			if (play_cover_one_channels[index] != null) {
				play_cover_one_channels[index].img_loading_cover.setTag(new Integer(index));
				play_cover_one_channels[index].img_loading_cover.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click reads the index back from the tag, shows progress in the
						// current layout and passes that index to onClickRefresh.
						int tempcurrChannel = (Integer) v.getTag();
						play_cover_one_channels[tempcurrChannel].showProgress(screenChannels);
						if (mOnClickMultiChannelListener != null) {
							mOnClickMultiChannelListener.onClickRefresh(BaseMultiRecodeSurfaceView.this, tempcurrChannel);
						}
					}
				});
			}
		}
		if (index < play_cover_four_channels.length) {
			if (play_cover_four_channels[index] != null) {
				play_cover_four_channels[index].img_loading_cover.setTag(new Integer(index));
				play_cover_four_channels[index].img_loading_cover.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int tempcurrChannel = (Integer) v.getTag();
						play_cover_four_channels[tempcurrChannel].showProgress(screenChannels);
						if (mOnClickMultiChannelListener != null) {
							mOnClickMultiChannelListener.onClickRefresh(BaseMultiRecodeSurfaceView.this, tempcurrChannel);
						}
					}
				});
			}
		}
		if (index < play_cover_nine_channels.length) {
			if (play_cover_nine_channels[index] != null) {
				play_cover_nine_channels[index].img_loading_cover.setTag(new Integer(index));
				play_cover_nine_channels[index].img_loading_cover.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int tempcurrChannel = (Integer) v.getTag();
						play_cover_nine_channels[tempcurrChannel].showProgress(screenChannels);
						if (mOnClickMultiChannelListener != null) {
							mOnClickMultiChannelListener.onClickRefresh(BaseMultiRecodeSurfaceView.this, tempcurrChannel);
						}
					}
				});
			}
		}
	}

	/**
	 * Callback object passed with every open and close request that this class sends through
	 * Global.currentNVRInfo.
	 */
	private ISyncNVRSDKAll mISyncNVRSDKAll = new ISyncNVRSDKAll() {
		@Override
		public void onOpenRecodecVideo(int re, int RecodecCh) {
			boolean isRun = mBaseVideoLiveActivity.isRun;
		}

		@Override
		public void onCloseReCodecVideo(int re) {
		}
	};

	/**
	 * Created during field initialisation, before initControl runs, and bound to the looper of the
	 * thread that constructs the view; each message recomputes the current page's range from
	 * mCurScreen.
	 */
	private Handler currHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int currScreen = mCurScreen;
			int[] fromToChannels = screenOfChannels(currScreen, mBaseVideoLiveActivity.channelsNum);
			switch (msg.what) {
			case MessageCode.DRAW_FIRST_BITMAP_SUCC:// 打开视频成功 隐藏progress
				// Nothing is done once the activity has stopped running; an exception while hiding
				// progress is printed and then ignored.
				if (mBaseVideoLiveActivity.isRun) {
					try {
						if (mBaseVideoLiveActivity.isOneChannel) {
							play_cover_one_channels[mCurScreen].hideProgress();
						} else {
							for (int i = fromToChannels[0]; i <= fromToChannels[1]; i++) {
								if (screenChannels == EMediaType.ONE_CHANNELS.getValue()) {
									if (play_cover_one_channels[i] != null && i < play_cover_one_channels.length) {
										play_cover_one_channels[i].hideProgress();
									}
								} else if (screenChannels == EMediaType.FOUR_CHANNELS.getValue()) {
									if (play_cover_four_channels[i] != null && i < play_cover_four_channels.length) {
										play_cover_four_channels[i].hideProgress();
									}
								} else if (screenChannels == EMediaType.NINE_CHANNELS.getValue()) {
									if (play_cover_nine_channels[i] != null && i < play_cover_nine_channels.length) {
										play_cover_nine_channels[i].hideProgress();
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case MessageCode.MSG_CHANDE_PLAYBACK:// 其他用户正在回放
				Tip.showBottom(mBaseVideoLiveActivity, R.string.other_is_playback, 396);
				break;
			case MessageCode.MSG_GET_SNAP_PICTURE:// 转发给当前Activity
				if (mBaseVideoLiveActivity.isRun) {
					if (mBaseVideoLiveActivity.currHandler != null) {
						// A new Message is built because the received one is still being
						// dispatched and cannot be sent again; only arg1 is carried over.
						Message tmpMsg = new Message();
						tmpMsg.arg1 = msg.arg1;
						tmpMsg.what = MessageCode.MSG_GET_SNAP_PICTURE;
						mBaseVideoLiveActivity.currHandler.sendMessage(tmpMsg);
					}
				}
				break;
			case MessageCode.MSG_CHANDE_SCREEN:// 切多路画面
				if (mBaseVideoLiveActivity.isRun) {
					// msg.obj must be a ScreenSplitInfo; it is stored so that getShowChId reports
					// the split's channels.
					mScreenSplitInfo = (ScreenSplitInfo) msg.obj;
					// A page built for single channels first asks the subclass hook to inflate the
					// four or nine cell layout, so the holder below has containers to show.
					if (mBaseVideoLiveActivity.channelsNum == EMediaType.ONE_CHANNELS.getValue()) {
						if (mScreenSplitInfo.screen_type == 1) {
							isOneChannelsInflate(EMediaType.FOUR_CHANNELS);
						} else if (mScreenSplitInfo.screen_type == 2) {
							isOneChannelsInflate(EMediaType.NINE_CHANNELS);
						}
					}
					// screen_type 0, 1 and 2 select one, four and nine cells; any other value
					// leaves screenChannels and the visible container unchanged.
					if (mScreenSplitInfo.screen_type == 0) {
						screenChannels = EMediaType.ONE_CHANNELS.getValue();
						Logs.i(TAG, "ScreenSplitInfo type==0 became oneScreen");
						mViewHoldFourNineChannels[currScreen].setChannels(EMediaType.ONE_CHANNELS);
					} else if (mScreenSplitInfo.screen_type == 1) {
						screenChannels = EMediaType.FOUR_CHANNELS.getValue();
						Logs.i(TAG, "ScreenSplitInfo type==1 became fourScreen");
						mViewHoldFourNineChannels[currScreen].setChannels(EMediaType.FOUR_CHANNELS);
					} else if (mScreenSplitInfo.screen_type == 2) {
						screenChannels = EMediaType.NINE_CHANNELS.getValue();
						Logs.i(TAG, "ScreenSplitInfo type==2 became nineScreen");
						mViewHoldFourNineChannels[currScreen].setChannels(EMediaType.NINE_CHANNELS);
					}
					// Channel value the page would carry by default; four per page on page 1
					// combines channels 4 to 7.
					int tmp_ch_bit = NVRMath.multiBinary(mBaseVideoLiveActivity.channelsNum * currScreen, (currScreen + 1) * mBaseVideoLiveActivity.channelsNum - 1);
					hideAllProgress();
					// If the split's channels or type differ from the page's defaults, the cells
					// are labelled with their new channels and a tip is shown; otherwise the
					// labels are removed.
					if (mScreenSplitInfo.ch_bit != tmp_ch_bit || mScreenSplitInfo.screen_type != isScreenType(mBaseVideoLiveActivity.channelsNum)) {
						showChId(mScreenSplitInfo);
						Tip.showBottom(mBaseVideoLiveActivity, R.string.user_is_operating, 396);
					} else {
						hideChId(mScreenSplitInfo);
					}
					// The activity is notified only after the view's state reflects the new split.
					if (mBaseVideoLiveActivity.currHandler != null) {
						mBaseVideoLiveActivity.currHandler.sendEmptyMessage(MessageCode.MSG_CHANDE_SCREEN);
					}
				}
				break;
			case MessageCode.MSG_CHANDE_RESOLUTION:// 转发给当前Activity
				if (mBaseVideoLiveActivity.isRun) {
					if (mBaseVideoLiveActivity.currHandler != null) {
						Message tmpMsg = new Message();
						tmpMsg.what = MessageCode.MSG_CHANDE_RESOLUTION;
						tmpMsg.arg1 = msg.arg1;
						mBaseVideoLiveActivity.currHandler.sendMessage(tmpMsg);
					}
				}
				break;
			}
		}
	};

	/**
	 * Sets the layout size, shows the matching container of the current page, then highlights the
	 * page's first cell at the layout value times the page number.
	 */
	public void setCurrentViewHoldChannels(EMediaType mEMediaType) {
		int currScreen = mCurScreen;
		screenChannels = mEMediaType.getValue();
		if (mViewHoldFourNineChannels != null && currScreen >= 0 && currScreen < mViewHoldFourNineChannels.length) {
			mViewHoldFourNineChannels[currScreen].setChannels(mEMediaType);
			noShowAllRect();
			if (screenChannels == EMediaType.FOUR_CHANNELS.getValue()) {
				play_cover_four_channels[mEMediaType.getValue() * currScreen].setRectVisiable(true);
			} else if (screenChannels == EMediaType.NINE_CHANNELS.getValue()) {
				play_cover_nine_channels[mEMediaType.getValue() * currScreen].setRectVisiable(true);
			}
		}
	}

	/**
	 * Holds one page's three alternative containers; setChannels makes one VISIBLE and the others
	 * INVISIBLE, so they keep their layout space, and skips any container not yet assigned.
	 */
	class ViewHoldFourNineChannels {
		public LinearLayout ll_all_four_channels;
		public LinearLayout ll_all_nine_channels;
		public VideoSurfaceCoverView cover_all_one_channels;

		public void setChannels(EMediaType mEMediaType) {
			switch (mEMediaType) {
			case ONE_CHANNELS:
				if (cover_all_one_channels != null) {
					cover_all_one_channels.setVisibility(View.VISIBLE);
				}
				if (ll_all_four_channels != null) {
					ll_all_four_channels.setVisibility(View.INVISIBLE);
				}
				if (ll_all_nine_channels != null) {
					ll_all_nine_channels.setVisibility(View.INVISIBLE);
				}
				break;
			case FOUR_CHANNELS:
				if (cover_all_one_channels != null) {
					cover_all_one_channels.setVisibility(View.INVISIBLE);
				}
				if (ll_all_four_channels != null) {
					ll_all_four_channels.setVisibility(View.VISIBLE);
				}
				if (ll_all_nine_channels != null) {
					ll_all_nine_channels.setVisibility(View.INVISIBLE);
				}
				break;
			case NINE_CHANNELS:
				if (cover_all_one_channels != null) {
					cover_all_one_channels.setVisibility(View.INVISIBLE);
				}
				if (ll_all_four_channels != null) {
					ll_all_four_channels.setVisibility(View.INVISIBLE);
				}
				if (ll_all_nine_channels != null) {
					ll_all_nine_channels.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 滑动页面适配器 ;
	 */
	protected PagerAdapter vpAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			// Pages are the views in screenView, in list order; each page object is the view
			// itself, which isViewFromObject checks by identity.
			return screenView.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is looked up by position, so screenView must keep its order while the pager
			// shows it.
			container.removeView(screenView.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(screenView.get(position));
			return screenView.get(position);
		}
	};

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int screenIndex) {
		// Selecting a page leaves single-channel mode and drops any split, so the page opens with
		// its default range.
		mScreenSplitInfo = null;
		mCurScreen = screenIndex;
		mBaseVideoLiveActivity.isOneChannel = false;
		mBaseVideoLiveActivity.rg_index_control_play.choseIndex(screenIndex);
		// The range is taken from the index control after it is set to screenIndex, and its first
		// channel becomes current.
		int[] fromToChannels = screenOfChannels(mBaseVideoLiveActivity.rg_index_control_play.getChoseIndex(), mBaseVideoLiveActivity.channelsNum);
		mBaseVideoLiveActivity.currChannel = fromToChannels[0];
		((MyVideoLiveRecodeActivity) mBaseVideoLiveActivity).currLocation = fromToChannels[0];
		// Labels left by an earlier split are cleared on every cover of every page.
		for (int i = 0; i < play_cover_one_channels.length; i++) {
			if (play_cover_one_channels[i] != null) {
				play_cover_one_channels[i].setChIdVisibility(-1, View.GONE);
			}
		}
		for (int i = 0; i < play_cover_four_channels.length; i++) {
			if (play_cover_four_channels[i] != null) {
				play_cover_four_channels[i].setChIdVisibility(-1, View.GONE);
			}
		}
		for (int i = 0; i < play_cover_nine_channels.length; i++) {
			if (play_cover_nine_channels[i] != null) {
				play_cover_nine_channels[i].setChIdVisibility(-1, View.GONE);
			}
		}
		// When logged in, everything is closed before this page's channels are opened, so only
		// this page's range is requested; otherwise only a progress indicator is shown.
		if (Global.currentNVRInfo.isLogined()) {
			closeAllVideo();
			openMultiVideo(screenIndex, mBaseVideoLiveActivity.channelsNum, Global.currentNVRInfo.mEResolution);
		} else {
			if (screenChannels == EMediaType.ONE_CHANNELS.getValue()) {
				// Here currChannel, the first channel of the page, is used directly as the cover
				// index.
				play_cover_one_channels[mBaseVideoLiveActivity.currChannel].showProgress(screenChannels);
			} else if (screenChannels == EMediaType.FOUR_CHANNELS.getValue()) {
				play_cover_four_channels[mBaseVideoLiveActivity.currChannel].showProgress(screenChannels);
			} else if (screenChannels == EMediaType.NINE_CHANNELS.getValue()) {
				play_cover_nine_channels[mBaseVideoLiveActivity.currChannel].showProgress(screenChannels);
			}
		}
		// The listener receives the first channel of the newly selected page.
		if (mMoveMultiChannelListener != null) {
			mMoveMultiChannelListener.onMoveMultiChannel(this, fromToChannels[0]);
		}
	}

	/**
	 * 设置抓拍
	 * 
	 * @param needSnap
	 */
	public void setSnapPicture(boolean needSnap, ESnapType mESnapType) {
		// The flags are set only on the current page's surface, which reads isNeedSnap and
		// mESnapType.
		if (vsv_video_play_recode[mCurScreen] != null) {
			vsv_video_play_recode[mCurScreen].isNeedSnap = needSnap;
			vsv_video_play_recode[mCurScreen].mESnapType = mESnapType;
		}
	}

	/**
	 * 设置那一路的recordDot
	 * 
	 * @param currLocation
	 * @param visibility
	 */
	public void setRecordDotVisibility(int currLocation, int visibility) {
		// One-cell layout uses the page number as cover index; four and nine use page times cells
		// plus currLocation, so nine cells, page 1, location 3 gives 12.
		if (screenChannels == EMediaType.ONE_CHANNELS.getValue()) {
			if (play_cover_one_channels[mCurScreen] != null && currLocation < play_cover_one_channels.length) {
				play_cover_one_channels[mCurScreen].setRecordDotVisibility(visibility);
			}
		} else if (screenChannels == EMediaType.FOUR_CHANNELS.getValue()) {
			if (play_cover_four_channels[mCurScreen * screenChannels + currLocation] != null && currLocation < play_cover_four_channels.length) {
				play_cover_four_channels[mCurScreen * screenChannels + currLocation].setRecordDotVisibility(visibility);
			}
		} else if (screenChannels == EMediaType.NINE_CHANNELS.getValue()) {
			if (play_cover_nine_channels[mCurScreen * screenChannels + currLocation] != null && currLocation < play_cover_nine_channels.length) {
				play_cover_nine_channels[mCurScreen * screenChannels + currLocation].setRecordDotVisibility(visibility);
			}
		}
	}

	/**
	 * 隐藏所有录像显示
	 */
	public void hideAllRecordDot() {
		// closeAllVideo calls this before drawing stops, so no record dot stays visible on any
		// cover once all video is closed.
		for (int i = 0; i < play_cover_one_channels.length; i++) {
			if (play_cover_one_channels[i] != null) {
				play_cover_one_channels[i].setRecordDotVisibility(View.INVISIBLE);
			}
		}
		for (int i = 0; i < play_cover_four_channels.length; i++) {
			if (play_cover_four_channels[i] != null) {
				play_cover_four_channels[i].setRecordDotVisibility(View.INVISIBLE);
			}
		}
		for (int i = 0; i < play_cover_nine_channels.length; i++) {
			if (play_cover_nine_channels[i] != null) {
				play_cover_nine_channels[i].setRecordDotVisibility(View.INVISIBLE);
			}
		}
	}
}
