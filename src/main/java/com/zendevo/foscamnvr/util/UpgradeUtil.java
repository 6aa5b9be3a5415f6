/*
 * Static helpers for firmware upgrade decisions: they test ability flags on an NVRInfo, pick and
 * compare dotted version strings, and turn a JSON array of upgrade entries into UpgradeLink
 * objects. Version work goes through getIntervalString, which cuts a string at its dots.
 * getMinString, compareVersion and compareVersionB read fields 0, 2 and 3 of that split and ignore
 * field 1, and getIPCMinVersion folds an array with getMinString. The class keeps no state, and
 * number parse failures inside the version and ability helpers are caught and turned into a fixed
 * fallback result.
 */
package com.zendevo.foscamnvr.util;

import android.content.Context;

import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.model.UpgradeLink;
import com.zendevo.foscamnvr.view.proxy.KitIPCModMin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级工具类
 * 
 */
public class UpgradeUtil {

	/**
	 * 日志标识
	 */
	private static final String TAG = "UpgradeUtil";

	/**
	 * 检测nvr是否支持升级
	 * 
	 * @param nvrinfo
	 * @return
	 */
	public static boolean isSupportNVRUpgrade(NVRInfo nvrinfo) {
		// Starts as supported; the FN3108XE product type skips every check and stays supported.
		boolean isSupport = true;
		if (!nvrinfo.productType.equals("FN3108XE")) {
			// Without an ability model there is nothing to test, so support is denied.
			if (nvrinfo.mNVRAbilityInitModel == null) {
				isSupport = false;
			} else {
				int index = 0;
				try {
					// res1 is parsed as a decimal integer and NVRMath.getNumberIndex is asked
					// about position 0; only a result of exactly 1 keeps support. If res1 is not a
					// number, the exception is printed and isSupport keeps its default of true.
					index = NVRMath.getNumberIndex(
							Integer.parseInt(nvrinfo.mNVRAbilityInitModel.res1),
							0);
					if (index != 1) {
						isSupport = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return isSupport;
	}

	/**
	 * 检测IPC是否支持升级
	 * 
	 * @param nvrinfo
	 * @return
	 */
	public static boolean isSupportIPCUpgrade(NVRInfo nvrinfo) {
		boolean isSupport = true;
		// A null NVR or a missing ability model both deny support.
		if (nvrinfo == null || nvrinfo.mNVRAbilityInitModel == null) {
			isSupport = false;
		} else {
			int index = 0;
			try {
				// Same test as the NVR check but at position 1 of res1; a parse failure again
				// leaves the default true.
				index = NVRMath.getNumberIndex(
						Integer.parseInt(nvrinfo.mNVRAbilityInitModel.res1), 1);
				if (index != 1) {
					isSupport = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return isSupport;

	}

	/**
	 * 获取最小的IPC的版本
	 * 
	 * @param ipcVersion
	 * @return
	 */
	public static String getIPCMinVersion(String[] ipcVersion) {
		// Stays null when the array is null or every entry is null or empty.
		String minVersion = null;
		if (ipcVersion == null) {
			return minVersion;
		}
		try {
			// Seeds the minimum with the first non-null, non-empty entry.
			for (int i = 0; i < ipcVersion.length; i++) {
				if (ipcVersion[i] == null || ipcVersion[i].equals("")) {

				} else {
					minVersion = ipcVersion[i];
					break;
				}
			}

			if (ipcVersion == null) {
				return null;
			}
			for (int j = 1; j < ipcVersion.length; j++) {
				if (ipcVersion[j] == null || ipcVersion[j].equals("")) {

				} else {
					minVersion = getMinString(minVersion, ipcVersion[j]);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return minVersion;

	}

	/**
	 * 获取较小的版本号
	 */
	public static String getMinString(String ver1, String ver2) {
		try {
			int[] ver1Sub = new int[3];
			int[] ver2Sub = new int[3];
			ver1Sub[0] = Integer.parseInt(getIntervalString(ver1, 0));
			ver1Sub[1] = Integer.parseInt(getIntervalString(ver1, 2));
			ver1Sub[2] = Integer.parseInt(getIntervalString(ver1, 3));
			ver2Sub[0] = Integer.parseInt(getIntervalString(ver2, 0));
			ver2Sub[1] = Integer.parseInt(getIntervalString(ver2, 2));
			ver2Sub[2] = Integer.parseInt(getIntervalString(ver2, 3));

			// Compares field by field, returning ver2 as soon as ver1 is larger in a field and
			// ver1 as soon as it is smaller; a full tie ends at the final return of ver1.
			if (ver1Sub[0] > ver2Sub[0]) {
				return ver2;
			} else if (ver1Sub[0] >= ver2Sub[0]) {
				if (ver1Sub[1] > ver2Sub[1]) {
					return ver2;
				} else if (ver1Sub[1] >= ver2Sub[1]) {
					if (ver1Sub[2] > ver2Sub[2]) {
						return ver2;
					} else if (ver1Sub[2] < ver2Sub[2]) {
						return ver1;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ver1;

	}

	/**
	 * 返回两个Interval之间的字符串
	 * 
	 * @param intervalString
	 *            输入的Interval字符串
	 * @param sequence
	 *            输入的顺序0,1,2,3....
	 * @return
	 */
	public static String getIntervalString(String intervalString, int sequence) {

		if (intervalString == null) {
			return null;
		}
		String temp = null;
		// Records the index of each '.' in order; the pieces are then cut between consecutive
		// dots.
		ArrayList<Integer> tempList = new ArrayList<Integer>();
		for (int i = 0; i < intervalString.length(); i++) {
			if (intervalString.charAt(i) == '.') {
				tempList.add(i);
			}
		}
		if (sequence > tempList.size()) {
			return null;
		}
		if (sequence == 0) {
			// Needs at least one dot; with none, tempList.get(0) throws IndexOutOfBoundsException
			// to the caller.
			temp = intervalString.substring(0, tempList.get(0));
		} else if (sequence == tempList.size()) {
			temp = intervalString.substring(tempList.get((tempList.size() - 1)) + 1,
					intervalString.length());
		} else {
			temp = intervalString.substring(tempList.get(sequence - 1) + 1,
					tempList.get(sequence));
		}
		return temp;

	}

	/**
	 * 比较小版本号
	 * 
	 * @param ver1
	 * @param ver2
	 * @return true 标示版本需要更新 false表示不需要更新
	 */
	public static boolean compareVersion(String ver1, String ver2) {
		try {
			// Identical strings return false before any parsing.
			if (ver1 != null && ver2 != null && ver1.equals(ver2)) {
				return false;
			}
			int[] ver1Sub = new int[3];
			int[] ver2Sub = new int[3];
			ver1Sub[0] = Integer.parseInt(getIntervalString(ver1, 0));
			ver1Sub[1] = Integer.parseInt(getIntervalString(ver1, 2));
			ver1Sub[2] = Integer.parseInt(getIntervalString(ver1, 3));
			ver2Sub[0] = Integer.parseInt(getIntervalString(ver2, 0));
			ver2Sub[1] = Integer.parseInt(getIntervalString(ver2, 2));
			ver2Sub[2] = Integer.parseInt(getIntervalString(ver2, 3));

			if ((ver1Sub[0] == ver2Sub[0] && ver1Sub[1] == ver2Sub[1] && ver1Sub[2] == ver2Sub[2])) {
				return false;
			}
			if (ver1Sub[0] > ver2Sub[0]) {
				return true;
			} else if (ver1Sub[0] < ver2Sub[0]) {
				return false;
			}
			if (ver1Sub[1] > ver2Sub[1]) {
				return true;
			} else if (ver1Sub[1] < ver2Sub[1]) {
				return false;
			}
			if (ver1Sub[2] > ver2Sub[2]) {
				return true;
			} else if (ver1Sub[2] < ver2Sub[2]) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when parsing throws, so an unparsable pair is reported as true.
		return true;

	}

	/**
	 * 大于等于的比较
	 * 
	 * @param ver1
	 * @param ver2
	 * @return true 表示ver1大于或等于ver2 false表示ver1小于ver2
	 */
	public static boolean compareVersionB(String ver1, String ver2) {
		try {
			// Identical strings count as greater-or-equal without parsing.
			if (ver1 != null && ver2 != null && ver1.equals(ver2)) {
				return true;
			}
			int[] ver1Sub = new int[3];
			int[] ver2Sub = new int[3];
			ver1Sub[0] = Integer.parseInt(getIntervalString(ver1, 0));
			ver1Sub[1] = Integer.parseInt(getIntervalString(ver1, 2));
			ver1Sub[2] = Integer.parseInt(getIntervalString(ver1, 3));
			ver2Sub[0] = Integer.parseInt(getIntervalString(ver2, 0));
			ver2Sub[1] = Integer.parseInt(getIntervalString(ver2, 2));
			ver2Sub[2] = Integer.parseInt(getIntervalString(ver2, 3));

			// Returns true when ver1 is at least ver2 over fields 0, 2 and 3; false only when ver1
			// is lower in the first field where they differ.
			if (!(ver1Sub[0] == ver2Sub[0] && ver1Sub[1] == ver2Sub[1] && ver1Sub[2] == ver2Sub[2])) {
				if (ver1Sub[0] > ver2Sub[0]) {
					return true;
				} else if (ver1Sub[0] < ver2Sub[0]) {
					return false;
				} else {
					if (ver1Sub[1] > ver2Sub[1]) {
						return true;
					} else if (ver1Sub[1] < ver2Sub[1]) {
						return false;
					} else {
						if (ver1Sub[2] > ver2Sub[2]) {
							return true;
						} else if (ver1Sub[2] < ver2Sub[2]) {
							return false;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Equal fields and parse failures both end here as true.
		return true;

	}

	/**
	 * 判断是否有ipc需要升级
	 * 
	 * @param nvr
	 * @return
	 */
	public static boolean isIPCUpgrade(NVRInfo nvr) {

		boolean isHasUpgrade = false;
		// True as soon as any KitIPCModMin reports a non-empty upgrade channel list; an empty
		// mKitIPCModMin list gives false.
		for (KitIPCModMin kitIPCModMin : nvr.mKitIPCModMin) {
			if (kitIPCModMin.getUpgradeChannel().size() > 0) {
				isHasUpgrade = true;
				break;
			}
		}
		return isHasUpgrade;

	}
	
	/**
	 * 解析链接的数据
	 * @param context 
	 * 
	 * @param linkData
	 * @return
	 */
	public static UpgradeLink[] analyseUpgradeLink(Context context,JSONArray linkData) {
		// One UpgradeLink per array element, in array order.
		UpgradeLink[] ulinkArr = new UpgradeLink[linkData.length()];
		for(int i = 0; i < ulinkArr.length; i++){
			UpgradeLink ulink = new UpgradeLink();
			// Each field starts from a default (false, "" or 0) that is kept when its key is
			// absent or JSON null.
			JSONObject object = (JSONObject) linkData.opt(i);
			boolean sysType = false;
			String downloadUri = "";
			String version1 = "";
			String version2 = "";
			String version3 = "";
			String version4 = "";
			String description = "";
			String verName = "";
			int type = 0;
			try {
				if (!object.isNull("sysType")) {
					sysType = object.getBoolean("sysType");
				} else {
					sysType = false;
				}
				if (!object.isNull("downloadUri")) {
					downloadUri = object.getString("downloadUri");
				} else {
					downloadUri = "";
				}
				if (!object.isNull("version1")) {
					version1 = object.getString("version1");
				} else {
					version1 = "";
				}
				if (!object.isNull("version2")) {
					version2 = object.getString("version2");
				} else {
					version2 = "";
				}
				if (!object.isNull("version3")) {
					version3 = object.getString("version3");
				} else {
					version3 = "";
				}
				if (!object.isNull("version4")) {
					version4 = object.getString("version4");
				} else {
					version4 = "";
				}
				if (!object.isNull("desc")) {
					// desc holds a JSON object encoded as a string. Its "zh" text is used when the
					// locale's country is CN and "en" otherwise, and description stays empty if
					// that key is missing.
					String descData = object.getString("desc");
					JSONObject jsonDescData = new JSONObject(descData);
					if (context.getResources().getConfiguration().locale
							.getCountry().equals("CN")) {
						if (!jsonDescData.isNull("zh")) {
							description = jsonDescData.getString("zh");
						}
					} else {
						if (!jsonDescData.isNull("en")) {
							description = jsonDescData.getString("en");
						}
					}
				}
				if (!object.isNull("name")) {
					verName = object.getString("name");
				} else {
					verName = "";
				}
				if (!object.isNull("type")) {
					type = object.getInt("type");
				}
			} catch (JSONException e) {
				// A JSONException stops reading this element. Values already read are kept, the
				// rest stay at their defaults, and the element is still added to the array.
				Logs.i(TAG, "analyseUpgradeLink: JSONException="+e.getMessage());
			}
			
			ulink.sysType = sysType;
			ulink.downloadUri = downloadUri;
			// The four version parts are joined with dots, so missing parts leave empty pieces:
			// version1 "2", version2 "1" and the rest absent give "2.1..", which getIntervalString
			// splits into "2", "1", "", "".
			ulink.version = version1+"."+version2+"."+version3+"."+version4;
			ulink.description = description;
			ulink.verName = verName;
			ulink.type = type;
			ulinkArr[i] = ulink;
		}
		return ulinkArr;
	}
	

}
