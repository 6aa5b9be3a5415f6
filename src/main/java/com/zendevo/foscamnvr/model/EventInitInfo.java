package com.zendevo.foscamnvr.model;

/**
 * Fields stay 0 or null until filled, so 0 cannot be told from unset.
 */
public class EventInitInfo {
	/**	用户的访客权限	*/
	public int usrRight;
	
	/**	设备的机器类型	*/
	public int machineType;
	
	/**	设备的 mac 地址	*/
	public String mac;
	
	/**	NVR 的告警标识	*/
	public int NVRioAlarmFlag;
}
