/*
 * Names the JSON field keys read from or written to cloud replies and requests, so parsing code
 * refers to one constant per key. Several constants share the same text, so the key alone does not
 * say which reply it belongs to.
 */
package com.zendevo.foscamnvr.fscloud;

public class CloudJsonKey {

    // 授权
    public static final String accessToken = "accessToken";
    /**
     * The token and expiry keys are camelCase, and lookups must match case exactly.
     */
    public static final String refreshToken = "refreshToken";
    public static final String expiresIn = "expiresIn";

    // 常规数据
    public static final String status = "status";
    /**
     * The key "name" is also the value of appVdersionName, so both constants read the same field
     * of whatever object they are applied to.
     */
    public static final String name = "name";
    public static final String url = "url";
    public static final String tag = "tag";

    // 返回数据
    public static final String returnCode = "errorCode";
    public static final String returnDesc = "failureDetails";
    /**
     * "data" is also the value of offlineMsg, so both resolve to the same top-level field.
     */
    public static final String returnData = "data";

    // IPC列表
    public static final String exists = "exists";
    public static final String ipcID = "id";
    /**
     * "username" is also the value of userName, and "id" is a generic key, so it must be read from
     * the correct object level.
     */
    public static final String ipcUserName = "username";
    public static final String ipcPassword = "password";
    public static final String ipcInfo = "additionalInfo";
    /**
     * The literal "yes" is compared against field values, not used as a key.
     */
    public static final String yes = "yes";

    // 获取ZONE信息
    public static final String zone = "zone";
    public static final String storeUrl = "storeUrl";
    public static final String sendMsgUrl = "sendMsgUrl";

    // 获取设备信息
    public static final String macAddr = "macAddr";
    public static final String deviceName = "deviceName";

    // 升级信息
    public static final String version = "version";
    public static final String firmware = "firmware";
    public static final String downloadUri = "downloadUri";
    public static final String addType = "addType";

    // 故障信息
    public static final String success = "success";
    public static final String errorMsg = "errorMsg";

    // 地址及端口信息
    public static final String mediaPort = "mediaPort";
    public static final String ddnsWithPort = "ddnsWithPort";
    public static final String ddnsPort = "ddnsPort";
    public static final String ip = "ip";
    public static final String ipPort = "ipPort";
    public static final String ddns = "ddns";
    public static final String ipWithPort = "ipWithPort";
    public static final String storeTag = "storeTag";
    public static final String subscribed = "subscribed";

    // 获取APP版本
    public static final String area = "area";
    public static final String appVersion = "appVersion";
    /**
     * The app version sub-keys are short generic names ("code", "name", "desc") read inside the
     * appVersion object.
     */
    public static final String appVdersionCode = "code";
    public static final String appVdersionName = "name";
    public static final String appVdersionDesc = "desc";
    public static final String appIsNecessary = "necessary";

    // NVR信息
    public static final String ipcUID = "ipcUid";
    public static final String ipcMac = "ipcMac";

    // 离线消息
    public static final String offlineMsg = "data";
    public static final String offlineMsgTime = "msgTime";
    /**
     * msgTime and msgTime2 are separate fields; code reading one will not see the other.
     */
    public static final String offlineMsgTimeNew = "msgTime2";
    public static final String offlineMsgContent = "content";
    public static final String offlineMsgList = "list";

    public static final String openId = "openId";

    /**
     * All-lowercase keys unlike most others, so they must be matched exactly as written.
     */
    public static final String cameraLoginReturn = "cameraloginreturn";

    public static final String hasUserTag = "hasusertag";

    public static final String userName = "username";
    public static final String address = "address";
    public static final String phoneNo = "phoneNo";

}
