/*
 * Stand-in for the Baidu mobile statistics SDK (com.baidu.mobstat.StatService), which cannot be
 * had here. It writes the events it is given to the log; nothing leaves the machine.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

	public static void onEvent(Context context, String eventId, String label, int acc) {
		String page = context == null ? "" : context.getClass().getName();
		Log.i("StatService", page + " " + eventId + " " + label + " " + acc);
	}
}
