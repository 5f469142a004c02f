/*
 * Clicks the WeChat, QQ and Weibo sign-in buttons where none of those apps is installed, then
 * idles the main looper so posted callbacks run. The test expects "not installed" replies from QQ
 * and Weibo in the LoginTag log. No activity may be started, no login saved, and the screen must
 * stay open.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.ny.yixin.R;

import com.albetia.yixin.utils.UserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * 登录方式页：微信、QQ、微博登录得到本机没有该应用的回答，没有人登录，停在本页
 */
@RunWith(RobolectricTestRunner.class)
public class StartLoginActivityTest {
	private StartLoginActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(StartLoginActivity.class);
	}

	@Test
	public void weixinQqAndWeiboSignInAreRefused() {
		activity.findViewById(R.id.tv_weixin).performClick();
		activity.findViewById(R.id.tv_qq).performClick();
		activity.findViewById(R.id.tv_weibo).performClick();
		// Runs whatever the three clicks posted, so the replies are logged before the assertions
		// read the log.
		shadowOf(Looper.getMainLooper()).idle();

		// QQ、微博的回答到了应用的监听器（应用只记日志）
		assertTrue(logged("QQ未安装"));
		assertTrue(logged("微博未安装"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(UserInfoUtils.isLogin(activity));
		assertFalse(activity.isFinishing());
	}

	/**
	 * Scans every LoginTag entry and reports whether any message contains the given part; false
	 * when there are none.
	 */
	private static boolean logged(String part) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LoginTag")) {
			if (item.msg.contains(part)) {
				return true;
			}
		}
		return false;
	}
}
