/*
 * Static helpers shared by the personal-centre and settings tests. signIn leaves the stored login
 * name the way the login screen would, open builds and resumes an activity, and follow builds the
 * activity that another one started, using the same intent. upload posts a multipart request
 * straight to the backend, encoding its parameters the way the app does, and returns the reply
 * body as text.
 */
package com.albetia.yixin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.albetia.utils.tools.Base64Utils;
import com.albetia.yixin.model.RegisterModel;
import com.albetia.yixin.utils.UserInfoUtils;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * 个人中心与设置的测试共用：像 LoginActivity 那样登录（连同登录用的手机号），打开界面与跟着界面打开的下一个界面
 */
public final class MeTests {

	/**
	 * The private constructor means the class is never instantiated; only its static helpers are
	 * used.
	 */
	private MeTests() {
	}

	/** 注册一个填好名片的用户并登录，登录名为他的手机号 */
	public static RegisterModel signIn(String name) {
		RegisterModel model = HyqTests.signIn(name);
		// Also stores the phone under "login_name", as a real login does, for screens that read
		// that value.
		UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication(), "login_name", model.getMobile());
		return model;
	}

	/** 打开一个界面 */
	public static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	/** from 打开的下一个界面：须为 c，打开它 */
	public static <T extends Activity> T follow(Activity from, Class<T> c) {
		// Consumes the next started intent. A missing intent, one without a component, or one
		// aimed at a different class fails with an AssertionError that prints the intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null || !c.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("没有打开 " + c.getSimpleName() + "：" + intent);
		}
		// The target is built from that same intent, so every extra the source put on it reaches
		// the new screen.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * 以 multipart 发给后台（para 照应用的写法编码），带一个文件 file；返回应答
	 */
	public static String upload(String path, Map<String, String> params, byte[] file, String fileName) {
		try {
			JSONObject json = new JSONObject();
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Keys stay plain; each value is Base64-encoded without padding before it goes
				// into the JSON object.
				json.put(e.getKey(), Base64Utils.encode(e.getValue(), Base64.NO_PADDING));
			}
			HttpPost post = new HttpPost("http://api.service.example/yx/" + path);
			// The whole JSON text is Base64-encoded without line wrapping and sent as the "para"
			// field, next to the binary "file" part.
			post.setEntity(MultipartEntityBuilder.create()
					.addTextBody("para", Base64Utils.encode(json.toString(), Base64.NO_WRAP))
					.addBinaryBody("file", file, ContentType.APPLICATION_OCTET_STREAM, fileName).build());
			HttpResponse response = new DefaultHttpClient().execute(post);
			return EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			// Any failure is rethrown unchecked, so callers need not declare exceptions.
			throw new IllegalStateException(e);
		}
	}
}
