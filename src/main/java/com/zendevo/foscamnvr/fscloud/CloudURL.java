/*
 * Turns each cloud operation into either a GET URL string or a POST HttpsURLConnection whose form
 * body is already sent, all under one base URL. Keys and values are passed as flat key, value
 * pairs and URL-encoded by encode. auth prepends the account's openId and accessToken, and device
 * adds an NVRInfo's fields before that. Any exception while building yields null.
 */
package com.zendevo.foscamnvr.fscloud;

import android.content.Context;

import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.fsenum.EFosCloudZone;
import com.zendevo.foscamnvr.model.Account;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.util.CodeCipher;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

/**
 * Builds the cloud requests. GET builders return the URL with its query; POST builders return a
 * connection whose form body is already written. They never throw: a failure gives null, which
 * CloudAPI turns into a null reply.
 * The hosts are placeholders; the system property nvr.cloud.baseUrl (e.g. https://localhost:PORT)
 * points every request at another server.
 */
public class CloudURL {

	/** Not compile-time constants, so that callers read them from here. */
	public static String HOST_CN = "https://cloud-cn.invalid";
	/**
	 * Last fallback of baseUrl when neither the system property nor Global.cloudPlatformDomainName
	 * is set.
	 */
	public static String HOST_FOREIGN = "https://cloud.invalid";

	public static final int DEFAULT_PUSH_PORT_HTTPS = 443;
	public static final int DEFAULT_PUSH_PORT_HTTP = 80;

	private static final String PLATFORM = "android";
	/**
	 * Milliseconds, applied to both connect and read on POST connections.
	 */
	private static final int TIMEOUT = 15000;

	private static String baseUrl() {
		String url = System.getProperty("nvr.cloud.baseUrl");
		if (url == null || url.length() == 0) {
			url = Global.cloudPlatformDomainName;
		}
		if (url == null || url.length() == 0) {
			url = HOST_FOREIGN;
		}
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	/** key1, value1, key2, value2, ... as form or query text; null values are sent empty. */
	private static String encode(String... kv) throws Exception {
		StringBuilder sb = new StringBuilder();
		// The test i + 1 < length stops before a lone trailing key, so an odd count drops the last
		// element.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Only values are URL-encoded in UTF-8, so "a b&c" becomes "a+b%26c"; keys go in as
			// written.
			sb.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1] == null ? "" : kv[i + 1], "UTF-8"));
		}
		return sb.toString();
	}

	private static String get(String path, String... kv) {
		try {
			String query = encode(kv);
			// No "?" is added when there are no pairs, as in get_regist_country.
			return baseUrl() + path + (query.length() > 0 ? "?" + query : "");
		} catch (Exception e) {
			return null;
		}
	}

	private static HttpsURLConnection post(String path, String... kv) {
		try {
			byte[] body = encode(kv).getBytes("UTF-8");
			HttpsURLConnection conn = (HttpsURLConnection) new URL(baseUrl() + path).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Writing the body here opens the connection; the response is left unread in the
			// returned connection.
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return conn;
		} catch (Exception e) {
			return null;
		}
	}

	private static String zone(EFosCloudZone zone) {
		return zone == null ? "" : zone.toString();
	}

	/** The signed-in account's credentials followed by kv. */
	private static String[] auth(String... kv) {
		Account account = Account.getInstance();
		// Four slots in front hold the credentials, so the result is openId, accessToken, then kv
		// in order.
		String[] all = new String[kv.length + 4];
		all[0] = "openId";
		all[1] = account.getOpenID();
		all[2] = "accessToken";
		all[3] = account.getAccessToken();
		System.arraycopy(kv, 0, all, 4, kv.length);
		return all;
	}

	/** The device fields, with the keys the device list is parsed with. */
	private static String[] device(NVRInfo nvr, String... kv) {
		// Numbers are sent as decimal text and the password goes through CodeCipher.encrypt; a
		// null field is sent empty by encode.
		String[] dev = { "mac", nvr.mac, "uid", nvr.uid, "ddns", nvr.ddns, "ip", nvr.ip,
				"port", String.valueOf(nvr.port), "devName", nvr.devName,
				"conType", String.valueOf(nvr.conType), "productType", nvr.productType,
				"mediaType", String.valueOf(nvr.mediaType), "user", nvr.user,
				"password", CodeCipher.encrypt(nvr.pwd), "isSupportRecode", nvr.isSupportRecode };
		String[] all = new String[kv.length + dev.length];
		// Extra pairs come before the device fields, and auth then adds the credentials in front.
		// updateDev2 therefore sends openId, accessToken, id, mac, uid and so on.
		System.arraycopy(kv, 0, all, 0, kv.length);
		System.arraycopy(dev, 0, all, kv.length, dev.length);
		return auth(all);
	}

	public static HttpsURLConnection get_oauth_login(String userName, String pwd, EFosCloudZone zone) {
		return post("/oauth/authorize", "username", userName, "password", pwd, "zone", zone(zone));
	}

	public static String getUserZoneInfo(String userName) {
		return get("/user/zone", "username", userName);
	}

	public static HttpsURLConnection get_registerAccount(Context context, String userName, String pwd,
			String a, String b, String c, EFosCloudZone zone) {
		return post("/user/register", "username", userName, "password", pwd, "zone", zone(zone));
	}

	public static HttpsURLConnection get_activationAccount(String userName, String code) {
		return post("/user/activate", "username", userName, "code", code);
	}

	public static HttpsURLConnection resend_activation_email(String userName, EFosCloudZone zone) {
		return post("/user/resend-activation", "username", userName, "zone", zone(zone));
	}

	public static HttpsURLConnection get_getAuthCode(String userName) {
		return post("/user/reset-code", "username", userName);
	}

	public static String get_is_resetpwd_code_valid(String code, String userName) {
		return get("/user/reset-code/check", "username", userName, "code", code);
	}

	public static HttpsURLConnection get_resetPassword(String userName, String newPwd, String code) {
		return post("/user/reset-password", "username", userName, "password", newPwd, "code", code);
	}

	public static String get_regist_country() {
		return get("/country/list");
	}

	public static String get_getDevlist() {
		// The credentials travel in the query string of this GET.
		return get("/device/list", auth());
	}

	public static HttpsURLConnection get_addDev2(NVRInfo nvr) {
		// A null recorder gives null, as a failed build does.
		if (nvr == null) {
			return null;
		}
		return post("/device/add", device(nvr));
	}

	public static HttpsURLConnection get_delDev(String ipcId) {
		return post("/device/delete", auth("id", ipcId));
	}

	public static HttpsURLConnection updateDev2(NVRInfo nvr) {
		if (nvr == null) {
			return null;
		}
		return post("/device/update", device(nvr, "id", nvr.ipcid));
	}

	public static HttpsURLConnection updateDev2Name(NVRInfo nvr, String newName) {
		if (nvr == null) {
			return null;
		}
		return post("/device/rename", auth("id", nvr.ipcid, "devName", newName));
	}

	public static String getUpgrade(String machineTypeName, String version) {
		return get("/firmware/nvr", "productType", machineTypeName, "version", version);
	}

	public static String get_Firmware_Latest(String model, int sysV1, int sysV3, int sysV4, int appV1,
			int appV3, int appV4, int patch) {
		// Each version part is sent as a decimal string under its own key.
		return get("/firmware/ipc", "model", model, "sys1", String.valueOf(sysV1), "sys3",
				String.valueOf(sysV3), "sys4", String.valueOf(sysV4), "app1", String.valueOf(appV1),
				"app3", String.valueOf(appV3), "app4", String.valueOf(appV4), "patch", String.valueOf(patch));
	}

	public static String get_cloud_app_version() {
		return get("/app/version", "platform", PLATFORM, "lang", Global.cloudPlatLanguage);
	}
}
