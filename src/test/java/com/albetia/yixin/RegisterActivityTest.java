/*
 * Tests registration against the stub server. setUp builds the screen and a fresh mobile number.
 * getCode types the number, requests a code, waits for the success toast, and reads the code the
 * stub sent through TestUsers.sms. register fills in the code and the same password twice, then
 * submits. tearDown stops the screen's countdown through TestUsers.stopTimer.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.ny.yixin.R;

import com.albetia.yixin.utils.UserInfoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * 注册：手机号、验证码、密码注册后进入主界面；空的手机号、错的验证码不能注册
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private RegisterActivity activity;
	private String mobile;

	@Before
	public void setUp() {
		StubServer.startOnce();
		activity = Robolectric.setupActivity(RegisterActivity.class);
		// "138" plus 8 digits from nanoTime mod 10^8, zero-padded. For example, a remainder of
		// 4521 gives 13800004521.
		mobile = "138" + String.format("%08d", System.nanoTime() % 100000000L);
	}

	@After
	public void tearDown() {
		TestUsers.stopTimer(activity);
	}

	/** 填手机号，取验证码，返回服务器发到该手机的验证码（如同手机收到） */
	private String getCode() {
		((EditText) activity.findViewById(R.id.et_log_phone)).setText(mobile);
		activity.findViewById(R.id.tv_get_verify_code).performClick();
		TestUsers.waitUntil(() -> activity.getString(R.string.get_verify_code_su).equals(TestUsers.toast()));
		return TestUsers.sms(mobile);
	}

	private void register(String code) {
		((EditText) activity.findViewById(R.id.et_verify_code)).setText(code);
		((EditText) activity.findViewById(R.id.et_log_pwd)).setText("yixin2016");
		((EditText) activity.findViewById(R.id.et_sure_pwd)).setText("yixin2016");
		activity.findViewById(R.id.tv_register).performClick();
	}

	@Test
	public void registersWithPhoneCodeAndPassword() {
		register(getCode());

		final Intent[] next = new Intent[1];
		// The one-element array lets the lambda store the started intent, and polling continues
		// until one exists.
		TestUsers.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(activity.getString(R.string.register_su), TestUsers.toast());
		// After success, login_name holds the mobile and user_id is not empty.
		assertEquals(mobile, UserInfoUtils.getUserInfo(activity, "login_name"));
		assertFalse(UserInfoUtils.getUserInfo(activity, "user_id").isEmpty());
	}

	@Test
	public void emptyPhoneOrWrongCodeIsRefused() {
		// With no phone typed, register stops at the input_reg_phone toast.
		activity.findViewById(R.id.tv_register).performClick();
		assertEquals(activity.getString(R.string.input_reg_phone), TestUsers.toast());

		String code = getCode();
		// Chooses a code that differs from the real one: 000000, or 111111 when the real code is
		// 000000.
		register(code.equals("000000") ? "111111" : "000000");
		TestUsers.waitUntil(() -> activity.getString(R.string.code_error).equals(TestUsers.toast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A refused code starts no screen and leaves the user logged out.
		assertFalse(UserInfoUtils.isLogin(activity));
	}
}
