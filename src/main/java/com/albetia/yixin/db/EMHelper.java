/*
 * Opens the shared "topuser" database at version 2 and creates four tables: pinned users, chat
 * backgrounds, cache and user info. The other DAOs build their helper with the one-argument
 * constructor. Every statement uses "if not exists", so re-running one never fails on a table that
 * is already there.
 */
package com.albetia.yixin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EMHelper extends SQLiteOpenHelper {

	public EMHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public EMHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public EMHelper(Context context) {
		this(context, "topuser", 2);
	}

	// 置顶联系人表
	private String topUserSql = "create table if not exists t_top_user("
			+ "_id integer primary key autoincrement,"
			+ "emid integer,"
			+ "em_type integer)";

	private String backgroundSql = "create table if not exists t_background("
			+ "_id integer primary key autoincrement,"
			+ "uid integer," + "background_url nvarchar(50),"
			+ "is_group integer)";

	/**
	 * Runs only for a new database file. The field initializers have already run, so cacheSql and
	 * userInfoSql are set even though they are declared below.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(topUserSql);
		db.execSQL(backgroundSql);
		db.execSQL(cacheSql);
		db.execSQL(userInfoSql);
	}

	// 缓存表
	private String cacheSql = "create table if not exists t_cache("
			+ "_id integer primary key autoincrement,"
			+ "data_type integer," 
			+ "data_result text,"
			+ "uid integer)";

	// 用户信息
	private String userInfoSql = "create table if not exists t_user_info("
			+ "_id integer primary key autoincrement,"
			+ "data_name nvarchar(20)," + "data_value nvarchar(20))";
	
	/**
	 * Runs when the stored version is below 2. It creates t_background, t_cache and t_user_info if
	 * they are absent and leaves t_top_user as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(backgroundSql);
		db.execSQL(cacheSql);
		db.execSQL(userInfoSql);
	}

}
