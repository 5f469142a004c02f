/*
 * A key-value store of user details in t_user_info of the shared EMHelper database, one row per
 * data_name. getInstance must be called first to create the static helper. Writes go through the
 * map form of updateOrInsert, which checks each key and updates or inserts inside one transaction.
 * getUserInfo reads one value, and clear empties the table.
 */
package com.albetia.yixin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UserInfoManager {

	private final static String DATA_NAME = "data_name";
	private final static String DATA_VALUE = "data_value";
	private static final String TABLE_NAME = "t_user_info";
	private static UserInfoManager manager = new UserInfoManager();
	private static EMHelper helper;

	private UserInfoManager() {
	}

	public static UserInfoManager getInstance(Context context) {
		if (helper == null) {
			helper = new EMHelper(context);
		}
		return manager;
	}

	/**
	 * Returns "" rather than null when the key has no row. Otherwise it returns the value from the
	 * last matching row, which is null if a null value was stored.
	 */
	public synchronized String getUserInfo(String key) {
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.query(TABLE_NAME, null, DATA_NAME + "=?",
				new String[] { key }, null, null, null);
		String values = "";
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				values = cursor.getString(cursor.getColumnIndex(DATA_VALUE));
			}
		}
		cursor.close();
		database.close();
		return values;
	}

	/**
	 * Wraps the single pair in a map so it takes the same transactional path as a batch.
	 */
	public synchronized void updateOrInsert(String key, String value) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		updateOrInsert(map);
	}

	/**
	 * A null map still opens and commits an empty transaction. Each key is looked up, then updated
	 * when found or inserted when not, so a key never gains a second row.
	 */
	public synchronized void updateOrInsert(Map<String, String> map) {
		SQLiteDatabase database = helper.getWritableDatabase();
		database.beginTransaction();
		if (map != null) {
			Set<String> keys = map.keySet();
			for (Iterator<String> iterator = keys.iterator(); iterator
					.hasNext();) {
				String key = iterator.next();
				String value = map.get(key);
				Cursor cursor = database.query(TABLE_NAME, null, DATA_NAME
						+ "=?", new String[] { key + "" }, null, null, null);
				ContentValues values = new ContentValues();
				values.put(DATA_NAME, key + "");
				values.put(DATA_VALUE, value);
				if (cursor.getCount() > 0) {
					database.update(TABLE_NAME, values, DATA_NAME + "=?",
							new String[] { key + "" });
				} else {
					database.insert(TABLE_NAME, null, values);
				}
				cursor.close();

			}

		}
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();
	}

	/**
	 * Deletes every row of t_user_info. The other tables in the same database are untouched.
	 */
	public synchronized void clear() {
		SQLiteDatabase database = helper.getWritableDatabase();
		database.delete(TABLE_NAME, null, null);
		database.close();
	}
}
