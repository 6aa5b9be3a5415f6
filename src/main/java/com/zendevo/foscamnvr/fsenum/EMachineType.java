/*
 * Defines a single machine model whose getValue returns its model string.
 */
package com.zendevo.foscamnvr.fsenum;

public enum EMachineType {
	FN3109HC("FN3109HC");
	private String _machineType = null;
	
	private EMachineType(String machineType){
		this._machineType = machineType;
	}
	
	/**
	 * Instance method that returns FN3109HC for any non-null argument. It calls equals on the
	 * argument, so null throws NullPointerException.
	 */
	public EMachineType getEnumValue(String mMachineType){
		return (mMachineType.equals("FN3109HC"))?EMachineType.FN3109HC:EMachineType.FN3109HC;
	}
	
	public String getValue(){
		return _machineType;
	}
}
