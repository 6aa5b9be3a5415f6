/*
 * Keeps the signed-in account's identity, tokens and server addresses in one process-wide
 * instance, and mirrors part of it into private SharedPreferences. Setters fill the fields after
 * login, writeSharePreference saves them, readSharePreference restores them at startup, and
 * cleanAccountInfo blanks them and saves the blank state. Only user name, user id, open id, access
 * and refresh tokens, expiry and the login flag are stored. Zone, tag, URLs and the sign fields
 * live only in memory and are gone when the process ends.
 */
package com.zendevo.foscamnvr.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendevo.foscamnvr.common.Key_Value;
import com.zendevo.foscamnvr.db.DBHelper;
import com.zendevo.foscamnvr.fsenum.EFosCloudZone;
import com.zendevo.foscamnvr.util.CodeCipher;

public class Account {
	private String _userName = "";
	private String _userId = "";
	private EFosCloudZone _zone = null;
	private String _userTag = "";
	private String _openid = "";
	private String _accessToken = "";
	private String _refreshToken = "";
	/**
	 * Token expiry is 0 before anything sets it, and -1 after cleanAccountInfo or when
	 * readSharePreference finds no stored value.
	 */
	private int _tokenExpires = 0;
	private boolean _isLogin = false;
	private String _url = "";
	private String _sendMsgUrl = "";
	private String _storeUrl = "";
	private String _storeTag = "";

	private String _sign = "";
	private String _expire = "";
	private String _subsign = "";
	
	private Account() {

	}

	/**
	 * Holder idiom: the JVM creates INSTANCE only when getInstance first touches this class, and
	 * class initialization guarantees that happens once even with concurrent callers.
	 */
	private static class AccountInstance {
		private static final Account INSTANCE = new Account();
	}

	public static Account getInstance() {
		return AccountInstance.INSTANCE;
	}
	
	/**clean all values, and write to share prefrence.*/
	public void cleanAccountInfo(Context context) {
		_userId = "";
		_userName = "";
		_openid= "";
		_accessToken = "";
		_refreshToken = "";
		// A cleared expiry is -1, the same default readSharePreference uses, rather than the
		// field's initial 0.
		_tokenExpires = -1;
		_isLogin = false;
		_sendMsgUrl = "";
		_storeTag = "";
		_storeUrl = "";
		_url = "";
		_userTag = "";
		_zone = null;
		// Saving right away means a later readSharePreference sees isLogin false and leaves the
		// in-memory fields alone.
		writeSharePreference(context);
	}
	
	/**写入共享参数*/
	public boolean writeSharePreference(Context context) {
		// Both persistence methods lock this instance, so a save and a restore cannot interleave;
		// the setters do not take the lock.
		synchronized (this) {			
			SharedPreferences sp = context.getSharedPreferences("zendevo_nvr", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Only user name and id pass through CodeCipher, and readSharePreference decrypts
			// exactly these two keys, so adding a ciphered field means changing both methods.
			editor.putString("username", CodeCipher.encrypt(_userName));
			editor.putString("userid", CodeCipher.encrypt(_userId));
			editor.putString(Key_Value.sp_openId, _openid);
			editor.putString(Key_Value.sp_accessToken, _accessToken);
			editor.putString(Key_Value.sp_refreshToken, _refreshToken);
			editor.putInt(Key_Value.sp_tokenExpires, _tokenExpires);
			editor.putBoolean(Key_Value.sp_isLogin, _isLogin);
			
			// commit writes synchronously and returns whether the write succeeded.
			return editor.commit();
		}
	}
	
	/** 读取共享参数 */
	public void readSharePreference(Context context) {
		synchronized (this) {
			SharedPreferences sp = context.getSharedPreferences("zendevo_nvr", Context.MODE_PRIVATE);
			// The login flag is read first; if it is false or missing, every other field keeps its
			// current in-memory value.
			_isLogin = sp.getBoolean(Key_Value.sp_isLogin, false);
			if(_isLogin) { //如果有登陆过，读取保存的账户信息
				_userId = CodeCipher.decrypt(sp.getString("userid", ""));
				_userName = CodeCipher.decrypt(sp.getString("username", ""));
				_openid = sp.getString(Key_Value.sp_openId, "");
				_accessToken = sp.getString(Key_Value.sp_accessToken, "");
				_refreshToken = sp.getString(Key_Value.sp_refreshToken, "");
				_tokenExpires = sp.getInt(Key_Value.sp_tokenExpires,-1);
				// Runs after _userId is decrypted, so the database lookup uses the restored id
				// rather than the previous one.
				DBHelper.getInstance(context).selectAccountTable(_userId);
			}
		}
	}

	public void setUserId(String userId) {
		this._userId = userId;
	}

	public void setUserName(String userName) {
		this._userName = userName;
	}

	public void setZone(EFosCloudZone zone) {
		this._zone = zone;
	}

	public void setUserTag(String userTag) {
		this._userTag = userTag;
	}
	
	public void setOpenID(String openId) {
		this._openid = openId;
	}

	public void setAccessToken(String accessToken) {
		this._accessToken = accessToken;
	}

	public void setRefreshToken(String refreshToken) {
		this._refreshToken = refreshToken;
	}

	public void setTokenExpires(int tokenExpires) {
		this._tokenExpires = tokenExpires;
	}

	public void setIsLogin(boolean isLogin) {
		this._isLogin = isLogin;
	}

	public void setUrl(String url) {
		this._url = url;
	}

	public void setSendMsgUrl(String sendMsgUrl) {
		this._sendMsgUrl = sendMsgUrl;
	}

	public void setStoreUrl(String storeUrl) {
		this._storeUrl = storeUrl;
	}

	public void setStoreTag(String storeTag) {
		this._storeTag = storeTag;
	}
	
	public String getUserId() {
		return this._userId;
	}

	public String getUserName() {
		return this._userName;
	}

	public EFosCloudZone getZone() {
		return this._zone;
	}

	public String getUserTag() {
		return this._userTag;
	}
	
	public String getOpenID() {
		return this._openid;
	}

	public String getAccessToken() {
		return this._accessToken;
	}

	public String getRefreshToken() {
		return this._refreshToken;
	}

	public int getTokenExpires() {
		return this._tokenExpires;
	}

	public boolean getIsLogin() {
		return this._isLogin;
	}

	public String getUrl() {
		return this._url;
	}

	public String getSendMsgUrl() {
		return this._sendMsgUrl;
	}

	public String getStoreUrl() {
		return this._storeUrl;
	}

	public String getStoreTag() {
		return this._storeTag;
	}
	
	public String getSign() {
		return _sign;
	}

	public void setSign(String _sign) {
		this._sign = _sign;
	}

	public String getExpire() {
		return _expire;
	}

	public void setExpire(String _expire) {
		this._expire = _expire;
	}

	public String getSubsign() {
		return _subsign;
	}

	public void setSubsign(String _subsign) {
		this._subsign = _subsign;
	}
	
}
