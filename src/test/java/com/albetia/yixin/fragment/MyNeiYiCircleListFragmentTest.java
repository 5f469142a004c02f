/*
 * Registers a shop for the signed-in user through NyqShops.enter and opens MyYiXinActivity. It
 * then checks the MyNeiYiCircleListFragment list: exactly one row appears, named after the shop.
 * Tapping the row starts NYQDetailsActivity, and the row's edit link starts NYQEnterEditActivity.
 * Both carry the article id returned at entry.
 */
package com.albetia.yixin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.ny.yixin.R;

import com.albetia.yixin.HyqTests;
import com.albetia.yixin.MyYiXinActivity;
import com.albetia.yixin.NYQDetailsActivity;
import com.albetia.yixin.NYQEnterEditActivity;
import com.albetia.yixin.NyqShops;
import com.albetia.yixin.TestUsers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * 我的衣信的内衣圈页：列出我入驻的商家，点开进详情，编辑打开入驻资料的编辑
 */
@RunWith(RobolectricTestRunner.class)
public class MyNeiYiCircleListFragmentTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Runs before the test, ahead of sign-in and shop entry.
		StubServer.startOnce();
	}

	@Test
	public void myShopsAreListed() throws Exception {
		String me = HyqTests.signIn("内衣圈用户").getUid();
		// nanoTime keeps the shop name unique, so the name check cannot match a row left from
		// another run.
		String name = "我的内衣" + System.nanoTime();
		// The returned article id is what both started intents must carry.
		String articleId = NyqShops.enter(context, me, name, "代理商", "河南", "郑州", 34.75, 113.63, "袜子", "牌", "");
		MyYiXinActivity activity = Robolectric.buildActivity(MyYiXinActivity.class).setup().get();
		MyNeiYiCircleListFragment page = null;
		// Keeps the last matching fragment; the assertion after the loop requires that one exists.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyNeiYiCircleListFragment) {
				page = (MyNeiYiCircleListFragment) f;
			}
		}
		assertNotNull(page);
		ListView list = (ListView) page.getView().findViewById(R.id.rlv_common);
		// Waits for the adapter to hold at least one item beyond its headers.
		TestUsers.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		int first = list.getHeaderViewsCount();
		// Exactly one data row: adapter count minus header and footer views.
		assertEquals(1, list.getAdapter().getCount() - first - list.getFooterViewsCount());
		View row = list.getAdapter().getView(first, null, list);
		assertEquals(name, ((TextView) row.findViewById(R.id.tv_nyq_name)).getText().toString());

		// Clicking at the header-count position is a tap on the first data row.
		list.performItemClick(row, first, 0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(NYQDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(articleId, details.getStringExtra("articleId"));

		// The edit view inside the same row starts the editor with the same articleId extra, not
		// the details screen.
		row.findViewById(R.id.tv_nyq_edit).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(NYQEnterEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(articleId, edit.getStringExtra("articleId"));
	}
}
