/*
 * Defines the integer codes shared by cloud-server replies, native NVR callbacks and in-app
 * Handler messages, so one number can travel as a Message.what or be compared with a server error
 * code. Codes are grouped by base: cloud errors from 2060, account and authorisation errors from
 * 2130, and business actions from 2200. Player, firmware and UI events use literal values in the
 * 2000 range and from 2260 to 2284. None of the values shown coincide, which matters because a
 * switch on msg.what cannot tell two equal codes apart.
 */
package com.zendevo.foscamnvr.common;

public class MessageCode {

	/**
	 * Base for account codes at offsets 0 to 13 (2130 to 2143) and authorisation codes at offsets
	 * 50 to 61 (2180 to 2191).
	 */
	private static final int CLOUD_ACCOUNT_BASE = 2130;

	// 云存相关错误码 --------begin--------------
	private static final int CLOUD_BASE = 2060;

	/**
	 * CLOUD_BASE is 2060, so CLOUD_FAILED is 2064 and offsets 0 to 30 span 2060 to 2090; the
	 * declarations are not in offset order. CLOUD_GET_VERSION_CODE_SUCCESS adds 224 and lands at
	 * 2284, well outside that span.
	 */
	public static final int CLOUD_FAILED = CLOUD_BASE + 4;
	public static final int CLOUD_PROCESSING = CLOUD_BASE + 5;
	public static final int CLOUD_SUCCESS = CLOUD_BASE + 3;
	public static final int CLOUD_UNKNOW_ERR = CLOUD_BASE + 0;
	public static final int CLOUD_UNPROCESS = CLOUD_BASE + 2;
	public static final int CLOUD_QUERYDEVICE_SUCCESS = CLOUD_BASE + 1;
	public static final int CLOUD_PARAMETER_EMPTY = CLOUD_BASE + 7;
	public static final int CLOUD_INVALID_PARAMETER = CLOUD_BASE + 8;
	public static final int CLOUD_REFRESH_TOKEN_ERROR = CLOUD_BASE + 9;
	public static final int CLOUD_JSON_FORMAT_ERROR = CLOUD_BASE + 10;
	public static final int CLOUD_ACCESS_TOKEN_EXPIRED = CLOUD_BASE + 11;
	public static final int CLOUD_NO_PERMISSIONS = CLOUD_BASE + 12;
	public static final int CLOUD_AUTH_CERTIFICATION_FAILED = CLOUD_BASE + 13;
	public static final int CLOUD_TEMP_TOKEN_ERROR = CLOUD_BASE + 14;
	public static final int CLOUD_CAPTCHA_ERROR = CLOUD_BASE + 15;
	public static final int CLOUD_SYSTEM_ERROR = CLOUD_BASE + 16;
	public static final int CLOUD_HTTP_CONTENT_TYPE_IMPROPER = CLOUD_BASE + 17;
	public static final int CLOUD_HTTP_REQUEST_MODE_IMPROPER = CLOUD_BASE + 18;
	public static final int CLOUD_EMAIL_SUCCESS = CLOUD_BASE + 19;
	public static final int CLOUD_EMAIL_FAILED = CLOUD_BASE + 20;
	public static final int CLOUD_EMAIL_SUBJECT_EMPTY = CLOUD_BASE + 21;
	public static final int CLOUD_EMAIL_MESSAGE_EMPTY = CLOUD_BASE + 22;
	public static final int CLOUD_SQLEXCEPTION = CLOUD_BASE + 23;
	public static final int CLOUD_ACCESS_TOKEN_ERROR = CLOUD_BASE + 6;
	
	public static final int CLOUD_CONNECT_FAILED = CLOUD_BASE + 24;
	public static final int CLOUD_IOEXCEPTION = CLOUD_BASE + 25;
	public static final int CLOUD_CLASSNOTFOUNDEXCEPTION = CLOUD_BASE + 26;
	public static final int CLOUD_SUBMISSION_PROCESSING = CLOUD_BASE + 27;
	public static final int CLOUD_SERVICE_NOREPONSE = CLOUD_BASE + 28;
	public static final int CLOUD_SYSTEM_BUSY = CLOUD_BASE + 29;
	public static final int CLOUD_SERVICE_NOT_IMPLEMENT = CLOUD_BASE + 30;


	// 获取最新版本CODE
	public static final int CLOUD_GET_VERSION_CODE_SUCCESS = CLOUD_BASE + 224;
	

	// 云存相关错误码 --------end--------------
	public static final int DRAW_FIRST_BITMAP_SUCC = 2000 + 4;
	/**
	 * Player, device and firmware events use 2000 plus an inline offset rather than a named base,
	 * covering 2000 to 2008, 2020 to 2021 and 2040 to 2045.
	 */
	public static final int GET_IPC_UPGRADE_FIRMWARE_FAIL = 2000 + 43;

	public static final int GET_IPC_UPGRADE_FIRMWARE_SUCC = 2000 + 42;

	public static final int GET_UPGRADE_FIRMWARE_FAIL = 2000 + 41;

	public static final int GET_UPGRADE_FIRMWARE_SUCC = 2000 + 40;

	public static final int CGI_GET_USER_P2P_INFO = 2000 + 2;
	public static final int MSG_IPC_UPGRADE_FAIL = 2000 + 45;
	public static final int MSG_IPC_UPGRADE_SUCC = 2000 + 44;
	public static final int MSG_OPEN_VIDEN = 2000 + 5;
	public static final int NVR_CGI_GET_DEV_INFO = 2000 + 1;
	public static final int NVR_INIT_INFO_COMPATIBLE_EVENT = 2000 + 3;
    public static final int MSG_PLAYBACK_SEARCH_END_INFO = 2000 + 20;
    public static final int PLAY_BACK_DRAW_FIRST_BITMAP_SUCC = 2000 + 21;
	
	/**
	 * NVR_LOGIN is 2000; ObservationHandler treats a message with this code as the login reply and
	 * reads its result from arg1.
	 */
	public static final int NVR_LOGIN = 2000 + 0;

	public static final int OTHER_DELETE_PHOTO = 2000 + 6;

	public static final int OTHER_DELETE_VIDEO = 2000 + 7;
	public static final int OTHER_GOTO_PHOTO_BROWSER = 2000 + 8;
	/**
	 * Offset 160 puts this at 2160, between the account block at 2130 and the authorisation block
	 * at 2180, without overlapping either.
	 */
	public static final int OTHER_DROP_DOWN_LIST_ITEMCLICK = 2000 + 160;

	// 用户名不存在;
	public static final int CLOUD_ACCOUNT_USERNAEM_NOT_EXISTS = CLOUD_ACCOUNT_BASE + 0;
	// 用户名已存在;
	public static final int CLOUD_ACCOUNT_USERNAME_ALREADY_EXISTS = CLOUD_ACCOUNT_BASE + 1;
	// 密码错误，用户存在，密码不匹配;
	public static final int CLOUD_ACCOUNT_PASSWORD_NOT_MATCH = CLOUD_ACCOUNT_BASE + 3;
	// 错误的验证码，密码重置时的验证码;
	public static final int CLOUD_ACCOUNT_USER_RESET_PASSWORD_CODE_INVALID = CLOUD_ACCOUNT_BASE + 7;
	// 用户名与此IPC先前已经绑定关系;
	public static final int CLOUD_ACCOUNT_USER_IPC_SETTING_ALREADY_EXISTS = CLOUD_ACCOUNT_BASE + 4;
	// 用户名与此IPC先前不是绑定关系;
	public static final int CLOUD_ACCOUNT_USER_IPC_SETTING_NOT_EXISTS = CLOUD_ACCOUNT_BASE + 5;
	/**
	 * Account offsets are declared out of order but together fill 2130 to 2143 with no gaps.
	 */
	public static final int CLOUD_ACCOUNT_USER_INVITATION_CODE_INVALID = CLOUD_ACCOUNT_BASE + 6;
	// 错误的验证码，激活时的验证码 ;
	public static final int CLOUD_ACCOUNT_USER_ACTIVATION_CODE_INVALID = CLOUD_ACCOUNT_BASE + 8;
	public static final int CLOUD_ACCOUNT_NOT_ACTIVATED = CLOUD_ACCOUNT_BASE + 9;
	public static final int CLOUD_ACCOUNT_USERID_NOT_EXISTS = CLOUD_ACCOUNT_BASE + 2;
	// FC 应用层错误码，密码重置时输入验证码不匹配的次数,到3次后，这个密码的时效无效，需要重新申请新的
	public static final int CLOUD_FC_ACCOUNT_USER_RESET_PASSWORD_CODE_WRONG_TOO_MANY_TIMES = 2111;
	public static final int CLOUD_ACCOUNT_ALREADY_ACTIVATED = CLOUD_ACCOUNT_BASE + 10;
	// 用户名已存在，此用户名已被激活，未绑定过的设备。;
	public static final int CLOUD_ACCOUNT_USERNAME_ALREADY_EXISTS_AND_ACTIVATED = CLOUD_ACCOUNT_BASE + 12;
	// 邮件发送失败。applekey无效。;
	public static final int CLOUD_EMAIL_SEND_ERROR = CLOUD_ACCOUNT_BASE + 11;
	// 此设备已被其他用户成功绑定。;
	public static final int CLOUD_ACCOUNT_THE_IPC_HAS_BEEN_ADDED_BY_OTHERS = CLOUD_ACCOUNT_BASE + 13;
	
	//用户层提示信息
	public static final int  CLOUD_AUTH_APPKEY_NOT_EXISTS= CLOUD_ACCOUNT_BASE + 50;
	public static final int  CLOUD_AUTH_APPSECRET_NOT_MATCH = CLOUD_ACCOUNT_BASE + 51;
	public static final int  CLOUD_AUTH_OPENID_NOT_EXISTS = CLOUD_ACCOUNT_BASE + 52;
	public static final int  CLOUD_AUTH_OPENID_NOT_MATCH  = CLOUD_ACCOUNT_BASE + 53;
	public static final int  CLOUD_AUTH_ACCESSTOKEN_NOT_MATCH = CLOUD_ACCOUNT_BASE + 54;
	public static final int CLOUD_AUTH_ACCESSTOKEN_EXPIRED = CLOUD_ACCOUNT_BASE+55;
	public static final int CLOUD_AUTH_REFRESHTOEKN_NOT_MATCH = CLOUD_ACCOUNT_BASE+56;
	public static final int CLOUD_AUTH_REFRESHTOEKN_EXPIRED = CLOUD_ACCOUNT_BASE+57;
	
	public static final int CLOUD_AUTH_USERNAME_NOT_EXISTS = CLOUD_ACCOUNT_BASE+58;
	public static final int CLOUD_AUTH_PASSWORD_NOT_MATCH = CLOUD_ACCOUNT_BASE+59;
	public static final int CLOUD_AUTH_API_HAS_NOT_BE_AUTHORIZED = CLOUD_ACCOUNT_BASE+60;
	public static final int CLOUD_AUTH_USER_ACCOUNT_HAS_NOT_BE_ACTIVATED = CLOUD_ACCOUNT_BASE+61;

	/**
	 * 2110 and the literal 2111 above start a 2110 to 2115 block of server-returned codes, placed
	 * between the cloud range ending at 2090 and the account base at 2130.
	 */
	public static final int FC_SYSTEM_UPGRADE = 2110;
	
	public static final int CLOUD_PT_FIRMWARE_LINK_NOT_EXISTS = 2112;//后台返回,平台固件链接不存在
	public static final int CLOUD_PT_FIRMWARE_LINK_APP_VERSION_TOO_LOW = 2113;//后台返回,平台固件链接适用的APP版本中大于该APP的版本
	public static final int CLOUD_PT_FIRMWARE_LINK_SYSTEM_VERSION_TOO_LOW = 2114;//后台返回,平台固件链接适用的系统版本中大于该系统的版本
	public static final int CLOUD_PT_FIRMWARE_VERSION_DUPLICATE = 2115;//后台返回,平台固件版本重复

	/**
	 * Playback control uses 2200 to 2204, and video, audio and traffic messages use 2240 to 2248.
	 */
	private static final int BUSINESS_BASE = 2200;
	/*
	 * 触发的业务逻辑
	 */
	// 从暂停恢复回放.
	public static final int MSG_RESUME_PLAYBACK = BUSINESS_BASE + 0;
	// 设置成暂停回放
	public static final int MSG_PAUSE_PLAYBACK = BUSINESS_BASE + 1;
	
	public static final int MSG_CLOSE_PLAYBACK = BUSINESS_BASE + 3;
	public static final int MSG_SEEK_PLAYBACK = BUSINESS_BASE + 4;
    
	
	/**
	 * Offsets 40 to 48 give 2240 to 2248; MSG_CALC_TRAFFIC below takes 2242, between the
	 * open-video codes and the audio codes.
	 */
	public static final int MSG_OPEN_VIDEO_SUCC = BUSINESS_BASE + 40;
	public static final int MSG_OPEN_VIDEO_FAIL = BUSINESS_BASE + 41;
	//开启音频
	public static final int MSG_OPEN_AUDIO = BUSINESS_BASE + 44;
	//关闭音频
	public static final int MSG_CLOSE_AUDIO = BUSINESS_BASE + 45;

	public static final int MSG_OPEN_RECODE_VIDEO = BUSINESS_BASE + 46;

	public static final int MSG_CLOSE_RECODE_VIDEO = BUSINESS_BASE + 47;

	public static final int MSG_CLOSE_VIDEO_SUCC = BUSINESS_BASE + 48;

	public static final int MSG_CALC_TRAFFIC = BUSINESS_BASE + 42;
	


	//开始录像
	public static final int MSG_START_RECORD = 2260;
	/**
	 * Recording and firmware-check codes are literals from 2260 to 2265 rather than BUSINESS_BASE
	 * offsets.
	 */
	public static final int MSG_STOP_RECORD = 2261;
	

	//检查固件升级
	//有新版本
	public static final int UPGRADE_FIRMWARE_LATEST = 2262;
	//最新版本
	public static final int UPGRADE_FIRMWARE_ANCIENT = 2263;

	/**
	 * These two continue the firmware-check block at 2264 and 2265.
	 */
	public static final int UPGRADE_FIRMWARE_URLERR = 2264;
	public static final int UPGRADE_FIRMWARE_PARAM_ERROR = 2265;

	/**
	 * 切换码流回调
	 */
	public static final int MSG_CHANDE_RESOLUTION = 2281;
	/**
	 * 2280 to 2283 are callbacks for resolution switching, screen switching, playback and
	 * snapshots. 2284 is already taken by CLOUD_GET_VERSION_CODE_SUCCESS, so a new code here must
	 * avoid it.
	 */
	public static final int MSG_GET_SNAP_PICTURE = 2283;
	/**
	 * 切换轮播
	 */
	public static final int MSG_CHANDE_SCREEN = 2280;
	
	/**
	 * 回放
	 */
	public static final int MSG_CHANDE_PLAYBACK = 2282;
	
}
