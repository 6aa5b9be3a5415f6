package com.zendevo.foscamnvr.model;

/**设备信息*/
public class DevInfoModel {
	/**
	 * result is held as text here. GetPTZPresetPointListModel keeps its result as an int.
	 */
	public String result;
	/**产品机型*/
	public String productType;
	/**设备名称*/
	public String devName;
	/**固件版本*/
	public String firmwareVersion;
	/**硬件版本*/
	public String hardwareVersion;
}
