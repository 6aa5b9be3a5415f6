/*
 * String helpers for blank checks, trimming of ASCII spaces, full-width spaces and CRLF, MD5 hex
 * digests, C-style terminator cutting, and joining text with Android resources. md5encoding shares
 * one lazily created MessageDigest across calls, which is why it is synchronized.
 */
package com.zendevo.foscamnvr.util;

import android.content.Context;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {
	private static MessageDigest digest = null;

	/**
	 * 判断是否是空字符串
	 * 
	 * @param arg
	 *            被判断的字符串
	 * @return 跟是空，或者里面只有空格，都返回true
	 */
	public static boolean isBlank(String arg) {
		return arg == null || "".equals(arg.trim());
	}

	public static int getByteLen(String str) {
		// Uses the platform default charset, so the count depends on the device encoding.
		return str.getBytes().length;
	}

	public static String trim(String args) {
		return (args == null ? "" : (args = trimEnd(trimBegin(args.trim()))));
	}

	private static String trimBegin(String baseStr) {
		// Recurses, removing one leading space, full-width space or CRLF at a time until none
		// remain.
		if (baseStr.startsWith(" ") || baseStr.startsWith("　")) {
			baseStr = trimBegin(baseStr.substring(1));
		} else if (baseStr.startsWith("\r\n")) {
			baseStr = trimBegin(baseStr.substring(2));
		}
		return baseStr;
	}

	private static String trimEnd(String baseStr) {
		if (baseStr.endsWith(" ") || baseStr.endsWith("　")) {
			baseStr = trimEnd(baseStr.substring(0, baseStr.length() - 1));
		} else if (baseStr.endsWith("\r\n")) {
			baseStr = trimEnd(baseStr.substring(0, baseStr.length() - 2));
		}
		return baseStr;
	}

	/**
	 * MD5加密组件
	 * 
	 * @param data
	 *            加密的数据
	 * @return String 加密后的数据
	 */
	public static final synchronized String md5encoding(String data) {
		String strReturn = "";
		if (data != null && !data.equals("")) {
			// Created on first use and kept; digest() resets it after each call, so the next call
			// starts fresh.
			if (digest == null) {
				try {
					digest = MessageDigest.getInstance("MD5");
				} catch (NoSuchAlgorithmException nsae) {
					nsae.printStackTrace();
				}
			}
			// Null or empty input returns "" without hashing; the bytes come from the platform
			// default charset.
			digest.update(data.getBytes());
			strReturn = encodeHex(digest.digest());
		}
		return strReturn;
	}

	// 按字节键值转换成字符串
	public static final String encodeHex(byte[] bytes) {
		StringBuffer buf = new StringBuffer(bytes.length * 2);
		int i;
		for (i = 0; i < bytes.length; i++) {
			// Masking with 0xff turns signed bytes into 0..255, e.g. -1 becomes ff. Values below
			// 0x10 get a leading 0, so each byte is two lowercase hex digits, e.g. 10 gives 0a.
			if (((int) bytes[i] & 0xff) < 0x10) {
				buf.append("0");
			}
			buf.append(Long.toString((int) bytes[i] & 0xff, 16));
		}
		return buf.toString();
	}

	// 处理C字符串系列
	public static final String getCTrimString(String str) {
		String string = str;
		String rtn = "";
		char[] charArray = string.toCharArray();
		int sLength = string.length();
		// Stops at the first CRLF (keeping the \r), \n or \0 that starts before the last
		// character; e.g. "ab\0cd" gives "ab". If none is found, including when the only
		// terminator is the last char, the result is "".
		for (int i = 0; i < sLength - 1; i++) {
			if (charArray[i] == '\r' && charArray[i + 1] == '\n') {
				rtn = string.substring(0, i + 1);
				break;
			} else if (charArray[i] == '\n') {
				rtn = string.substring(0, i);
				break;
			} else if (charArray[i] == '\0') {
				rtn = string.substring(0, i);
				break;
			}
		}
		return rtn;
	}

	public static final String getJointStr(Context context, int resId1,
			String variableStr, int resId2) {
		return context.getResources().getString(resId1) + variableStr
				+ context.getResources().getString(resId2);
	}

	/**
	 * 按分隔符拆分，每段后加换行拼成新串
	 * 
	 * @param date
	 * @param separator
	 * @return
	 */
	public static final String split2NewStr(String date, String separator) {
		String reslut = "";
		if (!TextUtils.isEmpty(date)) {
			// separator is a regular expression, and trailing empty pieces are dropped; "a,b" with
			// "," gives "a\r\nb\r\n".
			String dateArr[] = date.split(separator);
			for (String dateStr : dateArr) {
				reslut = reslut + dateStr + "\r\n";
			}
			return reslut;
		}
		return reslut;
	}

	public static final String joinStrFromXML(Context context, int resId,
			String value) {
		// The resource string serves as the format pattern, with value filling its placeholder.
		return String.format(context.getResources().getString(resId), value);
	}

}
