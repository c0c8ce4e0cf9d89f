/*
 * Keeps user action logs in a local SQLite table so they can be read back in batches and removed
 * once read. pushUserLog inserts each EPlus as a row with uploadflg 1. popUserLog reads up to len
 * such rows into new EPlus objects, records their ids in the shared pendingIds list, then calls
 * deleteUserLogs, which deletes those ids and clears the list. The static hasMoreLogs flag links
 * the two: a push sets it true, and a pop sets it by whether a row remains past its batch, so pops
 * skip the database while it is false.
 */
package com.norterix.udistributestore.tracking;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EPlus;
import com.norterix.udistributestore.utils.TimeLogger;

import java.util.ArrayList;
import java.util.List;

public class UserLogDBHelper extends SQLiteOpenHelper {

	private final static String TAG = "UserLogDBHelper";

	/**
	 * Single shared helper, created lazily by getInstance.
	 */
	private static UserLogDBHelper instance = null;

	/**
	 * 已读取、待删除的用户日志ID
	 */
	private static List<Integer> pendingIds = new ArrayList<Integer>();
	/**
	 * 是否还有日志可供上传
	 */
	private static boolean hasMoreLogs = true;

	/**
	 * Synchronized so that concurrent first calls build only one helper, bound to the session's
	 * application context, database file and schema version 1.
	 */
	public synchronized static UserLogDBHelper getInstance() {
		if (instance == null) {
			instance = new UserLogDBHelper(Session.getInstance()
					.getApplicationContext(), "userlog_dbfile.db", null, 1);
		}
		return instance;
	}

	public UserLogDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		TimeLogger.logDebug(TAG, "onCreate");

		try {
			// Both strings join into one create table statement; a failure is only printed, so the
			// table may be missing until onUpgrade runs.
			String dropsql = "create table userlog_eplustable";
			String tsql = "(id integer primary key autoincrement,"
					+ "posttime text, type text, page text, code text, referer text, referer_tag text,"
					+ "tag text, commdity_id text, category text, uploadflg integer)";
			db.execSQL(dropsql + tsql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		TimeLogger.logDebug(TAG, "onUpgrade");
		// Drops every stored row; push and pop also call this with versions 1 and 1 after a
		// SQLiteException, to rebuild the table.
		db.execSQL("drop table if exists userlog_eplustable");
		onCreate(db);
	}

	/**
	 * 将用户日志推入数据库中
	 * 
	 * @param logs 要保存的日志
	 */
	public static void pushUserLog(List<EPlus> logs) {
		if (logs != null) {
			TimeLogger.logInfo(TAG, "pushUserLog len:" + logs.size());
			UserLogDBHelper dbhelper = UserLogDBHelper.getInstance();
			if (dbhelper != null) {
				SQLiteDatabase db = dbhelper.getWritableDatabase();
				try {
					for (EPlus log : logs) {
						String posttime = String.valueOf(log
								.getYgm_action_posttime());
						String type = String.valueOf(log.getYgm_action_type());
						String page = String.valueOf(log.getYgm_action_page());
						String code = String.valueOf(log.getYgm_action_code());
						String referer = String.valueOf(log
								.getYgm_action_referrer());
						String refererTag = String.valueOf(log
								.getYgm_action_referrer_tag());
						String tag = String.valueOf(log.getYgm_action_tag());
						String commodityId = String.valueOf(log
								.getYgm_action_commdity_id());
						String category = String.valueOf(log
								.getYgm_action_group());
						// Fixed at 1, the value popUserLog filters on; it is joined into the SQL
						// text while the other values are bound as parameters.
						String uploadflg = "1";
						String tsql = "insert into  userlog_eplustable(posttime, type, page, code,  referer, referer_tag, tag, commdity_id, category, uploadflg)values";
						String valuesql = "(?, ?, ?, ?, ?, ?, ?, ?, ?, "
								+ uploadflg + ")";
						db.execSQL(tsql + valuesql, new Object[] { posttime,
								type, page, code, referer, refererTag, tag,
								commodityId, category });
					}
					// The database is closed only after every insert succeeds, and the flag tells
					// the next pop to query again.
					db.close();
					hasMoreLogs = true;
				} catch (SQLiteException se) {
					// A SQL error drops and recreates the table, losing the stored rows and the
					// rest of this batch.
					dbhelper.onUpgrade(db, 1, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 从数据库中弹出列表
	 * 
	 * @param len 数量，len大于0
	 * @return 读出的日志
	 */
	public static List<EPlus> popUserLog(int len) {
		TimeLogger.logDebug(TAG, "popUserLog len:" + len);
		List<EPlus> logs = new ArrayList<EPlus>();
		if (len > 0) {
			if (instance == null) {
				instance = UserLogDBHelper.getInstance();
			}
			// When the last pop found nothing past its batch, an empty list is returned without
			// querying.
			if (hasMoreLogs) {
				SQLiteDatabase db = instance.getReadableDatabase();
				if (db != null) {
					try {
						// No order is given, so which rows come first is left to SQLite.
						Cursor cursor = db.query("userlog_eplustable",
								new String[] { "id", "posttime", "type",
										"page", "code", "referer",
										"referer_tag", "tag", "commdity_id",
										"category" }, "uploadflg=?",
								new String[] { "1" }, null, null, null);
						int readLen = 0;
						while (cursor.moveToNext()) {
							EPlus log = new EPlus();
							String posttime = cursor.getString(cursor
									.getColumnIndex("posttime"));
							log.setYgm_action_posttime(posttime);

							String type = cursor.getString(cursor
									.getColumnIndex("type"));
							log.setYgm_action_type(type);

							String page = cursor.getString(cursor
									.getColumnIndex("page"));
							log.setYgm_action_page(page);

							String code = cursor.getString(cursor
									.getColumnIndex("code"));
							log.setYgm_action_code(code);

							String referer = cursor.getString(cursor
									.getColumnIndex("referer"));
							log.setYgm_action_referrer(referer);

							String referer_tag = cursor.getString(cursor
									.getColumnIndex("referer_tag"));
							log.setYgm_action_referrer_tag(referer_tag);

							String tag = cursor.getString(cursor
									.getColumnIndex("tag"));
							log.setYgm_action_tag(tag);

							String commodity_id = cursor.getString(cursor
									.getColumnIndex("commdity_id"));
							log.setYgm_action_commdity_id(commodity_id);

							String category = cursor.getString(cursor
									.getColumnIndex("category"));
							log.setYgm_action_group(category);

							logs.add(log);

							// The id is queued for deletion as soon as the row is read.
							pendingIds.add(cursor.getInt(cursor
									.getColumnIndex("id")));

							// 读取指定数量的数据
							readLen++;
							// With len 20 and 50 matching rows, the loop stops after the 20th; the
							// extra moveToNext below finds a 21st and keeps hasMoreLogs true. With
							// exactly 20 rows it becomes false.
							if (readLen == len) {
								break;
							}
						}

						hasMoreLogs = cursor.moveToNext();
					} catch (SQLiteException se) {
						instance.onUpgrade(db, 1, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Runs even after an exception, so any rows read before the failure are still
					// deleted.
					deleteUserLogs();
					TimeLogger.logInfo(TAG, "popUserLog len:" + logs.size());
				}
			}
		}
		return logs;
	}

	/**
	 * 删除已读取的日志
	 */
	public static void deleteUserLogs() {
		TimeLogger.logDebug(TAG, "delUserLogs");
		if (pendingIds != null) {
			UserLogDBHelper dbhelper = UserLogDBHelper.getInstance();
			if (dbhelper != null) {
				try {
					SQLiteDatabase db = dbhelper.getReadableDatabase();
					// One delete per id; if one throws, clear is skipped and the ids stay queued
					// for the next call.
					for (int id : pendingIds) {
						db.delete("userlog_eplustable", "id=?",
								new String[] { String.valueOf(id) });
					}
					pendingIds.clear();
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
