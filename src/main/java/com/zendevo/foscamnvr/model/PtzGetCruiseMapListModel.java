package com.zendevo.foscamnvr.model;

/**
 * 云台获取已经设置成功的巡航线路实体类
 *
 */
public class PtzGetCruiseMapListModel {

	/** 点的个数 */
	public int pointNum;
	/** 云台巡航构成点的名称 */
	public String[] point=new String[16];
	/** 结果 */
	public int result;
}
