/*
 * Serves two stores. The first is an area database shipped as a raw resource and copied into the
 * app's databases directory on first use. The second is a search history table reached through
 * SearchHistoryDBHelper. getInstance must be called first; it saves the context and helper
 * statically on its first call only. getAreaList goes through getMainDataBase, which copies the
 * file if it is missing and then opens it. The history methods keep one row per word and type, and
 * refresh its time on each repeat so the newest searches come first.
 */
package com.albetia.yixin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.albetia.utils.tools.FileUtils;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.yixin.R;
import com.albetia.yixin.model.AreaModel;
import com.albetia.yixin.model.KeyWordsModel;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private static final String TAG = "wu";
	private static final String DATABASE_NAME = "circle_area.db";
	private static DBManager manager;
	private static Context applicationContext;
	private static SearchHistoryDBHelper helper;

	private DBManager() {
	}

	/**
	 * The context and helper are set only when the instance is first created. Later contexts are
	 * ignored.
	 */
	public static DBManager getInstance(Context context) {
		if (manager == null) {
			manager = new DBManager();
			applicationContext = context;
			helper = new SearchHistoryDBHelper(context);
		}
		return manager;
	}

	// 把资源中自带的地区数据库复制到应用的数据库目录
	public void copyDB2Mobile(Context context) {
		// The resource stream is written to a fixed path. The directory is created first so the
		// file write has somewhere to go.
		InputStream dbPath = context.getResources().openRawResource(
				cn.ny.yixin.R.raw.circle_area);
		File outFile = new File("/data/data/cn.ny.yixin/databases/");
		if (!outFile.exists()) {
			outFile.mkdirs();
		}
		Log.i(TAG, "inputStream is ==" + dbPath);
		FileUtils.writeFileFromInputStream(dbPath, outFile.getAbsolutePath()
				+ "/" + DATABASE_NAME);
	}

	public boolean isDbExist(Context context) {
		String filePath = getDataBaseFilePath(context);
		File dbFile = new File(filePath);
		return dbFile.exists();
	}

	public String getDataBaseFilePath(Context context) {
		return "/data/data/cn.ny.yixin/databases/" + DATABASE_NAME;
	}

	/**
	 * Returns null when the file is absent, so callers must copy it first, as getMainDataBase
	 * does.
	 */
	public SQLiteDatabase getDataBase(Context context, boolean readOnly) {
		SQLiteDatabase db = null;
		if (isDbExist(context)) {
			String path = getDataBaseFilePath(context);
			db = SQLiteDatabase.openDatabase(path, null, readOnly ? 17
					: 16);
		}
		return db;
	}

	// 数据库不存在时先复制再打开
	public SQLiteDatabase getMainDataBase(Context context, boolean readOnly) {
		Log.i(TAG, "db isnot exist is ==" + isDbExist(context));
		// Copying happens only when the file is missing, so an existing file is never overwritten.
		if (!isDbExist(context)) {
			copyDB2Mobile(context);
		}
		return getDataBase(context, readOnly);
	}

	/**
	 * Returns the areas whose area_parent_no equals parentID, in table order, or an empty list
	 * when none match.
	 */
	public synchronized List<AreaModel> getAreaList(String parentID) {
		SQLiteDatabase db = getMainDataBase(applicationContext, true);
		Cursor cursor = db.query("t_area", null, "area_parent_no=?",
				new String[] { parentID }, null, null, null);
		ArrayList<AreaModel> list = new ArrayList<AreaModel>();

		Log.i(TAG, "db is ==" + db);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				AreaModel info = new AreaModel();
				info.setAreaName(cursor.getString(cursor
						.getColumnIndex("area_name")));
				info.setId(cursor.getString(cursor.getColumnIndex("area_no")));
				info.setParentID(cursor.getString(cursor
						.getColumnIndex("area_parent_no")));
				list.add(info);
			}
		}
		cursor.close();
		db.close();
		return list;
	}

	public synchronized void addSearchHistory(String searchWord, int type) {
		SQLiteDatabase database = helper.getWritableDatabase();
		Cursor cursor = database.query("t_history", null,
				"label_name = ? and type = ?",
				new String[] { searchWord, type + "" }, null, null, null);
		ContentValues cs = new ContentValues();
		// A repeated word and type pair only gets a new addtime, so it moves to the top of the
		// history without adding a row.
		if (cursor.getCount() > 0) {
			cs.put("addtime",
					FormatUtils.getNowFormatDateString("yyyy-MM-dd HH:mm:ss"));
			database.update("t_history", cs,
					"label_name = ? and type = ?",
					new String[] { searchWord, type + "" });
		} else {
			cs.put("label_name", searchWord);
			cs.put("type", type);
			cs.put("addtime",
					FormatUtils.getNowFormatDateString("yyyy-MM-dd HH:mm:ss"));
			database.insert("t_history", null, cs);
		}
		cursor.close();
		database.close();
	}

	/**
	 * Sorting on addtime as text puts the newest first, because the fixed-width, year-first format
	 * compares as text in time order.
	 */
	public synchronized List<KeyWordsModel> getSearchHistoryList(int type) {
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = database.query("t_history", null,
				"type = ?", new String[] { type + "" }, null, null,
				"addtime desc");
		ArrayList<KeyWordsModel> list = new ArrayList<KeyWordsModel>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				KeyWordsModel word = new KeyWordsModel();
				word.setKeywords(cursor.getString(cursor
						.getColumnIndex("label_name")));
				list.add(word);
			}
		}
		cursor.close();
		database.close();
		return list;
	}
}
