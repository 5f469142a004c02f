/*
 * Drives the article details screen of the industry circle against a stub server. Setup signs one
 * user in, then has a second user post an article and a third user agree with it, comment on it
 * and share it once. Most tests open the details by tapping that article in the main list, then
 * check the share, comment and agree tabs and lists. The other tests cover toggling an agree,
 * replying to a comment, deleting only your own comment, and a reply box that closes when the
 * screen is recreated. The helpers reach tab labels, pages and lists through the fragment manager,
 * and wait for each asynchronous load.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.fragment.NewHYQAgreeListFragment;
import com.albetia.yixin.fragment.NewHYQCommentListFragment;
import com.albetia.yixin.fragment.NewHYQFragment;
import com.albetia.yixin.fragment.NewHYQShareListFragment;
import com.albetia.yixin.model.CommentModel;
import com.albetia.yixin.model.NewHYQAgreeModel;
import com.albetia.yixin.model.NewHYQModel;
import com.albetia.yixin.model.RegisterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * 行业圈文章详情（点列表的一行打开）：文章与转发、评论、赞三页；赞与取消赞；回复评论、删除自己的评论
 */
@RunWith(RobolectricTestRunner.class)
public class NewHYQDetailsActivityTest {

	/**
	 * me is the signed-in user, author owns the article, and fan supplies the starting agree,
	 * comment and share.
	 */
	private RegisterModel me, author, fan;
	private String articleId;

	@Before
	public void setUp() {
		StubServer.startOnce();
		me = HyqTests.signIn("赵");
		author = HyqTests.someone("钱");
		fan = HyqTests.someone("孙");
		articleId = HyqTests.post(author.getUid(), "新款针织衫到货");
		// These three calls give each tab a starting count of one.
		DataManager.hangYeCircleAgree(fan.getUid(), author.getUid(), articleId);
		DataManager.commentHangYeCircle(fan.getUid(), "", author.getUid(), articleId, "有现货吗");
		DataManager.newHYQShare(fan.getUid(), articleId, "01", "01", "杭州", "", "转给大家");
	}

	@Test
	public void showsThePostWithItsSharesCommentsAndAgrees() {
		// 评论多于一页（20 条）
		for (int i = 0; i < 20; i++) {
			DataManager.commentHangYeCircle(fan.getUid(), "", author.getUid(), articleId, "第" + i + "条");
		}
		NewHYQDetailsActivity details = openFromTheList();

		assertTrue(((TextView) details.findViewById(R.id.tv_hyqd_content)).getText().toString().contains("新款针织衫到货"));
		assertEquals("转发 1", tab(details, 0));
		assertEquals("评论 21", tab(details, 1));
		assertEquals("赞 1", tab(details, 2));
		// 三页在详情的翻页里（不在标题栏里）
		assertSame(details.findViewById(R.id.vp_new_hyqd), fragment(details, NewHYQShareListFragment.class).getView().getParent());
		ListView shares = list(details, NewHYQShareListFragment.class);
		ListView comments = list(details, NewHYQCommentListFragment.class);
		ListView agrees = list(details, NewHYQAgreeListFragment.class);
		// Waits for all three lists: one share, a full first page of 20 comments, and one agree.
		TestUsers.waitUntil(() -> rows(shares) == 1 && rows(comments) == 20 && rows(agrees) == 1);
		assertEquals(1, comments.getFooterViewsCount());
		// Comments are listed newest first, so the first data row holds the last comment added in
		// the loop.
		assertEquals("第19条", ((CommentModel) comments.getAdapter().getItem(comments.getHeaderViewsCount())).getContent());
	}

	@Test
	public void agreesAndTakesItBack() {
		NewHYQDetailsActivity details = openFromTheList();
		TextView count = (TextView) details.findViewById(R.id.tv_ihycs_agree);
		ListView agrees = list(details, NewHYQAgreeListFragment.class);
		TestUsers.waitUntil(() -> rows(agrees) == 1);

		// The same button toggles: the first click adds my agree (count 1 → 2), and the second
		// click later removes it (2 → 1).
		details.findViewById(R.id.ll_new_hyqd_agree).performClick();
		TestUsers.waitUntil(() -> "2".equals(count.getText().toString()) && rows(agrees) == 2);
		assertEquals("赞 2", tab(details, 2));

		// 一行给了关系为空的另一位再用：点这一行打开的是他
		int h = agrees.getHeaderViewsCount();
		NewHYQAgreeModel second = (NewHYQAgreeModel) agrees.getAdapter().getItem(h + 1);
		// Clears the relation type on the model before its row is rebound.
		second.setRelationType("");
		// Row h's view is passed in as the convert view, so row h + 1 is bound onto a reused view
		// rather than a fresh one.
		View row = agrees.getAdapter().getView(h + 1, agrees.getAdapter().getView(h, null, agrees), agrees);
		row.findViewById(R.id.rl_new_hyq_agree).performClick();
		// Tapping the rebound row must open the profile of that row's user, passed as the "id"
		// extra.
		assertEquals(second.getAgreeUid(), shadowOf(details).getNextStartedActivity().getStringExtra("id"));

		details.findViewById(R.id.ll_new_hyqd_agree).performClick();
		TestUsers.waitUntil(() -> "1".equals(count.getText().toString()) && rows(agrees) == 1);
		assertEquals("赞 1", tab(details, 2));
	}

	@Test
	public void repliesToACommentAndDeletesOnlyItsOwn() {
		NewHYQDetailsActivity details = openFromTheList();
		ListView comments = list(details, NewHYQCommentListFragment.class);
		TestUsers.waitUntil(() -> rows(comments) == 1);
		NewHYQCommentListFragment page = fragment(details, NewHYQCommentListFragment.class);

		// 回复孙的评论
		int first = comments.getHeaderViewsCount();
		// A click on a comment row shows the reply dialog as a child fragment tagged "tag".
		comments.performItemClick(comments.getAdapter().getView(first, null, comments), first, first);
		TestUsers.waitUntil(() -> page.getChildFragmentManager().findFragmentByTag("tag") != null);
		View dialog = ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("tag")).getView();
		EditText input = (EditText) dialog.findViewById(R.id.et_comment);
		assertEquals("回复孙：", input.getHint().toString());
		input.setText("有的");
		dialog.findViewById(R.id.tv_send).performClick();
		TestUsers.waitUntil(() -> rows(comments) == 2);
		// My reply is inserted at the top, so it takes the first data position and pushes the
		// fan's comment down to first + 1.
		CommentModel reply = (CommentModel) comments.getAdapter().getItem(first);
		assertEquals("有的", reply.getContent());
		assertEquals(fan.getUid(), reply.getReplyedUid());
		assertEquals("2", ((TextView) details.findViewById(R.id.tv_ihycs_comment)).getText().toString());

		// 别人的评论删不了，自己的可以
		comments.getOnItemLongClickListener().onItemLongClick(comments, null, first + 1, first + 1);
		assertEquals(details.getString(R.string.del_self), TestUsers.toast());
		comments.getOnItemLongClickListener().onItemLongClick(comments, null, first, first);
		HyqTests.confirm();
		TestUsers.waitUntil(() -> rows(comments) == 1);
		assertEquals(details.getString(R.string.del_su), TestUsers.toast());
		assertEquals("评论 1", tab(details, 1));
	}

	@Test
	public void aReplyBoxOpenWhenTheScreenIsRecreatedCloses() {
		// Opens the details directly with the two extras that the list tap also supplies.
		Intent intent = new Intent().putExtra("author_uid", author.getUid()).putExtra("article_id", articleId);
		ActivityController<NewHYQDetailsActivity> controller = Robolectric.buildActivity(NewHYQDetailsActivity.class, intent).setup();
		ListView comments = list(controller.get(), NewHYQCommentListFragment.class);
		TestUsers.waitUntil(() -> rows(comments) == 1);
		int first = comments.getHeaderViewsCount();
		comments.performItemClick(comments.getAdapter().getView(first, null, comments), first, first);
		TestUsers.waitUntil(() -> fragment(controller.get(), NewHYQCommentListFragment.class).getChildFragmentManager().findFragmentByTag("tag") != null);

		// 转屏：界面重建，回复框没有了要回复的评论，关掉
		NewHYQCommentListFragment page = fragment(controller.recreate().get(), NewHYQCommentListFragment.class);
		TestUsers.waitUntil(() -> page.getChildFragmentManager().findFragmentByTag("tag") == null);
		controller.destroy();
	}

	/** 在主界面的行业圈页点这篇文章（孙的转发之下），打开详情 */
	private NewHYQDetailsActivity openFromTheList() {
		NewHYQFragment hyq = HyqTests.openHyqPage();
		ListView list = HyqTests.list(hyq);
		int p = list.getHeaderViewsCount();
		// Scans data rows from the first non-header position until it finds the article created in
		// setup, since the fan's share is listed above it.
		while (!articleId.equals(((NewHYQModel) list.getAdapter().getItem(p)).getArticleId())) {
			p++;
		}
		// The helper takes a row index counted from the first data row, so the header count is
		// subtracted. The adapter position p is passed as-is.
		list.performItemClick(HyqTests.row(list, p - list.getHeaderViewsCount()), p, p);
		Intent intent = shadowOf(hyq.getActivity()).getNextStartedActivity();
		assertEquals(articleId, intent.getStringExtra("article_id"));
		NewHYQDetailsActivity details = Robolectric.buildActivity(NewHYQDetailsActivity.class, intent).setup().get();
		// Returns only once the article text has loaded, so callers can read the details at once.
		TestUsers.waitUntil(() -> ((TextView) details.findViewById(R.id.tv_hyqd_content)).getText().length() > 0);
		return details;
	}

	private static String tab(NewHYQDetailsActivity details, int i) {
		// The tab strip is found under this id inside the base container. Its first child holds
		// one TextView per tab, in the order shares, comments, agrees.
		View strip = details.findViewById(R.id.ll_base_container).findViewById(R.id.tv_base_top_more);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) strip).getChildAt(0);
		return ((TextView) tabs.getChildAt(i)).getText().toString();
	}

	private static <T extends Fragment> T fragment(NewHYQDetailsActivity details, Class<T> c) {
		return HyqTests.find(details.getSupportFragmentManager().getFragments(), c);
	}

	private static ListView list(NewHYQDetailsActivity details, Class<? extends Fragment> c) {
		// Each page's list is looked up under these ids inside the page's base container.
		View content = fragment(details, c).getView().findViewById(R.id.ll_base_container);
		return (ListView) content.findViewById(com.albetia.yixin.R.id.tv_base_top_title);
	}

	private static int rows(ListView list) {
		// Counts data rows only, excluding headers and footers. It returns 0 while the list has no
		// adapter yet.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
