/*
 * Keeps session values as mutable static fields shared process-wide.
 */
package com.zendevo.foscamnvr.fscloud;

public class CloudData {
	public static String accessToken, refreshToken;
	public static int expiresIn;
	public static String openId;
	public static String clientId;
}
