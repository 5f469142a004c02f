/*
 * Stand-in for the Baidu map SDK's overlay options (com.baidu.mapapi.map.OverlayOptions). The only
 * overlays the app adds are markers (MarkerOptions).
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Marker create();
}
