/*
 * Lets the user toggle mirror and flip for the current channel's camera through CGI commands.
 * onResume fetches the current settings. The reply is parsed into the shared channel status in
 * Global.currentNVRInfo, and a GET_MIRR_SUCC message copies it into isMirr and isFlip and redraws
 * both buttons. A click flips one local flag, records in mode which flag changed and sends both
 * flags. The reply then arrives as SET_MIRR_SUCC, which redraws that button, or as SET_MIRR_FAIL,
 * which turns the flag back. CGI callbacks only post messages to currHandler, which does all the
 * view work.
 */
package com.zendevo.foscamnvr.view.videolive;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevo.foscamnvr.base.BaseFragment;
import com.zendevo.foscamnvr.base.BaseVideoLiveActivity;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.fsenum.EOnLine;
import com.zendevo.foscamnvr.model.CGICmdList;
import com.zendevo.foscamnvr.model.MirrorConfigModel;
import com.zendevo.foscamnvr.sdk.SendCGICmdThread;
import com.zendevo.foscamnvr.util.ParseNVRReturn;
import com.prisania.nvrviewer.R;

public class MirrFlipControlFragment extends BaseFragment implements View.OnClickListener {
	public static final int SET_MIRR_SUCC = 100;
	public static final int SET_MIRR_FAIL = 101;
	public static final int GET_MIRR_SUCC = 102; // 获取镜像成功
	public static final int GET_MIRR_FAIL = 103; // 获取镜像失败
	
	private View vMirrFlipControl = null;
	private TextView iv_mirr = null;
	private TextView iv_flip = null;
	
	private BaseVideoLiveActivity mBaseVideoLiveActivity = null;
	
	/**
	 * Local copies of the camera state, 0 for normal and any other value for active; a click
	 * changes them before the request is sent, and a failure reverts them.
	 */
	private int isMirr = 0;;
	private int isFlip = 0;;
	/**
	 * Tells the handler which button a set reply concerns.
	 */
	private int mode = 0; // 模式,0:镜像  1：翻转
	
	/**
	 * A Handler built without a Looper binds to the thread that creates the fragment, so the
	 * messages posted by the CGI callbacks are handled on that thread.
	 */
	public Handler currHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Redraws only the button named by mode. Example: with isMirr 0, a tap on mirror gives
			// isMirr 1 and mode 0; on success iv_mirr gets the pressed look and iv_flip is
			// untouched.
			case SET_MIRR_SUCC:
				if(mode == 0) { // 镜像
					if(isMirr == 0) { // 普通模式
						if(isAdded()) {
							iv_mirr.setBackgroundResource(R.drawable.ipc_layer_btn_nor);
							iv_mirr.setTextColor(getActivity().getResources().getColor(R.color.text_main));
						}
					} else { // 镜像模式
						if(isAdded()) {
							iv_mirr.setBackgroundResource(R.drawable.ipc_layer_btn_press);
							iv_mirr.setTextColor(getActivity().getResources().getColor(R.color.bg_assist_press));
						}
					}
				}
				if(mode == 1) { // 翻转
					if(isFlip == 0) { // 普通模式
						if(isAdded()) {
							iv_flip.setBackgroundResource(R.drawable.ipc_layer_btn_nor);
							iv_flip.setTextColor(getActivity().getResources().getColor(R.color.text_main));
						}
					} else { // 翻转模式
						if(isAdded()) {
							iv_flip.setBackgroundResource(R.drawable.ipc_layer_btn_press);
							iv_flip.setTextColor(getActivity().getResources().getColor(R.color.bg_assist_press));
						}
					}
				}
				break;
			// The button is not redrawn before the reply, so turning the flag back is enough to
			// match the screen again. For example, after a tap set isMirr to 1, a failure sets it
			// back to 0.
			case SET_MIRR_FAIL:
				// 设置失败，恢复原来的状态
				if(mode == 0) { // 镜像
					if(isMirr == 0) { // 普通模式
						isMirr = 1;
					} else {
						isMirr = 0;
					}
				} else {
					if(isFlip == 0) { // 普通模式
						isFlip = 1;
					} else {
						isFlip = 0;
					}
				}
				showTipBottom(R.string.set_fail);
				break;
			case GET_MIRR_SUCC: // 获取镜像样式
				// Draws from the channel status stored by getMirrorConfigResult, and toggles from it.
				isMirr = Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isMirror;
				isFlip = Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isFlip;
				showMirrorFlip(Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isMirror, 
						Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isFlip);
				break;
			// A failed fetch leaves the flags and buttons as they were.
			case GET_MIRR_FAIL: // 获取镜像失败
				break;
			}
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		vMirrFlipControl = inflater.inflate(R.layout.mirr_flip_control_fragment, container, false);
		initControl();
		return vMirrFlipControl;
	}

	private void initControl() {
		// The close button is routed to the hosting activity's click handler.
		mBaseVideoLiveActivity = (BaseVideoLiveActivity) getActivity();
		vMirrFlipControl.findViewById(R.id.iv_mirr_flip_control_close).setOnClickListener(
				(BaseVideoLiveActivity) getActivity());
		iv_mirr = (TextView) vMirrFlipControl.findViewById(R.id.iv_mirr);
		iv_mirr.setOnClickListener(this);
		iv_flip = (TextView) vMirrFlipControl.findViewById(R.id.iv_flip);
		iv_flip.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The null check has to come before indexing by currChannel. A camera that is not online
		// gets no fetch, so the flags keep their last values.
		if(Global.currentNVRInfo.mNVRChannelsStatus != null
				&& Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.ON_LINE.getValue()) { // 摄像头在线
			getMirrorFlipConfig();
		}
	}
	
	/** 获取镜像翻转设置 */
	public void getMirrorFlipConfig() {
		// Returns without sending when onCreateView has not set the activity yet, when no channel
		// status exists yet, or when the fragment is detached.
		if(mBaseVideoLiveActivity != null) {
			if(Global.currentNVRInfo.mNVRChannelsStatus == null) {
				return;
			}
			
			if(isAdded()) {
				Global.es.submit(new SendCGICmdThread(Global.currentNVRInfo, 
						CGICmdList.getMirrorConfigCmd(mBaseVideoLiveActivity.currChannel), new SendCGICmdThread.OnCGIResult() {
					@Override
					public void onCGIResult(int re, String mQCMsgData) {
						getMirrorConfigResult(mQCMsgData);
					}
				}));
			}
		}
	}
	
	/**
	 *  获取镜像翻转命令返回结果
	 */
	private void getMirrorConfigResult(String mQCMsgData) {
		// Replies that are null or lack "getMirrorConfig" are dropped and no message is posted; a
		// result string of "0" counts as success. The model's chnnl field, not currChannel, picks
		// which channel status entry is written.
		if(mQCMsgData != null && mQCMsgData.contains("getMirrorConfig")) {
			String result = ParseNVRReturn.getResult(mQCMsgData);
			if(result != null && result.equals("0")) {
				MirrorConfigModel mMirrorConfigModel = ParseNVRReturn.CGIGetMirrorConfig(mQCMsgData);
				Global.currentNVRInfo.mNVRChannelsStatus[mMirrorConfigModel.chnnl].isMirror = mMirrorConfigModel.isMirror;
				Global.currentNVRInfo.mNVRChannelsStatus[mMirrorConfigModel.chnnl].isFlip = mMirrorConfigModel.isFlipped;
				currHandler.sendEmptyMessage(GET_MIRR_SUCC);
			} else {
				currHandler.sendEmptyMessage(GET_MIRR_FAIL);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_mirr:
				// Mirror checks login first and flip checks for a missing camera first; the order
				// only decides which tip shows when several checks fail at once.
				if(!Global.currentNVRInfo.isLogined()) {
					showTipBottom(R.string.video_live_is_playing);
					return ;
				}
				if(Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.NO_DEVICE.getValue()) {
					showTipBottom(R.string.no_device);
					return ;
				}
				if(Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine != EOnLine.ON_LINE.getValue()) {
					showTipBottom(R.string.dev_is_offline);
					return ;
				}
				if(isMirr == 0) {
					isMirr = 1;
				} else {
					isMirr = 0;
				}
				mode = 0;
				setMirrFlipConfig(isMirr, isFlip, mode);
				break;
			case R.id.iv_flip:
				if(Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.NO_DEVICE.getValue()) {
					showTipBottom(R.string.no_device);
					return ;
				}
				if(!Global.currentNVRInfo.isLogined()) {
					showTipBottom(R.string.video_live_is_playing);
					return ;
				}
				if(Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine != EOnLine.ON_LINE.getValue()) {
					showTipBottom(R.string.dev_is_offline);
					return ;
				}
				if(isFlip == 0) {
					isFlip = 1;
				} else {
					isFlip = 0;
				}
				mode = 1;
				setMirrFlipConfig(isMirr, isFlip, mode);
				break;
		}
	}
	
	/**
	 * The parameters hide the fields of the same names. Both flags and mode are passed to
	 * setMirrorConfigCmd as given.
	 */
	private void setMirrFlipConfig(int isMirr, int isFlip, int mode) {
		Global.es.submit(new SendCGICmdThread(Global.currentNVRInfo, 
				CGICmdList.setMirrorConfigCmd(mBaseVideoLiveActivity.currChannel, 
						isMirr, isFlip, mode), new SendCGICmdThread.OnCGIResult() {
			@Override
			public void onCGIResult(int re, String mQCMsgData) {
				setMirrorConfigResult(mQCMsgData);
			}
		}));
	}
	
	/**
	 * 设置镜像翻转命令返回结果
	 */
	private void setMirrorConfigResult(String mQCMsgData) {
		// Unlike the get reply, a null or non-matching reply here counts as failure, so every
		// reply posts either SET_MIRR_SUCC or SET_MIRR_FAIL and a pending toggle is never left
		// unresolved.
		if(mQCMsgData != null && mQCMsgData.contains("setMirrorConfig")) {
			String re = ParseNVRReturn.getResult(mQCMsgData);
			if(re != null && re.equals("0")) {
				currHandler.sendEmptyMessage(SET_MIRR_SUCC);
			} else {
				currHandler.sendEmptyMessage(SET_MIRR_FAIL);
			}
		} else {
			currHandler.sendEmptyMessage(SET_MIRR_FAIL);
		}
	}
	
	/**
	 * Shows each button as pressed for a nonzero value and as normal for 0. It writes no state, so
	 * callers set isMirr and isFlip themselves.
	 */
	public void showMirrorFlip(int mirror, int flip) {
		if(isAdded()) {
			if(mirror == 0) { // 普通模式
				if(isAdded()) {
					iv_mirr.setBackgroundResource(R.drawable.ipc_layer_btn_nor);
					iv_mirr.setTextColor(getActivity().getResources().getColor(R.color.text_main));
				}
			} else { // 镜像模式
				if(isAdded()) {
					iv_mirr.setBackgroundResource(R.drawable.ipc_layer_btn_press);
					iv_mirr.setTextColor(getActivity().getResources().getColor(R.color.bg_assist_press));
				}
			}
			if(flip == 0) { // 普通模式
				if(isAdded()) {
					iv_flip.setBackgroundResource(R.drawable.ipc_layer_btn_nor);
					iv_flip.setTextColor(getActivity().getResources().getColor(R.color.text_main));
				}
			} else { // 翻转模式
				if(isAdded()) {
					iv_flip.setBackgroundResource(R.drawable.ipc_layer_btn_press);
					iv_flip.setTextColor(getActivity().getResources().getColor(R.color.bg_assist_press));
				}
			}
		}
	}
	
}
