/*
 * Builds the panel of PTZ preset and cruise controls for the channel the hosting live-video
 * activity is showing. When the view is created, it asks the NVR for that channel's preset point
 * list and cruise map list. Each reply is parsed into a model whose names refill a string list and
 * label a selector button with the first entry. Button presses check the channel's ptFlag and
 * either show a not-supported tip or send a goto-preset, cruise-start or cruise-stop command built
 * from the button label. Names are mapped both ways between device constants and localized
 * strings, so the buttons show readable text while the commands carry the device's own names.
 */
package com.zendevo.foscamnvr.view.videolive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zendevo.foscamnvr.base.BaseFragment;
import com.zendevo.foscamnvr.base.BaseVideoLiveActivity;
import com.zendevo.foscamnvr.common.Constant;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.fsenum.EPtzCmd;
import com.zendevo.foscamnvr.model.CGICmdList;
import com.zendevo.foscamnvr.model.GetPTZPresetPointListModel;
import com.zendevo.foscamnvr.model.PtzGetCruiseMapListModel;
import com.zendevo.foscamnvr.sdk.SendCGICmdThread;
import com.zendevo.foscamnvr.userwidget.ListViewPopupWindow;
import com.zendevo.foscamnvr.util.ParseNVRReturn;
import com.prisania.nvrviewer.R;

import java.util.ArrayList;

public class CruiseControlFragment extends BaseFragment implements
		View.OnClickListener {

	private View vCruiseControl = null;
	private BaseVideoLiveActivity mBaseVideoLiveActivity = null;
	private GetPTZPresetPointListModel mGetPTZPresetPointListModel = null;
	private PtzGetCruiseMapListModel mPtzGetCruiseMapListModel = null;
	/**
	 * Preset names in device form, shown by the preset popup. setPresetPointList refills it and a
	 * confirmed delete shrinks it, always in place and never by replacing the list object.
	 */
	private ArrayList<String> mListString = new ArrayList<String>();
	/**
	 * Cruise names in device form for the cruise popup. Only setCruiseMapList changes it, because
	 * the cruise popup ignores delete clicks.
	 */
	private ArrayList<String> mListCruiseString = new ArrayList<String>();

	private Button btn_preset_list = null;
	private Button btn_go_to_preset = null;
	private Button btn_cruise_list = null;
	private ImageView iv_cruise_start = null;
	private ImageView iv_cruise_end = null;
	
	private boolean isCruise =false;

	/**
	 * Each popup is created on first open and set back to null after a pick, so the next open
	 * builds a new one.
	 */
	private ListViewPopupWindow mListViewPopupWindow = null;
	private ListViewPopupWindow mListCruisePopupWindow = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a BaseVideoLiveActivity, because its currChannel selects the channel
		// for every command this fragment sends.
		mBaseVideoLiveActivity = (BaseVideoLiveActivity) this.getActivity();
		vCruiseControl = inflater.inflate(R.layout.cruise_control_fragment,
				container, false);
		initControl();
		return vCruiseControl;
	}

	private void initControl() {

		// get ptz preset list and cruise list
		Global.es.submit(new SendCGICmdThread(Global.currentNVRInfo,
				CGICmdList.getPTZPresetPointListCmd(mBaseVideoLiveActivity.currChannel),
				new SendCGICmdThread.OnCGIResult() {
					@Override
					public void onCGIResult(int re, String mQCMsgData) {
						// The int result code is ignored here; only the reply text is checked.
						getPTZPresetPointList(mQCMsgData);
					}
				}));
		Global.es.submit(new SendCGICmdThread(Global.currentNVRInfo,
				CGICmdList.ptzGetCruiseMapListCmd(mBaseVideoLiveActivity.currChannel),
				new SendCGICmdThread.OnCGIResult() {
					@Override
					public void onCGIResult(int re, String mQCMsgData) {
						ptzGetCruiseMapList(mQCMsgData);
					}
				}));

		// Clicks on the close icon go to the activity's own click handler, not to this fragment's
		// onClick.
		vCruiseControl.findViewById(R.id.iv_cruise_control_close)
				.setOnClickListener((BaseVideoLiveActivity) getActivity());
		btn_preset_list = (Button) vCruiseControl
				.findViewById(R.id.btn_preset_list);
		btn_preset_list.setOnClickListener(this);
		btn_go_to_preset = (Button) vCruiseControl
				.findViewById(R.id.btn_go_to_preset);
		btn_go_to_preset.setOnClickListener(this);
		btn_cruise_list = (Button) vCruiseControl
				.findViewById(R.id.btn_cruise_list);
		btn_cruise_list.setOnClickListener(this);
		
		iv_cruise_start = (ImageView) vCruiseControl
				.findViewById(R.id.btn_cruise_start);
		iv_cruise_start.setOnClickListener(this);
		iv_cruise_end = (ImageView)vCruiseControl.findViewById(R.id.btn_cruise_end);
		iv_cruise_end.setOnClickListener(this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, after onCreateView has found the views, so the enabled or disabled
		// look follows the current channel's ptFlag.
		isSupportCruiseUI(mBaseVideoLiveActivity.currChannel);
	}

	/**
	 * Get preset list
	 */
	private void getPTZPresetPointList(String mQCMsgData) {
		// A reply is used only if it is non-null and names this request, so an empty or unrelated
		// reply leaves the list unchanged.
		if (mQCMsgData != null && mQCMsgData.contains("getPTZPresetPointList")) {
			setPresetPointList(ParseNVRReturn
					.CGIGetPTZPresetPointListPara(mQCMsgData));
		}
	}
	
	/**
	 * Get cruise list
	 */
	private void ptzGetCruiseMapList(String mQCMsgData) {
		if (mQCMsgData != null && mQCMsgData.contains("ptzGetCruiseMapList")) {
			setCruiseMapList(ParseNVRReturn
					.CGIptzGetCruiseMapListPara(mQCMsgData));
		}
	}

	/**
	 * Refresh preset list
	 */
	public void setPresetPointList(
			GetPTZPresetPointListModel mGetPTZPresetPointListModel) {
		// The model must be non-null and its point array must hold at least pointNum entries. For
		// example, with pointNum 2 and TOP_MOST as the first point, the list holds two device
		// names and the button shows the localized top_most text.
		this.mGetPTZPresetPointListModel = mGetPTZPresetPointListModel;

		if (mListString != null) {
			mListString.clear();
		}
		for (int i = 0; i < this.mGetPTZPresetPointListModel.pointNum; i++) {

			mListString.add(this.mGetPTZPresetPointListModel.point[i]);

		}
		if (this.mGetPTZPresetPointListModel != null) {
			btn_preset_list.setText(getPresetUIName(this.mGetPTZPresetPointListModel.point[0]));
		}

	}
	/**
	 * Refresh cruise list
	 */
	public void setCruiseMapList(
			PtzGetCruiseMapListModel mPtzGetCruiseMapListModel) {

		// The same pattern as setPresetPointList: the model's first cruise name becomes the button
		// label through getCruiseUIName.
		this.mPtzGetCruiseMapListModel = mPtzGetCruiseMapListModel;
		if (mListCruiseString != null) {
			mListCruiseString.clear();
		}
		for (int i = 0; i < this.mPtzGetCruiseMapListModel.pointNum; i++) {
			
			mListCruiseString.add(this.mPtzGetCruiseMapListModel.point[i]);
			
		}
		if (this.mPtzGetCruiseMapListModel != null) {
			btn_cruise_list.setText(getCruiseUIName(this.mPtzGetCruiseMapListModel.point[0]));
		}
		
	}
	/**
	 * Updates the controls depending on whether the channel supports PTZ
	 */
	public void isSupportCruiseUI(int channel) {
		
		// ptFlag is indexed by channel, so the channel must be inside its bounds. A zero value
		// gives the disabled drawables, and any other value gives the active ones.
		if (Global.currentNVRInfo.ptFlag[channel] == 0) {
			// Views are restyled only while the fragment is attached to its activity.
			if (isAdded()) {
				btn_preset_list.setBackgroundResource(R.drawable.btn_cruise_press_disable);
				btn_cruise_list.setBackgroundResource(R.drawable.btn_cruise_press_disable);
				btn_go_to_preset.setBackgroundResource(R.drawable.a_sel_btn_layer);
				btn_go_to_preset.setTextColor(R.drawable.a_sel_add_preset_text_color);
				iv_cruise_start.setImageResource(R.drawable.cruise_start_disable);
				iv_cruise_end.setImageResource(R.drawable.cruise_end_disable);
			}

		} else {
			if (isAdded()) {
				btn_preset_list.setBackgroundResource(R.drawable.a_sel_btn_cruise);
				btn_cruise_list.setBackgroundResource(R.drawable.a_sel_btn_cruise);
				btn_go_to_preset.setBackgroundResource(R.drawable.sel_bg_btn_edit_dialog_cancel);
				btn_go_to_preset.setTextColor(mBaseVideoLiveActivity.getResources().getColor(R.color.text_main));
				iv_cruise_start.setImageResource(R.drawable.a_sel_cruise_start);
				iv_cruise_end.setImageResource(R.drawable.a_sel_cruise_end);

			}

		}
	}
	/**
	 * Analytic preset list
	 */
	public String getPresetUIName(String mPresetName) {
		// Maps the four edge constants to localized strings. Any other name, such as a user-made
		// preset, is returned unchanged, and null stays null.
		if (mPresetName == null) {
			mPresetName = null;
		} else if (mPresetName.equals(Constant.TOP_MOST)) {
			mPresetName = mBaseVideoLiveActivity.getString(R.string.top_most);
		} else if (mPresetName.equals(Constant.BOTTOM_MOST)) {
			mPresetName = mBaseVideoLiveActivity.getString(R.string.bottom_most);
		} else if (mPresetName.equals(Constant.LEFT_MOST)) {
			mPresetName = mBaseVideoLiveActivity.getString(R.string.left_most);
		} else if (mPresetName.equals(Constant.RIGHT_MOST)) {
			mPresetName = mBaseVideoLiveActivity.getString(R.string.right_most);
		}

		return mPresetName;
	}
	/**
	 * Analytic cruise list 
	 */
	public String getCruiseUIName(String mCruiseName) {
		if (mCruiseName == null) {
			mCruiseName = null;
		} else if (mCruiseName.equals(Constant.VERTICAL)) {
			mCruiseName = mBaseVideoLiveActivity.getString(R.string.cruise_vertical);
		} else if (mCruiseName.equals(Constant.HORIZONTAL)) {
			mCruiseName = mBaseVideoLiveActivity.getString(R.string.cruise_horizontal);
		}

		return mCruiseName;
	}
	/**
	 * 解析查询的预置点
	 */
	private String getPresetName(String mPresetName) {
		// The inverse of getPresetUIName, applied to the button label before a goto command. The
		// localized top_most text becomes Constant.TOP_MOST, and a custom name that exactly
		// matches one of these localized strings would be mapped to the constant as well.
		if (mPresetName == null) {
			mPresetName = null;
		} else if (mPresetName.equals(mBaseVideoLiveActivity.getString(R.string.top_most))) {
			mPresetName = Constant.TOP_MOST;
		} else if (mPresetName.equals(mBaseVideoLiveActivity.getString(R.string.bottom_most))) {
			mPresetName = Constant.BOTTOM_MOST;
		} else if (mPresetName.equals(mBaseVideoLiveActivity.getString(R.string.left_most))) {
			mPresetName = Constant.LEFT_MOST;
		} else if (mPresetName.equals(mBaseVideoLiveActivity.getString(R.string.right_most))) {
			mPresetName = Constant.RIGHT_MOST;
		}

		return mPresetName;
	}
	/**
	 * 解析查询的巡航
	 */
	private String getCruiseName(String mCruiseName) {
		// The inverse of getCruiseUIName, applied to the cruise label before a cruise-start
		// command.
		if (mCruiseName == null) {
			mCruiseName = null;
		} else if (mCruiseName.equals(mBaseVideoLiveActivity.getString(R.string.cruise_vertical))) {
			mCruiseName = Constant.VERTICAL;
		} else if (mCruiseName.equals(mBaseVideoLiveActivity.getString(R.string.cruise_horizontal))) {
			mCruiseName = Constant.HORIZONTAL;
		}

		return mCruiseName;
	}
	@Override
	public void onClick(View v) {
		// Every case first checks the current channel's ptFlag; a zero value only shows the
		// not-supported tip and sends nothing.
		switch (v.getId()) {
		case R.id.btn_preset_list:
			if (Global.currentNVRInfo.ptFlag[mBaseVideoLiveActivity.currChannel] == 0) {
				Tip.showBottom(mBaseVideoLiveActivity, R.string.no_support_function, 396);
			}else{
			showListViewPopupWindow();
			}
			break;
		case R.id.btn_go_to_preset:
			if (Global.currentNVRInfo.ptFlag[mBaseVideoLiveActivity.currChannel] == 0) {
				Tip.showBottom(mBaseVideoLiveActivity, R.string.no_support_function, 396);
			}else{
			// The target preset is whatever the preset button shows, converted back to the device
			// name; the reply is ignored.
			Global.es.submit(new SendCGICmdThread(Global.currentNVRInfo,
					CGICmdList.ptzGotoPresetPointCmd(mBaseVideoLiveActivity.currChannel,
							getPresetName(btn_preset_list.getText().toString())),
					new SendCGICmdThread.OnCGIResult() {
						@Override
						public void onCGIResult(int re, String mQCMsgData) {

						}
					}));
			}
			break;
		case R.id.btn_cruise_list:
			if (Global.currentNVRInfo.ptFlag[mBaseVideoLiveActivity.currChannel] == 0) {
				Tip.showBottom(mBaseVideoLiveActivity, R.string.no_support_function, 396);

			}else{
				showListCruisePopupWindow();
			}
			break;
		case R.id.btn_cruise_start:
			if (Global.currentNVRInfo.ptFlag[mBaseVideoLiveActivity.currChannel] == 0) {
				Tip.showBottom(mBaseVideoLiveActivity, R.string.no_support_function, 396);

			}else{
				// Cruise start carries the cruise name converted back from the cruise button
				// label.
				Global.es.submit(new SendCGICmdThread(Global.currentNVRInfo,
						CGICmdList.ptzCmdCmd(mBaseVideoLiveActivity.currChannel,
								EPtzCmd.PTZ_CMD_CRUISE_START.getValue(),getCruiseName(btn_cruise_list.getText().toString())),
								new SendCGICmdThread.OnCGIResult() {
							@Override
							public void onCGIResult(int re, String mQCMsgData) {
								
							}
						}));
			}
				break;
			case R.id.btn_cruise_end:
				if (Global.currentNVRInfo.ptFlag[mBaseVideoLiveActivity.currChannel] == 0) {
					Tip.showBottom(mBaseVideoLiveActivity, R.string.no_support_function, 396);
					
				}else{
					// Cruise stop carries no cruise name, only the channel and the stop command
					// value.
					Global.es.submit(new SendCGICmdThread(Global.currentNVRInfo,
							CGICmdList.ptzCmdCmd(mBaseVideoLiveActivity.currChannel,
									EPtzCmd.PTZ_CMD_CRUISE_STOP.getValue()),
									new SendCGICmdThread.OnCGIResult() {
								@Override
								public void onCGIResult(int re, String mQCMsgData) {
									
								}
							}));
				}
				break;
		default:
			break;
		}
	}
	
	private void showListViewPopupWindow() {
		// The popup object is reused while it exists, but its listener is attached again on every
		// show.
		if (mListViewPopupWindow == null) {

			mListViewPopupWindow = new ListViewPopupWindow(mBaseVideoLiveActivity,
					CruiseControlFragment.this, mListString);

		}

		mListViewPopupWindow.setOnClickItem(new ListViewPopupWindow.OnClickItem() {

			@Override
			public void onClickItem(int position) {

				// The button keeps the display form of the name; getPresetName turns it back into
				// the device name when the goto command is sent.
				btn_preset_list.setText(getPresetUIName(mListString.get(position)));
				if (mListViewPopupWindow != null) {
					mListViewPopupWindow.dismiss();
					mListViewPopupWindow = null;
				}
			}

			@Override
			public void onClickDeleteItem(final int position) {

				// The device name at the clicked position is sent, and that position is captured
				// when the delete is clicked. The local list changes only if the call code is 0
				// and the parsed result is "0".
				Global.es.submit(new SendCGICmdThread(Global.currentNVRInfo,
						CGICmdList.ptzDeletePresetPointCmd(mBaseVideoLiveActivity.currChannel,
								mListString.get(position)),
						new SendCGICmdThread.OnCGIResult() {
							@Override
							public void onCGIResult(int re, String mQCMsgData) {
								if (re == 0) {
									if (mQCMsgData != null) {

										if (ParseNVRReturn.getResult(mQCMsgData) != null
												&& ParseNVRReturn.getResult(
														mQCMsgData).equals("0")) {

											// The list is edited in place, and the popup, unless a
											// pick has dropped it meanwhile, gets the same list
											// again so it redraws without the deleted entry.
											mListString.remove(position);

											// 刷新列表
											if (mListViewPopupWindow != null) {
												mListViewPopupWindow.setListAdapter(mListString);
											}

										}
									}

								}

							}
						}));

			}
		});
		mListViewPopupWindow.show();
	}

	private void showListCruisePopupWindow() {
		if (mListCruisePopupWindow == null) {

			// The cruise popup is built with the extra false argument, unlike the preset popup.
			mListCruisePopupWindow = new ListViewPopupWindow(mBaseVideoLiveActivity,
					CruiseControlFragment.this, mListCruiseString, false);

		}

		mListCruisePopupWindow.setOnClickItem(new ListViewPopupWindow.OnClickItem() {

			@Override
			public void onClickItem(int position) {

				btn_cruise_list.setText(getCruiseUIName(mListCruiseString.get(position)));
				if (mListCruisePopupWindow != null) {
					mListCruisePopupWindow.dismiss();
					mListCruisePopupWindow = null;
				}
			}

			@Override
			public void onClickDeleteItem(int position) {

			}
		});
		mListCruisePopupWindow.show();
	}
	
}
