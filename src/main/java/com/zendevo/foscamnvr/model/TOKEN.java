/*
 * Three SDK token strings, each empty rather than null until assigned.
 */
package com.zendevo.foscamnvr.model;

/**
 * 获取到的sdk相关的token
 *
 */
public class TOKEN {

	public String CGI_TOKEN="";
	public String PB_TOKEN="";
	public String DL_TOKEN="";
}
