/*
 * Resets a registered user's password through ForgetPwdActivity and proves the reset by signing in
 * with the new password. The flow requests a code for the user's mobile and reads the code the
 * stub server issued through TestUsers.sms. It then submits that code with the new password
 * entered twice and waits for the update toast. Afterwards, LoginActivity with the new password
 * must start MainActivity.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.ny.yixin.R;

import com.albetia.yixin.model.RegisterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * 忘记密码：凭验证码设新密码，之后用新密码登录
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void resetsThePasswordAndSignsInWithTheNewOne() {
		RegisterModel user = TestUsers.register("赵丽", "衣信服饰", "店长");
		ForgetPwdActivity forget = Robolectric.setupActivity(ForgetPwdActivity.class);
		((EditText) forget.findViewById(R.id.et_log_phone)).setText(user.getMobile());
		forget.findViewById(R.id.tv_get_verify_code).performClick();
		TestUsers.waitUntil(() -> forget.getString(R.string.get_verify_code_su).equals(TestUsers.toast()));
		// The code is read only after the send toast has appeared, by which point it has been
		// issued.
		String code = TestUsers.sms(user.getMobile());
		((EditText) forget.findViewById(R.id.et_verify_code)).setText(code);
		((EditText) forget.findViewById(R.id.et_log_pwd)).setText("newpass2016");
		((EditText) forget.findViewById(R.id.et_sure_pwd)).setText("newpass2016");
		forget.findViewById(R.id.tv_window_album).performClick();
		TestUsers.waitUntil(() -> forget.getString(R.string.update_su).equals(TestUsers.toast()));
		assertTrue(forget.isFinishing());
		TestUsers.stopTimer(forget);

		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_log_phone)).setText(user.getMobile());
		((EditText) login.findViewById(R.id.et_log_pwd)).setText("newpass2016");
		login.findViewById(R.id.tv_login).performClick();
		// A one-element array lets the lambda store the started intent, since captured locals must
		// be effectively final.
		final Intent[] next = new Intent[1];
		// Login is asynchronous. Each poll removes the next recorded started activity and stops at
		// the first non-null one.
		TestUsers.waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
	}
}
