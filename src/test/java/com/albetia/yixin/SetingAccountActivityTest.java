/*
 * Covers two account settings. The first test sets the Yixin number, which is one-shot. The screen
 * launches its setter for a result, and the test replays that result by hand with `receiveResult`.
 * The number must then appear on screen, in local user info and on the server, and both the screen
 * and the server refuse a second change. The second test changes the phone number: first a code
 * sent to the old number, then one sent to the new number. Login is then checked against the
 * server with both numbers.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.data.JsonParse;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.RegisterModel;
import com.albetia.yixin.model.UserCenterModel;
import com.albetia.yixin.utils.UserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * 账号设置：衣信号只能设一次（太短、已被人用的不行），换手机（先验证原手机号，再凭验证码绑定新手机号）
 */
@RunWith(RobolectricTestRunner.class)
public class SetingAccountActivityTest {

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void setsTheYixinNumberOnlyOnce() {
		RegisterModel me = MeTests.signIn("账号甲");
		// `"yx"` plus up to eight digits from the nano clock gives a number that is valid and not
		// yet used.
		String taken = "yx" + System.nanoTime() % 100000000L;
		RegisterModel other = HyqTests.someone("账号乙");
		// Another user claims `taken` first; code 100 is the success code this test expects from
		// the server.
		assertEquals(100, JsonParse.getResponceCode(UserDataManager.setYixinAccount(other.getUid(), taken)));

		SetingAccountActivity account = MeTests.open(SetingAccountActivity.class);
		TextView number = (TextView) account.findViewById(R.id.tv_yixin_account);
		assertEquals(account.getString(R.string.no_set), number.getText().toString());
		number.performClick();
		// The request is saved so that the setter's result can be replayed to the account screen
		// later.
		Intent asked = shadowOf(account).peekNextStartedActivityForResult().intent;
		SetingYiXinNumActivity set = MeTests.follow(account, SetingYiXinNumActivity.class);
		EditText input = (EditText) set.findViewById(R.id.et_yixin_num);

		// `abc` is too short, so the setter shows the length hint and does not call the server.
		input.setText("abc");
		set.findViewById(R.id.tv_window_album).performClick();
		HyqTests.confirm();
		assertEquals(set.getString(R.string.input_yixin_show), TestUsers.toast());

		input.setText(taken);
		set.findViewById(R.id.tv_window_album).performClick();
		HyqTests.confirm();
		// A number already held by another user is rejected by the server, so the toast arrives
		// asynchronously.
		TestUsers.waitUntil(() -> set.getString(R.string.yixin_num_exit).equals(TestUsers.toast()));

		String mine = "yx" + System.nanoTime() % 100000000L;
		input.setText(mine);
		set.findViewById(R.id.tv_window_album).performClick();
		HyqTests.confirm();
		TestUsers.waitUntil(set::isFinishing);
		assertEquals(set.getString(R.string.set_su), TestUsers.toast());
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
		// The account screen gets the setter's result only through this replay; without it the
		// label would still show not set.
		shadowOf(account).receiveResult(asked, Activity.RESULT_OK, shadowOf(set).getResultIntent());
		assertEquals(mine, number.getText().toString());
		// The local key is `yi_ixn_account`, spelled exactly as the app stores it.
		assertEquals(mine, UserInfoUtils.getUserInfo(RuntimeEnvironment.getApplication(), "yi_ixn_account"));
		assertEquals(mine, center(me).getYixinAccount());

		// 设过之后点它不再打开设置界面，后台也不让再改
		number.performClick();
		assertNull(shadowOf(account).getNextStartedActivity());
		// The server must reject a second setting for the same user, so the code is anything other
		// than 100.
		assertFalse(JsonParse.getResponceCode(UserDataManager.setYixinAccount(me.getUid(), mine + "x")) == 100);
	}

	@Test
	public void changesThePhoneByTheOldThenTheNewNumber() {
		RegisterModel me = MeTests.signIn("账号丙");
		SetingAccountActivity account = MeTests.open(SetingAccountActivity.class);
		TextView phone = (TextView) account.findViewById(R.id.tv_phone);
		assertEquals(me.getMobile(), phone.getText().toString());
		phone.performClick();
		UpdatePhoneActivity update = MeTests.follow(account, UpdatePhoneActivity.class);
		EditText number = (EditText) update.findViewById(R.id.et_log_phone);
		EditText code = (EditText) update.findViewById(R.id.et_verify_code);
		TextView getCode = (TextView) update.findViewById(R.id.tv_get_verify_code);
		TextView sure = (TextView) update.findViewById(R.id.tv_window_album);
		assertEquals(me.getMobile(), number.getText().toString());
		// The old number is shown locked; it unlocks only after the old phone is verified.
		assertFalse(number.isEnabled());

		// 原手机号：验证码不对时不通过
		getCode.performClick();
		TestUsers.waitUntil(() -> update.getString(R.string.get_verify_code_su).equals(TestUsers.toast()));
		String sent = TestUsers.sms(me.getMobile());
		// The test picks a code that differs from the one sent: `000000` unless the sent code is
		// `000000`, in which case `111111`.
		code.setText(sent.equals("000000") ? "111111" : "000000");
		sure.performClick();
		TestUsers.waitUntil(() -> update.getString(R.string.code_error).equals(TestUsers.toast()));
		code.setText(sent);
		sure.performClick();
		// On success the field unlocks and is cleared, ready for the new number.
		TestUsers.waitUntil(() -> number.isEnabled());
		assertEquals(update.getString(R.string.verify_su), TestUsers.toast());
		assertEquals("", number.getText().toString());

		// 新手机号
		String newMobile = "138" + String.format("%08d", System.nanoTime() % 100000000L);
		number.setText(newMobile);
		getCode.performClick();
		// The wait ends once the stub server records a six-digit code for the new number.
		TestUsers.waitUntil(() -> TestUsers.sms(newMobile).matches("\\d{6}"));
		code.setText(TestUsers.sms(newMobile));
		sure.performClick();
		TestUsers.waitUntil(update::isFinishing);
		TestUsers.stopTimer(update);
		assertEquals(update.getString(R.string.bound_su), TestUsers.toast());
		assertEquals(newMobile, UserInfoUtils.getUserInfo(RuntimeEnvironment.getApplication(), "mobile"));
		// Calling `onResume` by hand makes the account screen re-read the stored mobile.
		account.onResume();
		assertEquals(newMobile, phone.getText().toString());

		// 此后用新手机号登录，原手机号不再能登录
		assertEquals(100, JsonParse.getResponceCode(UserDataManager.login("", "", newMobile, "yixin" + me.getMobile())));
		// The password is unchanged, so the new number logs in with code 100, and the old number
		// is refused with 203.
		assertTrue(JsonParse.getResponceCode(UserDataManager.login("", "", me.getMobile(), "yixin" + me.getMobile())) == 203);
	}

	/** 服务器上的个人中心信息 */
	private static UserCenterModel center(RegisterModel me) {
		// Fetches the user-center record for the uid from the server and parses it into a
		// UserCenterModel.
		return ModelUtils.getModel("code", "result", UserCenterModel.class,
				UserDataManager.userCenterInfo(me.getUid(), "", ""), true);
	}
}
