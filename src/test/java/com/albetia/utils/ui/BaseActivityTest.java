/*
 * Opens AddTimeActivity to check the title bar and body shared by its base activity: the title
 * text, a visible body container that holds the subclass's views, and a back button that finishes
 * the activity.
 */
package com.albetia.utils.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.yixin.AddTimeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 标题栏：子类设置的标题、返回键关闭界面；子类的视图放在主体中，
 * AddTimeActivity 按编号取用的布局里有它要的起止时间和确定
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseActivityTest {

	@Test
	public void titleBarShowsTheTitleAndBackFinishes() {
		AddTimeActivity activity = Robolectric.setupActivity(AddTimeActivity.class);
		assertEquals("工作时间", ((TextView) activity.findViewById(R.id.tv_base_top_title)).getText().toString());
		View container = activity.findViewById(R.id.ll_base_container);
		assertEquals(View.VISIBLE, container.getVisibility());
		// These are looked up inside the container, not the whole activity, which shows the
		// subclass's layout sits in the body.
		assertTrue(container.findViewById(R.id.tv_toast_content) instanceof TextView);
		assertTrue(container.findViewById(R.id.tv_window_camera) instanceof TextView);
		assertTrue(container.findViewById(R.id.tv_window_album) instanceof TextView);

		// performClick runs the back handler at once, so isFinishing is already true on the next
		// line.
		activity.findViewById(R.id.tv_base_top_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
