/*
 * Tests the friend-circle post details screen against the stub server. setUp signs in me, creates
 * friend, and makes the two of them friends. Each test seeds data through YyqPosts or DataManager,
 * opens the screen with the extras a list click sends, and polls with TestUsers.waitUntil because
 * loading is asynchronous. The helpers reach the comment page (pager index 0) and the agree page
 * (index 1), and count or read rows net of header and footer views. Server state is cross-checked
 * through latest(), which reads the first item of me's circle list.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.model.NewYYQModel;
import com.albetia.yixin.model.RegisterModel;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * 衣友圈详情（列表里点一条打开）：帖子、评论与赞两页；点赞与取消，评论、回复与删除自己的评论，删除自己的帖子
 */
@RunWith(RobolectricTestRunner.class)
public class NewYYQDetailsActivityTest {

	private RegisterModel me, friend;

	@Before
	public void setUp() {
		StubServer.startOnce();
		me = HyqTests.signIn("张三");
		friend = YyqPosts.user("李四");
		YyqPosts.friends(me, friend);
	}

	@Test
	public void showsThePostWithItsCommentsAndAgrees() {
		YyqPosts.publish(friend, "春季新款到货");
		String articleId = latestArticleId();
		// Seeds one comment and one agree from the author before opening, so both pages have
		// exactly one row to wait for.
		DataManager.commentYiYouCircle(friend.getUid(), "", friend.getUid(), articleId, "欢迎来看");
		DataManager.yiYouCircleAgree(friend.getUid(), friend.getUid(), articleId);

		NewYYQDetailsActivity activity = open(friend, articleId);
		TextView content = (TextView) activity.findViewById(R.id.tv_yyqd_content);
		TestUsers.waitUntil(() -> content.getText().toString().contains("春季新款到货"));
		// This post's author is friend, not the signed-in me, so the delete icon is expected to
		// stay hidden. The last test shows it visible when me is the author.
		assertEquals(View.GONE, activity.findViewById(R.id.img_iccd_del).getVisibility());

		ListView comments = list(page(activity, 0));
		TestUsers.waitUntil(() -> rowText(comments, 0, R.id.tv_iyxcd_content).equals("欢迎来看"));
		ListView agrees = list(page(activity, 1));
		TestUsers.waitUntil(() -> rowCount(agrees) == 1);
		assertTrue(rowText(agrees, 0, R.id.tv_inhyqa_name_job).contains("李四"));
	}

	@Test
	public void anAgreeIsGivenAndTakenBack() {
		YyqPosts.publish(friend, "今天上新");
		NewYYQDetailsActivity activity = open(friend, latestArticleId());
		TextView content = (TextView) activity.findViewById(R.id.tv_yyqd_content);
		TestUsers.waitUntil(() -> content.getText().length() > 0);
		ListView agrees = list(page(activity, 1));

		// The first click adds me's agree, which appears as the only row on the agree page.
		activity.findViewById(R.id.ll_new_yyqd_bottom_agree).performClick();
		TestUsers.waitUntil(() -> rowCount(agrees) == 1);
		assertTrue(rowText(agrees, 0, R.id.tv_inhyqa_name_job).contains("张三"));

		// A second click on the same control withdraws the agree. This is verified from the
		// server, where both the count and isAgree become "0", rather than from the list.
		activity.findViewById(R.id.ll_new_yyqd_bottom_agree).performClick();
		TestUsers.waitUntil(() -> latest().getAgreeNum().equals("0"));
		assertEquals("0", latest().getIsAgree());
	}

	@Test
	public void aCommentIsPostedRepliedToAndOnlyOnesOwnDeleted() {
		YyqPosts.publish(friend, "大家说说");
		String articleId = latestArticleId();
		DataManager.commentYiYouCircle(friend.getUid(), "", friend.getUid(), articleId, "先说一句");
		NewYYQDetailsActivity activity = open(friend, articleId);
		Fragment commentPage = page(activity, 0);
		ListView comments = list(commentPage);
		TestUsers.waitUntil(() -> rowCount(comments) == 1);

		// 空的评论不发
		activity.findViewById(R.id.ll_new_yyqd_bottom_comment).performClick();
		// A single space counts as empty. Only the comment_is_empty toast appears, and the row
		// count stays at 1 until the next send makes it 2.
		send(commentPage, " ");
		assertEquals(activity.getString(R.string.comment_is_empty), TestUsers.toast());

		send(commentPage, "说得好");
		TestUsers.waitUntil(() -> rowCount(comments) == 2);
		// The new comment lands at row 0, so the list shows the newest first.
		assertEquals("说得好", rowText(comments, 0, R.id.tv_iyxcd_content));

		// 点李四的评论回复他
		comments.performItemClick(null, comments.getHeaderViewsCount() + 1, 0);
		// The item click at header offset + 1 hits row 1, friend's original comment, so this send
		// becomes a reply. Its row at the top mentions 李四, and the post's comment count reaches
		// "3".
		send(commentPage, "同意");
		TestUsers.waitUntil(() -> rowCount(comments) == 3);
		assertTrue(rowText(comments, 0, R.id.tv_iyxcd_content).contains("李四"));
		assertEquals("3", latest().getCommentNum());

		// 别人的评论删不了，自己的删得掉
		longClick(comments, 2);
		// After two of my rows landed above it, row 2 is friend's comment, so a long press only
		// shows del_self. Row 0 is mine, and a long press on it opens a confirm dialog instead.
		assertEquals(activity.getString(R.string.del_self), TestUsers.toast());
		longClick(comments, 0);
		// Confirms the latest dialog. The row count drops to 2 and the server count drops to "2".
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		TestUsers.waitUntil(() -> rowCount(comments) == 2);
		assertEquals(activity.getString(R.string.del_su), TestUsers.toast());
		assertEquals("2", latest().getCommentNum());
	}

	@Test
	public void onesOwnPostIsDeletedAndThenShownAsDeleted() {
		YyqPosts.publish(me, "我的第一条");
		String articleId = latestArticleId();
		NewYYQDetailsActivity activity = open(me, articleId);
		View delete = activity.findViewById(R.id.img_iccd_del);
		TestUsers.waitUntil(() -> delete.getVisibility() == View.VISIBLE);

		delete.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		// After a successful delete the screen finishes itself, which is what this waits for.
		TestUsers.waitUntil(activity::isFinishing);
		assertEquals(activity.getString(R.string.del_su), TestUsers.toast());

		// Reopening the deleted article id fills the loading-error tip with article_del.
		NewYYQDetailsActivity again = open(me, articleId);
		TextView tip = (TextView) again.findViewById(R.id.tv_loadding_error_tip);
		TestUsers.waitUntil(() -> tip.getText().toString().equals(again.getString(R.string.article_del)));
	}

	/** 打开详情，同列表里点一条时的 intent */
	private static NewYYQDetailsActivity open(RegisterModel author, String articleId) {
		// Carries author_uid and article_id, which are the same extras a list click uses.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewYYQDetailsActivity.class)
				.putExtra("author_uid", author.getUid()).putExtra("article_id", articleId);
		return Robolectric.buildActivity(NewYYQDetailsActivity.class, intent).setup().get();
	}

	/** 我的衣友圈列表里最新的一条 */
	private NewYYQModel latest() {
		// Fetches page 1 of me's circle list and parses it. get(0) throws when the list is empty,
		// so call this only after a post exists.
		List<NewYYQModel> list = ModelUtils.getModelList("code", "result", NewYYQModel.class,
				DataManager.getYiYouCircleList(me.getUid(), 1), true);
		return list.get(0);
	}

	private String latestArticleId() {
		return latest().getArticleId();
	}

	/** 评论（0）、赞（1）页 */
	private static Fragment page(NewYYQDetailsActivity activity, int index) {
		ViewPager pager = (ViewPager) activity.findViewById(cn.ny.yixin.R.id.vp_new_yyqd);
		// Takes the page from the adapter. The next line asserts that its view is a direct child
		// of this pager.
		Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
		// 页显示在翻页控件里，不在同号的标题栏里
		org.junit.Assert.assertSame(pager, page.getView().getParent());
		return page;
	}

	/**
	 * The cast relies on the list inside the page body carrying the id tv_base_top_title.
	 */
	private static ListView list(Fragment page) {
		// 碎片的标题栏也有 tv_base_top_title，在主体里找
		return (ListView) page.getView().findViewById(R.id.ll_base_container).findViewById(R.id.tv_base_top_title);
	}

	private static int rowCount(ListView list) {
		// Counts data rows only, and returns 0 before an adapter is set. For example, an adapter
		// count of 3 with 1 header and 0 footers gives 2.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String rowText(ListView list, int row, int id) {
		// Returns "" for a row that does not exist yet, so waitUntil predicates can poll before
		// data arrives without throwing.
		if (rowCount(list) <= row) {
			return "";
		}
		// Builds a fresh row view from the adapter at the header-shifted position, instead of
		// reading an on-screen child that may not be laid out.
		View view = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void longClick(ListView list, int row) {
		int position = list.getHeaderViewsCount() + row;
		// Calls the listener directly with a null view and the header-shifted position as both
		// position and id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
	}

	/** 在评论框里写下文字并发送 */
	private static void send(Fragment page, String text) {
		// Flushes pending child transactions so the dialog fragment that the comment button added
		// under the tag "tag" can be found.
		page.getChildFragmentManager().executePendingTransactions();
		DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("tag");
		Dialog d = dialog.getDialog();
		((EditText) d.findViewById(R.id.et_comment)).setText(text);
		// Sends whatever text is in the field. An empty or blank field is refused by the screen
		// itself.
		d.findViewById(R.id.tv_send).performClick();
	}
}
