/*
 * Checks that tapping the brand type starts the introduction screen with that type's label, read
 * from the brand_shang string, as its subjectType extra.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.ny.yixin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 入驻内衣圈的介绍：点一个主体类型，以它的文字为类型进入该类型的介绍
 */
@RunWith(RobolectricTestRunner.class)
public class NeiYiCircleClassifyActivityTest {

	@Test
	public void aTypeOpensItsIntroduction() {
		NeiYiCircleClassifyActivity activity = Robolectric.setupActivity(NeiYiCircleClassifyActivity.class);
		activity.findViewById(R.id.tv_brand_shang).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NeiYiCircleEntryLookActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(activity.getString(R.string.brand_shang), intent.getStringExtra("subjectType"));
	}
}
