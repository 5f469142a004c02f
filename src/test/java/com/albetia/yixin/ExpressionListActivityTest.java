/*
 * Follows a sticker set from the set list to a sent chat message. ExpressionListActivity lists
 * sets from the stub server. Tapping the add option on the first set downloads it into a folder
 * named after the set under the expression cache path, after which the option reads remove. The
 * test then creates and logs in a chat account for the signed-in user and opens ChatActivity with
 * another user. It expects the installed set as the only entry in the chat's sticker bar, six
 * stickers in the grid, and a tap on the first sticker to append its name in brackets as the last
 * message.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.model.RegisterModel;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * 表情：添加一个表情包即下载、解压（按钮变为“移除”），聊天界面列出它，点开选一个表情即发出
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionListActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void anAddedSetIsDownloadedAndSentFromTheChat() {
		RegisterModel me = HyqTests.signIn("朱十三");
		RegisterModel friend = HyqTests.someone("秦十四");

		ExpressionListActivity sets = Robolectric.setupActivity(ExpressionListActivity.class);
		ListView list = (ListView) sets.findViewById(R.id.listview);
		// The list fills asynchronously. Waiting until the count exceeds the header count ensures
		// that at least one data row exists.
		TestUsers.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		// Data rows start after the headers, so the first set is at getHeaderViewsCount().
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("衣信兔", ((TextView) row.findViewById(R.id.tv_expression_name)).getText().toString());
		TextView option = (TextView) row.findViewById(R.id.tv_expression_option);
		assertEquals("添加", option.getText().toString());
		option.performClick();
		TestUsers.waitUntil(() -> option.getText().toString().equals("移除"));
		File set = new File(ConstantParam.EXPRESSION_SAVE_CACHE + "衣信兔");
		// Polls until the set's folder holds six files. File.list returns null while the folder
		// does not exist yet, hence the null check.
		TestUsers.waitUntil(() -> set.list() != null && set.list().length == 6);

		// The chat account uses the user's uid and a fixed password. The login callback is left
		// empty because nothing here waits on it.
		EMChatManager.getInstance().createAccountOnServer(me.getUid(), "pw");
		EMChatManager.getInstance().login(me.getUid(), "pw", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		Intent intent = new Intent(app, ChatActivity.class).putExtra("userId", friend.getUid());
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		LinearLayout expressions = (LinearLayout) chat.findViewById(R.id.em_chat_expressions);
		// A single child means that only the set installed above shows in the sticker bar.
		assertEquals(1, expressions.getChildCount());
		expressions.getChildAt(0).performClick();
		GridView grid = (GridView) chat.findViewById(R.id.em_chat_expression_grid);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(6, grid.getAdapter().getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		String name = ((TextView) first.findViewById(R.id.tv_custom_emotion_name)).getText().toString();
		// performItemClick goes through the grid's item click listener, the same path as a tap on
		// the first sticker.
		shadowOf(grid).performItemClick(0);
		ListView messages = (ListView) chat.findViewById(R.id.em_chat_list);
		// The last message should be the sticker's name in brackets; for example, a sticker named
		// x appears as "[x]".
		assertEquals("[" + name + "]", messages.getAdapter().getItem(messages.getAdapter().getCount() - 1));
	}
}
