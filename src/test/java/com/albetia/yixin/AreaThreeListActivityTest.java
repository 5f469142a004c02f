/*
 * Walks AreaThreeListActivity through its province, city and district levels, checking that each
 * back tap goes up exactly one level. After backing out from a district list to the cities and
 * then to the provinces, a full three-level pick finishes the activity. The province, city and
 * district names must then be in the result intent.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 三级选地区：省、市、区；返回一级级退回上一级的列表
 */
@RunWith(RobolectricTestRunner.class)
public class AreaThreeListActivityTest {

	@Test
	public void backGoesUpOneLevelAtATime() {
		AreaThreeListActivity area = Robolectric.setupActivity(AreaThreeListActivity.class);
		NYQEnterStepOneActivityTest.pick(area, "浙江省");
		NYQEnterStepOneActivityTest.pick(area, "杭州市");
		// Back from one city's district list returns to the cities, so the next pick is a sibling
		// city of the same province.
		area.findViewById(cn.ny.yixin.R.id.tv_base_top_back).performClick();
		NYQEnterStepOneActivityTest.pick(area, "宁波市");
		area.findViewById(cn.ny.yixin.R.id.tv_base_top_back).performClick();
		// The second back goes from the city list up to the province list.
		area.findViewById(cn.ny.yixin.R.id.tv_base_top_back).performClick();
		NYQEnterStepOneActivityTest.pick(area, "北京市");
		// Here the province and the city share a name, so the same label is picked at both levels.
		NYQEnterStepOneActivityTest.pick(area, "北京市");
		NYQEnterStepOneActivityTest.pick(area, "海淀区");
		assertTrue(area.isFinishing());
		Intent result = shadowOf(area).getResultIntent();
		assertEquals("北京市", result.getStringExtra("province_name"));
		assertEquals("北京市", result.getStringExtra("city_name"));
		assertEquals("海淀区", result.getStringExtra("district_name"));
	}
}
