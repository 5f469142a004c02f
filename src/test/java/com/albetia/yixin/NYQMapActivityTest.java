/*
 * Exercises the store map screen against a stub server and a fixed location. The first test enters
 * a shop near the located point, searches for it by name, taps its marker, and checks that the
 * info panel and the details screen carry that shop. It then zooms out and checks that one count
 * marker moves to the city point and then to the province point. The second test runs two location
 * requests before any fix arrives, and the third opens the map with no saved coordinates. Results
 * arrive on other threads, so each step polls or idles the main looper before it asserts.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.ny.yixin.R;

import com.albetia.yixin.utils.BDLocationUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * 内衣圈地图：以定位的位置为中心标出附近的商家，点标记看商家、进详情；缩小后改标各市、各省的商家数
 */
@RunWith(RobolectricTestRunner.class)
public class NYQMapActivityTest {

	/**
	 * The application context used for reading and saving the stored coordinates.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Starts the shared stub server. Its data persists between tests, so the shop name below
		// carries a unique suffix.
		StubServer.startOnce();
		// 定位替身给出的位置（深圳），应用启动时存下
		System.setProperty("baidu.location", "22.5431,114.0579,广东省,深圳市");
		// Runs the queued main-thread work so the location callback has stored the coordinates
		// before any test reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theMapMarksNearbyShopsThenTheCountsOfCitiesAndProvinces() throws Exception {
		// Shows the location from the system property was saved under the key "la" at launch.
		assertEquals("22.5431", UserInfoUtils.getUserInfo(context, "la"));
		String author = HyqTests.signIn("内衣圈用户").getUid();
		String name = "地图内衣" + System.nanoTime();
		String articleId = NyqShops.enter(context, author, name, "供应商", "广东", "深圳", 22.5500, 114.0600, "文胸", "牌",
				"");
		NYQMapActivity activity = Robolectric.buildActivity(NYQMapActivity.class).setup().get();
		MapView mapView = (MapView) activity.findViewById(R.id.map_store);
		BaiduMap map = mapView.getMap();
		// Any marker at all means the first nearby-shop query has answered and been drawn.
		TestUsers.waitUntil(() -> !map.getMarkers().isEmpty());

		((EditText) activity.findViewById(R.id.et_search_map)).setText(name);
		activity.findViewById(R.id.img_search_map).performClick();
		// The search result is ready only when exactly one marker sits at the entered shop's
		// latitude, 22.5500, which compares equal to 22.55.
		TestUsers.waitUntil(() -> map.getMarkers().size() == 1 && map.getMarkers().get(0).getPosition().latitude == 22.55);
		assertEquals(1, map.getMarkers().size());

		// 点这个商家的标记（每次查询先清空商家表，地图移动引起的查询答完前点不出商家，所以点到出来为止）
		Marker marker = map.getMarkers().get(0);
		// Converts the marker's map position to screen pixels so a real touch can hit it. The tap
		// lands two pixels above that point.
		Point p = map.getProjection().toScreenLocation(marker.getPosition());
		View shopInfo = activity.findViewById(R.id.ll_nyqm_shop_info);
		TestUsers.waitUntil(() -> {
			long t = SystemClock.uptimeMillis();
			// A down event and an up event 50 ms later at the same point make a tap. The tap is
			// repeated until the panel appears.
			mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 2, 0));
			mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 2, 0));
			return shopInfo.getVisibility() == View.VISIBLE;
		});
		assertEquals(name, ((TextView) activity.findViewById(R.id.tv_nycm_name)).getText().toString());
		shopInfo.performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(NYQDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(articleId, details.getStringExtra("articleId"));

		// 缩到 10 级：各市的商家数，标在深圳
		zoomOut(activity, 2);
		// The city-level count marker is placed at the located point (22.5431, 114.0579), not at
		// the shop.
		TestUsers.waitUntil(() -> map.getMarkers().size() == 1 && map.getMarkers().get(0).getPosition().latitude == 22.5431);
		// Two clicks give level 10 and four more give level 6, so each click lowers the zoom by
		// one level from a start of 12.
		assertEquals(10f, map.getMapStatus().zoom, 0.01);
		assertEquals(1, map.getMarkers().size());
		assertEquals(114.0579, map.getMarkers().get(0).getPosition().longitude, 1e-6);

		// 缩到 6 级：各省的商家数，标在广东（广州）
		zoomOut(activity, 4);
		TestUsers.waitUntil(() -> map.getMarkers().size() == 1 && map.getMarkers().get(0).getPosition().latitude == 23.1291);
		assertEquals(6f, map.getMapStatus().zoom, 0.01);
		assertEquals(113.2644, map.getMarkers().get(0).getPosition().longitude, 1e-6);
	}

	@Test
	public void aSecondLocationRequestBeforeTheFirstFixServesBoth() {
		// 应用启动时要定位，它的位置还没到就打开了地图，又要一次定位：两边都得到位置
		final BDLocation[] atStart = new BDLocation[1], onMap = new BDLocation[1];
		// Both requests are made before the looper idles, so neither has a fix yet when the second
		// one is made.
		BDLocationUtils.getInstance().getLocation(context, location -> atStart[0] = location);
		BDLocationUtils.getInstance().getLocation(context, location -> onMap[0] = location);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(atStart[0]);
		assertNotNull(onMap[0]);
	}

	@Test
	public void opensBeforeAnyLocationIsKnown() {
		// Empty strings stand for "no location yet". The screen must still build and show its
		// title.
		UserInfoUtils.saveUserInfo(context, "la", "");
		UserInfoUtils.saveUserInfo(context, "lo", "");
		NYQMapActivity activity = Robolectric.buildActivity(NYQMapActivity.class).setup().get();
		assertEquals(activity.getString(R.string.nei_yi_circle),
				((TextView) activity.findViewById(R.id.tv_base_top_title)).getText().toString());
	}

	/** 点 times 次缩小，每次等它的查询答完（各次查询在各自的线程里，先发的要先答完） */
	private static void zoomOut(NYQMapActivity activity, int times) throws InterruptedException {
		// Clicks happen one at a time. Each click is followed by about 1.5 s (30 × 50 ms) of
		// sleeping and idling, so its query's answer is applied before the next click.
		for (int i = 0; i < times; i++) {
			activity.findViewById(R.id.img_nyqm_zoom_out).performClick();
			for (int k = 0; k < 30; k++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}
}
