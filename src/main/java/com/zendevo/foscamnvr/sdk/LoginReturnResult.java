package com.zendevo.foscamnvr.sdk;

/**
 * 登陆后，在SDK回调中返回重要返回值
 * 
 */
public class LoginReturnResult {
	
	/**
	 * 操作返回结果：参数错误
	 */
	public static final int USER_OPERATOR_RESULT_PARAM_ERR = -1;
	/**
	 * 操作返回结果：系统超过最大用户数,
	 */
	public static final int USER_OPERATOR_RESULT_EXCEED_MAX_USR = -2;
	
	/**
	 * 操作返回结果：用户名错误
	 */
	public static final int USER_OPERATOR_RESULT_USR_NOT_FOUND = -3;
	/**
	 * 操作返回结果：密码错误
	 */
	public static final int USER_OPERATOR_RESULT_PASSWORD_ERR = -4;
	/**
	 * 操作返回结果：拒绝访问
	 */
	public static final int USER_OPERATOR_RESULT_ACCESS_DENY = -5;
	/**
	 * 操作返回结果：未知错误
	 */
	public static final int USER_OPERATOR_RESULT_FAIL_UNKNOWN = -6;
	/**
	 * 操作返回结果：密码为空
	 */
	public static final int USER_OPERATOR_RESULT_PASSWORD_NULL = -7;
	/**
	 * 操作返回成功
	 */
	public static final int USER_OPERATOR_RESULT_SUCCESS = 0;

}
