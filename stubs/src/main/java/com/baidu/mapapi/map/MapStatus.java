/*
 * Stand-in for the Baidu map SDK's map status (com.baidu.mapapi.map.MapStatus): the centre and
 * zoom level of a stand-in map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
