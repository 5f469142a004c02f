/*
 * Robolectric tests of the "me" tab (UserCenterFragment) in MainActivity against the local
 * StubServer. Each test signs in a new user and opens the tab through openMainController, then
 * waits until the profile text loads, since the profile arrives asynchronously. The tests check
 * the profile counts, the QR card (decoded with ZXing by read), and the activities or popups each
 * control opens. They also cover the tab after the activity is recreated, controls that stay inert
 * when the profile fails to load, and reloading on resume after a network error. The helpers share
 * one pattern: next pops the latest started intent, more opens the top-right popup menu, and
 * center locates the tab fragment.
 */
package com.albetia.yixin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.yixin.HyqTests;
import com.albetia.yixin.MainActivity;
import com.albetia.yixin.MeTests;
import com.albetia.yixin.MyCollectActivity;
import com.albetia.yixin.MyYiXinActivity;
import com.albetia.yixin.SetingYiXinNumActivity;
import com.albetia.yixin.SettingActivity;
import com.albetia.yixin.TestUsers;
import com.albetia.yixin.UserInfoActivity;
import com.albetia.yixin.YiXinDressActivity;
import com.albetia.yixin.YiXinHelperActivity;
import com.albetia.yixin.data.ContactsDataManager;
import com.albetia.yixin.model.RegisterModel;
import com.albetia.yixin.utils.UserInfoUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * 主界面的“我”：登录的用户与他的衣信、朋友、关注、粉丝数；我的二维码名片（可扫出）与扫一扫（替身相机扫不到）；
 * 由此打开名片、我的衣信、收藏、装扮、设置、衣信号、意见反馈，从手机通讯录或微信邀请
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void showsTheSignedInUserAndCounts() {
		RegisterModel me = MeTests.signIn("中心甲");
		HyqTests.post(me.getUid(), "中心甲发的一篇");
		RegisterModel fan = HyqTests.someone("中心乙");
		// Makes the second user follow the signed-in one; the fans count of 1 asserted below
		// depends on it.
		ContactsDataManager.attentionAndQuit(fan.getUid(), me.getUid(), "1");

		MainActivity main = openMain();
		UserCenterFragment center = center(main);
		TestUsers.waitUntil(() -> "中心甲".equals(text(center, R.id.tv_user_name)));
		assertEquals("采购", text(center, R.id.tv_job));
		assertEquals("中心甲服饰...", text(center, R.id.tv_company));
		// The counts render as number, newline, label; the 1 here comes from the single post made
		// above.
		assertEquals("1\n衣信", text(center, R.id.tv_yixin));
		assertEquals("0\n朋友", text(center, R.id.tv_friend));
		assertEquals("0\n关注", text(center, R.id.tv_attention));
		assertEquals("1\n粉丝", text(center, R.id.tv_fans));
		assertEquals("衣信号：未填写", text(center, R.id.tv_yixin_num));

		// 还没有衣信号：点它去设置
		center.getView().findViewById(R.id.tv_yixin_num).performClick();
		assertEquals(SetingYiXinNumActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void showsMyQrCardAndTheScannerFindsNothing() throws Exception {
		RegisterModel me = MeTests.signIn("中心丙");
		MainActivity main = openMain();
		UserCenterFragment center = center(main);
		TestUsers.waitUntil(() -> "中心丙".equals(text(center, R.id.tv_user_name)));
		// The QR image must encode the card address built from this user's uid. The dialog's code
		// is compared with the same string.
		String card = "http://api.service.example/card?uid=" + me.getUid();
		assertEquals(card, read((ImageView) center.getView().findViewById(R.id.iv_user_code)));

		center.getView().findViewById(R.id.iv_user_code).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("中心丙", ((TextView) dialog.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals(card, read((ImageView) dialog.findViewById(R.id.img_qr_code)));
		// Clicking the code area is expected to close the dialog.
		dialog.findViewById(R.id.ll_code).performClick();
		assertFalse(dialog.isShowing());

		// 扫一扫：替身相机没有扫到，什么也不带回
		more(center).findViewById(R.id.tv_richscan).performClick();
		Intent scan = next(main);
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// Builds the scanner from the exact intent the tab started. With no frame decoded, the
		// scanner is expected to finish with RESULT_CANCELED.
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
	}

	@Test
	public void opensItsScreensAndInvitesPeople() {
		MeTests.signIn("中心丁");
		MainActivity main = openMain();
		UserCenterFragment center = center(main);
		TestUsers.waitUntil(() -> "中心丁".equals(text(center, R.id.tv_user_name)));
		// rows and screens are parallel arrays, so rows[i] must open screens[i]; both the "my
		// yixin" row and the yixin count open MyYiXinActivity. next consumes each started intent,
		// so every check sees only the latest click.
		int[] rows = { R.id.iv_user_info, R.id.tv_my_yixin, R.id.tv_yixin, R.id.tv_user_collect, R.id.tv_user_wear,
				R.id.tv_setting };
		Class<?>[] screens = { UserInfoActivity.class, MyYiXinActivity.class, MyYiXinActivity.class,
				MyCollectActivity.class, YiXinDressActivity.class, SettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			center.getView().findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
		}

		// 右上角菜单：意见反馈到衣信小助手的反馈页
		more(center).findViewById(R.id.tv_feed_back).performClick();
		Intent feedback = next(main);
		assertEquals(YiXinHelperActivity.class.getName(), feedback.getComponent().getClassName());
		// The default of true means this fails both when the extra is missing and when it is true.
		assertFalse(feedback.getBooleanExtra(YiXinHelperActivity.FEED_BACK, true));

		// 添加好友：从手机通讯录邀请，到人脉的添加页
		more(center).findViewById(R.id.tv_add_friend).performClick();
		PopupWindow invite = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		invite.getContentView().findViewById(R.id.iv_phone).performClick();
		Intent contacts = next(main);
		assertEquals(MainActivity.class.getName(), contacts.getComponent().getClassName());
		assertTrue(contacts.getBooleanExtra("is_center", false));
		// The default of -1 makes a missing "posi" extra fail the check.
		assertEquals(3, contacts.getIntExtra("posi", -1));

		// 添加好友：邀请微信好友，取到邀请的内容后交给微信（替身：没有安装微信，分享失败）
		more(center).findViewById(R.id.tv_add_friend).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.iv_weixin).performClick();
		// Success here is the share_fa toast, which the tab shows when handing the invitation to
		// WeChat fails.
		TestUsers.waitUntil(() -> main.getString(R.string.share_fa).equals(TestUsers.toast()));
	}

	@Test
	public void staysOnTheOneTabAfterTheScreenIsRecreated() {
		MeTests.signIn("中心戊");
		ActivityController<MainActivity> controller = openMainController();

		// 转屏：界面重建，原有的页签碎片恢复
		MainActivity main = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		int shown = 0, centers = 0;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			shown += f.isHidden() ? 0 : 1;
			centers += f instanceof UserCenterFragment ? 1 : 0;
		}
		// Exactly one visible fragment and one UserCenterFragment means the restore neither
		// duplicated the tab nor showed another tab on top of it.
		assertEquals(1, shown);
		assertEquals(1, centers);
		assertFalse(center(main).isHidden());
	}

	@Test
	public void theAvatarCardAndAccountOpenNothingWhenTheProfileDidNotLoad() {
		MeTests.signIn("中心己");
		// Replaces the stored user id with "0", so the profile request fails and the tab shows the
		// no_exist toast.
		UserInfoUtils.saveUserInfo(RuntimeEnvironment.getApplication(), "user_id", "0");
		MainActivity main = openMain();
		TestUsers.waitUntil(() -> main.getString(R.string.no_exist).equals(TestUsers.toast()));
		// The current latest dialog is kept so the check below can prove the clicks opened no new
		// dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		center(main).getView().findViewById(R.id.iv_user_photo).performClick();
		center(main).getView().findViewById(R.id.iv_user_code).performClick();
		center(main).getView().findViewById(R.id.tv_yixin_num).performClick();
		// next returns null when no activity was started, which is the expected result after all
		// three clicks.
		assertNull(next(main));
		assertEquals(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void theAccountOpensAgainOnceTheProfileLoadsAfterANetworkError() throws Exception {
		RegisterModel me = MeTests.signIn("中心庚");
		ActivityController<MainActivity> controller = openMainController();
		UserCenterFragment center = center(controller.get());
		TestUsers.waitUntil(() -> "0\n衣信".equals(text(center, R.id.tv_yixin)));

		// 一次取资料时网络出错，之后回到界面时重取成功
		java.lang.reflect.Field handler = UserCenterFragment.class.getDeclaredField("handler");
		handler.setAccessible(true);
		((android.os.Handler) handler.get(center)).obtainMessage(1, -1, 0).sendToTarget();
		TestUsers.waitUntil(() -> controller.get().getString(R.string.net_error).equals(TestUsers.toast()));
		HyqTests.post(me.getUid(), "中心庚发的一篇");
		// Pausing and resuming makes the tab fetch the profile again, which now includes the post
		// made just before.
		controller.pause().resume();
		TestUsers.waitUntil(() -> "1\n衣信".equals(text(center, R.id.tv_yixin)));
		center.getView().findViewById(R.id.tv_yixin_num).performClick();
		assertEquals(SetingYiXinNumActivity.class.getName(), next(controller.get()).getComponent().getClassName());
	}

	@Test
	public void aProfileThatArrivesAfterTheTabIsGoneIsDropped() throws Exception {
		MeTests.signIn("中心辛");
		ActivityController<MainActivity> controller = openMainController();
		UserCenterFragment center = center(controller.get());
		TestUsers.waitUntil(() -> "中心辛".equals(text(center, R.id.tv_user_name)));
		// 回到界面时重取资料，取回之前离开
		controller.pause().resume();
		center.getFragmentManager().beginTransaction().remove(center).commit();
		center.getFragmentManager().executePendingTransactions();
		// The sleep lets the request finish, and the idle delivers its reply to the removed
		// fragment, which must stay detached.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(center.isAdded());
	}

	/** 打开主界面，点到“我” */
	private static MainActivity openMain() {
		return openMainController().get();
	}

	/** 同 openMain，留着控制器以暂停、恢复或重建界面 */
	private static ActivityController<MainActivity> openMainController() {
		// setup drives the activity through create, start and resume.
		ActivityController<MainActivity> controller = Robolectric
				.buildActivity(MainActivity.class).setup();
		// Clicking the tab's radio button queues the fragment switch; the idle runs it so the
		// tab's view exists on return.
		controller.get().findViewById(R.id.rb_main_center).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * Only top-level fragments are searched. A missing tab throws an AssertionError rather than
	 * returning null, so callers can use the result directly.
	 */
	private static UserCenterFragment center(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof UserCenterFragment) {
				return (UserCenterFragment) f;
			}
		}
		throw new AssertionError("没有“我”的页签");
	}

	/** 点右上角，弹出的菜单 */
	private static android.view.View more(UserCenterFragment center) {
		center.getView().findViewById(R.id.tv_base_top_more).performClick();
		// The popup is read from the application's shadow, which keeps the most recently shown
		// popup window.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static Intent next(MainActivity main) {
		return shadowOf(main).getNextStartedActivity();
	}

	private static String text(UserCenterFragment center, int id) {
		return ((TextView) center.getView().findViewById(id)).getText().toString();
	}

	/** 扫出图片里的二维码 */
	private static String read(ImageView image) throws Exception {
		// The cast assumes the image was set as a BitmapDrawable.
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// The ARGB pixels are turned into luminance and thresholded before decoding. If no QR code
		// is found, the reader throws, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))))
				.getText();
	}
}
