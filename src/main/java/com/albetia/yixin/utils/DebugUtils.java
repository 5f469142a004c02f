/*
 * Appends debug text to files: messages go to a dated file at the root of external storage, and
 * writeUserInfo appends every entry of two preference stores as key=value lines to a file in
 * app-private storage. Each write opens in append mode, flushes and closes, and any failure is
 * printed and swallowed, so callers never see it.
 */
package com.albetia.yixin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.albetia.utils.tools.FormatUtils;

import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DebugUtils {
	/** 写入外部存储卡 */
	public static synchronized void write(String msg){
		// One file per calendar day, so every message written on the same day lands in the same
		// file.
		String formatDateString = FormatUtils.getNowFormatDateString("yyyy-MM-dd");
		String fileName = "/yixin_debug_"+formatDateString+".txt";
		write(msg,fileName);
	}

	/**
	 * fileName is concatenated directly onto the storage root path, so it must begin with a
	 * separator, as the name built by the one-argument overload does.
	 */
	public static synchronized void write(String msg,String fileName) {
		try {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath()+fileName;
			FileOutputStream fileOutputStream = new FileOutputStream(path,true);
			fileOutputStream.write(msg.getBytes());
			fileOutputStream.write("\n".getBytes());
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void writeUserInfo(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("YiXin", Context.MODE_PRIVATE);
		StringBuilder sb = new StringBuilder();;
		Map<String, ?> all = sharedPreferences.getAll();
		Set<String> keySet = all.keySet();
		Iterator<String> it = keySet.iterator();
		sb.append("添加自定义数据:\n");
		while(it.hasNext()){
			String next = it.next();
			sb.append(next+"="+all.get(next)+"\n");
		}
		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		all =  defaultSharedPreferences.getAll();
		it = all.keySet().iterator();
		sb.append("环信数据:\n");
		while(it.hasNext()){
			String next = it.next();
			sb.append(next+"="+all.get(next)+"\n");
		}
		try {
			FileOutputStream fileOutputStream = context.openFileOutput("yixin_info.txt", Context.MODE_APPEND);
			fileOutputStream.write(sb.toString().getBytes());
			fileOutputStream.write("\n".getBytes());
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
