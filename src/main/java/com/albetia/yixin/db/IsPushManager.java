/*
 * Saves and reads per-chat notification settings in t_push, one row per type and chat id, with the
 * shake and voice settings kept as strings. addPushMsg updates both settings of a known pair or
 * inserts a new row, and getPushInfo returns them in a map. The db field is reassigned by each
 * call and closed before that call returns. Both methods are synchronized on the instance, so
 * calls on one manager do not interleave.
 */
package com.albetia.yixin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class IsPushManager {

	private IsPushHelper helper;
	private SQLiteDatabase db;

	public IsPushManager(Context context) {
		helper = new IsPushHelper(context);
	}

	public synchronized void addPushMsg(String type, String chat_id, String is_shake, String is_vioce) {

		Log.i("chh", "add type==" + type);
		Log.i("chh", "add chat_id==" + chat_id);
		db = helper.getWritableDatabase();
		Cursor cursor = db.query("t_push", null, "type=? and chat_id=?", new String[] { type, chat_id }, null, null, null);

		ContentValues cs = new ContentValues();
		// For an existing pair only the two settings change; type and chat_id stay as they are.
		if (cursor.getCount() > 0) {
			Log.i("chh", "修改 is_shake==" + is_shake);
			Log.i("chh", "修改 is_vioce==" + is_vioce);
			cs.put("is_shake", is_shake);
			cs.put("is_vioce", is_vioce);
			db.update("t_push", cs, "type=? and chat_id=?", new String[] { type, chat_id });
			Log.i("chh", "修改");
		} else {
			cs.put("type", type);
			cs.put("chat_id", chat_id);
			cs.put("is_shake", is_shake);
			cs.put("is_vioce", is_vioce);
			db.insert("t_push", null, cs);
			Log.i("chh", "inter ==");
		}
		cursor.close();
		db.close();

	}

	/**
	 * Returns a map keyed "is_shake" and "is_vioce" holding the last matching row's values, or
	 * null when the pair has no row, so callers must check for null. Both branches close the
	 * cursor and the database.
	 */
	public synchronized Map<String, String> getPushInfo(String type, String chat_id) {
		
		//比较来自哪一个界面  id是什么
		db = helper.getReadableDatabase();
		Cursor cursor = db.query("t_push", null, "type=? and chat_id=?", new String[] { type, chat_id }, null, null, null);
		Log.i("chh", "chat type==" + type);
		Log.i("chh", "chat chat_id==" + chat_id);
		//判断是否在这个界面
		if (cursor.getCount() > 0) {
			//把信息保存到Map中
			Map<String, String> map = new HashMap<String, String>();
			
			while (cursor.moveToNext()) {
				Log.i("chh", "moveToNext");
				map.put("is_shake", cursor.getString(cursor.getColumnIndex("is_shake")));
				map.put("is_vioce", cursor.getString(cursor.getColumnIndex("is_vioce")));
			}
			cursor.close();
			db.close();
			return map;
		}else {
			cursor.close();
			db.close();
			return null;
		}
		

	}

}
