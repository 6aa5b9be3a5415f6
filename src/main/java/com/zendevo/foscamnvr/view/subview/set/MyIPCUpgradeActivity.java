/*
 * Shows which IPC channels of the current NVR have a firmware update and starts the remote
 * upgrade. On creation getUpgrade reads the shared upgrade status in Global.currentNVRInfo. If no
 * status has been fetched yet, it sends one GetKitIPCMod command plus one getIPCList command per
 * channel. The two reply handlers share the isGetIPCList counter and the isGetKitIPCModModel flag,
 * so whichever reply completes the set asks VideoIPCUpgradeProxy for the version check. The
 * outcome picks one of three layouts: no upgrade, upgrade available (filled by
 * choseChannelUpgrade, which also builds the channel bitmask), or upgrade result. The upgrade
 * button passes that bitmask to FosNVRJNI.UpgradeIpcByRemote, and SDK events and MyHandler
 * messages then update the button and layouts.
 */
package com.zendevo.foscamnvr.view.subview.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltavia.nvr.sdk.FosEvent_Data;
import com.daltavia.nvr.sdk.FosNVRJNI;
import com.zendevo.foscamnvr.base.BaseActivity;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.common.Tip;
import com.zendevo.foscamnvr.fsenum.EUpgradeStatue;
import com.zendevo.foscamnvr.fsservice.UpgradeIPCProgressService;
import com.zendevo.foscamnvr.model.CGICmdList;
import com.zendevo.foscamnvr.model.IPCListModel;
import com.zendevo.foscamnvr.sdk.GlobalEvent;
import com.zendevo.foscamnvr.sdk.NVREventMsg;
import com.zendevo.foscamnvr.sdk.NVREventMsgHandler;
import com.zendevo.foscamnvr.sdk.SendCGICmdThread;
import com.zendevo.foscamnvr.util.NVRMath;
import com.zendevo.foscamnvr.util.ParseNVRReturn;
import com.zendevo.foscamnvr.util.UpgradeUtil;
import com.zendevo.foscamnvr.view.proxy.KitIPCModMin;
import com.zendevo.foscamnvr.view.proxy.VideoIPCUpgradeProxy;
import com.prisania.nvrviewer.R;

import java.lang.ref.WeakReference;

public class MyIPCUpgradeActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Handler message code for upgrade progress; MyHandler locks the button only when arg1 is
	 * above zero.
	 */
	public static final int MSG_IPC_UPGRADE_PROGRESS = 1000;
	private static final String TAG ="MyIPCUpgradeActivity";

	
	private Button btn_ipc_firmware_upgrade = null;

	/**
	 * Shows the comma-separated names of the channels that choseChannelUpgrade found upgradable.
	 */
	private TextView tv_upgrade_channels = null;
	//需要升级的通道位掩码
	private int multiChannels = 0;
	//当前软件版本号
	private TextView tv_current_software = null;
	//最新软件版本号
	private TextView tv_updated_software = null;
	//通道name资源id索引
	private int[] resChId = new int[] { R.string.ch01, R.string.ch02,
			R.string.ch03, R.string.ch04, R.string.ch05, R.string.ch06,
			R.string.ch07, R.string.ch08, R.string.ch09};
	//无需升级布局
	private LinearLayout ll_no_upgrade = null;
	//有升级布局
	private LinearLayout ll_upgrade_new = null;
	//升级结果布局
	private LinearLayout ll_upgrade_result = null;
	//检测版本模块
	public VideoIPCUpgradeProxy mIPCUpgrade = null;

	/**
	 * 通道型号包装类，存储多通道型号版本信息
	 */
	private KitIPCModMin mKitIPCModMin = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ipc_upgrade_activity);
		findViewById(R.id.navigate_left).setOnClickListener(this);
		// initControl ends by calling getUpgrade, so the views must be bound before it runs,
		// because getUpgrade may switch layouts at once.
		initControl();
	}

	/**
	 * 初始化视图控件
	 */
	private void initControl() {
		((TextView) findViewById(R.id.navigate_title)).setText(R.string.ipc_software_update);
		btn_ipc_firmware_upgrade = (Button)findViewById(R.id.btn_ipc_firmware_upgrade);
		btn_ipc_firmware_upgrade.setOnClickListener(this);
		tv_upgrade_channels = (TextView)findViewById(R.id.tv_upgrade_channels);
		tv_current_software = (TextView)findViewById(R.id.tv_current_software);
		tv_updated_software = (TextView)findViewById(R.id.tv_updated_software);
		ll_no_upgrade = (LinearLayout) findViewById(R.id.ll_no_upgrade);
		ll_upgrade_new = (LinearLayout) findViewById(R.id.ll_upgrade_new);
		ll_upgrade_result = (LinearLayout) findViewById(R.id.ll_upgrade_result);
		getUpgrade();
	}


	/**
	 * 判断升级的通道是否有更新
	 * 1.有更新的话，要显示升级布局
	 * 2.无更新，显示无需升级布局
	 */
	private void getUpgrade() {
		// Zeroed here because choseChannelUpgrade only adds channel bits to the mask; each path
		// that reaches choseChannelUpgrade passes this reset first, including the rerun from
		// MSG_IPC_UPGRADE_SUCC.
		multiChannels = 0;
		int i = 0;
		//找到有升级通道的mKitIPCModMin对象
		for(i=0; i<Global.currentNVRInfo.mKitIPCModMin.size(); i++){
			if(Global.currentNVRInfo.mKitIPCModMin.get(i).getUpgradeChannel().size() > 0){
				mKitIPCModMin = Global.currentNVRInfo.mKitIPCModMin.get(i);
				break;
			}
		}
		//没有获取版本升级信息
		if(Global.currentNVRInfo.mEIPCUpgradeStatue == EUpgradeStatue.NO_GET_UPGRADE){
			// The progress dialog stays open until choseChannelUpgrade, the check callback or
			// MyHandler hides it.
			showProgress(R.string.s_firmware_check_firmware, false);
			// Restarts the reply counter, because the check fires only when it equals mediaType; a
			// leftover count from an earlier run would fire it early or never.
			isGetIPCList = 0;
			
            /**
             * 初始化IPC升级模块
             */
            if(mIPCUpgrade == null){
            	// The proxy is created once and reused when getUpgrade runs again.
            	mIPCUpgrade = new VideoIPCUpgradeProxy(this);
            }
			//获取设备型号
           	Global.es.submit(new SendCGICmdThread(Global.currentNVRInfo,
        			CGICmdList.GetKitIPCModCmd(),
        			new SendCGICmdThread.OnCGIResult() {
        				
        				@Override
        				public void onCGIResult(int re, String mQCMsgData) {
                        	// The result code is ignored; getKitIPCModModel decides from the reply
                        	// text alone.
                        	getKitIPCModModel(mQCMsgData);
        				}
        			}));
        	
           	//循环获得通道是否可以升级
            for(i=0; i<Global.currentNVRInfo.mediaType; i++){
            	final int ch = i;
            	Global.es.submit(new SendCGICmdThread(Global.currentNVRInfo,
    					CGICmdList.getIPCListCmd(ch),
    					new SendCGICmdThread.OnCGIResult() {
    						
    						@Override
    						public void onCGIResult(int re, String mQCMsgData) {
    		                	getIPCListResult(mQCMsgData);
    						}
    					}));
            }
           	
        //无需升级
		}else if(Global.currentNVRInfo.mEIPCUpgradeStatue == EUpgradeStatue.NO_UPGRADE){
			// The status is already known, so no command is sent and only the layout changes.
			ll_no_upgrade.setVisibility(View.VISIBLE);
			ll_upgrade_new.setVisibility(View.GONE);
			ll_upgrade_result.setVisibility(View.GONE);
			Tip.show(this, R.string.s_firmware_latest_version);
			//有升级，就选择升级的通道升级
		}else if(Global.currentNVRInfo.mEIPCUpgradeStatue == EUpgradeStatue.IS_UPGRADE){
			// The cached status says an upgrade exists, so the layout is built from the models
			// already stored.
			choseChannelUpgrade();
		}
	}
	
	
	/**
	 * 选择通道升级
	 */
	private void choseChannelUpgrade() {
		ll_no_upgrade.setVisibility(View.GONE);
		ll_upgrade_new.setVisibility(View.VISIBLE);
		ll_upgrade_result.setVisibility(View.GONE);

		//如果没有找到有升级通道的mKitIPCModMin对象，再找一圈
		if(mKitIPCModMin == null){
			for(int i=0; i<Global.currentNVRInfo.mKitIPCModMin.size(); i++){
				if(Global.currentNVRInfo.mKitIPCModMin.get(i).getUpgradeChannel().size() > 0){
					mKitIPCModMin = Global.currentNVRInfo.mKitIPCModMin.get(i);
					break;
				}
			}
		}
		
		if(mKitIPCModMin != null){
			// The type of the first download link decides which minimum version is shown: type 1
			// shows the system version, while type 2 or any other type shows the app version.
			if(mKitIPCModMin.ulinkArr[0].type == 2){
				tv_current_software.setText(new StringBuilder().append(getString(R.string.current_version)).append(mKitIPCModMin.getMinAppVer()).toString());
			}else if(mKitIPCModMin.ulinkArr[0].type == 1){
				tv_current_software.setText(new StringBuilder().append(getString(R.string.current_version)).append(mKitIPCModMin.getMinSysVer()).toString());
			}else{
				tv_current_software.setText(new StringBuilder().append(getString(R.string.current_version)).append(mKitIPCModMin.getMinAppVer()).toString());
			}
			String str_note = "";
			// Each upgradable channel index appends its name from resChId, so indexes must be 0 to
			// 8, and adds NVRMath.powerMethod(index) into the mask. For channels 0 and 2 the text
			// becomes the ch01 and ch03 names followed by commas.
			for(Integer tmp : mKitIPCModMin.getUpgradeChannel()){
				str_note += new StringBuilder().append(getString(resChId[tmp])).append(",").toString();
				multiChannels += NVRMath.powerMethod(tmp);
			}
			try {
				// Drops the trailing comma; with no channels the text stays empty and the
				// substring step is skipped.
				if(str_note.length() > 2)
					str_note = str_note.substring(0, str_note.length()-1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_upgrade_channels.setText(str_note);
			if(mKitIPCModMin.ulinkArr != null){
				tv_updated_software.setText(new StringBuilder().append(getString(R.string.lasted_software_version)).append(mKitIPCModMin.ulinkArr[0].version));
			}
			// Closes the progress opened while fetching; it stays open if no model group has
			// upgradable channels.
			hideProgress();
		}
	}
	
	
	/**
	 * Counts getIPCList replies, including unparsable ones; the version check runs once this
	 * equals mediaType and isGetKitIPCModModel is set.
	 */
	private int isGetIPCList = 0;
	/**
	 * Set when a GetKitIPCMod reply arrives; both reply handlers test this flag and the counter,
	 * so the check starts from whichever reply comes last.
	 */
	private boolean isGetKitIPCModModel = false;
	/**
	 * 设置获取IPCList结果
	 * @param mQCMsgData
	 */
	private void getIPCListResult(String mQCMsgData) {
		// Replies without "getIPCList" are not parsed, but every reply counts toward completion.
		isGetIPCList ++;
		if(mQCMsgData != null && mQCMsgData.contains("getIPCList")){
			IPCListModel mIPCListModel = ParseNVRReturn.cgiIPCList(mQCMsgData);
			if(mIPCListModel != null){
				// The version arrays are indexed by the channel number taken from the reply, not
				// by the order of the requests.
				Global.currentNVRInfo.appver[mIPCListModel.chnnl] = mIPCListModel.appver;
				Global.currentNVRInfo.sysver[mIPCListModel.chnnl] = mIPCListModel.sysver;
			}
		}
			
			//型号和所有通道信息都获取到后，检测升级
			if(isGetKitIPCModModel  && (isGetIPCList == Global.currentNVRInfo.mediaType)){
					// The callback chooses the layout: the upgrade list if UpgradeUtil still finds
					// an upgrade, otherwise the up-to-date layout and tip.
					mIPCUpgrade.setGetVerResult(new VideoIPCUpgradeProxy.IGetVerResult() {
								
								@Override
								public void onGetResult() {
									if(UpgradeUtil.isIPCUpgrade(Global.currentNVRInfo)){
										choseChannelUpgrade();
									}else{
										hideProgress();
										ll_no_upgrade.setVisibility(View.VISIBLE);
										ll_upgrade_new.setVisibility(View.GONE);
										ll_upgrade_result.setVisibility(View.GONE);
										Tip.show(MyIPCUpgradeActivity.this, R.string.s_firmware_latest_version);
									}
								}
							});
					mIPCUpgrade.getIPCUpgrade();
				
			}
	}
	
	
	/**
	 * 设置GetKitIPCMod结果
	 * @param mQCMsgData
	 */
	private void getKitIPCModModel(String mQCMsgData) {
		//设置获取设备型号
        if(null != mQCMsgData  && mQCMsgData.contains("GetKitIPCMod")){
        	// Set before parsing, so getIPCListResult can still start the check later whatever the
        	// parse yields.
        	isGetKitIPCModModel = true;
        	Global.currentNVRInfo.mKitIPCModModel = ParseNVRReturn.CGIGetKitIPCModPara(mQCMsgData);
         	// Runs the check here only when every channel reply has already arrived. If the model
         	// does not support IPC upgrade, it posts UPGRADE_FIRMWARE_LATEST to currHandler
         	// instead, which shows the up-to-date layout. If replies are still pending, nothing
         	// happens here.
         	if( UpgradeUtil.isSupportIPCUpgrade(Global.currentNVRInfo)
         		&&(isGetIPCList == Global.currentNVRInfo.mediaType)){
	       		mIPCUpgrade.setGetVerResult(new VideoIPCUpgradeProxy.IGetVerResult() {
					
					@Override
					public void onGetResult() {
						if(UpgradeUtil.isIPCUpgrade(Global.currentNVRInfo)){
							choseChannelUpgrade();
						}else{
							hideProgress();
							ll_no_upgrade.setVisibility(View.VISIBLE);
							ll_upgrade_new.setVisibility(View.GONE);
							ll_upgrade_result.setVisibility(View.GONE);
							Tip.show(MyIPCUpgradeActivity.this, R.string.s_firmware_latest_version);
						}
					}
				});
        		mIPCUpgrade.getIPCUpgrade();
	        }else if(isGetIPCList == Global.currentNVRInfo.mediaType){
	        	currHandler.sendEmptyMessage(MessageCode.UPGRADE_FIRMWARE_LATEST);
	        }
        }
	}
	
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ipc_firmware_upgrade:	//通道升级
			// Refuses to start unless the shared status still reports an upgrade.
			if(!UpgradeUtil.isIPCUpgrade(Global.currentNVRInfo)){
				Tip.show(this, R.string.get_upgrade_fail);
				return;
			}
			
			// The listener is registered before the request, so the upgrade response event can
			// reach onNVREventIPCAppUpgradeIPCResp.
			GlobalEvent.getInstance().addSDKMessage(this.mNVREventMsg);
			// The native call runs on the executor, and every view change after it goes through
			// runOnUiThread.
			Global.es.submit(new Runnable() {
				
				@Override
				public void run() {
					Logs.i(TAG, "FosNVRJNI.UpgradeIpcByRemote before" + 
							" downloadUri="+mKitIPCModMin.ulinkArr[0].downloadUri +
									",upgradeChannel==" + multiChannels);
					// Sends the first download link and the channel bitmask built in
					// choseChannelUpgrade; only a return of 0 counts as accepted.
					int re = FosNVRJNI.UpgradeIpcByRemote(Global.currentNVRInfo.nvrSDKHandler, 
							mKitIPCModMin.ulinkArr[0].downloadUri, 
							multiChannels, 
							5000);
					Logs.i(TAG, "FosNVRJNI.UpgradeIpcByRemote after re==" + re
							+ ",downloadUri="+mKitIPCModMin.ulinkArr[0].downloadUri 
							+ ",upgradeChannel==" + multiChannels);
					
					if(re != 0){
						MyIPCUpgradeActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								MyIPCUpgradeActivity.this.hideProgress();
								btn_ipc_firmware_upgrade.setEnabled(true);
								btn_ipc_firmware_upgrade.setText(R.string.s_ipc_firmware);
								btn_ipc_firmware_upgrade.setBackgroundResource(R.drawable.sel_bg_btn_dialog_ok);
								Tip.show(MyIPCUpgradeActivity.this, R.string.ipc_upgrade_fail);
							}
						});
					}else{
						// The progress service is started only after the request was accepted.
						Intent intent = new Intent(MyIPCUpgradeActivity.this, UpgradeIPCProgressService.class);
						startService(intent);
						
						MyIPCUpgradeActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								btn_ipc_firmware_upgrade.setEnabled(false);
								btn_ipc_firmware_upgrade.setText(R.string.is_upgrade);
								btn_ipc_firmware_upgrade.setBackgroundResource(R.drawable.btn_forbiden);
							}
						});
					}
				}
			});
			break;
		case R.id.navigate_left:
			finish();
			break;
		}
	}
	
	

	/**
	 * Holds the activity weakly and skips handling once it has been collected; as a non-static
	 * inner class it still reaches the outer fields directly in some branches.
	 */
	public class MyHandler extends NVREventMsgHandler{
		private WeakReference<MyIPCUpgradeActivity> mWeak = null;
		public MyHandler(MyIPCUpgradeActivity mMyIPCUpgradeActivity, NVREventMsg mNVREventMsg) {
			super(mNVREventMsg);
			mWeak = new WeakReference<MyIPCUpgradeActivity>(mMyIPCUpgradeActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MyIPCUpgradeActivity mMyIPCUpgradeActivity = mWeak.get();
			if(mMyIPCUpgradeActivity != null){
				switch (msg.what) {
				case MSG_IPC_UPGRADE_PROGRESS:
					// Only a positive progress value locks the button.
					if(msg.arg1 > 0){
						mMyIPCUpgradeActivity.btn_ipc_firmware_upgrade.setEnabled(false);
						mMyIPCUpgradeActivity.btn_ipc_firmware_upgrade.setText(R.string.is_upgrade);
						mMyIPCUpgradeActivity.btn_ipc_firmware_upgrade.setBackgroundResource(R.drawable.btn_forbiden);
					}
					break;
				//SDK事件：显示已是最新版本
				case MessageCode.GET_IPC_UPGRADE_FIRMWARE_FAIL:
				case MessageCode.CLOUD_FAILED:
				case MessageCode.UPGRADE_FIRMWARE_LATEST:
					MyIPCUpgradeActivity.this.hideProgress();
					ll_no_upgrade.setVisibility(View.VISIBLE);
					ll_upgrade_new.setVisibility(View.GONE);
					ll_upgrade_result.setVisibility(View.GONE);
					Tip.show(mMyIPCUpgradeActivity, R.string.s_firmware_latest_version);
					break;
				//SDK事件：根据升级状态刷新界面
				case MessageCode.MSG_IPC_UPGRADE_SUCC:
					// If the shared status still reports an upgrade, some channels remain, so the
					// check reruns to rebuild the list and the button is re-enabled; otherwise the
					// result layout is shown.
					if(Global.currentNVRInfo.mEIPCUpgradeStatue == EUpgradeStatue.IS_UPGRADE){
						MyIPCUpgradeActivity.this.getUpgrade();
						btn_ipc_firmware_upgrade.setEnabled(true);
						btn_ipc_firmware_upgrade.setText(R.string.s_ipc_firmware);
						btn_ipc_firmware_upgrade.setBackgroundResource(R.drawable.sel_bg_btn_dialog_ok);
						Tip.show(MyIPCUpgradeActivity.this, R.string.continue_upgrade);
					}else{
						ll_no_upgrade.setVisibility(View.GONE);
						ll_upgrade_new.setVisibility(View.GONE);
						ll_upgrade_result.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * This listener is registered when the upgrade button is clicked;
	 * ParseNVRReturn.IPCUpgradeResult returns 0 for a successful upload response.
	 */
	private NVREventMsg mNVREventMsg = new NVREventMsg(){

		@Override
		public void onNVREventIPCAppUpgradeIPCResp(FosEvent_Data data) {
			if(data != null && data.data != null){
				String mQCMsgData = new String(data.data);
				int tmpResult = ParseNVRReturn.IPCUpgradeResult(mQCMsgData);
				// A non-zero result restores the button so the user can retry; zero clears
				// isWaitingLoad on the running progress service.
				if(tmpResult != 0){
					btn_ipc_firmware_upgrade.setEnabled(true);
					btn_ipc_firmware_upgrade.setText(R.string.s_ipc_firmware);
					btn_ipc_firmware_upgrade.setBackgroundResource(R.drawable.sel_bg_btn_dialog_ok);
					Tip.show(MyIPCUpgradeActivity.this, R.string.ipc_upgrade_upload_fail);
				}else{
					try {
						if(Global.mUpgradeService != null)
							((UpgradeIPCProgressService) Global.mUpgradeService).isWaitingLoad = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	/**
	 * Must stay after mNVREventMsg: field initializers run in order, so declaring it earlier would
	 * pass null to the handler.
	 */
	public MyHandler currHandler = new MyHandler(this, mNVREventMsg);
	
}
