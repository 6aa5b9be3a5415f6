/*
 * Preset list reply: fixed 16-slot name array, with pointNum giving the count.
 */
package com.zendevo.foscamnvr.model;

public class GetPTZPresetPointListModel {
	/**调用命令的返回值*/
	public int result;
	/**预置点列表*/
	public String point[] = new String[16];
	/**预置点的数量*/
	public int pointNum;
}
