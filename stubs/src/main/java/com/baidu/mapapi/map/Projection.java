/*
 * Stand-in for the Baidu map SDK's projection (com.baidu.mapapi.map.Projection): converts between
 * map points and screen pixels of the stand-in map. The stand-in map is a plain
 * latitude/longitude grid: the status target is at the view's centre and one degree is
 * 256 * 2^zoom / 360 pixels.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
	private final MapStatus status;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	private double pixelsPerDegree() {
		return 256 * Math.pow(2, status.zoom) / 360;
	}

	public Point toScreenLocation(LatLng latLng) {
		double ppd = pixelsPerDegree();
		int x = (int) Math.round(width / 2.0 + (latLng.longitude - status.target.longitude) * ppd);
		int y = (int) Math.round(height / 2.0 - (latLng.latitude - status.target.latitude) * ppd);
		return new Point(x, y);
	}

	public LatLng fromScreenLocation(Point point) {
		double ppd = pixelsPerDegree();
		double longitude = status.target.longitude + (point.x - width / 2.0) / ppd;
		double latitude = status.target.latitude - (point.y - height / 2.0) / ppd;
		return new LatLng(latitude, longitude);
	}
}
