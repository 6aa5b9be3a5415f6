/*
 * Holds two cloud zones, each with the lowercase zone name that getValue returns.
 */
package com.zendevo.foscamnvr.fsenum;

import java.util.Locale;

public enum ECloudZone {
	CN("cn"),
	COM("com");
	private String _zoneName = "";
	private ECloudZone(String zoneName){
		_zoneName = zoneName;
	}
	
	/**
	 * Lowercases under Locale.US before comparing, so "CN" maps to CN whatever the default locale
	 * is. Any other text returns null, and a null argument throws NullPointerException.
	 */
	public static ECloudZone getZoneOf(String zone){
		String zoneToLower = zone.toLowerCase(Locale.US);
		if(zoneToLower.equals("com"))
			return COM;
		else if (zoneToLower.equals("cn")) {
			return CN;
		}else {
			return null;
		}
	}
	
	public String getValue(){
		return String.valueOf(_zoneName);
	}
}
