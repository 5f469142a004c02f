/*
 * Walks through changing the signed-in user's phone number, then the password, then signing in
 * with the new password. The phone is rebound first, so the password screen shows the masked new
 * number and the code is read from that number's SMS. A mismatched confirmation must be refused
 * and a matching one saved. Afterwards a direct login with the registration password must get code
 * 203. The login screen must come up filled with the new number and reach the main screen with the
 * new password.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.ny.yixin.R;

import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.RegisterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * 修改密码：凭发到自己手机的验证码设新密码（两次须一致），之后在登录界面用新密码登录
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePwdActivityTest {

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void changesThePasswordThenSignsInWithIt() {
		RegisterModel me = MeTests.signIn("密码甲");
		// 先换手机号：验证原手机号，再绑定新手机号；此后改密码用的是新手机号
		UpdatePhoneActivity bind = MeTests.open(UpdatePhoneActivity.class);
		bind.findViewById(R.id.tv_get_verify_code).performClick();
		// Waits for the toast because the code request returns after a server round trip.
		TestUsers.waitUntil(() -> bind.getString(R.string.get_verify_code_su).equals(TestUsers.toast()));
		((EditText) bind.findViewById(R.id.et_verify_code)).setText(TestUsers.sms(me.getMobile()));
		// This click submits the code for the current number; the phone field becomes editable
		// only once that code is accepted.
		bind.findViewById(R.id.tv_window_album).performClick();
		TestUsers.waitUntil(() -> bind.findViewById(R.id.et_log_phone).isEnabled());
		// 138 plus eight digits of nanoTime, so the new number cannot collide with the 139 numbers
		// register hands out.
		String mobile = "138" + String.format("%08d", System.nanoTime() % 100000000L);
		((EditText) bind.findViewById(R.id.et_log_phone)).setText(mobile);
		bind.findViewById(R.id.tv_get_verify_code).performClick();
		// Polls the server for a six-digit code for the new number, because the latest toast could
		// still be the one from the first request.
		TestUsers.waitUntil(() -> TestUsers.sms(mobile).matches("\\d{6}"));
		((EditText) bind.findViewById(R.id.et_verify_code)).setText(TestUsers.sms(mobile));
		bind.findViewById(R.id.tv_window_album).performClick();
		TestUsers.waitUntil(bind::isFinishing);
		// Stops the countdown so it does not keep updating this screen after the test moves on.
		TestUsers.stopTimer(bind);

		SetingAccountActivity account = MeTests.open(SetingAccountActivity.class);
		account.findViewById(R.id.tv_pwd).performClick();
		UpdatePwdActivity update = MeTests.follow(account, UpdatePwdActivity.class);
		EditText phone = (EditText) update.findViewById(R.id.et_log_phone);
		// Expects the first three and last four digits with four stars between, e.g. 13812345678
		// shows 138****5678.
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), phone.getText().toString());

		update.findViewById(R.id.tv_get_verify_code).performClick();
		TestUsers.waitUntil(() -> update.getString(R.string.get_verify_code_su).equals(TestUsers.toast()));
		((EditText) update.findViewById(R.id.et_verify_code)).setText(TestUsers.sms(mobile));
		((EditText) update.findViewById(R.id.et_log_pwd)).setText("newpass2016");
		((EditText) update.findViewById(R.id.et_sure_pwd)).setText("newpass2017");
		update.findViewById(R.id.tv_register).performClick();
		// Asserted without waiting, so the mismatch must be refused right at the click.
		assertEquals(update.getString(R.string.input_unequal), TestUsers.toast());

		((EditText) update.findViewById(R.id.et_sure_pwd)).setText("newpass2016");
		update.findViewById(R.id.tv_register).performClick();
		TestUsers.waitUntil(update::isFinishing);
		TestUsers.stopTimer(update);
		assertEquals(update.getString(R.string.update_su), TestUsers.toast());
		// The registration password must no longer work: login with it gets code 203.
		assertEquals(203, JsonParse.getResponceCode(UserDataManager.login("", "", mobile, "yixin" + me.getMobile())));

		// 登录界面带出手机号与新密码，登录后进入主界面
		LoginActivity login = MeTests.open(LoginActivity.class);
		assertEquals(mobile, ((EditText) login.findViewById(R.id.et_log_phone)).getText().toString());
		((EditText) login.findViewById(R.id.et_log_pwd)).setText("newpass2016");
		login.findViewById(R.id.tv_login).performClick();
		TestUsers.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
	}
}
