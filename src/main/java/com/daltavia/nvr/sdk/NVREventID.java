package com.daltavia.nvr.sdk;

public class NVREventID {
	/**
	 * Event codes fall in three ranges. Codes 1 to 20 are device state and responses, 100 is
	 * record download progress, and 10000 to 10004 are recording errors.
	 */
	public static final int FOSNVR_EVENT_INIT_INFO = 0x01;//NVR的信息 返回类型为：FosNvrInfo
	
	public static final int FOSNVR_EVENT_RECORD_STATE_CHG = 2;//录像状态改变 返回值：true:已开启 false:已关闭
	public static final int FOSNVR_EVENT_LED_STATE_CHG = 3;//指示灯状态改变 返回值：true:已开启 false:已关闭
	public static final int FOSNVR_EVENT_PRESET_POINT_CHG = 4;//预置点点位改变 返回类型为：FosPtzInfo
	public static final int FOSNVR_EVENT_CRUISE_MAP_CHG = 5;//此NVR巡航任务改变 返回类型为：FosPtzInfo
	public static final int FOSNVR_EVENT_MIRROR_FLIP_CHG = 6;//镜像翻转配置改变 返回类型为：FosNvrMirror
	public static final int FOSNVR_EVENT_STREAM_PARAM_CHG = 7;//流的配置参数改变 返回类型为：FosStreamParam
	public static final int FOSNVR_EVENT_IMG_SETTING_CHG = 8;//画面的配置参数改变 返回类型为：FosImgParamSet
	public static final int FOSNVR_EVENT_ALARM_STATE_CHG = 9;//报警开关改变 返回值：true:已开启 false:已关闭
	public static final int FOSNVR_EVENT_PWR_FREQ_CHG = 10;//电源频率改变(50hz 60hz) 返回值：50 or 60
	/**
	 * Values are 1 for the main stream, 2 for the sub stream and 3 for both.
	 */
	public static final int FOSNVR_EVENT_STREAM_TYPE_CHG = 11;//码流类型配置改变 返回值： 1：主码流 2：子码流 3：主子码流
	/**
	 * Values are 0 for a single view, 1 for a dual view and 2 for a multi view.
	 */
	public static final int FOSNVR_EVENT_WORKMODE_CHG = 12;//工作模式改变 0:单画面 1:双画面 2:多画面
	public static final int FOSNVR_EVENT_VIDEO_STATE_CHG = 13;//视频信号状态 true:绿色 false:蓝色
	public static final int FOSNVR_EVENT_DISK_STATE_CHG = 14;//磁盘状态
	public static final int FOSNVR_EVENT_ABILITY_CHG = 15;//设备支持能力
	public static final int FOSNVR_EVENT_ABILITY_RESP = 16;
	public static final int FOSNVR_EVENT_IPC_LOGIN_RESP = 17;
	public static final int FOSNVR_EVENT_IPC_APPUPGRADEIPC_RESP = 18;
	public static final int FOSNVR_EVENT_APP_UPGRADE_RESP = 19;
	public static final int FOSNVR_EVENT_LOGIN_RESP = 20;

	public static final int FOSNVR_EVENT_NVR_DLRECORD_PROGRESS = 100;//nvr录像下载进度

	/**
	 * These codes start at 10000, clear of every event ID above, so both kinds can be matched in
	 * one switch.
	 */
	public static final int FOSRECORD_ERROR_NO_ENOUGE_SPACE  = 10000;//磁盘空间不足
	public static final int FOSRECORD_ERROR_ACHIEVE_FILE_MAXSIZE = 10001;//达到录像文件 的最大可录制大小
	public static final int FOSRECORD_ERROR_RESOLUTION_CHANGE = 10002;//录制过程中分辨率发生告变
	public static final int FOSRECORD_ERROR_FILE_PATH_NOEXIST  = 10003;//录制文件路径不存在
	public static final int FOSRECORD_ERROR_UNKNOW = 10004;//未知错误

}
