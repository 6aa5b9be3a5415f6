/*
 * Downloads the countries offered for registration and hands them to a Handler as a
 * List<RegisterCountry>. The constructor's isCHS flag chooses whether each entry gets the Chinese
 * or the English name, while code, zone and selectable are copied as strings. run() serialises all
 * instances through a class lock. Success and failure messages alike carry arg1 =
 * ICloudMethodID.QUERY_REGISTE_COUNTRY.
 */
package com.zendevo.foscamnvr.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.common.MessageCode;
import com.zendevo.foscamnvr.fscloud.CloudAPI;
import com.zendevo.foscamnvr.fscloud.ICloudMethodID;
import com.zendevo.foscamnvr.model.RegisterCountry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Get the country and area codes supported by the cloud server.
 */
public class GetCloudRegistCountry implements Runnable{

	private String TAG = "GetCloudRegistCountry";
	
	private Context _context;
	
	private Handler _handler = null;
	
	private boolean _ischs;
	
	public GetCloudRegistCountry(Context context,Handler handler,boolean isCHS){
		
		this._context = context;
		
		this._handler = handler;
		
		this._ischs = isCHS;
	}
	
	@Override
	public void run() {
		synchronized(GetCloudRegistCountry.class){
			getRegistCountry();
		}
	}
	
	private void getRegistCountry(){
		
		String strResult = CloudAPI.queryRegistCountry(this._context);
		if(TextUtils.isEmpty(strResult)){
			sendMsg(MessageCode.CLOUD_UNKNOW_ERR);
			return;
		}
		try {
			JSONObject json = new JSONObject(strResult);
			String returnCode = json.getString("errorCode");
			if(returnCode.equals("")){//如果请求成功
				JSONArray datas = json.getJSONArray("data");
				List<RegisterCountry> countrys = new ArrayList<RegisterCountry>();
				// Every element must have all five keys. One missing key throws, and the catch
				// below discards the partly built list and reports CLOUD_FAILED.
				for (int i = 0; i < datas.length(); i++) {
					JSONObject country = datas.getJSONObject(i);
					
					String code = country.getString("code");
					String enName = country.getString("enName");
					String chName = country.getString("chName");
					String zone = country.getString("zone");
					String selectable = country.getString("selectable");
					
					if(_ischs){
						countrys.add(new RegisterCountry(code, chName, zone, selectable));
					}else{
						countrys.add(new RegisterCountry(code, enName, zone, selectable));
					}
				}
				Message msg = new Message();
				msg.what = MessageCode.CLOUD_SUCCESS;
				msg.obj = countrys;
				msg.arg1 = ICloudMethodID.QUERY_REGISTE_COUNTRY;

				sendMsg(msg);
			}else {
				// Matching uses contains, so a code with 000099 anywhere in it counts as a system
				// error.
				if (returnCode.contains("000099")) { // 内部错误
					sendMsg(MessageCode.CLOUD_SYSTEM_ERROR);
				} else if (returnCode.contains("000006")) { // 参数错误
					sendMsg(MessageCode.CLOUD_INVALID_PARAMETER);
				} else if (returnCode.contains("009999")) {
					sendMsg(MessageCode.CLOUD_SERVICE_NOT_IMPLEMENT);
				} else {
					Logs.d(TAG, "其他的云服务返回码：" + returnCode);
					sendMsg(MessageCode.CLOUD_FAILED);
				}
			}
		} catch (Exception e) {
			// Exception is caught broadly, so JSON errors and runtime failures both become
			// CLOUD_FAILED.
			Logs.e(TAG, e.getMessage());
			sendMsg(MessageCode.CLOUD_FAILED);
		}
	}

	private void sendMsg(int what){
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = ICloudMethodID.QUERY_REGISTE_COUNTRY;
		if(_handler!=null){
			_handler.sendMessage(msg);
		}
	}
	
	/**
	 * The prepared message is sent unchanged, so the caller must set arg1 itself, as
	 * getRegistCountry does.
	 */
	private void sendMsg(Message msg){
		if(_handler!=null && msg!=null){
				_handler.sendMessage(msg);
		}
	}
}
