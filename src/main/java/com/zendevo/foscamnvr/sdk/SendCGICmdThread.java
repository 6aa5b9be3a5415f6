/*
 * Sends one CGI command to the NVR through the native SDK on its own thread, keeping the blocking
 * call off the caller's thread. It then posts the return code and response text to
 * Global.currHandler, where the OnCGIResult callback runs.
 */
package com.zendevo.foscamnvr.sdk;

import com.daltavia.nvr.sdk.FosNVRJNI;
import com.daltavia.nvr.sdk.StrData;
import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.model.NVRInfo;

/**
 * 发送cgi 命令线程
 * 
 */
public class SendCGICmdThread extends Thread {
	private static final String TAG = "SendCGICmdThread";
	private NVRInfo mNVRInfo;
	/**
	 * Passed as the timeout to every request; it is static, so a change applies to every request
	 * sent afterward.
	 */
	public static int CGI_TIME_OUT = 1000;
	private OnCGIResult mOnCGIResult;
	private StrData mStrData;
	private String _cmd;
	private int re;

	public SendCGICmdThread(NVRInfo mNVRInfo, String cmd,
			OnCGIResult mOnCGIResult) {
		this.mNVRInfo = mNVRInfo;
		this._cmd = cmd;
		this.mOnCGIResult = mOnCGIResult;
	}

	@Override
	public void run() {
		super.run();
		// The lock is this thread object, so it does not order requests made by different
		// instances.
		synchronized (this) {
			sendCGICmd();
		}
	}

	private void sendCGICmd() {
		mStrData = new StrData();
		Integer len = new Integer(0);
		Logs.i(TAG,
				"FosNVRJNI.GetCGIResult before " + _cmd + ",mNVRInfo.nvrSDKHandler=="
						+ mNVRInfo.nvrSDKHandler);
		re = FosNVRJNI.GetCGIResult(mNVRInfo.nvrSDKHandler, _cmd,
				mStrData, len, CGI_TIME_OUT);
		Logs.i(TAG,"FosNVRJNI.GetCGIResult after result==" + re + ",mStrData==" + mStrData.str);
		// re and mStrData are fields so that the posted Runnable can read them after this method
		// returns; with a null callback the result is only logged.
		if (mOnCGIResult != null) {
			Global.currHandler.post(new Runnable() {

				@Override
				public void run() {
					mOnCGIResult.onCGIResult(re, mStrData.str);
				}

			});
		}

	}

	public interface OnCGIResult {
		void onCGIResult(int result, String str);
	}

}
