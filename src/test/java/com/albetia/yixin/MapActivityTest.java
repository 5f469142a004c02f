/*
 * Tests the address-picker map screen. It opens with latitude and longitude passed as string
 * extras, and idling the main looper lets the reverse lookup for that point fill the address text.
 * A tap near the map's top-left corner picks a new point whose detail address fills the edit box.
 * The confirm button must then finish with RESULT_OK and return that detail, a non-empty city and
 * the new coordinates. A second test checks that a blank detail address is refused with a toast
 * and the screen stays open.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * 在地图上选地址：打开时按传入的点反查地址，点地图换点，确定后把地区、详细地址与经纬度交回
 */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	@Test
	public void aTapOnTheMapPicksTheAddressThatIsHandedBack() {
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("la", "23.1291").putExtra("lo", "113.2644")
				.putExtra("address", "").putExtra("address_details", "");
		ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, intent).setup();
		MapActivity activity = controller.get();
		// Runs the queued main-thread work, so the asynchronous lookup result is shown before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
		TextView address = (TextView) activity.findViewById(R.id.tv_map_address);
		EditText details = (EditText) activity.findViewById(R.id.et_map_address);
		assertTrue(address.getText().length() > 0);

		// 点地图的左上角：换到另一个点
		MapView map = (MapView) activity.findViewById(R.id.bmapView);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap at (10, 10), near the top-left
		// corner.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// The lookup for the tapped point also completes asynchronously, so the looper is idled
		// again.
		shadowOf(Looper.getMainLooper()).idle();
		String picked = details.getText().toString();
		assertTrue(picked.length() > 0);

		activity.findViewById(R.id.tv_base_top_more).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(picked, result.getStringExtra("address_detail"));
		assertTrue(result.getStringExtra("city").length() > 0);
		// A point above and left of the centre lies north and west of it. The returned latitude
		// must exceed 23.1291 and the longitude must fall below 113.2644.
		assertTrue(result.getDoubleExtra("la", 0) > 23.1291);
		assertTrue(result.getDoubleExtra("lo", 0) < 113.2644);
	}

	@Test
	public void anEmptyDetailAddressIsRefused() {
		// No address extras are given here; only the starting point is passed.
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("la", "31.2304").putExtra("lo", "121.4737");
		MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) activity.findViewById(R.id.et_map_address)).setText("  ");
		activity.findViewById(R.id.tv_base_top_more).performClick();
		assertEquals(activity.getString(R.string.map_address_details), TestUsers.toast());
		// The refused confirm leaves the screen running.
		assertTrue(!activity.isFinishing());
	}
}
