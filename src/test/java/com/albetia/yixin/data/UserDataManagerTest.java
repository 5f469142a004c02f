package com.albetia.yixin.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.model.RegisterModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import stubserver.StubServer;

/**
 * 注册与登录，对着后台替身（stubs/server）
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserDataManagerTest {

	private static final String PWD = "yx2016abc";

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void registerWithTheTextedCode() throws Exception {
		String phone = newPhone();
		assertEquals(100, JsonParse.getResponceCode(UserDataManager.getVerifyCode(phone, "02", "imei", "mac")));
		String code = sms(phone);
		String wrong = code.equals("000000") ? "111111" : "000000";
		assertEquals(206, JsonParse.getResponceCode(UserDataManager.register("cid", "15", phone, wrong, PWD, "imei", "mac")));

		String result = UserDataManager.register("cid", "15", phone, code, PWD, "imei", "mac");
		assertEquals(100, JsonParse.getResponceCode(result));
		RegisterModel model = ModelUtils.getModel("code", "result", RegisterModel.class, result, true);
		assertNotNull(model);
		assertEquals(phone, model.getMobile());
		assertFalse(model.getUid().isEmpty());
		assertEquals("0", model.getIsCompleted());

		// 已注册的手机号不能再注册
		UserDataManager.getVerifyCode(phone, "02", "imei", "mac");
		assertEquals(201, JsonParse.getResponceCode(UserDataManager.register("cid", "15", phone, sms(phone), "other2016", "imei", "mac")));
	}

	@Test
	public void loginChecksThePassword() throws Exception {
		String phone = newPhone();
		UserDataManager.getVerifyCode(phone, "02", "imei", "mac");
		String registered = UserDataManager.register("cid", "15", phone, sms(phone), PWD, "imei", "mac");
		String uid = ModelUtils.getModel("code", "result", RegisterModel.class, registered, true).getUid();

		String result = UserDataManager.login("cid", "15", phone, PWD);
		assertEquals(100, JsonParse.getResponceCode(result));
		assertEquals(uid, ModelUtils.getModel("code", "result", RegisterModel.class, result, true).getUid());

		assertEquals(203, JsonParse.getResponceCode(UserDataManager.login("cid", "15", phone, PWD + "x")));
	}

	/** 每个测试一个新手机号：服务器与 JVM 同在 */
	private static String newPhone() {
		return "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
	}

	/** 发到该手机的验证码，经服务器读取，如同用户收到短信 */
	private static String sms(String phone) throws Exception {
		InputStream in = new URL("http://api.service.example/stub/sms?mobile=" + phone).openStream();
		try {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next().trim();
		} finally {
			in.close();
		}
	}
}
