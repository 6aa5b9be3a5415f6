package com.zendevo.foscamnvr.model;

/**
 * Ability values are kept as raw ints. No range or 0/1 check is made in this class.
 */
public class EventAbilityModel {
	public String appVer;
	public int chn;
	/**	设备的型号索引	 */
	public int model;
	/**	音视频标识	*/
	public int audioFlag;
	/**	Talk标识	*/
	public int talkFlag;
	/**	语言标识	*/
	public int language;
	/**	无线类型	*/
	public int wifiType;
	/**	是否支持 IO 告警	*/
	public int ioAlarmFlag;
	/**	云台标识	*/
	public int ptFlag;
	/**	变焦标识	*/
	public int zoomFlag;
	/**	WPS 标识	*/
	public int wpsFlag;
	/**	RS485 标识	*/
	public int rs485Flag;
	/**	无线传感器种类	*/
	public int sensorType;
	/**	是否支持 SD 卡	*/
	public int sdFlag;
	/**	是否支持 onvif	*/
	public int onvifFlag;
	/**	是否支持外网	*/
	public int outdoorFlag;
	/**	是否支持 P2P	*/
	public int p2pFlag;
	/**	设备型号名称	*/
	public String modelName;
}
