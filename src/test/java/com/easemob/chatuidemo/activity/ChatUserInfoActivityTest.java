/*
 * Registers two users, makes them friends and opens the chat-info screen for the second, then taps
 * star, memo and report in turn. Each tap is checked through a toast, the friend list fetched from
 * ContactsDataManager, or the next started activity.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.YyqPosts;
import com.albetia.yixin.EditMemoActivity;
import com.albetia.yixin.TestUsers;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.model.RegisterModel;
import com.albetia.yixin.model.YiFriendListModel;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * 聊天信息：星标好友，去改备注，举报
 */
@RunWith(RobolectricTestRunner.class)
public class ChatUserInfoActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void aFriendIsStarredAndReported() {
		RegisterModel me = TestUsers.register("卢一", "一帆服饰", "设计师");
		RegisterModel li = TestUsers.register("卢二", "二月面料", "销售");
		YyqPosts.friends(me, li);
		TestUsers.signIn(app, me);

		Intent intent = new Intent(app, ChatUserInfoActivity.class).putExtra("id", li.getUid());
		ChatUserInfoActivity info = Robolectric.buildActivity(ChatUserInfoActivity.class, intent).setup().get();
		// The screen is used only once its container shows, after the friend's details have
		// loaded.
		TestUsers.waitUntil(() -> info.findViewById(R.id.ll_base_container).getVisibility() == View.VISIBLE);

		info.findViewById(R.id.tv_user_xingbiao).performClick();
		TestUsers.waitUntil(() -> "操作成功".equals(TestUsers.toast()));
		List<YiFriendListModel> friends = ModelUtils.getModelList("code", "result", YiFriendListModel.class,
				ContactsDataManager.getYiFriendList(me.getUid()), true);
		// get(0) is taken as the friend just added; 1 means starred.
		assertEquals("1", friends.get(0).getIsStars());

		info.findViewById(R.id.tv_user_beizhu).performClick();
		// The memo editor must receive the friend's uid under the userID extra.
		Intent memo = shadowOf(info).getNextStartedActivity();
		assertEquals(EditMemoActivity.class.getName(), memo.getComponent().getClassName());
		assertEquals(li.getUid(), memo.getStringExtra("userID"));

		info.findViewById(R.id.rl_report_group).performClick();
		TestUsers.waitUntil(() -> "举报成功".equals(TestUsers.toast()));
	}
}
