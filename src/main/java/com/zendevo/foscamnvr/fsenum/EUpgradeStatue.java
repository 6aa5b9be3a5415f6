/*
 * Codes upgrade check results 1 to 3, read through getValues rather than getValue.
 */
package com.zendevo.foscamnvr.fsenum;

public enum EUpgradeStatue {
	NO_GET_UPGRADE(1),IS_UPGRADE(2),NO_UPGRADE(3);
	
	private int _type= 0;
	private EUpgradeStatue(int type) {
		_type = type;
	}
	
	public int getValues(){
		return _type;
	}
}
