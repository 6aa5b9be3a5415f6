/*
 * Delivers the NVR login result to one-shot listeners. addOnResult queues them, and an NVR_LOGIN
 * message on the handler's thread calls each once with msg.arg1 and drops it.
 */
package com.zendevo.foscamnvr.common;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class ObservationHandler extends Handler {
	
	private ArrayList<OnLoginResult> mOnResultList = new ArrayList<ObservationHandler.OnLoginResult>();
	
	/**
	 * 添加登录结果返回接口
	 * @param mOnResult
	 */
	public void addOnResult(OnLoginResult mOnResult) {
		synchronized (mOnResultList) {
			if (mOnResult != null) {
				mOnResultList.add(mOnResult);
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case MessageCode.NVR_LOGIN:  //登陆返回
			// Walks from the end so remove(i) never shifts an index still to be visited; after the
			// loop the list is empty.
			for (int i = mOnResultList.size()-1; i >= 0 ; i--) {
				Logs.i("test", "mOnResultList.remove(i).onResult(msg.arg1)");
				mOnResultList.remove(i).onLoginResult(msg.arg1);                                                                                          
			}
			break;

		default:
			break;
		}
		
	}
	
	
	public interface OnLoginResult {
		public void onLoginResult(int ret);
	}
	

}
