/*
 * Describes one firmware upgrade package, where sysType is true for a system upgrade and false for
 * an IPC upgrade.
 */
package com.zendevo.foscamnvr.model;

/**
 * 升级链接的实体
 *
 */
public class UpgradeLink implements Cloneable {

	/**需要升级的系统:true or IPC:false */
	public boolean sysType=false;
	/** 升级包下载路径 */
	public String downloadUri="";
	/** 需要升级的固件版本 */
	public String version="";
	/**描述 */
	public String description="";
	/** 固件类型 */
	public int type;
	/** 升级包名称，包含版本名称 */
	public String verName="";
	
	@Override
	public UpgradeLink clone() throws CloneNotSupportedException {
		// Builds a fresh instance and copies all six fields by hand. The strings are shared
		// references, but String is immutable, so reassigning a field on one object never affects
		// the other.
		UpgradeLink tmpUpgradeLink=new UpgradeLink();
		tmpUpgradeLink.description=this.description;
		tmpUpgradeLink.downloadUri=this.downloadUri;
		tmpUpgradeLink.sysType=this.sysType;
		tmpUpgradeLink.type=this.type;
		tmpUpgradeLink.verName=this.verName;
		tmpUpgradeLink.version=this.version;
		return tmpUpgradeLink;
	}
}
