/*
 * Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient). A location is
 * a device feature: here the position comes from a setting, the system property "baidu.location",
 * read at each request:
 *     "latitude,longitude"                 a fix without address (city empty)
 *     "latitude,longitude,province,city"   a fix with its province and city
 * e.g. -Dbaidu.location=31.2304,121.4737 or, from a test, System.setProperty("baidu.location", ...).
 * While the property is unset (or not two numbers) the device has no fix and no listener is called.
 * Each requestLocation() of a started client delivers one fix to its listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** The system property that holds the device position. */
	public static final String POSITION_PROPERTY = "baidu.location";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		// 定位不需要上下文：位置来自设置
	}

	/**
	 * The option is kept but never read, unlike the Baidu SDK, where it sets how and how often
	 * fixes are made.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	/** 0: the request is taken, the fix comes through the listeners; 1: the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = readPosition();
				if (location == null) {
					Log.i("LocationClient", "no position (" + POSITION_PROPERTY + " not set)");
					return;
				}
				List<BDLocationListener> copy;
				synchronized (listeners) {
					copy = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener l : copy) {
					l.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}

	private static BDLocation readPosition() {
		String value = System.getProperty(POSITION_PROPERTY);
		if (value == null) {
			return null;
		}
		String[] parts = value.split(",");
		if (parts.length < 2) {
			return null;
		}
		try {
			double latitude = Double.parseDouble(parts[0].trim());
			double longitude = Double.parseDouble(parts[1].trim());
			String province = parts.length > 2 ? parts[2].trim() : "";
			String city = parts.length > 3 ? parts[3].trim() : "";
			return new BDLocation(latitude, longitude, province, city);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
