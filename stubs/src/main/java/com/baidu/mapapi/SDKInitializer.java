/*
 * Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi.SDKInitializer). It keeps the
 * application context, which the stand-in map uses to load marker icons from resources.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context appContext;

	public static void initialize(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The context given to initialize (stand-in only); fails when initialize was not called. */
	public static Context getContext() {
		if (appContext == null) {
			throw new IllegalStateException("SDKInitializer.initialize has not been called");
		}
		return appContext;
	}
}
