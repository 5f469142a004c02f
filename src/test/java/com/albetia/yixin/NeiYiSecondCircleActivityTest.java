/*
 * Checks the circle list screen against the stub server. Two shops share a unique keyword but
 * differ in type, so a list opened for one type with that keyword must show exactly the first.
 * Picking 广东 from the area popup reloads the list under the new area, where neither shop is, and
 * ends with the no_data toast and no rows. rows counts only data rows.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.ny.yixin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * 内衣圈列表：按传入的类型与关键字列出商家；在地区筛选里换一个地区后按新条件重查
 */
@RunWith(RobolectricTestRunner.class)
public class NeiYiSecondCircleActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	/**
	 * Data rows only, with headers and footers subtracted. It gives 0 while the adapter is still
	 * unset.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void theListFollowsTheTypeKeywordAndArea() throws Exception {
		String author = HyqTests.signIn("内衣圈用户").getUid();
		String key = "列表" + System.nanoTime();
		// Both shops are in Zhejiang with the same keyword prefix; only their type differs.
		NyqShops.enter(context, author, key + "甲", "材料商", "浙江", "义乌", 29.31, 120.08, "面料辅料", "牌", "");
		NyqShops.enter(context, author, key + "乙", "零售商", "浙江", "义乌", 29.31, 120.08, "面料辅料", "牌", "");
		Intent intent = new Intent(context, NeiYiSecondCircleActivity.class).putExtra("subjectType", "材料商")
				.putExtra("key_words", key);
		NeiYiSecondCircleActivity activity = Robolectric.buildActivity(NeiYiSecondCircleActivity.class, intent)
				.setup().get();
		ListView list = (ListView) activity.findViewById(R.id.rlv_common);
		TestUsers.waitUntil(() -> rows(list) > 0);
		// Exactly one row, because the type filter excludes the 零售商 shop.
		assertEquals(1, rows(list));
		TextView name = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.tv_inys_name);
		assertEquals(key + "甲", name.getText().toString());

		// 地区：第一项为“全国”，其后为字典里的省份
		activity.findViewById(R.id.tv_common_area).performClick();
		// Waits until the latest popup is the area grid. The class comment puts 全国 first, followed
		// by the provinces.
		TestUsers.waitUntil(() -> NyqShops.popup() instanceof GridView);
		GridView areas = (GridView) NyqShops.popup();
		int guangDong = -1;
		for (int i = 0; i < areas.getAdapter().getCount(); i++) {
			if ("广东".equals(((TextView) areas.getAdapter().getView(i, null, areas)).getText().toString())) {
				guangDong = i;
			}
		}
		areas.performItemClick(null, guangDong, guangDong);
		// Neither shop is in 广东, so the reload ends with the no_data toast. Waiting on it ensures
		// the reload is done before the row count is checked.
		TestUsers.waitUntil(() -> activity.getString(R.string.no_data).equals(TestUsers.toast()));
		assertEquals("广东", ((TextView) activity.findViewById(R.id.tv_common_area)).getText().toString());
		assertEquals(0, rows(list));
	}
}
