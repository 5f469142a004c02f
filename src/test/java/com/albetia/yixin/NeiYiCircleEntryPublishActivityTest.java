/*
 * Checks the eight-page publish screen's validation under Robolectric. publish clicks the top
 * button and waits for an expected toast. Filling one field at a time steps through the required
 * checks in order: description, manage text, brand after a category, then cover photo. With all of
 * these filled, the result is net_error.
 */
package com.albetia.yixin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.ny.yixin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * 入驻的发布页：八个页签各填一项（简介、运营、主营、品牌、组织、历程、封面照片、地址），发布前依次查必填的；
 * 这一版的发布不发请求（代码里请求的结果为空），填齐后报网络错误
 */
@RunWith(RobolectricTestRunner.class)
public class NeiYiCircleEntryPublishActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		StubServer.startOnce();
	}

	@Test
	public void theEightPagesAreCheckedInTurnBeforePublishing() {
		HyqTests.signIn("内衣圈用户").getUid();
		NeiYiCircleEntryPublishActivity activity = Robolectric.setupActivity(NeiYiCircleEntryPublishActivity.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_nycep);
		// The pager holds eight pages, one per section in the class comment.
		assertEquals(8, pager.getAdapter().getCount());
		AdapterView<?> categories = (AdapterView<?>) activity.findViewById(R.id.gv_fnycec);
		TestUsers.waitUntil(() -> categories.getAdapter() != null);

		// The checks run in this order, and each field is filled only after its toast, which shows
		// the check before it now passes.
		publish(activity, R.string.input_description);
		((EditText) activity.findViewById(R.id.et_nyced)).setText("专做睡衣");
		publish(activity, R.string.input_manage);
		((EditText) activity.findViewById(R.id.et_nycem)).setText("线上线下同售");
		categories.performItemClick(null, 2, 0);
		publish(activity, R.string.input_product_brand);
		// Adding a brand with empty text toasts hint_brand and adds no entry.
		activity.findViewById(R.id.img_ieb).performClick();
		assertEquals(activity.getString(R.string.hint_brand), TestUsers.toast());
		((EditText) activity.findViewById(R.id.et_ieb)).setText("夜语");
		activity.findViewById(R.id.img_ieb).performClick();
		LinearLayout brands = (LinearLayout) activity.findViewById(R.id.ll_ieb);
		// After one brand is added, the brand layout has three children.
		assertEquals(3, brands.getChildCount());
		publish(activity, R.string.input_first_head_image);

		activity.findViewById(R.id.img_nycep).performClick();
		NYQEnterStepOneActivityTest.photo(activity, Color.MAGENTA);
		TestUsers.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Once the photo is set, publishing gets past every check and ends in net_error.
		publish(activity, R.string.net_error);
	}

	/**
	 * Clicks publish and waits until the latest toast equals the given string resource, so the
	 * result is checked only after any asynchronous work.
	 */
	private static void publish(NeiYiCircleEntryPublishActivity activity, int toast) {
		activity.findViewById(R.id.tv_base_top_more).performClick();
		TestUsers.waitUntil(() -> activity.getString(toast).equals(TestUsers.toast()));
	}
}
