/*
 * Holds a firmware version string and its download location, both null initially.
 */
package com.zendevo.foscamnvr.model;

public class FirmwareModel {
	/**固件版本号*/
	public String version;
	/**更新地址*/
	public String downloadUri;
}
