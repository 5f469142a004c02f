/*
 * Tests the main screen's circle page through its list. It checks paging with the inserted
 * recommendation and topic rows, loading the next page at the bottom, and pull-to-refresh. It also
 * covers agreeing and taking it back, commenting with and without text, deleting one's own post,
 * and sharing into the circle and to QQ. Several checks read the article again from the server
 * with details, so they assert server state as well as list state.
 */
package com.albetia.yixin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.HyqTests;
import com.albetia.yixin.TestUsers;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.model.NewHYQDetailsModel;
import com.albetia.yixin.model.NewHYQModel;
import com.albetia.yixin.model.RegisterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * 主界面的行业圈页：列表（插入推荐的人与热门话题）、下拉刷新、翻页，在列表里赞、评论、删除、转发
 */
@RunWith(RobolectricTestRunner.class)
public class NewHYQFragmentTest {

	@Before
	public void setUp() {
		// Runs before each test, ahead of sign-in and posting.
		StubServer.startOnce();
	}

	@Test
	public void listsPostsWithRecommendsAndTopicsThenRefreshesAndPages() {
		// A nanoTime-based suffix varies the signed-in user's name from run to run.
		HyqTests.signIn("甲" + System.nanoTime() % 1000);
		RegisterModel other = HyqTests.someone("乙");
		// The topic tag is made unique, so the topic row's first entry can be matched exactly.
		String topic = "#订货会" + System.nanoTime() % 100000 + "#";
		for (int i = 0; i < 21; i++) {
			// Each of the 21 posts carries the topic inside topic tags, which puts that topic in
			// the topic row.
			HyqTests.post(other.getUid(), "第" + i + "条 <topic>" + topic + "</topic>");
		}
		NewHYQFragment page = HyqTests.openHyqPage();
		ListView list = HyqTests.list(page);
		ListAdapter adapter = list.getAdapter();

		// 一页 20 篇，第 4 行是推荐的人，第 7 行是热门话题
		assertEquals(22, adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// 21 posts, 20 per page, newest first gives 第20条 at data index 0; the 20 posts plus a
		// recommend row at index 3 and a topic row at index 6 give the 22 data rows asserted
		// above.
		assertTrue(item(list, 0).getTitle().startsWith("第20条"));
		// The inserted rows are told apart by share source type: "04" for the recommend row, "05"
		// for the topic row.
		assertEquals("04", item(list, 3).getShareSourceType());
		assertEquals("05", item(list, 6).getShareSourceType());
		View topics = HyqTests.row(list, 6);
		ListView topicList = (ListView) topics.findViewById(R.id.lv_ihycfiv);
		TextView topicTitle = (TextView) topicList.getAdapter().getView(0, null, topicList)
				.findViewById(R.id.tv_new_hyq_topic_title);
		assertEquals(topic, topicTitle.getText().toString());
		ListView recommends = (ListView) HyqTests.row(list, 3).findViewById(R.id.lv_ihyct);
		assertTrue(recommends.getAdapter().getCount() > 0);

		// 滚到底：取第二页
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// The scroll listener is read from AbsListView's private mOnScrollListener field so the
		// test can call it directly; total is kept to detect growth.
		int total = adapter.getCount();
		// First visible 0 with all items visible means the last item is on screen; the following
		// idle state loads page two.
		scroll.onScroll(list, 0, total, total);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestUsers.waitUntil(() -> list.getAdapter().getCount() > total);
		// Page two holds the one remaining post, 第0条, at data index 22, right after the 22 rows of
		// page one.
		assertTrue(item(list, 22).getTitle().startsWith("第0条"));

		// 别人又发了一篇，下拉刷新后在最上面
		HyqTests.post(other.getUid(), "刚发的一篇");
		pullDown(list);
		TestUsers.waitUntil(() -> "刚发的一篇".equals(item(list, 0).getTitle()));
		// Refresh reloads page one: 20 posts plus the two inserted rows again gives 22, so the
		// appended page-two row is not kept.
		assertEquals(22, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void agreesInTheListAndTakesItBack() {
		RegisterModel me = HyqTests.signIn("丙");
		String articleId = HyqTests.post(HyqTests.someone("丁").getUid(), "春装上新");
		NewHYQFragment page = HyqTests.openHyqPage();
		ListView list = HyqTests.list(page);

		HyqTests.row(list, 0).findViewById(R.id.tv_ihycs_agree).performClick();
		// Agree state flips to "1" with a count of "1" in the list, and the server's details
		// match.
		TestUsers.waitUntil(() -> "1".equals(item(list, 0).getIsAgree()));
		assertEquals("1", item(list, 0).getAgreeNum());
		assertEquals("1", details(me, articleId).getAgreeNum());
		TextView names = (TextView) HyqTests.row(list, 0).findViewById(R.id.tv_iccl_agree_name);
		// After the agree, the row's agree-name line includes the signed-in user's name.
		assertTrue(names.getText().toString().contains("丙"));

		// A second tap on the same button takes the agree back, returning both counts to "0".
		HyqTests.row(list, 0).findViewById(R.id.tv_ihycs_agree).performClick();
		TestUsers.waitUntil(() -> "0".equals(item(list, 0).getIsAgree()));
		assertEquals("0", item(list, 0).getAgreeNum());
		assertEquals("0", details(me, articleId).getAgreeNum());
	}

	@Test
	public void commentsFromTheListButNotWithNothingWritten() {
		RegisterModel me = HyqTests.signIn("戊");
		String articleId = HyqTests.post(HyqTests.someone("己").getUid(), "夏季面料");
		NewHYQFragment page = HyqTests.openHyqPage();
		ListView list = HyqTests.list(page);

		HyqTests.row(list, 0).findViewById(R.id.tv_ihycs_comment).performClick();
		View dialog = commentDialog(page);
		// Sending with an empty field gives the comment_is_empty toast.
		dialog.findViewById(R.id.tv_send).performClick();
		assertEquals(page.getString(R.string.comment_is_empty), TestUsers.toast());

		((EditText) dialog.findViewById(R.id.et_comment)).setText("面料不错");
		dialog.findViewById(R.id.tv_send).performClick();
		// The list's comment count reaching "1" marks success; the comment text and the server
		// count are checked after it.
		TestUsers.waitUntil(() -> "1".equals(item(list, 0).getCommentNum()));
		assertEquals(page.getString(R.string.comment_su), TestUsers.toast());
		assertEquals("面料不错", item(list, 0).getCommentList().get(0).getContent());
		assertEquals("1", details(me, articleId).getCommentNum());
	}

	@Test
	public void deletesOwnPost() {
		RegisterModel me = HyqTests.signIn("庚");
		String articleId = HyqTests.post(me.getUid(), "要删掉的一篇");
		NewHYQFragment page = HyqTests.openHyqPage();
		ListView list = HyqTests.list(page);
		View own = HyqTests.row(list, 0).findViewById(R.id.tv_ihycs_delete);
		// The delete control shows on a post by the signed-in user.
		assertEquals(View.VISIBLE, own.getVisibility());

		own.performClick();
		// Confirms the delete dialog through HyqTests.
		HyqTests.confirm();
		TestUsers.waitUntil(() -> page.getString(R.string.del_su).equals(TestUsers.toast()));
		assertFalse(articleId.equals(item(list, 0).getArticleId()));
		// details turns into null once the server no longer returns the article.
		assertEquals(null, details(me, articleId));
	}

	@Test
	public void sharesAPostIntoTheCircle() {
		RegisterModel me = HyqTests.signIn("辛");
		String articleId = HyqTests.post(HyqTests.someone("壬").getUid(), "秋冬流行色");
		NewHYQFragment page = HyqTests.openHyqPage();
		ListView list = HyqTests.list(page);

		HyqTests.row(list, 0).findViewById(R.id.tv_ihycs_share).performClick();
		// The share button opens a popup window; iv_out in it is the share-into-circle choice.
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.iv_out).performClick();
		// Waits until a dialog with the share text field is the latest dialog, since other dialogs
		// may come up first.
		TestUsers.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.et_dshyq_content) != null);
		Dialog confirm = ShadowDialog.getLatestDialog();
		((EditText) confirm.findViewById(R.id.et_dshyq_content)).setText("值得一看");
		confirm.findViewById(R.id.tv_dshyq_sure).performClick();

		// 转发成功后列表从第一页重取，转发的文章在最上面，带着原文
		TestUsers.waitUntil(() -> "值得一看".equals(item(list, 0).getTitle()));
		assertEquals(page.getString(R.string.share_su), TestUsers.toast());
		// The reshare is a new post by the signed-in user with source type "01", holding the
		// original's id; the original's forward count becomes "1".
		assertEquals("01", item(list, 0).getShareSourceType());
		assertEquals(articleId, item(list, 0).getShareSource().getArticleId());
		assertEquals(me.getUid(), item(list, 0).getAuthorUid());
		assertEquals("1", details(me, articleId).getTranspondNum());
	}

	@Test
	public void sharesAPostToQQFromTheMainScreen() {
		HyqTests.signIn("癸");
		HyqTests.post(HyqTests.someone("子").getUid(), "新款衬衫");
		NewHYQFragment page = HyqTests.openHyqPage();
		ListView list = HyqTests.list(page);

		HyqTests.row(list, 0).findViewById(R.id.tv_ihycs_share).performClick();
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.iv_qq).performClick();

		// 分享窗口把宿主当作 HHShareActivity（主界面）交给 QQ；QQ 的替身答“未安装”，由主界面提示
		TestUsers.waitUntil(() -> "QQ未安装".equals(TestUsers.toast()));
		assertEquals("QQ未安装", TestUsers.toast());
	}

	/** 列表第 position 个数据行的文章 */
	private static NewHYQModel item(ListView list, int position) {
		// Offsets the data index by the header count; the inserted recommend and topic rows are
		// counted as data rows.
		return (NewHYQModel) list.getAdapter().getItem(position + list.getHeaderViewsCount());
	}

	/** 服务器上的文章详情；已删除时为 null */
	private static NewHYQDetailsModel details(RegisterModel me, String articleId) {
		NewHYQDetailsModel m = ModelUtils.getModel("code", "result", NewHYQDetailsModel.class,
				DataManager.getHangYeCircleDetails(me.getUid(), "", articleId), true);
		// Null when the reply does not parse or has no article id, which is how a deleted post
		// looks.
		return m == null || m.getArticleId() == null ? null : m;
	}

	/** 弹出的评论框 */
	private static View commentDialog(NewHYQFragment page) {
		// Waits for the comment dialog fragment, tagged "tag" in the child fragment manager, and
		// returns its view.
		TestUsers.waitUntil(() -> page.getChildFragmentManager().findFragmentByTag("tag") != null);
		DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("tag");
		assertNotNull(dialog.getView());
		return dialog.getView();
	}

	/** 在列表顶上往下拉再松开 */
	private static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Touch starts near the top at y=10; moves follow at y=20, 150, 280, 410, 540, 670, 800,
		// then release at 800 with times increasing by the y value.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 800; y += 130) {
			list.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
	}
}
