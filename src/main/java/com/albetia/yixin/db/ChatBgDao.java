/*
 * Reads and writes chat background image URLs in t_background of the shared EMHelper database.
 * Rows are keyed by uid plus a group flag stored as "1" or "0", and every lookup matches both.
 * getInstance must be called first to create the static helper, and each method closes the
 * database before it returns. insertOrUpdate checks for an existing row first. insert adds a row
 * every time, and update only touches rows that already exist.
 */
package com.albetia.yixin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ChatBgDao {
	private static ChatBgDao manager = new ChatBgDao();
	private static EMHelper helper;

	private ChatBgDao() {
	}

	/**
	 * The helper is created only on the first call, so later contexts are ignored.
	 */
	public static ChatBgDao getInstance(Context context) {
		if (helper == null) {
			helper = new EMHelper(context);
		}
		return manager;
	}

	/**
	 * 添加数据
	 * @param uid 他的id
	 * @param imageUrl  背景图url
	 */
	public void insert(String uid, String imageUrl, boolean isGroup) {
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ChatBgBean.IMAGE_URL, imageUrl);
		values.put(ChatBgBean.USER_ID, uid);
		// The boolean is stored as text, matching the "1"/"0" strings used in every selection.
		values.put(ChatBgBean.IS_GROUP, isGroup ? "1" : "0");

		// No existing row is checked here, so inserting twice for one uid and flag leaves two
		// rows.
		database.insert(ChatBgBean.TABLE_NAME, null, values);
		database.close();
	}

	/**
	 * 跟新数据
	 * @param uid    他的id
	 * @param imageUrl  背景图url
	 */
	public void update(String uid, String imageUrl, boolean isGroup) {

		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ChatBgBean.IMAGE_URL, imageUrl);

		// Only the URL column changes. When nothing matches uid and flag, no row is written.
		database.update(ChatBgBean.TABLE_NAME, values, ChatBgBean.USER_ID + "=? and " + ChatBgBean.IS_GROUP + "=?", new String[] { uid, isGroup ? "1" : "0" });
		database.close();
	}

	public void insertOrUpdate(String uid, String imageUrl, boolean isGroup) {
		SQLiteDatabase database = helper.getWritableDatabase();
		// The existence check and the write run in one transaction and commit together.
		database.beginTransaction();
		Cursor cursor = database.query(ChatBgBean.TABLE_NAME,
		        new String[] { ChatBgBean.IMAGE_URL }, ChatBgBean.USER_ID + "=? and " + ChatBgBean.IS_GROUP + "=?", new String[] { uid, isGroup ? "1" : "0" }, null, null, null);
		// When the pair exists only the URL is replaced. Otherwise a full row with uid and flag is
		// added.
		if (cursor.getCount() > 0) {
			ContentValues values = new ContentValues();
			values.put(ChatBgBean.IMAGE_URL, imageUrl);
			database.update(ChatBgBean.TABLE_NAME, values, ChatBgBean.USER_ID + "=? and " + ChatBgBean.IS_GROUP + "=?", new String[] { uid, isGroup ? "1" : "0" });

		} else {
			ContentValues values = new ContentValues();
			values.put(ChatBgBean.IMAGE_URL, imageUrl);
			values.put(ChatBgBean.USER_ID, uid);
			values.put(ChatBgBean.IS_GROUP, isGroup ? "1" : "0");

			database.insert(ChatBgBean.TABLE_NAME, null, values);

		}
		cursor.close();
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();
	}

	/**
	 * 从数据库获取图片的URL
	 * @param uid  他的ID
	 * @return  图片URL
	 */
	public String getImageUrl(String uid, boolean isGroup) {
		String url = null;
		SQLiteDatabase database = helper.getWritableDatabase();
		Cursor cursor = database
				.query(ChatBgBean.TABLE_NAME,
						new String[] { ChatBgBean.IMAGE_URL },
						ChatBgBean.USER_ID + "=? and " + ChatBgBean.IS_GROUP + "=?",
						new String[] { uid, isGroup ? "1" : "0" }, null, null, null);
		// If several rows match, the URL from the last row visited is returned. With no match the
		// result stays null.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				url = cursor.getString(cursor
						.getColumnIndex(ChatBgBean.IMAGE_URL));
			}

		}
		cursor.close();
		database.close();
		return url;
	}

}
