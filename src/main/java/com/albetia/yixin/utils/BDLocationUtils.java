/*
 * Lazy singleton around the Baidu location SDK for one-off position fixes. getLocation starts a
 * client set for GPS, bd09ll coordinates, a 500 ms scan span and full addresses. Its listener
 * hands each result to the caller, requests again while the result is null, and stops the client
 * on the first non-null fix. isGPSEnabled only checks the system GPS provider.
 */
package com.albetia.yixin.utils;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BDLocationUtils {
	private static BDLocationUtils locationUtils;
	/**
	 * Static and shared by all callers; it points at the client of the latest getLocation call.
	 */
	private static LocationClient locationClient;

	private BDLocationUtils() {
	}

	public static synchronized BDLocationUtils getInstance() {
		if (locationUtils == null) {
			locationUtils = new BDLocationUtils();
		}
		return locationUtils;
	}
	//客户端的初始化
	private void initLocationClient(Context context) {
		//实例化
		locationClient = new LocationClient(context);
		//设置参数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(500);
		option.setAddrType("all");
		locationClient.setLocOption(option);
		//开启客户端
		if (!locationClient.isStarted())
			locationClient.start();
	}

	public synchronized int getLocation(Context context,
			final onGetLocationListener listener) {
		// Every call builds a new LocationClient and replaces the shared static one; each
		// listener stops its own client, so an earlier call's client still stops on its own fix.
		initLocationClient(context);
		final LocationClient client = locationClient;
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			//接受定位消息
			public void onReceiveLocation(BDLocation location) {
				Log.i("xiao", "onReceiveLocation==");
				// A null listener is allowed. Null results still reach a given listener before the
				// retry, so callers must handle null.
				if (listener != null) {
					listener.getLocation(location);
				}
				//重新请求定位
				if(location==null)
					client.requestLocation();
				else{
					client.stop();
				}
			}

			@Override
			public void onReceivePoi(BDLocation location) {

			}
		});
		// Returns the SDK's request status code as it is.
		return locationClient.requestLocation();
	}

	public static boolean isGPSEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked; network location is not counted.
		boolean isEnabled = locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		return isEnabled;
	}

	public interface onGetLocationListener {
		void getLocation(BDLocation location);
	}
}
