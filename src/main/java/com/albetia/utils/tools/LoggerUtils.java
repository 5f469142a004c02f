/*
 * Forwards info-level messages to the Android log under the given tag.
 */
package com.albetia.utils.tools;

import android.util.Log;

/**
 * 日志工具
 */
public class LoggerUtils {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
