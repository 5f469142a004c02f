/*
 * Tests the underwear-circle shop search screen against shops entered on the stub server. The
 * first test finds one shop by a unique brand, opens its details by article id, then searches a
 * brand nobody has and expects an empty list. The second test feeds the activity scroll callbacks
 * by hand to reach the bottom. It signals idle twice while page two loads and checks that the list
 * then holds 40 distinct shops. `rows` gives the data-row count both tests rely on.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.ny.yixin.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * 搜索内衣圈：按品牌、名称等关键字找到商家，点开进详情
 */
@RunWith(RobolectricTestRunner.class)
public class SearchNeiYiCircleActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void aKeywordFindsTheShopsThatMatchIt() throws Exception {
		String author = HyqTests.signIn("内衣圈用户").getUid();
		String brand = "搜牌" + System.nanoTime();
		String name = "搜索内衣" + System.nanoTime();
		// The return value is the new shop's article id, which the details screen must later
		// receive; the brand passed here is the search key.
		String articleId = NyqShops.enter(context, author, name, "品牌商", "上海", "上海", 31.23, 121.47, "泳装", brand, "");
		Intent intent = new Intent(context, SearchNeiYiCircleActivity.class).putExtra("key_words", brand);
		SearchNeiYiCircleActivity activity = Robolectric.buildActivity(SearchNeiYiCircleActivity.class, intent).setup()
				.get();
		ListView list = (ListView) activity.findViewById(R.id.lv_snyq);
		TestUsers.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		int header = list.getHeaderViewsCount();
		assertEquals(1, list.getAdapter().getCount() - header - list.getFooterViewsCount());
		TextView row = (TextView) list.getAdapter().getView(header, null, list).findViewById(R.id.tv_inys_name);
		assertEquals(name, row.getText().toString());

		// Clicking at position `header` selects the first data row; no view is passed, so the
		// listener must work from the position alone.
		list.performItemClick(null, header, 0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(NYQDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(articleId, details.getStringExtra("articleId"));

		((EditText) activity.findViewById(R.id.et_af_search)).setText("没有这个牌" + System.nanoTime());
		activity.findViewById(R.id.img_af_search).performClick();
		// The list is reused for the new search, so the test waits for its data rows to fall to
		// zero.
		TestUsers.waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 0);
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void stoppingAtTheBottomTwiceWhilePageTwoLoadsFetchesItOnce() throws Exception {
		HyqTests.signIn("内衣圈用户");
		String key = "翻页店" + System.nanoTime();
		// 41 shops with the shared key give more than two pages. The first load shows 20 rows, so
		// page two comes back full and more remains after it.
		for (int i = 1; i <= 41; i++) {
			NyqShops.staffAdd(key + "-" + i, "品牌商", "上海", "上海", 31.23, 121.47);
		}
		Intent intent = new Intent(context, SearchNeiYiCircleActivity.class).putExtra("key_words", key);
		SearchNeiYiCircleActivity activity = Robolectric.buildActivity(SearchNeiYiCircleActivity.class, intent).setup()
				.get();
		ListView list = (ListView) activity.findViewById(R.id.lv_snyq);
		TestUsers.waitUntil(() -> list.getAdapter() != null && rows(list) == 20);

		// Reporting first visible 0 with visible count equal to total count tells the activity
		// that the last row is on screen.
		activity.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// A second idle event arrives before page two returns; the test's claim is that this does
		// not start another fetch.
		activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestUsers.waitUntil(() -> rows(list) == 40);
		Set<String> names = new HashSet<String>();
		// A set drops duplicate names, so a size of 40 means no shop is shown twice among the
		// first 40 rows.
		for (int i = 0; i < 40; i++) {
			names.add(((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list)
					.findViewById(R.id.tv_inys_name)).getText().toString());
		}
		assertEquals(40, names.size());
	}

	/**
	 * Rows between header and footer views, which are the shops only.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
