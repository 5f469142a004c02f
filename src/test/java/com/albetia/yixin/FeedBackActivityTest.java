/*
 * Sends feedback from FeedBackActivity against the stub server. Blank input, including whitespace
 * only, is refused with the hint toast, and the screen stays open. Real text finishes the activity
 * with the success toast. Afterwards, the first system message for the user, fetched through
 * UserDataManager and parsed with ModelUtils, must echo that text.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.MyMessageModel;
import com.albetia.yixin.model.RegisterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * 意见反馈：空的不发；写了发出后界面关闭，衣信小助手在系统消息里回复
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void sendsFeedbackButNotAnEmptyOne() {
		RegisterModel me = MeTests.signIn("反馈甲");
		FeedBackActivity feedback = MeTests.open(FeedBackActivity.class);
		EditText content = (EditText) feedback.findViewById(R.id.et_feed_back);
		// Three spaces check that whitespace-only text counts as empty.
		content.setText("   ");
		feedback.findViewById(R.id.tv_submit).performClick();
		assertEquals(feedback.getString(R.string.feed_back_hint), TestUsers.toast());
		assertFalse(feedback.isFinishing());

		content.setText("希望能按品类找供应商");
		feedback.findViewById(R.id.tv_submit).performClick();
		TestUsers.waitUntil(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.feed_succece), TestUsers.toast());
		// This fetches page 1 of the user's system messages, and the reply is expected to be the
		// first message in it.
		MyMessageModel system = ModelUtils.getModel("code", "result", MyMessageModel.class,
				UserDataManager.getSystemMessageList(me.getUid(), 1), true);
		assertEquals("感谢您的反馈，衣信小助手已收到：希望能按品类找供应商", system.getMessageList().get(0).getContent());
	}
}
