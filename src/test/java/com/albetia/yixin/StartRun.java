/*
 * Walks the app from its manifest launcher intent to the main screen as a user would, for viewing
 * rather than checking. run() builds each screen from the current intent, shows it, and asks
 * moveOn for the next intent until moveOn returns null at MainActivity. show() prints the visible
 * texts and writes a screenshot numbered by the shown counter, so the files sort in visit order.
 * collectTexts and shownView walk the view tree and skip views not on screen.
 */
package com.albetia.yixin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.utils.tools.GetPostUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import stubserver.StubServer;

/**
 * 启动命令（README 的 Start）：起后端替身，从清单的 LAUNCHER 经 YiXinApplication 运行应用，
 * 按应用自己的跳转走（启动页，引导页或登录方式页，第一次运行时经注册页注册，主界面），
 * 打印到达的每个界面（类名和可见文字）并存它的截图 target/screens/NN-类名.png（target 为构建目录）。
 * 不断言什么，不是测试之一（名字不合 surefire 的默认 includes）。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
	/**
	 * Screenshots taken so far; incremented before use, so the first file is numbered 01.
	 */
	private int shown;

	@Test
	public void run() throws Exception {
		StubServer.startOnce();
		// Set before any screen is built, so whatever reads baidu.location sees this value from
		// the start.
		System.setProperty("baidu.location", "31.2304,121.4737");
		Context app = RuntimeEnvironment.getApplication();
		// Starting from the launcher intent makes the walk begin where a real launch would; the
		// loop ends only when moveOn returns null.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// Passing the intent along keeps any extras the previous screen put into it.
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			show(activity, "");
			intent = moveOn(activity);
		}
	}

	/**
	 * 在界面上做用户为往下走会做的事，返回应用接着启动的界面；主界面是终点
	 */
	private Intent moveOn(final Activity activity) throws Exception {
		if (activity instanceof MainActivity) {
			return null;
		} else if (activity instanceof WelcomeActivity) {
			ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
			// Jumps to the last guide page without animation, because the enter button is used
			// from that page.
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			show(activity, "-last");
			// Every page has a view with this id, so shownView picks the one on the page actually
			// displayed.
			shownView(pager, R.id.tv_welcome_enter).performClick();
		} else if (activity instanceof StartLoginActivity) {
			activity.findViewById(R.id.tv_register).performClick();
		} else if (activity instanceof RegisterActivity) {
			final String sent = activity.getString(R.string.get_verify_code_su);
			// 137 followed by the last eight digits of nanoTime, zero-padded, e.g. nanoTime
			// 123456789012 gives 13756789012, so each run registers a new number.
			String mobile = "137" + String.format("%08d", System.nanoTime() % 100000000L);
			((EditText) activity.findViewById(R.id.et_log_phone)).setText(mobile);
			activity.findViewById(R.id.tv_get_verify_code).performClick();
			// The code is read only after the success toast, by which time the server has issued
			// it.
			TestUsers.waitUntil(() -> sent.equals(TestUsers.toast()));
			// 验证码经服务器读出，如同手机收到的短信
			String code = GetPostUtils.getDataByGet("http://api.service.example/stub/sms?mobile=" + mobile).trim();
			((EditText) activity.findViewById(R.id.et_verify_code)).setText(code);
			((EditText) activity.findViewById(R.id.et_log_pwd)).setText("yixin2016");
			((EditText) activity.findViewById(R.id.et_sure_pwd)).setText("yixin2016");
			show(activity, "-filled");
			activity.findViewById(R.id.tv_register).performClick();
		}
		// Every branch except MainActivity ends here and waits for the activity the click started;
		// a screen with no branch, such as the launch screen, just waits for what it starts on its
		// own.
		final Intent[] next = new Intent[1];
		TestUsers.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * 打印界面的类名和可见文字，存它的截图
	 */
	private void show(Activity activity, String suffix) throws Exception {
		// Lets pending layout and posted work finish, so the texts and the drawing show the
		// settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collectTexts(decor, texts);
		String name = activity.getClass().getSimpleName() + suffix;
		System.out.println("== " + name + ": " + texts);

		// 构建目录（默认 target/，见 test_config.properties 中资源包的位置）下的 screens
		Properties config = new Properties();
		// The build directory is taken as the parent of the resource package path in
		// test_config.properties.
		config.load(StartRun.class.getResourceAsStream("/com/android/tools/test_config.properties"));
		File dir = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "screens");
		dir.mkdirs();
		// Draws the decor view into a bitmap of its own size; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Name is the two-digit count plus screen name and suffix, e.g. count 5 with
		// RegisterActivity-filled gives 05-RegisterActivity-filled.png.
		FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shown, name)));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void collectTexts(View view, List<String> texts) {
		// A hidden view hides its whole subtree, so the recursion stops here.
		if (!view.isShown()) {
			return;
		}
		// 在屏幕上露出来的文字（翻页里不在当前页的不算）
		if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
			TextView textView = (TextView) view;
			// 显示出来的文字：密码显示为圆点，空的输入框显示提示
			CharSequence text = textView.getText();
			// Applies the view's transformation, so a password field is recorded as its masked
			// form; an empty field falls back to its hint.
			if (text.length() > 0 && textView.getTransformationMethod() != null) {
				text = textView.getTransformationMethod().getTransformation(text, textView);
			} else if (text.length() == 0) {
				text = textView.getHint();
			}
			// The hint may be null or empty, in which case nothing is added.
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}

	/**
	 * 界面中显示着的那个 id 为 id 的控件（翻页里每页都有同 id 的控件）
	 */
	private static View shownView(View root, int id) {
		// Depth-first search: returns the first shown view with the id, or null when none is
		// shown.
		if (root.getId() == id && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = shownView(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
