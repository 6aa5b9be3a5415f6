/*
 * Codes the two upgrade targets 1 and 2, read back through getValue.
 */
package com.zendevo.foscamnvr.fsenum;

public enum EUpgradeType {
	NVR_UPGRADE(1),IPC_UPGRADE(2);
	
	private int _type;
	private EUpgradeType(int type) {
		_type = type;
	}
	
	public int getValue(){
		return _type;
	}
}
