/*
 * Caches string results in the t_cache table of the shared EMHelper database, one row per data
 * type and uid pair. getInstance must be called first, because it creates the static helper that
 * both methods use. getData reads a value back. updateOrInsert looks for the pair and then either
 * overwrites that row or adds a new one.
 */
package com.albetia.yixin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CacheManager {

	private final static String DATA_TYPE = "data_type";
	private final static String DATA_VALUE = "data_result";
	private final static String UID = "uid";
	private static final String TABLE_NAME = "t_cache";
	/**
	 * The single instance is created eagerly. Only the helper depends on a Context.
	 */
	private static CacheManager manager = new CacheManager();
	private static EMHelper helper;

	private CacheManager() {
	}

	/**
	 * The helper is built only while it is null, so the context from the first call is the one
	 * kept.
	 */
	public static CacheManager getInstance(Context context) {
		if (helper == null) {
			helper = new EMHelper(context);
		}
		return manager;
	}

	/**
	 * Returns data_result from the last matching row the cursor visits, or null when no row
	 * matches. The database is closed before returning.
	 */
	public synchronized String getData(String uid, int dataType) {
		SQLiteDatabase database = helper.getReadableDatabase();
		// The int type is turned into a string selection argument, so dataType 3 is matched as
		// "3".
		Cursor cursor = database
				.query(TABLE_NAME, null,
						DATA_TYPE + "=? and " + UID + "=?",
						new String[] { dataType + "", uid }, null, null, null);
		String dataValue = null;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				dataValue = cursor.getString(cursor.getColumnIndex(DATA_VALUE));
			}
		}
		cursor.close();
		database.close();
		return dataValue;
	}

	public synchronized void updateOrInsert(String uid, int dataType,
			String dataValue) {
		SQLiteDatabase database = helper.getWritableDatabase();
		// The lookup and the write share one transaction, so the existence check and the chosen
		// update or insert commit together.
		database.beginTransaction();
		Cursor cursor = database
				.query(TABLE_NAME, null,
						DATA_TYPE + "=? and " + UID + "=?",
						new String[] { dataType + "", uid }, null, null, null);
		ContentValues values = new ContentValues();
		values.put(DATA_TYPE, dataType + "");
		values.put(DATA_VALUE, dataValue);
		values.put(UID, uid);
		// A matching row is overwritten, so repeated calls with the same pair keep a single row.
		if (cursor.getCount() > 0) {
			database.update(TABLE_NAME, values, DATA_TYPE + "=? and " + UID + "=?", new String[] { dataType + "", uid });
		} else {
			database.insert(TABLE_NAME, null, values);
		}
		cursor.close();
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();
	}
}
