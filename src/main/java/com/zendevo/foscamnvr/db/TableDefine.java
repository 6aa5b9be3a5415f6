/*
 * Holds the table names and the CREATE TABLE statements that DBHelper runs when creating and
 * upgrading the database.
 */
package com.zendevo.foscamnvr.db;

/**
 * 定义sqlite建表语句
 *
 */
public class TableDefine {

	/* 表名 */
	public static final String TAB_NVRINFO = "tab_nvrinfo";
	/**
	 * Same string as TAB_NVRINFO, so both constants refer to one table.
	 */
	public static final String TAB_NVRINFO_CN = "tab_nvrinfo";
	public static final String TAB_CLOUD_ACCOUNT = "tab_cloud_account";

	/* 建表语句 */
	public static final String tab_NVRInfo = "CREATE TABLE IF NOT EXISTS tab_nvrinfo(" + "seqno INTEGER PRIMARY KEY AUTOINCREMENT," + "mac TEXT UNIQUE," + "productType TEXT," + "devName TEXT," + "uid TEXT," + "ip TEXT," + "ddns TEXT," + "port INTEGER," + "user TEXT," + "pwd TEXT," + "mediaType INTEGER," + "conType INTEGER,"+ "userid TEXT,"+ "usertag TEXT," + "isSupportRecode TEXT," + "createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')))";

	/**
	 * Identical to tab_NVRInfo. Because of IF NOT EXISTS, running it against an existing
	 * tab_nvrinfo does nothing.
	 */
	public static final String tab_NVRInfo_cn = "CREATE TABLE IF NOT EXISTS tab_nvrinfo(" + "seqno INTEGER PRIMARY KEY AUTOINCREMENT," + "mac TEXT UNIQUE," + "productType TEXT," + "devName TEXT," + "uid TEXT," + "ip TEXT," + "ddns TEXT," + "port INTEGER," + "user TEXT," + "pwd TEXT," + "mediaType INTEGER," + "conType INTEGER,"+ "userid TEXT,"+ "usertag TEXT," + "isSupportRecode TEXT," + "createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')))";

	/**
	 * userid has no UNIQUE constraint here. DBHelper.insertCloudAccount looks for an existing row
	 * before it inserts.
	 */
	public static final String tab_CLOUD_ACCOUNT = "CREATE TABLE IF NOT EXISTS tab_cloud_account(" + "seqno INTEGER PRIMARY KEY AUTOINCREMENT," + "userid TEXT," + "pwd TEXT," + "zone TEXT," + "createdate TIMESTAMP DEFAULT (datetime('now', 'localtime')))";

}
