/*
 * Holds the key strings used to read and write fields of the JSON exchanged with the cloud service
 * and devices, such as replies, offline messages, tokens, device, user, country, app version and
 * push records. Each constant is only a name and nothing here parses JSON, so callers pair a key
 * with the object it belongs to. Several constants share one key string, so the same key means
 * different things in different objects.
 */
package com.zendevo.foscamnvr.common;

public class JsonKey {
	/**
	 * Reply envelope: the status code is read from "errorCode", the payload from "data" and the
	 * failure text from "failureDetails".
	 */
	public static final String returnCode			= "errorCode";
	public static final String returnData			= "data";
	public static final String returnDesc			= "failureDetails";
	public static final String status				= "status";
	
	/**
	 * Same key string as returnData, so an offline-message payload is read from the reply's
	 * ordinary "data" field.
	 */
	public static final String offlineMsg								= "data";
	public static final String offlineMsgContent					= "content";
	/**
	 * offlineMsgTimeNew reads "msgTime2" while offlineMsgTime reads "msgTime"; they are two
	 * separate fields of a message.
	 */
	public static final String offlineMsgTimeNew					= "msgTime2";
	public static final String offlineMsgTime							= "msgTime";
	public static final String offlineMsgList							= "list";

    public final static String accessToken ="accessToken";
	public final static String refreshToken ="refreshToken";
	public final static String openId 			="openId";

	
	//get user devices
	public static final String recodeList="recordList";
	public static final String dateList ="dateList";
	
	//add device 
	public static final String devDesc ="devDesc";
	public static final String devName ="devName";
	public static final String subscribed ="subscribed";
	public static final String productType ="productType";
	public static final String conType ="conType";
	public static final String addType ="addType";
	public static final String isSupportRecode = "isSupportRecode";
	/**
	 * The key string is all lower case ("hasusertag"), unlike the constant name, so a text search
	 * for the key itself must use the lower-case form.
	 */
	public static final String hasUserTag = "hasusertag";
	public static final String storeTag = "storeTag";
	public static final String area = "area";

	public static final String sendMsgUrl = "sendMsgUrl";
	public static final String subSign = "subsign";
	public static final String url = "url";
	/**
	 * Holds the same key as url, so either constant reads the same field.
	 */
	public static final String URL = "url";
	public static final String errorMsg = "errorMsg";
	
	//new bean
	public static final String user = "user";
	public static final String zone = "zone";
	
	//cloud camera info collection
	public static final String ipWithPort="ipWithPort";
	
	public static final String ip = "ip";
	public static final String port = "port";
	public static final String ctime = "ctime";
	/**
	 * The key is "additionalInfo", not "ipcInfo".
	 */
	public static final String ipcInfo = "additionalInfo";
	public static final String mac = "mac";
	public static final String success = "success";
	public static final String exists = "exists";
	public static final String yes = "yes";
	public static final String ddnsWithPort = "ddnsWithPort";
	public static final String tag = "tag";
	public static final String ddns ="ddns";
	
	//other
    public static final String expiresIn = "expiresIn";
    public static final String ipcMac = "ipcMac";
    public static final String uid = "uid";
    public static final String address="address";
    
    //user Json
    public static final String userName="username";
    public static final String password="password";
    public static final String appIsNecessary = "necessary";
    /**
     * "code" and "name" are also used by countryCode and name, so which meaning applies depends on
     * whether an app-version, country or user object is being read.
     */
    public static final String appVdersionCode = "code";
    public static final String appVdersionName = "name";
    public static final String appVdersionDesc = "desc";
    public static final String appVersion="appVersion";
    
    //country Json
    public static final String countrySelectable = "selectable";
    public static final String countryCode = "code";
    public static final String countryEnName = "enName";
    public static final String countryChName = "chName";
    
    //push notification related
    public static final String pushToken 				= "sign";
    public static final String pushExpire 			= "expire";
    public static final String pushVideoUrl 		= "recordUrl";
    
  

	/**
	 * The camera identifier is read from the plain "id" key.
	 */
	public final static String ipcID 			="id";
	public final static String cameraLoginReturn	="cameraloginreturn";
	

	//storeUrl
	public static final String storeUrl = "storeUrl";

	/*user*/
	public final static String ddnsPort = "ddnsPort";
	public final static String name = "name";
    public final static String phoneNo = "phoneNo";
    public final static String mediaType = "mediaType";
    public final static String mediaPort = "mediaPort";
	
}
