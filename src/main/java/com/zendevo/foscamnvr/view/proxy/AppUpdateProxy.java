/*
 * Checks whether a newer app build exists and offers an update dialog. getAppVersion first loads
 * the skipped version code and the skip flag from shared preferences, then hands
 * GetAppVersionRunable to the shared executor together with currHandler. On the success message,
 * the handler compares the version code in Global.mAppVersionInfo with the installed code. A newer
 * mandatory version always gets the dialog; an optional one is shown unless the user already
 * skipped that code. The dialog's OK button opens the download URL, and its cancel button records
 * the skip.
 */
package com.zendevo.foscamnvr.view.proxy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.runnable.GetAppVersionRunable;
import com.zendevo.foscamnvr.userwidget.AppUpdateDialog;
import com.zendevo.foscamnvr.util.AppInfoUtils;
import com.zendevo.foscamnvr.util.SharedPreferenceUtils;
import com.prisania.nvrviewer.R;

/**
 * App版本升级检测
 */
public class AppUpdateProxy {

	private static final String KEY_S_APP_VER = "sAppVer";
	
	private static final String KEY_IS_IGNORE = "isIgnore";
	
	public static final String RATE_APP_PLAY_EN = "https://play.google.com/store/apps/details?id=com.zendevo.zendevo&hl=en";
	
	public static final String UPDATE_APP_BAIDU = "http://shouji.baidu.com/software/item?docid=7639550&from=as";
	
	/**
	 * Version code the user last chose to skip, read from preferences in getAppVersion; it is 0
	 * when nothing was stored.
	 */
	private int sAppVer;
	
	private boolean isIgnore = false;
	
	private Context context;
	
	@SuppressLint("HandlerLeak")
	private Handler currHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MessageCode.CLOUD_GET_VERSION_CODE_SUCCESS: // 获取最新App版本结果
				//检测版本
				if(cmpAppVersion()){
					//是否需要强制性升级
					if(Global.mAppVersionInfo.is_necessary()){
						showUpdateDialog(true);
					}else{
						// A skipped version is offered again only when the cloud code rises above
						// the stored one. With a skipped code of 12, a cloud code of 12 shows
						// nothing and a cloud code of 13 shows the dialog.
						if(isIgnore){
							if(Global.mAppVersionInfo.get_code() > sAppVer){
								showUpdateDialog(false);
							}
						}else{
							showUpdateDialog(false);
						}
					}
				}
				break;

			default:
				break;
			}
		}
		
	};
	
	/**
	 * 升级提示对话框
	 */
	private AppUpdateDialog updateDialog = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public AppUpdateProxy(Context context) {
		this.context = context;
	}

	/**
	 * 获取最新的app版本，用于软件升级
	 */
	public void getAppVersion() {
		// Both values must be read before the request is submitted, because the handler compares
		// against them when the result arrives.
		sAppVer = SharedPreferenceUtils.getInt(context, KEY_S_APP_VER, 0);
		isIgnore = SharedPreferenceUtils.getBoolean(context, KEY_IS_IGNORE, false);
		Global.es.submit(new GetAppVersionRunable(context,currHandler));
	}

	/**
	 * 显示升级提示对话框
	 */
	private void showUpdateDialog(boolean isFource) {
		String tTip = Global.mAppVersionInfo.get_desc()
				+ context.getString(R.string.app_update_tip);
		updateDialog = new AppUpdateDialog(context, tTip, true, !isFource);
		updateDialog.setOKText(context.getString(R.string.upgrade_now));
		updateDialog.setCancelText(context.getString(R.string.remind_next_time));
		updateDialog.setOkBtnClick(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				gotoAppMarket();

			}
		});
		updateDialog.setCancelBtnClick(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				//把当前选择结果保存到配置文件中
				SharedPreferenceUtils.save2preference(context, new String[]{KEY_IS_IGNORE}, new Object[]{true});
				// Saving the cloud code along with the skip flag is what lets the handler reopen
				// the dialog only for a later version.
				SharedPreferenceUtils.save2preference(context, new String[]{KEY_S_APP_VER}, new Object[]{Global.mAppVersionInfo.get_code()});
				
				// Clearing the field after dismissing leaves no reference to a closed dialog; the
				// next check builds a new one.
				if (updateDialog != null) {
					updateDialog.dismiss();
					updateDialog = null;
				}

			}
		});
		updateDialog.show();
	}

	/**
	 * 比较云端app版本与当前app的版本
	 * 
	 * @return true：有新版本，false：没有新版本
	 */
	private boolean cmpAppVersion() {
		boolean result = false;
		int cloudVerCode = Global.mAppVersionInfo.get_code();
		int currVerCode = AppInfoUtils.getAppVersionCode(context);

		// Only a strictly higher cloud code counts as new, so an equal code, such as 15 against an
		// installed 15, returns false.
		if (currVerCode < cloudVerCode) {
			result = true;
		}

		return result;
	}

	/**
	 * 跳转到应用市场
	 */
	public void gotoAppMarket() {
		this.gotoWebAppMarket(context);
	}
	
	/**
	 * 跳转到网页AppMarket
	 */
	private void gotoWebAppMarket(Context context){
		String url = RATE_APP_PLAY_EN;
		// Falls back to the Play Store page when version info is missing or its URL is null or
		// empty.
		if (Global.mAppVersionInfo != null
				&& Global.mAppVersionInfo.get_url() != null
				&& !Global.mAppVersionInfo.get_url().equals("")) {
			url = Global.mAppVersionInfo.get_url();
		}
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Android requires NEW_TASK when startActivity is called from a context that is not an
		// Activity, and the stored context may be one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * 类名称：APP_MARKET
	 */
	public static final class APP_MARKET{
		public static final String GOOGLE = "com.android.vending";
		public static final String DRAGON = "com.dragon.android.pandaspace";
		public static final String BAIDU = "com.baidu.appsearch";
		public static final String TENCENT = "com.tencent.android.qqdownloader";
		public static final String QIHOO = "com.qihoo.appstore";
		public static final String HIAPK = "com.hiapk.marketpho";
	}
}
