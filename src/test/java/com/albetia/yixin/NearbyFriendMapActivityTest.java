/*
 * Checks the nearby-people map against the stub server. One user stores a position near the
 * Hangzhou device location set in a system property. A second user signs in, confirms the finder's
 * dialog and lands on the map. The test finds the marker whose extra info holds the first user's
 * model, and checks the card and the profile intent. It then clears the position from the top
 * menu. sees queries the server directly to show the second user is visible to the first before
 * clearing and not after.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.model.NearbyFriendListModel;
import com.albetia.yixin.model.RegisterModel;
import com.albetia.yixin.utils.UserInfoUtils;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * 附近的人：公开位置（定位来自定位替身）后在地图上看到附近公开了位置的人，点他看名片；清除自己的位置
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyFriendMapActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void position() {
		// 设备的位置（定位替身读它）：杭州
		System.setProperty("baidu.location", "30.2741,120.1551,浙江省,杭州市");
	}

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void nearbyPeopleShowOnTheMapAndOnesPositionCanBeCleared() {
		RegisterModel near = TestUsers.register("何七", "七巧内衣", "老板");
		// The longitude is passed before the latitude here, the reverse of the property's order.
		ContactsDataManager.savePositionInfo(near.getUid(), "120.16", "30.28");
		RegisterModel me = TestUsers.register("吕八", "八宝服饰", "设计师");
		TestUsers.signIn(app, me);
		// Waits until the signed-in user's stored latitude starts with 30.27, meaning the location
		// from the property has been saved.
		TestUsers.waitUntil(() -> UserInfoUtils.getUserInfo(app, "la").startsWith("30.27"));

		NearbyFriendFindActivity find = Robolectric.setupActivity(NearbyFriendFindActivity.class);
		// Clicking this view in the finder opens the tip dialog. Confirming it starts the map and
		// finishes the finder.
		find.findViewById(R.id.tv_window_album).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		tip.findViewById(R.id.tv_dialog_sure).performClick();
		TestUsers.waitUntil(find::isFinishing);
		Intent next = shadowOf(find).getNextStartedActivity();
		assertEquals(NearbyFriendMapActivity.class.getName(), next.getComponent().getClassName());

		NearbyFriendMapActivity map = Robolectric.buildActivity(NearbyFriendMapActivity.class, next).setup().get();
		List<Marker> markers = ((MapView) map.findViewById(R.id.map_friend)).getMap().getMarkers();
		// Markers appear only after the nearby request returns.
		TestUsers.waitUntil(() -> !markers.isEmpty());
		Marker marker = null;
		for (Marker m : markers) {
			// Each marker's extra info bundle holds its NearbyFriendListModel under model. The one
			// whose uid matches the first user is kept.
			if (near.getUid().equals(((NearbyFriendListModel) m.getExtraInfo().getSerializable("model")).getUid())) {
				marker = m;
			}
		}
		// Calls the activity's marker listener directly with the found marker, which fills the
		// card views.
		map.onMarkerClick(marker);
		assertEquals("何七", ((TextView) map.findViewById(R.id.tv_name)).getText().toString());
		map.findViewById(R.id.ll_user_info).performClick();
		// The card opens the profile with the user's uid under the id extra.
		assertEquals(near.getUid(), shadowOf(map).getNextStartedActivity().getStringExtra("id"));

		// 附近的人也能看到我；清除位置后就看不到了
		assertTrue(sees(near, me));
		map.findViewById(R.id.tv_base_top_more).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.tv_clear_position).performClick();
		// Clearing the position finishes the map and toasts the success text checked next.
		TestUsers.waitUntil(map::isFinishing);
		assertEquals("清除位置成功", TestUsers.toast());
		assertTrue(!sees(near, me));
	}

	/** viewer 在他的附近能否看到 other */
	private static boolean sees(RegisterModel viewer, RegisterModel other) {
		List<NearbyFriendListModel> list = ModelUtils.getModelList("code", "result", NearbyFriendListModel.class,
				ContactsDataManager.nearbyFriend(viewer.getUid(), "120.16", "30.28", "15000", "0", 1), true);
		for (NearbyFriendListModel m : list) {
			if (m.getUid().equals(other.getUid())) {
				return true;
			}
		}
		return false;
	}
}
