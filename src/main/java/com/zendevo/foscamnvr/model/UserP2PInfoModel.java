/*
 * Public field holder for a user's P2P info reply; every field stays unset until filled.
 */
package com.zendevo.foscamnvr.model;

/**
 * 获取用户hlinkddns，相当于p2p的uid
 *
 */
public class UserP2PInfoModel {


	
	public int Port;
	public int isEnable;
	public String result;
	public String type;
	public String uid;
}
