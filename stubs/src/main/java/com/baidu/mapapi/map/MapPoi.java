/*
 * Stand-in for the Baidu map SDK's point of interest (com.baidu.mapapi.map.MapPoi). The stand-in
 * map shows no points of interest, so none is ever handed to a listener.
 */
package com.baidu.mapapi.map;

public final class MapPoi {
	private MapPoi() {
	}
}
