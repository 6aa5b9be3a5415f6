/*
 * Defines two separate sets of result codes. The int constants are the small numeric results
 * compared with ==. The String constants are six-digit cloud codes that must be compared with
 * equals on the exact text. Within the cloud set, each group shares leading digits, for example
 * account codes start with 020, authentication codes with 030 and subscription and tag codes with
 * 040. Several codes have near-identical meanings in different groups, so a check must name every
 * constant it means to catch.
 */
package com.zendevo.foscamnvr.fscloud;

public class CloudReturnCodes {
	
	/*NVR返回的返回码*/
	public static final int SUCC = 0;
	/**
	 * 0 is success and 1 a generic failure; 1 to 12 run consecutively.
	 */
	public static final int FAIL = 1;
	public static final int USERNAME_PASSWORD_ERR = 2;//用户名密码错误
	public static final int EXCEED_MAX_USER =3;
	public static final int NO_PERMISSION = 4;//无权限
	public static final int NO_SUPPORT=5;
	public static final int OUT_OF_BUFF = 6;//超出缓存
	public static final int PARAM_ERR = 7;
	public static final int UNKNOW_ERR = 8;
	public static final int NO_LOGIN = 9;
	public static final int OFFLINE = 10;
	public static final int ACCESS_DENY = 11;
	public static final int DATA_ERR = 12;
	/** 内存不足*/
	public static final int MEMERY_OUT = 21;
	public static final int MEMERY_SD_ALL_NOT_FIND = 22;
	/**
	 * SD_OUT is 20 but is declared after 21 and 22; none of 13 to 19 is defined here.
	 */
	public static final int SD_OUT = 20;

	 /**
	  * These three are far larger than the small codes above, so they cannot collide with them.
	  */
	 public static final int SEQUENTIAL_ERR = 265289728;
	public static final int IS_EXIT = 266338304;
	/** 超时 */
	public static final int TIME_OUT = 267386880;
	
	
	
	/**
	 * String codes keep their leading zeros: "000004" does not equal "4" or the int 4.
	 */
	public static final String FC_ACCESS_TOKEN_ERROR = "000004";

	public static final String FC_ACCESS_TOKEN_EXPIRED = "000009";

	/**
	 * In this set "000001" means success, while "000000" means not yet processed, unlike the int
	 * SUCC of 0.
	 */
	public static final String FC_UNPROCESS = "000000";

	public static final String FC_SUCCESS = "000001";

	public static final String FC_FAILED = "000002";

	public static final String FC_PROCESSING = "000003";

	/**
	 * Declared out of numeric order: 000005, then 000007 before 000006.
	 */
	public static final String FC_PARAMETER_EMPTY = "000005";

	public static final String FC_REFRESH_TOKEN_ERROR = "000007";

	public static final String FC_INVALID_PARAMETER = "000006";

	public static final String FC_JSON_FORMAT_ERROR = "000008";

	public static final String FC_NO_PERMISSIONS = "000010";

	public static final String FC_AUTH_CERTIFICATION_FAILED = "000011";

	public static final String FC_TEMP_TOKEN_ERROR = "000012";

	public static final String FC_CAPTCHA_ERROR = "000013";

	/**
	 * System error 000099 and system upgrade 000066 lie outside the 000000–000012 run.
	 */
	public static final String FC_SYSTEM_ERROR = "000099";

	public static final String FC_SYSTEM_UPGRADE = "000066";

	// HTTP REQUEST协议相关错误
	public static final String FC_HTTP_CONTENT_TYPE_IMPROPER = "001001";

	/**
	 * HTTP protocol errors use the 001 prefix.
	 */
	public static final String FC_HTTP_REQUEST_MODE_IMPROPER = "001002";

	// IP连接相关错误
	public static final String FC_CONNECT_FAILED = "003302";

	/**
	 * Connection, file and database errors all share the 003 prefix, split by the next digits
	 * (302, 401, 501, 301).
	 */
	public static final String FC_CLASSNOTFOUNDEXCEPTION = "003501";

	// 系统特异性错误
	public static final String FC_SERVICE_NOT_IMPLEMENT = "009999";

	/**
	 * System-specific codes count down from 009999.
	 */
	public static final String FC_SYSTEM_BUSY = "009998";

	public static final String FC_SERVICE_NOREPONSE = "009997";

	public static final String FC_SUBMISSION_PROCESSING = "009996";

	// 文件相关错误
	public static final String FC_IOEXCEPTION = "003401";

	// 数据库相关错误
	public static final String FC_SQLEXCEPTION = "003301";

	/********************************************************** 邮件 *************************************************************/
	public static final String FC_EMAIL_SUCCESS = "002500";

	/**
	 * FC_EMAIL_FAILED and FC_EMAIL_SEND_ERROR share "002501", so a reply matching one always
	 * matches the other and the two cannot be told apart.
	 */
	public static final String FC_EMAIL_FAILED = "002501";

	public static final String FC_EMAIL_SEND_ERROR = "002501";

	public static final String FC_EMAIL_SUBJECT_EMPTY = "002502";

	public static final String FC_EMAIL_MESSAGE_EMPTY = "002503";

	/********************************************************** 验证相关错误 *************************************************************/
	public static final String FC_AUTH_ACCESSTOKEN_NOT_MATCH = "030040";

	/**
	 * Distinct from FC_ACCESS_TOKEN_EXPIRED ("000009"); a check against one will not match the
	 * other.
	 */
	public static final String FC_AUTH_ACCESSTOKEN_EXPIRED = "030041";

	public static final String FC_AUTH_APPKEY_NOT_EXISTS = "030010";

	public static final String FC_AUTH_APPSECRET_NOT_MATCH = "030020";

	public static final String FC_AUTH_OPENID_NOT_EXISTS = "030030";

	public static final String FC_AUTH_OPENID_NOT_MATCH = "030031";

	/**
	 * The refresh-token codes run 030050 for a mismatch and 030051 for expiry, declared here in
	 * reverse order.
	 */
	public static final String FC_AUTH_REFRESHTOEKN_EXPIRED = "030051";

	public static final String FC_AUTH_REFRESHTOEKN_NOT_MATCH = "030050";

	public static final String FC_AUTH_USERNAME_NOT_EXISTS = "030060";

	/**
	 * These overlap in meaning with the 0200xx account codes below, but they use different values.
	 */
	public static final String FC_AUTH_PASSWORD_NOT_MATCH = "030061";

	public static final String FC_AUTH_API_HAS_NOT_BE_AUTHORIZED = "030070";

	public static final String FC_AUTH_USER_ACCOUNT_HAS_NOT_BE_ACTIVATED = "030080";

	/********************************************************** 账户相关错误 *************************************************************/

	public static final String FC_ACCOUNT_USERNAEM_NOT_EXISTS = "020010";

	/**
	 * 020011 is an existing user name and 020012 one that is also activated, so a caller testing
	 * only 020011 misses the activated case.
	 */
	public static final String FC_ACCOUNT_USERNAME_ALREADY_EXISTS = "020011";

	public static final String FC_ACCOUNT_USERNAME_ALREADY_EXISTS_AND_ACTIVATED = "020012";

	public static final String FC_ACCOUNT_USERID_NOT_EXISTS = "020020";

	public static final String FC_ACCOUNT_PASSWORD_NOT_MATCH = "020030";

	public static final String FC_ACCOUNT_USER_IPC_SETTING_ALREADY_EXISTS = "020040";

	public static final String FC_ACCOUNT_USER_IPC_SETTING_NOT_EXISTS = "020041";

	public static final String FC_ACCOUNT_THE_IPC_HAS_BEEN_ADDED_BY_OTHERS = "020045";

	public static final String FC_ACCOUNT_USER_INVITATION_CODE_INVALID = "020050";

	public static final String FC_ACCOUNT_USER_RESET_PASSWORD_CODE_INVALID = "020060";

	/**
	 * Activation states are 020080 not activated and 020081 already activated, with 020070 an
	 * invalid activation code declared between them.
	 */
	public static final String FC_ACCOUNT_NOT_ACTIVATED = "020080";

	public static final String FC_ACCOUNT_USER_ACTIVATION_CODE_INVALID = "020070";

	public static final String FC_ACCOUNT_ALREADY_ACTIVATED = "020081";

	/**
	 * 020062 marks too many wrong reset-code tries, separate from 020060 for an invalid code.
	 */
	public static final String FC_ACCOUNT_USER_RESET_PASSWORD_CODE_WRONG_TOO_MANY_TIMES = "020062";

	/********************************************************** 项目一的结果代号 *************************************************************/
	public static final String PT_ONLINE_DISK_EXCEPTION = "010001";

	/**
	 * Duplicate-name and online-disk codes share the 0100 prefix, and firmware link codes use
	 * 01012x.
	 */
	public static final String PT_DUPLICATE_NAME = "010002";
	
	
	/********************************************************    固件错误      ********************************************************************/
	// 固件链接不存在
	public static final String PT_FIRMWARE_LINK_NOT_EXISTS = "010120";

	// APP版本太低
	public static final String PT_FIRMWARE_LINK_APP_VERSION_TOO_LOW = "010121";

	// 固件版本太低
	public static final String PT_FIRMWARE_LINK_SYSTEM_VERSION_TOO_LOW = "010122";
	
	// 该APP使用的固件版本已经存在
	public static final String PT_FIRMWARE_VERSION_DUPLICATE = "010123";
	
	/********************************************************    IPC被订阅错误      ********************************************************************/

	public static final String FC_IPC_ALREADY_SUBSCRIBED_BY_OTHER = "040101";

	/**
	 * 040101 is subscribed by another user, 040102 not subscribed and 040103 subscribed by the
	 * caller.
	 */
	public static final String FC_IPC_NOT_SUBSCRIBED = "040102";

	public static final String FC_IPC_ALREADY_SUBSCRIBED_BY_SELF = "040103";
	
	/********************************************************	标签	********************************************************************/
	
	public static final String FC_USER_TAG_ALREADY_EXISTS = "040201";

	/**
	 * Tag codes use the 0402 prefix, next to the 0401 subscription codes.
	 */
	public static final String FC_USER_TAG_NOT_EXISTS = "040202";



}
