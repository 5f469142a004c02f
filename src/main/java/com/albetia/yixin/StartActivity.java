/*
 * Splash screen that first prepares the image cache folder, default notification flags, the
 * startup image and the push service in onCreate. In onStart a worker thread then waits and routes
 * to one of three screens. If the chat SDK is logged in, it loads groups and conversations, sleeps
 * whatever remains of sleepTime, and opens MainActivity. Otherwise it waits the full sleepTime and
 * picks the guide, login or main screen from the stored "first" value and UserInfoUtils.isLogin.
 */
package com.albetia.yixin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.utils.DebugUtils;
import com.albetia.yixin.utils.UserInfoUtils;
import com.albetia.yixin.utils.WJHCommonUtils;
import com.igexin.sdk.PushManager;

import java.io.File;

/**
 * 启动页 1.当用户未登陆，跳转到登陆页面 2.已登陆，跳转到主页面
 */
@SuppressLint("HandlerLeak")
public class StartActivity extends Activity {
	/**
	 * Minimum splash time in milliseconds.
	 */
	private static final int sleepTime = 2000; // 定义一个停留时间
	private ImageView startImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(cn.ny.yixin.R.layout.activity_start);
		startImageView = (ImageView) findViewById(cn.ny.yixin.R.id.img_start);

		// 初始化创建文件夹
		File file = new File(ConstantParam.IMAGE_SAVE_CACHE);
		// Creating the cache folder up front gives load_img.jpg and other cache files a folder to
		// live in.
		if (!file.exists()) {
			// 不存在,则创建
			file.mkdirs();
		}

		String is_push = UserInfoUtils.getUserInfo(this,
				"is_push");
		String is_shake = UserInfoUtils.getUserInfo(this,
				"is_shake");
		String is_voic = UserInfoUtils.getUserInfo(this,
				"is_vioce");
		// 未设置时默认开启推送、震动和声音
		if (TextUtils.isEmpty(is_push)) {
			UserInfoUtils
					.saveUserInfo(this, "is_push", "1");
		}
		if (TextUtils.isEmpty(is_shake)) {
			UserInfoUtils.saveUserInfo(this, "is_shake", "1");
		}
		if (TextUtils.isEmpty(is_voic)) {
			UserInfoUtils.saveUserInfo(this, "is_vioce", "1");
		}

		// 获取启动图
		String start_img = ConstantParam.IMAGE_SAVE_CACHE
				+ "load_img.jpg";
		Log.i("chh", "start_img ==" + start_img);
		Bitmap local_bitmap = WJHCommonUtils.getLocalBitmap(start_img);
		Log.i("chh", "bitmap is ==" + local_bitmap);
		// The cached startup image is used if it decodes; otherwise the bundled background
		// drawable is shown.
		if (local_bitmap != null) {
			startImageView.setImageBitmap(BitmapFactory.decodeFile(start_img));
		} else {
			startImageView.setBackgroundResource(cn.ny.yixin.R.drawable.start_login_bg);
		}

		PushManager.getInstance().initialize(getApplicationContext());

		StatService.onEvent(this, "yx",
				"\u8863\u4fe1", 1);
	}

	protected void onStart() {
		super.onStart();
		new Thread(new Runnable() {
			public void run() {
				// The time spent loading groups and conversations counts toward the splash time.
				// For example, if loading takes 500 ms the thread sleeps 1500 ms; if it takes 2000
				// ms or more, there is no sleep.
				if (DemoHXSDKHelper.getInstance().isLogined()) {
					// 免登陆情况 加载所有本地群和会话

					DebugUtils.write(FormatUtils
							.getNowFormatDateString("yyyy-MM-dd")
							+ "\n环信登陆\n", "/yixin_info.txt");

					long start = System.currentTimeMillis();

					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();

					long costTime = System.currentTimeMillis() - start;
					// 等待sleepTime时长
					if (sleepTime - costTime > 0) {
						try {
							Thread.sleep(sleepTime - costTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// 进入主页面
					Intent intent = new Intent(StartActivity.this,
							MainActivity.class);
					startActivity(intent);
					StartActivity.this.finish();
				} else {
					Intent intent = null;
					// An empty "first" value sends the user to the guide screen. Otherwise isLogin
					// decides between the login screen and the main screen, and the first two
					// cases are written to the debug log.
					if (TextUtils.isEmpty(UserInfoUtils.getUserInfo(
							StartActivity.this, "first"))) {// 进入引导页
						intent = new Intent(StartActivity.this,
								WelcomeActivity.class);
					} else if (!UserInfoUtils.isLogin(StartActivity.this)) {// 需要重新登录
						intent = new Intent(StartActivity.this,
								StartLoginActivity.class);
						DebugUtils.write(
								FormatUtils
										.getNowFormatDateString("yyyy-MM-dd")
										+ "\n用户未登陆\n", "/yixin_info.txt");
						DebugUtils.writeUserInfo(getApplicationContext());
					} else {// 进入主页面
						DebugUtils.write(
								FormatUtils
										.getNowFormatDateString("yyyy-MM-dd")
										+ "\n用户已登陆\n", "/yixin_info.txt");
						intent = new Intent(StartActivity.this,
								MainActivity.class);
					}
					try {
						// This branch always waits the full sleepTime, since no loading work is
						// done here.
						Thread.sleep(sleepTime);
					} catch (InterruptedException e) {
					}
					startActivity(intent);
					StartActivity.this.finish();
				}
			}
		}).start();
	}
}
