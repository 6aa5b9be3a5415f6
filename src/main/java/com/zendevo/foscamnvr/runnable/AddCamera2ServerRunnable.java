package com.zendevo.foscamnvr.runnable;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.fscloud.CloudAPI;
import com.zendevo.foscamnvr.model.NVRInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加设备到云服务
 *
 */
public class AddCamera2ServerRunnable implements Runnable{

	@Override
	public void run() {
		// Locking on the class lets only one add request run at a time across all instances.
		synchronized (AddCamera2ServerRunnable.class) {
			add2server();
		}
	}

	private static final String TAG = "AddCamera2ServerRunnable";
	private NVRInfo _addNvr = null;
	private Handler _handler = null;
	private Context _context = null;

	public AddCamera2ServerRunnable(Context context,NVRInfo nvrInfo, Handler handler){
		_addNvr = nvrInfo;
		_handler = handler;
		_context = context;
	}
	
	private void add2server() {
        // A null or empty response sends the same code as an unparseable one.
        String strResult = CloudAPI.addDev2(_context,_addNvr);
        if (TextUtils.isEmpty(strResult)){
            sendEmptyMsg(2064);
            Logs.v(TAG, "云服务返回的数据内容为空");
        }else{
            try{
                JSONObject json = new JSONObject(strResult);
                // getString throws when errorCode is absent, which lands in the catch below.
                String returnCode = json.getString("errorCode");
                String errDescription="";
				if (!json.isNull("failureDetails")){
					errDescription=json.getString("failureDetails");
				}
				Logs.d(TAG, "errCode="+ returnCode+";failureDetails="+errDescription);
                // An empty errorCode means success. The returned id is stored in ipcid before the
                // message is sent, so the receiver sees it set.
                if (returnCode.equals("")){
                    String id = json.getJSONObject("data").getString("id");
                    _addNvr.ipcid = id;
                    sendEmptyMsg(2063);
                }else if (returnCode.contains("009999")) {
                    sendEmptyMsg(2090);
                }else if (returnCode.contains("000006")){
                    sendEmptyMsg(2068);
                }else if (returnCode.contains("000066")){
                    sendEmptyMsg(2110);
                }else if (returnCode.contains("000099")){
                    sendEmptyMsg(2076);
                }else if (returnCode.contains("030010")){
                    sendEmptyMsg(2180);
                }else if (returnCode.contains("030020")){
                    sendEmptyMsg(2181);
                }else if (returnCode.contains("030030")){
                    sendEmptyMsg(2182);
                }else if (returnCode.contains("030031")){
                    sendEmptyMsg(2183);
                }else if (returnCode.contains("030040")){
                    sendEmptyMsg(2184);
                }else if (returnCode.contains("030041")){
                    sendEmptyMsg(2185);
                }else if (returnCode.contains("030031")){
                    sendEmptyMsg(2183);
                }else if (returnCode.contains("020040")) {
                    sendEmptyMsg(2134);
				}else if (returnCode.contains("020045")) {
					sendEmptyMsg(2143);
				} else {
					sendEmptyMsg(2064);
				}
			} catch (JSONException e) {
				Logs.e(TAG, e.getMessage());
				sendEmptyMsg(2064);
			}
		}
	}
	
	private void sendEmptyMsg(int what){
		// Every message carries the NVR in obj. Nothing is sent when no handler was given.
		if (_handler != null)
			_handler.sendMessage(_handler.obtainMessage(what, _addNvr));
	}
}
