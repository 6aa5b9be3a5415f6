/*
 * Static wrappers for the cloud account and device HTTP calls. Each public method logs its inputs,
 * asks CloudURL for the request, passes it to one of two private helpers, then logs and returns
 * the raw response text without parsing it. POST-style calls get a ready HttpsURLConnection from
 * CloudURL and go through postResult. GET-style calls get a URL string and go through getResult.
 * Both helpers catch every exception and return null instead, so callers must treat null as
 * failure; the class keeps no state between calls.
 */
package com.zendevo.foscamnvr.fscloud;

import android.content.Context;

import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.fsenum.EFosCloudZone;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.util.HttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

public class CloudAPI {
    /**
     * Log tag shared by every Logs call in this class.
     */
    private static final String TAG = "CloudAPI";

    /**
     * 云端登录
     *
     * @return 请求结果，失败时为null
     */

    public static String oauthLogin(Context context, String userName, String pwd, EFosCloudZone language) {
        String str = null;
        Logs.d(TAG, "post oauthLogin userName==" + userName + ",zone==" + language);
        // Credentials and zone go into the connection that CloudURL builds; the reply string is
        // handed back as is, for the caller to parse.
        str = postResult(CloudURL.get_oauth_login(userName, pwd, language));
        Logs.i(TAG, "post oauthLogin result==" + str);
        return str;
    }

    /**
     * 查询zone 查询用户的ZONE信息
     *
     * @param userName
     * @return 请求结果，失败时为null
     */
    public static String getZoneInfo(Context context, String userName) {
        Logs.d(TAG, "get getZoneInfo userName==" + userName);
        String str = null;
        // A GET whose reply may be an empty string when the server sends no body, which is
        // distinct from the null returned on failure.
        str = getResult(CloudURL.getUserZoneInfo(userName));
        Logs.i(TAG, "get getZoneInfo result==" + str);
        return str;
    }

    /**
     * 查询固件升级信息
     *
     * @param MachineTypeName
     * @return 请求结果，失败时为null
     */
    public static String getUpgradeFirmware(Context context, String MachineTypeName, String version) {
        Logs.d(TAG, "get getUpgradeFirmware machineTypeName==" + MachineTypeName + ",version==" + version);
        String str = null;
        // Machine type and current version are both passed to CloudURL, so the server can answer
        // relative to the installed version.
        str = getResult(CloudURL.getUpgrade(MachineTypeName, version));
        Logs.i(TAG, "get getUpgradeFirmware result==" + str);
        return str;
    }

    /**
     * 获取验证码
     *
     * @param userName
     * @return 请求结果，失败时为null
     */
    public static String getAuthCode(Context context, String userName) {
        Logs.d(TAG, "post getAuthCode userName==" + userName);
        // Sent as a POST even though it only fetches a code.
        String str = postResult(CloudURL.get_getAuthCode(userName));
        Logs.i(TAG, "post getAuthCode result==" + str);
        return str;
    }

    /**
     * 查询重设密码码是否已经失效
     *
     * @param UserName
     * @return 请求结果，失败时为null
     */
    public static String getResetpwd_code_valid(Context context, String code, String UserName) {
        Logs.d(TAG, "get getResetpwd_code_valid code==" + code + ",userName==" + UserName);
        // The code comes first here but second in resetPassword, so argument order must match each
        // CloudURL builder.
        String str = getResult(CloudURL.get_is_resetpwd_code_valid(code, UserName));
        Logs.i(TAG, "get getResetpwd_code_valid result==" + str);
        return str;
    }

    /**
     * 激活用户帐号
     *
     * @return 请求结果，失败时为null
     */
    public static String resetPassword(Context context, String UserName, String code) {
        Logs.d(TAG, "post resetPassword userName==" + UserName + ",activationCode==" + code);
        // This two-argument overload posts the request built by get_activationAccount; the
        // four-argument overload below is the one that posts get_resetPassword.
        String str = postResult(CloudURL.get_activationAccount(UserName, code));
        Logs.i(TAG, "post resetPassword result==" + str);
        return str;
    }

    /**
     * 重置密码
     *
     * @param userName
     * @param code
     * @return 请求结果，失败时为null
     */
    public static String resetPassword(Context context, String userName, String NewPassword, String code) {
        Logs.d(TAG, "post resetPassword userName==" + userName + ",authCode==" + code);
        // New password and reset code travel together in one POST.
        String str = postResult(CloudURL.get_resetPassword(userName, NewPassword, code));
        Logs.i(TAG, "post resetPassword result==" + str);
        return str;
    }

    /**
     * 注册用户到Foscam Cloud平台
     *
     * @return 请求结果，失败时为null
     */
    public static String registerAccount(Context ctx, String userName, String pwd, EFosCloudZone language) {
        Logs.d(TAG, "post registerAccount userName==" + userName + ",zone==" + language);
        // The context is passed through, and the three extra string arguments of
        // get_registerAccount are filled with empty strings.
        String str = postResult(CloudURL.get_registerAccount(ctx, userName, pwd, "", "", "", language));
        Logs.i(TAG, "post registerAccount result==" + str);
        return str;
    }

    /**
     * 重发激活邮件
     *
     * @param userName
     * @return 请求结果，失败时为null
     */
    public static String resendActivationEmail(Context context, String userName, EFosCloudZone language) {
        Logs.d(TAG, "post resendActivationEmail userName==" + userName + ",zone==" + language);
        // The zone is forwarded so the resent mail uses the same setting as registration.
        String str = postResult(CloudURL.resend_activation_email(userName, language));
        Logs.i(TAG, "post resendActivationEmail result==" + str);
        return str;
    }


    /**
     * api注册国家查询
     *
     * @return 请求结果，失败时为null
     */
    public static String queryRegistCountry(Context context) {
        // There is no argument to log, so the start time is logged to pair this line with the
        // result line.
        Logs.d(TAG, "get queryRegistCountry startTime==" + new Date(System.currentTimeMillis()));
        String str = getResult(CloudURL.get_regist_country());
        Logs.i(TAG, "get queryRegistCountry result==" + str);
        return str;
    }

    /***
     * 为用户添加设备
     *
     * @return 请求结果，失败时为null
     */

    public static String addDev2(Context context, NVRInfo nvr) {
        // A null nvr is only logged as an error; the request is still built from it and sent.
        if (null != nvr) {
            Logs.d(TAG, "post addDev2 nvr.mac==" + nvr.mac);
        } else {
            Logs.e(TAG, "post addDev2 nvr is null");
        }
        String str = postResult(CloudURL.get_addDev2(nvr));
        Logs.i(TAG, "post addDev2 = " + str);
        return str;
    }

    /***
     * 为用户删除设备
     *
     * @return 请求结果，失败时为null
     */

    public static String delDev(Context context, String ipcId) {
        Logs.d(TAG, "post delDev ipcID==" + ipcId);
        String str = postResult(CloudURL.get_delDev(ipcId));
        Logs.i(TAG, "post delDev result==" + str);
        return str;
    }


    /**
     * 获取该用户已添加的设备列表
     *
     * @return 请求结果，失败时为null
     */
    public static String getDevlist(Context context) {
        Logs.d(TAG, "get getDevlist startTime==" + new Date(System.currentTimeMillis()));
        // Takes no user argument; which user's list is returned depends on what CloudURL puts in
        // the URL.
        String str = getResult(CloudURL.get_getDevlist());
        Logs.i(TAG, "get getDevlist result==" + str);
        return str;
    }

    /**
     * 获取最新的固件版本信息
     *
     * @return 请求结果，失败时为null
     */
    public static String getLatestFirmWare(Context context, String MachineTypeName, int systemFirmVer1,
                                           int systemFirmVer3, int systemFirmVer4, int appVer1, int appVer3, int appVer4,
                                           int patchNum) {
        Logs.d(TAG, "get getLatestFirmWare machineTypeName==" + MachineTypeName + ",sysV1==" + systemFirmVer1
                + ",sysV3==" + systemFirmVer3 + ",sysV4==" + systemFirmVer4 + ",appV1==" + appVer1 + ",appV3=="
                + appVer3 + ",appV4==" + appVer4 + ",appPatchVersion==" + patchNum);
        // The seven version parts and the patch number are forwarded in the same order the method
        // receives them.
        String str = getResult(CloudURL.get_Firmware_Latest(MachineTypeName, systemFirmVer1, systemFirmVer3,
                systemFirmVer4, appVer1, appVer3, appVer4, patchNum));
        Logs.i(TAG, "get getLatestFirmWare result==" + str);
        return str;
    }

    /***
     * 获取CloudAPP版本
     *
     * @return 请求结果，失败时为null
     */
    public static String getCloudAppVersion(Context context) {
        Logs.d(TAG, "get getCloudAppVersion startTime==" + new Date(System.currentTimeMillis()));
        String str = getResult(CloudURL.get_cloud_app_version());
        Logs.i(TAG, "get getCloudAppVersion result==" + str);
        return str;
    }

    /***
     * 更新设备信息
     *
     * @return 请求结果，失败时为null
     */

    public static String updateDev2UserInfo(Context context, NVRInfo nvr) {
        // Same null handling as addDev2, but logged at debug level.
        if (null != nvr) {
            Logs.d(TAG, "post updateDev2UserInfo nvr.mac==" + nvr.mac);
        } else {
            Logs.d(TAG, "post updateDev2UserInfo nvr is null");
        }
        String str = postResult(CloudURL.updateDev2(nvr));
        Logs.i(TAG, "post updateDev2UserInfo = " + str);
        return str;
    }

    /***
     * 更新设备名称
     *
     * @return 请求结果，失败时为null
     */

    public static String updateDev2Name(Context context, NVRInfo nvr, String newName) {
        Logs.d(TAG, "post updateDev2Name newName==" + newName);
        // The nvr is not null-checked here, unlike the two device methods above.
        String str = postResult(CloudURL.updateDev2Name(nvr, newName));
        Logs.i(TAG, "post updateDev2Name = " + str);
        return str;
    }

    /**
     * Receives a connection already built by CloudURL, and HttpUtils reads the reply from it. Any
     * exception is printed and leaves strResult null, so network, protocol and read failures all
     * look the same to callers.
     */
    private static String postResult(HttpsURLConnection urlConn) {
        String strResult = null;
        try {
            strResult = HttpUtils.getHttpsURLConnectionReslut(urlConn);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    /**
     * Opens a URLConnection for the string, so the URL scheme decides the transport. An empty body
     * yields "" because strResult starts empty. A malformed URL or any exception, including an
     * error status raised from getInputStream, yields null.
     */
    private static String getResult(String url) {
        String strResult = "";
        URL url2 = null;
        BufferedReader bufferedReader = null;
        try {
            url2 = new URL(url);
            URLConnection connection = url2.openConnection();
            // No charset is given, so the platform default charset decodes the body.
            bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined without separators: a body of "{" and "}" on two lines becomes
                // "{}".
                strResult += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Null replaces any partial text, so a half-read body is never returned.
            strResult = null;
        } catch (Exception e) {
            e.printStackTrace();
            strResult = null;
        } finally {
            // The reader is null when the URL or connection failed before it was created. A close
            // failure is only printed and does not change the result.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return strResult;
    }

}
