/*
 * Wraps the native FosCryptJNI DES calls that turn a string into an encrypted string and back,
 * with the result written into a StrDesData holder.
 */
package com.zendevo.foscamnvr.util;

import com.daltavia.crypt.FosCryptJNI;
import com.daltavia.crypt.StrDesData;
import com.zendevo.foscamnvr.common.Logs;

public class CodeCipher {
	private static String TAG = "CodeCipher";

	public static String encrypt(String  srcData){
		String secStr ="";
		try {
			StrDesData desData = new StrDesData();
			int enVal = FosCryptJNI.FosDesEnCrypt(srcData, desData, srcData == null ? 0 : srcData.length());
			// Only a positive return counts as success; any other value or an exception makes
			// encrypt return an empty string.
			if(enVal>0){
				return desData.str;
			}

		} catch (Exception e) {
			Logs.e(TAG, "\u9354\u72b2\u7611\u6fb6\u8fab\u89e6\u951b\ufffd" + e.getMessage());
		}
		return secStr;
	}
	public static String decrypt(String strSrc){
		try {
			StrDesData desData = new StrDesData();
			// A null strSrc throws here and is caught, so decrypt returns an empty string, as it
			// does for a non-positive result.
			int val = FosCryptJNI.FosDesDeCrypt(strSrc, desData, strSrc.length());
			if(val>0){
				return desData.str;
			}
		} catch (Exception e) {
			Logs.e(TAG, "\u7459\uff45\u7611\u6fb6\u8fab\u89e6\u951b\ufffd" + e.getMessage());
		}
		return "";
	}

}
