/*
 * Immutable entry for one country offered when choosing a phone number at registration. The
 * constructor sets all four strings, and only getters expose them, so an entry never changes after
 * it is built.
 */
package com.zendevo.foscamnvr.model;

/**
 * 注册时选择手机号对应的国家实体
 *
 */
public class RegisterCountry {

	private String code;
	
	private String countryName;
	
	private String zone;
	
	private String selectable;

	public RegisterCountry(String code,String countryName,String zone,String selectable){
		this.code = code;
		this.countryName = countryName;
		this.zone = zone;
		this.selectable = selectable;
	}
	
	public String getCode() {
		return code;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getZone() {
		return zone;
	}

	public String getSelectable() {
		return selectable;
	}
	
}
