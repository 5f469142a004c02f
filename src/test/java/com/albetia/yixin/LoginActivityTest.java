/*
 * Tests the login screen against the stub server. Each test registers a fresh user, builds the
 * login activity, types a phone and password, and taps login. A correct password must start the
 * main screen, store the user id and record exactly one remembered account; a later reset on the
 * forgot-password screen must update that account's password, and a photo update must be stored
 * against it. When the remember box is left unchecked, a new login screen refills only the phone.
 * A wrong password must show the error toast and leave no session and no stored account.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.ny.yixin.R;

import com.albetia.yixin.db.LoginManager;
import com.albetia.yixin.model.LoginInfoDBModel;
import com.albetia.yixin.model.RegisterModel;
import com.albetia.yixin.utils.UserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/**
 * 登录：手机号和密码登录后进入主界面，账号记入登录过的账号；密码错时不登录
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * Set anew in setUp, so every test starts from a freshly registered user and a new login
	 * screen.
	 */
	private RegisterModel user;
	private LoginActivity activity;

	@Before
	public void setUp() {
		StubServer.startOnce();
		user = TestUsers.register("李明", "衣信服饰", "采购");
		activity = Robolectric.setupActivity(LoginActivity.class);
	}

	/**
	 * Fills both fields and taps login. The outcome arrives asynchronously, so callers wait for
	 * it.
	 */
	private void login(String pwd) {
		((EditText) activity.findViewById(R.id.et_log_phone)).setText(user.getMobile());
		((EditText) activity.findViewById(R.id.et_log_pwd)).setText(pwd);
		activity.findViewById(R.id.tv_login).performClick();
	}

	@Test
	public void signsInAndKeepsTheAccount() {
		// TestUsers 注册的密码是 "yixin" + 手机号
		login("yixin" + user.getMobile());

		final Intent[] next = new Intent[1];
		// A one-element array lets the lambda store the intent it polls, because captured locals
		// must be effectively final. The wait both checks for the intent and keeps it.
		TestUsers.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(user.getUid(), UserInfoUtils.getUserInfo(activity, "user_id"));
		List<LoginInfoDBModel> accounts = new LoginManager(activity).getAllLoginInfo();
		// One successful login leaves exactly one remembered account, whose login name is the
		// phone number.
		assertEquals(1, accounts.size());
		assertEquals(user.getMobile(), accounts.get(0).getLogin_name());

		// 忘记密码设了新密码后，登录过的账号带出新密码
		ForgetPwdActivity forget = Robolectric.setupActivity(ForgetPwdActivity.class);
		((EditText) forget.findViewById(R.id.et_log_phone)).setText(user.getMobile());
		forget.findViewById(R.id.tv_get_verify_code).performClick();
		// Waits for the success toast, so the stub server has issued a code before it is read.
		TestUsers.waitUntil(() -> forget.getString(R.string.get_verify_code_su).equals(TestUsers.toast()));
		((EditText) forget.findViewById(R.id.et_verify_code)).setText(TestUsers.sms(user.getMobile()));
		((EditText) forget.findViewById(R.id.et_log_pwd)).setText("newpass2016");
		((EditText) forget.findViewById(R.id.et_sure_pwd)).setText("newpass2016");
		// This click submits the reset. The screen finishing afterwards is the signal that the
		// reset went through.
		forget.findViewById(R.id.tv_window_album).performClick();
		TestUsers.waitUntil(forget::isFinishing);
		TestUsers.stopTimer(forget);
		// The remembered account now carries the new password.
		assertEquals("newpass2016", new LoginManager(activity).getAllLoginInfo().get(0).getLogin_pwd());
		new LoginManager(activity).updateUserPhoto(user.getMobile(), "new.jpg");
		// The photo update is keyed by the phone number and shows up on the same remembered row.
		assertEquals("new.jpg", new LoginManager(activity).getAllLoginInfo().get(0).getUser_photo());
	}

	@Test
	public void theUncheckedPasswordIsNotRefilled() {
		// 记住密码没勾
		login("yixin" + user.getMobile());
		// A started activity here proves the login completed before the second screen reads the
		// remembered account.
		TestUsers.waitUntil(() -> shadowOf(activity).getNextStartedActivity() != null);

		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		assertEquals(user.getMobile(), ((EditText) again.findViewById(R.id.et_log_phone)).getText().toString());
		// The phone is refilled from the remembered account, but the password stays empty because
		// the remember box was not checked.
		assertEquals("", ((EditText) again.findViewById(R.id.et_log_pwd)).getText().toString());
	}

	@Test
	public void wrongPasswordIsRefused() {
		login("wrong-password");

		TestUsers.waitUntil(() -> activity.getString(R.string.error_name_pwd).equals(TestUsers.toast()));
		// A refused login starts nothing, keeps the user signed out and records no account.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(UserInfoUtils.isLogin(activity));
		assertEquals(0, new LoginManager(activity).getAllLoginInfo().size());
	}
}
