/*
 * Keeps the accounts used to log in, one row per login name in t_history of login.db. addLoginInfo
 * inserts a new name or refreshes photo, password and time for a known one. getAllLoginInfo lists
 * the saved accounts. The delete and the two update methods change rows by name. Each method opens
 * the database and closes it before returning.
 */
package com.albetia.yixin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.albetia.utils.tools.FormatUtils;
import com.albetia.yixin.model.LoginInfoDBModel;

import java.util.ArrayList;
import java.util.List;

public class LoginManager {
	private LoginHelper loginHelper;
	private SQLiteDatabase db;
	
	public LoginManager(Context context) {
		loginHelper = new LoginHelper(context);
	}
	
	//把账号密码保存到数据库中
	public synchronized void addLoginInfo(String login_name,String user_photo,String login_pwd){
		db = loginHelper.getWritableDatabase();
		Cursor cursor = db.query("t_history", null, "login_name=?", new String[]{login_name}, null, null, null);
		
		ContentValues cs = new ContentValues();
		// A known login name is updated in place, so each name keeps a single row and its addtime
		// is refreshed.
		if(cursor.getCount() > 0 ){
			cs.put("user_photo", user_photo);
			cs.put("login_pwd", login_pwd);
			cs.put("addtime", FormatUtils.getNowFormatDateString("yyyy-MM-dd HH:mm:ss"));
			db.update("t_history", cs, "login_name=?", new String[]{login_name});
		}else{
			cs.put("login_name", login_name);
			cs.put("user_photo", user_photo);
			cs.put("login_pwd", login_pwd);
			cs.put("addtime", FormatUtils.getNowFormatDateString("yyyy-MM-dd HH:mm:ss"));
			db.insert("t_history", null, cs);
			Log.i("chh", "inter ==");
		}
		cursor.close();
		db.close();
	}
	
	//从数据库获取曾经登录过的信息
	public synchronized List<LoginInfoDBModel> getAllLoginInfo(){
		db= loginHelper.getReadableDatabase();
		
		List<LoginInfoDBModel> list = new ArrayList<LoginInfoDBModel>();
		Cursor cursor = db.query("t_history", null, null, null, null, null, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				LoginInfoDBModel info = new LoginInfoDBModel();
				info.setLogin_name(cursor.getString(cursor.getColumnIndex("login_name")));
				info.setUser_photo(cursor.getString(cursor.getColumnIndex("user_photo")));
				info.setLogin_pwd(cursor.getString(cursor.getColumnIndex("login_pwd")));
				list.add(info);
				Log.i("chh", "query ==");
			}
		}
		cursor.close();
		db.close();
		return list;
	}
	//删除某一个登录信息
	public synchronized int delLoginInfo(String login_name){
		SQLiteDatabase db = loginHelper.getReadableDatabase();
		int delete = db.delete("t_history", "login_name=? ", new String[]{login_name});
		
		Log.i("chh", "del ==");
		db.close();
		return delete;
	}
	//更新用户的密码
	public void updateLoginInfo(String login_name,String login_pwd){
		SQLiteDatabase db = loginHelper.getReadableDatabase();
		ContentValues cs = new ContentValues();
		cs.put("login_pwd", login_pwd);
		db.update("t_history", cs, "login_name=?", new String[]{login_name});
		Log.i("chh", "update pwd==");
		db.close();
	}
	
	//更新用户的头像
	public void updateUserPhoto(String login_name,String user_photo){
		SQLiteDatabase db = loginHelper.getReadableDatabase();
		ContentValues cs = new ContentValues();
		cs.put("user_photo", user_photo);
		db.update("t_history", cs, "login_name=?", new String[]{login_name});
		Log.i("chh", "update photo==");
		db.close();
	}

}
