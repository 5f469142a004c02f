/*
 * Creates the search_history.db SQLite database at schema version 1, with one t_history table
 * holding a keyword, a numeric type and an add time per row.
 */
package com.albetia.yixin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索历史数据库
 */
public class SearchHistoryDBHelper extends SQLiteOpenHelper {

	public SearchHistoryDBHelper(Context context) {
		super(context, "search_history.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 搜索过的关键字，type 区分搜索的类别
		String sql = "create table t_history("
				+ "id integer primary key autoincrement,"
				+ "label_name varchar(50),"
				+ "type integer,"
				+ "addtime date)";
		db.execSQL(sql);
	}

	/**
	 * Android calls onUpgrade only when the version passed to super rises above the stored one, so
	 * at version 1 it does not run.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
