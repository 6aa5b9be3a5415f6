/*
 * Shows three stream-quality buttons over live video and applies the chosen quality to the current
 * channel. A click checks the current channel's online state and the playback layout, then
 * highlights the button through setHDSDUI and stores the choice under a per-NVR preference key. It
 * then either reopens the video with the main or sub stream, or submits a CGI command to the
 * Global.es executor. setHDSDUI keeps the highlighted button, the preference and
 * Global.currentNVRInfo.mEResolution in step, and onResume calls it to restore the recorded
 * quality.
 */
package com.zendevo.foscamnvr.view.videolive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevo.foscamnvr.base.BaseFragment;
import com.zendevo.foscamnvr.base.BaseVideoLiveActivity;
import com.zendevo.foscamnvr.common.Constant;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.fsenum.EMainSubStream;
import com.zendevo.foscamnvr.fsenum.EMediaType;
import com.zendevo.foscamnvr.fsenum.EOnLine;
import com.zendevo.foscamnvr.fsenum.EResolution;
import com.zendevo.foscamnvr.model.CGICmdList;
import com.zendevo.foscamnvr.sdk.SendCGICmdThread;
import com.zendevo.foscamnvr.util.NVRMath;
import com.zendevo.foscamnvr.util.SharedPreferenceUtils;
import com.prisania.nvrviewer.R;

public class HDSDBtnControlFragment extends BaseFragment implements View.OnClickListener {
	// 設置為高清清晰流暢的消息
	public static final int MSG_SET_HD_SD = 1000;
	
	private static final String TAG = "HDSDBtnControlFragment";
	/**
	 * Set in initControl from getActivity(); onClick reads currChannel, channelsNum and
	 * isOneChannel from it, so clicks rely on onCreateView having run first.
	 */
	private BaseVideoLiveActivity mBaseVideoLiveActivity = null;
	
	public View vHDSDControl = null;
	private TextView tv_fluent = null; // 流畅
	private TextView tv_balance = null; // 均衡
	private TextView tv_high_definition = null; // 高清

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		vHDSDControl = inflater.inflate(R.layout.hd_sd_btn_control_fragment, container, false);
		initControl();
		return vHDSDControl;
	}

	private void initControl() {
		mBaseVideoLiveActivity = (BaseVideoLiveActivity) getActivity();
		// The close button goes to the hosting activity's click handler, not to this fragment's
		// onClick.
		vHDSDControl.findViewById(R.id.iv_hd_sd_btn_control_close).setOnClickListener(mBaseVideoLiveActivity);
		
		tv_fluent = (TextView) vHDSDControl.findViewById(R.id.tv_fluent);
		tv_fluent.setOnClickListener(this);
		tv_balance = (TextView) vHDSDControl.findViewById(R.id.tv_balance);
		tv_balance.setOnClickListener(this);
		tv_high_definition = (TextView) vHDSDControl.findViewById(R.id.tv_high_definition);
		tv_high_definition.setOnClickListener(this);
		
		// Both branches hide the balance button, so it is hidden whichever activity type hosts the
		// fragment.
		if(mBaseVideoLiveActivity instanceof MyVideoLiveActivity) {
			tv_balance.setVisibility(View.GONE);
		} else {
			tv_balance.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// When no resolution is recorded yet, the buttons keep their layout defaults; otherwise
		// setHDSDUI redraws them and also writes the same value back to preferences.
		if(Global.currentNVRInfo.mEResolution != null) {
			setHDSDUI(Global.currentNVRInfo.mEResolution);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_fluent: // 流畅
			// The three guards run in order: a missing camera, then any state other than online,
			// then a multi-tile view. Example: channelsNum above ONE_CHANNELS's value with
			// isOneChannel false gets the not_adjusts_hd_sd tip, and nothing is saved or sent.
			if(Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.NO_DEVICE.getValue()) { // 无摄像头
				showTipBottom(R.string.no_device);
			} else if(Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine != EOnLine.ON_LINE.getValue()) { // 摄像头不在线
				showTipBottom(R.string.dev_is_offline);
			} else if((mBaseVideoLiveActivity.channelsNum > EMediaType.ONE_CHANNELS.getValue()) && 
					(mBaseVideoLiveActivity.isOneChannel == false)) {
				showTipBottom(R.string.not_adjusts_hd_sd);
			} else {
				// The button and the preference change before any request is sent, without waiting
				// on its reply.
				setHDSDUI(EResolution.FLUENT);
				SharedPreferenceUtils.save2preference(getActivity(), 
						new String[]{Constant.ERESOLUTION + Global.currentNVRInfo.mac}, 
						new Object[]{EResolution.FLUENT.getValue()});
				// For MyVideoLiveActivity the stream is always reopened, and fluent maps to the
				// sub stream. The close message goes first so the old stream is closed before the
				// stream for the value NVRMath.powerMethod derives from currChannel is requested.
				if(mBaseVideoLiveActivity instanceof MyVideoLiveActivity) {
					Global.currentNVRInfo.sendCloseVideoMsg(0, null, null);
					Global.currentNVRInfo.sendOpenVideoMsg(NVRMath.powerMethod(mBaseVideoLiveActivity.currChannel), 
							EMainSubStream.SUB_STREAM.getValue(), 0, -1, -1, null, null);
				} else {
					// A single view or a one-channel NVR reopens the stream. Given the guard
					// above, the CGI path is reached only when isOneChannel is false and
					// channelsNum is below ONE_CHANNELS's value.
					if(mBaseVideoLiveActivity.isOneChannel == true || 
							mBaseVideoLiveActivity.channelsNum == EMediaType.ONE_CHANNELS.getValue()) {
						// 单路播放：重新打开子码流
						Global.currentNVRInfo.sendCloseVideoMsg(0, null, null);
						Global.currentNVRInfo.sendOpenVideoMsg(NVRMath.powerMethod(mBaseVideoLiveActivity.currChannel), 
								EMainSubStream.SUB_STREAM.getValue(), 0, -1, -1, null, null);
					} else {
						// 多路播放：通过CGI命令设置分辨率
						Global.es.submit(new SendCGICmdThread(Global.currentNVRInfo, CGICmdList.setRecodecVideoParaCmd(EResolution.FLUENT), new SendCGICmdThread.OnCGIResult() {
							// Nothing is done with the CGI reply; the buttons were already updated
							// above.
							@Override
							public void onCGIResult(int re, String mQCMsgData) {
							}
						}));
					}
				}
			}
			break;
		case R.id.tv_balance: // 均衡
			if(Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.NO_DEVICE.getValue()) { // 无摄像头
				showTipBottom(R.string.no_device);
			} else if(Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine != EOnLine.ON_LINE.getValue()) { // 摄像头不在线
				showTipBottom(R.string.dev_is_offline);
			} else if((mBaseVideoLiveActivity.channelsNum > EMediaType.ONE_CHANNELS.getValue()) && 
					(mBaseVideoLiveActivity.isOneChannel == false)) {
				showTipBottom(R.string.not_adjusts_hd_sd);
			} else {
				// Balance never reopens the stream: after the same three guards it sends the
				// recodec CGI command with BALANCE, whatever activity hosts the fragment.
				setHDSDUI(EResolution.BALANCE);
				SharedPreferenceUtils.save2preference(getActivity(), 
						new String[]{Constant.ERESOLUTION + Global.currentNVRInfo.mac}, 
						new Object[]{EResolution.BALANCE.getValue()});
				Global.es.submit(new SendCGICmdThread(Global.currentNVRInfo, CGICmdList.setRecodecVideoParaCmd(EResolution.BALANCE), new SendCGICmdThread.OnCGIResult() {
					@Override
					public void onCGIResult(int re, String mQCMsgData) {
					}
				}));
			}
			break;
		case R.id.tv_high_definition: // 高清
			if(Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine == EOnLine.NO_DEVICE.getValue()) { // 无摄像头
				showTipBottom(R.string.no_device);
			} else if(Global.currentNVRInfo.mNVRChannelsStatus[mBaseVideoLiveActivity.currChannel].isOnLine != EOnLine.ON_LINE.getValue()) { // 摄像头不在线
				showTipBottom(R.string.dev_is_offline);
			} else if((mBaseVideoLiveActivity.channelsNum > EMediaType.ONE_CHANNELS.getValue()) && 
					(mBaseVideoLiveActivity.isOneChannel == false)) {
				showTipBottom(R.string.not_adjusts_hd_sd);
			} else {
				setHDSDUI(EResolution.HIGH_DEFINITION);
				SharedPreferenceUtils.save2preference(getActivity(), 
						new String[]{Constant.ERESOLUTION + Global.currentNVRInfo.mac}, 
						new Object[]{EResolution.HIGH_DEFINITION.getValue()});
				// Follows the fluent path, but opens the main stream instead of the sub stream.
				if(mBaseVideoLiveActivity instanceof MyVideoLiveActivity) {
					Global.currentNVRInfo.sendCloseVideoMsg(0, null, null);
					int multiChannel = NVRMath.powerMethod(mBaseVideoLiveActivity.currChannel);
					Global.currentNVRInfo.sendOpenVideoMsg(multiChannel, 
							EMainSubStream.MAIN_STREAM.getValue(), 0, -1, -1, null, null);
				} else {
					if(mBaseVideoLiveActivity.isOneChannel == true || 
							mBaseVideoLiveActivity.channelsNum == EMediaType.ONE_CHANNELS.getValue()) {
						// 单路播放：重新打开主码流
						Global.currentNVRInfo.sendCloseVideoMsg(0, null, null);
						int multiChannel = NVRMath.powerMethod(mBaseVideoLiveActivity.currChannel);
						Global.currentNVRInfo.sendOpenVideoMsg(multiChannel, 
								EMainSubStream.MAIN_STREAM.getValue(), 0, -1, -1, null, null);
					} else {
						// 多路播放：通过CGI命令设置分辨率
						Global.es.submit(new SendCGICmdThread(Global.currentNVRInfo, CGICmdList.setRecodecVideoParaCmd(EResolution.HIGH_DEFINITION), new SendCGICmdThread.OnCGIResult() {
							@Override
							public void onCGIResult(int re, String mQCMsgData) {
							}
						}));
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Highlights the button for mResolution with the pressed drawable and colour and resets the
	 * other two to normal. It then stores mResolution.getValue() under ERESOLUTION plus the NVR's
	 * mac and records the value in Global.currentNVRInfo. Each view update checks for null, in
	 * case the views are not inflated yet, and for isAdded, since getActivity() is null once the
	 * fragment is detached. mResolution must not be null, because switching on a null enum throws
	 * NullPointerException.
	 */
	public void setHDSDUI(EResolution mResolution) {
		switch (mResolution) {
		case FLUENT: // 流畅
			if(tv_fluent != null && isAdded()) {
				tv_fluent.setBackgroundResource(R.drawable.ipc_layer_btn_press);
				tv_fluent.setTextColor(getActivity().getResources().getColor(R.color.bg_assist_press));
			}
			if(tv_balance != null && isAdded()) {
				tv_balance.setBackgroundResource(R.drawable.ipc_layer_btn_nor);
				tv_balance.setTextColor(getActivity().getResources().getColor(R.color.text_main));
			}
			if(tv_high_definition != null && isAdded()) {
				tv_high_definition.setBackgroundResource(R.drawable.ipc_layer_btn_nor);
				tv_high_definition.setTextColor(getActivity().getResources().getColor(R.color.text_main));
			}
			break;
		case BALANCE: // 均衡
			if(tv_fluent != null && isAdded()) {
				tv_fluent.setBackgroundResource(R.drawable.ipc_layer_btn_nor);
				tv_fluent.setTextColor(getActivity().getResources().getColor(R.color.text_main));
			}
			if(tv_balance != null && isAdded()) {
				tv_balance.setBackgroundResource(R.drawable.ipc_layer_btn_press);
				tv_balance.setTextColor(getActivity().getResources().getColor(R.color.bg_assist_press));
			}
			if(tv_high_definition != null && isAdded()) {
				tv_high_definition.setBackgroundResource(R.drawable.ipc_layer_btn_nor);
				tv_high_definition.setTextColor(getActivity().getResources().getColor(R.color.text_main));
			}
			break;
		case HIGH_DEFINITION: // 高清
			if(tv_fluent != null && isAdded()) {
				tv_fluent.setBackgroundResource(R.drawable.ipc_layer_btn_nor);
				tv_fluent.setTextColor(getActivity().getResources().getColor(R.color.text_main));
			}
			if(tv_balance != null && isAdded()) {
				tv_balance.setBackgroundResource(R.drawable.ipc_layer_btn_nor);
				tv_balance.setTextColor(getActivity().getResources().getColor(R.color.text_main));
			}
			if(tv_high_definition != null && isAdded()) {
				tv_high_definition.setBackgroundResource(R.drawable.ipc_layer_btn_press);
				tv_high_definition.setTextColor(getActivity().getResources().getColor(R.color.bg_assist_press));
			}
			break;
		// Any other EResolution value changes no button, but it is still saved and recorded below.
		default:
			break;
		}
		
		// Saving follows the switch for every value, so callers such as onResume re-save the value
		// they pass in.
		SharedPreferenceUtils.save2preference(getActivity(), 
				new String[]{Constant.ERESOLUTION + Global.currentNVRInfo.mac}, 
				new Object[]{mResolution.getValue()});
		Global.currentNVRInfo.mEResolution = mResolution;
	}
	
}
