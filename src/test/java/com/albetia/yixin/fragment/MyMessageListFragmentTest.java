/*
 * Tests the message tab of the main screen. A comment and an agree on the user's post are listed
 * newest first, and tapping a row starts NewHYQDetailsActivity with the article and author ids.
 * Paging comes in pages of 20: a full first page shows a footer, and an idle scroll at the bottom
 * loads the next page. Two idle events in a row still load page two only once. The static helpers
 * open the tab and read rows while skipping header and footer views.
 */
package com.albetia.yixin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.yixin.HyqTests;
import com.albetia.yixin.MainActivity;
import com.albetia.yixin.NewHYQDetailsActivity;
import com.albetia.yixin.TestUsers;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.model.RegisterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * 主界面的消息页签：别人对我文章的评论、赞列在其中（新的在前），点一条打开那篇文章；满 20 条时滑到底取下一页
 */
@RunWith(RobolectricTestRunner.class)
public class MyMessageListFragmentTest {

	@Before
	public void setUp() {
		// Runs before each test, ahead of sign-in and server data setup.
		StubServer.startOnce();
	}

	@Test
	public void commentsAndAgreesOnMyArticleAreListedAndOpenIt() {
		RegisterModel me = HyqTests.signIn("周一");
		RegisterModel wu = HyqTests.someone("吴二");
		String article = HyqTests.post(me.getUid(), "新款衬衫到货");
		DataManager.commentHangYeCircle(wu.getUid(), "", me.getUid(), article, "料子不错");
		// The agree is made after the comment, so with newest first it becomes row 0 and the
		// comment row 1.
		DataManager.hangYeCircleAgree(wu.getUid(), me.getUid(), article);

		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = openMessages(main);
		TestUsers.waitUntil(() -> rows(list) == 2);

		View agree = row(list, 0);
		assertEquals("吴二", text(agree, R.id.tv_name).toString());
		assertEquals("赞了你的文章", text(agree, R.id.tv_content).toString());
		View comment = row(list, 1);
		assertEquals("料子不错", text(comment, R.id.tv_content).toString());
		assertEquals("新款衬衫到货", text(comment, R.id.tv_article_info).toString());

		// Clicks data row 1, the comment, at header count + 1; the started intent must carry the
		// article id and the author's uid.
		shadowOf(list).performItemClick(list.getHeaderViewsCount() + 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(NewHYQDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(article, open.getStringExtra("article_id"));
		assertEquals(me.getUid(), open.getStringExtra("author_uid"));
	}

	@Test
	public void aFullPageLoadsTheNextOneAtTheBottom() {
		RegisterModel me = HyqTests.signIn("郑三");
		RegisterModel wang = HyqTests.someone("王四");
		String article = HyqTests.post(me.getUid(), "秋装打样");
		// 21 comments: page one shows the newest 20 (第21条 down to 第2条) plus a footer, and page two
		// brings the last one.
		for (int i = 1; i <= 21; i++) {
			DataManager.commentHangYeCircle(wang.getUid(), "", me.getUid(), article, "第" + i + "条");
		}

		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = openMessages(main);
		TestUsers.waitUntil(() -> rows(list) == 20);
		// The footer appears on a full page of 20, which signals that more may follow.
		assertEquals(1, list.getFooterViewsCount());
		assertEquals("第21条", text(row(list, 0), R.id.tv_content).toString());

		MyMessageListFragment page = find(main);
		// Reports every adapter item as visible, so the last one is on screen; the idle state
		// change that follows is what triggers the next page.
		page.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestUsers.waitUntil(() -> rows(list) == 21);
		// After page two there are 21 rows, the oldest comment is last at index 20, and the footer
		// is gone because the page held fewer than 20.
		assertEquals("第1条", text(row(list, 20), R.id.tv_content).toString());
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void stoppingAtTheBottomTwiceWhilePageTwoLoadsFetchesItOnce() {
		RegisterModel me = HyqTests.signIn("冯七");
		RegisterModel li = HyqTests.someone("李八");
		String article = HyqTests.post(me.getUid(), "冬装上新");
		// 41 comments make three pages: 第41条 to 第22条, then 第21条 to 第2条, then 第1条.
		for (int i = 1; i <= 41; i++) {
			DataManager.commentHangYeCircle(li.getUid(), "", me.getUid(), article, "第" + i + "条");
		}

		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = openMessages(main);
		TestUsers.waitUntil(() -> rows(list) == 20);

		MyMessageListFragment page = find(main);
		page.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
		page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// A second idle event while page two is still loading must not fetch it again; the result
		// is 40 rows, not 60, with no duplicate of page two.
		page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestUsers.waitUntil(() -> rows(list) == 40);
		assertEquals("第21条", text(row(list, 20), R.id.tv_content).toString());
		assertEquals("第2条", text(row(list, 39), R.id.tv_content).toString());
	}

	/** 点主界面的消息页签，取其中的列表 */
	static ListView openMessages(FragmentActivity main) {
		main.findViewById(R.id.rb_main_message).performClick();
		// Drains the main looper so the fragment shown by the tab click exists, with its view,
		// before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		MyMessageListFragment page = find(main);
		assertNotNull(page);
		return (ListView) page.getView().findViewById(R.id.rlv_common);
	}

	/**
	 * Returns the first MyMessageListFragment in the activity, or null; openMessages asserts it is
	 * non-null.
	 */
	private static MyMessageListFragment find(FragmentActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyMessageListFragment) {
				return (MyMessageListFragment) f;
			}
		}
		return null;
	}

	/** 列表里的消息条数（不算头尾） */
	static int rows(ListView list) {
		if (list.getAdapter() == null) {
			// Returns -1 when there is no adapter yet, so a wait for a positive count cannot
			// succeed early.
			return -1;
		}
		if (list.getAdapter() instanceof HeaderViewListAdapter) {
			// When the list wraps its adapter to add headers or footers, only the wrapped
			// adapter's count is taken, so the result is data rows only.
			return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
		}
		return list.getAdapter().getCount();
	}

	static View row(ListView list, int i) {
		// Positions are offset by the header count, so i is a data index.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
