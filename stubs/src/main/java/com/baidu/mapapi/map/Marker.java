/*
 * Stand-in for the Baidu map SDK's marker (com.baidu.mapapi.map.Marker): a point on the stand-in
 * map with its icon, title and extra data, as the MarkerOptions gave them.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
	private final LatLng position;
	final BitmapDescriptor icon;
	private final String title;
	final int zIndex;
	final boolean draggable;
	private final Bundle extraInfo;

	Marker(LatLng position, BitmapDescriptor icon, String title, int zIndex, boolean draggable,
			Bundle extraInfo) {
		this.position = position;
		this.icon = icon;
		this.title = title;
		this.zIndex = zIndex;
		this.draggable = draggable;
		this.extraInfo = extraInfo;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
