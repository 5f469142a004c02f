/*
 * Exercises pull-to-refresh on RefreshListView by feeding synthetic drags into onTouchEvent. setUp
 * builds the list in an 800 px tall activity with a three-item adapter and a listener that counts
 * onRefresh calls. The top padding of the refresh header's parent shows how far the header is
 * pulled out: minus its height means hidden, and zero means fully shown. The tests check the pull
 * threshold, the refreshing state, the collapse on onRefreshComplete, and that a drag is ignored
 * when the list is not at its top.
 */
package com.albetia.utils.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.yixin.FeedBackImageAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 下拉刷新：刷新头是列表的第 0 个位置，拉过刷新头的高度松开才刷新，刷新完收起并记下时间
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RefreshListViewTest {
	private RefreshListView listView;
	/**
	 * Only the listener increments this, and JUnit creates a new test instance per test, so each
	 * test starts from zero.
	 */
	private int refreshCount;
	private View header;

	@Before
	public void setUp() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		listView = new RefreshListView(activity);
		activity.setContentView(listView);
		listView.setAdapter(new FeedBackImageAdapter(activity, new ArrayList<String>(Arrays.asList("add", "add", "add"))));
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshCount++;
			}
		});
		listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		// Layout is needed so the header has a real height before the tests read it.
		listView.layout(0, 0, 480, 800);
		header = listView.findViewById(R.id.refreshing_header_layout_container);
	}

	@Test
	public void pullPastTheHeaderRefreshesAndCompleteCollapsesIt() {
		// 刷新头占第 0 个位置，数据从 getHeaderViewsCount() 起
		assertEquals(1, listView.getHeaderViewsCount());
		// Three adapter items plus the one refresh header.
		assertEquals(4, listView.getCount());
		int headerHeight = header.getHeight();
		assertTrue(headerHeight > 0);
		assertEquals(-headerHeight, ((View) header.getParent()).getPaddingTop());

		// 拉不到刷新头的高度：松开后收起，不刷新
		drag(headerHeight);
		assertEquals(0, refreshCount);
		assertEquals(-headerHeight, ((View) header.getParent()).getPaddingTop());

		// 拉过刷新头的高度（手指移动距离是拉出距离的两倍）
		drag(headerHeight * 2 + 40);
		assertEquals(1, refreshCount);
		assertEquals(0, ((View) header.getParent()).getPaddingTop());
		assertEquals("正在刷新…", text(R.id.refreshing_header_htv_title));
		// 正在刷新时再拉不会再次刷新
		drag(headerHeight * 2 + 40);
		assertEquals(1, refreshCount);

		// Completing the refresh hides the header again, resets the title and writes the
		// last-update time.
		listView.onRefreshComplete();
		assertEquals(-headerHeight, ((View) header.getParent()).getPaddingTop());
		assertEquals("下拉刷新", text(R.id.refreshing_header_htv_title));
		assertTrue(text(R.id.refreshing_header_htv_time).startsWith("最后更新："));
	}

	@Test
	public void pullIsIgnoredWhenTheListIsNotAtTheTop() {
		// Marks the list as scrolled away from the header. The same drag that refreshed in the
		// other test must now do nothing.
		listView.setFirstVisibleItem(2);
		drag(header.getHeight() * 2 + 40);
		assertEquals(0, refreshCount);
	}

	private String text(int id) {
		return ((TextView) listView.findViewById(id)).getText().toString();
	}

	/**
	 * The drag starts at y=10 and moves in two steps, half way and then the full distance, before
	 * lifting, so the view sees a continuous pull. distance is finger travel, not header offset.
	 */
	private void drag(int distance) {
		long t = SystemClock.uptimeMillis();
		listView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		listView.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 10 + distance / 2, 0));
		listView.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 10 + distance, 0));
		listView.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
	}
}
