/*
 * Builds the query strings for device CGI commands. Each builder starts from cmd=<name>, appends
 * its arguments as &key=value pairs in a fixed order, logs the result through Logs.i and returns
 * it; none of them sends anything. Argument values are inserted as given, except the new password,
 * which is URL-encoded, so callers must keep other string values free of & and = characters. The
 * command-name constants are public and can also be used on their own.
 */
package com.zendevo.foscamnvr.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.fsenum.EResolution;

/** 相关的CGI指令 */
public class CGICmdList {
	/**
	 * Log tag shared by every builder here.
	 */
	private static final String TAG = "CGICmdList";

	/**	获取设备信息	*/
	public static final String GET_DEV_INFO = "getDevInfo";

	/**
	 * 获取IPC列表。 chnnl：当前的通道; isEnable：功能是否开启(0：关闭，1：开启);
	 * devName：IPC设备名称; ipAddr：IPC的局域网IP; ptcls：此IPC的云域名;
	 * mediaPort：IPC的播放端口 httpPort：IPC的WEB端口;sysver:IPC的压缩包版本；appver:IPC的应用版本
	 */
	public static final String GET_IPC_LIST = "getIPCList";

	/**	设置设备名称	*/
	public static final String SET_DEV_INFO = "setDevInfo";

	/**	同时修改用户名和密码	*/
	public static final String CHANGE_USER_NAME_AND_PWD_TOGETHER = "changeUserNameAndPwdTogether";

	/**	根据此接口获取机器是否为云机	*/
	public static final String GET_KIT_IPC_MOD = "GetKitIPCMod";
	
	/**	获取设备镜像状态	*/
	public static final String GET_MIRROR_CONFIG = "getMirrorConfig";		
			
	/**	设置设备镜像状态	*/
	public static final String SET_MIRROR_CONFIG = "setMirrorConfig";
	
	/**	获取通道视频流参数	*/
	public static final String GET_VIDEO_STREAM_PARAM = "getVideoStreamParam";		
			
	/**	设置通道视频流参数	*/
	public static final String SET_VIDEO_STREAM_PARAM = "setVideoStreamParam";
	
	/**	转动IPC，实现云台旋转功能	*/
	public static final String PTZ_CMD = "ptzCMD";
	
	/**	增加云台设备的预置点	*/
	public static final String PTZ_ADD_PRESETPOINT = "ptzAddPresetPoint";
	
	/**	在批定的通道中删除预置点	*/
	public static final String PTZ_DELETE_PRESETPOINT = "ptzDeletePresetPoint";
	
	/**	获取云台设备预置点的信息	*/
	public static final String GET_PTZ_PRESET_POINT_LIST = "getPTZPresetPointList";				

	/**	调用预置位功能	*/
	public static final String PTZ_GO_TO_PRESET_POINT = "ptzGotoPresetPoint";
	
	/**	获取设备巡航线的列表	*/
	public static final String PTZ_GET_CRUISE_MAP_LIST = "ptzGetCruiseMapList";
	
	/**	获取P2P连接的信息	*/
	public static final String GET_USER_P2P_INFO = "getUserP2PInfo";
	
	/**	获取设备支持的云台旋转能力	*/
	public static final String PTZ_GET_ABILITY = "ptzGetAbility";
	
	/**	设定多画面显示	*/
	public static final String SET_SCREEN_SPLIT = "setScreenSplit";
	
	
	/**	获取当前产品的采集清晰度(录像、编码)	*/
	public static final String GET_RECODEC_VIDEO_PARA = "GetRecodecVideoPara";
	/**	设置当前产品的采集清晰度(录像、编码)	*/
	public static final String SET_RECODEC_VIDEO_PARA = "SetRecodecVideoPara";
	
	public static String getIPCListCmd(int chnnl) {
		// Example: getIPCListCmd(2) returns cmd=getIPCList&chnnl=2.
		String cmdStr = "cmd=" + GET_IPC_LIST + "&" + "chnnl" + "=" + chnnl;
		Logs.i(TAG, "getIPCListCmd==" + cmdStr);
		return cmdStr;
	}
	
	public static String setDevInfoCmd(String devName) {
		// devName is not encoded, so a space or & in it goes into the query unchanged.
		String cmdStr = "cmd=" + SET_DEV_INFO + "&" + "devName" + "=" + devName;
		Logs.i(TAG, "setDevInfoCmd==" + cmdStr);
		return cmdStr;
	}
	
	public static String changeUserNameAndPwdTogetherCmd(String newUsrName, String newPwd) {
		// Only newPwd is encoded; newUsrName goes in raw, as in the log line below.
		String cmdStr = "cmd=" + CHANGE_USER_NAME_AND_PWD_TOGETHER + "&" + "newUsrName" + "=" + newUsrName
				+ "&" +"newPwd" + "=" + encodeParam(newPwd);
		// the new password is left out of the log
		Logs.i(TAG, "changeUserNameAndPwdTogetherCmd==" + "cmd=" + CHANGE_USER_NAME_AND_PWD_TOGETHER
				+ "&" + "newUsrName" + "=" + newUsrName);
		return cmdStr;
	}
	
	/**
	 * Every Java platform must support UTF-8, so the catch is only a fallback that returns the
	 * value unencoded.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	public static String getDevInfoCmd() {
		// Commands without arguments are just cmd=<name>, for example cmd=getDevInfo.
		String cmdStr = "cmd=" + GET_DEV_INFO;
		Logs.i(TAG, "getDevInfoCmd==" + cmdStr);
		return cmdStr;
	}
	
	public static String ptzGetAbilityCmd(int chnnl) {
		String cmdStr = "cmd=" + PTZ_GET_ABILITY + "&" + "chnnl" + "=" + chnnl;
		Logs.i(TAG, "ptzGetAbilityCmd==" + cmdStr);
		return cmdStr;
	}

	
	public static String getUserP2PInfoCmd() {
		String cmdStr = "cmd=" + GET_USER_P2P_INFO;
		Logs.i(TAG, "getUserP2PInfoCmd==" + cmdStr);
		return cmdStr;
	}
	
	public static String getMirrorConfigCmd(int chnnl) {
		String cmdStr = "cmd=" + GET_MIRROR_CONFIG + "&" + "chnnl" + "=" + chnnl;
		Logs.i(TAG, "getMirrorConfigCmd==" + cmdStr);
		return cmdStr;
	}
	
	public static String setMirrorConfigCmd(int chnnl, int isMirr, int isFlip, int mode) {
		// Example: setMirrorConfigCmd(1, 1, 0, 0) gives
		// cmd=setMirrorConfig&chnnl=1&isMirror=1&isFlipped=0&Mode=0; note the capital M in Mode.
		String cmdStr = "cmd=" + SET_MIRROR_CONFIG + "&" + "chnnl" + "=" + chnnl + "&" + 
				"isMirror" + "=" + isMirr + "&" +
				"isFlipped" + "=" + isFlip + "&" + 
				"Mode" + "=" + mode;
		Logs.i(TAG, "setMirrorConfigCmd==" + cmdStr);
		return cmdStr;
	}
	
	public static String getVideoStreamParamCmd(int chnnl, int streamType) {
		String cmdStr = "cmd=" + GET_VIDEO_STREAM_PARAM + "&" + "chnnl" + "=" + chnnl + "&" +
				"streamType" + "=" + streamType;
		Logs.i(TAG, "getVideoStreamParamCmd==" + cmdStr);
		return cmdStr;
	}
	
	public static String setVideoStreamParamCmd(int chnnl, int streamType, int resWidth, int resHeight,
			int bitRate, int frameRate, int gop, int isVbr) {
		// Parameters are appended in argument order, with width and height as separate ints; for
		// example, 1280 and 720 give resWidth=1280&resHeight=720.
		String cmdStr = "cmd=" + SET_VIDEO_STREAM_PARAM + "&" + 	
				"chnnl" + "=" + chnnl + "&" +
				"streamType" + "=" + streamType + "&" +
				"resWidth" + "=" + resWidth + "&" +
				"resHeight" + "=" + resHeight + "&" +
				"bitRate" + "=" + bitRate + "&" +
				"frameRate" + "=" + frameRate + "&" +
				"gop" + "=" + gop + "&" +
				"isVbr" + "=" + isVbr;
		Logs.i(TAG, "setVideoStreamParamCmd==" + cmdStr);
		return cmdStr;
	}
	
	public static String ptzCmdCmd(int chnnl, int value) {
		String cmdStr = "cmd=" + PTZ_CMD + "&" +
				"chnnl" + "=" + chnnl + "&" +
				"value" + "=" + value;
		// From here on the log prefix is the generic cmdStr==, so the command is told apart only
		// by its cmd= part.
		Logs.i(TAG, "cmdStr==" + cmdStr);
		return cmdStr;
	}
	
	public static String ptzCmdCmd(int chnnl, int value, String cruiseName) {
		// Same as the two-argument overload plus a trailing name parameter carrying cruiseName
		// unencoded.
		String cmdStr = "cmd=" + PTZ_CMD + "&" + 
				"chnnl" + "=" + chnnl + "&" +
				"value" + "=" + value + "&" +
				"name" + "=" + cruiseName;
		Logs.i(TAG, "cmdStr==" + cmdStr);
		return cmdStr;
	}
	
	public static String setScreenSplitCmd(int ChBit, int WndMode) {
		// ChBit and WndMode are passed through as plain integers, and this class applies no range
		// checks.
		String cmdStr = "cmd=" + SET_SCREEN_SPLIT + "&" + 
				"ChBit" + "=" + ChBit + "&" +
				"WndMode" + "=" + WndMode;
		Logs.i(TAG, "cmdStr==" + cmdStr);
		return cmdStr;
	}
	
	public static String getRecodecVideoParaCmd() {
		String cmdStr = "cmd=" + GET_RECODEC_VIDEO_PARA;
		Logs.i(TAG, "cmdStr==" + cmdStr);
		return cmdStr;
	}
	
	public static String setRecodecVideoParaCmd(EResolution mEResolution) {
		String cmdStr = "cmd=" + SET_RECODEC_VIDEO_PARA + "&" +
				"pqmode" + "=" + mEResolution.getValue();
		Logs.i(TAG, "cmdStr==" + cmdStr);
		return cmdStr;
	}
	
	/**	根据此接口获取机器是否为云机	*/
	public static String GetKitIPCModCmd() {
		String cmdStr = "cmd=" + GET_KIT_IPC_MOD ;
		Logs.i(TAG, "cmdStr==" + cmdStr);
		return cmdStr;
	}
	
	/**	增加云台设备的预置点	*/
	public static String ptzAddPresetPointCmd(int chnnl, String pointName) {
		// pointName is inserted raw, so preset names must not contain & or =.
		String cmdStr = "cmd=" + PTZ_ADD_PRESETPOINT + "&" +
				"chnnl" + "=" + chnnl + "&" +
				"point" + "=" + pointName;
		Logs.i(TAG, "cmdStr==" + cmdStr);
		return cmdStr;
	}
	
	/**在批定的通道中删除预置点*/
	public static String ptzDeletePresetPointCmd(int chnnl, String pointName) {
		// Uses the same key and format as ptzAddPresetPointCmd, so both take the same point name
		// string.
		String cmdStr = "cmd=" + PTZ_DELETE_PRESETPOINT + "&" +
				"chnnl" + "=" + chnnl + "&" +
				"point" + "=" + pointName;
		Logs.i(TAG, "cmdStr==" + cmdStr);
		return cmdStr;
	}
	
	/** 获取云台设备预置点的信息 */
	public static String getPTZPresetPointListCmd(int chnnl) {
		String cmdStr = "cmd=" + GET_PTZ_PRESET_POINT_LIST + "&" +
				"chnnl" + "=" + chnnl;
		Logs.i(TAG, "cmdStr==" + cmdStr);
		return cmdStr;
	}
	
	/**	调用预置位功能	*/
	public static String ptzGotoPresetPointCmd(int chnnl, String point) {
		// Example: ptzGotoPresetPointCmd(0, "door") returns
		// cmd=ptzGotoPresetPoint&chnnl=0&point=door.
		String cmdStr = "cmd=" + PTZ_GO_TO_PRESET_POINT + "&" +
				"chnnl" + "=" + chnnl + "&" +
				"point" + "=" + point;
		Logs.i(TAG, "cmdStr==" + cmdStr);
		return cmdStr;
	}
	
	/**	获取设备巡航线的列表	*/
	public static String ptzGetCruiseMapListCmd(int chnnl) {
		String cmdStr = "cmd=" + PTZ_GET_CRUISE_MAP_LIST + "&" +
				"chnnl" + "=" + chnnl;
		Logs.i(TAG, "cmdStr==" + cmdStr);
		return cmdStr;
	}
}
