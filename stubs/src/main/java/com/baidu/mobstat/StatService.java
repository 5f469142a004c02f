/*
 * Stand-in for the Baidu mobile statistics SDK (com.baidu.mobstat.StatService), which cannot be
 * had here. It keeps the events it is given in memory and in the log; nothing leaves the machine.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatService {

	/** One recorded event: the screen that sent it, its id, label and count. */
	public static class Event {
		public final String page;
		public final String eventId;
		public final String label;
		public final int acc;

		Event(String page, String eventId, String label, int acc) {
			this.page = page;
			this.eventId = eventId;
			this.label = label;
			this.acc = acc;
		}
	}

	private static final List<Event> events = new ArrayList<Event>();

	public static void onEvent(Context context, String eventId, String label, int acc) {
		String page = context == null ? "" : context.getClass().getName();
		synchronized (events) {
			events.add(new Event(page, eventId, label, acc));
		}
		Log.i("StatService", page + " " + eventId + " " + label + " " + acc);
	}

	/** The events recorded so far, oldest first (stand-in only: the real SDK uploads them). */
	public static List<Event> getRecordedEvents() {
		synchronized (events) {
			return Collections.unmodifiableList(new ArrayList<Event>(events));
		}
	}
}
