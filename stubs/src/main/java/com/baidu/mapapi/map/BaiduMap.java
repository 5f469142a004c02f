/*
 * Stand-in for the Baidu map SDK's map controller (com.baidu.mapapi.map.BaiduMap). It keeps what
 * it is given (markers, info window, my-location data, map status, zoom limits) and calls the
 * listeners the code sets: a status change that moves the map calls the status listener; a tap
 * on the MapView calls the marker listener (tap on a marker) or the map click listener.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private MapStatus status = new MapStatus(new LatLng(0, 0), 12f);
	private float minZoom = 3f;
	private float maxZoom = 21f;
	private MyLocationData locationData;
	private boolean myLocationEnabled = true;
	private InfoWindow infoWindow;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapStatusChangeListener statusChangeListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = options.create();
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	/** Removes every marker and the info window. */
	public void clear() {
		markers.clear();
		hideInfoWindow();
		view.invalidate();
	}

	/** The markers on the map, in the order added (stand-in only). */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		view.addInfoWindow(window);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeInfoWindow(infoWindow);
			infoWindow = null;
		}
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
		view.invalidate();
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** The two limits may come in either order: the smaller is the minimum zoom. */
	public void setMaxAndMinZoomLevel(float max, float min) {
		maxZoom = Math.max(max, min);
		minZoom = Math.min(max, min);
		moveTo(status);
	}

	public float getMaxZoomLevel() {
		return maxZoom;
	}

	public float getMinZoomLevel() {
		return minZoom;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		moveTo(update.applyTo(status));
	}

	/** The stand-in map does not animate: the change is made at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		moveTo(update.applyTo(status));
	}

	public Projection getProjection() {
		return new Projection(status, view.getWidth(), view.getHeight());
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	InfoWindow getInfoWindow() {
		return infoWindow;
	}

	List<Marker> markers() {
		return markers;
	}

	/** Zoom is kept within the limits; a status equal to the current one changes nothing. */
	private void moveTo(MapStatus next) {
		float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
		if (zoom == status.zoom && next.target.latitude == status.target.latitude
				&& next.target.longitude == status.target.longitude) {
			return;
		}
		MapStatus changed = new MapStatus(next.target, zoom);
		status = changed;
		view.requestLayout();
		view.invalidate();
		OnMapStatusChangeListener listener = statusChangeListener;
		if (listener != null) {
			listener.onMapStatusChangeStart(changed);
			listener.onMapStatusChange(changed);
			listener.onMapStatusChangeFinish(changed);
		}
	}

	/** A tap at a view pixel: on a marker it goes to the marker listener, elsewhere to the map. */
	void tap(int x, int y) {
		Marker marker = markerAt(x, y);
		if (marker != null) {
			if (markerClickListener != null) {
				markerClickListener.onMarkerClick(marker);
			}
			return;
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point(x, y)));
		}
	}

	/** A drag by (dx, dy) pixels moves the map with the finger. */
	void drag(float dx, float dy) {
		Point centre = new Point(Math.round(view.getWidth() / 2f - dx), Math.round(view.getHeight() / 2f - dy));
		moveTo(new MapStatus(getProjection().fromScreenLocation(centre), status.zoom));
	}

	/** The top marker whose icon (its bottom centre on the marker's point) covers the pixel. */
	private Marker markerAt(int x, int y) {
		Projection projection = getProjection();
		int defaultSize = (int) (24 * view.getResources().getDisplayMetrics().density);
		Marker found = null;
		for (Marker m : markers) {
			Point p = projection.toScreenLocation(m.getPosition());
			int w = m.icon != null ? m.icon.getBitmap().getWidth() : defaultSize;
			int h = m.icon != null ? m.icon.getBitmap().getHeight() : defaultSize;
			boolean hit = x >= p.x - w / 2 && x <= p.x + w / 2 && y >= p.y - h && y <= p.y;
			if (hit && (found == null || m.zIndex >= found.zIndex)) {
				found = m;
			}
		}
		return found;
	}
}
