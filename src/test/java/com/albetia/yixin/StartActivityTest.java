/*
 * Checks where the launch screen sends the user, judged by what local user info holds. Nothing
 * saved leads to the guide, a saved "first" flag leads to the sign-in choice, and that flag plus a
 * saved login leads to the main screen. next() builds the launch screen and polls the application
 * for the next started activity, because the launch screen moves on only after it has stayed a
 * while.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.albetia.yixin.utils.UserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * 启动页：第一次启动进引导页，未登录进登录方式页，已登录进主界面
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	private Application app;

	@Before
	public void setUp() {
		StubServer.startOnce();
		app = RuntimeEnvironment.getApplication();
	}

	/** 启动页停留后打开的界面 */
	private String next() {
		Robolectric.buildActivity(StartActivity.class).setup();
		// A one-slot array lets the lambda keep the intent it found, since a lambda cannot assign
		// a local variable.
		final Intent[] next = new Intent[1];
		TestUsers.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0].getComponent().getClassName();
	}

	@Test
	public void firstStartShowsTheGuide() {
		assertEquals(WelcomeActivity.class.getName(), next());
	}

	@Test
	public void signedOutUserGoesToSignIn() {
		// With "first" saved as 1, the guide is skipped and the unsigned user goes to the sign-in
		// choice.
		UserInfoUtils.saveUserInfo(app, "first", "1");
		assertEquals(StartLoginActivity.class.getName(), next());
	}

	@Test
	public void signedInUserGoesToMain() {
		UserInfoUtils.saveUserInfo(app, "first", "1");
		// 上次登录时保存在本机的用户（新进程里聊天服务还没有登录）
		UserInfoUtils.saveUserLoginInfo(app, TestUsers.register("王芳", "衣信服饰", "设计师"));
		assertEquals(MainActivity.class.getName(), next());
	}
}
