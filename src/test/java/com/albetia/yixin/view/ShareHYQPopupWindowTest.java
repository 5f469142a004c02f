/*
 * Exercises the share panel of an industry-circle article against StubServer: setUp signs in a
 * sharer and has a second user post an article, openSharePanel opens that article's details and
 * taps share, and each test taps one target on the returned panel. Waits go through
 * TestUsers.waitUntil because content appears after setup returns. Results are read back from the
 * next started activity, the Easemob conversation, the feed fetched straight from DataManager, or
 * the latest toast.
 */
package com.albetia.yixin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.ny.yixin.R;

import com.albetia.yixin.YyqPosts;
import com.albetia.yixin.HyqTests;
import com.albetia.yixin.NewHYQDetailsActivity;
import com.albetia.yixin.SendGoupChatActivity;
import com.albetia.yixin.TestUsers;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.model.NewHYQModel;
import com.albetia.yixin.model.RegisterModel;
import com.albetia.yixin.utils.HHModelUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;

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
 * 分享行业圈的文章（详情页的分享面板）：给衣信好友（到他的聊天里），转发到行业圈，到微信、QQ、微博（替身答以没有安装）
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHYQPopupWindowTest {

	/**
	 * Set again in setUp for every test: me is signed in, and author owns the article whose id is
	 * articleId.
	 */
	private RegisterModel me;
	private RegisterModel author;
	private String articleId;

	@Before
	public void setUp() {
		StubServer.startOnce();
		me = HyqTests.signIn("分享人");
		author = HyqTests.someone("发文人");
		articleId = HyqTests.post(author.getUid(), "秋冬新款面料到货");
	}

	/** 打开文章的详情，点底部的分享，得到分享面板 */
	private PopupWindow openSharePanel() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewHYQDetailsActivity.class);
		intent.putExtra("article_id", articleId);
		intent.putExtra("author_uid", author.getUid());
		// Each call builds a fresh details screen, so a test can open the panel again after an
		// earlier tap.
		final NewHYQDetailsActivity details = Robolectric.buildActivity(NewHYQDetailsActivity.class, intent).setup()
				.get();
		final View container = details.findViewById(R.id.ll_base_container);
		TestUsers.waitUntil(() -> container.getVisibility() == View.VISIBLE);
		details.findViewById(R.id.ll_new_hyqd_bottom_share).performClick();
		// The click does not return the panel, so it is taken as the most recent popup that the
		// application shadow recorded.
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(panel);
		return panel;
	}

	@Test
	public void sharedToAFriendArrivesInTheirChat() {
		YyqPosts.friends(me, author);
		// The sender needs a chat account and session for the card to be sent; the callbacks are
		// left empty and the test does not wait on them.
		EMChatManager.getInstance().createAccountOnServer(me.getUid(), "chat");
		EMChatManager.getInstance().login(me.getUid(), "chat", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});

		openSharePanel().getContentView().findViewById(R.id.iv_friends).performClick();
		// A one-element array lets the lambda store the intent it polled for, since a captured
		// local must be effectively final.
		final Intent[] next = new Intent[1];
		TestUsers.waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(SendGoupChatActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("01", next[0].getStringExtra("shareType"));
		// The share id joins article id and author uid with an underscore, e.g. article 7 by user
		// 3 gives 7_3.
		assertEquals(articleId + "_" + author.getUid(), next[0].getStringExtra("shareId"));

		SendGoupChatActivity choose = Robolectric.buildActivity(SendGoupChatActivity.class, next[0]).setup().get();
		final ListView friends = (ListView) choose.findViewById(R.id.lv_af);
		TestUsers.waitUntil(() -> friends.getAdapter() != null && friends.getAdapter().getCount() > 0);
		// getView builds the first friend row directly, so its click selects that friend before
		// the confirm tap.
		friends.getAdapter().getView(0, null, friends).findViewById(R.id.ll_at_friends).performClick();
		choose.findViewById(R.id.tv_af_sure).performClick();

		List<EMMessage> messages = EMChatManager.getInstance().getConversation(author.getUid()).getAllMessages();
		assertTrue(messages.size() > 0);
		// The card is the last message in the conversation with the author; its custom body is
		// JSON holding the share id and the article title.
		EMMessage card = messages.get(messages.size() - 1);
		assertTrue(card.getBooleanAttribute("is_custom", false));
		assertTrue(card.getBody().getMessage().contains("\"id\":\"" + articleId + "_" + author.getUid() + "\""));
		assertTrue(card.getBody().getMessage().contains("秋冬新款面料到货"));

		// 好友登录后，在与我的聊天里看到这张卡片
		TestUsers.signIn(RuntimeEnvironment.getApplication(), author);
		// Now signed in as the author, the last item in his chat with me must be a text preview
		// starting with the share tag and the author's name.
		Intent chat = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", me.getUid());
		ListView hisSide = (ListView) Robolectric.buildActivity(ChatActivity.class, chat).setup().get()
				.findViewById(R.id.em_chat_list);
		assertTrue(((String) hisSide.getAdapter().getItem(hisSide.getAdapter().getCount() - 1)).startsWith("[分享] 发文人"));
	}

	@Test
	public void sharedIntoHyqIsANewPostOfMine() {
		openSharePanel().getContentView().findViewById(R.id.iv_out).performClick();
		TestUsers.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_dshyq_content) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_dshyq_content)).setText("推荐给大家");
		dialog.findViewById(R.id.tv_dshyq_sure).performClick();
		TestUsers.waitUntil(() -> "分享成功".equals(TestUsers.toast()));

		List<NewHYQModel> feed = HHModelUtils.getModelList("code", "result", NewHYQModel.class,
				DataManager.getHangYeCircleList(me.getUid(), 1), true);
		NewHYQModel mine = null;
		// The loop keeps the last post on page 1 whose author is me.
		for (NewHYQModel m : feed) {
			if (m.getAuthorUid().equals(me.getUid())) {
				mine = m;
			}
		}
		assertEquals("推荐给大家", mine.getTitle());
		// The share source type is 01, and the share source keeps the original article id.
		assertEquals("01", mine.getShareSourceType());
		assertEquals(articleId, mine.getShareSource().getArticleId());
	}

	@Test
	public void outsideAppsAnswerThroughTheStandIns() {
		// QQ and Weibo answer as not installed, WeChat as a failed share; a fresh panel is opened
		// for each.
		openSharePanel().getContentView().findViewById(R.id.iv_qq).performClick();
		TestUsers.waitUntil(() -> "QQ未安装".equals(TestUsers.toast()));

		openSharePanel().getContentView().findViewById(R.id.iv_weixin).performClick();
		TestUsers.waitUntil(() -> "分享失败".equals(TestUsers.toast()));

		openSharePanel().getContentView().findViewById(R.id.iv_weibo).performClick();
		TestUsers.waitUntil(() -> TestUsers.toast() != null && TestUsers.toast().startsWith("微博未安装"));
	}
}
