/*
 * Tests another user's card screen against the stub server. Each test registers fresh users and
 * may set up friendship, labels, or privacy first. open() signs in as the viewer and starts the
 * card with the other uid as "id". The tests then wait for the asynchronous load and check views,
 * toasts, started intents, and, where useful, server state read back through ContactsDataManager.
 * They cover agreeing with and adding labels, following a stranger, the friends-only refusal, and
 * recommending the card.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.OtherUserInfoModel;
import com.albetia.yixin.model.RegisterModel;
import com.albetia.yixin.model.YiFriendListModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * 他人的名片：认可与添加标签，加关注，推荐给朋友
 */
@RunWith(RobolectricTestRunner.class)
public class OtherUserInfoActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void aFriendsLabelsCanBeAgreedAndAdded() {
		RegisterModel me = TestUsers.register("刘一", "一帆服饰", "设计师");
		RegisterModel li = TestUsers.register("李二", "二月面料", "销售");
		YyqPosts.friends(me, li);
		// li labels himself 设计, so the card opens with one label at count 0.
		UserDataManager.addUserLabel(li.getUid(), li.getUid(), "设计");

		OtherUserInfoActivity activity = open(me, li);
		// On this screen the view with id tv_window_cancel is the container of label views.
		ViewGroup labels = (ViewGroup) activity.findViewById(R.id.tv_window_cancel);
		TestUsers.waitUntil(() -> labels.getChildCount() == 1);
		assertEquals("李二", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
		// Each label shows "name | count".
		assertEquals("设计 | 0", label(labels, 0));

		// Tapping a label agrees with it, which raises its count from 0 to 1 and shows 点赞成功.
		labels.getChildAt(0).performClick();
		TestUsers.waitUntil(() -> "设计 | 1".equals(label(labels, 0)));
		assertEquals("点赞成功", TestUsers.toast());

		// tv_add reveals the add-label panel, whose confirm is tv_window_album. An empty field
		// only shows 请输入标签.
		activity.findViewById(R.id.tv_add).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_add_label).getVisibility());
		activity.findViewById(R.id.tv_window_album).performClick();
		assertEquals("请输入标签", TestUsers.toast());
		((EditText) activity.findViewById(R.id.et_label)).setText("靠谱");
		activity.findViewById(R.id.tv_window_album).performClick();
		// The added label is appended as the second child with a count of 0.
		TestUsers.waitUntil(() -> labels.getChildCount() == 2);
		assertEquals("靠谱 | 0", label(labels, 1));

		// Re-reads the card from the server, where the labels appear in the same order: 设计 with 1
		// agree, then 靠谱.
		OtherUserInfoModel card = ModelUtils.getModel("code", "result", OtherUserInfoModel.class,
				ContactsDataManager.getOtherUserInfo(li.getUid(), li.getUid()), true);
		assertEquals(2, card.getUserLabelList().size());
		assertEquals("1", card.getUserLabelList().get(0).getLabelNum());
		assertEquals("靠谱", card.getUserLabelList().get(1).getLabelName());
	}

	@Test
	public void aStrangerCanBeFollowedFromHisCard() {
		RegisterModel me = TestUsers.register("陈三", "三元服装", "设计师");
		RegisterModel wang = TestUsers.register("王四", "四海批发", "老板");

		OtherUserInfoActivity activity = open(me, wang);
		View add = activity.findViewById(R.id.tv_add_attention);
		TestUsers.waitUntil(() -> add.getVisibility() == View.VISIBLE);
		// For a viewer who is not a friend, the add-label button is hidden and the follow button
		// is shown.
		assertEquals(View.GONE, activity.findViewById(R.id.tv_add).getVisibility());

		add.performClick();
		TestUsers.waitUntil(() -> "关注成功".equals(TestUsers.toast()));
		assertEquals(View.GONE, add.getVisibility());
		// ORs a match over every fan entry, so the test passes if any fan has me's uid.
		boolean isFan = false;
		for (YiFriendListModel m : ModelUtils.getModelList("code", "result", YiFriendListModel.class,
				ContactsDataManager.getFansList(wang.getUid()), true)) {
			isFan |= m.getUid().equals(me.getUid());
		}
		assertTrue(isFan);
	}

	@Test
	public void aCardShownToFriendsOnlyIsRefusedToOthers() {
		RegisterModel me = TestUsers.register("郭七", "七星服饰", "设计师");
		RegisterModel li = TestUsers.register("郭八", "八达面料", "销售");
		// Sets li's privacy before the viewer opens the card. With these values the card is
		// expected to be refused to anyone who is not a friend.
		UserDataManager.savePrivacySet(li.getUid(), "2", "1", "1");

		OtherUserInfoActivity activity = open(me, li);
		TextView tip = (TextView) activity.findViewById(R.id.tv_loadding_error_tip);
		// Waits for the error panel, then checks its tip text.
		TestUsers.waitUntil(() -> activity.findViewById(R.id.ll_loadding_error).getVisibility() == View.VISIBLE);
		assertEquals("仅好友可以查看其资料", tip.getText().toString());
	}

	@Test
	public void recommendingACardToFriendsOpensTheFriendPicker() {
		RegisterModel me = TestUsers.register("杨五", "五星服饰", "设计师");
		RegisterModel li = TestUsers.register("黄六", "六六内衣", "采购");

		OtherUserInfoActivity activity = open(me, li);
		TestUsers.waitUntil(() -> activity.findViewById(R.id.tv_recommend_friend).isShown());
		activity.findViewById(R.id.tv_recommend_friend).performClick();
		// The recommend button opens a popup, and iv_yy inside it starts the friend picker.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.iv_yy).performClick();
		// peek leaves the intent queued, so the getNextStartedActivity call that follows still
		// returns it.
		TestUsers.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SendGoupChatActivity.class.getName(), intent.getComponent().getClassName());
		// The share extras carry the card owner's uid and a title that contains his name.
		assertEquals(li.getUid(), intent.getStringExtra("shareId"));
		assertTrue(intent.getStringExtra("shareTitle").contains("黄六"));
	}

	private OtherUserInfoActivity open(RegisterModel me, RegisterModel other) {
		// Sign-in comes before the activity is built, because setup runs creation and loading as
		// the current user.
		TestUsers.signIn(app, me);
		Intent intent = new Intent(app, OtherUserInfoActivity.class).putExtra("id", other.getUid());
		return Robolectric.buildActivity(OtherUserInfoActivity.class, intent).setup().get();
	}

	private static String label(ViewGroup labels, int i) {
		return ((TextView) labels.getChildAt(i).findViewById(R.id.tvLabel)).getText().toString();
	}
}
