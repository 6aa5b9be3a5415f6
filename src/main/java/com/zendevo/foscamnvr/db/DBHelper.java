/*
 * Stores NVR device records and cloud account credentials in a local SQLite database, encrypting
 * each text field with CodeCipher on write and decrypting it on read. Callers get the shared
 * instance through getInstance. Every data method then locks on that instance, opens the database,
 * does its work (mostly inside a transaction) and closes the database in finally. Schema creation
 * and upgrades take their SQL from TableDefine, and onUpgrade steps forward one version at a time.
 * The two-argument seletTable also refreshes matching objects in Global.mNVRInfoList in place
 * rather than always creating new ones.
 */
package com.zendevo.foscamnvr.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.fsenum.EFosCloudZone;
import com.zendevo.foscamnvr.model.Account;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.util.CodeCipher;

import java.util.ArrayList;

/**
 * 数据库辅助类
 * 
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String TAG = "DBHelper";

	/**
	 * 数据库版本，表结构变更时需要在onUpgrade中处理升级
	 */
	private static final int VERSION = 3;

	private static final String DB_NAME = "foscan_nvr.db"; // 数据库名字

	/**
	 * Double-checked locking on the volatile dba field, so only the first call's context builds
	 * the helper and later contexts are ignored. The same instance is the lock for every data
	 * method, so their database work runs one thread at a time.
	 */
	public static DBHelper getInstance(Context mctx) {
		if (dba == null) {
			synchronized (DBHelper.class) {
				if (dba == null) {
					dba = new DBHelper(mctx);
				}
			}
		}
		return dba;
	}

	/**
	 * Volatile so the unsynchronized first check in getInstance sees a fully constructed helper.
	 * onCreate clears it when table creation fails.
	 */
	private static volatile DBHelper dba = null;

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Uses the given file name with the current schema version.
	 */
	public DBHelper(Context context, String name) {
		this(context, name, null, VERSION);
	}

	public DBHelper(Context context) {
		this(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// TAB_NVRINFO_CN and TAB_NVRINFO name the same table and their CREATE statements are
		// identical, so the third statement changes nothing because of IF NOT EXISTS.
		synchronized (db) {
			try {
				db.execSQL(TableDefine.tab_NVRInfo_cn);
				db.execSQL(TableDefine.tab_CLOUD_ACCOUNT);
				db.execSQL(TableDefine.tab_NVRInfo);

			} catch (SQLException e) {
				// Clearing the singleton makes the next getInstance call construct a new helper.
				// The exception is only logged, not rethrown.
				dba = null;
				Logs.e(TAG, "SQLException" + e.getMessage());
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			synchronized (db) {
				// Each pass i migrates from version i to i+1. For example, an upgrade from 1 to 3
				// runs case 1, which adds the usertag and isSupportRecode columns, and then case
				// 2, which creates tab_nvrinfo if it is absent. An upgrade from 2 to 3 runs only
				// case 2.
				for (int i = oldVersion; i < newVersion; i++) {

					switch (i) {
					case 1:

						// Each column is added only when missing, so running this step on a table
						// that already has both columns does nothing.
						if (!checkColumnExist(db, TableDefine.TAB_NVRINFO_CN, "usertag")) {
							String alarmUserTag = "ALTER TABLE " + TableDefine.TAB_NVRINFO_CN + " ADD COLUMN usertag TEXT";
							db.execSQL(alarmUserTag);
						}

						if (!checkColumnExist(db, TableDefine.TAB_NVRINFO_CN, "isSupportRecode")) {
							String nat = "ALTER TABLE " + TableDefine.TAB_NVRINFO_CN + " ADD COLUMN isSupportRecode TEXT";
							db.execSQL(nat);
						}

						break;
					case 2:
						// CREATE TABLE IF NOT EXISTS leaves an existing tab_nvrinfo untouched.
						db.execSQL(TableDefine.tab_NVRInfo_cn);
						break;
					default:
						break;
					}// switch
				}// for
			}
		} catch (Exception e) {
			// Failures are printed and rethrown, so the upgrade is rolled back and the new version
			// is not recorded.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Ends a transaction that an exception left open, then closes the database. A null db is
	 * skipped.
	 */
	private static void endAndClose(SQLiteDatabase db) {
		if (db != null) {
			// On the success path the caller has already ended the transaction, so this branch
			// runs only when an exception skipped endTransaction. Ending without
			// setTransactionSuccessful rolls the work back.
			if (db.inTransaction()) {
				db.endTransaction();
			}
			db.close();
		}
	}

	/**
	 * Reports whether tableName has columnName by reading the column list of an empty result. Any
	 * error, including a missing table, is logged and yields false, and onUpgrade then attempts
	 * the ALTER.
	 */
	private boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
		boolean result = false;
		synchronized (db) {
			Cursor cursor = null;
			try {
				// 只取列信息，不取数据
				cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
				
				// 查找指定列
				if (cursor.getColumnIndex(columnName) != -1) {
					result = true;
				}
			} catch (Exception e) {
				Logs.exception(TAG, "checkColumnExist异常，操作表名为：" + tableName, e);
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return result;
	}

	/**
	 * Runs one arbitrary statement in its own transaction. Returns true if nothing threw; any
	 * exception is swallowed and gives false.
	 */
	public boolean execSQL(String sql) {
		synchronized (dba) {
			boolean isSucc = false;
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				db.beginTransaction();// 开始一个事务
				db.execSQL(sql);
				isSucc = true;
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception e) {
				isSucc = false;
			} finally {
				endAndClose(db);
			}
			return isSucc;
		}
	}

	/**
	 * 添加录像机信息
	 * 
	 * @param mNVRInfo
	 * @param tabName
	 * @return
	 */
	public boolean insertNVRInfo(NVRInfo mNVRInfo, String tabName) {
		// Every text field is encrypted before it is stored, while mediaType and port stay plain
		// integers. The row is tagged with the current Account user id, so the userid-filtered
		// seletTable can find it later.
		synchronized (dba) {
			boolean isSucc = false;
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();

				ContentValues values = new ContentValues();

				values.put("ddns", CodeCipher.encrypt(mNVRInfo.ddns));
				values.put("devName", CodeCipher.encrypt(mNVRInfo.devName));
				values.put("ip", CodeCipher.encrypt(mNVRInfo.ip));
				values.put("mac", CodeCipher.encrypt(mNVRInfo.mac));
				values.put("productType", CodeCipher.encrypt(mNVRInfo.productType));
				values.put("user", CodeCipher.encrypt(mNVRInfo.user));

				values.put("pwd", CodeCipher.encrypt(mNVRInfo.pwd));
				values.put("mediaType", new Integer(mNVRInfo.mediaType));
				values.put("uid", CodeCipher.encrypt(mNVRInfo.uid));
				values.put("port", new Integer(mNVRInfo.port));
				values.put("userid", CodeCipher.encrypt(Account.getInstance().getUserId()));
				values.put("isSupportRecode", CodeCipher.encrypt(mNVRInfo.isSupportRecode));

				// 开始一个事务
				db.beginTransaction();
				// insert returns -1 on failure, for example a second row with the same mac, which
				// the UNIQUE constraint rejects. That yields false.
				isSucc = db.insert(tabName, null, values) != -1;
				db.setTransactionSuccessful();
				db.endTransaction(); // 结束一个事务
			} catch (Exception e) {
				isSucc = false;
			} finally {
				endAndClose(db);
			}
			return isSucc;
		}
	}

	/**
	 * 删除NVR
	 * 
	 * @param mNVRInfo
	 * @param tabName
	 * @return
	 */
	public boolean deleteNVRInfo(NVRInfo mNVRInfo, String tabName) {
		synchronized (dba) {
			boolean isSucc = false;
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				db.beginTransaction();
				// The mac goes through CodeCipher.encrypt, as on insert, so the WHERE clause
				// compares against the stored encrypted form. Deleting zero rows still counts as
				// success.
				db.execSQL("delete from " + tabName + " where mac=?", new Object[] { CodeCipher.encrypt(mNVRInfo.mac) });
				isSucc = true;
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception e) {
				isSucc = false;
			} finally {
				endAndClose(db);
			}
			return isSucc;
		}
	}

	/**
	 * 删除账号下的NVR，userId为null时删除全部
	 * 
	 * @param tabName
	 * @param userId
	 * @return
	 */
	public boolean deleteAccountNVR(String tabName, String userId) {
		synchronized (dba) {
			boolean isSucc = false;
			SQLiteDatabase db = null;
			try {
				db = this.getWritableDatabase();
				db.beginTransaction();
				// A null userId clears the whole table; otherwise only rows tagged with that
				// account are removed.
				if (userId == null) {
					db.execSQL("delete from " + tabName);
				} else {
					db.execSQL("delete from " + tabName + " where userid=?", new Object[] { CodeCipher.encrypt(userId) });
				}
				isSucc = true;
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception e) {
				isSucc = false;
			} finally {
				endAndClose(db);
			}
			return isSucc;
		}
	}

	/**
	 * 查询表NVRInfo 中的数据，此函数是查询用户自己的nvr
	 * 
	 * @param tabName
	 * @param mac
	 * @param userid
	 * @return
	 */
	public ArrayList<NVRInfo> seletTable(String tabName, String mac, String userid) {
		// Returns the rows of one account, optionally narrowed to one mac, as new NVRInfo objects.
		// On an error the stack trace is printed and the rows read so far are returned, so an
		// empty list can mean either no rows or an early failure.
		ArrayList<NVRInfo> mDBNVRInfoList = new ArrayList<NVRInfo>();
		synchronized (dba) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = this.getReadableDatabase();
				db.beginTransaction();
				if (mac == null) {
					cursor = db.rawQuery("select * from " + tabName + " where userid=?", new String[] { CodeCipher.encrypt(userid) });
				} else {
					cursor = db.rawQuery("select * from " + tabName + " where mac=? and userid=? ", new String[] {CodeCipher.encrypt(mac),CodeCipher.encrypt(userid)});
				}
				cursor.moveToFirst();
				// Loops getCount times and advances the cursor at the end of each pass. With zero
				// rows the body never runs.
				for (int i = 0; i < cursor.getCount(); i++) {
					NVRInfo mNVRInfo = new NVRInfo();
					mNVRInfo.seqno = cursor.getInt(cursor.getColumnIndex("seqno"));
					mNVRInfo.mac = CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("mac")));
					mNVRInfo.productType = CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("productType")));
					mNVRInfo.devName = CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("devName")));
					mNVRInfo.uid = CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("uid")));
					mNVRInfo.ip = CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("ip")));
					mNVRInfo.ddns = CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("ddns")));
					// port is declared INTEGER but is read as a string and parsed. A null value
					// makes parseInt throw, which ends the read at this row.
					mNVRInfo.port = Integer.parseInt(cursor.getString(cursor.getColumnIndex("port")));
					mNVRInfo.user = CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("user")));
					mNVRInfo.pwd = CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("pwd")));
					mNVRInfo.mediaType = cursor.getInt(cursor.getColumnIndex("mediaType"));
					// The column can be absent from a table that predates it. In that case
					// isSupportRecode keeps the default from NVRInfo.
					if(cursor.getColumnIndex("isSupportRecode") != -1){
						mNVRInfo.isSupportRecode = CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("isSupportRecode")));
					}
					mDBNVRInfoList.add(mNVRInfo);
					cursor.moveToNext();
				}
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		return mDBNVRInfoList;
	}

	/**
	 * 更新nvr名称
	 * 
	 * @param devName
	 * @param mNVRInfo
	 * @param tabName
	 * @return
	 */
	public boolean updateDevName(String devName, NVRInfo mNVRInfo, String tabName) {
		// Renames the device matched by its mac. Returns true whenever update throws nothing,
		// including when no row has that mac, because the affected-row count is not looked at.
		synchronized (dba) {
			ContentValues values = new ContentValues();
			values.put("devName", CodeCipher.encrypt(devName));
			SQLiteDatabase db = this.getWritableDatabase();
			boolean isSucc = false;
			try {
				db.beginTransaction();
				db.update(tabName, values, "mac=?", new String[] { CodeCipher.encrypt(mNVRInfo.mac) });
				isSucc = true;
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception e) {
				isSucc = false;
			} finally {
				endAndClose(db);
			}
			return isSucc;
		}
	}

	/**
	 * 保存用户账号信息 ,true成功，false失败
	 * 
	 * @param userid
	 * @param pwd
	 * @param zone
	 * @return
	 */
	public boolean insertCloudAccount(String userid, String pwd, String zone) {
		// Works as an upsert keyed on the encrypted userid. A read pass checks for an existing
		// row, then a second database handle either updates that row or inserts a new one. The
		// table has no unique constraint on userid, so this check is what prevents duplicate rows
		// for a user when all writes go through this method.
		boolean isExist = false;
		boolean isSucc = false;
		synchronized (dba) {
			SQLiteDatabase dbRead = null;
			try {
				dbRead = this.getReadableDatabase();
				dbRead.beginTransaction();
				Cursor cursor = dbRead.rawQuery("select * from " + TableDefine.TAB_CLOUD_ACCOUNT + " where userid=?", new String[] { CodeCipher.encrypt(userid) });
				if (cursor.getCount() > 0) {
					isExist = true;
				} else {
					isExist = false;
				}
				cursor.close();
				dbRead.setTransactionSuccessful();
				dbRead.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dbRead.close();
			}

			ContentValues values = new ContentValues();
			values.put("userid", CodeCipher.encrypt(userid));
			values.put("pwd", CodeCipher.encrypt(pwd));
			values.put("zone", CodeCipher.encrypt(zone));
			// Both branches write userid, pwd and zone. For an existing user, only pwd and zone
			// actually change.
			if (isExist) {
				SQLiteDatabase db = this.getWritableDatabase();
				try {
					db.beginTransaction();
					db.update(TableDefine.TAB_CLOUD_ACCOUNT, values, "userid=?", new String[] { CodeCipher.encrypt(userid) });
					isSucc = true;
					db.setTransactionSuccessful();
					db.endTransaction();
				} catch (Exception e) {
					isSucc = false;
				} finally {
					endAndClose(db);
				}
			} else {
				SQLiteDatabase db = this.getWritableDatabase();
				try {
					db.beginTransaction();
					db.insert(TableDefine.TAB_CLOUD_ACCOUNT, null, values);
					isSucc = true;
					db.setTransactionSuccessful();
					db.endTransaction();
				} catch (Exception e) {
					isSucc = false;
				} finally {
					endAndClose(db);
				}
			}
		}
		return isSucc;
	}

	/**
	 * 从数据库表tab_cloud_account的数据到 Account实例
	 * 
	 * @param userid
	 */
	public void selectAccountTable(String userid) {
		// Copies the first matching row's userid and zone into the Account singleton; the stored
		// pwd is not read. With no matching row, Account is left as it was.
		Account mAccount = Account.getInstance();
		synchronized (dba) {
			SQLiteDatabase db = null;
			Cursor cursor = null;

			try {
				db = this.getReadableDatabase();
				db.beginTransaction();
				cursor = db.rawQuery("select * from " + TableDefine.TAB_CLOUD_ACCOUNT + " where userid=?", new String[] { CodeCipher.encrypt(userid) });
				cursor.moveToFirst();
				if (cursor.getCount() > 0) {
					mAccount.setUserId(CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("userid"))));
					// The stored zone text is decrypted, then mapped to an enum value through
					// EFosCloudZone.getZoneOf.
					mAccount.setZone(EFosCloudZone.getZoneOf(CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("zone")))));
				}
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * 查询表NVRInfo 中的数据，此函数是用户登入后查询本地保存的nvr
	 * 
	 * @param tabName
	 * @param mac
	 * @return
	 */
	public ArrayList<NVRInfo> seletTable(String tabName, String mac) {
		// Unlike the three-argument overload, this reads every row, or the rows for one mac,
		// regardless of userid and without a transaction. It reuses objects from
		// Global.mNVRInfoList where the mac matches. Errors are logged and the rows read so far
		// are returned.
		ArrayList<NVRInfo> mDBNVRInfoList = new ArrayList<NVRInfo>();
		synchronized (dba) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = this.getReadableDatabase();
				if (mac == null) {
					cursor = db.rawQuery("select * from " + tabName, null);
				} else {
					cursor = db.rawQuery("select * from " + tabName + " where mac=?", new String[] { CodeCipher.encrypt(mac) });
				}

				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					NVRInfo mNVRInfo = null;
					String tempMac = CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("mac")));
					// 优先复用全局列表中同mac的对象
					if (Global.mNVRInfoList != null) {
						for (NVRInfo m : Global.mNVRInfoList) {
							if (m != null && tempMac != null && m.mac != null) {
								if (m.mac.equals(tempMac)) {
									mNVRInfo = m;
									break;
								}
							}

						}
					}
					if (mNVRInfo == null) {
						mNVRInfo = new NVRInfo();
					}
					mNVRInfo.seqno = cursor.getInt(cursor.getColumnIndex("seqno"));
					mNVRInfo.mac = tempMac;
					mNVRInfo.productType = CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("productType")));
					mNVRInfo.devName = CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("devName")));
					mNVRInfo.uid = CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("uid")));
					mNVRInfo.ip = CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("ip")));
					mNVRInfo.ddns = CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("ddns")));
					mNVRInfo.port = Integer.parseInt(cursor.getString(cursor.getColumnIndex("port")));
					mNVRInfo.user = CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("user")));
					mNVRInfo.pwd = CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("pwd")));
					mNVRInfo.mediaType = cursor.getInt(cursor.getColumnIndex("mediaType"));
					mNVRInfo.isSupportRecode = CodeCipher.decrypt(cursor.getString(cursor.getColumnIndex("isSupportRecode")));
					mDBNVRInfoList.add(mNVRInfo);
					cursor.moveToNext();
				}
			} catch (Exception e) {
				Logs.exception(TAG, "", e);
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
		return mDBNVRInfoList;
	}
}
