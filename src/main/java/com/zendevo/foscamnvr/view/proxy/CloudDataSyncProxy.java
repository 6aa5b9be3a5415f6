/*
 * Writes the NVRs in Global.mNVRInfoList to tab_nvrinfo, and uploads NVRs found only in the
 * database, until a preference flag marks the sync done. dataSync resets the round's state first.
 * Once the flag is set, dataSync simply replaces the account's rows with the global list.
 * Otherwise it collects stored NVRs whose MAC is absent from the global list, appends them to that
 * list and starts one AddCamera2ServerRunnable thread for each. currHandler then counts the
 * replies and fires the IOnFinshSync callback when all of them have succeeded.
 */
package com.zendevo.foscamnvr.view.proxy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.db.DBHelper;
import com.zendevo.foscamnvr.model.Account;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.runnable.AddCamera2ServerRunnable;
import com.zendevo.foscamnvr.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 把数据库的NVR信息同步到服务器
 */
public class CloudDataSyncProxy {
	
	private Context context = null;
	
	private boolean isSync = false;
	
	private static final String KEY_IS_SYNC = "isSync";
	
	private IOnFinshSync mIOnFinshSync;
	
	private ArrayList<NVRInfo> dbNVRInfoList = new ArrayList<NVRInfo>();
	
	private ArrayList<NVRInfo> syncNVRInfoList = new ArrayList<NVRInfo>();
	
	/**
	 * Number of successful uploads received in the current round; init resets it.
	 */
	private int count = 0;
	
	@SuppressLint("HandlerLeak")
	private Handler currHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MessageCode.CLOUD_SUCCESS: // 添加NVR到服务器结果
				// Only CLOUD_SUCCESS advances the count, so the flag and callback wait until every
				// queued NVR has succeeded. With three queued, the third success triggers them.
				count++;
				//添加同步完成计数量
				if(count==syncNVRInfoList.size()){
					SharedPreferenceUtils.save2preference(context, new String[]{KEY_IS_SYNC}, new Object[]{true});
					if (mIOnFinshSync != null) {
						mIOnFinshSync.onFinshSync();
					}
				}
				break;
				
			}
		}
		
	};
	
	/**
	 * 构造函数
	 *@param context 上下文
	 */
	public CloudDataSyncProxy(Context context) {
		this.context = context;
	}

	/**
	 * 初始化信息
	 */
	private void init(){
		count = 0;
		dbNVRInfoList.clear();
		syncNVRInfoList.clear();
	}
	
	/**
	 * 数据同步
	 */
	public void dataSync(){
		init();
		isSync = SharedPreferenceUtils.getBoolean(context, KEY_IS_SYNC, false);
		if(isSync){
			
			//直接插入所有Current NVRInfo List到数据库中
			DBHelper db = DBHelper.getInstance(context);
			db.deleteAccountNVR("tab_nvrinfo", Account.getInstance().getUserId());
			for (NVRInfo t : Global.mNVRInfoList) {
				DBHelper.getInstance(context).insertNVRInfo(t, "tab_nvrinfo");
			}
			
			if (mIOnFinshSync != null) {
				mIOnFinshSync.onFinshSync();
			}
			return ;
		};
		
		//获取数据库中的数据
		DBHelper db = DBHelper.getInstance(context);
		// Read before the global NVRs are inserted below, so this list holds only rows stored by
		// earlier sessions.
		dbNVRInfoList = db.seletTable("tab_nvrinfo", null, Account.getInstance().getUserId());
		
		//直接插入所有Current NVRInfo List到数据库中
		for (NVRInfo t : Global.mNVRInfoList) {
			DBHelper.getInstance(context).insertNVRInfo(t, "tab_nvrinfo");
		}
		
		List<String> macList = new ArrayList<String>();
		//找出需要同步的数据
			for(NVRInfo nvr : Global.mNVRInfoList){
				macList.add(nvr.mac);
			}
			
			// When both sides are empty, the callback fires but the sync flag is not saved, so the
			// next call goes through this path again.
			if(macList.size() == 0 && dbNVRInfoList.size() == 0){
				syncNVRInfoList = dbNVRInfoList;
				if (mIOnFinshSync != null) {
					mIOnFinshSync.onFinshSync();
				}
				return;
			}
			
				for(NVRInfo t : dbNVRInfoList){
					
					//需要同步的条件：
					//1.数据库中保存的nvr不在云端保存的nvr mac列表中
					//2.还没有添加到需要同步数据Arr中
					if(!macList.contains(t.mac) && !syncNVRInfoList.contains(t)){
						syncNVRInfoList.add(t);
					}
				}
				// Every stored MAC is already in the global list, so nothing needs uploading and
				// the sync is marked done at once.
				if(syncNVRInfoList.size()==0){
					SharedPreferenceUtils.save2preference(context, new String[]{KEY_IS_SYNC}, new Object[]{true});
					if (mIOnFinshSync != null) {
						mIOnFinshSync.onFinshSync();
					}
					return;
					
				}else{
					for(int i=syncNVRInfoList.size()-1; i>=0; i--){
						Global.mNVRInfoList.add(syncNVRInfoList.get(i));
						new Thread(new AddCamera2ServerRunnable(context,syncNVRInfoList.get(i), currHandler)).start();
					}
				}
		}

	/**
	 * 用于通知服务完成同步
	 */
	public interface IOnFinshSync{
		
		/**
		 * 同步完成回调函数
		 */
		public void onFinshSync();
	}

	/**
	 * 数据同步完成通知接口
	 * @param mIOnFinshSync IOnFinshSync对象
	 */
	public void setIOnFinshSync(IOnFinshSync mIOnFinshSync) {
		this.mIOnFinshSync = mIOnFinshSync;
	}

}
