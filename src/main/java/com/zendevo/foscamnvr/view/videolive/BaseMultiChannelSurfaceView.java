/*
 * Shows live video from several recorder channels as pages in a ViewPager, where each page (a view
 * in screenView) holds a group of channel views, and vsf_play is indexed by channel number. When a
 * page is selected, the channel range of that page is worked out, every channel is closed, and
 * only that range is reopened. Opening marks each channel as offline (a clickable refresh image)
 * or connecting (a progress indicator), starts drawing the online ones, and sends one combined
 * open request. currHandler hides progress when the first frame arrives and forwards snapshot and
 * login messages to the hosting activity. ui_scroll_layout is not assigned here, so a subclass
 * must set it before paging, scrolling or visibility changes.
 */
package com.zendevo.foscamnvr.view.videolive;

import android.annotation.SuppressLint;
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

import com.zendevo.foscamnvr.base.BaseVideoLiveActivity;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.fsenum.EMainSubStream;
import com.zendevo.foscamnvr.fsenum.EMediaType;
import com.zendevo.foscamnvr.fsenum.EOnLine;
import com.zendevo.foscamnvr.fsenum.EResolution;
import com.zendevo.foscamnvr.fsenum.ESnapType;
import com.zendevo.foscamnvr.fsinterface.OnClickMultiChannelListener;
import com.zendevo.foscamnvr.fsinterface.OnMoveMultiChannelListener;
import com.zendevo.foscamnvr.sdk.sync.ISyncNVRSDKAll;
import com.zendevo.foscamnvr.userwidget.VideoSurfaceRelativeLayout;
import com.zendevo.foscamnvr.userwidget.VideoSurfaceView;
import com.zendevo.foscamnvr.util.NVRMath;

import java.util.ArrayList;

/**
 * 模版抽取，多通道监控
 */
public class BaseMultiChannelSurfaceView extends FrameLayout implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, ViewPager.OnPageChangeListener {
	private static final String TAG = "BaseMultiChannelSurfaceView";
	protected BaseVideoLiveActivity mBaseVideoLiveActivity = null;
	protected ViewPager ui_scroll_layout = null;
	protected GestureDetector gestureDetector = null;
	/**
	 * Indexed by channel number rather than by position on a page, so any channel index passed to
	 * these methods must be below its size.
	 */
	public ArrayList<VideoSurfaceRelativeLayout> vsf_play = new ArrayList<VideoSurfaceRelativeLayout>();
	/**
	 * Holds one prebuilt view per page and is served as is by vpAdapter.
	 */
	public ArrayList<View> screenView = new ArrayList<View>();
	protected int mCurScreen;
	private OnMoveMultiChannelListener mMoveMultiChannelListener;
	protected OnClickMultiChannelListener mOnClickMultiChannelListener;
	/**
	 * Set on each openMultiVideo call and passed with that call's open request.
	 */
	private int isMainStream;// 主流或子流

	public BaseMultiChannelSurfaceView(Context context) {
		super(context);
		initControl();
	}

	public BaseMultiChannelSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initControl();
	}

	protected void initControl() {
		// The view must be created with a BaseVideoLiveActivity as its context, or this cast
		// throws ClassCastException.
		mBaseVideoLiveActivity = (BaseVideoLiveActivity) getContext();
		gestureDetector = new GestureDetector(getContext(), this);
		gestureDetector.setOnDoubleTapListener(this);
	}

	/**
	 * Highlights the frame of the given channel and updates the PTZ, zoom and cruise controls to
	 * match what that channel supports.
	 */
	protected void showRect(int index) {
		// Clears every frame first, so at most one channel is highlighted.
		noShowAllRect();
		// An index at or above the recorder's channel count highlights nothing, but the controls
		// below are still updated for it.
		if (index < Global.currentNVRInfo.mediaType) {
			if (vsf_play.get(index) != null) {
				vsf_play.get(index).setRectVisiable(true);
			}
		}
		if (mBaseVideoLiveActivity.mVideo_play_control != null) {
			mBaseVideoLiveActivity.mVideo_play_control.setPtzIsAble(index);
		}
		if (mBaseVideoLiveActivity.mPTZFragment != null) {
			mBaseVideoLiveActivity.mPTZFragment.isSupportPTZUI(index);
			mBaseVideoLiveActivity.mPTZFragment.isSupportZoomUI(index);
		}
		if (mBaseVideoLiveActivity.mCruiseFragment != null) {
			mBaseVideoLiveActivity.mCruiseFragment.isSupportCruiseUI(index);
		}
	}

	protected void noShowAllRect() {
		for (int i = 0; i < vsf_play.size(); i++) {
			if (vsf_play.get(i) != null) {
				vsf_play.get(i).setRectVisiable(false);
			}
		}
	}

	/**
	 * 显示正在连接
	 * 
	 * @param from
	 * @param to
	 */
	public void showCurrProgress(int from, int to) {
		// The range is inclusive. A channel with a null status is left as it is.
		for (int i = from; i <= to; i++) {
			if (mBaseVideoLiveActivity != null && Global.currentNVRInfo.mNVRChannelsStatus[i] != null && (Global.currentNVRInfo.mNVRChannelsStatus[i].isOnLine == EOnLine.OFF_LINE.getValue() || Global.currentNVRInfo.mNVRChannelsStatus[i].isOnLine == EOnLine.NO_DEVICE.getValue())) {
				Logs.i(TAG, "vsf_play==channels==" + i + "===isoffLine");
				vsf_play.get(i).setRefreshImg(mBaseVideoLiveActivity.channelsNum);
				setImgOnClick(i);
			} else {
				if (Global.currentNVRInfo.mNVRChannelsStatus[i] != null && Global.currentNVRInfo.mNVRChannelsStatus[i].isOnLine == EOnLine.ON_LINE.getValue()) {
					Logs.i(TAG, "vsf_play==channels==" + i + "===isonLine");
					vsf_play.get(i).showProgress(mBaseVideoLiveActivity.channelsNum);
				}
			}
		}
	}

	/**
	 * 打开多通道远程监控
	 * 
	 * @param from
	 * @param to
	 */
	public void openMultiVideo(int from, int to) {

		// Worked out before any channel opens, so every channel in this range is requested with
		// the same stream type.
		isMainStream = isMainORSubStream();
		Logs.i(TAG, "OpenMultiVideo(" + from + "," + to + ")");

		// Same offline/online marking as showCurrProgress, done before any drawing starts.
		for (int i = from; i <= to; i++) {
			if (mBaseVideoLiveActivity != null && Global.currentNVRInfo.mNVRChannelsStatus[i] != null && (Global.currentNVRInfo.mNVRChannelsStatus[i].isOnLine == EOnLine.OFF_LINE.getValue() || Global.currentNVRInfo.mNVRChannelsStatus[i].isOnLine == EOnLine.NO_DEVICE.getValue())) {
				Logs.i(TAG, "vsf_play==channels==" + i + "===isoffLine");
				vsf_play.get(i).setRefreshImg(mBaseVideoLiveActivity.channelsNum);
				setImgOnClick(i);
			} else {
				if (Global.currentNVRInfo.mNVRChannelsStatus[i] != null && Global.currentNVRInfo.mNVRChannelsStatus[i].isOnLine == EOnLine.ON_LINE.getValue()) {
					Logs.i(TAG, "vsf_play==channels==" + i + "===isonLine");
					vsf_play.get(i).showProgress(mBaseVideoLiveActivity.channelsNum);
				}
			}
		}

		int multiChannel = 0;
		// Only channels reported online are opened; offline, no-device and null-status channels
		// add nothing to the request.
		for (int i = from; i <= to; i++) {

			if (Global.currentNVRInfo.mNVRChannelsStatus[i] != null && Global.currentNVRInfo.mNVRChannelsStatus[i].isOnLine == EOnLine.ON_LINE.getValue()) {

				// Registers a per-channel failure callback. If opening fails, drawing stops and
				// the channel falls back to the clickable refresh image.
				vsf_play.get(i).setOnOpenFail(new Integer(i), new VideoSurfaceView.OnOpenFail() {
					@Override
					public void onOpenFail(Integer iNum) {
						if (iNum != null) {
							vsf_play.get(iNum).stopDraw();
							vsf_play.get(iNum).setRefreshImg(mBaseVideoLiveActivity.channelsNum);
							setImgOnClick(iNum);
						}
					}
				});
				Logs.i(TAG, "OpenVideo channels " + i + " succ===");
				// The view is given currHandler, which then receives its DRAW_FIRST_BITMAP_SUCC
				// message and clears the progress indicator.
				vsf_play.get(i).init(Global.currentNVRInfo.nvrSDKHandler, i, mBaseVideoLiveActivity.channelsNum, currHandler);
				Logs.i(TAG, "startDraw channels " + i);
				vsf_play.get(i).startDraw();
				// Adds this channel's NVRMath.powerMethod value to one combined value, so the
				// whole range goes out in a single request.
				multiChannel += NVRMath.powerMethod(i);
			}
		}
		// When no channel in the range is online the total stays 0 and no open request is sent.
		if (multiChannel > 0) {
			Global.currentNVRInfo.sendOpenVideoMsg(multiChannel, isMainStream, 0, -1, -1, currHandler, mISyncNVRSDKAll);
		}
	}

	/**
	 * 关闭多通道远程监控
	 * 
	 * @param from
	 * @param to
	 */
	public void closeMultiVideo(int from, int to) {

		int multiChannel = 0;
		for (int i = from; i <= to; i++) {
			// Indices past the end of vsf_play are skipped, so the caller can pass the recorder's
			// full channel range.
			if (i < vsf_play.size()) {
				Logs.i(TAG, "stopDraw channels " + i);
				vsf_play.get(i).stopDraw();// 关闭视频推流
				multiChannel += NVRMath.powerMethod(i);
			}
		}
		if (multiChannel > 0) {
			// One close request covers all stopped channels. No callback is passed, unlike the
			// open request.
			Global.currentNVRInfo.sendCloseVideoMsg(multiChannel, currHandler, null);
		}
	}

	/**
	 * 判断主流还是子流
	 * 
	 * @return 主流或子流的值
	 */
	private int isMainORSubStream() {
		// Single-channel layouts use the sub stream only at FLUENT resolution and the main stream
		// otherwise. Multi-channel layouts always use the sub stream. With no activity the main
		// stream is used.
		int mMainSub = 0;
		if (mBaseVideoLiveActivity != null) {
			if (mBaseVideoLiveActivity.channelsNum == EMediaType.ONE_CHANNELS.getValue() || mBaseVideoLiveActivity.isOneChannel) {
				if (Global.currentNVRInfo.mEResolution == EResolution.FLUENT) {
					Logs.i(TAG, "isSubStream");
					mMainSub = EMainSubStream.SUB_STREAM.getValue();
				} else {
					Logs.i(TAG, "isMainStream");
					mMainSub = EMainSubStream.MAIN_STREAM.getValue();
				}
			} else {
				Logs.i(TAG, "isSubStream");
				mMainSub = EMainSubStream.SUB_STREAM.getValue();
			}
		} else {
			mMainSub = EMainSubStream.MAIN_STREAM.getValue();
		}

		return mMainSub;
	}

	private void setImgOnClick(int currChannel) {
		// The channel number is stored on the image, and the listener reads it back from the
		// clicked view.
		vsf_play.get(currChannel).img_loading.setTag(new Integer(currChannel));
		vsf_play.get(currChannel).img_loading.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int tempcurrChannel = (Integer) v.getTag();
				// Shows the connecting indicator at once. The reconnect itself is left to the
				// registered onClickRefresh listener.
				vsf_play.get(tempcurrChannel).showProgress(mBaseVideoLiveActivity.channelsNum);
				if (mOnClickMultiChannelListener != null) {
					mOnClickMultiChannelListener.onClickRefresh(BaseMultiChannelSurfaceView.this, tempcurrChannel);
				}
			}
		});
	}

	/**
	 * 返回该屏内的起始通道
	 */
	public int[] screenOfChannels(int index, int screenOfChannelsNum) {
		// Returns the inclusive first and last channel of a page, with the last one capped at the
		// recorder's channel count minus one. For example, page 2 with 4 channels per page and 9
		// channels gives from 8 and tempTo 11, capped to 8.
		int[] from_to = new int[2];
		from_to[0] = index * screenOfChannelsNum;

		int tempTo = index * screenOfChannelsNum + (screenOfChannelsNum - 1);
		if (tempTo > Global.currentNVRInfo.mediaType - 1) {
			from_to[1] = Global.currentNVRInfo.mediaType - 1;
		} else {
			from_to[1] = tempTo;
		}
		Logs.i(TAG, "screenOfChannels:==from=" + from_to[0] + "=to==" + from_to[1]);
		return from_to;
	}

	/**
	 * 获取远程监控推流消息
	 */
	public Handler currHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MessageCode.DRAW_FIRST_BITMAP_SUCC:
				// arg1 carries the channel whose first frame has been drawn.
				vsf_play.get(msg.arg1).hideProgress();
				break;
			case MessageCode.MSG_GET_SNAP_PICTURE:

				if (mBaseVideoLiveActivity.currHandler != null) {
					// A new Message is built because the received one is still being dispatched.
					// Only arg1 and what are copied over.
					Message tmpMsg = new Message();
					tmpMsg.arg1 = msg.arg1;
					tmpMsg.what = MessageCode.MSG_GET_SNAP_PICTURE;
					mBaseVideoLiveActivity.currHandler.sendMessage(tmpMsg);
				}
				break;
			// Forwards the login result in arg1 to the activity. If the activity has no handler,
			// the result is only logged.
			case MessageCode.NVR_LOGIN:

				Message tmpMsg = new Message();
				tmpMsg.what = MessageCode.NVR_LOGIN;
				tmpMsg.arg1 = msg.arg1;
				if (mBaseVideoLiveActivity.currHandler != null) {
					mBaseVideoLiveActivity.currHandler.sendMessage(tmpMsg);
				} else {
					Logs.e(TAG, "login can not send msg,beause mHandler is null");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 异步打开视频回调
	 */
	private ISyncNVRSDKAll mISyncNVRSDKAll = new ISyncNVRSDKAll() {
		// Passed as the callback with each open request sent by openMultiVideo.
		@Override
		public void onOpenVideo(int resultCode, int channel) {
			boolean isRun = mBaseVideoLiveActivity.isRun;
		}
	};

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

	public void setOnMoveMultiChannelListener(OnMoveMultiChannelListener mOnMoveMultiChannel) {
		this.mMoveMultiChannelListener = mOnMoveMultiChannel;
	}

	public void setOnClickMultiChannelListener(OnClickMultiChannelListener mOnClickMultiChannelListener) {
		this.mOnClickMultiChannelListener = mOnClickMultiChannelListener;
	}

	/**
	 * 适配器管理多通道
	 */
	protected PagerAdapter vpAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return screenView.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view without discarding it, so the same view is added again when the
			// page comes back.
			container.removeView(screenView.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(screenView.get(position));
			return screenView.get(position);
		}
	};

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int screen) {
		// Runs on each page change. Recording is closed and PTZ state is updated before
		// currChannel moves to the new page.
		this.mCurScreen = screen;
		if (mBaseVideoLiveActivity.mVideo_play_control != null) {
			mBaseVideoLiveActivity.mVideo_play_control.closeAllRecode();
			mBaseVideoLiveActivity.mVideo_play_control.setPtzIsAble(mBaseVideoLiveActivity.currChannel);
		}

		mBaseVideoLiveActivity.rg_index_control_play.showAmount(mBaseVideoLiveActivity.channelsNum, Global.currentNVRInfo.mediaType);
		mBaseVideoLiveActivity.rg_index_control_play.choseIndex(ui_scroll_layout.getCurrentItem());
		// The range comes from the pager's current item, not from the screen argument.
		int fromToChannels[] = screenOfChannels(ui_scroll_layout.getCurrentItem(), mBaseVideoLiveActivity.channelsNum);
		// The first channel of the new page becomes the current channel. Highlighting and
		// listeners use it.
		mBaseVideoLiveActivity.currChannel = fromToChannels[0];

		if (Global.currentNVRInfo.isLogined()) {
			// Every channel is closed, not just the previous page, before the new page's range is
			// opened.
			closeMultiVideo(0, Global.currentNVRInfo.mediaType - 1);
			openMultiVideo(fromToChannels[0], fromToChannels[1]);
		} else {
			// When not logged in, only the first channel of the page shows a connecting indicator
			// and nothing is opened.
			vsf_play.get(mBaseVideoLiveActivity.currChannel).showProgress(mBaseVideoLiveActivity.channelsNum);
		}
		if (mMoveMultiChannelListener != null) {
			Logs.e("test", "ui_scroll_layout.getCurrentItem()==" + ui_scroll_layout.getCurrentItem() + "，fromToChannels[0]==" + fromToChannels[0]);
			// Listeners get the first channel of the new page, not the page index.
			mMoveMultiChannelListener.onMoveMultiChannel(this, fromToChannels[0]);
		}
	}

	/**
	 * 滑动到该屏
	 * 
	 * @param screen
	 */
	public void scrollToScreen(int screen) {
		// In multi-channel layouts the current channel is the first one of the page chosen in the
		// indicator. For example, 4 channels per page with chosen index 2 gives channel 8.
		if (mBaseVideoLiveActivity.channelsNum != EMediaType.ONE_CHANNELS.getValue()) {
			mBaseVideoLiveActivity.currChannel = mBaseVideoLiveActivity.channelsNum * mBaseVideoLiveActivity.rg_index_control_play.getChoseIndex();
			showRect(mBaseVideoLiveActivity.channelsNum * mBaseVideoLiveActivity.rg_index_control_play.getChoseIndex());
		} else {
			if (mBaseVideoLiveActivity.mVideo_play_control != null) {
				mBaseVideoLiveActivity.mVideo_play_control.setPtzIsAble(mBaseVideoLiveActivity.currChannel);
			}
		}
		// Changes the page only after currChannel and the highlight have been updated from the
		// indicator.
		ui_scroll_layout.setCurrentItem(screen);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (mOnClickMultiChannelListener != null) {
			// Reports the activity's current channel, not the channel under the tap.
			mOnClickMultiChannelListener.onDoubleClickMultiChannel(this, mBaseVideoLiveActivity.currChannel);
		}
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// The pager is kept at the same visibility as this view.
		ui_scroll_layout.setVisibility(visibility);
	}

	/**
	 * 截图
	 */
	public void setSnapPicture(int currChannel, boolean needSnap, ESnapType mESnapType) {
		if (vsf_play.get(currChannel) != null) {
			vsf_play.get(currChannel).setSnapPicture(needSnap, mESnapType);
		}

	}

	/**
	 * 录屏
	 * 
	 * @param currChannel
	 * @param visibility
	 */
	public void setRecordDotVisibility(int currChannel, int visibility) {
		// Out-of-range channels are ignored here. setSnapPicture has no such range check.
		if (currChannel < vsf_play.size()) {
			if (vsf_play.get(currChannel) != null) {
				vsf_play.get(currChannel).setRecordDotVisibility(visibility);
			}
		}
	}
}
