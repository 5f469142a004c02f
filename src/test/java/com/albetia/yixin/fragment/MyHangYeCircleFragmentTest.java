/*
 * Opens MyYiXinActivity and finds its MyHangYeCircleFragment. It checks that the list holds only
 * the signed-in user's two posts, newest first. It also checks that the second tab of the pager
 * strip shows that count.
 */
package com.albetia.yixin.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.yixin.HyqTests;
import com.albetia.yixin.MyYiXinActivity;
import com.albetia.yixin.TestUsers;
import com.albetia.yixin.model.NewHYQModel;
import com.albetia.yixin.model.RegisterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * 我的衣信里的“行业圈”页：只列自己发的行业圈文章，选项卡上是篇数
 */
@RunWith(RobolectricTestRunner.class)
public class MyHangYeCircleFragmentTest {

	@Before
	public void setUp() {
		// Runs before the test, ahead of sign-in and posting.
		StubServer.startOnce();
	}

	@Test
	public void listsMyOwnPostsWithTheirCount() {
		RegisterModel me = HyqTests.signIn("杨");
		HyqTests.post(me.getUid(), "我的第一篇");
		HyqTests.post(me.getUid(), "我的第二篇");
		// A post by another user must not appear, so three posts exist on the server but only two
		// data rows are expected.
		HyqTests.post(HyqTests.someone("朱").getUid(), "别人的");

		// 我的页签“我的衣信”这样打开
		MyYiXinActivity mine = Robolectric.buildActivity(MyYiXinActivity.class, new Intent()).setup().get();
		MyHangYeCircleFragment page = HyqTests.find(mine.getSupportFragmentManager().getFragments(),
				MyHangYeCircleFragment.class);
		ListView list = (ListView) page.getView().findViewById(R.id.rlv_common);
		TestUsers.waitUntil(() -> list.getAdapter() != null);

		// Data rows are the adapter count minus header and footer views: 3 posted, 1 by someone
		// else, so 2.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// Newest first: the second post is the first data row.
		assertEquals("我的第二篇", ((NewHYQModel) list.getAdapter().getItem(list.getHeaderViewsCount())).getTitle());
		// The tab views sit inside the strip's first child; index 1 is the circle tab, and its
		// label carries the count as "(2)".
		ViewGroup tabs = (ViewGroup) ((ViewGroup) mine.findViewById(R.id.pst_my_yixin)).getChildAt(0);
		assertEquals("行业圈(2)", ((TextView) tabs.getChildAt(1)).getText().toString());
	}
}
