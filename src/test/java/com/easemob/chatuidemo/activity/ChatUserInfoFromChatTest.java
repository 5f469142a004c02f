/*
 * Robolectric tests of ChatUserInfoActivity opened from ChatActivity, against the local StubServer
 * and the chat SDK's EMChatManager. setUp signs in one user, creates a second, makes them friends
 * and logs the first into a chat account under its uid. The first test sends a message, clears the
 * history through the confirmation activity and starts a group chat from the info screen. It then
 * signs in as the friend to show the message is still there on the friend's side. The second test
 * sets a background for all chats, chooses one for this friend in SetChatBgActivity, and checks
 * that ChatBgDao keeps it and the chat with this friend shows it.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.ny.yixin.R;

import com.albetia.yixin.YyqPosts;
import com.albetia.yixin.HyqTests;
import com.albetia.yixin.SendGoupChatActivity;
import com.albetia.yixin.SetChatBgActivity;
import com.albetia.yixin.TestUsers;
import com.albetia.yixin.db.ChatBgDao;
import com.albetia.yixin.model.RegisterModel;
import com.albetia.yixin.utils.UserInfoUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * 从聊天界面打开的聊天信息：清空聊天记录（确认后），加人发起群聊；给这位朋友选的聊天背景衬在与他的聊天里
 * （星标、备注、举报见 ChatUserInfoActivityTest）
 */
@RunWith(RobolectricTestRunner.class)
public class ChatUserInfoFromChatTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private RegisterModel me;
	private RegisterModel friend;

	@Before
	public void setUp() {
		StubServer.startOnce();
		// Both users are recreated before each test, so each test starts with a fresh friendship
		// and an empty conversation.
		me = HyqTests.signIn("何十七");
		friend = HyqTests.someone("吕十八");
		YyqPosts.friends(me, friend);
		EMChatManager.getInstance().createAccountOnServer(me.getUid(), "pw");
		// The callback bodies are empty, so a failed login is not reported by setUp.
		EMChatManager.getInstance().login(me.getUid(), "pw", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	@Test
	public void historyIsClearedAndAGroupStarted() {
		ChatActivity chat = openChat();
		((EditText) chat.findViewById(R.id.em_chat_input)).setText("在吗");
		chat.findViewById(R.id.em_chat_send).performClick();
		ListView messages = (ListView) chat.findViewById(R.id.em_chat_list);
		// One row means the sent message is in the list.
		assertEquals(1, messages.getAdapter().getCount());

		ChatUserInfoActivity info = openInfo(chat);
		info.findViewById(R.id.clear_all_history).performClick();
		// The confirmation is started as an activity. Feeding RESULT_OK back to the info screen
		// stands in for the user confirming.
		Intent confirm = shadowOf(info).getNextStartedActivity();
		assertEquals(AlertDialog.class.getName(), confirm.getComponent().getClassName());
		shadowOf(info).receiveResult(confirm, Activity.RESULT_OK, null);
		assertEquals("已清空聊天记录", TestUsers.toast());
		assertEquals(0, EMChatManager.getInstance().getConversation(friend.getUid()).getAllMessages().size());

		info.findViewById(R.id.img_add_user).performClick();
		Intent group = shadowOf(info).getNextStartedActivity();
		assertEquals(SendGoupChatActivity.class.getName(), group.getComponent().getClassName());
		// The group being created holds only this friend, with create_group marking a new group.
		assertArrayEquals(new String[] { friend.getUid() }, group.getStringArrayExtra("group_member"));
		assertTrue(group.getBooleanExtra("create_group", false));

		info.findViewById(R.id.tv_base_top_back).performClick();
		// The back button leaves RESULT_OK as the info screen's result.
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

		// 清空的只是我这边：朋友登录后，在与我的聊天里看到这条消息
		TestUsers.signIn(app, friend);
		// Opens the chat from the friend's account with the first user, whose history was cleared
		// only on the first user's side.
		ListView hisSide = (ListView) openChat(me.getUid()).findViewById(R.id.em_chat_list);
		assertEquals("在吗", hisSide.getAdapter().getItem(0));
	}

	@Test
	public void aBackgroundChosenForThisFriendIsShownInHisChat() {
		// 给所有聊天选过的同一张，不算这位朋友的
		UserInfoUtils.saveUserInfo(app, "chat_bg", StubServer.HOST + "/files/chat_bg_6.png");
		ChatUserInfoActivity info = openInfo(openChat());
		info.findViewById(R.id.tv_user_bg).performClick();
		Intent choose = shadowOf(info).getNextStartedActivity();
		assertEquals(SetChatBgActivity.class.getName(), choose.getComponent().getClassName());
		SetChatBgActivity bg = Robolectric.buildActivity(SetChatBgActivity.class, choose).setup().get();
		GridView grid = (GridView) bg.findViewById(R.id.gv_chat_bg);
		TestUsers.waitUntil(() -> grid.getAdapter() != null);
		// Grid position 5 holds chat_bg_6, as the stored address checked after the click shows.
		assertEquals(View.GONE, grid.getAdapter().getView(5, null, grid).findViewById(R.id.img_chat_selector).getVisibility());
		grid.getAdapter().getView(5, null, grid).findViewById(R.id.img_chat_bg).performClick();
		assertTrue(ChatBgDao.getInstance(app).getImageUrl(friend.getUid(), false).endsWith("/files/chat_bg_6.png"));

		ImageView background = (ImageView) openChat().findViewById(R.id.em_chat_bg);
		// The background loads asynchronously, so the test waits for a bitmap before reading a
		// pixel.
		TestUsers.waitUntil(() -> background.getDrawable() instanceof BitmapDrawable);
		// Compares one pixel with the colour the test expects from that background file.
		assertEquals(0xFF4A5670, ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(10, 10));
	}

	private ChatActivity openChat() {
		return openChat(friend.getUid());
	}

	private ChatActivity openChat(String userId) {
		// ChatActivity is given the other party's uid in the "userId" extra.
		Intent intent = new Intent(app, ChatActivity.class).putExtra("userId", userId);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	/** 点聊天界面的“聊天信息”，打开它并等资料取到 */
	private ChatUserInfoActivity openInfo(ChatActivity chat) {
		chat.findViewById(R.id.em_chat_info).performClick();
		Intent intent = shadowOf(chat).getNextStartedActivity();
		// The info screen must be started for the friend this chat is with.
		assertEquals(friend.getUid(), intent.getStringExtra("id"));
		ChatUserInfoActivity info = Robolectric.buildActivity(ChatUserInfoActivity.class, intent).setup().get();
		View container = info.findViewById(R.id.ll_base_container);
		// The container turns visible only once the friend's profile has arrived.
		TestUsers.waitUntil(() -> container.getVisibility() == View.VISIBLE);
		return info;
	}
}
