/*
 * Uploads the edited user info (alias or remark) of one device through
 * CloudAPI.updateDev2UserInfo, then reads the errorCode field of the JSON reply and reports the
 * outcome. The outcome is posted to the caller's Handler as onResult(0) or onResult(-1). Success
 * means an empty errorCode or one containing "020041"; every other code is only logged before the
 * failure callback. A null or empty reply sends CLOUD_UNKNOW_ERR instead. Unparseable JSON sends
 * CLOUD_FAILED and then the failure callback.
 */
package com.zendevo.foscamnvr.runnable;

import android.content.Context;
import android.os.Handler;

import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.fscloud.CloudAPI;
import com.zendevo.foscamnvr.model.NVRInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *               通过修改别名 或 备注
 * 
 */
public class UpdateUsrInfoRunnable implements Runnable {

	/**
	 * Only the device record is sent; the new alias or remark must already be set on it before
	 * run(), as no separate value is passed.
	 */
	private NVRInfo _updateNvr = null;
	private static final String TAG = "UpdateUsrInfoRunnable";
	private Handler currHandler = null;
	private OnUpdateInfoResult mOnUpdateInfoResult = null;
	private Context _context = null;

	public UpdateUsrInfoRunnable(Context context, NVRInfo info,
			Handler currHandler, OnUpdateInfoResult mOnUpdateInfoResult) {
		super();
		_updateNvr = info;
		this.currHandler = currHandler;
		_context = context;
		this.mOnUpdateInfoResult = mOnUpdateInfoResult;
	}

	@Override
	public void run() {
		// The reply is a JSON string; null or "" bypasses parsing and goes to the final else
		// branch.
		String strResult = CloudAPI.updateDev2UserInfo(_context, _updateNvr);
		Logs.i(TAG, "delDev result = " + strResult);
		if (strResult != null && !"".equals(strResult)) {
			JSONObject jsonObjectResult;
			String returnCode;
			try {
				jsonObjectResult = new JSONObject(strResult);
				// A missing errorCode key makes getString throw JSONException, which leads through
				// the catch to the -1 callback.
				returnCode = jsonObjectResult.getString("errorCode");
				// Substring match: a code containing 020041 counts as success, like an empty code.
				if (returnCode.equals("") || returnCode.contains("020041")) {

					if (mOnUpdateInfoResult != null && currHandler != null) {
						// The listener runs on the Handler's looper thread, not on the thread that
						// made the cloud call.
						currHandler.post(new Runnable() {

							@Override
							public void run() {
								mOnUpdateInfoResult.onResult(0);
							}
						});
					}
					// Returning here keeps the failure post below from also firing after a
					// success.
					return;

				} else {
					// Each branch only picks a log message; the result is still the -1 callback
					// after the try.
					if (returnCode.contains("009999")) {
						Logs.d(TAG, "该api不存在或者未实现");
					} else if (returnCode.contains("000006")) {
						Logs.d(TAG, "请求参数错误");
					} else if (returnCode.contains("000066")) {
						Logs.i(TAG, "系统升级");
					} else if (returnCode.contains("000099")) {
						Logs.d(TAG, "系统错误");
					} else if (returnCode.contains("030010")) {
						Logs.d(TAG, "appkey not exists");
					} else if (returnCode.contains("030020")) {
						Logs.d(TAG, "appsecret not match appkey");
					} else if (returnCode.contains("030030")) {
						Logs.d(TAG, "openid not exists");
					} else if (returnCode.contains("030031")) {
						Logs.d(TAG, "openid not match appkey");
					} else if (returnCode.contains("030040")) {
						Logs.d(TAG, "accesstoken not match openid");
					} else if (returnCode.contains("030041")) {
						Logs.d(TAG, "accesstoken expired");
					} else if (returnCode.contains("030031")) {
						Logs.d(TAG, "openid not match appkey");
					} else {
						Logs.i(TAG, "delDev  returnCode == " + returnCode);
					}

				}
			} catch (JSONException e) {
				Logs.e(TAG, e.getMessage());
				// CLOUD_FAILED is sent and execution continues to the -1 post, so both signals
				// reach the caller.
				this.currHandler
						.sendEmptyMessage(MessageCode.CLOUD_FAILED);
			}

			// Shared failure path for error codes and parse failures, skipped when the listener or
			// the handler is null.
			if (mOnUpdateInfoResult != null && currHandler != null) {
				currHandler.post(new Runnable() {

					@Override
					public void run() {
						mOnUpdateInfoResult.onResult(-1);
					}
				});
			}

		} else {
			// No onResult call happens for a missing reply, only this handler message.
			this.currHandler.sendEmptyMessage(MessageCode.CLOUD_UNKNOW_ERR);
		}
	}

	/**
	 * 更新用户信息 to cloud结果回调
	 */
	public interface OnUpdateInfoResult {

		/**
		 * 是否添加成功
		 * 
		 * @param flag
		 *            0:添加成功 -1:添加失败
		 */
		public void onResult(int flag);
	}
}
