/*
 * Holds a command name and its result text, both null until assigned.
 */
package com.zendevo.foscamnvr.model;

/**	解析命令返回的结果*/
public class CmdResultModel {
	public String cmd = null;
	public String result = null;
}
