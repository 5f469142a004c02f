/*
 * Picks a province and then a city from AreaListActivity's bundled area data, using the
 * row-picking helper in NYQEnterStepOneActivityTest. Going back from the city level must return to
 * the province list. Picking a city finishes the activity with RESULT_OK and both names in the
 * result intent.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.ny.yixin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 两级选地区（应用自带的地区库）：省、市；在市一级返回回到省的列表
 */
@RunWith(RobolectricTestRunner.class)
public class AreaListActivityTest {

	@Test
	public void aProvinceThenACityIsPicked() {
		AreaListActivity area = Robolectric.setupActivity(AreaListActivity.class);
		NYQEnterStepOneActivityTest.pick(area, "辽宁省");
		NYQEnterStepOneActivityTest.pick(area, "大连市");
		ListView list = (ListView) area.findViewById(R.id.rlv_common);
		area.findViewById(R.id.tv_base_top_back).performClick();
		// After going back, the list shows the upper level again. Header and footer views are
		// subtracted so that only data rows are compared with the expected 5.
		assertEquals(5, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		NYQEnterStepOneActivityTest.pick(area, "广西壮族自治区");
		NYQEnterStepOneActivityTest.pick(area, "南宁市");
		assertTrue(area.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
		Intent result = shadowOf(area).getResultIntent();
		assertEquals("广西壮族自治区", result.getStringExtra("province_name"));
		assertEquals("南宁市", result.getStringExtra("city_name"));
	}
}
