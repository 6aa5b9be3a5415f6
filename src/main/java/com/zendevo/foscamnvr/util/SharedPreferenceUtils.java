/*
 * Stores and reads app settings in the private SharedPreferences file "zendevo_nvr".
 * save2preference writes several typed pairs in one commit, putInt writes one integer, and the
 * getters read values back with a default.
 */
package com.zendevo.foscamnvr.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {

	
	/**
	 * Pairs keyArr[i] with valueArr[i], so keyArr must be at least as long as valueArr. Returns
	 * false for a null context or any exception, such as a null value or a short key array.
	 */
	public static boolean save2preference(Context context, String[] keyArr,Object[] valueArr) {
		boolean isSucc = false;
		try {
			if (context != null) {
				SharedPreferences preferences = context.getSharedPreferences(
						"zendevo_nvr", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				String cName;
				for (int i=0;i<valueArr.length;i++) {
					// Dispatch goes by the runtime simple class name, e.g. an Integer 5 is stored
					// with putInt. A Double or any other type ends the call with false before
					// commit, so none of that call's pairs are saved.
					cName = valueArr[i].getClass().getSimpleName();
					if (cName.equals("String")) {
						editor.putString(keyArr[i], valueArr[i].toString());
					} else if (cName.equals("Integer")) {
						editor.putInt(keyArr[i],
								Integer.parseInt(valueArr[i].toString()));
					} else if (cName.equals("Float")) {
						editor.putFloat(keyArr[i],
								Float.parseFloat(valueArr[i].toString()));
					} else if (cName.equals("Boolean")) {
						editor.putBoolean(keyArr[i],
								Boolean.parseBoolean(valueArr[i].toString()));
					} else if (cName.equals("Long")) {
						editor.putLong(keyArr[i],
								Long.parseLong(valueArr[i].toString()));
					} else {
						return false;
					}
				}
				// commit writes synchronously; isSucc becomes true once commit is reached, without
				// checking the boolean it returns.
				editor.commit();
				isSucc = true;
			}
		} catch (Exception e) {
		}
		return isSucc;
	}
	
	/**
	 * The getters read the same "zendevo_nvr" file the writers use. Unlike the writers, they throw
	 * on a null context.
	 */
	public static String getString(Context context, String key,String defValue) {
		SharedPreferences sp = context.getSharedPreferences(
				"zendevo_nvr", Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}
	
	public static Boolean getBoolean(Context context, String key,Boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences(
				"zendevo_nvr", Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}

	public static int getInt(Context context, String key,int defValue) {
		SharedPreferences sp = context.getSharedPreferences(
				"zendevo_nvr", Context.MODE_PRIVATE);
		return sp.getInt(key, defValue);
	}
	/**
	 * The int default is widened to long before the lookup.
	 */
	public static long getLong(Context context, String key,int defValue) {
		SharedPreferences sp = context.getSharedPreferences(
				"zendevo_nvr", Context.MODE_PRIVATE);
		return sp.getLong(key, defValue);
	}
	public static void putInt(Context context, String key,int keyValue) {
		// A null context makes this a silent no-op.
		if(context != null){
			SharedPreferences sp = context.getSharedPreferences("zendevo_nvr", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor= sp.edit();
			editor.putInt(key, keyValue);
			editor.commit();
		}
	}
	
}
