/*
 * Enters a shop into the underwear circle through DataManager in setUp, opens its details, and
 * shares it from the panel under the top-right more menu: to a friend, into the industry circle
 * and to QQ. Results are read from the next started activity, from the feed fetched straight from
 * DataManager, and from toasts, waiting through TestUsers.waitUntil where the screen updates
 * later.
 */
package com.albetia.yixin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.yixin.HyqTests;
import com.albetia.yixin.NYQDetailsActivity;
import com.albetia.yixin.SendGoupChatActivity;
import com.albetia.yixin.TestUsers;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.model.NewHYQModel;
import com.albetia.yixin.model.RegisterModel;
import com.albetia.yixin.utils.HHModelUtils;
import com.albetia.utils.tools.ModelUtils;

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
 * 分享内衣圈的商家（详情页右上角的分享）：给衣信好友、转发到行业圈、到 QQ（替身答以没有安装）
 */
@RunWith(RobolectricTestRunner.class)
public class ShareNYQPopupWindowTest {

	private RegisterModel me;
	private String articleId;

	@Before
	public void setUp() {
		StubServer.startOnce();
		me = HyqTests.signIn("看店人");
		RegisterModel owner = HyqTests.someone("店主");
		// The entry registers the shop for the owner under the name 锦绣内衣, which the test later
		// expects as share title, dialog text and organisation name.
		String result = DataManager.EntryNeiYiCircle("", owner.getUid(), "品牌商", "锦绣内衣", "王锦", "王锦", "13900000000",
				"中国", "浙江", "杭州", "西湖区", "文三路1号", "120.1", "30.2", "专做文胸", "[{\"category\":\"文胸\"}]", "", "",
				"[]", "[]", "[]");
		// The answer is parsed into Entered, whose field name must match the articleId key of the
		// result.
		articleId = ModelUtils.getModel("code", "result", Entered.class, result, true).articleId;
	}

	/** 入驻的应答 */
	public static class Entered {
		String articleId;
	}

	/** 打开商家的详情，点右上角的更多，再点分享，得到分享面板 */
	private PopupWindow openSharePanel() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NYQDetailsActivity.class);
		intent.putExtra("articleId", articleId);
		intent.putExtra("title", "锦绣内衣");
		NYQDetailsActivity details = Robolectric.buildActivity(NYQDetailsActivity.class, intent).setup().get();
		final View container = details.findViewById(R.id.ll_base_container);
		TestUsers.waitUntil(() -> container.getVisibility() == View.VISIBLE);
		// Share sits inside the more menu, so two popups open in turn and the second one taken as
		// latest is the share panel.
		details.findViewById(R.id.tv_base_top_more).performClick();
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		more.getContentView().findViewById(R.id.tv_nyqd_share).performClick();
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(panel);
		return panel;
	}

	@Test
	public void aShopGoesToAFriendIntoHyqAndToQQ() {
		openSharePanel().getContentView().findViewById(R.id.iv_friends).performClick();
		final Intent[] next = new Intent[1];
		TestUsers.waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(SendGoupChatActivity.class.getName(), next[0].getComponent().getClassName());
		// A shop goes to the friend picker as type 03_url with its bare article id, unlike an
		// industry-circle article, whose id carries the author uid.
		assertEquals("03_url", next[0].getStringExtra("shareType"));
		assertEquals(articleId, next[0].getStringExtra("shareId"));
		assertEquals("锦绣内衣", next[0].getStringExtra("shareTitle"));

		openSharePanel().getContentView().findViewById(R.id.iv_out).performClick();
		TestUsers.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_dsnyq_content) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The forwarding dialog shows the shop name given at entry.
		assertEquals("锦绣内衣", ((TextView) dialog.findViewById(R.id.tv_dsnyq_shop_name)).getText().toString());
		((EditText) dialog.findViewById(R.id.et_dsnyq_content)).setText("这家的文胸不错");
		dialog.findViewById(R.id.tv_dsnyq_sure).performClick();
		TestUsers.waitUntil(() -> "分享成功".equals(TestUsers.toast()));
		List<NewHYQModel> feed = HHModelUtils.getModelList("code", "result", NewHYQModel.class,
				DataManager.getHangYeCircleList(me.getUid(), 1), true);
		// Keeps the last post on page 1 whose author is me.
		NewHYQModel mine = null;
		for (NewHYQModel m : feed) {
			if (m.getAuthorUid().equals(me.getUid())) {
				mine = m;
			}
		}
		// The stored type is 03, without the _url suffix sent to the friend picker, and the source
		// keeps the article id and the shop name.
		assertEquals("03", mine.getShareSourceType());
		assertEquals(articleId, mine.getShareSource().getArticleId());
		assertEquals("锦绣内衣", mine.getShareSource().getOrgName());

		openSharePanel().getContentView().findViewById(R.id.iv_qq).performClick();
		TestUsers.waitUntil(() -> "QQ未安装".equals(TestUsers.toast()));
	}
}
