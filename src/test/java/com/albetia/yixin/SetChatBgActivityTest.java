/*
 * Picks a chat background on the settings grid and checks that the chat screen shows it. Clicking
 * a cell's image stores the image URL under the user-info key `chat_bg` and marks the cell as
 * chosen. A chat screen opened afterwards loads that URL from the stub server into its background
 * view, and the test checks the resulting bitmap's size and one pixel.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.yixin.model.RegisterModel;
import com.albetia.yixin.utils.UserInfoUtils;
import com.easemob.chatuidemo.activity.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * 聊天背景：装扮里点选一张即选用（标上记号），聊天界面衬着从服务器下载的这张图
 */
@RunWith(RobolectricTestRunner.class)
public class SetChatBgActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void aChosenBackgroundIsDownloadedAndShownBehindTheChat() {
		HyqTests.signIn("韩十一");
		RegisterModel friend = HyqTests.someone("杨十二");

		SetChatBgActivity choose = Robolectric.setupActivity(SetChatBgActivity.class);
		GridView grid = (GridView) choose.findViewById(R.id.gv_chat_bg);
		TestUsers.waitUntil(() -> grid.getAdapter() != null);
		// The grid offers six backgrounds; position 1 is named `青草`.
		assertEquals(6, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("青草", ((TextView) cell.findViewById(R.id.tv_chat_name)).getText().toString());
		cell.findViewById(R.id.img_chat_bg).performClick();
		// Position 1 maps to the file `chat_bg_2.png`, so file numbers run one above grid
		// positions.
		assertTrue(UserInfoUtils.getUserInfo(app, "chat_bg").endsWith("/files/chat_bg_2.png"));
		// A freshly built view for the same position shows the selection mark, which means the
		// choice is read back from stored state.
		View chosen = grid.getAdapter().getView(1, null, grid).findViewById(R.id.img_chat_selector);
		assertEquals(View.VISIBLE, chosen.getVisibility());

		Intent intent = new Intent(app, ChatActivity.class).putExtra("userId", friend.getUid());
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		ImageView background = (ImageView) chat.findViewById(R.id.em_chat_bg);
		TestUsers.waitUntil(() -> background.getDrawable() instanceof BitmapDrawable);
		Bitmap bitmap = ((BitmapDrawable) background.getDrawable()).getBitmap();
		// The expected width and pixel colour are those of the image the stub server serves for
		// this background.
		assertEquals(120, bitmap.getWidth());
		assertEquals(0xFFB7E4A8, bitmap.getPixel(10, 10));
	}
}
