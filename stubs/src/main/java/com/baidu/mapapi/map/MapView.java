/*
 * Stand-in for the Baidu map SDK's map view (com.baidu.mapapi.map.MapView): a plain placeholder
 * view (no map tiles). It draws the markers' icons and the my-location point over a plain
 * background, shows the info window's view above its point, and passes taps and drags to its
 * BaiduMap.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downX;
	private float downY;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xE6, 0xEE, 0xDD));
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty in this stub; the SDK's MapView resumes and pauses its map at these calls.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * Only clears the markers and the info window here, while the SDK's MapView releases the whole
	 * map.
	 */
	public void onDestroy() {
		map.clear();
	}

	void addInfoWindow(final InfoWindow window) {
		if (window.view.getParent() instanceof ViewGroup) {
			((ViewGroup) window.view.getParent()).removeView(window.view);
		}
		if (window.listener != null) {
			window.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					window.listener.onInfoWindowClick();
				}
			});
		}
		addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void removeInfoWindow(InfoWindow window) {
		removeView(window.view);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 信息窗口的底边中点放在它的坐标上
		InfoWindow window = map.getInfoWindow();
		if (window != null && window.view.getParent() == this) {
			Point p = map.getProjection().toScreenLocation(window.position);
			int w = window.view.getMeasuredWidth();
			int h = window.view.getMeasuredHeight();
			window.view.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Projection projection = map.getProjection();
		for (Marker m : map.markers()) {
			Point p = projection.toScreenLocation(m.getPosition());
			if (m.icon != null) {
				canvas.drawBitmap(m.icon.getBitmap(), p.x - m.icon.getBitmap().getWidth() / 2f,
						p.y - m.icon.getBitmap().getHeight(), null);
			} else {
				paint.setColor(Color.RED);
				canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
			}
		}
		MyLocationData data = map.getLocationData();
		if (data != null && map.isMyLocationEnabled()) {
			Point p = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
			paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
			canvas.drawCircle(p.x, p.y, 6 * getResources().getDisplayMetrics().density, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only one-finger taps and drags are handled, and a drag moves the map once, when the
		// finger lifts; the SDK's map follows the finger as it moves and also pinch-zooms.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			if (Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				performClick();
				map.tap(Math.round(event.getX()), Math.round(event.getY()));
			} else {
				map.drag(dx, dy);
			}
			return true;
		default:
			return true;
		}
	}
}
