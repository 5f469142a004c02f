/*
 * Opens isPush.db at version 3 and, for a new file, creates t_push, which holds shake and voice
 * settings as text per type and chat id. onUpgrade changes nothing.
 */
package com.albetia.yixin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class IsPushHelper extends SQLiteOpenHelper {

	public IsPushHelper(Context context) {
		super(context, "isPush.db", null, 3);
		Log.i("chh", "创建了isPush数据库");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table t_push(" + "id integer primary key autoincrement," + "type varchar(20)," + "chat_id varchar(20)," + "is_shake varchar(20)," + "is_vioce varchar(20))";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
