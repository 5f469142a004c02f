/*
 * Checks the settings screen's version check and sign-out against StubServer. The version test
 * first expects the "already latest" toast. It then publishes a release numbered one above the
 * current one through the stub's create endpoint. After that it expects a dialog carrying the
 * release text, a download, and an install intent whose file holds exactly the uploaded bytes. The
 * sign-out test confirms and expects the sign-in screen with the stored user id cleared.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.ny.yixin.R;

import com.albetia.utils.tools.ModelUtils;
import com.albetia.yixin.data.UserDataManager;
import com.albetia.yixin.model.UpdateVersionModel;
import com.albetia.yixin.utils.UserInfoUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * 设置：检查新版本（已是最新；后台发布了新版本时询问、下载并交给安装程序），退出登录回到登录界面
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void checksForANewVersionThenDownloadsAndInstallsIt() throws Exception {
		MeTests.signIn("设置甲");
		SettingActivity setting = MeTests.open(SettingActivity.class);
		setting.findViewById(R.id.tv_update_version).performClick();
		// Waits on the toast because the answer only arrives after the server replies.
		TestUsers.waitUntil(() -> "已是最新版本".equals(TestUsers.toast()));

		// 后台发布了比应用新的版本
		UpdateVersionModel now = ModelUtils.getModel("code", "result", UpdateVersionModel.class,
				UserDataManager.updateVersion(), true);
		// nanoTime makes the package content unique, so the final byte comparison cannot match a
		// file left by an earlier run.
		byte[] apk = ("新的安装包" + System.nanoTime()).getBytes("UTF-8");
		Map<String, String> release = new HashMap<String, String>();
		// One above the server's current number, e.g. 5 becomes 6, so the app sees a newer
		// release; parseInt throws if the current value is not numeric.
		release.put("versionNumber", String.valueOf(Integer.parseInt(now.getVersionNumber()) + 1));
		release.put("versionName", "2.0");
		release.put("updateDesc", "新增衣信装扮");
		MeTests.upload("stub/version/create", release, apk, "YiXin.apk");

		setting.findViewById(R.id.tv_update_version).performClick();
		// A second click is needed because the first one saw no newer release; the dialog appears
		// only after the server replies.
		TestUsers.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The question must carry the updateDesc that was just uploaded.
		assertTrue(shadowOf(ask).getMessage().toString().contains("新增衣信装扮"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The install screen is started only after the download finishes, so the test polls for
		// it.
		TestUsers.waitUntil(() -> shadowOf(setting).peekNextStartedActivity() != null);
		Intent install = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Opens the downloaded file through the intent's data path and compares it byte for byte
		// with the uploaded package.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void signsOutToTheSignInScreen() {
		MeTests.signIn("设置乙");
		SettingActivity setting = MeTests.open(SettingActivity.class);
		setting.findViewById(R.id.tv_exit_login).performClick();
		HyqTests.confirm();
		TestUsers.waitUntil(() -> shadowOf(setting).peekNextStartedActivity() != null);
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(StartLoginActivity.class.getName(), next.getComponent().getClassName());
		// After sign-out the stored user_id reads back as an empty string.
		assertEquals("", UserInfoUtils.getUserInfo(RuntimeEnvironment.getApplication(), "user_id"));
	}
}
