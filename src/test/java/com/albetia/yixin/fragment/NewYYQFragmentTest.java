/*
 * Tests the circle page in the main screen's yixin tab for a signed-in user who has a friend. Only
 * friends' posts are listed, 20 per page, with a footer while more may follow. The bottom of the
 * list loads the next page, pull-to-refresh reloads page one, and tapping a row opens
 * NewYYQDetailsActivity. In the list the user can agree and take it back, comment, and delete only
 * their own post. A post sent through PublishActivity with the circle box checked then appears at
 * the top.
 */
package com.albetia.yixin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.yixin.HyqTests;
import com.albetia.yixin.MainActivity;
import com.albetia.yixin.NewYYQDetailsActivity;
import com.albetia.yixin.PublishActivity;
import com.albetia.yixin.TestUsers;
import com.albetia.yixin.YyqPosts;
import com.albetia.yixin.model.RegisterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * 主界面衣信页签的衣友圈页：好友的帖子分页列出、下拉刷新，点一条看详情；在列表上点赞与取消、评论、删除自己的帖子；
 * 发一条衣友圈后列表里就有它
 */
@RunWith(RobolectricTestRunner.class)
public class NewYYQFragmentTest {

	/**
	 * Set up again before each test: a signed-in user and a friend who follow each other.
	 */
	private RegisterModel me, friend;

	@Before
	public void setUp() {
		StubServer.startOnce();
		me = HyqTests.signIn("张三");
		friend = YyqPosts.user("李四");
		// Friendship is set up before any test posts, so the friend's posts qualify for this page.
		YyqPosts.friends(me, friend);
	}

	@Test
	public void friendsPostsAreListedPagedAndRefreshed() {
		// A post by a non-friend must never show up; 21 friend posts give page one the friend's
		// 第21条 to 第2条.
		YyqPosts.publish(YyqPosts.user("王五"), "陌生人的帖子");
		for (int i = 1; i <= 21; i++) {
			YyqPosts.publish(friend, "第" + i + "条");
		}
		NewYYQFragment page = open();
		ListView list = list(page);
		TestUsers.waitUntil(() -> rows(list) == 20);
		assertEquals("第21条", text(list, 0, R.id.tv_iyyq_content));
		assertEquals(1, list.getFooterViewsCount());

		// 滑到底停下：取下一页
		list.setSelection(list.getAdapter().getCount() - 1);
		// Drains the main looper so the selection of the last item has taken effect before the
		// idle state change is sent.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestUsers.waitUntil(() -> rows(list) == 21);
		// Page two adds only 第1条 at index 20; a short page removes the footer.
		assertEquals("第1条", text(list, 20, R.id.tv_iyyq_content));
		assertEquals(0, list.getFooterViewsCount());

		// 下拉刷新：好友新发的在最前
		YyqPosts.publish(friend, "刚发的");
		list.setSelection(0);
		// Reports the top row as first visible to the page's scroll callback before the pull.
		page.onScroll(list, 0, 1, list.getAdapter().getCount());
		pull(list);
		TestUsers.waitUntil(() -> text(list, 0, R.id.tv_iyyq_content).equals("刚发的"));
		// Refresh keeps page one only: 20 rows, with the newest post first.
		assertEquals(20, rows(list));

		// Clicking the first data row, the friend's newest post, must open the details screen with
		// the friend's uid.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent details = shadowOf(page.getActivity()).getNextStartedActivity();
		assertEquals(NewYYQDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(friend.getUid(), details.getStringExtra("author_uid"));
	}

	@Test
	public void aPostIsAgreedAndTheAgreeTakenBackInTheList() {
		YyqPosts.publish(friend, "点个赞吧");
		NewYYQFragment page = open();
		ListView list = list(page);
		// Waits until the single friend post is listed before tapping.
		TestUsers.waitUntil(() -> rows(list) == 1);

		row(list, 0).findViewById(R.id.tv_iccd_agree).performClick();
		// Waits for the agree_su toast before reading the re-bound row.
		TestUsers.waitUntil(() -> page.getString(R.string.agree_su).equals(TestUsers.toast()));
		View agreed = row(list, 0).findViewById(R.id.tv_iccl_agree_name);
		assertEquals(View.VISIBLE, agreed.getVisibility());
		assertTrue(((TextView) agreed).getText().toString().contains("张三"));

		row(list, 0).findViewById(R.id.tv_iccd_agree).performClick();
		TestUsers.waitUntil(() -> page.getString(R.string.disagree_su).equals(TestUsers.toast()));
		// After taking the agree back with disagree_su, the agree-name line is hidden as GONE, not
		// left empty.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_iccl_agree_name).getVisibility());
	}

	@Test
	public void aPostIsCommentedInTheList() {
		YyqPosts.publish(friend, "说点什么");
		NewYYQFragment page = open();
		ListView list = list(page);
		TestUsers.waitUntil(() -> rows(list) == 1);

		row(list, 0).findViewById(R.id.tv_iccd_comment).performClick();
		page.getChildFragmentManager().executePendingTransactions();
		Dialog dialog = ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("tag")).getDialog();
		((EditText) dialog.findViewById(R.id.et_comment)).setText("真不错");
		dialog.findViewById(R.id.tv_send).performClick();
		TestUsers.waitUntil(() -> page.getString(R.string.comment_su).equals(TestUsers.toast()));

		ListView comments = (ListView) row(list, 0).findViewById(R.id.lv_icci_comment);
		assertEquals(1, comments.getAdapter().getCount());
		TextView comment = (TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.tv_ihyc_comment);
		assertTrue(comment.getText().toString().contains("真不错"));
	}

	@Test
	public void onlyOnesOwnPostCanBeDeleted() {
		YyqPosts.publish(friend, "李四的");
		YyqPosts.publish(me, "我自己的");
		NewYYQFragment page = open();
		ListView list = list(page);
		TestUsers.waitUntil(() -> rows(list) == 2);
		// The friend's post is at row 1, since the user's post is newer; its delete control is
		// GONE.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.img_iccd_del).getVisibility());

		View delete = row(list, 0).findViewById(R.id.img_iccd_del);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// Confirms in the latest dialog, then waits for the list to drop to one row.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		TestUsers.waitUntil(() -> rows(list) == 1);
		assertEquals(page.getString(R.string.del_su), TestUsers.toast());
		assertEquals("李四的", text(list, 0, R.id.tv_iyyq_content));
	}

	@Test
	public void aPublishedPostShowsInTheList() {
		NewYYQFragment page = open();
		YiXinFragment yiXin = (YiXinFragment) page.getParentFragment();
		// The top-right action of the parent YiXinFragment starts PublishActivity; its intent is
		// replayed to build the publish screen.
		yiXin.getView().findViewById(R.id.tv_base_top_more).performClick();
		Intent intent = shadowOf(page.getActivity()).getNextStartedActivity();
		assertEquals(PublishActivity.class.getName(), intent.getComponent().getClassName());

		PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
		((CheckBox) publish.findViewById(R.id.ck_ap_yi_you)).setChecked(true);
		((EditText) publish.findViewById(R.id.et_ap_content)).setText("我发的衣友圈");
		publish.findViewById(R.id.tv_base_top_more).performClick();
		// The publish screen finishing marks the post as sent; the list is read after that.
		TestUsers.waitUntil(publish::isFinishing);

		ListView list = list(page);
		TestUsers.waitUntil(() -> text(list, 0, R.id.tv_iyyq_content).equals("我发的衣友圈"));
	}

	/** 打开主界面，在衣信页签里点“衣友圈” */
	private static NewYYQFragment open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Keeps the last YiXinFragment found; the test then clicks its circle tab.
		YiXinFragment yiXin = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof YiXinFragment) {
				yiXin = (YiXinFragment) f;
			}
		}
		yiXin.getView().findViewById(R.id.tv_yyq).performClick();
		// Drains the main looper so the tab switch takes effect and the child page's visible hint
		// is set before the search.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (Fragment f : yiXin.getChildFragmentManager().getFragments()) {
			// Only the NewYYQFragment whose user-visible hint is true is returned, so a page that
			// exists but is hidden is never picked.
			if (f instanceof NewYYQFragment && f.getUserVisibleHint()) {
				return (NewYYQFragment) f;
			}
		}
		throw new AssertionError("衣友圈页没有显示");
	}

	private static ListView list(NewYYQFragment page) {
		// The list is looked up inside ll_base_container.
		return (ListView) page.getView().findViewById(R.id.ll_base_container).findViewById(R.id.rlv_hyq_yyq);
	}

	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// 0 with no adapter, otherwise items minus header and footer views.
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** 第 row 条帖子的视图（与列表里的一样由适配器绑定） */
	private static View row(ListView list, int row) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
	}

	private static String text(ListView list, int row, int id) {
		// Returns "" when the row does not exist yet, so waits on the text do not fail before the
		// list fills.
		return rows(list) <= row ? "" : ((TextView) row(list, row).findViewById(id)).getText().toString();
	}

	/** 在列表顶上往下拉，松开 */
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Press at y=10, move to 300 and then 600, release at 600, each 10 ms apart.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 600, 0));
	}
}
