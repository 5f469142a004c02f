/*
 * Helpers shared by the UI tests. register creates a user through the server's sendCode, register
 * and info/modify calls. signIn saves that user locally and logs it into the chat service.
 * waitUntil idles the main looper in a polling loop so results from background threads reach the
 * screens. sms, toast and stopTimer read or clean up the state the tests check.
 */
package com.albetia.yixin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;
import android.widget.Toast;

import cn.ny.yixin.R;

import com.albetia.utils.tools.GetPostUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.model.RegisterModel;
import com.albetia.yixin.utils.MD5;
import com.albetia.yixin.utils.UserInfoUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

/**
 * 测试用：经替身服务器注册用户、填名片，并像 LoginActivity 那样把登录的用户存下；
 * 等后台线程把结果交给主线程
 */
public final class TestUsers {

	private static final String HOST = "http://api.service.example/yx/";
	/**
	 * Seeds the phone counter from the clock so numbers differ between runs; the atomic increment
	 * keeps them distinct within one run.
	 */
	private static final AtomicLong SEQ = new AtomicLong(System.nanoTime() % 100000000L);

	private TestUsers() {
	}

	/**
	 * 注册一个新用户（各用一个新手机号），名片填上姓名、公司、职位
	 *
	 * @return 注册的应答（RegisterModel，uid 等）
	 */
	public static RegisterModel register(String name, String company, String profession) {
		// 139 plus eight digits of the counter, e.g. counter 12345678 gives 13912345678; the
		// modulo keeps the tail at eight digits.
		String mobile = "139" + String.format("%08d", SEQ.incrementAndGet() % 100000000L);
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("type", "02");
		// The code must be requested before register, and sms then reads the one just sent to this
		// number.
		GetPostUtils.getDataByPostEnstry(HOST + "user/sendCode", map, Base64.NO_WRAP);
		String code = sms(mobile);
		map = new HashMap<String, String>();
		map.put("mobile", mobile);
		// The password is the double MD5 of "yixin" plus the mobile; signIn derives the chat
		// password the same way, so the two must change together.
		map.put("password", MD5.getMD5(MD5.getMD5("yixin" + mobile)));
		map.put("verify", code);
		RegisterModel model = ModelUtils.getModel("code", "result", RegisterModel.class,
				GetPostUtils.getDataByPostEnstry(HOST + "user/register", map, Base64.NO_WRAP), true);
		map = new HashMap<String, String>();
		// The card call needs the uid from the register reply, so it can only run after
		// registration.
		map.put("uid", model.getUid());
		map.put("name", name);
		map.put("sex", "男");
		map.put("company", company);
		map.put("profession", profession);
		map.put("province", "浙江");
		map.put("city", "杭州");
		map.put("address", "");
		GetPostUtils.getDataByPostEnstry(HOST + "user/info/modify", map, Base64.NO_WRAP);
		return model;
	}

	/**
	 * 登录为该用户：同 LoginActivity 登录成功后的保存，并像它那样登录聊天服务
	 * （聊天账号由后台在注册时开好，密码为 MD5(MD5(密码))）
	 */
	public static void signIn(Context context, RegisterModel model) {
		UserInfoUtils.saveUserLoginInfo(context, model);
		String password = MD5.getMD5(MD5.getMD5("yixin" + model.getMobile()));
		// Logs into chat with the uid as account name and the same double-MD5 password that
		// register sent.
		EMChatManager.getInstance().login(model.getUid(), password, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
				throw new IllegalStateException(message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** 最近发到该手机的验证码（如同用户收到的短信） */
	public static String sms(String mobile) {
		return GetPostUtils.getDataByGet("http://api.service.example/stub/sms?mobile=" + mobile).trim();
	}

	/** 让主线程处理消息，直到条件成立（后台线程的请求完成）；最多等 30 秒 */
	public static void waitUntil(BooleanSupplier condition) {
		// 1200 rounds with a 25 ms sleep give about 30 seconds, plus the time spent idling and
		// checking.
		for (int i = 0; i < 1200; i++) {
			// Idling first runs anything background threads have posted, so the condition sees
			// their results.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		// Throws instead of returning, so callers may assume the condition holds once the call
		// returns.
		throw new AssertionError("等待超时");
	}

	/** 停掉界面的计时器（验证码倒计时、轮播），否则它会在之后的测试里还更新这个旧界面 */
	public static void stopTimer(Object activity) {
		try {
			// Looks only at a field named timer declared on the activity's own class; if it is
			// missing, the NoSuchFieldException is wrapped in IllegalStateException.
			java.lang.reflect.Field field = activity.getClass().getDeclaredField("timer");
			field.setAccessible(true);
			java.util.Timer timer = (java.util.Timer) field.get(activity);
			if (timer != null) {
				timer.cancel();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 最近一个吐司的文字（TipUtils 的吐司用自己的布局） */
	public static String toast() {
		// Null when no toast has been shown yet.
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// A toast with its own layout holds the text in tv_toast_content; any other toast falls
		// back to the plain toast text.
		if (toast.getView() != null) {
			TextView text = (TextView) toast.getView().findViewById(R.id.tv_toast_content);
			if (text != null) {
				return text.getText().toString();
			}
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
