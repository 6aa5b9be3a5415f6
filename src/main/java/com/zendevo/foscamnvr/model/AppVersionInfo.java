/*
 * Serializable record of an app release: name, numeric code, description, download URL and whether
 * the update is mandatory, filled by the constructor or by setters.
 */
package com.zendevo.foscamnvr.model;

import java.io.Serializable;

/** 应用程序版本信息 */
public class AppVersionInfo implements Serializable{
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 4044185109567562003L;
	/** 应用程序版本名称 */
	private String _name;
	/** 版本号 */
	private int _code;
	/** 更新描述 */
	private String _desc;
	/**
	 * The four-argument constructor does not set this, so it stays null until set_url is called.
	 */
	private String _url;
	/** 是否强制更新 */
	private boolean _necessary;

	public AppVersionInfo() {
		super();
	}

	public AppVersionInfo(String versionName, int versionCode,
			String updateDesc, boolean isForceUpdate) {
		super();
		this._name = versionName;
		this._code = versionCode;
		this._desc = updateDesc;
		this._necessary = isForceUpdate;
	}

	public String get_name() {
		return _name;
	}

	public void set_name(String _name) {
		this._name = _name;
	}

	public int get_code() {
		return _code;
	}

	public void set_code(int _code) {
		this._code = _code;
	}

	public String get_desc() {
		return _desc;
	}

	public void set_desc(String _desc) {
		this._desc = _desc;
	}

	public boolean is_necessary() {
		return _necessary;
	}

	public void set_necessary(boolean _necessary) {
		this._necessary = _necessary;
	}

	public void set_url(String _url) {
		this._url = _url;
	}

	public String get_url() {
		return _url;
	}

	@Override
	public String toString() {
		// Leaves _url out, so log output does not show the download address.
		return "AppVersionInfo [_name=" + _name + ", _code="
				+ _code + ", _desc=" + _desc
				+ ", _necessary=" + _necessary + "]";
	}
}
