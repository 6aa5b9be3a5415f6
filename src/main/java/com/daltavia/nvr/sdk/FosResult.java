package com.daltavia.nvr.sdk;

/*
 * Fos API RET
 */
public class FosResult {
	/**
	 * Only FOSCMDRET_OK is 0, and every other code here is nonzero.
	 */
	public static final int FOSCMDRET_FAILD = 1;
	public static final int FOSCMDRET_OK = 0;
	/**
	 * The four high codes sit far above the small codes 1 to 15, so they never collide. For
	 * example, 0XF000000 is 251658240 and 0XFF00000 is 267386880. Note that codes 2 and 15 are
	 * separate values.
	 */
	public static final int FOSCMDRET_HANDLEERR = 0XF000000;    // sdk handle error
	public static final int FOSCMDRET_APITIMEERR = 0XFD00000;   // api timeout error 
	public static final int FOSCMDRET_INTERFACE_CANCEL_BYUSR = 0XFE00000;   // api cancelled by user 
	public static final int FOSCMDRET_TIMEOUT = 0XFF00000;      // cmd timeout
	public static final int FOSUSRRET_USRNAMEORPWD_ERR = 2;     // user name err or paswd err
	public static final int FOSCMDRET_EXCEEDMAXUSR = 3;         // Exceed max user
	public static final int FOSCMDRET_NO_PERMITTION = 4;        // No permition
	public static final int FOSCMDRET_UNSUPPORT = 5;            // UnSupport
	public static final int FOSCMDRET_BUFFULL = 6;              // Buf is full
	public static final int FOSCMDRET_ARGS_ERR = 7;             // Args err
	public static final int FOSCMDRET_UNKNOW = 8;	            // UnKnow
	public static final int FOSCMDRET_NOLOGIN = 9;	            // No login
	public static final int FOSCMDRET_NOONLINE = 10;	        // No Online
	public static final int FOSCMDRET_ACCESSDENY = 11;	        // acesss deny
	public static final int FOSCMDRET_DATAPARSEERR = 12;	    // data parse err
	public static final int FOSCMDRET_USRNOTEXIST = 13;	        // user not exist
	public static final int FOSCMDRET_SYSBUSY = 14;	            // system is busy
	public static final int FOSUSRRET_USRPWD_ERR = 15;	        // user or pwd err
}
