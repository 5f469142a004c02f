/*
 * Stand-in for the Baidu map SDK's status change (com.baidu.mapapi.map.MapStatusUpdate), made by
 * MapStatusUpdateFactory: a new centre and/or a new or relative zoom level.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	private final LatLng target;	// null: keep the centre
	private final float zoom;		// NaN: keep the zoom, then add zoomBy
	private final float zoomBy;

	MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}

	MapStatus applyTo(MapStatus current) {
		LatLng t = target != null ? target : current.target;
		float z = Float.isNaN(zoom) ? current.zoom + zoomBy : zoom;
		return new MapStatus(t, z);
	}
}
