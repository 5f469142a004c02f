/*
 * Tests the message centre's unread counts. A second user comments on and agrees with the
 * signed-in user's article, and the user sends feedback; the backend must then report two personal
 * and one system message unread. Opening the centre selects the personal tab and marks that page
 * read, so its label drops the count while the system label shows "(1)". Switching to the system
 * tab marks that page read as well. unread() fetches the counts straight from the server, so each
 * check reflects server state rather than the screen.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.data.DataManager;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.MyMessageModel;
import com.albetia.yixin.model.RegisterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * 消息中心：选项卡上是未读的条数；显示着的一页标为已读，换到另一页也标为已读
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void theShownPageIsMarkedReadAndTheOtherKeepsItsCount() {
		RegisterModel me = HyqTests.signIn("冯五");
		RegisterModel chen = HyqTests.someone("陈六");
		String article = HyqTests.post(me.getUid(), "面料打折");
		DataManager.commentHangYeCircle(chen.getUid(), "", me.getUid(), article, "什么价");
		DataManager.hangYeCircleAgree(chen.getUid(), me.getUid(), article);
		UserDataManager.feedBack("希望多些面料商", me.getUid());
		assertEquals("2", unread(me).getMineNewMsgNum());
		assertEquals("1", unread(me).getSysNewMsgNum());

		MessageCenterActivity center = Robolectric.setupActivity(MessageCenterActivity.class);
		RadioButton mine = (RadioButton) center.findViewById(R.id.rb_my_message);
		RadioButton system = (RadioButton) center.findViewById(R.id.rb_system_message);
		assertTrue(mine.isChecked());
		// The counts load asynchronously, so the test waits for the label to gain its "(1)".
		TestUsers.waitUntil(() -> system.getText().toString().equals("系统消息(1)"));
		assertEquals("我的消息", mine.getText().toString());
		// Only the page on show is marked read, so the personal count is back to "0".
		assertEquals("0", unread(me).getMineNewMsgNum());

		system.performClick();
		// The system label loses its count once that page is shown and marked read.
		TestUsers.waitUntil(() -> system.getText().toString().equals("系统消息"));
		assertEquals(1, ((ViewPager) center.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals("0", unread(me).getSysNewMsgNum());
	}

	private static MyMessageModel unread(RegisterModel user) {
		// Parses the server's unread reply; the counts come back as strings such as "2".
		return ModelUtils.getModel("code", "result", MyMessageModel.class, UserDataManager.noReadMsgNum(user.getUid()), true);
	}
}
