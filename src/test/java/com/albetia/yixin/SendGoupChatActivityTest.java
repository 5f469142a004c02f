/*
 * Covers group chat through the friend picker, the chat screen and the group list, against a stub
 * server and the chat library's group manager. The first test signs in as one of two mutual
 * friends, confirms that creating a group with nobody chosen is refused, then chooses the friend
 * and creates the group. It then sends a message, switches to the friend, opens the group from his
 * list, and shares an article into it. The final checks run as the creator, who must see both
 * messages. The second test searches with no friends and checks that the picker stays open.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import cn.ny.yixin.R;

import com.albetia.yixin.model.RegisterModel;
import com.albetia.yixin.utils.CommonUtils;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * 群聊：从衣友中选人建群（不选不收），建好后进入群聊；群里发的消息到每个成员，成员的群组列表列出它，点开进入群聊
 */
@RunWith(RobolectricTestRunner.class)
public class SendGoupChatActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void aGroupChatIsMadeFromChosenFriendsAndListed() {
		RegisterModel me = TestUsers.register("林一", "林氏服饰", "设计师");
		RegisterModel li = TestUsers.register("李三", "三生面料", "销售");
		// Makes the two users friends, so the picker lists exactly one person.
		YyqPosts.friends(me, li);
		TestUsers.signIn(app, me);

		SendGoupChatActivity send = Robolectric.setupActivity(SendGoupChatActivity.class);
		ListView friends = (ListView) send.findViewById(R.id.lv_af);
		TestUsers.waitUntil(() -> friends.getAdapter() != null);
		// With nothing chosen, confirming only shows a toast and creates no group.
		send.findViewById(R.id.tv_af_sure).performClick();
		assertEquals("请选择群聊的好友", TestUsers.toast());

		ListAdapter adapter = friends.getAdapter();
		// Clicking the row's inner layout toggles that friend's selection.
		adapter.getView(0, null, friends).findViewById(R.id.ll_at_friends).performClick();
		send.findViewById(R.id.tv_af_sure).performClick();
		// Creation finishes asynchronously, and the picker closes itself when it is done.
		TestUsers.waitUntil(send::isFinishing);
		assertEquals("创建群聊成功", TestUsers.toast());
		Intent chat = shadowOf(send).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The value 2 in the "chatType" extra is the type this screen uses for a group chat.
		assertEquals(2, chat.getIntExtra("chatType", 0));
		EMGroup group = EMGroupManager.getInstance().getGroup(chat.getStringExtra("groupId"));
		// The group name is the chosen member's name followed by "等".
		assertEquals("李三等", group.getGroupName());
		ChatActivity groupChat = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
		((EditText) groupChat.findViewById(R.id.em_chat_input)).setText("大家好");
		groupChat.findViewById(R.id.em_chat_send).performClick();

		// 群成员李三登录后，群组列表列出这个群，点开看到群里的消息
		TestUsers.signIn(app, li);

		GroupListActivity groups = Robolectric.setupActivity(GroupListActivity.class);
		ListView list = (ListView) groups.findViewById(R.id.rlv_common);
		TestUsers.waitUntil(() -> list.getAdapter() != null);
		// The new group is the last data row: count − 1 − footers.
		int last = list.getAdapter().getCount() - 1 - list.getFooterViewsCount();
		shadowOf(list).performItemClick(last);
		Intent open = shadowOf(groups).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(group.getGroupId(), open.getStringExtra("groupId"));
		ListView messages = (ListView) Robolectric.buildActivity(ChatActivity.class, open).setup().get()
				.findViewById(R.id.em_chat_list);
		assertEquals("大家好", messages.getAdapter().getItem(0));

		// 李三把一篇文章分享到这个群：群里的林一收到（标题里的引号照原样）；提示过后不留下线程
		Intent share = new Intent(app, GroupListActivity.class).putExtra("shareId", "9").putExtra("shareTitle", "新款\"到货\"");
		GroupListActivity picker = Robolectric.buildActivity(GroupListActivity.class, share).setup().get();
		ListView pick = (ListView) picker.findViewById(R.id.rlv_common);
		TestUsers.waitUntil(() -> pick.getAdapter() != null);
		shadowOf(pick).performItemClick(last);
		TestUsers.waitUntil(() -> "分享成功".equals(TestUsers.toast()));
		// Inspects every live thread's stack. No frame may belong to the utility class once the
		// share toast has shown, meaning its work has ended.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				assertFalse(frame.getClassName().startsWith(CommonUtils.class.getName()));
			}
		}
		TestUsers.signIn(app, me);
		messages = (ListView) Robolectric.buildActivity(ChatActivity.class, open).setup().get()
				.findViewById(R.id.em_chat_list);
		// As the creator, the chat holds the greeting at position 0 and the shared article at
		// position 1.
		assertEquals(2, messages.getAdapter().getCount());
		assertEquals("[分享] 新款\"到货\"", messages.getAdapter().getItem(1));
	}

	@Test
	public void searchingWhenThereAreNoFriendsKeepsTheScreen() {
		TestUsers.signIn(app, TestUsers.register("周九", "九州服饰", "设计师"));
		SendGoupChatActivity send = Robolectric.setupActivity(SendGoupChatActivity.class);
		View noData = send.findViewById(R.id.ll_loadding_error);
		// Waits for the empty-data view, which shows that the friend load has finished with no
		// friends.
		TestUsers.waitUntil(() -> noData.getVisibility() == View.VISIBLE);
		((EditText) send.findViewById(R.id.et_af_search)).setText("李");
		send.findViewById(R.id.img_af_search).performClick();
		// Searching an empty list must not close the picker.
		assertFalse(send.isFinishing());
	}
}
