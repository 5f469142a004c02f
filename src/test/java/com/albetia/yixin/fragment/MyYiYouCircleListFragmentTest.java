/*
 * Reaches MyYiXinActivity the way a user would: the main screen's center tab, then the "my yixin"
 * entry, replaying the started intent. The test checks that MyYiYouCircleListFragment lists only
 * the user's own two posts, newest first, and that the first tab shows that count. It then
 * comments on the user's own post through the comment dialog and checks that the comment appears
 * under the post.
 */
package com.albetia.yixin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.yixin.HyqTests;
import com.albetia.yixin.MainActivity;
import com.albetia.yixin.MyYiXinActivity;
import com.albetia.yixin.TestUsers;
import com.albetia.yixin.YyqPosts;
import com.albetia.yixin.model.RegisterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * 我的衣信（主界面“我的”里打开）的衣友圈页：只列自己的衣友圈帖子，页签上是篇数；在这里评论自己的帖子
 */
@RunWith(RobolectricTestRunner.class)
public class MyYiYouCircleListFragmentTest {

	@Before
	public void setUp() {
		// Runs before the test, ahead of sign-in and data setup.
		StubServer.startOnce();
	}

	@Test
	public void onlyOnesOwnPostsAreListedAndCanBeCommented() {
		RegisterModel me = HyqTests.signIn("张三");
		RegisterModel friend = YyqPosts.user("李四");
		// The friend's post is made after the friendship, yet this page must still leave it out.
		YyqPosts.friends(me, friend);
		YyqPosts.publish(me, "我的第一条");
		YyqPosts.publish(friend, "李四的");
		YyqPosts.publish(me, "我的第二条");

		// 主界面“我的”页签里点“我的衣信”
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_main_center).performClick();
		// Drains the main looper so the center tab's content, including tv_my_yixin, exists before
		// it is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.tv_my_yixin).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MyYiXinActivity.class.getName(), intent.getComponent().getClassName());
		// Builds the activity from the captured intent, so it starts with the same extras the main
		// screen sent.
		MyYiXinActivity activity = Robolectric.buildActivity(MyYiXinActivity.class, intent).setup().get();
		MyYiYouCircleListFragment page = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof MyYiYouCircleListFragment) {
				page = (MyYiYouCircleListFragment) f;
			}
		}
		// Copy of page for use in the lambda below, since page is reassigned in the loop.
		MyYiYouCircleListFragment myPage = page;
		// The list is looked up inside ll_base_container.
		ListView list = (ListView) page.getView().findViewById(R.id.ll_base_container).findViewById(R.id.rlv_common);
		// Two own posts are expected; the friend's post in between is not counted.
		TestUsers.waitUntil(() -> rows(list) == 2);
		assertEquals("我的第二条", content(list, 0));
		assertEquals("我的第一条", content(list, 1));
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pst_my_yixin)).getChildAt(0);
		// Tab 0's label is R.string.my_yi_you_circle formatted with the count "2".
		assertEquals(String.format(activity.getString(R.string.my_yi_you_circle), "2"), ((TextView) tabs.getChildAt(0)).getText().toString());

		row(list, 0).findViewById(R.id.tv_iccd_comment).performClick();
		// Runs the pending dialog transaction so the fragment tagged "tag" exists and has a dialog
		// before it is read.
		page.getChildFragmentManager().executePendingTransactions();
		Dialog dialog = ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("tag")).getDialog();
		((EditText) dialog.findViewById(R.id.et_comment)).setText("自己评自己");
		dialog.findViewById(R.id.tv_send).performClick();
		// Waits for the comment_su toast as the sign that the comment was saved.
		TestUsers.waitUntil(() -> myPage.getString(R.string.comment_su).equals(TestUsers.toast()));
		// Re-binds row 0, so the comment list reflects the page's updated data.
		ListView comments = (ListView) row(list, 0).findViewById(R.id.lv_icci_comment);
		assertTrue(((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.tv_ihyc_comment))
				.getText().toString().contains("自己评自己"));
	}

	private static int rows(ListView list) {
		// 0 with no adapter, otherwise items minus header and footer views.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int row) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
	}

	private static String content(ListView list, int row) {
		return ((TextView) row(list, row).findViewById(R.id.tv_iyyq_content)).getText().toString();
	}
}
