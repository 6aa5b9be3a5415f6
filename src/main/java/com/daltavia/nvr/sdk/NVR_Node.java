package com.daltavia.nvr.sdk;

/**
 * A recorder found by Discovery.
 */
public class NVR_Node {

	public String mac;
	public String name;
	public String uid;
	public String ip;
	public String mask;
	public String dns;
	public String gateway;
	public int port;
}
