/*
 * Backs the main screen's device list: each row is a SlideView bound to one entry of the shared
 * Global.mNVRInfoList and shows its name, channel count and UID, and a slide reveals a delete
 * button. Tapping a row finds its device by the MAC stored on the name view. It then resets the
 * shared playback-search state and starts the recording or the plain live screen. Delete asks for
 * confirmation through a TipDialog, then removes the device from the database and the global list,
 * sends a logout message and refreshes. mSVList holds the rows bound since the last refresh, so
 * that opening one row can close the others.
 */
package com.zendevo.foscamnvr.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alretia.SlideView;
import com.alretia.SlideViewHolder;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.db.DBHelper;
import com.zendevo.foscamnvr.fsenum.ESkip;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.sdk.sync.SyncNVRSDKUtil;
import com.zendevo.foscamnvr.userwidget.TipDialog;
import com.zendevo.foscamnvr.util.NVRMath;
import com.zendevo.foscamnvr.view.MainActivity;
import com.zendevo.foscamnvr.view.subview.login.LoginActivity;
import com.zendevo.foscamnvr.view.videolive.ChoseDatePlayBackActivity;
import com.zendevo.foscamnvr.view.videolive.MyVideoLiveActivity;
import com.zendevo.foscamnvr.view.videolive.PlaybackSearchFragment;
import com.zendevo.foscamnvr.view.videoliverecode.MyVideoLiveRecodeActivity;
import com.prisania.nvrviewer.R;

import java.util.ArrayList;

/**
 * 设备列表适配器
 * 
 */
public class DevicesListAdapter extends BaseAdapter {
	private static final String TAG = "DevicesListAdapter";
	
	private MainActivity mMainActivity;
	/**
	 * Filled in binding order by getView and emptied by every notifyDataSetChanged, so getItem
	 * indexes by binding order rather than by list position.
	 */
	public ArrayList<SlideViewHolder> mSVList = new ArrayList<SlideViewHolder>();
	private View _v;

	// 删除提示
	private TipDialog mDelTipDialog = null;

	/**
	 * 创建设备列表适配器
	 * 
	 * @param mainAct
	 */
	public DevicesListAdapter(MainActivity mainAct, View V) {
		mMainActivity = mainAct;
		_v = V;
	}

	@Override
	public int getCount() {
		// The row count comes from the global device list, not from mSVList; a null list gives an
		// empty adapter.
		return Global.mNVRInfoList == null ? 0 : Global.mNVRInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSVList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SlideView sv = null;

		// A new row wraps the inflated layout in a SlideView; a recycled convertView is cast back
		// to SlideView, so only views made here may be passed in.
		if (convertView == null) {
			View contentView = View.inflate(mMainActivity,
					R.layout.devices_list_adapter, null);
			sv = new SlideView(mMainActivity);
			sv.setContentView(contentView);
		} else {
			sv = (SlideView) convertView;
		}

		// A new holder on each bind ties this SlideView to the device at this position and becomes
		// the view's tag.
		SlideViewHolder mSlideViewHolder = new SlideViewHolder();
		mSlideViewHolder.mSlideView = sv;
		mSlideViewHolder.mNVRInfo = Global.mNVRInfoList
				.get(position);
		sv.setTag(mSlideViewHolder);
		if (!mSVList.contains(mSlideViewHolder)) {
			mSVList.add(mSlideViewHolder);
		}

		// 单击删除事件
		sv.getDeleteView().setTag(mSlideViewHolder.mNVRInfo);
		// The tagged NVRInfo is matched by MAC against the global list, so the dialog receives the
		// list's own object; deleteNVR later relies on reference equality for the holder lookup.
		sv.getDeleteView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (NVRInfo temNvrInfo : Global.mNVRInfoList) {
					if (((NVRInfo) v.getTag()).mac.equals(temNvrInfo.mac)) {
						showDelDialog(temNvrInfo);
						break;
					}
				}
			}

		});

		// 添加滑动事件监听
		sv.setOnSlideListener(new SlideView.OnSlideListener() {

			// 打开设备
			@Override
			public void onSlideClick(View view) {
				// With the Wi-Fi-only setting on, opening is refused with a tip unless there is an
				// active network that is Wi-Fi and connected.
				if (Global.sp_isWifiOnly) {
					ConnectivityManager connectMgr = (ConnectivityManager) mMainActivity
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connectMgr
							.getActiveNetworkInfo();
					if((networkInfo == null)||(networkInfo.getType() !=ConnectivityManager.TYPE_WIFI)
							||(!networkInfo.isConnected())){
						Tip.show(mMainActivity, mMainActivity.getResources()
	  							.getString(R.string.s_open_wifi));
						 return;
					} 
				}
				
			    
				// The MAC comes from the tag that viewItem puts on the name view; a null or empty
				// tag matches no device and ends in the fallback tip.
				Object temTag = view.findViewById(R.id.tv_main_dev_name).getTag();
				String temMac = temTag == null ? null : temTag.toString();
				
				ArrayList<NVRInfo> temNVRInfoList = Global.mNVRInfoList;
				NVRInfo temNVRInfo = null;
				NVRInfo temFound = null;
				for (int i = 0; i < temNVRInfoList.size(); i++) {
					temNVRInfo = temNVRInfoList.get(i);
					if (temMac!=null && !temMac.equals("") && temNVRInfo!=null 
							&& temNVRInfo.mac!=null && temMac.equals(temNVRInfo.mac)) {
						temFound = temNVRInfo;
						break;
					}
				}
				
				Logs.i(TAG, "click the specified nvr temFound==" + temFound);
				 
				// Before the live screen opens, the shared playback-search state (current node,
				// record map, search date, click flag, exact value) is cleared, so the chosen
				// device starts from a fresh search.
				if (temFound != null) {
					Global.currentNVRInfo = temFound;
					PlaybackSearchFragment.CURRENTPLAYNODE = null;
					PlaybackSearchFragment.RECOED_MAP = null;
					Global.mSearchRecord.search_record_date = null;
					ChoseDatePlayBackActivity.isClickSearch = false;
					PlaybackSearchFragment.PLAYEXACTLYVALUE = 0;
					/**
					 * 支持录像则进入录像界面，否则进入普通预览界面
					 */
					if (NVRMath.getIntergeFlag(Global.currentNVRInfo.isSupportRecode,
							0) == 1) {
						// getIntergeFlag(isSupportRecode, 0) == 1 selects the recording screen.
						// Both branches mark Global.isSkip as coming from the main activity. Both
						// use REORDER_TO_FRONT, so an existing instance of the target activity is
						// brought forward instead of stacked.
						Intent vIntent = new Intent(mMainActivity,
								MyVideoLiveRecodeActivity.class);
						vIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						Global.isSkip = ESkip.MainActivityTo;
						mMainActivity.startActivity(vIntent);
						
					} else {
						Intent vIntent = new Intent(mMainActivity,
								MyVideoLiveActivity.class);
						vIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						Global.isSkip = ESkip.MainActivityTo;
						mMainActivity.startActivity(vIntent);
						

					}

				} else {
					// No matching device falls back to a tip that shows the action_settings
					// string.
					Tip.show(mMainActivity, R.string.action_settings);
				}
			}

			// 展开时收起其他已展开的项
			@Override
			public void onSlide(View view, int status) {
				if(mSVList==null) return;
				// When a row reports status 2, every other tracked row whose current status is
				// also 2 is shrunk, leaving only the sliding row open among those in mSVList.
				if (status == 2) {
					for (SlideViewHolder mHolder : mSVList) {
						if(mHolder!=null && mHolder.mSlideView!=null && mHolder.mSlideView!=view && mHolder.mSlideView.getCurrStatus()==2){
							mHolder.mSlideView.shrink();
						}
					}
				}
			}

		});

		viewItem(sv, (NVRInfo) mSlideViewHolder.mNVRInfo);

		return sv;
	}

	/**
	 * 收缩所有删除按钮
	 */
	public void shrinkAll() {
		// Closes every row bound since the last refresh; rows not yet rebound are not in the list
		// and are untouched.
		if(mSVList==null) return;
		for (SlideViewHolder mHolder : mSVList) {
			if(mHolder!=null && mHolder.mSlideView!=null) mHolder.mSlideView.shrink();
		}
	}

	// 显示设备内容
	private void viewItem(SlideView mSlideView, NVRInfo mNVRInfo) {
		TextView tv_main_dev_name = (TextView) mSlideView
				.findViewById(R.id.tv_main_dev_name);
		TextView tv_main_dev_chanels = (TextView) mSlideView
				.findViewById(R.id.tv_main_dev_chanels);
		TextView tv_main_dev_uid = (TextView) mSlideView
				.findViewById(R.id.tv_main_dev_uid);

		if (mNVRInfo != null) {
			// 设置名称
			tv_main_dev_name.setText(mNVRInfo.devName);
			// 设置通道数
			tv_main_dev_chanels.setText(mMainActivity.getResources().getString(
					R.string.devices_list_channels_prefix)
					+ String.valueOf(mNVRInfo.mediaType));
			// 设置UID
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			// A height of 0 with weight 4 lets the parent LinearLayout size the UID line from its
			// weight share.
			lp.weight = 4.0f;
			String tmpUID = "";
			if (mNVRInfo.uid != null) {
				tmpUID = mNVRInfo.uid.toString();
			}

			tv_main_dev_uid.setText(mMainActivity.getResources().getString(
					R.string.devices_list_uid_prefix)
					+ tmpUID);
			tv_main_dev_uid.setLayoutParams(lp);
			
			// onSlideClick reads this MAC tag to find the device to open.
			tv_main_dev_name.setTag(mNVRInfo.mac);
		}
	}

	/**
	 * 显示删除提示弹框
	 * 
	 * @param mNVRInfo
	 */
	private void showDelDialog(final NVRInfo mNVRInfo) {
		// The dialog is built lazily and reset to null by either button, so after a close the next
		// prompt builds a new one. The listeners are reattached on each call so that OK acts on
		// the device passed this time.
		if (mDelTipDialog == null) {
			mDelTipDialog = new TipDialog(mMainActivity, R.string.delete_note,
					true, true);
		}
		mDelTipDialog.setOkBtnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMainActivity.showProgress(R.string.s_del_device, false);
				mMainActivity.hideProgress();
				deleteNVR(mNVRInfo, "tab_nvrinfo");
				if (mDelTipDialog != null) {
					mDelTipDialog.dismiss();
					mDelTipDialog = null;
				}
			}
		});
		mDelTipDialog.setCancelBtnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDelTipDialog != null) {
					mDelTipDialog.dismiss();
					mDelTipDialog = null;
				}

			}
		});
		mDelTipDialog.show();
	}

	// 删除设备
	private void deleteNVR(Object mObject, String tabName) {
		if (mObject != null) {
			// Removes the device from the named table, sends a logout for it with no handler, and
			// drops it from the global list that getCount reads.
			DBHelper db = DBHelper.getInstance(mMainActivity);
			db.deleteNVRInfo((NVRInfo) mObject, tabName);
			SyncNVRSDKUtil.sendLoggoutMsg((NVRInfo) mObject, null);
			Global.mNVRInfoList.remove((NVRInfo) mObject);

			SlideViewHolder removeSVH = null;
			for (SlideViewHolder mHolder : mSVList) {
				// Every tracked row is shrunk back to closed, and the holder whose NVRInfo is the
				// same object is removed.
				mHolder.mSlideView.shrink();// 复位到删除前位置
				if (mHolder.mNVRInfo == mObject) {
					removeSVH = mHolder;
				}
			}
			if (removeSVH != null) {
				mSVList.remove(removeSVH);
			}
			
		}
		// The refresh runs even for a null argument, and it clears mSVList again while rows rebind
		// through getView.
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// After each refresh the holder list starts empty and refills only as getView binds rows.
		if(mSVList!=null) mSVList.clear();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	// 删除接口回调
	private Handler currHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cloud failure codes hide the progress and show a removal error. Success deletes
			// msg.obj, which deleteNVR casts to NVRInfo. Any authorization error opens
			// LoginActivity and finishes the main activity. An upgrade code only shows a tip.
			switch (msg.what) {
			// 删除失败
			case MessageCode.CLOUD_UNKNOW_ERR:
			case MessageCode.CLOUD_FAILED:
			case MessageCode.CLOUD_INVALID_PARAMETER:
			case MessageCode.CLOUD_SYSTEM_ERROR:
			case MessageCode.CLOUD_SERVICE_NOT_IMPLEMENT: {
				mMainActivity.hideProgress();
				Tip.show(mMainActivity, R.string.s_err_remove_device);
				break;
			}
			// 删除成功
			case MessageCode.CLOUD_SUCCESS: {
				mMainActivity.hideProgress();
				// 设备删除成功，刷新一下
				deleteNVR(msg.obj, "tab_nvrinfo");
				break;
			}
			// 登录过期
			case MessageCode.CLOUD_AUTH_APPKEY_NOT_EXISTS:
			case MessageCode.CLOUD_AUTH_APPSECRET_NOT_MATCH:
			case MessageCode.CLOUD_AUTH_OPENID_NOT_EXISTS:
			case MessageCode.CLOUD_AUTH_OPENID_NOT_MATCH:
			case MessageCode.CLOUD_AUTH_ACCESSTOKEN_NOT_MATCH:
			case MessageCode.CLOUD_AUTH_ACCESSTOKEN_EXPIRED: {
				// All six authorization codes share this path: progress is hidden, an
				// expired-login tip is shown, and the user is sent back to login.
				mMainActivity.hideProgress();
				Tip.show(mMainActivity, R.string.s_login_expired);
				mMainActivity.startActivity(new Intent().setClass(
						mMainActivity, LoginActivity.class));
				mMainActivity.finish();
				break;
			}
			case MessageCode.FC_SYSTEM_UPGRADE: {
				mMainActivity.hideProgress();
				Tip.show(mMainActivity, R.string.fs_system_upgrade);
				break;
			}
			}

		}
	};

}
