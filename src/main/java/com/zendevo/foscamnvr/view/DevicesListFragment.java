/*
 * Shows the user's NVR list in a pull-to-refresh list with an add-device footer. A pull starts
 * QueryDeviceFromCloudRunnable on a new thread, which reports back through DeviceListHandler. On
 * success the handler merges the cloud list with Global.mNVRInfoList, sends login or logout
 * messages for entries the DBCloudNVRUtil helpers select, replaces the global list, runs a cloud
 * data sync and rebinds the adapter. Error codes end the refresh with a warning, and
 * authentication codes also clear the account and switch to LoginActivity.
 */
package com.zendevo.foscamnvr.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zendevo.foscamnvr.adapter.DevicesListAdapter;
import com.zendevo.foscamnvr.base.BaseActivity;
import com.zendevo.foscamnvr.base.BaseFragment;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.model.Account;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.runnable.QueryDeviceFromCloudRunnable;
import com.zendevo.foscamnvr.sdk.sync.SyncNVRSDKUtil;
import com.zendevo.foscamnvr.util.DBCloudNVRUtil;
import com.zendevo.foscamnvr.view.proxy.CloudDataSyncProxy;
import com.zendevo.foscamnvr.view.subview.login.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prisania.nvrviewer.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 设备列表Fragment
 * 
 */
public class DevicesListFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "DevicesListFragment";

	/**
	 * 设备列表
	 * */
	private PullToRefreshListView lv_devices_list;

	/** 适配器 */
	private DevicesListAdapter mDevicesAdapter = null;

	/** 添加的按钮 */
	private RelativeLayout rl_main_add_big = null;

	/** 当前handler */
	private DeviceListHandler currHandler = new DeviceListHandler(this);

	/** 云数据同步代理 */
	private CloudDataSyncProxy mCloudDataSyncProxy = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.devices_list_fragment, container,
				false);
		// The list must be initialised before loadCameraListData, which sets the adapter on
		// lv_devices_list.
		initControl(v);
		loadCameraListData();
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The adapter is normally created already in onCreateView; the guard covers the case where
		// it is not, and notifyDataSetChanged then redraws the rows from whatever data the adapter
		// reads.
		if (mDevicesAdapter == null) {
			mDevicesAdapter = new DevicesListAdapter((MainActivity) getActivity(),getActivity().findViewById(R.id.ll_main));
		}
		mDevicesAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化控件
	 */
	private void initControl(View v) {
		lv_devices_list = (PullToRefreshListView) v.findViewById(R.id.lv_devices_list);
		View footView = View.inflate(getActivity(), R.layout.add_new_device_foot, null);
		// The footer is added only when the list has none, so it never appears twice.
		if (lv_devices_list.getRefreshableView() != null) {
			if (lv_devices_list.getRefreshableView().getFooterViewsCount() == 0) {
				lv_devices_list.getRefreshableView().addFooterView(footView);
			}
		}
		rl_main_add_big = (RelativeLayout) footView.findViewById(R.id.rl_main_add_big);
		rl_main_add_big.setOnClickListener(this);
		lv_devices_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Each pull starts a new thread; its results arrive on currHandler.
				new Thread(new QueryDeviceFromCloudRunnable(getActivity(), currHandler)).start();
			}
		});
	}

	/**
	 * 加载摄像头数据
	 */
	public void loadCameraListData() {
		// Creates the adapter lazily with the host activity and its ll_main view; the host must be
		// a MainActivity or the cast throws ClassCastException.
		if (mDevicesAdapter == null) {
			mDevicesAdapter = new DevicesListAdapter((MainActivity) getActivity(),getActivity().findViewById(R.id.ll_main));
		}
		lv_devices_list.setAdapter(mDevicesAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_main_add_big:// 添加按钮
			((MainActivity) getActivity()).showPopupWindowBig();
			break;
		default:
			break;
		}

	}

	/**
	 * 收拢列表项
	 */
	public void shrinkAll() {
		// Does nothing before the adapter exists.
		if (mDevicesAdapter != null) {
			mDevicesAdapter.shrinkAll();
		}
	}

	/**
	 * Bound to the Looper of the thread that created the fragment, because the no-argument Handler
	 * constructor is used; it dispatches on msg.what.
	 */
	@SuppressLint("HandlerLeak")
	class DeviceListHandler extends Handler {
		private WeakReference<DevicesListFragment> weak_devicelist_fragment;

		DeviceListHandler(DevicesListFragment devicelist_fragment) {
			this.weak_devicelist_fragment = new WeakReference<DevicesListFragment>(devicelist_fragment);
		}

		@Override
		public void handleMessage(Message msg) {

			// Results for a fragment whose weak reference has been cleared are dropped.
			DevicesListFragment devicelist_fragment = this.weak_devicelist_fragment.get();
			if (devicelist_fragment == null) {
				return;
			}
			super.handleMessage(msg);

			switch (msg.what) {
			// 加载失败
			case MessageCode.CLOUD_UNKNOW_ERR:
			// Every failure code hides the progress view, shows a warning and stops the
			// pull-to-refresh animation.
			case MessageCode.CLOUD_FAILED:
			case MessageCode.CLOUD_INVALID_PARAMETER:
			case MessageCode.CLOUD_SYSTEM_ERROR:
			case MessageCode.CLOUD_SERVICE_NOT_IMPLEMENT:
			case MessageCode.FC_SYSTEM_UPGRADE:
				((BaseActivity) devicelist_fragment.getActivity()).hideProgress();
				Tip.showWarning(devicelist_fragment.getActivity(), R.string.s_loadding_err);
				devicelist_fragment.lv_devices_list.onRefreshComplete();
				break;
			// 获取NVR列表成功
			case MessageCode.CLOUD_QUERYDEVICE_SUCCESS: {
				if (msg.obj != null) {
					ArrayList<NVRInfo> mNVRList = (ArrayList<NVRInfo>) msg.obj;
					// 判断本地数据库与云端是否对称
					for (NVRInfo nvr : mNVRList) {
						for (NVRInfo cacheNvr : Global.mNVRInfoList) {
							if (DBCloudNVRUtil.isEqual(nvr, cacheNvr)) {

								cacheNvr.ipcid = nvr.ipcid;
								cacheNvr.mediaType = nvr.mediaType;
								cacheNvr.devName = nvr.devName;
								cacheNvr.ip = nvr.ip;
								cacheNvr.ddns = nvr.ddns;
								cacheNvr.isSupportRecode = nvr.isSupportRecode;
								cacheNvr.port = nvr.port;
								cacheNvr.productType = nvr.productType;
								// set() does not change the list size, so the enclosing for-each
								// over mNVRList keeps iterating.
								mNVRList.set(mNVRList.indexOf(nvr), cacheNvr);
								break;
							}
						}
					}
					// These three diffs compare the old Global.mNVRInfoList with the merged list,
					// so they must run before the global is replaced below. Entries from
					// getDBSurplus get a login message with their own handler; entries from
					// getCloudSurplus and getDBCloudPartSame get a logout message with no handler.
					ArrayList<NVRInfo> dbPlus = DBCloudNVRUtil.getInstance().getDBSurplus(Global.mNVRInfoList,mNVRList);
					for (NVRInfo nvr : dbPlus) {
						SyncNVRSDKUtil.sendLoginMsg(nvr, nvr.currHandler);
					}
					ArrayList<NVRInfo> cloudPlus = DBCloudNVRUtil.getInstance().getCloudSurplus(Global.mNVRInfoList,mNVRList);
					for (NVRInfo nvr : cloudPlus) {
						SyncNVRSDKUtil.sendLoggoutMsg(nvr, null);
					}
					ArrayList<NVRInfo> dbCloudPartSame = DBCloudNVRUtil.getInstance().getDBCloudPartSame(Global.mNVRInfoList,mNVRList);
					for (NVRInfo nvr : dbCloudPartSame) {
						SyncNVRSDKUtil.sendLoggoutMsg(nvr, null);
					}
					// From here the merged list, including the reused cached objects, is the
					// shared global list.
					Global.mNVRInfoList = mNVRList;
					// mCloudDataSyncProxy is the outer fragment's field, created once and reused
					// on later refreshes.
					if (mCloudDataSyncProxy == null) {
						mCloudDataSyncProxy = new CloudDataSyncProxy(getActivity());
					}
					mCloudDataSyncProxy.dataSync();
					// The activity may already be gone when the result arrives.
					if (devicelist_fragment.getActivity() != null) {
						((BaseActivity) devicelist_fragment.getActivity()).hideProgress();
					}
					devicelist_fragment.loadCameraListData();
					if (devicelist_fragment.lv_devices_list != null) {
						devicelist_fragment.lv_devices_list.onRefreshComplete();
					}
				}
				break;
			}
			// 登录过期
			case MessageCode.CLOUD_ACCOUNT_USERID_NOT_EXISTS:
			// After the warning, authentication failures clear the stored account, open the login
			// screen and finish the host activity, so the user must sign in again.
			case MessageCode.CLOUD_AUTH_APPKEY_NOT_EXISTS:
			case MessageCode.CLOUD_AUTH_APPSECRET_NOT_MATCH:
			case MessageCode.CLOUD_AUTH_OPENID_NOT_EXISTS:
			case MessageCode.CLOUD_AUTH_OPENID_NOT_MATCH:
			case MessageCode.CLOUD_AUTH_ACCESSTOKEN_NOT_MATCH:
			case MessageCode.CLOUD_AUTH_ACCESSTOKEN_EXPIRED:
				((BaseActivity) devicelist_fragment.getActivity()).hideProgress();
				Tip.showWarning(devicelist_fragment.getActivity(), R.string.s_login_expired);
				devicelist_fragment.lv_devices_list.onRefreshComplete();
				Account.getInstance().cleanAccountInfo(devicelist_fragment.getActivity());
				devicelist_fragment.startActivity(new Intent().setClass(devicelist_fragment.getActivity(),
						LoginActivity.class));
				devicelist_fragment.getActivity().finish();
				break;
			default:
				break;
			}
		}
	}
}
