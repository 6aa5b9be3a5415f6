package com.daltavia.nvr.sdk;

/*
 * handle state for get FosEvent_Data while FosEvent_Data.eventID equal to HANDLE_STATE
 */
public class HandleState {
	/**
	 * States run from 0 to 8. The ONLINE_* error states 4, 7 and 8 differ from FOS_HANDLE_ONLINE
	 * (2), so compare codes exactly rather than by name.
	 */
	public static final int FOS_HANDLE_INIT = 0; 	// INIT
	public static final int FOS_HANDLE_CONNECTTING = 1; 	// CONNECTTING
	public static final int FOS_HANDLE_ONLINE = 2;		// ONLINE
	public static final int FOS_HANDLE_OFFLINE = 3;		// OFFLINE
	public static final int FOS_HANDLE_ONLINE_LOGINERR = 4;			// LOGIN ERR
	public static final int FOS_HANDLE_INVALIDE = 5;		// INVALIDE
	public static final int FOS_HANDLE_LOGOUT = 6;			// LOGOUT
	public static final int FOS_HANDLE_ONLINE_USRORPWDERR = 7;			// UserOrPwd err
	public static final int FOS_HANDLE_ONLINE_EXCEEDMAXUSR = 8;			// EXCEED max user
}
