/*
 * Opens login.db at version 1 and, for a new file, creates t_history with login name, photo,
 * password and add time for LoginManager. onUpgrade does nothing, so the columns stay as first
 * created.
 */
package com.albetia.yixin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LoginHelper extends SQLiteOpenHelper {

	public LoginHelper(Context context) {
		super(context, "login.db", null, 1);
		Log.i("chh", "创建了数据库");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table t_history("
				+ "id integer primary key autoincrement,"
				+ "login_name varchar(20)," 
				+ "user_photo varchar(100),"
				+ "login_pwd varchar(20)," 
				+ "addtime date)";
		db.execSQL(sql);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
