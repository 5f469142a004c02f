/*
 * Drives BaseDataActivity's load states through a small subclass. After setup the loading view
 * shows and the content container is hidden. A failure or no-data call swaps in the error view
 * with a matching tip, and tapping that view reloads. Success shows the content and hides both
 * other views. Resource strings are compared as literal text.
 */
package com.albetia.utils.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import cn.ny.yixin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 加载状态：打开时加载中，失败或没有数据时显示提示，点提示重新加载，成功后显示内容
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseDataActivityTest {

	/** 记下重新加载的次数 */
	public static class LoadActivity extends BaseDataActivity {
		/**
		 * Counts onLoad calls; a click on the error view should add one.
		 */
		int loadCount;

		@Override
		protected void initView() {
			// Gives the container one child to show on success.
			addViewToContainer(new TextView(this));
		}

		@Override
		protected void initValues() {
		}

		@Override
		protected void initListeners() {
		}

		@Override
		protected void onLoad() {
			// super runs first, so the base class's switch back to loading still happens.
			super.onLoad();
			loadCount++;
		}
	}

	@Test
	public void failedAndEmptyLoadsShowATipThatReloads() {
		LoadActivity activity = Robolectric.setupActivity(LoadActivity.class);
		View container = activity.findViewById(R.id.ll_base_container);
		View loadding = activity.findViewById(R.id.ll_loadding);
		View error = activity.findViewById(R.id.ll_loadding_error);
		TextView tip = (TextView) activity.findViewById(R.id.tv_loadding_error_tip);
		assertEquals(View.VISIBLE, loadding.getVisibility());
		assertEquals(View.GONE, container.getVisibility());

		activity.onFirstLoadDataFailed();
		assertEquals(View.GONE, loadding.getVisibility());
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals("加载失败，点击重新加载", tip.getText().toString());

		// The click reloads, which shows loading again and hides the error view.
		error.performClick();
		assertEquals(1, activity.loadCount);
		assertEquals(View.VISIBLE, loadding.getVisibility());
		assertEquals(View.GONE, error.getVisibility());

		activity.onFirstLoadNoData();
		assertEquals("暂无数据", tip.getText().toString());
		// With 0 as the second argument the error image is hidden, as asserted below.
		activity.onFirstLoadNoData(R.string.net_error, 0);
		assertEquals("网络错误，请检查网络连接", tip.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.img_layout_loadding_error).getVisibility());

		// Success is called while the error view is showing, so it must hide the error view as
		// well as the loading view.
		activity.onFirstLoadSuccess();
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(View.GONE, loadding.getVisibility());
	}
}
