/*
 * Records pinned contacts and groups in t_top_user of the shared EMHelper database, with type "1"
 * for a group and "0" otherwise. getInstance must be called first to create the static helper.
 * getAllTopUser builds a map keyed by id and type, so a contact and a group with the same id stay
 * separate.
 */
package com.albetia.yixin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

public class TopUserDao {
	private TopUserDao() {
	}

	private static final TopUserDao manager = new TopUserDao();
	private static EMHelper helper;

	public static TopUserDao getInstance(Context context) {
		if (helper == null) {
			helper = new EMHelper(context);
		}
		return manager;
	}

	/**
	 * 获取所有置顶用户
	 */
	public Map<String, TopUserEm> getAllTopUser() {
		// The result is null only if the query returns no cursor. Otherwise it is a map, which may
		// be empty.
		Map<String, TopUserEm> data = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("t_top_user", null, null, null, null, null,
				null);
		if (cursor != null) {
			data = new HashMap<String, TopUserEm>();
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					TopUserEm user = new TopUserEm();
					user.setId(cursor.getString(cursor.getColumnIndex("emid")));
					user.setType(cursor.getString(cursor
							.getColumnIndex("em_type")));
					// The key joins id and type, so id "42" with type "1" becomes "42_1".
					// Duplicate rows collapse into one entry, and the last one read wins.
					data.put(user.getId() + "_" + user.getType(), user);
				}
			}

			cursor.close();
		}
		db.close();
		return data;
	}

	/**
	 * Removes rows with this id whatever their type, so both the contact and the group entry are
	 * deleted.
	 */
	public void deleteTopUser(String username) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("t_top_user", "emid=?", new String[] { username });
		db.close();
	}

	/**
	 * No existing row is checked, so pinning twice adds a second row, which getAllTopUser folds
	 * into one map entry.
	 */
	public void addTopUser(String username, boolean isGroup) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cs = new ContentValues();
		cs.put("emid", username);
		cs.put("em_type", isGroup ? "1" : "0");
		db.insert("t_top_user", null, cs);
	}
	
}
