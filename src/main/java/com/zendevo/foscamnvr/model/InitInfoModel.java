package com.zendevo.foscamnvr.model;

import com.zendevo.foscamnvr.common.Global;

/**
 * Every array has Global.MAX_CHANNELS entries, indexed by channel. modelName and appVer entries
 * start null. EventInitInfo carries usrRight, machineType, mac and NVRioAlarmFlag without the
 * arrays.
 */
@Deprecated
public class InitInfoModel {
	/**	用户的访客权限	*/
	public int usrRight;
	
	/**	设备的机器类型	*/
	public int machineType;
	
	/**	设备的翻转属性	*/
	public int[] isFlip = new int[Global.MAX_CHANNELS];
	
	/**	设备的镜像属性	*/
	public int[] isMirror = new int[Global.MAX_CHANNELS];	
	
	/**	无线传感器种类	*/
	public int[] sensorType = new int[Global.MAX_CHANNELS];
	
	/**	设备有没有云台属性	*/
	public int[] ptFlag = new int[Global.MAX_CHANNELS];
	
	/**	设备有没有 ZOOM 属性	*/
	public int[] zoomFlag = new int[Global.MAX_CHANNELS];
	
	/**	设备的型号名称	*/
	public String[] modelName = new String[Global.MAX_CHANNELS];
		
	/**	设备的型号索引	*/
	public int[] model = new int[Global.MAX_CHANNELS];
	
	/**	设备的使能开关	*/
	public int[] isEnable = new int[Global.MAX_CHANNELS];
	
	/**	设备的连接状态	*/
	public int[] state = new int[Global.MAX_CHANNELS];
	
	/**	设备的应用版本	*/
	public String[] appVer = new String[Global.MAX_CHANNELS];
		
	/**	设备的 mac 地址	*/
	public String mac;
	
	/**	是否支持 IO 告警	*/
	public int NVRioAlarmFlag;
}
