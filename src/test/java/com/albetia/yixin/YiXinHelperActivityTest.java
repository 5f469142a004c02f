/*
 * Tests the helper screen opened with FEED_BACK set to false, which starts on pager page 1 with
 * the chat-message tab checked. Submitting empty feedback only raises a toast. Submitting text
 * clears the field and shows the success string. Switching to the system-message tab moves the
 * pager to page 0, and a refresh there lists the helper's reply, which echoes the submitted text.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.yixin.fragment.SystemMessageListFragment;
import com.albetia.yixin.fragment.YiXinHelperFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * 衣信小助手：从“意见反馈”进入时显示反馈页；空着提交只提示，写了提交后，系统消息页（刷新）列出小助手的回复
 */
@RunWith(RobolectricTestRunner.class)
public class YiXinHelperActivityTest {

	@Before
	public void setUp() {
		// Runs before the test, ahead of sign-in.
		StubServer.startOnce();
	}

	@Test
	public void feedbackIsAnsweredOnTheSystemMessagePage() {
		HyqTests.signIn("褚七");
		// With FEED_BACK false, the assertions below expect pager item 1 and the rb_chat_message
		// button checked.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YiXinHelperActivity.class)
				.putExtra(YiXinHelperActivity.FEED_BACK, false);
		YiXinHelperActivity helper = Robolectric.buildActivity(YiXinHelperActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) helper.findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(((RadioButton) helper.findViewById(R.id.rb_chat_message)).isChecked());

		YiXinHelperFragment feedback = find(helper, YiXinHelperFragment.class);
		EditText content = (EditText) feedback.getView().findViewById(R.id.et_feed_back);
		TextView submit = (TextView) feedback.getView().findViewById(R.id.tv_submit);
		submit.performClick();
		// An empty submit is rejected with this exact toast text.
		assertEquals("请输入反馈内容", TestUsers.toast());

		content.setText("想按面料找厂家");
		submit.performClick();
		// The emptied input field is the sign that the submit finished; the success toast is
		// checked only after that.
		TestUsers.waitUntil(() -> content.getText().length() == 0);
		assertEquals(helper.getString(R.string.feed_succece), TestUsers.toast());

		helper.findViewById(R.id.rb_system_message).performClick();
		assertEquals(0, pager.getCurrentItem());
		SystemMessageListFragment system = find(helper, SystemMessageListFragment.class);
		ListView list = (ListView) system.getView().findViewById(R.id.rlv_common);
		// Calls the fragment's refresh directly, then waits until the adapter holds more entries
		// than just its headers.
		system.onRefresh();
		TestUsers.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		// The first data row sits right after the headers; its tv_content is the reply, which
		// quotes the feedback text.
		TextView reply = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.tv_content);
		assertEquals("感谢您的反馈，衣信小助手已收到：想按面料找厂家", reply.getText().toString());
	}

	/**
	 * Returns the first fragment of type c in the activity's support fragment manager; if none is
	 * found it fails with an AssertionError carrying the class's simple name.
	 */
	private static <T> T find(YiXinHelperActivity helper, Class<T> c) {
		for (Fragment f : helper.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return c.cast(f);
			}
		}
		throw new AssertionError(c.getSimpleName());
	}
}
