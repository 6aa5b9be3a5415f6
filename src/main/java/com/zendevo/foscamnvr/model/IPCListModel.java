/*
 * Fields for one IPC channel entry, matching those listed for getIPCList; the object fields stay
 * null until assigned.
 */
package com.zendevo.foscamnvr.model;

public class IPCListModel {
	public String result = null;
	/**	当前的通道	*/
	public int chnnl;
	/**	功能是否开启（0：关闭；1：开启）	*/
	public int isEnable;
	/**	IPC 设备名称	*/
	public String devName;
	
	public String ipAddr;
	/**	IPC 的云域名	*/
	public String ptcls;
	
	public int mediaPort;
	
	public int httpPort;

	public String sysver;
	public String appver;
	public String productType;
	public String userName;
	public int status;
}
